/*
 * Exposes a Kony JS library whose execute method routes calls by comparing the interned method
 * name with strings built at runtime by StringDecryptor. Matching branches check the Lua argument
 * shapes, then hand off to WidgetBridge (read a widget property, invoke a function),
 * WidgetLayerSupport.updateItem, or ScrollSupport (create, remove or get an item). A bad argument
 * shape throws LuaError 202, and most branches log before throwing. Every call that returns
 * normally then sleeps for ArgConverterHelper.getDelay(). The update and create/remove branches,
 * and unmatched names, also refresh KonyMain's last interaction time.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

/**
 * Kony JS library that dispatches calls by method name.
 */

public class GeoShapeLibrary extends JSLibrary {

	private final static String decodedStringA = StringDecryptor.decodeTriple(""
	,(char)(RandomGenerator.seed() ^ 0xed8cee57)
	,(char)(XorShift1024Generator.seed() ^ 0x3d043a0a)
	,(char)(RandomGenerator.seed() ^ 0xed8cee0a));
	
	private final static String decodedStringB = StringDecryptor.decodePair(""
	,(char)(KeyConstantsC.seed() ^ 0xcfc29d49)
	,(char)(KeyConstantsC.seed() ^ 0xcfc29de7));
	
	private final static String decodedStringC = StringDecryptor.decodePair(""
	,(char)(KeyConstantsC.seed() ^ 0xcfc29d24)
	,(char)(KeyConstantsC.seed() ^ 0xcfc29de5));
	
	private final static String decodedStringD = StringDecryptor.decodePair(""
	,(char)(XorShift1024Generator.seed() ^ 0x3d043a60)
	,(char)(XorShift1024Generator.seed() ^ 0x3d043adc));
	
	private final static String decodedStringE = StringDecryptor.decodePair(""
	,(char)(RandomGenerator.seed() ^ 0xed8cee95)
	,(char)(XorShiftGenerator.seed() ^ 0x15966c69));
	
	@Override
	public String getNameSpace() {
		// The namespace string is rebuilt from the seed values on every call rather than cached.
		return StringDecryptor.decodePair(""
		,(char)(XorShiftGenerator.seed() ^ 0x15966cdf)
		,(char)(RandomGenerator.seed() ^ 0xed8cee0d));
	}

	/**
	 * Returns null except for the property-read, invoke and get-item branches. A name that matches
	 * no branch still goes through the delay and the interaction update.
	 */
	@Override
	public Object[] execute(final String methodName, final Object[] args) {
		Object[] result = null;
		float[] location;
		float[] bounds ;
		Vector coordinates;
		Vector boundsCoordinates = null;
		Vector data = null; 
		// The path is converted from args[0] before any branch checks its type, so every branch
		// that uses it relies on this conversion. With zero arguments it is null.
		String[] path = args.length == 0 ? null : ArgConverterHelper.toStringArray(args[0]);
		float[] geoLocation = null; 
		float[] geoBounds = null;
		// Interning lets the branches compare by reference with ==. A branch matches only if the
		// decoded string is the same interned instance.
		String name = methodName.intern();
		// when it stays true, the last interaction time is updated at the end
		boolean updateInteraction = true;
		// Reads a widget property. It needs exactly a table path and a String property name, and
		// does not count as user interaction.
		if (name == StringDecryptor.decodePair(""
		,(char)(XorShiftGenerator.seed() ^ 0x15966cd1)
		,(char)(KeyConstantsC.seed() ^ 0xcfc29de5))) {	
			updateInteraction = false;
			if (args.length == 2 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof String) {
				result = WidgetBridge.getWidgetProperty(ArgConverterHelper.toStringArray(args[0]), (String) args[1]);
			} else {
				KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decodePair(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966cb5)
				,(char)(RandomGenerator.seed() ^ 0xed8cee09)), StringDecryptor.decodeTriple(""
				,(char)(RandomGenerator.seed() ^ 0xed8cee32)
				,(char)(XorShiftGenerator.seed() ^ 0x15966cb9)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043ad9)));
				throw new LuaError(202, StringDecryptor.decodePair(""
				,(char)(RandomGenerator.seed() ^ 0xed8ceeff)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043ad4)), StringDecryptor.decodeTriple(""
				,(char)(RandomGenerator.seed() ^ 0xed8cee9f)
				,(char)(RandomGenerator.seed() ^ 0xed8cee37)
				,(char)(XorShiftGenerator.seed() ^ 0x15966c62)));
			}
		} else if (name == StringDecryptor.decodeTriple(""
		,(char)(KeyConstantsC.seed() ^ 0xcfc29dff)
		,(char)(XorShift1024Generator.seed() ^ 0x3d043a6d)
		,(char)(XorShift1024Generator.seed() ^ 0x3d043ada))) {
			updateInteraction = false;
			if (args.length == 2 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof String) {
				// Both this call and the property read convert args[0] again instead of reusing
				// path.
				result = WidgetBridge.invokeLuaFunction(ArgConverterHelper.toStringArray(args[0]), (String) args[1]);
			} else {
				KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decodePair(""
				,(char)(RandomGenerator.seed() ^ 0xed8cee87)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043adf)), StringDecryptor.decodePair(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966cdc)
				,(char)(RandomGenerator.seed() ^ 0xed8cee09)));
				throw new LuaError(202, StringDecryptor.decodeTriple(""
				,(char)(KeyConstantsC.seed() ^ 0xcfc29da3)
				,(char)(KeyConstantsC.seed() ^ 0xcfc29d03)
				,(char)(RandomGenerator.seed() ^ 0xed8cee0f)), StringDecryptor.decodeTriple(""
				,(char)(KeyConstantsC.seed() ^ 0xcfc29d15)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043a84)
				,(char)(RandomGenerator.seed() ^ 0xed8cee0f)));
			}
		} else if (name == StringDecryptor.decodeTriple(""
		,(char)(XorShiftGenerator.seed() ^ 0x15966ca6)
		,(char)(KeyConstantsC.seed() ^ 0xcfc29d1d)
		,(char)(XorShift1024Generator.seed() ^ 0x3d043ad8))) {
			// It needs exactly four arguments with a table first. Arguments two to four are
			// optional, since anything that is not a table leaves the matching local null.
			if (args.length != 4 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable)) {
				KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decodePair(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966c3d)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043ad5)), StringDecryptor.decodePair(""
				,(char)(XorShift1024Generator.seed() ^ 0x3d043a3a)
				,(char)(RandomGenerator.seed() ^ 0xed8cee06)));
				throw new LuaError(202, StringDecryptor.decodeTriple(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966c21)
				,(char)(XorShiftGenerator.seed() ^ 0x15966c7a)
				,(char)(XorShiftGenerator.seed() ^ 0x15966c65)), StringDecryptor.decodeTriple(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966c52)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043a3d)
				,(char)(RandomGenerator.seed() ^ 0xed8cee0c)));
			} else {
				// LuaNil.nil is not a LuaTable, so the instanceof test also filters it out.
				if (args[1] != null && args[1] instanceof LuaTable) {
					 coordinates = ((LuaTable) args[1]).list;
					geoLocation = new float[2];
					for (int i = 0; i < geoLocation.length; i++) {
						// Only the first two list entries are read, and each must be a Double. A
						// shorter list, or an entry of any other type, throws at runtime.
						geoLocation[i] = ((Double) coordinates.get(i)).floatValue();
					}
				}
				if (args[2] != null && args[2] instanceof LuaTable) {
					data = ((LuaTable) args[2]).list;
				}
				if (args[3] != null && args[3] instanceof LuaTable) {
					coordinates = ((LuaTable) args[3]).list;
					 geoBounds = new float[2];
					for (int i = 0; i < geoBounds.length; i++) {
						geoBounds[i] = ((Double) coordinates.get(i)).floatValue();
					}
				}
				// Any of geoLocation, data and geoBounds may be null here when their argument was
				// not a table.
				WidgetLayerSupport.updateItem(path, geoLocation, data, geoBounds);	
			}
		
		} else if (name == StringDecryptor.decodeTriple(""
		,(char)(KeyConstantsC.seed() ^ 0xcfc29d4b)
		,(char)(XorShift1024Generator.seed() ^ 0x3d043afe)
		,(char)(XorShiftGenerator.seed() ^ 0x15966c67))) {
			// four table arguments create an item, otherwise a numeric index removes one
			if (args.length == 4 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof LuaTable && args[2] != LuaNil.nil && args[2] instanceof LuaTable && args[3] != LuaNil.nil && args[3] instanceof LuaTable) {
				// This path is taken only when all four arguments are tables.
				coordinates = ((LuaTable) args[1]).list;
				data = ((LuaTable) args[2]).list;
				 boundsCoordinates = ((LuaTable) args[3]).list;
				location= new float[2];
				bounds = new float[2];
				// A single loop fills both arrays, so the coordinate and bounds lists each need at
				// least two Double entries.
				for (int i = 0; i < location.length; i++) {
					location[i] = ((Double) coordinates.get(i)).floatValue();
					bounds[i] = ((Double) boundsCoordinates.get(i)).floatValue();
				}
				ScrollSupport.createItem(path, location, data, bounds);
			} else if (args.length == 2 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof Double) {
				// The Lua number is truncated toward zero, so an index of 2.7 removes item 2.
				ScrollSupport.removeItem(path, ((Double) args[1]).intValue());
			} else {
				// Unlike the other branches, this failure throws without logging first.
				throw new LuaError(202, StringDecryptor.decodePair(""
				,(char)(XorShift1024Generator.seed() ^ 0x3d043a09)
				,(char)(KeyConstantsC.seed() ^ 0xcfc29de1)), StringDecryptor.decodePair(""
				,(char)(XorShiftGenerator.seed() ^ 0x15966c92)
				,(char)(RandomGenerator.seed() ^ 0xed8cee08)));
			}
		
		} else if (name == StringDecryptor.decodePair(""
		,(char)(XorShift1024Generator.seed() ^ 0x3d043a89)
		,(char)(KeyConstantsC.seed() ^ 0xcfc29de3))) {
			// Getting an item is a read, so it leaves the interaction time untouched.
			updateInteraction = false;
			if (args.length == 2 && args[0] != LuaNil.nil && args[0] instanceof LuaTable && args[1] != LuaNil.nil && args[1] instanceof Double) {
				// The index is truncated the same way as in removal.
				result = ScrollSupport.getItem(path, ((Double) args[1]).intValue());
			} else {
				KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decodeTriple(""
				,(char)(KeyConstantsC.seed() ^ 0xcfc29db0)
				,(char)(XorShiftGenerator.seed() ^ 0x15966c67)
				,(char)(XorShift1024Generator.seed() ^ 0x3d043add)), StringDecryptor.decodePair(""
				,(char)(RandomGenerator.seed() ^ 0xed8cee43)
				,(char)(RandomGenerator.seed() ^ 0xed8cee06)));
				throw new LuaError(202, StringDecryptor.decodeTriple(""
				,(char)(KeyConstantsC.seed() ^ 0xcfc29d51)
				,(char)(XorShiftGenerator.seed() ^ 0x15966c58)
				,(char)(RandomGenerator.seed() ^ 0xed8cee0e)), StringDecryptor.decodePair(""
				,(char)(RandomGenerator.seed() ^ 0xed8cee6b)
				,(char)(KeyConstantsC.seed() ^ 0xcfc29de2)));
			}
		} 
		// The delay runs after every branch that did not throw, including names that match
		// nothing.
		WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
		// Only the update and create/remove branches, plus unmatched names, reach this with the
		// flag still true.
		if(updateInteraction){
			KonyMain.updateLastInteractionTime();
		}
		return result;
	}
}
