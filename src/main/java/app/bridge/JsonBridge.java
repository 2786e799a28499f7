/*
 * Reads JSON text from storage into org.json objects and answers lookups from Lua code against a
 * shared parsed object. parseJson and readCachedJson each build a path, read its text through
 * ArrayPathHelper.readText and parse it, returning null when nothing is read or an exception
 * occurs. fetchJsonValues walks a list of Lua tables, reads string keys from each, follows them
 * through the static cache field, and converts each object it finds with JsonConverter. Nothing
 * here assigns cache, so a caller must set it before fetchJsonValues runs. The public phase fields
 * are shared mutable state that the methods touch but never feed into a returned value.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Loads JSON payloads and converts JSON entries into Lua tables.
 */
public class JsonBridge {

    /**
     * Computed once in the static initializer from KeyConstantsC.keyConstant() through
     * StringDecryptor.decodeA; being final, it cannot be reassigned afterwards.
     */
    private static final String decodedConstant;
    /**
     * These four fields are public and mutable, so any class can change them and alter how the
     * gates below behave. With these initial values phaseA*(phaseA+stepSize) multiplies two
     * consecutive integers, which is always even, so the remainder modulo 2 is 0.
     */
    public static int phaseA = 2;
    public static int phaseB = 0;
    public static int modulus = 2;
    public static int stepSize = 1;

    /** JSON source used by {@link #fetchJsonValues(LuaTable)}. */
    public static JSONObject cache = null;

    static {
        // Both characters passed to decodeA come from keyConstant() XORed with different masks;
        // the first is kept in noiseValue.
        int noiseValue = (KeyConstantsC.keyConstant()) ^ 0xcfc29d0f;
        // With the initial values, 2 * (2 + 1) = 6 and 6 % 2 = 0, which equals phaseB, so the
        // reassignment below is skipped at class load.
        int gateValue = (phaseA * (phaseA + stepSize)) % modulus;
        if (gateValue != phaseB) {
            phaseA = constantFortyEight();
            phaseB = 13;
        }
        // Runs after the gate whichever branch was taken, giving the final field its single
        // required assignment.
        decodedConstant = StringDecryptor.decodeA("", (char) (noiseValue), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de7));
    }

    /**
     * Returns a fixed 1, used in the gate inside parseJson's catch block where the other gates use
     * stepSize.
     */
    public static int constantOne() {
        return 1;
    }

    /**
     * Resolves the JSON content for the given name and parses it into a {@link JSONObject}.
     *
     * @param basePath
     *            The base name used to resolve the JSON content.
     * @return The parsed {@link JSONObject}, or {@code null} if input is {@code null}, nothing was resolved or parsing fails.
     */
    public static JSONObject parseJson(String basePath) {
        // Entry log at level 0; the tag and message are both produced at run time by
        // StringDecryptor from generator values, so their text isn't visible here.
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee3e), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad5)),
                StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c68), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d29), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de1)));

        // Returning early matters because Java string concatenation would otherwise turn a null
        // basePath into the literal text "null" at the start of the path.
        if (basePath == null) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeA("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c2b), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de0)),
                    StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceea4), (char) ((RandomGenerator.nextInt()) ^ 0xed8ceef5), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ade)));
            return null;
        }

        JSONObject json = null;
        // The path is basePath, then the separator from ArrayPathHelper.pathSeparator(), then a
        // fixed file name produced at run time.
        String jsonPath = basePath + ArrayPathHelper.pathSeparator() + StringDecryptor.decodeA("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d35), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c));
        try {
            // If readText returns null, json stays null and the method returns null without any
            // exception or failure log.
            String jsonText = ArrayPathHelper.readText(jsonPath);
            if (jsonText != null) {
                // Malformed text makes the JSONObject constructor throw JSONException, which is
                // caught below, so the method returns null instead of propagating the error.
                json = new JSONObject(jsonText);
            }
        } catch (Exception e) {
            // Two level-2 entries are written on failure: a fixed message, then the exception's
            // own message, which may itself be null.
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeB("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043af0), (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d72), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada)),
                    StringDecryptor.decodeA("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d52), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)));
            // Opaque state update; does not affect the result.
            if ((phaseA + constantOne()) * phaseA % modulus != phaseB) {
                phaseA = 29;
                phaseB = 67;
            }
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeA("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a4d), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)),
                    e.getMessage());
        }

        // This exit log runs on every path past the null check, whether parsing succeeded or not.
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a64), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adb)),
                StringDecryptor.decodeA("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29dfb), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad5)));
        // Holds either the parsed object or null; a caller cannot tell a missing file from a parse
        // failure except through the log.
        return json;
    }

    /**
     * Loads and parses the JSON content located from {@link NativeBridge#dataDirectory}.
     *
     * @return The parsed {@link JSONObject}, or {@code null} if nothing was found or parsing fails.
     */
    public static JSONObject readCachedJson() {
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeB("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d65), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d0a), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c61)),
                StringDecryptor.decodeB("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a9e), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d47), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adb)));
        JSONObject json = null;
        // Opaque state update; does not affect the result.
        if (phaseA * (phaseA + stepSize) % modulus != 0) {
            phaseA = constantFortyEight();
            phaseB = constantFortyEight();
        }
        try {
            // Unlike parseJson, no separator is inserted: the suffix is appended directly to
            // NativeBridge.dataDirectory, so any separator must already be part of one of them.
            String jsonText =
                    ArrayPathHelper.readText(NativeBridge.dataDirectory + StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c6b), (char) ((RandomGenerator.nextInt()) ^ 0xed8ceee3), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de7)));

            if (jsonText != null) {
                json = new JSONObject(jsonText);
            }
        } catch (Exception e) {
            // Reading and parsing failures are logged twice, as in parseJson, and control then
            // falls through to return null.
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a6d), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de3)),
                    StringDecryptor.decodeA("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966cfe), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee07)));
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeA("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c84), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad4)),
                    e.getMessage());
        }

        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966cc4), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a4f), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de7)),
                StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a7c), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c60)));
        // The result is not stored into cache; for fetchJsonValues to see it, a caller must assign
        // cache itself.
        return json;
    }

    /**
     * Returns a fixed 48, used as a replacement value for the phase fields.
     */
    public static int constantFortyEight() {
        return 48;
    }

    /**
     * Looks up each entry of the given table in {@link #cache} and collects the converted results.
     *
     * @param entries
     *            A list of tables holding the lookup keys.
     * @return An array containing a single {@link LuaTable} with one converted entry, or {@code null}, per input entry.
     * @throws LuaError
     *             If the table is {@code null}, an entry lacks valid keys, or the lookup fails.
     */
    public static Object[] fetchJsonValues(LuaTable entries) {
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043afd), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee08)),
                StringDecryptor.decodeB("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a08), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966cbd), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c64)));
        // A null argument logs and throws LuaError with code 203 before any result table is
        // created.
        if (entries == null) {
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringDecryptor.decodeA("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d82), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ada)),
                    StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceed0), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad8)));
            throw new LuaError(203,
                    StringDecryptor.decodeB("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29dda), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a0c), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee0e)),
                    StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966cc9), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29da3), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c64)));
        }

        // Each input entry makes exactly one add call here, in input order, so missing lookups
        // still occupy a slot.
        LuaTable result = new LuaTable();

        try {
            // Only the list part of entries is walked. Each element must be a LuaTable; anything
            // else raises ClassCastException, which the catch below turns into a LuaError.
            for (Object objInput : entries.list) {
                LuaTable tableInput = (LuaTable) objInput;
                // The request keys of each entry are read from the hash part of its table.
                Hashtable<?, ?> map = tableInput.map;

                // Opaque state update; does not affect the result.
                if (phaseA * (phaseA + stepSize) % modulus != 0) {
                    phaseA = 62;
                    phaseB = constantFortyEight();
                }

                // The outer key is required: a missing or non-String value logs and throws
                // LuaError 203.
                Object outerKeyInput = map.get(StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee2f), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adf)));
                if (!(outerKeyInput instanceof String)) {
                    KonyApplication.getKonyLoggerInstance().log(2,
                            StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee9b), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee0b)),
                            StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee88), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad9)));
                    throw new LuaError(203,
                            StringDecryptor.decodeB("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29da6), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d38), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de4)),
                            StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee6e), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ab4), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee0e)));
                }
                String outerKey = (String) outerKeyInput;

                // The inner key is also required, but its type check comes after the String branch
                // below; a missing or non-String value reaches the else branch and throws.
                Object innerKeyInput = map.get(StringDecryptor.decodeA("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d5c), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043adb)));

                if (innerKeyInput instanceof String) {
                    // Precondition: cache must already hold a parsed object. A null cache raises
                    // NullPointerException here, which the catch below reports as LuaError 203
                    // with that exception's message.
                    if (cache.has(outerKey)) {
                        // getJSONObject throws JSONException if the value under outerKey is not an
                        // object, which ends the whole call with a LuaError rather than adding
                        // null.
                        JSONObject outerObject = cache.getJSONObject(outerKey);
                        String sectionKey;
                        // When the entry table has a value under the checked key, the section name
                        // is read from the table and cast to String, so a non-String value aborts
                        // via ClassCastException. Otherwise a fixed default name produced at run
                        // time is used.
                        if (map.get(StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966cd1), (char) ((RandomGenerator.nextInt()) ^ 0xed8ceee2), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ade))) != null) {
                            sectionKey = (String) map.get(StringDecryptor.decodeA("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c78), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee0b)));
                        } else {
                            sectionKey = StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceeb0), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a69), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c60));
                        }

                        // Example: with cache {"A": {"S": {"k": {...}}}}, an entry naming outer
                        // key A, section S and inner key k adds the converted object. The same
                        // entry with section T or inner key x adds null instead.
                        if (outerObject.has(sectionKey)) {
                            JSONObject sectionObject = outerObject.getJSONObject(sectionKey);

                            String innerKey = (String) innerKeyInput;
                            if (sectionObject.has(innerKey)) {
                                // JsonConverter.convert receives the inner object and the argument
                                // 1; the value under innerKey must itself be an object, or
                                // getJSONObject throws and the whole call fails.
                                result.add(JsonConverter.convert(sectionObject.getJSONObject(innerKey), 1));
                            } else {
                                result.add(null);
                            }
                        } else {
                            result.add(null);
                        }
                    } else {
                        // Each missing level adds null rather than failing, so absent data yields
                        // null slots while malformed requests throw.
                        result.add(null);
                    }
                } else {
                    // Opaque state update; does not affect the result.
                    if (phaseA * (phaseA + stepSize) % modulus != 0) {
                        phaseA = 20;
                        phaseB = 69;
                    }
                    // Reached for a missing or non-String inner key; it logs and throws LuaError
                    // 203.
                    KonyApplication.getKonyLoggerInstance().log(2,
                            StringDecryptor.decodeB("", (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c76), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d53), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee09)),
                            StringDecryptor.decodeB("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad9), (char) ((RandomGenerator.nextInt()) ^ 0xed8cee8b), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de6)));
                    throw new LuaError(203,
                            StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ab3), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad9)),
                            StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8cee57), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29d84), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c64)));
                }
            }
        } catch (Exception e) {
            // An exception raised in the loop is logged with its message appended and rethrown as
            // LuaError 203 carrying that message. Anything already added to result is discarded.
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043afd), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de1)),
                    StringDecryptor.decodeA("", (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043a26), (char) ((XorShift1024Generator.nextInt()) ^ 0x3d043ad4)) + e.getMessage());
            throw new LuaError(203,
                    StringDecryptor.decodeB("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceea0), (char) ((RandomGenerator.nextInt()) ^ 0xed8ceee5), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de2)),
                    e.getMessage());
        }

        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecryptor.decodeA("", (char) ((RandomGenerator.nextInt()) ^ 0xed8ceedf), (char) ((XorShiftGenerator.nextInt()) ^ 0x15966c68)),
                StringDecryptor.decodeA("", (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29dd7), (char) ((KeyConstantsC.keyConstant()) ^ 0xcfc29de7)));
        // The single result table is handed back wrapped in a one-element Object array.
        return new Object[] { result };
    }
}
