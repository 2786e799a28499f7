/*
 * parseColor returns 0 for null, for unknown types, for bad hex, and for strings that are not six
 * or eight digits long.
 */
package app.bridge;

/**
 * Colours as scripts give them: a number is an ARGB int; a string is hex "RRGGBB" or "RRGGBBAA"
 * (alpha last), with or without a leading '#'. Anything else is transparent.
 */
public class ColorParser {

	public static int parseColor(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (!(value instanceof String)) {
			return 0;
		}
		String hex = ((String) value).trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		try {
			long rgba = Long.parseLong(hex, 16);
			if (hex.length() == 6) {
				// Six digits get full alpha, so 00FF00 becomes 0xFF00FF00.
				return (int) (0xFF000000L | rgba);
			}
			// Alpha moves from last to first, so FF000080 becomes 0x80FF0000.
			return hex.length() == 8 ? (int) ((rgba >>> 8) | ((rgba & 0xFF) << 24)) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
