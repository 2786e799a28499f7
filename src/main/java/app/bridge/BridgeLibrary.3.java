package app.bridge;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

// Encrypted string constants and the library handles that the constructor sets up.
public class BridgeLibrary extends JSLibrary{

    private static final String decodedString01 = StringDecryptor.decryptPair("", (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c7d), (char)(RandomGenerator.nextIntThree() ^ 0xed8cee09));

    private static final String decodedString02 = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8ceed9), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ada));

    private static final String decodedString032 = StringDecryptor.decryptPair("", (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043a03), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c67));

    private static final String decodedString042 = StringDecryptor.decryptTriple("", (char)(RandomGenerator.nextIntThree() ^ 0xed8cee8a), (char)(RandomGenerator.nextIntThree() ^ 0xed8ceee6), (char)(KeyConstantsC.constantValue() ^ 0xcfc29de3));

    private static final String decodedString05 = StringDecryptor.decryptPair("", (char)(RandomGenerator.nextIntThree() ^ 0xed8ceebf), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ad9));

    private static final String decodedString06 = StringDecryptor.decryptTriple("", (char)(RandomGenerator.nextIntThree() ^ 0xed8cee4f), (char)(KeyConstantsC.constantValue() ^ 0xcfc29dd6), (char)(XorShift1024Generator.nextIntFour() ^ 0x3d043ada));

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

    private static Library contextLibrary;

    private static Library factoryLibrary;

    private static Library factoryLibraryTwo;

    private static Library networkLibrary;

    private static Library activityContextLibrary;

    private static Library factoryLibraryThree;

    @Override
    public String getNameSpace() {
        return StringDecryptor.decryptPair("", (char)(KeyConstantsC.constantValue() ^ 0xcfc29df7), (char)(XorShiftGenerator.nextIntTwo() ^ 0x15966c68));
    }

    public BridgeLibrary(){
        contextLibrary = new LibraryFactory2(KonyMain.getAppContext());
        factoryLibrary = LibraryFactory.createFirst();
        networkLibrary = new DefaultLibrary();
        factoryLibraryTwo = LibraryFactory.createSecond();
        activityContextLibrary = new LibraryFactory(KonyMain.getActContext());
        factoryLibraryThree = LibraryFactory.createThird();
    }
}
