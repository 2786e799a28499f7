/*
 * Exposes a native key-value store to the script runtime. The runtime calls execute with a method
 * name and an argument array. execute first calls a static no-argument method found by reflection,
 * then hands off to one of three private handlers: store a table under a key, fetch a key's value,
 * or test whether a key exists. Each handler checks its arguments, builds a new BridgeStore over
 * the held Context, and wraps its result in a one-element Object array. Bad arguments and unknown
 * names raise LuaError with codes 701 to 708, and every throwable on the path leaves unchecked
 * through rethrow.
 */
package app.bridge;

import android.content.Context;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LuaBridgeLibrary extends JSLibrary
{
    /**
     * Passed to every BridgeStore the handlers create. The constructor sets it, but it is public
     * and can be replaced later, which affects all following calls.
     */
    public Context context;
    private static final String separatorPrefix = StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cf6), (char) (XorShiftGenerator.nextInt() ^ 0x15966c8e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65));
    /**
     * Public constants like this one and the two below are computed once, when the class is
     * initialised, and not on each call.
     */
    public static final String separatorTag = StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8cee71), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9));
    public static final String keyPrefix = StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c37), (char) (XorShift1024Generator.nextInt() ^ 0x3d043af5), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de5));
    public static final String keySuffix = StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceee2), (char) (KeyConstantsC.keyValue() ^ 0xcfc29dd0), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62));

    /**
     * Only stores the context. No store is opened here, because each handler creates its own
     * BridgeStore.
     */
    public LuaBridgeLibrary(Context context)
    {
        this.context = context;
    }

    @Override
    public String getNameSpace()
    {
        // The namespace string is decoded again on every call instead of being cached in a field.
        return StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cba), (char) (XorShiftGenerator.nextInt() ^ 0x15966c3d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63));
    }

    @Override
    public Object[] execute(String methodName, Object[] parameters)
    {
        // One try covers the reflective call and the dispatch, so any Throwable from either,
        // checked or not, reaches the single catch below.
        try
        {
            // Runs a static no-argument method looked up by reflection before dispatching.
            Method theMethod = Class.forName(StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a99), (char) (RandomGenerator.nextInt() ^ 0xed8cee09))).
                getMethod(StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee38), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a36), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));

            // An empty argument array matches the no-argument method found above.
            Object[] args = {};
            try
            {
                // The null receiver works because the method is looked up as static. A non-static
                // method would throw NullPointerException, which the outer catch rethrows.
                theMethod.invoke(null, args);
            }
            catch (InvocationTargetException e)
            {
                // This unwraps the reflection wrapper so the outer catch rethrows the method's own
                // exception rather than InvocationTargetException.
                throw e.getCause();
            }

            // Each branch below compares with ==, so a match depends on both strings being the
            // same instance. Interning supplies that on the caller's side. A null methodName
            // throws NullPointerException here.
            methodName = methodName.intern();

            Object[] retVal = null;
            // A match sends the whole parameter array to storeValue, which expects the value first
            // and the key second.
            if (methodName == StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cd4), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a95), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)))
            {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decrypt("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29de4), (char) (RandomGenerator.nextInt() ^ 0xed8cee9d), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)),
                        StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cd9), (char) (KeyConstantsC.keyValue() ^ 0xcfc29dcf), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
                retVal = storeValue(parameters);
            }
            else if (methodName == StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a15), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c)))
            {
                KonyApplication.getKonyLoggerInstance().log(1,
                        StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8ceedb), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)), StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8cee5f), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)));
                retVal = fetchValue(parameters);
            }
            else if (methodName == StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cea), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad5)))
            {
                KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee0f), (char) (RandomGenerator.nextInt() ^ 0xed8cee80), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f)), StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8cee77), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)));
                retVal = checkKeyExists(parameters);
            }
            else
            {
                // Any other name ends in LuaError code 708, so retVal is never returned as null
                // from this branch.
                throw new LuaError(StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c8f), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)), 708);
            }
            // This can be null when fetchValue takes its early-return path.
            return retVal;
        }
        catch (Throwable t)
        {
            // rethrow never returns normally. The throw keyword only lets the compiler see that
            // the method ends here.
            throw rethrow(t);
        }
    }

    /**
     * Needs at least one argument, and the first must be a String key. An empty array gives code
     * 705, and any other first argument gives code 706. A null parameters array throws
     * NullPointerException, which reaches execute's catch.
     */
    private Object[] checkKeyExists(Object[] parameters)
    {
        if (parameters.length < 1)
        {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c4e), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)), StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c1c), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de2)));
            throw new LuaError(StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a7c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)), 705);
        }

        // instanceof is false for a null element, so a null key falls through to the 706 error
        // rather than reaching the store.
        if (parameters[0] instanceof String)
        {
            BridgeStore store = new BridgeStore(context);
            KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab9), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c1f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a05), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de0)));
            // The result is the boxed boolean from hasKey. For example, a key that is present
            // yields a one-element array holding true.
            return new Object[]
                {
                    store.hasKey(parameters[0].toString())
                };
        }

        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWith("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29db1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)), StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aaa), (char) (RandomGenerator.nextInt() ^ 0xed8cee07)));
        throw new LuaError(StringDecryptor.decrypt("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d4f), (char) (KeyConstantsC.keyValue() ^ 0xcfc29df2), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)), 706);
    }

    /**
     * Same argument rules and error codes as checkKeyExists: 705 when nothing is passed, and 706
     * when the first argument is not a String.
     */
    private Object[] fetchValue(Object[] parameters)
    {
        if (parameters.length < 1)
        {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8ceebc), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c06), (char) (KeyConstantsC.keyValue() ^ 0xcfc29db1), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c)));
            throw new LuaError(StringDecryptor.decryptWith("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d76), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de1)), 705);
        }
        else if (parameters[0] instanceof String)
        {
            BridgeStore store = new BridgeStore(context);
            Object output = store.getValue(parameters[0].toString());
            // A null value together with a recorded store error returns a null array, not a
            // LuaError. Callers of execute see this as a null return.
            if ((output == null) && (store.lastError != null))
            {
                return null;
            }
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed4), (char) (KeyConstantsC.keyValue() ^ 0xcfc29d01), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aa6), (char) (RandomGenerator.nextInt() ^ 0xed8ceec6), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
            // A null value with no store error counts as a missing key and maps to LuaNil.nil. For
            // example, fetching an absent key with a clean store yields an array holding nil.
            return new Object[]
                {
                    (output != null) ? output : LuaNil.nil
                };
        }
        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c16), (char) (XorShiftGenerator.nextInt() ^ 0x15966cae), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)), StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a38), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)));
        throw new LuaError(StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c83), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)), 706);
    }

    /**
     * Arguments are checked in order. Fewer than two gives 701, a first argument that is not a
     * LuaTable gives 702, and a second that is not a String gives 703. Only after all three checks
     * pass is a store created.
     */
    private Object[] storeValue(Object[] parameters)
    {
        // This entry message uses level 0, while the other messages in this class use level 1,
        // apart from the level-3 message on a failed write.
        KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decryptWith("", (char) (RandomGenerator.nextInt() ^ 0xed8cee9e), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)), StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c50), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)));
        // Starts as true and turns false only when putValue reports failure. A failed write is
        // returned to the script, not thrown.
        boolean returnValue = true;
        if (parameters.length < 2)
        {
            KonyApplication.getKonyLoggerInstance().log(1,
               StringDecryptor.decrypt("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29de3), (char) (XorShiftGenerator.nextInt() ^ 0x15966c7c), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)), StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c74), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)));
            throw new LuaError(StringDecryptor.decryptWith("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d84), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad5)), 701);
        }
        else if (!(parameters[0] instanceof LuaTable))
        {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWith("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c6d), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de1)), StringDecryptor.decrypt("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c83), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae0), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)));
            throw new LuaError(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a8c), (char) (KeyConstantsC.keyValue() ^ 0xcfc29dbb), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)), 702);
        }
        else if (!(parameters[1] instanceof String))
        {
               KonyApplication.getKonyLoggerInstance().log(1,
                StringDecryptor.decryptWith("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a68), (char) (XorShiftGenerator.nextInt() ^ 0x15966c60)), StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8cee8c), (char) (XorShiftGenerator.nextInt() ^ 0x15966c2b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)));
            throw new LuaError(StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043af4), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac3), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)), 703);
        }

        BridgeStore store = new BridgeStore(context);
        // The key is the second argument and the value is the first. Swapping them would fail the
        // type checks above before reaching here.
        if (!store.putValue(parameters[1].toString(), parameters[0]))
        {
            // The store's lastError text is appended to the level-3 message, so the reason for the
            // failure reaches the log.
            KonyApplication.getKonyLoggerInstance().log(3, StringDecryptor.decrypt("", (char) (RandomGenerator.nextInt() ^ 0xed8ceecc), (char) (RandomGenerator.nextInt() ^ 0xed8cee92), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de0)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae8), (char) (KeyConstantsC.keyValue() ^ 0xcfc29d63), (char) (KeyConstantsC.keyValue() ^ 0xcfc29de1)) + store.lastError);
            returnValue = false;
        }
        KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWith("", (char) (KeyConstantsC.keyValue() ^ 0xcfc29d05), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)), StringDecryptor.decrypt("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a78), (char) (XorShiftGenerator.nextInt() ^ 0x15966cbe), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));
        // The boxed flag is returned whether the write succeeded or not. For example, a failed
        // putValue gives a one-element array holding false.
        return new Object[]
            {
                returnValue
            };
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged,
        // including checked exceptions. The RuntimeException return type exists only so callers
        // can write throw rethrow(t).
        throw (T) thrown;
    }
}
