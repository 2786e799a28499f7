/*
 * Exposes a script-callable library whose execute method maps a method name to one of five
 * actions, four of which check their arguments and pass them on to the shared LuaBridgeHelper
 * singleton. Each matched call first writes a level-1 entry to the KonyApplication logger. Each
 * handler then logs the simple class names of its arguments, performs the bind, and logs again
 * once the bind returns. Argument faults are raised as LuaError with code 101 for too few
 * arguments and 100 for a wrong type. The method names, log tags, format strings and messages are
 * all built at run time by StringDecryptor from values taken from the generator classes.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

/**
 * Overrides getNameSpace and execute from JSLibrary and holds no instance state of its own, so
 * anything that lasts beyond a call lives in LuaBridgeHelper.
 */
public class LoggerLibrary extends JSLibrary {

    /**
     * The namespace string is not cached, so StringDecryptor and the generator calls run again on
     * every call to this method.
     */
    @Override
    public String getNameSpace() {
        // Each (char) cast keeps only the low 16 bits of the XOR result, so the high half of each
        // int constant has no effect on the character passed in.
        return StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee0a), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9));
    }

    /**
     * These six constants are computed once, in declaration order, when the class is initialized,
     * and they do not change afterwards.
     */
    public static final String primaryKey = StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a0b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c8e), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add));
    public static final String secondaryKey = StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c80), (char) (RandomGenerator.nextInt() ^ 0xed8cee07));
    public static final String tertiaryKey = StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee52), (char) (XorShiftGenerator.nextInt() ^ 0x15966cba), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b));
    public static final String quaternaryKey = StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043acf), (char) (RandomGenerator.nextInt() ^ 0xed8cee07));
    public static final String quinaryKey = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee6f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
    public static final String senaryKey = StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a43), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));

    /**
     * Dispatches on the method name alone: at most one branch runs, an unmatched name does
     * nothing, and every path returns null, so callers never receive a result array.
     */
    @Override
    public final Object[] execute(String methodName, Object[] args) {
        // intern() gives the canonical instance of the name, so each == below is an identity
        // check, and a branch matches only when its computed candidate is that same interned
        // instance.
        String name = methodName.intern();

        // Each branch has the same shape: a level-1 log entry followed by a call to one handler,
        // and a handler's LuaError propagates out of execute unchanged.
        if (name == StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043af1), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a08), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966caa), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade)));
            // Expects two functions, validated and bound as a pair by handleFunctionPair.
            handleFunctionPair(args);
        } else if (name == StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c26), (char) (KeyConstantsC.value() ^ 0xcfc29de4))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8ceee7), (char) (KeyConstantsC.value() ^ 0xcfc29d44), (char) (KeyConstantsC.value() ^ 0xcfc29de6)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c92), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)));
            handleFunctionPairWithTable(args);
        } else if (name == StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee15), (char) (XorShiftGenerator.nextInt() ^ 0x15966c69))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d5e), (char) (KeyConstantsC.value() ^ 0xcfc29dee), (char) (KeyConstantsC.value() ^ 0xcfc29de0)), StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cf2), (char) (KeyConstantsC.value() ^ 0xcfc29dcd), (char) (KeyConstantsC.value() ^ 0xcfc29de5)));
            // This action is the only one that ignores args entirely, even a null array, and
            // simply tells the shared helper to start.
            LuaBridgeHelper.getInstance().start();
        } else if (name == StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aa8), (char) (RandomGenerator.nextInt() ^ 0xed8ceec0), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee01), (char) (RandomGenerator.nextInt() ^ 0xed8cee07)), StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d57), (char) (RandomGenerator.nextInt() ^ 0xed8cee7c), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)));
            // Expects one table, bound by handleTable.
            handleTable(args);
        } else if (name == StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac8), (char) (XorShiftGenerator.nextInt() ^ 0x15966c04), (char) (KeyConstantsC.value() ^ 0xcfc29de0))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d93), (char) (XorShiftGenerator.nextInt() ^ 0x15966cb0), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae4), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)));
            // Expects one table, passed through handleTableSize, which checks it the same way as
            // handleTable but binds with bindTableSize.
            handleTableSize(args);
        }

        // Reached for matched and unmatched names alike, so a caller cannot tell from the return
        // value whether any branch ran.
        return null;
    }

    /**
     * Requires at least two arguments, both Function values; any arguments after the second are
     * ignored and never checked.
     */
    public void handleFunctionPair(Object[] args) {
        // The null test must come before the length test, or a null array would throw
        // NullPointerException here instead of LuaError. For example, args = {f} has length 1 < 2
        // and yields code 101.
        if (args == null || args.length < 2) {
            throw new LuaError(101, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966ca3), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c8c), (char) (KeyConstantsC.value() ^ 0xcfc29de5)));
        }

        // Each callback must be a function
        if (!(args[0] instanceof Function)) {
            throw new LuaError(100, StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29d27), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)), StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee57), (char) (RandomGenerator.nextInt() ^ 0xed8cee91), (char) (KeyConstantsC.value() ^ 0xcfc29de4)));
        }

        // instanceof is false for null, so a null second argument fails here with code 100. For
        // example, args = {f, "x"} passes the count check but is rejected here.
        if (!(args[1] instanceof Function)) {
            throw new LuaError(100, StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8ceeb6), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65), (char) (KeyConstantsC.value() ^ 0xcfc29de2)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966ce0), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)));
        }

        // The class names of the arguments
        String firstClassType = args[0].getClass().getSimpleName();
        // Both getClass calls are safe from null, because the instanceof checks above have already
        // ruled null out.
        String secondClassType = args[1].getClass().getSimpleName();

        // The message that shows the arguments' classes
        String logMessage = String.format(StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d82), (char) (XorShift1024Generator.nextInt() ^ 0x3d043aeb), (char) (KeyConstantsC.value() ^ 0xcfc29de5)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a74), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)), firstClassType, secondClassType);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c5d), (char) (RandomGenerator.nextInt() ^ 0xed8ceea2), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)), logMessage);

        // The order matters: args[0] is bound as the first function and args[1] as the second. The
        // log entry after this call is written only if bindPair returns normally.
        LuaBridgeHelper.getInstance().bindPair(args[0], args[1]);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a6e), (char) (KeyConstantsC.value() ^ 0xcfc29d02), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb5), (char) (RandomGenerator.nextInt() ^ 0xed8ceec2), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)));
    }

    /**
     * Same steps as handleFunctionPair, plus a third argument that must be a LuaTable; anything
     * after index 2 is ignored.
     */
    public void handleFunctionPairWithTable(Object[] args) {
        // Any array shorter than three, including one holding two valid functions, is rejected
        // with code 101 before any type is examined.
        if (args == null || args.length < 3) {
            throw new LuaError(101, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c8c), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)), StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29d09), (char) (KeyConstantsC.value() ^ 0xcfc29de2)));
        }

        // Each callback must be a function
        if (!(args[0] instanceof Function)) {
            throw new LuaError(100, StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8ceeff), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a63), (char) (KeyConstantsC.value() ^ 0xcfc29de0)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c9d), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
        }

        if (!(args[1] instanceof Function)) {
            throw new LuaError(100, StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8ceebe), (char) (XorShiftGenerator.nextInt() ^ 0x15966ce1), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceefc), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)));
        }

        // The third argument must be a table
        if (!(args[2] instanceof LuaTable)) {
            // A table passed in the wrong position, such as {table, f, g}, fails the first
            // Function check with code 100, so this check is reached only after both functions
            // have passed.
            throw new LuaError(100, StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29d94), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)), StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee64), (char) (XorShiftGenerator.nextInt() ^ 0x15966cb7), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
        }

        // The class names of the arguments
        String firstClassType = args[0].getClass().getSimpleName();
        String secondClassType = args[1].getClass().getSimpleName();
        String thirdClassType = args[2].getClass().getSimpleName();

        // The message that shows the arguments' classes
        String logMessage = String.format(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c74), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade)), StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee77), (char) (KeyConstantsC.value() ^ 0xcfc29d4a), (char) (KeyConstantsC.value() ^ 0xcfc29de5)), firstClassType, secondClassType, thirdClassType);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed7), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)), logMessage);

        // Hands the three values to the shared helper in call order; the closing log entry depends
        // on bindTriple returning.
        LuaBridgeHelper.getInstance().bindTriple(args[0], args[1], args[2]);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d33), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a25), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29da3), (char) (KeyConstantsC.value() ^ 0xcfc29de1)));
    }

    /**
     * Requires one LuaTable at index 0 and ignores any further arguments. An empty or null array
     * gives code 101, and a non-table or null first argument gives code 100.
     */
    public void handleTable(Object[] args) {
        if (args == null || args.length < 1) {
            throw new LuaError(101, StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29d7e), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)), StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a5b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a10), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));
        }

        // The argument must be a table
        if (!(args[0] instanceof LuaTable)) {
            throw new LuaError(100, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceefb), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cf8), (char) (KeyConstantsC.value() ^ 0xcfc29de1)));
        }

        // The class name of the table
        String tableClassType = args[0].getClass().getSimpleName();

        // The message that shows the argument's class
        String logMessage = String.format(StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a5e), (char) (KeyConstantsC.value() ^ 0xcfc29da2), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)), StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a95), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a73), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)), tableClassType);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d6d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c21), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)), logMessage);

        // The table goes to the shared helper unchanged; this handler keeps no reference to it
        // afterwards.
        LuaBridgeHelper.getInstance().bindTable(args[0]);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d5f), (char) (XorShiftGenerator.nextInt() ^ 0x15966c5c), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)), StringDecryptor.decrypt("", (char) (KeyConstantsC.value() ^ 0xcfc29de1), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)));
    }

    /**
     * Validates exactly as handleTable does and differs only in calling bindTableSize, so changes
     * to the argument rules should normally be made in both handlers.
     */
    public void handleTableSize(Object[] args) {
        if (args == null || args.length < 1) {
            throw new LuaError(101, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d74), (char) (KeyConstantsC.value() ^ 0xcfc29d20), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a07), (char) (KeyConstantsC.value() ^ 0xcfc29de4)));
        }

        // The argument must be a table
        if (!(args[0] instanceof LuaTable)) {
            throw new LuaError(100, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d16), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a03), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceeb4), (char) (KeyConstantsC.value() ^ 0xcfc29de2)));
        }

        // The class name of the table
        String tableClassType = args[0].getClass().getSimpleName();

        // The message that shows the argument's class
        String logMessage = String.format(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966ceb), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee59), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)), tableClassType);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29d9b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c44), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), logMessage);

        // If bindTableSize throws, the exception leaves this method and execute, and the closing
        // log entry below is skipped.
        LuaBridgeHelper.getInstance().bindTableSize(args[0]);
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043af5), (char) (KeyConstantsC.value() ^ 0xcfc29de2)), StringDecryptor.decryptPair("", (char) (KeyConstantsC.value() ^ 0xcfc29dc6), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a1f), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)));
    }

}
