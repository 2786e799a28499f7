/*
 * Bridges script calls to ConfigLoader setters. execute takes a function name and an argument
 * array whose first element is a LuaTable turned into a string path. It then picks one of five
 * branches by name and passes that path with parsed numbers to setPosition, setIntValue,
 * setBounds, setSize or setCoordinates. Four branches read two numeric fields from a second
 * LuaTable, and one takes a Double directly. Malformed arguments raise a LuaError before any
 * setter runs. Every call that does not throw then waits on WidgetLoader.sleepSafely, refreshes
 * the last interaction time and returns null, even a call whose name matches no branch.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/**
 * Script-callable library whose namespace and function names are strings from
 * StringDecryptor.decrypt; it holds no per-call state, only the static key fields below.
 */
public class PointScriptLibrary extends JSLibrary {
    /**
     * Computed once when the class initializes; each char argument is a generator's nextInt result
     * XORed with a long constant and cut to its low 16 bits by the char cast.
     */
    private static final String keyLeftTag = StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A6CL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C67L));
    private static final String keyRightTag = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0DL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C3BL), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L));
    private static final String keyXTag = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE80L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C6EL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AD9L));
    private static final String keyYTag = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE2EL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE06L));
    private static final String keyWidthTag = StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A97L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C68L));
    private static final String keyHeightTag = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0CL), (char) (XorShiftGenerator.nextInt() ^ 0x15966CF3L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE7L));

    @Override
    public String getNameSpace() {
        // Builds the namespace string anew on every call instead of caching it.
        return StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CCEL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0BL));
    }

    @Override
    public Object[] execute(String functionName, Object[] args) {
        // Never set to false in this method, so the interaction-time update at the end runs on
        // every call that does not throw.
        boolean updateInteraction = true;
        // No branch assigns this, so callers always receive null.
        Object[] returnValue = null;

        // Shared precondition checked before the name is examined: at least one argument, and the
        // first must be a LuaTable, else LuaError with code 202. An empty array fails here, and a
        // null args array throws NullPointerException on length.
        if (args.length < 1 || !(args[0] instanceof LuaTable)) {
            throw new LuaError(202, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AADL), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE3L)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEDAL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AE9L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L)));
        }

        // The path from the first argument feeds every setter below, so all branches address the
        // same target.
        String[] path = ArgConverterHelper.toStringArray(args[0]);
        // The interned name is compared by reference (==) with each branch's decrypted string. A
        // name that matches none runs no setter and raises no error, but still gets the delay
        // below.
        String name = functionName.intern();
        // Stays zero until a two-field branch parses its values; the integer branch never touches
        // x or y.
        float x = 0;
        float y = 0;

        // Position branch: logs at level 1 on entry and again after ConfigLoader.setPosition
        // succeeds.
        if (name == StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CDEL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AC8L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE4L))) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEA5L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADDL)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE28L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C63L)));
            // Requires exactly two arguments, both LuaTables; three arguments, or a number in
            // second place, log and throw code 202. The args[0] tests repeat the shared check
            // above, so they cannot fail by themselves.
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A82L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE09L)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CADL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0EL)));
                throw new LuaError(202, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A12L), (char) (XorShiftGenerator.nextInt() ^ 0x15966CB9L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE48L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29D0CL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L)));
            }

            // The second table must contain the first looked-up key and must lack the second. A
            // table holding both keys, or missing the first, throws code 206.
            if (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AC7L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE0L))) == LuaNil.nil || (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A49L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0FL)))) != LuaNil.nil) {
                throw new LuaError(206, StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D61L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A8AL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C65L)), StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DB2L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C06L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C65L)));
            }

            // Each field's value is turned to text, parsed as a double and narrowed to float. A
            // value printing as 12.5 gives 12.5f, while text that is not a number makes
            // parseDouble throw NumberFormatException.
            x = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C12L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADAL))).toString());
            y = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DC7L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C67L))).toString());
            // Reached only after both fields parse, so a parse failure never gets to setPosition.
            ConfigLoader.setPosition(path, x, y);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C41L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE7L)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C9CL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADCL)));

        } else if (name == StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A5DL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADDL))) {
            // Here the second argument must be a Double itself, not a table; anything else throws
            // code 202 without logging, unlike the position branch.
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof Double)) {
                throw new LuaError(202, StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D8BL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADAL)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEE4L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C63L)));
            }

            // intValue truncates toward zero, so 3.9 stores 3 and -2.7 stores -2. Values beyond
            // the int range saturate at Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
            ConfigLoader.setIntValue(path, ((Double) args[1]).intValue());

        } else if (name == StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE01L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A12L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L))) {
            // Bounds branch: the same two-table shape check, logging before the 202 error.
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE1EL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C2AL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0FL)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE00L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DD9L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L)));
                throw new LuaError(202, StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D0BL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE8AL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C60L)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEE4L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29D39L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE6L)));
            }

            // Same present-and-absent key rule as the position branch, with its own pair of keys;
            // a violation throws code 206.
            if (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D8FL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A11L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADBL))) == LuaNil.nil || (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A8EL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0CL)))) != LuaNil.nil) {
                throw new LuaError(206, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CC9L), (char) (RandomGenerator.nextInt() ^ 0xED8CEEB0L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0EL)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A08L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE30L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADDL)));
            }

            // Parsing mirrors the position branch, and the resulting pair goes to setBounds only
            // if both fields parse.
            x = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEFCL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0CL))).toString());
            y = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DD5L), (char) (RandomGenerator.nextInt() ^ 0xED8CEE07L))).toString());
            ConfigLoader.setBounds(path, x, y);

        } else if (name == StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043AA3L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AEBL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L))) {
            // Size branch: logs only when the shape check fails, with no entry or success log.
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof LuaTable)) {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CF8L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADCL)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE6BL), (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE5L)));
                throw new LuaError(202, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE3AL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C63L)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CD0L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C7FL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADEL)));
            }

            // The first key must be present and the second absent, or code 206 is thrown before
            // any parsing.
            if (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D53L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043AAAL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C63L))) == LuaNil.nil || (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A9BL), (char) (KeyConstantsC.nextInt() ^ 0xCFC29D69L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C65L)))) != LuaNil.nil) {
                throw new LuaError(206, StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3D043A28L), (char) (KeyConstantsC.nextInt() ^ 0xCFC29D91L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADAL)), StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D32L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C62L)));
            }

            // Both values are parsed before setSize is called, so a bad second field still
            // prevents the call.
            x = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0FL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C69L))).toString());
            y = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966C6BL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE08L))).toString());
            ConfigLoader.setSize(path, x, y);

        } else if (name == StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D69L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A7EL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L))) {
            // Coordinates branch: a wrong argument shape throws code 202 without any log line.
            if (args.length != 2 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable) || args[1] == LuaNil.nil || !(args[1] instanceof LuaTable)) {
                throw new LuaError(202, StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CDCL), (char) (XorShiftGenerator.nextInt() ^ 0x15966CFFL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0DL)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEEFDL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C66L)));
            }

            // Same presence rule as the other table branches, with this branch's own keys.
            if (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE0BL), (char) (RandomGenerator.nextInt() ^ 0xED8CEE0DL))) == LuaNil.nil || (((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29D97L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C65L)))) != LuaNil.nil) {
                throw new LuaError(206, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEE26L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C61L)), StringDecryptor.decrypt("", (char) (KeyConstantsC.nextInt() ^ 0xCFC29DE7L), (char) (XorShift1024Generator.nextInt() ^ 0x3D043A8DL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C62L)));
            }

            // The float narrowing can round: a value printing as 0.1 becomes the nearest float,
            // not the exact double.
            x = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xED8CEECDL), (char) (XorShiftGenerator.nextInt() ^ 0x15966CDCL), (char) (XorShift1024Generator.nextInt() ^ 0x3D043ADEL))).toString());
            y = (float) Double.parseDouble(((LuaTable) args[1]).getTable(StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966CE0L), (char) (XorShiftGenerator.nextInt() ^ 0x15966C4EL), (char) (XorShiftGenerator.nextInt() ^ 0x15966C61L))).toString());
            ConfigLoader.setCoordinates(path, x, y);
        }

        // Runs after every branch that completes and after an unmatched name, so each non-throwing
        // call pauses for ArgConverterHelper.getDelay(). A thrown LuaError skips both this wait
        // and the interaction update.
        WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
        // Because this follows the wait, the interaction time is refreshed only after the pause
        // ends.
        if (updateInteraction) KonyMain.updateLastInteractionTime();

        return returnValue;
    }
}
