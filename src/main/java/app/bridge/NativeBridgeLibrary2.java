/*
 * A JSLibrary subclass that reports a namespace and, in execute, maps an incoming method name onto
 * a call to a shared LibraryDispatcher. Every fixed string here (names, log text, reflective
 * targets) is built at runtime by StringDecoder from characters formed by XORing a CharKeyProvider
 * nextInt() result with a constant. execute first runs a reflectively resolved static hook,
 * creates the delegate if needed, then tests the interned name against each decoded name in order,
 * logging and forwarding on a match. Any throwable on that path leaves execute unchecked through
 * rethrow.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeBridgeLibrary2 extends JSLibrary {
    /**
     * Decoded once, during class initialization; Java evaluates the character arguments left to
     * right, so the providers' nextInt() calls happen in the order written.
     */
    private static final String scriptName = StringDecoder.decode("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a48),
            (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c63));
    /**
     * Shared by all instances and filled lazily by execute; because it is public and static, an
     * instance assigned elsewhere before the first call is the one every branch forwards to.
     */
    public static LibraryDispatcher delegate;

    @Override
    public String getNameSpace() {
        // The namespace is decoded afresh on every call rather than cached, so each call draws new
        // nextInt() values from the providers.
        return StringDecoder.decode("",
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043afe),
                (char) (CharKeyProviderFour.nextInt() ^ 0xed8ceeba),
                (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee0c));
    }

    public static int getNinetyFive(){
        return 95;
    }

    public static int getZero(){
        return 0;
    }

    public static int getOne(){
        return 1;
    }

    public static int getTwo(){
        return 2;
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // The single outer try lets checked exceptions from Class.forName, getMethod and invoke,
        // as well as the hook's own failures, all funnel into one rethrow.
        try {
            // A static no-argument hook is resolved by reflection and run before every dispatch.
            Method declaredMethod = Class.forName(StringDecoder.decode("",
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d96),
                    (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee0b)))
                    .getMethod(StringDecoder.decode("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ac1),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c09),
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0)));
            // An empty argument array matches the parameterless signature that getMethod looked
            // up.
            Object[] objArr = new Object[0];
            Object[] result;
            String logSuffix;
            try {
                // A null receiver only works for a static method; an instance method would raise
                // NullPointerException here, which still reaches rethrow.
                declaredMethod.invoke(null, objArr);
                // result starts as null, which is what execute returns when no name matches or
                // when the matched branch discards the delegate's value.
                result = null;
                // With an empty suffix, each log message is exactly the decoded text.
                logSuffix = "";
            } catch (InvocationTargetException e) {
                // Unwrapping the reflective wrapper means callers see the hook's original
                // exception rather than InvocationTargetException.
                throw e.getCause();
            }
            if (delegate == null) {
                delegate = new LibraryDispatcher();
            }
            // Names are interned so they can be compared by identity with the decoded constants.
            String name = methodName.intern();
            // Matching relies on StringDecoder.decode returning the canonical interned String; an
            // equal but distinct instance would fail every == test, and execute would return null.
            // A null methodName throws NullPointerException at intern and is rethrown.
            if (name == StringDecoder.decode("",
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aa6),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c67))) {
                // Each matched branch logs at level 1 before forwarding, so a log entry appears
                // even if the delegate call then throws.
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aad),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c0f),
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6)), StringDecoder.decode("",
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d03),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c62)) + logSuffix);
                // In this branch, the second, and the last matched branch, the delegate's returned
                // array becomes execute's result.
                result = delegate.execute(StringDecoder.decode("",
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee16),
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee06)), args);
            } else if (name == StringDecoder.decode("",
                    (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee68),
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d8e),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c63))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8ceed2),
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee07)), StringDecoder.decode("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c3a),
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)) + logSuffix);
                result = delegate.execute(StringDecoder.decode("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c0e),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c4d),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf)), args);
            } else if (name == StringDecoder.decode("",
                    (char) (CharKeyProviderTwo.nextInt() ^ 0x15966cd8),
                    (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c68))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a58),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c64)), StringDecoder.decode("",
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d8d),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966ccb),
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee0f)) + logSuffix);
                // The delegate's return value is dropped here, so execute returns null for this
                // name.
                delegate.execute(StringDecoder.decode("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c27),
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d59),
                        (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee0f)), args);
            } else if (name == StringDecoder.decode("",
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d17),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae5),
                    (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5))) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c1a),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c69)), StringDecoder.decode("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab5),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c68)) + logSuffix);
                // The delegate's return value is also dropped here, so execute returns null.
                delegate.execute(StringDecoder.decode("",
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d3f),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad0),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)), args);
            } else {
                if (name == StringDecoder.decode("",
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5c),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c1a),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add))) {
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c29),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)),
                            new StringBuilder().append(StringDecoder.decode("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee0b),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1))).append(logSuffix).toString());
                    // Only the delegate's side effects count here; result is still null.
                    delegate.execute(StringDecoder.decode("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae6),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a73),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)), args);
                    // The early return exits with null and skips the final name comparison below.
                    return result;
                }
                if (name == StringDecoder.decode("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c1f),
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d70),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb))) {
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0x15966cc3),
                            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)), StringDecoder.decode("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8a),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0x15966c64)) + logSuffix);
                    result = delegate.execute(StringDecoder.decode("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0xed8ceefe),
                            (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee64),
                            (char) (CharKeyProviderFour.nextInt() ^ 0xed8cee09)), args);
                }
            }
            // Reached after the first four branches, after the last comparison whether or not it
            // matched, and when nothing matched at all.
            return result;
        } catch (Throwable thrown) {
            // rethrow never returns normally; writing throw in front lets the compiler treat this
            // as the end of the path and accept the missing return.
            throw NativeBridgeLibrary2.rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable
        // propagates as-is. At the call site T is inferred as RuntimeException, which spares
        // execute from declaring checked exceptions.
        throw (T) thrown;
    }
}
