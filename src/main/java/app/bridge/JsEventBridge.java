/*
 * Keeps, per event name, the JavaScript functions registered as listeners on an object that lives
 * in the JS VM. Listeners arrive either through addListener directly or through setTable, which
 * maps each recognised property name to an event name and forwards the assigned value. Only event
 * names matching a fixed set of decoded strings are accepted, and only values that are Function
 * instances are stored. The persistent reference taken in the constructor is held in jsObject
 * until dispose releases it.
 */
package app.bridge;

import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.Function;
import com.solvavo.vmintf.KonyJSVM;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * JS-backed object that keeps listener functions per event name.
 */
public class JsEventBridge extends KonyJSObject {

    /**
     * Lists are created lazily on first registration and kept even when emptied by removeListener;
     * Hashtable synchronizes each single get or put, though not the get-then-put sequence in
     * addListener.
     */
    private Hashtable<String, ArrayList<Function>> listeners = new Hashtable<String, ArrayList<Function>>();
    private static final String handlerKey = StringDecoder.decode("", (char)(0xcfc29dbd ^ KeyConstantsC.keyConstant()), (char)(0xed8ceee1 ^ RandomGenerator.nextInt()), (char)(0xed8cee09 ^ RandomGenerator.nextInt()));

    public JsEventBridge(long handle) {
        // Wraps the raw handle in a persistent reference so the JS object stays reachable until
        // dispose releases it.
        this.jsObject = KonyJSVM.createPersistent(handle);
    }

    /**
     * Asks the VM to construct a JS object from a decoded name with no arguments and casts the
     * result; if the VM returns some other type, the cast throws ClassCastException.
     */
    public static JsEventBridge create() {
        return (JsEventBridge) KonyJSVM.createJSObject(StringDecoder.decode("", (char)(0xed8cee00 ^ RandomGenerator.nextInt()), (char)(0x3d043a40 ^ XORSHIFT1024.nextInt()), (char)(0xcfc29de6 ^ KeyConstantsC.keyConstant())), new Object[0]);
    }

    /**
     * A null event throws NullPointerException when it is interned.
     */
    public void addListener(String event, Object callback) {
        // Values that are not Function instances, including null, are ignored without error.
        if (!(callback instanceof Function)) {
            return;
        }

        // Interned so the name can be compared by identity with the decoded event names.
        event = event.intern();

        Function fn = (Function) callback;
        // Comparison is by reference against the decoded names, following the interning above; any
        // other event name is dropped without error.
        if (event == StringDecoder.decodeShort("", (char)(0xcfc29df3 ^ KeyConstantsC.keyConstant()), (char)(0xed8cee0b ^ RandomGenerator.nextInt()))
                || event == StringDecoder.decode("", (char)(0x15966cfe ^ XorShiftIntConstants.nextInt()), (char)(0x3d043a8a ^ XORSHIFT1024.nextInt()), (char)(0xed8cee0e ^ RandomGenerator.nextInt()))
                || event == StringDecoder.decodeShort("", (char)(0xcfc29d76 ^ KeyConstantsC.keyConstant()), (char)(0x15966c66 ^ XorShiftIntConstants.nextInt()))
                || event == StringDecoder.decodeShort("", (char)(0x3d043a08 ^ XORSHIFT1024.nextInt()), (char)(0xed8cee0a ^ RandomGenerator.nextInt()))
                || event == StringDecoder.decode("", (char)(0xcfc29d12 ^ KeyConstantsC.keyConstant()), (char)(0xed8cee17 ^ RandomGenerator.nextInt()), (char)(0x3d043adb ^ XORSHIFT1024.nextInt()))
                || event == StringDecoder.decode("", (char)(0xed8ceebd ^ RandomGenerator.nextInt()), (char)(0xcfc29d53 ^ KeyConstantsC.keyConstant()), (char)(0x3d043adf ^ XORSHIFT1024.nextInt()))
                || event == StringDecoder.decodeShort("", (char)(0xed8ceefa ^ RandomGenerator.nextInt()), (char)(0xcfc29de3 ^ KeyConstantsC.keyConstant()))) {
            ArrayList<Function> eventListeners = listeners.get(event);
            if (eventListeners == null) {
                eventListeners = new ArrayList<Function>();
                listeners.put(event, eventListeners);
            }
            // Registering the same function twice appends it twice, so it appears twice in the
            // list returned by getListeners.
            eventListeners.add(fn);
        }
    }

    /**
     * ArrayList.remove drops only the first element equal to callback, so one call undoes one
     * registration; an unknown event or callback changes nothing, and an emptied list stays in the
     * map.
     */
    public void removeListener(String event, Object callback) {
        ArrayList<Function> list = listeners.get(event);
        if (list != null) {
            list.remove(callback);
        }
    }

    /**
     * Returns the stored list itself, not a copy, or null if nothing was ever registered for the
     * event; changes the caller makes to it affect later registrations and removals.
     */
    public ArrayList<Function> getListeners(String event) {
        return listeners.get(event);
    }

    /**
     * The value is stored on the JS side by super first, then the key is checked against eight
     * decoded property names; on the first match the value goes to addListener under a paired
     * event name and the remaining checks are skipped. A non-String key throws ClassCastException
     * after the value is already stored, and a value that addListener rejects leaves only the
     * stored property.
     */
    @Override
    public void setTable(Object key, Object value) {
        super.setTable(key, value);
        String name = ((String) key).intern();
        if (name == StringDecoder.decode("", (char)(0x15966c2f ^ XorShiftIntConstants.nextInt()), (char)(0x3d043a9c ^ XORSHIFT1024.nextInt()), (char)(0x3d043add ^ XORSHIFT1024.nextInt()))) {
            addListener(StringDecoder.decodeShort("", (char)(0xed8cee3a ^ RandomGenerator.nextInt()), (char)(0xed8cee0a ^ RandomGenerator.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decode("", (char)(0xcfc29d20 ^ KeyConstantsC.keyConstant()), (char)(0x15966cbd ^ XorShiftIntConstants.nextInt()), (char)(0xed8cee0f ^ RandomGenerator.nextInt()))) {
            addListener(StringDecoder.decodeShort("", (char)(0x3d043a11 ^ XORSHIFT1024.nextInt()), (char)(0x3d043adc ^ XORSHIFT1024.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decode("", (char)(0x3d043a36 ^ XORSHIFT1024.nextInt()), (char)(0x3d043a61 ^ XORSHIFT1024.nextInt()), (char)(0xcfc29de6 ^ KeyConstantsC.keyConstant()))) {
            addListener(StringDecoder.decode("", (char)(0x15966cc8 ^ XorShiftIntConstants.nextInt()), (char)(0x15966c10 ^ XorShiftIntConstants.nextInt()), (char)(0x3d043ad8 ^ XORSHIFT1024.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decodeShort("", (char)(0xed8ceeeb ^ RandomGenerator.nextInt()), (char)(0xcfc29de2 ^ KeyConstantsC.keyConstant()))) {
            addListener(StringDecoder.decodeShort("", (char)(0xcfc29d52 ^ KeyConstantsC.keyConstant()), (char)(0x3d043adc ^ XORSHIFT1024.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decodeShort("", (char)(0xcfc29d88 ^ KeyConstantsC.keyConstant()), (char)(0xed8cee08 ^ RandomGenerator.nextInt()))) {
            addListener(StringDecoder.decodeShort("", (char)(0x3d043a4d ^ XORSHIFT1024.nextInt()), (char)(0x15966c67 ^ XorShiftIntConstants.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decodeShort("", (char)(0x3d043a61 ^ XORSHIFT1024.nextInt()), (char)(0x3d043ad5 ^ XORSHIFT1024.nextInt()))) {
            addListener(StringDecoder.decode("", (char)(0x3d043a11 ^ XORSHIFT1024.nextInt()), (char)(0xcfc29dd4 ^ KeyConstantsC.keyConstant()), (char)(0x3d043ad9 ^ XORSHIFT1024.nextInt())), value);
            return;
        }

        if (name == StringDecoder.decodeShort("", (char)(0x15966c8b ^ XorShiftIntConstants.nextInt()), (char)(0xcfc29de2 ^ KeyConstantsC.keyConstant()))) {
            addListener(StringDecoder.decode("", (char)(0x15966c43 ^ XorShiftIntConstants.nextInt()), (char)(0x15966c0a ^ XorShiftIntConstants.nextInt()), (char)(0xcfc29de2 ^ KeyConstantsC.keyConstant())), value);
            return;
        }

        if (name == StringDecoder.decode("", (char)(0xcfc29dcd ^ KeyConstantsC.keyConstant()), (char)(0x15966c15 ^ XorShiftIntConstants.nextInt()), (char)(0x3d043adc ^ XORSHIFT1024.nextInt()))) {
            addListener(StringDecoder.decode("", (char)(0xcfc29dea ^ KeyConstantsC.keyConstant()), (char)(0x15966cd8 ^ XorShiftIntConstants.nextInt()), (char)(0xed8cee0d ^ RandomGenerator.nextInt())), value);
        }
    }

    /**
     * Zero marks a released or absent reference, so a second dispose call is a no-op; listener
     * lists are left in place.
     */
    public void dispose() {
        if (jsObject != 0) {
            KonyJSVM.disposePersistent(jsObject);
            jsObject = 0;
        }
    }

    /**
     * These helpers return fixed numbers and touch no instance state.
     */
    public static int fiftyFive() {
        return 55;
    }

    public static int one() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    public static int zero() {
        return 0;
    }

}
