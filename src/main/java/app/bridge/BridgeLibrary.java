/*
 * Acts as a JSLibrary whose namespace and many constant strings are built from chars that come
 * from XORing provider or generator results with fixed numbers and passing them to StringDecoder
 * or StringDecryptor. The constructor fills six shared static Library slots from KonyMain's
 * contexts, LibraryFactory and DefaultLibrary, and every execute call forwards to the first of
 * them, including those sendResult makes for BridgeTask. Because the slots are static, every
 * BridgeLibrary instance routes through whatever the most recent constructor stored, and building
 * another instance replaces the delegates for all of them.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.Library;

/**
 * Public, with a no-argument constructor and two JSLibrary overrides, getNameSpace and execute. It
 * declares no instance fields of its own, so all its state lives in the static fields below.
 */
public class BridgeLibrary extends JSLibrary {

  //Strings decoded
  public final static String decodedString01 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d16), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0f));
  /**
   * Every field here is a static final set once, when the class initializes. Java runs these
   * initializers in the order written, so the provider calls also happen in that order. Moving,
   * adding or removing a field changes which position in that call sequence feeds which char.
   */
  public final static String decodedString02 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d54), (char)(CharKeyProviderThree.nextInt()^0xcfc29dda), (char)(CharKeyProviderThree.nextInt()^0xcfc29de6));
  /**
   * The (char) cast keeps only the low 16 bits of each XOR. For 0x15966c42, only 0x6c42 combines
   * with the low half of the nextInt result, and the upper half 0x1596 never reaches the char.
   */
  public final static String decodedString03 = StringDecoder.decodeStringB("", (char)(CharKeyProviderFour.nextInt()^0x15966c42), (char)(CharKeyProviderFour.nextInt()^0x15966c3f), (char)(CharKeyProviderFour.nextInt()^0x15966c67));
  /**
   * A single field can mix providers, here Two, One and Two. Java evaluates arguments left to
   * right, so the first CharKeyProviderTwo call runs before the CharKeyProviderOne call, and the
   * second Two call runs after both.
   */
  public final static String decodedString04 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee35), (char)(CharKeyProviderOne.nextInt()^0x3d043a24), (char)(CharKeyProviderTwo.nextInt()^0xed8cee09));
  public final static String decodedString052 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d31), (char)(CharKeyProviderThree.nextInt()^0xcfc29d3e), (char)(CharKeyProviderFour.nextInt()^0x15966c65));
  public final static String decodedString06 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966c29), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0c));
  /**
   * Because these values come from method calls, they are not compile-time constants. Another
   * class that reads one gets the value computed at load time, and that read triggers this class's
   * initialization and all the provider calls it makes.
   */
  public final static String decodedString07 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee0b), (char)(CharKeyProviderFour.nextInt()^0x15966caa), (char)(CharKeyProviderThree.nextInt()^0xcfc29de1));
  public final static String decodedString08 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966c21), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0b));

  /**
   * The private fields are built the same way and are only reachable inside this class. They are
   * computed at load like the public ones, whether or not any code reads them.
   */
  private final static String privateString09 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee6b), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString10 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee61), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString11 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966cc1), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString12 = StringDecoder.decodeStringA("", (char)(CharKeyProviderOne.nextInt()^0x3d043a87), (char)(CharKeyProviderTwo.nextInt()^0xed8cee08));
  private final static String privateString13 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8ceeb4), (char)(CharKeyProviderOne.nextInt()^0x3d043add));
  private final static String privateString14 = StringDecoder.decodeStringB("", (char)(CharKeyProviderOne.nextInt()^0x3d043a2a), (char)(CharKeyProviderFour.nextInt()^0x15966c08), (char)(CharKeyProviderOne.nextInt()^0x3d043ad9));
  private final static String privateString15 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8ceef2), (char)(CharKeyProviderOne.nextInt()^0x3d043aae), (char)(CharKeyProviderOne.nextInt()^0x3d043ad9));
  private final static String privateString16 = StringDecoder.decodeStringB("", (char)(CharKeyProviderFour.nextInt()^0x15966c29), (char)(CharKeyProviderFour.nextInt()^0x15966c47), (char)(CharKeyProviderThree.nextInt()^0xcfc29de0));
  private final static String privateString17 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d71), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0d));
  private final static String privateString18 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29da0), (char)(CharKeyProviderTwo.nextInt()^0xed8cee07));
  private final static String privateString19 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee7a), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0e));
  private final static String privateString20 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d02), (char)(CharKeyProviderOne.nextInt()^0x3d043a15), (char)(CharKeyProviderThree.nextInt()^0xcfc29de7));
  private final static String privateString21 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee93), (char)(CharKeyProviderThree.nextInt()^0xcfc29d62), (char)(CharKeyProviderTwo.nextInt()^0xed8cee08));
  private final static String privateString22 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966cc9), (char)(CharKeyProviderOne.nextInt()^0x3d043ad5));
  private final static String privateString23 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee1b), (char)(CharKeyProviderFour.nextInt()^0x15966c65));
  private final static String privateString24 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee8b), (char)(CharKeyProviderOne.nextInt()^0x3d043ad4));
  private final static String privateString25 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d5a), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0c));

// Declares the decoded string constants, built from key values read from the key provider classes.
    private static final String decodedText01 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a81),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a16),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8));
    /**
     * Values in this group come from one of two StringDecoder entry points: decodeKeyed takes
     * three chars and decodeSeeded takes two. These initializers run in the same single class-load
     * sequence, after every field above.
     */
    private static final String decodedText02 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec9),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
    private static final String decodedText03 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a34),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a31),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
    private static final String decodedText04 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a81),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8));
    private static final String decodedText05 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cf5),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d16),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c));
    private static final String decodedText06 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043acd),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a12),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
    private static final String decodedText07 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee57),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69));
    private static final String decodedText08 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4a),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada));
    private static final String decodedText09 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c39),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));
    private static final String decodedText10 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dc3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0));
    private static final String decodedText11 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
    private static final String decodedText12 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c0a),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2));
    private static final String decodedText13 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d38),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));
    private static final String decodedText14 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
    private static final String decodedText15 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee77),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b));
    private static final String decodedText16 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));
    private static final String decodedText17 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaa),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));
    private static final String decodedText18 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c6c),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
    private static final String decodedText19 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca1),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07));
    private static final String decodedText20 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee14),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06));
    private static final String decodedText21 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedd),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d3a),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1));
    /**
     * This is the only public field in its group. Like the others, it is set by a method call, so
     * outside readers see the value computed here rather than a copy inlined into their own class.
     */
    public static final String decodedText22 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af1),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64));
    private static final String decodedText23 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c2e),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
    private static final String decodedText24 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee83),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c89),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
    private static final String decodedText25 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee42),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07));

// Encrypted string constants and the library handles that the constructor sets up.
    private static final String decodedString01b = StringDecryptor.decryptPair("", (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c7d), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee09));

    /**
     * This group draws its chars from XorShiftGenerator, RandomGenerator, XorShift1024Generator
     * and KeyConstantsC instead of the CharKeyProvider classes. It passes them to StringDecryptor,
     * where decryptPair takes two chars and decryptTriple takes three.
     */
    private static final String decodedString02b = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8ceed9), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ada));

    private static final String decodedString032 = StringDecryptor.decryptPair("", (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043a03), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c67));

    /**
     * The same low-half rule applies here. Of 0xcfc29de3, only 0x9de3 is XORed into the third
     * char, which comes from KeyConstantsC.constantValue().
     */
    private static final String decodedString042 = StringDecryptor.decryptTriple("", (char)(RandomGenerator.nextIntThree() ^ 0xed8cee8a), (char)(RandomGenerator.nextIntThree() ^ 0xed8ceee6), (char)(KeyConstantsC.constantValue() ^ 0xcfc29de3));

    private static final String decodedString05 = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8ceebf), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ad9));

    private static final String decodedString06b = StringDecryptor.decryptTriple("", (char)(RandomGenerator.nextIntThree() ^ 0xed8cee4f), (char)(KeyConstantsC.constantValue() ^ 0xcfc29dd6), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ada));

    private static final String decodedString09 = StringDecryptor.decryptTriple("", (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c3b), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ab1), (char)(KeyConstantsC.constantValue() ^ 0xcfc29de4));

    private static final String decodedString082 = StringDecryptor.decryptTriple("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29de1), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee00), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c63));

    private static final String decodedString072 = StringDecryptor.decryptTriple("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d70), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c37), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c63));

    private static final String decodedString10 = StringDecryptor.decryptPair("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d51), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043adc));

    private static final String decodedString11 = StringDecryptor.decryptTriple("", (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043af1), (char)(KeyConstantsC.constantValue() ^ 0xcfc29db7), (char)(KeyConstantsC.constantValue() ^ 0xcfc29de2));

    private static final String decodedString12 = StringDecryptor.decryptPair("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d91), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c62));

    private static final String decodedString13 = StringDecryptor.decryptPair("", (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c15), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee06));

    private static final String decodedString14 = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8ceeea), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee0f));

    private static final String decodedString15 = StringDecryptor.decryptPair("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d2a), (char)(KeyConstantsC.constantValue() ^ 0xcfc29de1));

    private static final String decodedString16 = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8cee25), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c62));

    private static final String decodedString17 = StringDecryptor.decryptPair("", (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966cd7), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c60));

    private static final String decodedString18 = StringDecryptor.decryptTriple("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d1a), (char)(RandomGenerator.nextIntThree() ^ 0xed8ceeb6), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee0e));

    private static final String decodedString19 = StringDecryptor.decryptTriple("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d8a), (char)(RandomGenerator.nextIntThree() ^ 0xed8ceee1), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c60));

    private static final String decodedString20 = StringDecryptor.decryptTriple("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29d29), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043a53), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee09));

    /**
     * These six delegates are shared by every instance. Each stays null until the first
     * BridgeLibrary is constructed, and each later construction replaces all six.
     */
    private static Library contextLibrary;

    private static Library factoryLibrary;

    private static Library factoryLibraryTwo;

    private static Library networkLibrary;

    private static Library activityContextLibrary;

    private static Library factoryLibraryThree;

    @Override
    public String getNameSpace() {
        // The namespace is decrypted again on every call rather than stored in a field. Each call
        // therefore makes one more KeyConstantsC call and one more XorShiftGenerator call, after
        // all the calls made during class initialization.
        return StringDecryptor.decryptPair("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29df7), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c68));
    }

    /**
     * The steps run in the order written, and contextLibrary is assigned first. If a later
     * creation throws, the static slots are left partly replaced, and instances built earlier
     * already forward execute to the new contextLibrary.
     */
    public BridgeLibrary(){
        // This delegate is built from KonyMain.getAppContext(), and it is the one that execute
        // forwards to.
        contextLibrary = new LibraryFactory2(KonyMain.getAppContext());
        factoryLibrary = LibraryFactory.createFirst();
        // Unlike its neighbours, this slot is filled with a plain DefaultLibrary rather than
        // something from LibraryFactory.
        networkLibrary = new DefaultLibrary();
        factoryLibraryTwo = LibraryFactory.createSecond();
        // This delegate takes KonyMain.getActContext() as it is at the moment the constructor
        // runs, instead of the app context used for contextLibrary. LibraryFactory is used here as
        // a constructor and elsewhere through its static create methods.
        activityContextLibrary = new LibraryFactory(KonyMain.getActContext());
        // This is the last assignment. Only when it completes have all six slots come from this
        // construction.
        factoryLibraryThree = LibraryFactory.createThird();
    }

    // A call goes to the first delegate the constructor makes, under its own name, and its answer
    // comes back.
    @Override
    public Object[] execute(String name, Object[] args) {
        // intern() returns the pooled String equal to name, so the delegate receives the same
        // reference as any equal literal. A null name throws NullPointerException here, before the
        // delegate is reached. args and the returned array pass through unchanged.
        return contextLibrary.execute(name.intern(), args);
    }

    // BridgeTask's call, made on the thread that runs the task.
    static void sendResult(BridgeLibrary owner, String name, Object[] args) {
        // Calls execute on the given instance, so the name is interned the same way. The array the
        // delegate returns is discarded, so no answer reaches any caller from here. A null owner
        // throws NullPointerException.
        owner.execute(name, args);
    }
}
