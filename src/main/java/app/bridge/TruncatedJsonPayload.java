/*
 * Builds a FileEntry whose content is a JSON object's text, cut down until
 * LengthCounter.encodedLength reports at most MAX_LENGTH. The constructor gives FileEntry the
 * segment, a name string decoded at runtime, and the text that truncateJson produces. truncateJson
 * works on a copy of the input. On each pass it finds the entry whose value text is longest, then
 * either shortens that value or, when shortening cannot cover the excess, removes the entry. Each
 * step is logged through TimedLogger. The shared static sequence fields are rewritten during the
 * loop, but they never feed into the returned text.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class TruncatedJsonPayload extends FileEntry
{
	public static final int MAX_LENGTH = 8000;
	public static int sequenceValue = 17;
	public static int stepValue = 1;
	public static int modulusValue = 2;

	public TruncatedJsonPayload(
			Segment segment,
			JSONObject obj
    ) throws JSONException
    {
		super(segment,StringDecoder.decode("", ((char) ((CharKeyProviderTwo.getKey()) ^ 0xed8cee0f)), ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043adb))), truncateJson(obj));
	}

	private static String truncateJson(JSONObject object) throws JSONException
    {
		// Reparsing the text gives an independent object, so the caller's JSONObject is left
		// unchanged.
		JSONObject obj = new JSONObject(object.toString());
		String jsonText = obj.toString();
		// The limit is tested on jsonText, which is rebuilt at the end of every pass, so each
		// check sees the current size.
		while (LengthCounter.encodedLength(jsonText) > MAX_LENGTH) {
			// Find the entry with the longest value
			int longestIndex = 0;
			int longestLength = 0;
			for (int i = 0; i < obj.names().length(); i++) {
				String entryValue = obj.get(obj.names().get(i).toString()).toString();
				// The strict comparison means that on a tie the entry found first is kept.
				if (entryValue.length() > longestLength) {
					longestLength = entryValue.length();
					longestIndex = i;
				}
			}
			String key = obj.names().get(longestIndex).toString();
			String value = obj.get(key).toString();
			// The excess is measured in encoded length. For example, 8300 gives truncateBy 300: a
			// longest value of 1000 chars is cut to 700, while one of 250 chars is removed.
			int truncateBy = LengthCounter.encodedLength(jsonText) - MAX_LENGTH;
			int sequence = sequenceValue;
			switch (sequence * (sequence + stepValue) % modulusValue) {
				case 0:
					break;
				default:
					sequenceValue = 63;
					stepValue = 75;
					break;
			}
			// The value can be cut only when the excess is strictly smaller than its length; if
			// they are equal, the entry is removed instead.
			if (truncateBy < value.length()) {
				// The cut value is stored back as a string, even if the original was a number or a
				// nested object.
				obj.put(key, value.substring(0, value.length() - truncateBy));
				TimedLogger.info(StringDecoder.decodeAlt("", ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29d83)), ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29d7d)), ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043ada))) + key + StringDecoder.decodeAlt("", ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c49)), ((char) ((CharKeyProviderTwo.getKey()) ^ 0xed8ceeba)), ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29de4))) + truncateBy + StringDecoder.decodeAlt("", ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043ac1)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966cc9)), ((char) ((CharKeyProviderTwo.getKey()) ^ 0xed8cee0e))) + MAX_LENGTH + StringDecoder.decodeAlt("", ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043a57)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c5a)), ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043ad9)))
                );
			} else {
				obj.remove(key);
				int offset = getStepOffset();
				switch (offset * (offset + stepValue) % modulusValue) {
					case 0:
						break;
					default:
						sequenceValue = 21;
						stepValue = getStepOffset();
						break;
				}
				TimedLogger.info(StringDecoder.decodeAlt("", ((char) ((CharKeyProviderTwo.getKey()) ^ 0xed8cee7f)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966cd6)), ((char) ((CharKeyProviderTwo.getKey()) ^ 0xed8cee0f))) + key + StringDecoder.decodeAlt("", ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c4f)), ((char) ((CharKeyProviderOne.getKey()) ^ 0x3d043ac9)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c67))) + MAX_LENGTH + StringDecoder.decodeAlt("", ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29dca)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c26)), ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29de2)))
                );
			}
			// The text is rebuilt after the change. JSON escaping can make the encoded length
			// shrink differently from the cut, so the loop may need further passes.
			jsonText = obj.toString();
		}
		return jsonText;
	}

	/**
	 * Returns the constant 32.
	 */
	public static int getStepOffset() {
		return 32;
	}
}
