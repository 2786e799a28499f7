/*
 * Routes calls from the script runtime to page-cache operations on PageLoader. The execute method
 * requires its first argument to be a LuaTable, which it turns into an array of page id strings.
 * It then compares the interned method name against five decoded names to pick a branch. Each
 * branch reads its settings from a second LuaTable argument, throws LuaError 202 when a required
 * setting is nil, and passes the converted values to one PageLoader static method. A call that
 * gets past the first-argument check sleeps for ArgConverterHelper.getDelay(), records the
 * interaction time and returns null, even when no name matched.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/**
 * Exposes cache control to scripts as a JSLibrary, so the runtime calls getNameSpace for the
 * namespace and execute for each method call.
 */
public class PageCacheLibrary extends JSLibrary {
    private static final String keyPrefixA = StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cc1), (char)(XorShift1024Generator.nextInt()^0x3d043acb), (char)(XorShiftGenerator.nextInt()^0x15966c63));
    private static final String keyPrefixB = StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a30), (char)(XorShiftGenerator.nextInt()^0x15966c64));
    private static final String keyPrefixC = StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d67), (char)(XorShift1024Generator.nextInt()^0x3d043ad9));
    private static final String keyPrefixD = StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c87), (char)(XorShiftGenerator.nextInt()^0x15966c60));
    private static final String keyPrefixE = StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d51), (char)(RandomGenerator.nextInt()^0xed8cee0b));
    private static final String keyPrefixF = StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a58), (char)(XorShift1024Generator.nextInt()^0x3d043ade));

    @Override
    public String getNameSpace() {
        // The namespace string is rebuilt by StringDecryptor on every call rather than stored in a
        // field.
        return StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee6c), (char)(XorShift1024Generator.nextInt()^0x3d043a8c), (char)(KeyConstantsC.nextInt()^0xcfc29de6));
    }

    @Override
    public Object[] execute(String methodName, Object[] arguments) {
        // The requested method name is logged at level 1 before any argument is checked, so
        // rejected calls are logged too.
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29de8), (char)(RandomGenerator.nextInt()^0xed8cee9d), (char)(XorShift1024Generator.nextInt()^0x3d043ad8)), StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29dd6), (char)(KeyConstantsC.nextInt()^0xcfc29deb)) + methodName);
        // Nothing below assigns returnVal, so every call that completes normally returns null to
        // the script.
        Object[] returnVal = null;
        // This flag is never cleared, so every call that reaches the end of the dispatch updates
        // the last interaction time.
        boolean updateInteraction = true;
        // The first argument must exist, must not be LuaNil.nil and must be a LuaTable. Otherwise
        // control skips the whole dispatch and reaches the final log and LuaError 202, with no
        // sleep and no interaction update.
        if (arguments.length > 0 && arguments[0] != LuaNil.nil && arguments[0] instanceof LuaTable) {
            // Page ids are converted once here and shared by whichever branch runs. Every branch
            // passes them as the first argument to its PageLoader call.
            String[] pageIds = ArgConverterHelper.toStringArray(arguments[0]);
            // Decoded method names are interned, so they are compared by identity
            String name = methodName.intern();
            // Priority-cache branch: needs a key index pair, a slice limit and a priority that
            // must be 1 or 2.
            if (name == StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043ac9), (char)(RandomGenerator.nextInt()^0xed8cee0d))) {
                // Exactly two arguments are accepted. A third argument, or a second one that is
                // nil or not a table, takes the else path and raises LuaError 202.
                if (arguments.length == 2 && arguments[1] != LuaNil.nil && arguments[1] instanceof LuaTable) {
                    LuaTable cacheConfigs = (LuaTable) arguments[1];
                    // keyIndex holds the first two entries of a nested table's list. The same
                    // two-element shape is built in each of the three cache branches.
                    Double[] keyIndex = new Double[2];
                    // Each required setting is looked up and compared with LuaNil.nil. The error
                    // is thrown before any value is cast or used.
                    Object jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8ceee1), (char)(XorShiftGenerator.nextInt()^0x15966c31), (char)(XorShift1024Generator.nextInt()^0x3d043ad9)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee8c), (char)(XorShiftGenerator.nextInt()^0x15966c63)), StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29dc5), (char)(XorShiftGenerator.nextInt()^0x15966c60)));
                    }
                    LuaTable keyIndexTable = (LuaTable) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cee), (char)(XorShiftGenerator.nextInt()^0x15966c64)));
                    // Both entries are cast to Double, so a string or boolean in the list fails
                    // with ClassCastException rather than LuaError.
                    keyIndex[0] = (Double) keyIndexTable.list.get(0);
                    keyIndex[1] = (Double) keyIndexTable.list.get(1);
                    jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a7b), (char)(RandomGenerator.nextInt()^0xed8cee2a), (char)(RandomGenerator.nextInt()^0xed8cee08)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee49), (char)(XorShift1024Generator.nextInt()^0x3d043ad9)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c06), (char)(XorShiftGenerator.nextInt()^0x15966c4c), (char)(KeyConstantsC.nextInt()^0xcfc29de7)));
                    }
                    // The slice limit must be a Double. A table or string value fails the cast
                    // before intValue is reached.
                    Double maxSliceValue = (Double) cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29df0), (char)(XorShift1024Generator.nextInt()^0x3d043ab2), (char)(XorShift1024Generator.nextInt()^0x3d043adb)));
                    // intValue truncates toward zero, so a script value of 3.9 becomes a slice
                    // limit of 3.
                    int maxSlice = maxSliceValue.intValue();
                    jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c26), (char)(RandomGenerator.nextInt()^0xed8ceef4), (char)(XorShift1024Generator.nextInt()^0x3d043ad9)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043aa7), (char)(XorShift1024Generator.nextInt()^0x3d043a66), (char)(KeyConstantsC.nextInt()^0xcfc29de4)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cfa), (char)(KeyConstantsC.nextInt()^0xcfc29de2)));
                    }
                    Double priorityValue = (Double) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c3a), (char)(KeyConstantsC.nextInt()^0xcfc29de5)));
                    // Priority is truncated before the range check. A value of 2.7 becomes 2 and
                    // is accepted, while 0.5 becomes 0 and is rejected.
                    int priority = priorityValue.intValue();
                    // Only the two listed priorities reach PageLoader. For example, 3 falls to the
                    // else branch and raises LuaError 203, the only error code other than 202 in
                    // this method.
                    if (priority == 1 || priority == 2) {
                        PageLoader.applyPriorityCache(pageIds, keyIndex, maxSlice, priority);
                    } else {
                        throw new LuaError(203, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8ceedf), (char)(XorShiftGenerator.nextInt()^0x15966c61)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cbf), (char)(XorShift1024Generator.nextInt()^0x3d043adf)));
                    }
                } else {
                    // The wrong argument shape is logged with the method name wrapped in two
                    // decoded strings, then raised as LuaError 202.
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c2a), (char)(RandomGenerator.nextInt()^0xed8cee06)), StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee21), (char)(KeyConstantsC.nextInt()^0xcfc29de5)) + methodName + StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a02), (char)(XorShiftGenerator.nextInt()^0x15966c60)));
                    throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d7d), (char)(RandomGenerator.nextInt()^0xed8cee0d)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043acb), (char)(KeyConstantsC.nextInt()^0xcfc29dcf), (char)(XorShiftGenerator.nextInt()^0x15966c65)));
                }
            } else if (name == StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8ceed3), (char)(KeyConstantsC.nextInt()^0xcfc29de4))) {
                if (arguments.length == 2 && arguments[1] != LuaNil.nil && arguments[1] instanceof LuaTable) {
                    LuaTable cacheConfigs = (LuaTable) arguments[1];
                    Double[] keyIndex = new Double[2];
                    // The nil check here guards the key index table read below, the same as in the
                    // priority branch.
                    Object jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d49), (char)(XorShift1024Generator.nextInt()^0x3d043ad6), (char)(XorShift1024Generator.nextInt()^0x3d043adc)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a90), (char)(RandomGenerator.nextInt()^0xed8cee90), (char)(XorShiftGenerator.nextInt()^0x15966c63)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c3c), (char)(XorShiftGenerator.nextInt()^0x15966c90), (char)(XorShiftGenerator.nextInt()^0x15966c65)));
                    }
                    LuaTable keyIndexTable = (LuaTable) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c45), (char)(KeyConstantsC.nextInt()^0xcfc29de2)));
                    // As in the other cache branches, the two list entries must be Doubles or the
                    // cast throws.
                    keyIndex[0] = (Double) keyIndexTable.list.get(0);
                    keyIndex[1] = (Double) keyIndexTable.list.get(1);
                    jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee18), (char)(RandomGenerator.nextInt()^0xed8ceefd), (char)(KeyConstantsC.nextInt()^0xcfc29de0)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29dc4), (char)(XorShiftGenerator.nextInt()^0x15966c69), (char)(XorShiftGenerator.nextInt()^0x15966c66)), StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29de3), (char)(RandomGenerator.nextInt()^0xed8ceea9), (char)(RandomGenerator.nextInt()^0xed8cee0d)));
                    }
                    // The cached limit is read and truncated in one expression, so a non-number
                    // value surfaces as ClassCastException, and intValue truncates 10.8 to 10.
                    int maxCached = ((Double) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a73), (char)(KeyConstantsC.nextInt()^0xcfc29de4)))).intValue();
                    // The zero start value is always replaced at the later read, because a nil
                    // setting throws before that read.
                    int maxRemoved = 0;
                    jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee34), (char)(RandomGenerator.nextInt()^0xed8ceebe), (char)(XorShiftGenerator.nextInt()^0x15966c64)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c10), (char)(RandomGenerator.nextInt()^0xed8ceef3), (char)(RandomGenerator.nextInt()^0xed8cee0f)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a4e), (char)(XorShiftGenerator.nextInt()^0x15966c63)));
                    }
                    // Like the cached limit, the removed count is truncated toward zero, so 2.5
                    // becomes 2 before both counts go to applyLimitCache.
                    maxRemoved = ((Double) cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee4b), (char)(XorShift1024Generator.nextInt()^0x3d043aaa), (char)(XorShift1024Generator.nextInt()^0x3d043ada)))).intValue();
                    // Both counts reach PageLoader with no range check here, so zero or negative
                    // values pass through unchanged.
                    PageLoader.applyLimitCache(pageIds, keyIndex, maxCached, maxRemoved);
                } else {
                    // Argument-shape failure in the limit branch is logged and raised exactly as
                    // in the priority branch.
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d4e), (char)(KeyConstantsC.nextInt()^0xcfc29d6d), (char)(XorShiftGenerator.nextInt()^0x15966c63)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cb8), (char)(XorShiftGenerator.nextInt()^0x15966c16), (char)(KeyConstantsC.nextInt()^0xcfc29de6)) + methodName + StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29db4), (char)(RandomGenerator.nextInt()^0xed8cee07)));
                    throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cbe), (char)(XorShift1024Generator.nextInt()^0x3d043ada)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a72), (char)(KeyConstantsC.nextInt()^0xcfc29deb)));
                }
            } else if (name == StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c20), (char)(KeyConstantsC.nextInt()^0xcfc29de7))) {
                if (arguments.length == 2 && arguments[1] != LuaNil.nil && arguments[1] instanceof LuaTable) {
                    LuaTable cacheConfigs = (LuaTable) arguments[1];
                    Double[] keyIndex = new Double[2];
                    // A nil key index setting stops the call here with LuaError 202, before the
                    // nested table is read below.
                    Object jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a3d), (char)(XorShiftGenerator.nextInt()^0x15966c83), (char)(XorShift1024Generator.nextInt()^0x3d043adb)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8ceea0), (char)(XorShift1024Generator.nextInt()^0x3d043a75), (char)(KeyConstantsC.nextInt()^0xcfc29de5)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043ac3), (char)(XorShiftGenerator.nextInt()^0x15966c63)));
                    }
                    LuaTable keyIndexTable = (LuaTable) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d77), (char)(XorShift1024Generator.nextInt()^0x3d043adb)));
                    // The entries are read from the nested table's list by position, so only its
                    // first two elements are used and any further entries are ignored.
                    keyIndex[0] = (Double) keyIndexTable.list.get(0);
                    keyIndex[1] = (Double) keyIndexTable.list.get(1);
                    jsData = cacheConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8ceef0), (char)(RandomGenerator.nextInt()^0xed8cee1a), (char)(KeyConstantsC.nextInt()^0xcfc29de5)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cd7), (char)(RandomGenerator.nextInt()^0xed8cee08)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cf2), (char)(RandomGenerator.nextInt()^0xed8cee68), (char)(XorShift1024Generator.nextInt()^0x3d043adb)));
                    }
                    // The idle limit is truncated toward zero, so 30.9 becomes 30, and it is
                    // passed on with no range check.
                    int maxIdle = ((Double) cacheConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29da6), (char)(RandomGenerator.nextInt()^0xed8cee0e)))).intValue();
                    PageLoader.applyIdleCache(pageIds, keyIndex, maxIdle);
                } else {
                    // The wrong argument shape is logged and raised as LuaError 202, the same as
                    // in the other branches.
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cc3), (char)(RandomGenerator.nextInt()^0xed8cee2e), (char)(KeyConstantsC.nextInt()^0xcfc29de6)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c41), (char)(XorShift1024Generator.nextInt()^0x3d043a48), (char)(KeyConstantsC.nextInt()^0xcfc29de0)) + methodName + StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee6b), (char)(XorShiftGenerator.nextInt()^0x15966c67)));
                    throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c51), (char)(XorShiftGenerator.nextInt()^0x15966c65)), StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee93), (char)(XorShift1024Generator.nextInt()^0x3d043ad4)));
                }
            } else if (name == StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c3b), (char)(XorShift1024Generator.nextInt()^0x3d043adb))) {
                if (arguments.length == 2 && arguments[1] != LuaNil.nil && arguments[1] instanceof LuaTable) {
                    LuaTable removeConfigs = (LuaTable) arguments[1];
                    // Only the mode setting is checked for nil in this branch. The three filter
                    // tables below may be missing.
                    Object jsData = removeConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cbf), (char)(XorShift1024Generator.nextInt()^0x3d043aaa), (char)(RandomGenerator.nextInt()^0xed8cee0f)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8ceefc), (char)(KeyConstantsC.nextInt()^0xcfc29de2)), StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee61), (char)(XorShiftGenerator.nextInt()^0x15966c58), (char)(XorShift1024Generator.nextInt()^0x3d043ade)));
                    }
                    // The mode is truncated to an int, for example 1.0 to 1, and no range check is
                    // made before it is passed on.
                    int mode = ((Double) removeConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8ceef3), (char)(RandomGenerator.nextInt()^0xed8cee43), (char)(RandomGenerator.nextInt()^0xed8cee0c)))).intValue();
                    // The filters start as null and stay null when their setting is LuaNil.nil, so
                    // PageLoader sees null for each missing filter.
                    LuaTable databaseId = null;
                    LuaTable dataSet = null;
                    LuaTable table = null;
                    // A present filter must be a LuaTable, or the cast throws ClassCastException.
                    // A number or string is never treated as missing.
                    jsData = removeConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8ceed0), (char)(XorShift1024Generator.nextInt()^0x3d043aaa), (char)(XorShiftGenerator.nextInt()^0x15966c63)));
                    if (jsData != LuaNil.nil) {
                        table = (LuaTable) jsData;
                    }
                    // The data-set filter is taken the same way. It is left null when absent and
                    // cast to LuaTable when present.
                    jsData = removeConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee3d), (char)(XorShiftGenerator.nextInt()^0x15966c68)));
                    if (jsData != LuaNil.nil) {
                        dataSet = (LuaTable) jsData;
                    }
                    // The database filter follows the same rule, so any mix of the three filters
                    // may be null at the call below.
                    jsData = removeConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee0b), (char)(KeyConstantsC.nextInt()^0xcfc29de0)));
                    if (jsData != LuaNil.nil) {
                        databaseId = (LuaTable) jsData;
                    }
                    // Arguments are passed in the order page ids, table, data set, database id,
                    // mode, which differs from the order in which they were read.
                    PageLoader.removePages(pageIds, table, dataSet, databaseId, mode);
                } else {
                    // The wrong argument shape in the remove branch is logged and then raised as
                    // LuaError 202.
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d1c), (char)(KeyConstantsC.nextInt()^0xcfc29d39), (char)(XorShiftGenerator.nextInt()^0x15966c63)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c6b), (char)(RandomGenerator.nextInt()^0xed8cee60), (char)(KeyConstantsC.nextInt()^0xcfc29de3)) + methodName + StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d0d), (char)(KeyConstantsC.nextInt()^0xcfc29de4), (char)(XorShift1024Generator.nextInt()^0x3d043add)));
                    throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d00), (char)(XorShift1024Generator.nextInt()^0x3d043ad8)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a97), (char)(XorShiftGenerator.nextInt()^0x15966c60)));
                }
            } else if (name == StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8ceef7), (char)(RandomGenerator.nextInt()^0xed8cee06))) {
                if (arguments.length == 2 && arguments[1] != LuaNil.nil && arguments[1] instanceof LuaTable) {
                    LuaTable clearConfigs = (LuaTable) arguments[1];
                    // As in the remove branch, only the mode setting is required, and a nil mode
                    // raises LuaError 202 here.
                    Object jsData = clearConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29de8), (char)(RandomGenerator.nextInt()^0xed8cee8b), (char)(KeyConstantsC.nextInt()^0xcfc29de3)));
                    if (jsData == LuaNil.nil) {
                        throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d3b), (char)(KeyConstantsC.nextInt()^0xcfc29d7c), (char)(RandomGenerator.nextInt()^0xed8cee0f)), StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.nextInt()^0xed8cee6a), (char)(RandomGenerator.nextInt()^0xed8cee96), (char)(XorShift1024Generator.nextInt()^0x3d043adf)));
                    }
                    // The mode is truncated the same way as in the remove branch, with no check on
                    // its range.
                    int mode = ((Double) clearConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8ceebc), (char)(KeyConstantsC.nextInt()^0xcfc29de0)))).intValue();
                    LuaTable databaseId = null;
                    LuaTable dataSet = null;
                    // Each filter starts as null and is replaced only by a non-nil value that is
                    // cast to LuaTable.
                    LuaTable table = null;
                    jsData = clearConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cab), (char)(KeyConstantsC.nextInt()^0xcfc29d43), (char)(KeyConstantsC.nextInt()^0xcfc29de1)));
                    if (jsData != LuaNil.nil) {
                        table = (LuaTable) jsData;
                    }
                    jsData = clearConfigs.getTable(StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d8d), (char)(KeyConstantsC.nextInt()^0xcfc29de6)));
                    if (jsData != LuaNil.nil) {
                        dataSet = (LuaTable) jsData;
                    }
                    jsData = clearConfigs.getTable(StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d49), (char)(XorShiftGenerator.nextInt()^0x15966c54), (char)(KeyConstantsC.nextInt()^0xcfc29de7)));
                    if (jsData != LuaNil.nil) {
                        databaseId = (LuaTable) jsData;
                    }
                    // The argument order matches removePages: ids, table, data set, database id,
                    // then mode.
                    PageLoader.clearPages(pageIds, table, dataSet, databaseId, mode);
                } else {
                    // This branch's argument-shape failure uses its own decoded log and error
                    // strings, still with code 202.
                    KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee49), (char)(KeyConstantsC.nextInt()^0xcfc29deb)), StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29d9b), (char)(KeyConstantsC.nextInt()^0xcfc29d51), (char)(RandomGenerator.nextInt()^0xed8cee0c)) + methodName + StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c18), (char)(KeyConstantsC.nextInt()^0xcfc29de1)));
                    throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextInt()^0xcfc29dfb), (char)(RandomGenerator.nextInt()^0xed8ceef4), (char)(KeyConstantsC.nextInt()^0xcfc29de3)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c48), (char)(RandomGenerator.nextInt()^0xed8cee0c)));
                }
            }
            // Reached after any branch returns normally, and also when the name matched none of
            // the five. An exception from a branch skips this sleep and the interaction update.
            WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
            if (updateInteraction) {
                // Runs because updateInteraction is always true, so every completed call resets
                // the application's last-interaction time.
                KonyMain.updateLastInteractionTime();
            }
            return returnVal;
        }
        // Reached only when the first argument is missing, nil or not a table. The method name is
        // logged between two decoded strings before the error is raised.
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966c4e), (char)(KeyConstantsC.nextInt()^0xcfc29d65), (char)(XorShiftGenerator.nextInt()^0x15966c67)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextInt()^0x15966cb4), (char)(XorShiftGenerator.nextInt()^0x15966c0e), (char)(XorShift1024Generator.nextInt()^0x3d043ada)) + methodName + StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextInt()^0xed8cee44), (char)(XorShift1024Generator.nextInt()^0x3d043ad8)));
        throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a50), (char)(XorShift1024Generator.nextInt()^0x3d043adf)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextInt()^0x3d043a4e), (char)(KeyConstantsC.nextInt()^0xcfc29de3)));
    }
}
