/*
 * Exposes locale operations to script code: execute receives an operation name and a parameter
 * array, matches the name against a fixed set of operation names, forwards the parameters to the
 * shared LocaleBridge instance and logs each handled call. Results are wrapped for the caller: a
 * Boolean for yes/no queries, a Double for the status code, and a LuaTable for locale
 * descriptions. The bridge field is refreshed at the start of every execute call, and both private
 * table builders read it, so they depend on execute having run first. The supported-locale table
 * is built on first request and kept in a static field shared by every instance.
 */
package app.bridge;

import android.content.Context;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Each instance keeps only the context it was built with; the locale work itself is delegated to
 * LocaleBridge, and this class adapts names, parameters and return values around it.
 */
public class LocaleLibrary extends JSLibrary
{
    /**
     * The application context.
     */
    private Context context;

	/**
	 * Read by getCurrentLocaleTable and getSupportedLocalesTable, so those helpers must only run
	 * after execute has assigned this field.
	 */
	private LocaleBridge bridge = null;

    /**
     *Cache for the supported locales
     */
    private static LuaTable localeTable;

	public static final String tag = StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a23), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65));

    /**
     * Constructor to initialize the Locale library.
     * @param context
     *            The application context.
     */
    public LocaleLibrary(Context context)
    {
        // Only the context is stored here; the bridge is looked up later, inside execute, using
        // this context.
        this.context = context;
    }

    /*
      *    this method is overriden for calling each of Koney Locale APIs specific methods
      */
    @Override
    public Object[] execute(final String methodName, Object[] params)
    {
        // Stays null for every branch that does not assign it, which is how the setter-style
        // operations end up returning null.
        Object result = null;
        /**
         * Initialize the bridge class.
         */
    	bridge = LocaleBridge.getInstance(context);
        // The name is interned because every branch below compares it by reference with ==, not
        // with equals; branches are tried in order and the first match is the only one run.
        String operation = methodName.intern();

        if (operation == StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a70), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)))
        {
        	// Only this branch and the current-locale one fill result; both fall through to the
        	// wrapping step at the end rather than returning directly.
        	result = bridge.getLocalizedString(params);
        	// Logging happens after the bridge call, at level 1, so a bridge call that throws
        	// leaves no log entry for that operation.
        	KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c13), (char) (XorShiftGenerator.nextInt() ^ 0x15966c41), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de5)),
                    StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c36), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee4f), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29deb)))
        {
            result = bridge.getCurrentLocale();
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (RandomGenerator.nextInt() ^ 0xed8cee56), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)),
                    StringDecryptor.decryptLong("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab2), (char) (RandomGenerator.nextInt() ^ 0xed8ceeb4), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee38), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)))
        {
            // A fresh table is built on every request, so a change to the device locale shows up
            // on the next call.
            LuaTable table = getCurrentLocaleTable();
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8ceee5), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)),
                    StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a89), (char) (RandomGenerator.nextInt() ^ 0xed8cee06)));
            return (new Object[] { table });
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae7), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)))
        {
            // After the first request this comes from the static cache rather than from the
            // bridge.
            LuaTable table = getSupportedLocalesTable();
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a07), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)),
                    StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dc2), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)));
            return (new Object[] { table });
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d5b), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)))
        {
            boolean res = bridge.isLocalePresent(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee45), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)),
                    StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a15), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
            // The primitive boolean is boxed into a Boolean before being returned in a one-element
            // array.
            return (new Object[] { new Boolean(res) });
        }
        else if (operation == StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3d), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29def), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)))
        {
            int res = bridge.getLocaleStatus(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8ceea0), (char) (RandomGenerator.nextInt() ^ 0xed8cee0e)),
                    StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d9a), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)));
            // The int status is widened to a Double, so a status of 2 reaches the caller as 2.0.
            return (new Object[] { new Double(res) });
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8ceed1), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)))
        {
            // No value comes back from this operation: result stays null and execute ends by
            // returning null.
            bridge.setCurrentLocale(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dbe), (char) (RandomGenerator.nextInt() ^ 0xed8ceed8), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)),
                    StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee43), (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee48), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67)))
        {
            bridge.setDefaultLocale(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c30), (char) (RandomGenerator.nextInt() ^ 0xed8cee20), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de3)),
                    StringDecryptor.decryptLong("", (char) (RandomGenerator.nextInt() ^ 0xed8cee48), (char) (XorShiftGenerator.nextInt() ^ 0x15966c18), (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)));
        }
        else if (operation == StringDecryptor.decryptLong("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a35), (char) (XorShiftGenerator.nextInt() ^ 0x15966c5f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)))
        {
            // No checking of params happens here; the array goes to the bridge exactly as
            // received, including a null array.
            bridge.setResourceBundle(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c9e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c6b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)),
                    StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a4e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)));
        }
        else if (operation == StringDecryptor.decryptLong("", (char) (RandomGenerator.nextInt() ^ 0xed8cee17), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dfe), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de5)))
        {
            bridge.updateResourceBundle(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a6e), (char) (XorShiftGenerator.nextInt() ^ 0x15966cce), (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)),
                    StringDecryptor.decryptLong("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d04), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ab3), (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043aba), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29deb)))
        {
            bridge.deleteResourceBundle(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8ceec5), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)),
                    StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cb0), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a3c), (char) (RandomGenerator.nextInt() ^ 0xed8cee09)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cd5), (char) (RandomGenerator.nextInt() ^ 0xed8cee0a)))
        {
            bridge.applyLocaleSettings(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a45), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de2)),
                    StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c69), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de0)));
        }
        else if (operation == StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29dfb), (char) (RandomGenerator.nextInt() ^ 0xed8cee06)))
        {
            // Boxed the same way as the locale-present query, into a one-element array holding a
            // Boolean.
            boolean res = bridge.isResourceBundlePresent(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c10), (char) (XorShiftGenerator.nextInt() ^ 0x15966cd8), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)),
                    StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d82), (char) (XorShiftGenerator.nextInt() ^ 0x15966c62)));
            return (new Object[] { new Boolean(res) });
        }
        else if (operation == StringDecryptor.decryptLong("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29da3), (char) (RandomGenerator.nextInt() ^ 0xed8ceed8), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de1)))
        {
            bridge.resetLocale(params);
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecryptor.decryptShort("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d68), (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)),
                    StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c66), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)));
        }
        else
        {
            // Any name not matched above raises a LuaError with code 308 instead of returning
            // null, so an unknown operation is never silently ignored.
            throw new LuaError(StringDecryptor.decryptLong("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c35), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a83), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de4)), 308);
        }

        // A null result is not wrapped, so the caller gets null rather than an array holding null.
        // For example, if getLocalizedString returns "Hello", the caller receives a one-element
        // array containing "Hello".
        if (result != null)
        {
            return new Object[] { result };
        }
        return null;
    }

    @Override
    public String getNameSpace()
    {
        // The namespace string is rebuilt through StringDecryptor on every call rather than held
        // in a field.
        return StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee61), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de3));
    }

    /**
     * Builds a table with the language, country and display name of the device locale.
     * @return the table describing the device locale.
     */
    private LuaTable getCurrentLocaleTable()
    {
        // Reads the bridge field, so execute must have assigned it before this helper runs.
        Locale locale = bridge.getDeviceLocale();
        // Each of the three keys maps to a java.util.Locale accessor; for a locale with no region,
        // getCountry yields an empty string rather than null.
        LuaTable table = new LuaTable(0, 3);
        table.setTable(StringDecryptor.decryptShort("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a1d), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)), locale.getLanguage());
        table.setTable(StringDecryptor.decryptLong("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a39), (char) (RandomGenerator.nextInt() ^ 0xed8cee1c), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ade)), locale.getCountry());
        // getDisplayName renders the name in the JVM's default display locale, so the same locale
        // can produce different text after that default changes.
        table.setTable(StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c0b), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de5)), locale.getDisplayName());
        return table;
    }

    /**
     * Builds the table of supported locales once and caches it.
     * @return the cached table of supported locales.
     */
    private LuaTable getSupportedLocalesTable()
    {
        // Once built, the cache is returned for every later call and every instance, even if the
        // bridge's supported list changes afterwards; nothing in this class resets it.
        if (localeTable != null)
        {
            return localeTable;
        }
        // An empty list still leaves a non-null, empty table in the cache, so the bridge is not
        // asked again on later calls.
        ArrayList<Locale> locales = bridge.getSupportedLocales();
        // The static field is assigned before it is filled, so the entries are appended to the
        // same object that will be cached and returned.
        localeTable = new LuaTable(1, 0);
        for (Locale locale : locales)
        {
            LuaTable table = new LuaTable(0, 3);
            table.setTable(StringDecryptor.decryptShort("", (char) (RandomGenerator.nextInt() ^ 0xed8cee6e), (char) (XorShiftGenerator.nextInt() ^ 0x15966c61)), locale.getLanguage());
            table.setTable(StringDecryptor.decryptLong("", (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29d7e), (char) (RandomGenerator.nextInt() ^ 0xed8ceeed), (char) (BarnardClarkGenerator.nextInt() ^ 0xcfc29de0)), locale.getCountry());
            table.setTable(StringDecryptor.decryptShort("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c11), (char) (XorShiftGenerator.nextInt() ^ 0x15966c68)), locale.getDisplayName());
            // Entries are appended in the order the bridge lists them, one three-key table per
            // locale, matching the layout built for the current locale.
            localeTable.add(table);
        }
        return localeTable;
    }

}
