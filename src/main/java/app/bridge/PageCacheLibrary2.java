/*
 * Exposes page-cache operations to a Lua-style scripting runtime by routing named calls to
 * PageCache instances. The runtime creates instances through createInstance, lists callable names
 * through getMethods, and sends each call through execute, which matches the name against decoded
 * strings and forwards the arguments to one of eight private handlers. Each handler treats args[0]
 * as the target PageCache and skips the call when it is Java null or LuaNil.nil. A static
 * initializer fills the name table and lookup fields once at class load, before any call can run.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.lang.reflect.InvocationTargetException;

/**
 * Every handler casts args[0] to PageCache, so scripts must pass an object made by createInstance
 * as the first argument or a ClassCastException follows.
 */
public class PageCacheLibrary2 extends JSLibrary {

    /**
     * Each lookup field is assigned exactly once in the static initializer from a decoded value.
     */
    public static final String lookupKey1;
    /**
     * Holds the eight callable names built in the static initializer; getMethods returns this same
     * array, not a copy.
     */
    public static final String[] methodNames;
    public static final String lookupKey2;
    public static final String lookupKey3;
    public static final String lookupKey4;
    public static final String lookupKey5;
    public static final String lookupKey6;
    public static final String lookupKey7;
    public static final String lookupKey8;
    public static final String lookupKey9;

    @Override
    public String getNameSpace() {
        // Returning null gives the library no namespace of its own.
        return null;
    }

    @Override
    public String[] getMethods() {
        return methodNames;
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        try {
            // Invokes a no-argument static method resolved by reflection before dispatching
            Class.forName(StringDecryptor.decodePair("", (char) (0xcfc29dcc ^ KeyConstantsC.getKeyValue()), (char) (0xcfc29de4 ^ KeyConstantsC.getKeyValue()))).getMethod(StringDecryptor.decode("", (char) (0xcfc29da2 ^ KeyConstantsC.getKeyValue()), (char) (0xcfc29dc9 ^ KeyConstantsC.getKeyValue()), (char) (0x3d043ade ^ XorShift1024Generator.nextInt())), new Class[0]).invoke(null, new Object[0]);
            // Method names are compared by reference against interned strings
            String name = methodName.intern();
            // Every branch below follows one pattern: handlers that produce a value return it
            // wrapped in a one-element array, and void handlers return null so the caller receives
            // no values.
            if (name == StringDecryptor.decodePair("", (char) (0x3d043af9 ^ XorShift1024Generator.nextInt()), (char) (0xcfc29dea ^ KeyConstantsC.getKeyValue()))) {
                load(args);
                return null;
            }
            if (name == StringDecryptor.decode("", (char) (0xcfc29d87 ^ KeyConstantsC.getKeyValue()), (char) (0x15966c94 ^ XorShiftGenerator.nextInt()), (char) (0xed8cee0d ^ RandomGenerator.nextInt()))) {
                addLine(args);
                return null;
            }
            if (name == StringDecryptor.decodePair("", (char) (0x3d043a45 ^ XorShift1024Generator.nextInt()), (char) (0x15966c66 ^ XorShiftGenerator.nextInt()))) {
                setValue(args);
                return null;
            }
            if (name == StringDecryptor.decodePair("", (char) (0xed8cee7e ^ RandomGenerator.nextInt()), (char) (0xcfc29de7 ^ KeyConstantsC.getKeyValue()))) {
                clear(args);
                return null;
            }
            if (name == StringDecryptor.decodePair("", (char) (0xed8cee2d ^ RandomGenerator.nextInt()), (char) (0x15966c62 ^ XorShiftGenerator.nextInt()))) {
                return new Object[]{getHeader(args)};
            }
            if (name == StringDecryptor.decode("", (char) (0xed8cee65 ^ RandomGenerator.nextInt()), (char) (0xcfc29d6a ^ KeyConstantsC.getKeyValue()), (char) (0x15966c64 ^ XorShiftGenerator.nextInt()))) {
                return new Object[]{getEntries(args)};
            }
            if (name == StringDecryptor.decode("", (char) (0x3d043a76 ^ XorShift1024Generator.nextInt()), (char) (0x3d043ad4 ^ XorShift1024Generator.nextInt()), (char) (0xcfc29de0 ^ KeyConstantsC.getKeyValue()))) {
                putEntry(args);
                return null;
            }
            if (name == StringDecryptor.decodePair("", (char) (0x15966c76 ^ XorShiftGenerator.nextInt()), (char) (0x15966c63 ^ XorShiftGenerator.nextInt()))) {
                addHeader(args);
                return null;
            }
            // Reached only when the name matched none of the eight branches, so an unknown method
            // fails as a script error with code 108 instead of being ignored.
            throw new LuaError(StringDecryptor.decode("", (char) (0xed8ceeb6 ^ RandomGenerator.nextInt()), (char) (0xed8ceef7 ^ RandomGenerator.nextInt()), (char) (0x15966c60 ^ XorShiftGenerator.nextInt())), 108);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective call's wrapper so the exception thrown inside the invoked
            // method reaches the script caller unchanged.
            throw sneakyThrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Any other lookup or access failure from the reflective call is rethrown as is,
            // without being declared.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object createInstance(Object[] args, long handle) {
        // The handle given by the runtime is passed straight to the new PageCache together with
        // the script arguments.
        return new PageCache(args, handle);
    }

    private LuaTable getEntries(Object[] args) {
        // A nil target yields null, which the runtime receives as the single returned value.
        return (args[0] == null || args[0] == LuaNil.nil) ? null : ((PageCache) args[0]).toLuaTable();
    }

    private String getHeader(Object[] args) {
        // The condition is true only when both the target and the key are non-nil; otherwise null
        // is returned instead of looking anything up.
        if ((args[0] == null || args[0] == LuaNil.nil || args[1] == null || args[1] == LuaNil.nil) ? false : true) {
            return ((PageCache) args[0]).get((String) args[1]);
        }
        return null;
    }

    private void clear(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil) {
            ((PageCache) args[0]).clear();
        }
    }

    private void setValue(Object[] args) {
        // A nil target makes the call a silent no-op.
        if (args[0] != null && args[0] != LuaNil.nil) {
            // A call with only the target clears the stored value to null, so setValue(cache) and
            // setValue(cache, nil) both pass null in the end, while setValue(cache, nil) passes
            // LuaNil.nil itself.
            if (args.length <= 1) {
                ((PageCache) args[0]).setValue(null);
                return;
            } else {
                ((PageCache) args[0]).setValue(args[1]);
                return;
            }
        }
    }

    private void addLine(Object[] args) {
        if (args[0] != null && args[0] != LuaNil.nil) {
            // Both the name and the value must be non-nil; if either is missing the line is
            // dropped with no error, but args[1] and args[2] are still read, so at least three
            // slots are required.
            if ((args[1] == null || args[1] == LuaNil.nil || args[2] == null || args[2] == LuaNil.nil) ? false : true) {
                ((PageCache) args[0]).addLine((String) args[1], (String) args[2]);
            }
        }
    }

    private void putEntry(Object[] args) {
        // All three of target, key and value must be present; the value is forwarded as an untyped
        // Object while the key is cast to String.
        if (args[0] == null || args[0] == LuaNil.nil || args[1] == null || args[1] == LuaNil.nil || args[2] == null || args[2] == LuaNil.nil) {
            return;
        }
        ((PageCache) args[0]).put((String) args[1], args[2]);
    }

    private void addHeader(Object[] args) {
        if (args[0] == null || args[0] == LuaNil.nil || args[1] == null || args[1] == LuaNil.nil) {
            return;
        }
        // A missing value is checked separately but leads to the same silent return as a missing
        // target or name.
        if (args[2] == null || args[2] == LuaNil.nil) {
            return;
        }
        ((PageCache) args[0]).addHeader((String) args[1], (String) args[2]);
    }

    private void load(Object[] args) {
        if (args[0] == null || args[0] == LuaNil.nil) {
            return;
        }
        // Starts from a decoded default name that a non-nil second argument replaces.
        String name = StringDecryptor.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cba), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63));
        if (args[1] != null && args[1] != LuaNil.nil) {
            name = (String) args[1];
        }
        String source = null;
        if (args[2] != null && args[2] != LuaNil.nil) {
            source = (String) args[2];
        }
        // Loading runs asynchronously unless a fourth argument explicitly supplies a Boolean.
        Boolean async = true;
        // The length checks make positions 3 to 5 optional; for example a three-argument call
        // keeps async true and passes null user and password.
        if (args.length > 3 && args[3] != null && args[3] != LuaNil.nil) {
            async = (Boolean) args[3];
        }
        String user = null;
        if (args.length > 4 && args[4] != null && args[4] != LuaNil.nil) {
            user = (String) args[4];
        }
        String password = null;
        if (args.length > 5 && args[5] != null && args[5] != LuaNil.nil) {
            password = (String) args[5];
        }
        ((PageCache) args[0]).load(name, source, async, user, password);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates unwrapped;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    static {
        lookupKey1 = StringDecryptor.decode("", (char) (RandomGenerator.nextInt() ^ 0xed8ceefe), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a06), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada));
        lookupKey2 = StringDecryptor.decodePair("", (char) (RandomGenerator.nextInt() ^ 0xed8cee9e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c60));
        lookupKey3 = StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb8), (char) (XorShiftGenerator.nextInt() ^ 0x15966c0f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8));
        lookupKey4 = StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb7), (char) (RandomGenerator.nextInt() ^ 0xed8ceeb7), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29de2));
        lookupKey5 = StringDecryptor.decodePair("", (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29d0d), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada));
        lookupKey6 = StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8), (char) (RandomGenerator.nextInt() ^ 0xed8ceef3), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada));
        lookupKey7 = StringDecryptor.decodePair("", (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29d76), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29de2));
        lookupKey8 = StringDecryptor.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c0c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
        lookupKey9 = StringDecryptor.decodePair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a81), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64));
        // Built in a local array and published to the final field only after all eight slots are
        // filled.
        String[] names = new String[8];
        names[0] = StringDecryptor.decodePair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a45), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61));
        names[1] = StringDecryptor.decode("", (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29de1), (char) (RandomGenerator.nextInt() ^ 0xed8ceefb), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));
        names[2] = StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a14), (char) (RandomGenerator.nextInt() ^ 0xed8cee85), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf));
        names[3] = StringDecryptor.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c4f), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29dea));
        names[4] = StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a3a), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29d0c), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29de5));
        names[5] = StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb3), (char) (XorShiftGenerator.nextInt() ^ 0x15966c80), (char) (RandomGenerator.nextInt() ^ 0xed8cee08));
        names[6] = StringDecryptor.decode("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aca), (char) (RandomGenerator.nextInt() ^ 0xed8ceeba), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));
        names[7] = StringDecryptor.decode("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c2d), (char) (KeyConstantsC.getKeyValue() ^ 0xcfc29d4e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67));
        methodNames = names;
    }

    /**
     * These four accessors return the fixed values 0, 1, 2 and 77 and read no state.
     */
    public static int getZero() {
        return 0;
    }

    public static int getStep() {
        return 1;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getLimit() {
        return 77;
    }
}
