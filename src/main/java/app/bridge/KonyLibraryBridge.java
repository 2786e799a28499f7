/*
 * Exposes a fixed set of named native methods to the script runtime and routes each call to
 * EventDispatcher. getMethods publishes the table of names, createInstance wraps constructor
 * arguments in a MetricsBridge bound to the script-side object handle, and execute matches an
 * incoming name, checks argument count and types, then forwards the whole params array with a
 * message constant. Check failures surface as LuaError with code 100 for too few arguments and 101
 * for a wrong type or value, while a failed instance creation uses 103. All method names and error
 * texts are built by StringDecoder.decode from values taken from the key providers, both at class
 * load and during execute.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

/**
 * Holds no per-call state of its own, so every result depends only on the arguments, the static
 * fields and what EventDispatcher and MetricsBridge do with them.
 */
public class KonyLibraryBridge extends JSLibrary {

    /**
     * Each encodedKey field is decoded once, when the class is initialised, from XOR-combined
     * provider values; static initialisers run in textual order, so these provider calls happen in
     * the order written here and before any call made from execute.
     */
    private static final String encodedKeyOne = StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c45), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d7c),
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de2));

    private static final String encodedKeyTwo = StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c9f), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee20),
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de6));

    private static final String encodedKeyThree = StringDecoder.decode("",
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dd7), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65));

    private static final String encodedKeyFour = StringDecoder.decode("",
            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a9f), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c64));

    private static final String encodedKeyFive = StringDecoder.decode("",
            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a6f), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0f),
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0));

    private static final String encodedKeySix = StringDecoder.decode("",
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceea9), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043aa9),
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee08));

    private static final String encodedKeySeven = StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c9b), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad5),
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0));

    private static final String encodedKeyEight = StringDecoder.decode("",
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee9c), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dc8),
            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adc));

    private static final String encodedKeyNine = StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c17), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de5));

    private static final String encodedKeyTen = StringDecoder.decode("",
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d59), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ade));

    private static final String encodedKeyEleven = StringDecoder.decode("",
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee2d), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee40),
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c60));

    private static final String encodedKeyTwelve = StringDecoder.decode("",
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee16), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee06));

    private static final String encodedKeyThirteen = StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966ccc), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adc));

    private static final String encodedKeyFourteen = StringDecoder.decode("",
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceea3), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ade));

    private static final String encodedKeyFifteen = StringDecoder.decode("",
            (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a5c), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d9b),
            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0e));

    /**
     * Fourteen decoded names, one per call branch in execute; a name listed here but not matched
     * by any branch there would make execute return null without doing anything.
     */
    public static final String methodNames[] = { StringDecoder.decode("",
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c0c), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29da5),
            (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c66)), StringDecoder.decode("",
                    (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cef), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c69)),
            StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ae1),
                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29daa), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c62)),
            StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966ca4),
                    (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c61)), StringDecoder.decode("",
                            (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceeee), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65)),
            StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d89),
                    (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adb)), StringDecoder.decode("",
                            (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceee0), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de6)),
            StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c5a),
                    (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee7d), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c63)),
            StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cb1),
                    (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adc)), StringDecoder.decode("",
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d69), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1)),
            StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c5e),
                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de3)), StringDecoder.decode("",
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29ddf), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d63),
                            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0c)), StringDecoder.decode("",
                                    (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a09), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ae5),
                                    (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c61)), StringDecoder.decode("",
                                            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee29), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0a)) };

    /**
     * Returns the shared static array itself rather than a copy, so every caller sees the same
     * fourteen entries.
     */
    @Override
    public String[] getMethods() {
        return methodNames;
    }

    /**
     * Builds the native object that backs a script-side instance; params are passed straight to
     * the MetricsBridge constructor, and jsObject is the runtime's handle for the matching script
     * object.
     */
    @Override
    public Object createInstance(Object[] params, long jsObject) {
        // Declared outside the try so the same reference can be returned after the block; it is
        // never returned as null, because any failure leaves by the throw below.
        KonyJSObject jsEventObject = null;
        try {
            jsEventObject = new MetricsBridge(params);
            // Binding the handle is inside the try as well, so a failure here is logged and
            // converted exactly like a constructor failure.
            jsEventObject.setJSObject(jsObject);
        } catch (Exception e) {

            // Logs at level 0 with a decoded tag and a decoded prefix joined to the exception
            // message; when getMessage returns null, string concatenation appends the text "null".
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("",
                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d4f), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ada)),
                    StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee02),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dea)) + e.getMessage());

            // Rethrows as a script-visible LuaError with code 103 so the runtime reports the
            // failure instead of receiving a half-built object; the original exception's message
            // is carried over, but its type and stack are not.
            throw new LuaError(103,
                    StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a76),
                            (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee08)),
                    e.getMessage());
        }
        // Only reached when both construction and binding succeeded.
        return jsEventObject;
    }

    /**
     * Dispatches a named call: branches are tested top to bottom, the first match does its checks
     * and dispatch, and its result array is returned. A null method name fails at intern with
     * NullPointerException, and a name that matches no branch returns null with no error.
     */
    @Override
    public Object[] execute(String method, Object[] params) {
        // Stays null for every branch except the two handle getters, which wrap the dispatcher's
        // return value in a one-element array.
        Object[] dispatchedValue = null;
        // Once set, the && in each later condition short-circuits, so later branches neither
        // decode their names nor run.
        boolean stringMatchFound = false;
        // interned so the method name can be compared by identity
        method = method.intern();
        // The == test holds only when decode returns the same canonical instance as the interned
        // argument; a separate String with equal characters would not match.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee5e),
                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0e))) {
            // No count or type checks: the params array is forwarded as given, even when it holds
            // only the instance.
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_APPLY_SESSION_ID, params);
            stringMatchFound = true;
        }
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee08),
                (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceebc), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adb))) {
            // params[0] is the instance slot, so at least one real argument must follow it; length
            // 1 throws code 100.
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a7f),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ade)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dc3),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceebb), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0f)));
            // The second slot must already be a Java String; a number or table from the script is
            // rejected with code 101 instead of being converted.
            if (!(params[1] instanceof String))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cf9),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0f)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d39),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0a)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_APPLY_USER_ID, params);
            stringMatchFound = true;
        }
        // Branch with the strictest checks: a String mode in slot 1 and up to two optional numbers
        // after it.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a5c),
                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee6c), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c66))) {
            // Checked before any index access, so params[1] below can never be out of range.
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a02),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c68)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0d),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d04), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043add)));
            if (!(params[1] instanceof String))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d57),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de5)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee63),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c95), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de7)));
            // Accepts slot 1 only if it equals, ignoring case, one of two decoded words; any other
            // text, even a valid String, throws code 101.
            if (!((String) params[1]).equalsIgnoreCase(StringDecoder.decode("",
                    (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceebc), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dea)))
                    && !((String) params[1]).equalsIgnoreCase(
                    StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c63),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29deb))))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d4a),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a77), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0f)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad9)));
            // Slot 2 is optional: with length 2 the check is skipped, but if present it must be a
            // Double. Example: {inst, mode, 5.0} passes; {inst, mode, "5"} throws 101.
            if (params.length > 2 && !(params[2] instanceof Double))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceeac),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c40), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adb)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee3b),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c20), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de2)));
            // Slot 3 follows the same rule independently, so {inst, mode, 5.0, 10.0} passes while
            // {inst, mode, 5.0, "x"} throws 101.
            if (params.length > 3 && !(params[3] instanceof Double))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d09),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad4)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d75),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a1c), (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ada)));
            // Extra arguments beyond slot 3 are neither checked nor removed; the dispatcher
            // receives them as-is.
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_APPLY_EVENT_CONFIG, params);
            stringMatchFound = true;
        }
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceead),
                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c60))) {
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0c)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee3b),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d3c), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de2)));
            // The nil test comes first so the type lookup is skipped for a script nil; otherwise
            // slot 1 is turned to text and checked against the instance in slot 0. A slot 0 that
            // is not a MetricsBridge throws ClassCastException, and a Java null in slot 1 passes
            // the nil test and then throws NullPointerException at toString.
            if (params[1] == LuaNil.nil
                    || !((MetricsBridge) params[0]).isKnownEventType(params[1].toString()))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a1e),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ae9), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0d)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceeb2),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dea)));
            // Reached only for a type the instance reports as known, so the dispatcher gets an
            // already-validated event type in slot 1.
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_METRICS_EVENT, params);
            stringMatchFound = true;
        }
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043aa3),
                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cb5), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0a))) {
            // Same shape as the user-id branch: at least two slots, with a String in the second.
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceef3),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee31), (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c64)),
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c3f),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1)));
            // A script nil is not a String here, so nil cannot be used to reset this value through
            // this branch.
            if (!(params[1] instanceof String))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a91),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0d)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dae),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0d)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_APPLY_FLOW_TAG, params);
            stringMatchFound = true;
        }

        // Forwards without checks; any arguments after the instance slot pass through unchanged.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad6),
                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65))) {
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_CLEAR_FLOW_TAG, params);
            stringMatchFound = true;
        }

        // One of the two branches that returns data: the dispatcher's result is wrapped so the
        // script receives one return value.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c14),
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d74), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1))) {
            // If dispatchRequest returns null, the caller still gets an array of length one
            // holding null.
            dispatchedValue = new Object[] { EventDispatcher.dispatchRequest(EventDispatcher.MSG_GET_USER_HANDLE, params) };
            stringMatchFound = true;
        }

        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a2b),
                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65))) {
            // Needs the instance plus four more slots, but checks none of their types, so type
            // handling of those values rests with the dispatcher.
            if (params.length < 5)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee8f),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a98),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0)),
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a52),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d47),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c60)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_ERROR, params);
            stringMatchFound = true;
        }
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee9c),
                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad4))) {
            // Same rule as the previous branch: only a count of at least five is enforced; {inst,
            // a, b, c} throws code 100.
            if (params.length < 5)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a1d),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d2a),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee0f)),
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c24),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee08)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_HANDLED_EXCEPTION, params);
            stringMatchFound = true;
        }

        // Registration branch: slot 1 may be either absent-valued or a table.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d25),
                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c3a), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de4))) {
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cff),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ada)),
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a5f),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ada)));
            // Accepts LuaNil.nil or a LuaTable and rejects anything else with code 101; nil is let
            // through explicitly, so the dispatcher must handle both forms.
            if (params[1] != LuaNil.nil && !(params[1] instanceof LuaTable))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d38),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ab7),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043adc)),
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceed9),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ada)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_REGISTER_OBJECT, params);
            stringMatchFound = true;
        }

        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c6d),
                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee23), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de6))) {
            // Mirrors the user-handle branch: the dispatcher result comes back as a one-element
            // array.
            dispatchedValue = new Object[] { EventDispatcher.dispatchRequest(EventDispatcher.MSG_GET_SESSION_HANDLE, params) };
            stringMatchFound = true;
        }

        // Forwards with no checks; params is passed even though it may hold only the instance.
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c98),
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de5))) {
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_FLUSH_EVENTS, params);
            stringMatchFound = true;
        }

        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dfe),
                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ade))) {
            // Needs a name and a table, so three slots in all; {inst, name} throws code 100.
            if (params.length < 3)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceef2),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043add)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d42),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043aa0),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de2)));
            // Both types are tested in one condition, so a wrong slot 1 and a wrong slot 2 give
            // the same code 101 error and the caller cannot tell which was wrong.
            if (!(params[1] instanceof String) || !(params[2] instanceof LuaTable))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderFour.nextKey() ^ 0xed8ceed1),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee33), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de7)),
                        StringDecoder.decode("", (char) (CharKeyProviderOne.nextKey() ^ 0x3d043a96),
                                (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee07)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_METRICS, params);
            stringMatchFound = true;
        }
        if (!stringMatchFound && method == StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c71),
                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad8))) {
            // Last branch: a single numeric argument after the instance.
            if (params.length < 2)
                throw new LuaError(100,
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c1d),
                                (char) (CharKeyProviderOne.nextKey() ^ 0x3d043ad8)),
                        StringDecoder.decode("", (char) (CharKeyProviderTwo.nextKey() ^ 0x15966cd8),
                                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d83), (char) (CharKeyProviderFour.nextKey() ^ 0xed8cee09)));
            // Script numbers arrive as Double, so an Integer or a String in slot 1 is rejected
            // with code 101 rather than converted.
            if (!(params[1] instanceof Double))
                throw new LuaError(101,
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dcc),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c62)),
                        StringDecoder.decode("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d60),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0x15966c65)));
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_CONFIGURE_BATCH, params);
            stringMatchFound = true;
        }

        // null for unmatched names and for every branch except the two handle getters.
        return dispatchedValue;
    }

}
