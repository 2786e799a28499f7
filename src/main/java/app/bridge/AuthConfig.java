/*
 * Holds a hashing configuration read from a Lua table and uses it to issue random tokens and to
 * check hashes against them. readConfig validates the table and, only when every check passes,
 * replaces a shared static instance; getInstance hands out copies of it, each with its own token
 * and result. A copy first calls getId or getIdFor, which store a fresh random token and return a
 * hash built from the prefix, that token and a value. verify or getResult later rebuild a hash
 * from the prefix, that token and either a digest of data or the token itself, and compare it with
 * a given hash. Stream helpers turn input streams into byte arrays for digesting.
 */
package app.bridge;

import android.os.Build;
import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Pattern;

public class AuthConfig {
	
	public static int modulusA = 0;
	public static int modulusB = 1;
	public static int modulusC = 2;
	public static int multiplierA = 96;

	public static int getMaskValue() {
		return 89;
	}

	/**
	 * Set by readConfig only to an entry of supportedAlgorithms, in that entry's own spelling,
	 * after MessageDigest has confirmed the platform provides it.
	 */
	private String algorithm = null;
	private String prefix = null;
	private String secret = null;
	private String suffix = null;
	private boolean enabled = false;
	
	/**
	 * Entries checked by isAllowedValue; readConfig fills it only with trimmed, non-empty strings
	 * that pass isValidAllowedValue. An empty list means any non-null value is allowed.
	 */
	private ArrayList<String> allowedValues = new ArrayList<String>(10);
	/**
	 * Set only by getId and getIdFor; each call overwrites it, so later checks on this object
	 * refer to the most recent token.
	 */
	private String token = null;

	public static final int STATE_NONE = 0; //nothing verified yet
	public static final int STATE_VALID = 1; //hash matched
	public static final int STATE_INVALID_CODE = 2; //hash missing or not matching

	public static final String FIRST_TEXT = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee18), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0));

	public static final String SECOND_TEXT = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d95), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6));
	public static final String THIRD_TEXT = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee7e), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5));
	/**
	 * Tag used for every log call in this class.
	 */
	private static String logTag;
	
	public static final String FOURTH_TEXT = StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c89), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2));

	public static final String FIFTH_TEXT = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a04), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0e), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf));
	public static final String SIXTH_TEXT = StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1d), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60));
	/**
	 * Shared configuration, written only by a successful readConfig and cleared by resetInstance;
	 * callers get copies through getInstance.
	 */
	private static AuthConfig instance = null;

	private static String defaultValue = null;
	/**
	 * Outcome of the last verify or getResult call on this object; starts at STATE_NONE.
	 */
	private int result = STATE_NONE;
	/**
	 * Each separated part of an allowed value must match this in full for hasValidParts to accept
	 * it.
	 */
	private static Pattern partPattern = null;
	/**
	 * Digit table for toHex, which indexes it with values 0 to 15, so it must hold at least 16
	 * characters.
	 */
	public static final char[] hexDigits;
	/**
	 * Applied to one character at a time in generateId to choose which UUID characters go into an
	 * id.
	 */
	private static Pattern idCharPattern = null;

	static {
		// Runs once at class load and sets the log tag, the default string, both patterns and the
		// digit table from StringDecoder results.
		logTag = StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ac3), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66));
		instance = null;
		defaultValue = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee7a), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));
		partPattern = Pattern.compile(StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d82), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ace), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)));
		hexDigits = StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c40), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60)).toCharArray();
		idCharPattern = Pattern.compile(StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c52), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a18), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)));
	}

	//array of supported algorithms
	private static String[] supportedAlgorithms()
	{
		// Each readConfig call builds this six-entry array afresh; the algorithm given in the
		// table must equal one entry, ignoring case.
		String[] algorithms = new String[6];
		algorithms[0] = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedf), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c92), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));
		algorithms[1] = StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a66), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4f), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6));
		algorithms[2] = StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dd9), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf));
		algorithms[3] = StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee23), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e));
		algorithms[4] = StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a38), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));
		algorithms[5] = StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29df0), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
		return algorithms;
	}

	public static AuthConfig getInstance()
	{
		// Null until readConfig has succeeded, and again after resetInstance.
		if (instance == null)
		{
			return null;
		}
		
		//create a clone and return
		AuthConfig clone = new AuthConfig();

		// Copies field by field; token and result are not copied, so the copy starts with no token
		// and STATE_NONE. The list is an ArrayList clone, so adding to or removing from the copy's
		// list does not change the shared one.
		clone.algorithm = new String(instance.algorithm);
		clone.prefix = new String(instance.prefix);
		clone.secret = new String(instance.secret);
		// Only suffix can be null here: readConfig always sets algorithm, prefix and secret, but
		// leaves suffix null when it is absent or blank.
		clone.suffix = instance.suffix != null ? new String(instance.suffix) : null;
		clone.enabled = instance.enabled;
		clone.allowedValues = (ArrayList<String>) instance.allowedValues.clone();

		return clone;
	}


	/**
	 * Later getInstance calls return null until readConfig succeeds again; copies already handed
	 * out keep their own fields.
	 */
	public static void resetInstance()
	{
		instance = null;
	}
	
	/**
	 * Expects a Lua table as the first argument. A missing table or a missing required key raises
	 * code 101; a present value of the wrong type or content raises code 100. All checks run on a
	 * fresh object and the shared instance is replaced only at the end, so a failing call leaves
	 * any earlier configuration in place.
	 */
	public static void readConfig(Object[] list)
	{
		if (list != null && list.length > 0 && list[0] instanceof LuaTable)
		{
			LuaTable params = (LuaTable) list[0];
			
			Object algorithm = params.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd8), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69)));
			if (algorithm == LuaNil.nil)
			{
				throw new LuaError(101, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad7), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e)),
						StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a4b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60)));
			}

			Object prefix = params.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a85), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08)));
			if (prefix == LuaNil.nil)
			{
				throw new LuaError(101, StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc1), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)),
						StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d6f), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cff), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b)));
			}

			Object secret = params.getTable(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a94), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad5), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5)));
			if (secret == LuaNil.nil)
			{
				throw new LuaError(101, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a2b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd1), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08)),
						StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4e), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)));
			}
			
			// Suffix is optional: there is no nil check, and a non-string value is ignored below
			// rather than rejected.
			Object suffix = params.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a88), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)));
			
			Object enabled = params.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee66), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)));
			if (enabled == LuaNil.nil)
			{
				throw new LuaError(101, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a24), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2)),
						StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c27), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceebf), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add)));
			}
			
			// Also optional; nil leaves the list empty, which isAllowedValue treats as allow-all.
			Object allowedValues = params.getTable(StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a7e), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08)));
			
			//parse
			AuthConfig parameters = new AuthConfig();
			
			//algorithm
			if (algorithm instanceof String)
			{
				String text = algorithm.toString().trim();
				
				// One algorithm name is rejected outright on devices older than Lollipop, before
				// the general lookup runs.
				if (text.equalsIgnoreCase(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec6), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1d), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08))) && KonyMain.mSDKVersion < Build.VERSION_CODES.LOLLIPOP) {
					throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c06), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)),
							StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a32), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2)));
				}

				String[] algorithms = AuthConfig.supportedAlgorithms();

				// Matching ignores case but stores the list's own spelling, so later MessageDigest
				// lookups use a name from the list.
				for (String item : algorithms) {
					if (text.equalsIgnoreCase(item)) {
						parameters.algorithm = item;
						break;
					}
				}
					
				if (parameters.algorithm == null)
				{
					throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a73), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d6f), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b)),
							StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee9d), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)));
				}

				// Asking for a digest now means an unavailable algorithm is reported here as a Lua
				// error instead of when hashing later.
				try
				{
					//this will throw exception if the algorithm specified is not supported
					MessageDigest.getInstance(parameters.algorithm);
				}
				catch (NoSuchAlgorithmException e)
				{
					throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a77), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c55), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0)),
								StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c67)) + e);
				}
			}
			//algorithm not a string
			else
			{
				throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c75), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de8), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d)),
						StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee70), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d)));
			}
			
			//prefix
			if (prefix instanceof String)
			{
				String text = prefix.toString().trim();

				// Trimming happens before the cut, so the limit counts only the inner text.
				// Example: a 1500-character prefix keeps its first 1024 characters.
				int MAX_PREFIX_LENGTH = 1024;
				if (text.length() > MAX_PREFIX_LENGTH)
				{
					text = text.substring(0, MAX_PREFIX_LENGTH);
				}
				
				parameters.prefix = text;
				
				//secret
				if (secret instanceof String)
				{
					//cut secret to max length
					text = secret.toString().trim();

					// Secrets longer than 64 characters are cut to 64; only a secret that is blank
					// after trimming is an error.
					int MAX_SECRET_LENGTH = 64;
					if (text.length() > MAX_SECRET_LENGTH) {
						text = text.substring(0, MAX_SECRET_LENGTH);
					} else if (text.equals("")) {
						throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dc9), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3)),
								StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceefb), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06)));
					}
					
					parameters.secret = text;
					
					//suffix
					if (suffix instanceof String) {
						text = suffix.toString().trim();

						int MAX_SUFFIX_LENGTH = 64;
						if (text.length() > MAX_SUFFIX_LENGTH) {
							text = text.substring(0, MAX_SUFFIX_LENGTH);
						}

						// A blank suffix leaves the field null, and getSuffix then returns null.
						if (!text.equals("")) {
							parameters.suffix = text;
						}

					}
					
					//enabled
					if (enabled instanceof Boolean) {
						// Only a real Boolean is accepted; a string or number here aborts the read
						// with code 100.
						parameters.enabled = (Boolean) enabled;
					}
					//enabled not a boolean
					else throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceee7), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d08), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65)),
							StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cbc), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1)));
					
					//allowed values
					if (allowedValues instanceof LuaTable)
					{
						//iterate
						for (Object obj : ((LuaTable) allowedValues).list)
						{
							// Every list entry must be a string; any other type aborts the whole
							// read, with the offending value added to the message.
							if (obj instanceof String)
							{
								text = obj.toString().trim();
								
								if (text.equals(""))
								{
									throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c03), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cb1), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5)),
											StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceead), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29deb)));
								}
								
								// Validation runs on the trimmed text, and that same trimmed text
								// is what gets stored.
								if (!AuthConfig.isValidAllowedValue(text)) throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c08), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc6), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)),
											StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d7a), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c60)) + text);
								
								parameters.allowedValues.add(text);
							}
							else throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043abc), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06))
									, StringDecoder.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d53), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4)) + obj);
						}
					} else if (allowedValues != LuaNil.nil) throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae2), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a))
							, StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a94), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cfe), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5)));
					
				}
				//secret not a string
				else throw new LuaError(100, StringDecoder.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29df9), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea7), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d)), StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeb9), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62)));
			}
			//prefix not a string
			else throw new LuaError(100, StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee9e), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4))
					, StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aa1), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7)));


			// Reached only after every check has passed; this single assignment publishes the new
			// configuration.
			instance = parameters;
			return;
		}
		
		//throw error
		throw new LuaError(101, StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca5), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)),
				StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a82), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68)));
	}

	/**
	 * These three return the same numbers as STATE_NONE, STATE_VALID and STATE_INVALID_CODE.
	 */
	public static int getCodeZero() {
		return 0;
	}


	public static int getCodeOne() {
		return 1;
	}

	public static int getCodeTwo() {
		return 2;
	}

	//check that the string splits into at least two parts that all match the part pattern
	private static boolean hasValidParts(String value)
	{
		// String.split drops trailing empty strings but keeps a leading one, so a value that
		// starts with the separator yields an empty first part, which must then match partPattern
		// too. A value with no separator gives one part and fails.
		String[] parts = value.split(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a34), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cf4), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08)));

		//must have at least two parts
		if (parts.length <= 1) return false;

		for (String item : parts) {
			if (!partPattern.matcher(item).matches()) return false;
		}

		return true;
	}

	/**
	 * When the value starts with the first marker, as many leading characters as the second
	 * StringDecoder string's length are removed, and the rest goes to hasValidParts. Without the
	 * marker the whole value is checked.
	 */
	public static boolean isValidAllowedValue(String value)
	{
		String key = StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c2c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade));
		if (value.startsWith(key))
		{
			key = StringDecoder.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a6b), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a));

			value = value.substring(key.length());
		}
		return hasValidParts(value);
	}


	//hex
	private static String toHex(byte[] data)
	{
		// Two characters per byte: a 32-byte digest becomes 64 characters.
		char[] hex = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Masking turns the signed byte into 0 to 255; without it a negative byte would shift
			// to a negative index. Example: 0xA7 gives 167, so indexes 10 and 7; -1 gives 255, so
			// indexes 15 and 15.
			int b = data[i] & 0xff;
			
			hex[i * 2] = hexDigits[b >>> 4];			//Hi
			hex[i * 2 + 1] = hexDigits[b & 0x0f];		//Lo
			
		}
		return new String(hex);
	}

	//digest
	public String digest(byte[] data)
	{
		// Builds a new MessageDigest for each call, so no digest state carries over between calls.
		// Returns null after logging if the algorithm is unavailable.
		try
		{
			MessageDigest digester = MessageDigest.getInstance(algorithm);
			digester.update(data);
			return AuthConfig.toHex(digester.digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
		}
		return null;
	}
	
	public String hashString(String in)
	{
		try
		{
			// The charset name comes from StringDecoder; if it is unsupported, the exception is
			// logged and the method returns null.
			return digest(in.getBytes(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee9d), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63))));
		}
		catch (UnsupportedEncodingException e)
		{
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
		}
		return null;
	}



	//compare the argument with the allowed values
	public boolean isAllowedValue(String value)
	{
		// A null value is always refused, even when the list is empty.
		if (value == null) return false;
		
		//if no allowed values, it is a wildcard match
		if (allowedValues == null || allowedValues.size() == 0) return true;
		
		for (String item : allowedValues)
		{
			//entries starting with the marker match the end of the value
			if (item.startsWith(StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69))))
			{
				String tail = item.substring(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a9d), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d0e), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)).length()).toLowerCase();

				// Reassigning keeps value lowercased for the entries that follow; the comparisons
				// ignore case anyway, so results do not change.
				value = value.toLowerCase();

				if (value.endsWith(tail)) return true;
			}
			//compare for absolute match
			else if (item.equalsIgnoreCase(value)) return true;
		}
		return false;
	}


	//reads a stream
	public static byte[] readStream(InputStream in) throws IOException
	{
		// Returns null for a null stream and an empty array for a stream with no bytes.
		byte[] data = null;
		
		if (in != null)
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			
			try
			{
				// Reads up to 1024 bytes at a time until read reports -1 at the end of the stream.
				byte[] buffer = new byte[1024];
				int len = -1;
				
				while ((len = in.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				
				os.flush();
				
				data = os.toByteArray();
			}
			finally
			{
				// Both streams are closed even when a read throws, so the caller hands over the
				// stream and must not use it afterwards.
				CommonUtil.closeQuietly(os);
				CommonUtil.closeQuietly(in);
			}
		}
		
		return data;
	}

	
	/**
	 * Null here means either a null stream or a read that failed with an IOException, which is
	 * logged.
	 */
	public static byte[] readStreamSafely(InputStream in)
	{
		byte[] data = null;
		
		try
		{
			data = AuthConfig.readStream(in);
		}
		catch (IOException e)
		{
			KonyApplication.getKonyLoggerInstance().log(2, logTag, Log.getStackTraceString(e));
		}

		return data;
	}
	

	//generate an id from the characters of a random UUID
	private String generateId() {
		// The id is 8 characters plus a random 0 to 8 more, so 8 to 16 in all; for example,
		// nextInt returning 5 gives 13 characters.
		SecureRandom rnd = new SecureRandom();
		
		//random number between 0 and 8 inclusive
		int randomInt = rnd.nextInt(9);

		//at least 8 characters
		char[] buffer = new char[randomInt + 8];

		// UUID.toString gives 36 characters including four hyphens; it is uppercased before the
		// test, so idCharPattern sees uppercase letters.
		String uuidValue = UUID.randomUUID().toString().toUpperCase();
		int strLength = uuidValue.length();

		int idx = 0;
		for (int i = 0; i < strLength; i++)
		{
			// Stops once the buffer is full; characters rejected by the pattern are skipped
			// without using a slot.
			if(idx >= randomInt + 8) break;
			
			char ch = uuidValue.charAt(i);
			if (idCharPattern.matcher("" + ch).matches())
			{
				buffer[idx++] = ch;
			}
		}
		return new String(buffer);
	}
	
	//get id based on a new random token
	public String getId()
	{
		//generate id
		this.token = generateId();

		// The new token goes in as both the id part and the value, so it appears twice in the
		// hashed text.
		return combineAndHash(token, this.token);
	}
	
	public String getIdFor(String value)
	{
		//generate id
		this.token = generateId();
		// Works like getId, but the caller's value fills the value slot; the token is still
		// replaced and kept for a later getResult or verify.
		return combineAndHash(token, value);
	}
	
	
	/**
	 * Joins a fixed leading text, the prefix, the id part and the value, with StringDecoder
	 * separators between them, in that order, and hashes the result; secret and suffix play no
	 * part.
	 */
	private String combineAndHash(String idPart, String value)
	{
		StringBuilder builder = new StringBuilder();

		String buffer = builder.append(StringDecoder.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee25), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cb0), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2)))
				.append(prefix)
				.append(StringDecoder.decodePair(" ", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cab), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)))
				.append(idPart)
				.append(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee63), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf)))
				.append(value)
				.toString();

		return hashString(buffer);
	}

	
	private String computeDigest()
	{
		// Passes the current token as the value, so the hashed text holds the token in both slots.
		return hashWithToken(token);
	}
	
	private String hashWithToken(String value){
		// The middle slot always takes the token field, not the argument; the argument fills only
		// the last slot, after the third separator.
		return hashString(new StringBuilder().append(StringDecoder.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc2), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d0b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65))).append(this.prefix).append(StringDecoder.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c2e), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4))).append(token).append(StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a7d), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d2b), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b))).append(value).toString());
	}

	//verify a hash against the digest of the given data
	public int verify(String hash, byte[] data, String url)
	{

		// For one particular url, compared ignoring case, data is ignored and the check becomes
		// the token-only one in getResult.
		if (url != null && url.equalsIgnoreCase(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeb7), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc))))
		{
			return getResult(hash);
		}

		// A null hash fails at once, with no digest work.
		if (hash == null)
		{
			this.result = STATE_INVALID_CODE;
			return this.result;
		}
		
		// With null or empty data, the default string is used in place of a data digest, so an
		// empty body still yields a hash to compare.
		String digest = defaultValue;

		if (data != null && data.length != 0) {
			digest = digest(data);
		}
		
		// The comparison ignores case, so hex digits in either case match.
		if (hashWithToken(digest).equalsIgnoreCase(hash)) {
			this.result = STATE_VALID;
		} else {
			this.result = STATE_INVALID_CODE;
		}

		return result;
	}


	//verify a hash against the digest of the current token
	public int getResult(String hash)
	{
		// Logs at level 0 on every call, then compares the hash with the token-only digest from
		// computeDigest.
		KonyApplication.getKonyLoggerInstance().log(0, logTag, StringDecoder.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee8b), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)));
		
		if (hash == null)
		{
			this.result = STATE_INVALID_CODE;
			return result;
		}
		
		String digest = computeDigest();

		// Relies on getId or getIdFor having set the token on this object beforehand.
		if (digest.equalsIgnoreCase(hash)) {
			result = STATE_VALID;
		} else {
			result = STATE_INVALID_CODE;
		}

		return result;
	}


	public String getSecret()
	{
		return secret;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getToken() {
		return token;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Last outcome stored by verify or getResult, or STATE_NONE before either has run.
	 */
	public int getResultCode() {
		return result;
	}

	/**
	 * Returns the string that verify hashes in place of a data digest when data is null or empty.
	 */
	public static String getDefaultTag()
	{
		return defaultValue;
	}
}
