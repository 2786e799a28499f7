/*
 * Serves as a library for the Kony script runtime: it publishes a namespace and three method
 * names, then routes each call to the BridgeInstance passed as its first argument. Every name and
 * log text is rebuilt at run time by XORing generator outputs with constants and passing the
 * resulting chars to StringDecryptor. createInstance makes the BridgeInstance objects that the
 * runtime later hands back to execute. execute logs the call, stops early without an instance, and
 * otherwise picks one of three branches by comparing the interned method name with freshly decoded
 * strings.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaTable;

/**
 * Library exposed to the Kony script runtime. Each call is forwarded to the
 * instance passed as the first argument.
 */
public class ScriptBridge extends JSLibrary {

    /**
     * Built once when the class loads. RandomGenerator.nextInt returns the same value on every
     * call after its first warm-up, so each char built from it is the same on every run.
     */
    private static final String executeTag = StringDecryptor.decode("",
            (char) (SecondRandomGenerator.nextInt() ^ 0x3d043a78),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee74),
            (char) (SecondRandomGenerator.nextInt() ^ 0x3d043adf));
    private static final String lookupTag  = StringDecryptor.decode("",
            (char) (RandomGenerator.nextInt() ^ 0xed8cee6f),
            (char) (RandomGenerator.nextInt() ^ 0xed8cee67),
            (char) (SecondRandomGenerator.nextInt() ^ 0x3d043adb));
    private static final String namespaceName  = StringDecryptor.decodeChars("",
            (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29ddb),
            (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de6));
    private static final String errorTag = StringDecryptor.decode("",
            (char) (RandomGenerator.nextInt() ^ 0xed8ceef0),
            (char) (FourthRandomGenerator.nextInt() ^ 0x15966c1d),
            (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de2));
    /**
     * The order here is the order getMethods reports to the runtime. Each entry is decoded once,
     * at class load.
     */
    private static final String[] methods = {
            StringDecryptor.decode("",
                    (char) (SecondRandomGenerator.nextInt() ^ 0x3d043a50),
                    (char) (RandomGenerator.nextInt() ^ 0xed8cee65),
                    (char) (FourthRandomGenerator.nextInt() ^ 0x15966c62)),
            StringDecryptor.decodeChars("",
                    (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29dbd),
                    (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)),
            StringDecryptor.decode("",
                    (char) (RandomGenerator.nextInt() ^ 0xed8ceee0),
                    (char) (SecondRandomGenerator.nextInt() ^ 0x3d043ad9),
                    (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de0))
    };

    @Override
    public String[] getMethods() {
        // Returns the shared static array itself, so a caller that writes into it changes what
        // later calls return.
        return methods;
    }

    @Override
    public String getNameSpace() {
        // Decoded again on every call rather than cached in a field like the method list.
        return StringDecryptor.decodeChars("",
                (char) (FourthRandomGenerator.nextInt() ^ 0x15966cdf),
                (char) (FourthRandomGenerator.nextInt() ^ 0x15966c60));
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // Logged for every call before any check, so calls with a missing instance are logged too.
        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decodeChars("",
                        (char) (SecondRandomGenerator.nextInt() ^ 0x3d043a65),
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c61)),
                StringDecryptor.decode("",
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c9a),
                        (char) (SecondRandomGenerator.nextInt() ^ 0x3d043a61),
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee08)) + methodName);

        CanvasLib result = null;
        // A null or empty args array yields no instance. A first argument of another type throws
        // ClassCastException here instead of reaching the null check.
        BridgeInstance instance = (args != null && args.length != 0) ? (BridgeInstance) args[0] : null;

        if (instance == null) {
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decodeChars("",
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c4b),
                        (char) (SecondRandomGenerator.nextInt() ^ 0x3d043adc)),
                StringDecryptor.decode("",
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee16),
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d72),
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c65)) + methodName
                + StringDecryptor.decode("",
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d53),
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee16),
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c65)));
            // With no instance, the runtime gets null and no method runs.
            return null;
        }

        // Intern the method name so we can use reference equality checks
        methodName = methodName.intern();

        // The comparison is by reference, so a branch runs only when the decoded string is the
        // same object as the interned name. A name that matches no branch skips all three and ends
        // with a null return.
        if (methodName == StringDecryptor.decodeChars("",
                (char) (FourthRandomGenerator.nextInt() ^ 0x15966c65),
                (char) (SecondRandomGenerator.nextInt() ^ 0x3d043ad4))) {
            // This branch needs a second argument that is a LuaTable. A missing one throws
            // ArrayIndexOutOfBoundsException and another type throws ClassCastException. Only the
            // table's map is handed to the instance.
            LuaTable configTable = (LuaTable) args[1];
            instance.setTable(configTable.map);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decodeChars("",
                            (char) (RandomGenerator.nextInt() ^ 0xed8cee49),
                            (char) (FourthRandomGenerator.nextInt() ^ 0x15966c67)),
                    StringDecryptor.decodeChars("",
                            (char) (RandomGenerator.nextInt() ^ 0xed8ceeff),
                            (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de6)) + methodName);
        } else if (methodName == StringDecryptor.decode("",
                (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d98),
                (char) (RandomGenerator.nextInt() ^ 0xed8cee70),
                (char) (SecondRandomGenerator.nextInt() ^ 0x3d043adc))) {
            // This is the only branch that sets result, so it is the only one that can return a
            // non-null array.
            result = instance.getResult();
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decodeChars("",
                        (char) (RandomGenerator.nextInt() ^ 0xed8ceec4),
                        (char) (RandomGenerator.nextInt() ^ 0xed8cee06)),
                StringDecryptor.decode("",
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d26),
                        (char) (SecondRandomGenerator.nextInt() ^ 0x3d043a12),
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de1)) + methodName);
        } else if (methodName == StringDecryptor.decode("",
                (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29d1b),
                (char) (FourthRandomGenerator.nextInt() ^ 0x15966c58),
                (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de2))) {
            // Like the first branch, this one runs for its side effect on the instance and leaves
            // result null.
            instance.reportError();
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decodeChars("",
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c37),
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966c61)),
                StringDecryptor.decode("",
                        (char) (FourthRandomGenerator.nextInt() ^ 0x15966cf0),
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29df8),
                        (char) (ThirdRandomGenerator.nextInt() ^ 0xcfc29de1)) + methodName);
        }

        // A non-null result goes back as a one-element array. In every other case the runtime
        // receives null rather than an empty array.
        return result != null ? new Object[]{result} : null;
    }

    @Override
    public Object createInstance(Object[] args, long instanceId) {
        // The args are ignored. Each call builds a new BridgeInstance keyed only by the id the
        // runtime supplies.
        return new BridgeInstance(instanceId);
    }
}
