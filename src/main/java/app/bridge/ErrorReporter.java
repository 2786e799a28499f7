/*
 * Maps Java throwables to LuaError values with numeric codes, decides Lua-style truthiness,
 * extracts bit ranges, and logs or ends the process on fatal errors. All log tags and message
 * texts are built at run time by StringDecryptor from characters derived by XORing key source
 * values with constants. The static block sets four shared counters that extractBits rereads and
 * may overwrite.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

import java.io.IOException;

/**
 * Centralized error reporting and fatal-error handling for the bridge.
 */
public class ErrorReporter {

    /**
     * Built once at class load, so every key source it reads must already be usable then.
     */
    public static final String logTag = StringDecryptor.decryptTwo("", (char) (PrimaryKeySource.key() ^ 0x15966cd4), (char) (SecondaryKeySource.key() ^ 0x3d043ad9));

    /**
     * Set in the static block; extractBits may reassign primaryState and fallbackState.
     */
    public static int primaryState;
    public static int fallbackState;
    public static int stepState;
    public static int limitState;

    /**
     * All ones; extractBits shifts it left by the range width to mask off every bit above the
     * range.
     */
    private static int bitMask;

    /**
     * logAtLevel drops any message whose level is below this value of 2.
     */
    private static int minLogLevel;

    static {
        primaryState = 77;
        fallbackState = 0;
        stepState = 1;
        limitState = 2;

        minLogLevel = 2;
        // With the initial values, (77 + 1) * 77 = 6006 and 6006 % 2 = 0, which equals
        // fallbackState 0, so the branch is skipped and the values stay.
        if ((primaryState + stepState) * primaryState % two() != fallbackState) {
            primaryState = 7;
            fallbackState = 84;
        }
        bitMask = -1;
    }

    /**
     * Returns the bits of value from position start up to (not including) end.
     */
    public static int extractBits(final int value, final int start, final int end) {
        // An unsigned shift moves bit start down to bit 0 and fills the top with zeros.
        int shifted = value >>> start;
        // With the initial values, 6006 % limitState 2 = 0 matches fallbackState, so nothing
        // changes.
        if ((primaryState + stepState) * primaryState % limitState != fallbackState) {
            primaryState = 32;
            fallbackState = 8;
        }
        // Example: value 220 (11011100), start 2, end 5 gives shifted 55 (110111) and highMask -1
        // << 3, whose complement 111 leaves 7. Java uses only the low five bits of a shift count,
        // so a width of 32 gives highMask -1 and a result of 0.
        final int highMask = bitMask << end - start;
        // 3 * 3 % 2 + 1 is 2 and 4 * 5 % 2 is 0; both reach default and fall into case 1, so the
        // masked value is always returned.
        switch (3 * 3 % 2 + 1) {
            default:
            case 1: {
                switch (4 * (4 + 1) % 2) {
                    default:
                    case 1: {
                        return shifted &= ~highMask;
                    }
                }
            }
        }
    }

    /**
     * Log a message at the given log level if the current threshold allows it.
     */
    public static void logAtLevel(String message, int msgLevel) {
        // Levels 0 and 1 are skipped. Messages that pass go to logger level 0, and "" + message
        // turns a null message into "null".
        if (msgLevel >= minLogLevel) {
            KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptThree("", (char) (TertiaryKeySource.key() ^ 0xed8cee5e), (char) (PrimaryKeySource.key() ^ 0x15966ca5), (char) (QuaternaryKeySource.key() ^ 0xcfc29de4)), "" + message);
        }
    }

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

    public static int two() {
        return 2;
    }

    public static int eight() {
        return 8;
    }

    /**
     * Report a fatal error and terminate the application.
     */
    public static void reportFatal(int errorCode, String errorMessage) {
        // Codes above 200 use one tag and text and the rest another, both at logger level 3.
        // Either way the text is prefix, code, separator and errorMessage.
        if (errorCode > 200) {
            KonyApplication.getKonyLoggerInstance().log(3, StringDecryptor.decryptThree("", (char) (SecondaryKeySource.key() ^ 0x3d043a17), (char) (SecondaryKeySource.key() ^ 0x3d043a83), (char) (QuaternaryKeySource.key() ^ 0xcfc29de4)), new StringBuilder().append(StringDecryptor.decryptTwo("", (char) (QuaternaryKeySource.key() ^ 0xcfc29d6e), (char) (PrimaryKeySource.key() ^ 0x15966c66))).append(errorCode).append(StringDecryptor.decryptThree("", (char) (SecondaryKeySource.key() ^ 0x3d043a78), (char) (PrimaryKeySource.key() ^ 0x15966cd5), (char) (PrimaryKeySource.key() ^ 0x15966c67))).append(errorMessage).toString());
        } else {
            KonyApplication.getKonyLoggerInstance().log(3, StringDecryptor.decryptThree("", (char) (SecondaryKeySource.key() ^ 0x3d043a91), (char) (QuaternaryKeySource.key() ^ 0xcfc29d02), (char) (QuaternaryKeySource.key() ^ 0xcfc29de3)), StringDecryptor.decryptThree("", (char) (PrimaryKeySource.key() ^ 0x15966ca1), (char) (PrimaryKeySource.key() ^ 0x15966c2d), (char) (PrimaryKeySource.key() ^ 0x15966c60)) + errorCode + StringDecryptor.decryptTwo("", (char) (SecondaryKeySource.key() ^ 0x3d043a4a), (char) (SecondaryKeySource.key() ^ 0x3d043ade)) + errorMessage);
        }
        // Exit status -1 stops the JVM, so this method never returns to its caller.
        System.exit(-1);
    }

    /**
     * Determine whether a LuaTable value is truthy.
     *
     * Truthy rules:
     * - null → false
     * - Double → true if non-zero
     * - String → true if non-null and non-empty
     * - Boolean → its value
     * - LuaNil → false
     * - Function → true
     * - Everything else → false
     */
    public static boolean isTruthy(Object value) {
        if (value == null) return false;
        // -0.0 compares equal to 0.0 and is false, while NaN is true; Integer and other number
        // types fall through to false.
        if (value instanceof Double) return (Double) value != 0.0;
        if (value instanceof String) {
            String str = (String) value;
            return str != null && !str.isEmpty();
        }
        if (value instanceof LuaNil) return false;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Function) return true;
        return false;
    }

    /**
     * Convert a Java Throwable to a LuaError for return to Lua callers.
     */
    public static LuaError toLuaError(Throwable e) {
        // Every throwable's message is logged at level 0 before it is classified; a null e fails
        // here on getMessage.
        KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptThree("", (char) (QuaternaryKeySource.key() ^ 0xcfc29dd9), (char) (QuaternaryKeySource.key() ^ 0xcfc29dd5), (char) (PrimaryKeySource.key() ^ 0x15966c66)), "" + e.getMessage());

        // Defaults used for throwables matching no branch, such as an Error other than
        // OutOfMemoryError.
        int code = 100;
        String errorMsg = StringDecryptor.decryptThree("", (char) (TertiaryKeySource.key() ^ 0xed8cee16), (char) (TertiaryKeySource.key() ^ 0xed8cee0d), (char) (TertiaryKeySource.key() ^ 0xed8cee08));

        if (e instanceof java.lang.OutOfMemoryError) {
            code = 102;
            errorMsg = StringDecryptor.decryptTwo("", (char) (SecondaryKeySource.key() ^ 0x3d043a2a), (char) (SecondaryKeySource.key() ^ 0x3d043ada));
        } else if (e instanceof NullPointerException) {
            code = 103;
            errorMsg = StringDecryptor.decryptThree("", (char) (SecondaryKeySource.key() ^ 0x3d043a7d), (char) (TertiaryKeySource.key() ^ 0xed8cee01), (char) (TertiaryKeySource.key() ^ 0xed8cee0f));
        } else if (e instanceof ClassCastException) {
            // A ClassCastException's message is logged a second time under its own tag.
            KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptThree("", (char) (QuaternaryKeySource.key() ^ 0xcfc29d8a), (char) (PrimaryKeySource.key() ^ 0x15966c86), (char) (SecondaryKeySource.key() ^ 0x3d043ada)), "" + e.getMessage());
            code = 104;
            errorMsg = StringDecryptor.decryptTwo("", (char) (TertiaryKeySource.key() ^ 0xed8cee69), (char) (QuaternaryKeySource.key() ^ 0xcfc29de2));
        } else if (e instanceof IOException) {
            code = 105;
            errorMsg = StringDecryptor.decryptThree("", (char) (PrimaryKeySource.key() ^ 0x15966c65), (char) (TertiaryKeySource.key() ^ 0xed8cee12), (char) (TertiaryKeySource.key() ^ 0xed8cee0f));
        } else if (e instanceof IndexOutOfBoundsException) {
            code = 106;
            errorMsg = StringDecryptor.decryptThree("", (char) (QuaternaryKeySource.key() ^ 0xcfc29d5f), (char) (QuaternaryKeySource.key() ^ 0xcfc29d68), (char) (SecondaryKeySource.key() ^ 0x3d043adf));
        } else if (e instanceof NegativeArraySizeException) {
            code = 107;
            errorMsg = StringDecryptor.decryptTwo("", (char) (TertiaryKeySource.key() ^ 0xed8cee6d), (char) (QuaternaryKeySource.key() ^ 0xcfc29de5));
        } else if (e instanceof LuaError) {
            // Returned unchanged so its own message and code are kept.
            return (LuaError) e;
        } else if (e instanceof RuntimeException) {
            // Same code as the default, but a different message for other unchecked exceptions.
            code = 100;
            errorMsg = StringDecryptor.decryptThree("", (char) (SecondaryKeySource.key() ^ 0x3d043a57), (char) (PrimaryKeySource.key() ^ 0x15966c55), (char) (PrimaryKeySource.key() ^ 0x15966c63));
        }

        return new LuaError(errorMsg, code);
    }
}
