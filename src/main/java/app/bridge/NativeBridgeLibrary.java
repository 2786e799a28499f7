/*
 * Exposes a set of native transform operations to a JavaScript layer through the JSLibrary
 * contract. getMethods and getNameSpace report the callable names and the namespace,
 * createInstance builds a NativeSession tied to a Lua state, and execute sends a call by name to
 * that session. Every name and log text is produced at runtime by StringDecoder from characters
 * computed by XOR of CharKeyProvider results with constants. execute takes the session as its
 * first argument and the operation's values after it, and logs once before and once after each
 * session call.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

public class NativeBridgeLibrary extends JSLibrary {

    /**
     * Static fields initialize in textual order when the class loads, and Java evaluates each
     * argument list left to right, so the provider calls in these initializers run in exactly the
     * order written, before any method of this class is used.
     */
    private static final String methodNameFirst = StringDecoder.decodeWithTwoChars("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee6f),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb));

    private static final String methodNameSecond = StringDecoder.decodeWithThreeChars("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aab),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29db3),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada));

    private static final String methodNameThird = StringDecoder.decodeWithTwoChars("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea5),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));

    private static final String methodNameFourth = StringDecoder.decodeWithThreeChars("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1b),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ac2),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));

    private static final String methodNameFifth = StringDecoder.decodeWithTwoChars("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af2),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));

    private static final String methodNameSixth = StringDecoder.decodeWithThreeChars("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aa2),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a17),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1));

    // Names of the functions exposed to JavaScript
    private static final String[] methodNameTable = {
            StringDecoder.decodeWithTwoChars("",
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dae),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c)),

            StringDecoder.decodeWithTwoChars("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ac7),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)),

            StringDecoder.decodeWithTwoChars("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5),
                    (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66)),

            StringDecoder.decodeWithThreeChars("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaa),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee97),
                    (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61)),

            StringDecoder.decodeWithThreeChars("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a90),
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d73),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade)),
    };

    @Override
    public String[] getMethods() {
        // Hands back the same array object on every call; its five entries were decoded once,
        // during class initialization.
        return methodNameTable;
    }

    @Override
    public String getNameSpace() {
        // Unlike the method table, the namespace string is decoded again on every call, so each
        // call also invokes the three providers again.
        return StringDecoder.decodeWithThreeChars("",
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966c80),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d50),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada));
    }

    /**
     * Handles one JavaScript call: the session comes first in args, then the values the chosen
     * operation needs, with arity depending on the branch taken.
     */
    @Override
    public Object[] execute(String methodName, Object[] args) {
        // This is the value handed back to the caller; it stays null unless a branch sets it,
        // which leads to the null return at the end.
        Object result = null;
        // args[0] must be a NativeSession, such as one built by createInstance; an empty args
        // array yields null here, a null args array throws NullPointerException, and an object of
        // another type makes the cast throw ClassCastException.
        NativeSession session = args.length >= 1 ? (NativeSession) args[0] : null;
        // Without a session no operation can run, so the call ends before methodName is even
        // examined.
        if (null == session) {
            return null;
        }

        // Interned so the names can be compared by reference
        String intern = methodName.intern();
        // Each branch compares by reference against a freshly decoded name, so it matches only
        // when the decoded string is the very object the intern pool returned for methodName. A
        // null methodName throws at intern, and a name matching no branch skips every session call
        // and reaches the null return.
        if (intern == StringDecoder.decodeWithThreeChars("",
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d79),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043acc),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f))) {
            // The two level 1 log entries bracket the session call; if the call throws, the second
            // entry is never written.
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c2c),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade)),
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cf2),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06)));
            // Uses args[1] only, so args must hold at least two elements or the access throws
            // ArrayIndexOutOfBoundsException before rotate runs.
            session.rotate(args[1]);
            // Reached only after rotate returns normally.
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca9),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)),
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedb),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee8c),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c)));
        } else if (intern == StringDecoder.decodeWithThreeChars("",
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966c27),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a5a),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1))) {
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29db4),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1)),
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a24),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)));
            // Needs at least three elements in args: args[1] and args[2] go to scale in that
            // order.
            session.scale(args[1], args[2]);
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c1d),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3)),
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d1f),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a17),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)));
        } else if (intern == StringDecoder.decodeWithThreeChars("",
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d1d),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f))) {
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceed8),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d2b),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)),
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee20),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)));
            // Needs at least three elements in args: args[1] and args[2] go to translate in that
            // order.
            session.translate(args[1], args[2]);
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc6),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69)),
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8c),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4f),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3)));
        } else if (intern == StringDecoder.decodeWithThreeChars("",
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aef),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d13),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4))) {
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee61),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60)),
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1a),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cec),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)));
            // Needs at least two elements in args; only args[1] is passed to setAlpha.
            session.setAlpha(args[1]);
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a05),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add)),
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee17),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65)));
        } else if (intern == StringDecoder.decodeWithTwoChars("",
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0e),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07))) {
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4f),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)),
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae0),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)));
            // The widest call: args[1] through args[4] are passed in order, so args needs at least
            // five elements, for example a length of 5 with the session at index 0.
            session.rotate3D(args[1], args[2], args[3], args[4]);
            KonyApplication.getKonyLoggerInstance().log(
                    1,
                    StringDecoder.decodeWithTwoChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aac),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)),
                    StringDecoder.decodeWithThreeChars("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a4c),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)));
        }

        // A non-null result is wrapped in a one-element array, the shape the caller receives; with
        // no result the method returns null instead of an empty array.
        if (null != result) {
            return new Object[]{result};
        }
        return null;
    }

    @Override
    public Object createInstance(Object[] args, long managedLuaState) {
        // args is ignored; the new session receives only the managedLuaState handle, and each call
        // returns a distinct instance.
        return new NativeSession(managedLuaState);
    }
}
