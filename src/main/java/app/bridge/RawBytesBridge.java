/*
 * Exposes RawBytes objects to a script runtime as a JSLibrary. createInstance builds a RawBytes
 * from script arguments, and execute runs a named command against a RawBytes passed as the first
 * parameter. All labels, the namespace and the command names come from StringDecryptor calls fed
 * by generator values. Each execute call first invokes a static no-argument method found by
 * reflection, logs the command, and then picks a branch by comparing the interned command by
 * reference. Any throwable from execute is rethrown unwrapped through rethrow.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.libintf.JSLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RawBytesBridge extends JSLibrary {

    /**
     * Static initializers run in textual order, so these six fields are decoded once at class
     * load, before the static block below.
     */
    private static final String encodedLabelA =
        StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a1f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad4));
    private static final String encodedLabelB =
        StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a8f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade));
    private static final String encodedLabelC =
        StringDecryptor.decode("", (char) (RandomGenerator.nextInt() ^ 0xed8cee4c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad4));
    private static final String encodedLabelD =
        StringDecryptor.decodeAlt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceef5), (char) (KeyConstantsC.nextInt() ^ 0xcfc29dd6), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65));
    private static final String encodedLabelE =
        StringDecryptor.decodeAlt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceea3), (char) (KeyConstantsC.nextInt() ^ 0xcfc29db6), (char) (XorShiftGenerator.nextInt() ^ 0x15966c66));
    private static final String encodedLabelF =
        StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966ced), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61));
    private static final String[] methodNames;

    static {
        // Holds two entries; getMethods hands this array to the runtime.
        final String[] names = new String[2];
        final int rand4 = KeyConstantsC.nextInt();
        names[0] = StringDecryptor.decodeAlt("", (char) (rand4 ^ 0xcfc29dda), (char) (RandomGenerator.nextInt() ^ 0xed8cee6e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64));
        while (true) {
            // 4 * (4 + 1) % 2 is 20 % 2 = 0, so the condition holds on the first pass, and the
            // final field is assigned exactly once before the break.
            if (4 * (4 + 1) % 2 == 0 || 4 * (4 + 1) % 2 == 0) {
                names[1] = StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aed), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada));
                methodNames = names;
                break;
            }
        }
    }

    @Override
    public String[] getMethods() {
        while (true) {
            // (3 + 3 * 3) % 2 + 1 is 12 % 2 + 1 = 1, so the condition is false and the shared
            // array is returned itself; changes a caller makes to it are seen by every later call.
            if ((3 + 3 * 3) % 2 + 1 != 1) {
                if ((3 + 3 * 3) % 2 + 1 != 1) {
                    continue;
                }
            }
            return methodNames;
        }
    }

    @Override
    public String getNameSpace() {
        // Both decode arguments are drawn before the switch, so the generator calls happen on
        // every call whichever branch returns.
        final char rand5 = (char) (XorShiftGenerator.nextInt() ^ 0x15966c1b);
        final char rand6 = (char) (XorShiftGenerator.nextInt() ^ 0x15966c65);
        outer:
        while (true) {
            // The switch value is 1, so case 1 leaves the switch and the return after it runs; the
            // default branch with its inner loop is not reached.
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0: continue;
                case 1: break;
                default:
                    while (true) {
                        switch ((3 + 3 * 3) % 2 + 1) {
                            case 0: continue outer;
                            case 1: return StringDecryptor.decode("", rand5, rand6);
                            default: continue;
                        }
                    }
            }
            return StringDecryptor.decode("", rand5, rand6);
        }
    }

    @Override
    public Object[] execute(final String command, final Object[] parametersObj) {
        try {
            // Looks up a class and a public no-argument method by decoded names and invokes it
            // statically before any argument check, so a lookup or invocation failure aborts every
            // command.
            final Method method = Class.forName(StringDecryptor.decode("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29d7e), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de2)))
                    .getMethod(StringDecryptor.decodeAlt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee56), (char) (KeyConstantsC.nextInt() ^ 0xcfc29db1), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de4)));
            try {
                method.invoke(null, new Object[0]);
            } catch (InvocationTargetException thr) {
                // Unwraps the reflective wrapper so the invoked method's own exception reaches the
                // outer catch and is rethrown as it was.
                throw thr.getCause();
            }
            Object result = null;
            // Logs at level 1 with the command appended, even for calls that return null just
            // below.
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decodeAlt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a77), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a71), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0)), StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c6e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)) + command);
            RawBytes rawBytes = null;
            // Missing or null first parameter yields null; a first parameter that is not a
            // RawBytes throws ClassCastException, which the outer catch rethrows.
            if (parametersObj.length < 1 || (rawBytes = (RawBytes) parametersObj[0]) == null) {
                return null;
            }
            // Each branch compares this interned string by reference with a freshly decoded label;
            // a command matching none falls through to the final return with a null result.
            final String internedCommand = command.intern();
            if (internedCommand == StringDecryptor.decodeAlt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c30), (char) (KeyConstantsC.nextInt() ^ 0xcfc29db9), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0))) {
                result = rawBytes.getBytes();
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966ce9), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de7)), StringDecryptor.decode("", (char) (KeyConstantsC.nextInt() ^ 0xcfc29dad), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)) + command);
            } else if (internedCommand == StringDecryptor.decodeAlt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a05), (char) (KeyConstantsC.nextInt() ^ 0xcfc29d8c), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c))) {
                while (true) {
                    // 12 % 2 + 1 == 1 holds, so the body runs once and returns from inside the
                    // loop, giving the same result shape as the final return.
                    if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
                        result = rawBytes.getFilePath();
                        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decode("", (char) (RandomGenerator.nextInt() ^ 0xed8ceee4), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)), StringDecryptor.decodeAlt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c46), (char) (KeyConstantsC.nextInt() ^ 0xcfc29d3a), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)) + command);
                        return result != null ? new Object[]{result} : null;
                    }
                }
            } else if (internedCommand == StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac4), (char) (KeyConstantsC.nextInt() ^ 0xcfc29dea))) {
                // Sets no result, so this command returns null after clearing.
                rawBytes.clear();
            } else if (internedCommand == StringDecryptor.decodeAlt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cab), (char) (XorShiftGenerator.nextInt() ^ 0x15966c4b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8))) {
                result = rawBytes.getContentType();
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c56), (char) (KeyConstantsC.nextInt() ^ 0xcfc29de1)), StringDecryptor.decodeAlt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceec6), (char) (KeyConstantsC.nextInt() ^ 0xcfc29ddb), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade)) + command);
            } else if (internedCommand == StringDecryptor.decodeAlt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cfb), (char) (KeyConstantsC.nextInt() ^ 0xcfc29d85), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a))) {
                result = rawBytes.getSize();
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cac), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)), StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a15), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)) + command);
            }
            // A null result returns null rather than an empty array; otherwise the value is
            // wrapped in a one-element array.
            return result != null ? new Object[]{result} : null;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword lets this path end without a return value.
            throw rethrow(thrown);
        }
    }

    @Override
    public Object createInstance(final Object[] params, final long rootId) {
        // With two or more arguments, the second is the content type. A Double is truncated by
        // intValue, so 2.9 becomes 2. Any other type fails the Integer cast, and a null fails on
        // unboxing. An empty array fails at params[0] in either path.
        if (params.length > 1) {
            final int contentType;
            if (params[1] instanceof Double) {
                contentType = ((Double) params[1]).intValue();
            } else {
                contentType = (Integer) params[1];
            }
            final RawBytes rawBytes = new RawBytes(params[0], contentType, rootId);
            while (true) {
                // 20 % 2 == 0 is true, so the instance is returned on the first pass.
                if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                    return rawBytes;
                }
            }
        }
        // A single argument uses the constructor without a content type.
        return new RawBytes(params[0], rootId);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates without wrapping.
        throw (T) thrown;
    }
}
