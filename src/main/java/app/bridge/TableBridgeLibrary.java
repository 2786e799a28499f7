/*
 * Exposes a script library whose namespace and method names are produced at runtime by
 * StringDecryptor calls, each fed chars made by XORing generator or key values with constants.
 * execute compares the interned method name against two such computed names. Each branch logs on
 * entry, then requires the static TableOperations.initialized flag and a LuaTable first argument,
 * throwing LuaError 203 with a level-2 log otherwise. It then hands the table to
 * TableOperations.applyTable or buildTable and logs again on return. TableOperations must be
 * initialized before either call succeeds.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class TableBridgeLibrary extends JSLibrary {

    // Decoded when the class loads; not read anywhere else in this class.
    private static final String FIXED_TEXT = StringDecryptor.decryptTriple("", (char) (KeySource.keyConstant() ^ 0xcfc29d20), (char) (RandomGenerator.nextInt() ^ 0xed8ceee5), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));
    /**
     * Built once at class load like the field above, but from two derived chars through
     * decryptPair instead of three through decryptTriple.
     */
    private static final String SHORT_FIXED_TEXT = StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a55), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62));
    /**
     * Three-char value whose inputs mix KeySource.keyConstant with two different generators.
     */
    private static final String EXTRA_FIXED_TEXT = StringDecryptor.decryptTriple("", (char) (RandomGenerator.nextInt() ^ 0xed8ceec4), (char) (KeySource.keyConstant() ^ 0xcfc29d10), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));

    @Override
    public String getNameSpace() {
        // The namespace is recomputed on every call instead of being held in a field, so it is
        // whatever decryptPair returns for these two derived chars at that moment.
        return StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29de4), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61));
    }

    /**
     * Dispatches one of two library functions. Both require the table operations to be
     * initialized and a LuaTable as the first argument; the first applies the table, the
     * second returns the values built from it.
     */
    @Override
    public Object[] execute(String methodName, Object[] arguments) {
        // Stays null on the first branch and for any unmatched method name, so callers get null
        // rather than an empty array in those cases.
        Object[] returnValues = null;
        // A null methodName throws NullPointerException here, before any branch or log runs.
        String normalizedMethodName = methodName.intern();

        // The expected name is rebuilt on every call; equals compares content, so interning does
        // not change which branch is taken.
        if (normalizedMethodName.equals(StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a94), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)))) {

            // Level-1 entry log with the method name appended; it runs before validation, so
            // failing calls are logged too.
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29dc4), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade)), StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043abd), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)) + normalizedMethodName);

            // The initialization check comes before the argument check, so an uninitialized state
            // raises its own error even when the arguments are also bad.
            if (!TableOperations.initialized) {
                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab5), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)), StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cf7), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)));
                // Code 203 is used for both failure kinds in both branches; only the message
                // strings passed with it differ.
                throw new LuaError(203, StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aff), (char) (XorShiftGenerator.nextInt() ^ 0x15966c60)), StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c86), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)));
            }
            // Short-circuit order matters: the null test guards the length read, and the length
            // test guards arguments[0]. A null or non-table first element fails instanceof, while
            // any arguments after the first are ignored.
            if (arguments == null || arguments.length <= 0 || !(arguments[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptTriple("", (char) (KeySource.keyConstant() ^ 0xcfc29d57), (char) (XorShiftGenerator.nextInt() ^ 0x15966c83), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)), StringDecryptor.decryptTriple("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a78), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ace), (char) (XorShiftGenerator.nextInt() ^ 0x15966c66)));
                throw new LuaError(203, StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c79), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), StringDecryptor.decryptTriple("", (char) (KeySource.keyConstant() ^ 0xcfc29dcf), (char) (RandomGenerator.nextInt() ^ 0xed8ceec0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)));
            }

            // Nothing from this call is kept, so returnValues remains null for this method.
            TableOperations.applyTable((LuaTable) arguments[0]);

            // Reached only if applyTable returns normally; an exception from it propagates without
            // this exit log.
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29d45), (char) (KeySource.keyConstant() ^ 0xcfc29de0)), StringDecryptor.decryptTriple("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab1), (char) (XorShiftGenerator.nextInt() ^ 0x15966c3a), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)) + normalizedMethodName);

        } else if (normalizedMethodName.equals(StringDecryptor.decryptTriple("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a47), (char) (RandomGenerator.nextInt() ^ 0xed8cee66), (char) (KeySource.keyConstant() ^ 0xcfc29de2)))) {

            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptTriple("", (char) (KeySource.keyConstant() ^ 0xcfc29da1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a6c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee3b), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)) + normalizedMethodName);
            if (!TableOperations.initialized) {
                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptTriple("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c2f), (char) (KeySource.keyConstant() ^ 0xcfc29d07), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)), StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29dea), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
                throw new LuaError(203, StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29db5), (char) (KeySource.keyConstant() ^ 0xcfc29de0)), StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
            }
            if (arguments == null || arguments.length <= 0 || !(arguments[0] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29d8c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)), StringDecryptor.decryptPair("", (char) (KeySource.keyConstant() ^ 0xcfc29d88), (char) (KeySource.keyConstant() ^ 0xcfc29dea)));
                throw new LuaError(203, StringDecryptor.decryptTriple("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c8b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c26), (char) (KeySource.keyConstant() ^ 0xcfc29de5)), StringDecryptor.decryptPair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cd6), (char) (KeySource.keyConstant() ^ 0xcfc29de4)));
            }

            // The array from buildTable becomes the value handed back to the script caller.
            returnValues = TableOperations.buildTable((LuaTable) arguments[0]);

            // Exit log, written only after buildTable has completed without throwing.
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a1d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)), StringDecryptor.decryptTriple("", (char) (RandomGenerator.nextInt() ^ 0xed8ceeb6), (char) (RandomGenerator.nextInt() ^ 0xed8ceeab), (char) (XorShiftGenerator.nextInt() ^ 0x15966c60)) + normalizedMethodName);

        }
        // Either the built array from the second branch or null.
        return returnValues;
    }
}
