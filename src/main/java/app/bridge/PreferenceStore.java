/*
 * Wraps Android SharedPreferences with typed read and write helpers for booleans, ints, longs and
 * strings, all bound to the Context passed in at construction. Each preferences file name and key
 * is produced at call time by StringDecryptor from keys drawn from several key generators, and
 * each write is committed synchronously. checkVersionChanged builds on these helpers: it reads a
 * boolean flag, looks up the app's current version code through reflection and PackageManager,
 * then stores or compares that code as a long. The static stateX, stateY, modulus and offset
 * fields are shared by every instance, and most accessors read and may overwrite them before
 * touching preferences.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solvavo.android.KonyApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceStore {

    /**
     * These six strings are computed once, when the class is initialised, by StringDecryptor from
     * the keys given here; the two private ones are not read anywhere in this class.
     */
    private static final String storedKey = StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29dc5), (char) (KeyConstantsC.nextKey() ^ 0xcfc29de3));
    private static final String storedLabel = StringDecryptor.decryptWithTwoKeys("", (char) (XorShiftGenerator.nextKey() ^ 0x15966c84), (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0b));
    public static final String sharedKey = StringDecryptor.decryptWithTwoKeys("", (char) (CharKeyProviderTwo.nextKey() ^ 0xed8ceebc), (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0d));
    public static final String sharedLabel = StringDecryptor.decryptWithThreeKeys("", (char) (CharKeyProviderTwo.nextKey() ^ 0xed8ceeaa), (char) (KeyConstantsC.nextKey() ^ 0xcfc29d2b), (char) (XorShift1024Generator.nextKey() ^ 0x3d043ad9));
    public static final String sharedName = StringDecryptor.decryptWithThreeKeys("", (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee8d), (char) (XorShift1024Generator.nextKey() ^ 0x3d043a19), (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0c));
    public static final String sharedTag = StringDecryptor.decryptWithTwoKeys("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29d06), (char) (XorShiftGenerator.nextKey() ^ 0x15966c66));
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = 1;
    public static final int STATE_DONE = 2;

    /**
     * Every accessor dereferences this without a null check, so a null Context makes each one
     * throw NullPointerException.
     */
    public Context context;
    /**
     * These public static fields are shared by all instances and by any outside code; the
     * accessors below compare them in arithmetic checks and may overwrite stateX and stateY.
     */
    public static int stateX = 30;
    public static int stateY = 0;
    public static int modulus = 2;
    public static int offset = 1;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * Returns true if the boolean read at the start is true or if a different version code is
     * found. An exception from the reflective lookup or the preference calls reaches the outer
     * catch and is rethrown unchecked; only NameNotFoundException is logged and absorbed.
     */
    public boolean checkVersionChanged() {
        try {
            // The default of true means the flag reads as true when it has never been written, so
            // in that case this method stores the version code without comparing.
            boolean stateChanged = getBoolean(StringDecryptor.decryptWithThreeKeys("",
                    (char) (XorShift1024Generator.nextKey() ^ 0x3d043a86),
                    (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee4a),
                    (char) (XorShiftGenerator.nextKey() ^ 0x15966c64)
            ), true);
            PackageInfo packageInfo = null;
            try {
                Context context = this.context;
                // The class named here must be one that the context is an instance of, otherwise
                // invoke fails with IllegalArgumentException, which the outer catch rethrows.
                Class<?> clazz = Class.forName(StringDecryptor.decryptWithTwoKeys("",
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043a86),
                        (char) (XorShiftGenerator.nextKey() ^ 0x15966c68)
                ));
                Method method = clazz.getMethod(StringDecryptor.decryptWithThreeKeys("",
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29df5),
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29d59),
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29de5)
                ));
                // The method takes no parameters, so it is called on the context with an empty
                // argument array, and its result replaces obj.
                Object obj = context;
                Object[] args = new Object[0];
                try {
                    obj = method.invoke(obj, args);
                } catch (InvocationTargetException ite) {
                    // unwrap the wrapped exception and throw it
                    throw ite.getCause();
                }
                // A ClassCastException is thrown here if the invoked method returns anything other
                // than a PackageManager.
                PackageManager packageManager = (PackageManager) obj;

                // Flag 0 asks for no extra package details; only the version code is used.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ex) {
                // The failure is only logged, at level 2, so packageInfo stays null and the method
                // returns the flag exactly as it was read.
                KonyApplication.getKonyLoggerInstance().log(
                        2,
                        StringDecryptor.decryptWithThreeKeys("",
                                (char) (XorShiftGenerator.nextKey() ^ 0x15966cc7),
                                (char) (XorShift1024Generator.nextKey() ^ 0x3d043afa),
                                (char) (XorShift1024Generator.nextKey() ^ 0x3d043ade)
                        ), "" + ex);
            }
            if (packageInfo != null) {
                long currVersionCode;

                // From API 28 (P) the long version code also carries the major version in its
                // upper 32 bits; older releases only have the int versionCode, which is widened to
                // long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    currVersionCode = packageInfo.getLongVersionCode();
                } else {
                    currVersionCode = packageInfo.versionCode;
                }

                // When the flag is true, the current code is written and no comparison takes
                // place; nothing here resets the flag to false.
                if (stateChanged) {
                    // store the current version code
                    this.putLong(
                            StringDecryptor.decryptWithThreeKeys("",
                                    (char) (XorShift1024Generator.nextKey() ^ 0x3d043a4c),
                                    (char) (XorShiftGenerator.nextKey() ^ 0x15966c17),
                                    (char) (KeyConstantsC.nextKey() ^ 0xcfc29de0)
                            ),
                            currVersionCode);
                } else {
                    if ((stateX + getConstantOne()) * stateX % modulus != stateY) {
                        stateX = getConstantFortySix();
                        stateY = getConstantFortySix();
                    }
                    // check if version changed
                    long lastVersionCode =
                            this.getLong(StringDecryptor.decryptWithThreeKeys("",
                                    (char) (XorShift1024Generator.nextKey() ^ 0x3d043ad3),
                                    (char) (XorShift1024Generator.nextKey() ^ 0x3d043a5d),
                                    (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0a)
                            ),
                                    0L);
                    // For example, with a current code of 42 and a read value of 41, 42 is written
                    // and true is returned; a read value of 42 leaves the return value false.
                    if (currVersionCode != lastVersionCode) {
                        this.putLong(StringDecryptor.decryptWithTwoKeys("",
                                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8ceef4),
                                (char) (XorShiftGenerator.nextKey() ^ 0x15966c63)
                        ), currVersionCode);
                        stateChanged = true;
                    }
                }
            }
            return stateChanged;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static int getConstantOne() {
        return 1;
    }

    public static int getConstantFortySix() {
        return 46;
    }

    /**
     * Writes the given value as a boolean through putBoolean, under a key decrypted at each call.
     */
    public void setDefaultFlag(boolean up) {
        putBoolean(StringDecryptor.decryptWithThreeKeys("",
                (char) (KeyConstantsC.nextKey() ^ 0xcfc29d93),
                (char) (XorShiftGenerator.nextKey() ^ 0x15966cc8),
                (char) (XorShiftGenerator.nextKey() ^ 0x15966c64)
        ), up);
    }

    /**
     * Reads a boolean through getBoolean, returning false when the key has never been written.
     */
    public boolean readDefaultFlag() {
        if (stateX * (stateX + offset) % modulus != 0) {
            stateX = getConstantFortySix();
            stateY = getConstantFortySix();
        }
        return getBoolean(StringDecryptor.decryptWithTwoKeys("",
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043ab8),
                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0f)
        ), false);
    }

    public void setFlag(boolean up) {
        if ((getConstantFortySix() + offset) * getConstantFortySix() % modulus != stateY) {
            stateX = 83;
            stateY = getConstantFortySix();
        }
        putBoolean(StringDecryptor.decryptWithThreeKeys("",
                (char) (KeyConstantsC.nextKey() ^ 0xcfc29df2),
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043a6d),
                (char) (KeyConstantsC.nextKey() ^ 0xcfc29de0)
        ), up);
    }

    /**
     * Returns defValue when the key is absent; SharedPreferences throws ClassCastException if the
     * key holds a value that is not a boolean.
     */
    public boolean getBoolean(String key, boolean defValue) {
        if ((getConstantFortySix() + offset) * getConstantFortySix() % modulus != stateY) {
            stateX = getConstantFortySix();
            stateY = 38;
        }
        // getSharedPreferences is called on every access rather than kept in a field; MODE_PRIVATE
        // limits the file to this app.
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(
                        StringDecryptor.decryptWithThreeKeys("",
                                (char) (XorShiftGenerator.nextKey() ^ 0x15966cec),
                                (char) (XorShift1024Generator.nextKey() ^ 0x3d043a61),
                                (char) (XorShift1024Generator.nextKey() ^ 0x3d043adf)
                        ),
                        Context.MODE_PRIVATE
                );
        return sharedPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (stateX * (stateX + getConstantOne()) % modulus != 0) {
            stateX = getConstantFortySix();
            stateY = getConstantFortySix();
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(StringDecryptor.decryptWithThreeKeys("",
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29d0a),
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043a94),
                        (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0d)
                ), Context.MODE_PRIVATE);
        // commit writes to disk synchronously and returns whether it succeeded; that result is
        // discarded here, so a failed write is not reported to the caller.
        SharedPreferences.Editor sharedEdit = sharedPref.edit();
        sharedEdit.putBoolean(key, value);
        sharedEdit.commit();
    }

    /**
     * Returns defValue when the key is absent, and throws ClassCastException if the stored value
     * is of another type.
     */
    public int getInt(String key, int defValue) {
        if ((stateX + offset) * stateX % modulus != stateY) {
            stateX = 99;
            stateY = getConstantFortySix();
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(
                        StringDecryptor.decryptWithThreeKeys("",
                                (char) (XorShiftGenerator.nextKey() ^ 0x15966c7d),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee70),
                                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0d)
                        ),
                        Context.MODE_PRIVATE
                );
        return sharedPref.getInt(key, defValue);
    }

    /**
     * Stores an int with a synchronous commit whose result is ignored, the same way putBoolean
     * does.
     */
    public void putInt(String key, int value) {
        if ((stateX + offset) * stateX % modulus != stateY) {
            stateX = getConstantFortySix();
            stateY = 50;
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShiftGenerator.nextKey() ^ 0x15966c9f),
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043a9f),
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29de3)
                ), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEdit = sharedPref.edit();
        sharedEdit.putInt(key, value);
        sharedEdit.commit();
    }

    /**
     * Used by checkVersionChanged to read the previous version code; defValue comes back when the
     * key is missing.
     */
    public long getLong(String key, long defValue) {
        if ((stateX + offset) * stateX % modulus != stateY) {
            stateX = getConstantFortySix();
            stateY = getConstantFortySix();
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043a2a),
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043ab9),
                        (char) (KeyConstantsC.nextKey() ^ 0xcfc29de5)
                ), Context.MODE_PRIVATE);
        return sharedPref.getLong(key, defValue);
    }

    /**
     * Used by checkVersionChanged to store the current version code; commit blocks until the write
     * finishes.
     */
    public void putLong(String key, long value) {
        if (stateX * (stateX + getConstantOne()) % modulus != 0) {
            stateX = 54;
            stateY = getConstantFortySix();
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(StringDecryptor.decryptWithThreeKeys("",
                        (char) (XorShift1024Generator.nextKey() ^ 0x3d043ad6),
                        (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee36),
                        (char) (XorShiftGenerator.nextKey() ^ 0x15966c60)
                ), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEdit = sharedPref.edit();
        sharedEdit.putLong(key, value);
        sharedEdit.commit();
    }

    /**
     * A null defValue is returned as null when the key is absent, so callers that pass null must
     * handle it.
     */
    public String getString(String key, String defValue) {
        if ((stateX + offset) * stateX % modulus != stateY) {
            stateX = 24;
            stateY = 60;
        }
        SharedPreferences sharedPref =
                this.context.getSharedPreferences(StringDecryptor.decryptWithTwoKeys("",
                        (char) (CharKeyProviderTwo.nextKey() ^ 0xed8ceea0),
                        (char) (XorShiftGenerator.nextKey() ^ 0x15966c68)
                ), Context.MODE_PRIVATE);
        return sharedPref.getString(key, defValue);
    }

    /**
     * Unlike the other writers, this one opens the editor before running its stateX check.
     */
    public void putString(String key, String value) {
        SharedPreferences sharedPref = this.context.getSharedPreferences(StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043a95),
                (char) (KeyConstantsC.nextKey() ^ 0xcfc29d7c),
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043ada)
        ), Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEdit = sharedPref.edit();
        if (stateX * (stateX + offset) % getConstantTwo() != 0) {
            stateX = 34;
            stateY = 42;
        }
        // Per the SharedPreferences contract, putting a null value removes the key rather than
        // storing an empty entry.
        sharedEdit.putString(key, value);
        sharedEdit.commit();
    }

    public static int getConstantTwo() {
        return 2;
    }

    /**
     * Returns 0 when the int has never been stored.
     */
    public int getStoredInt() {
        return this.getInt(StringDecryptor.decryptWithThreeKeys("",
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043a17),
                (char) (XorShiftGenerator.nextKey() ^ 0x15966c3b),
                (char) (XorShiftGenerator.nextKey() ^ 0x15966c61)
        ), 0);
    }

    /**
     * Stores the given int through putInt under a key decrypted at each call.
     */
    public void setStoredInt(int version) {
        if ((stateX + offset) * stateX % modulus != stateY) {
            stateX = 79;
            stateY = getConstantFortySix();
        }
        this.putInt(StringDecryptor.decryptWithThreeKeys("",
                (char) (KeyConstantsC.nextKey() ^ 0xcfc29d9d),
                (char) (XorShift1024Generator.nextKey() ^ 0x3d043a11),
                (char) (CharKeyProviderTwo.nextKey() ^ 0xed8cee0a)
        ), version);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is erased, this cast is unchecked and never fails, so any Throwable, checked
        // or not, is thrown as it is; the declared RuntimeException return only lets callers write
        // throw, and the method never returns normally.
        throw (T) thrown;
    }

}
