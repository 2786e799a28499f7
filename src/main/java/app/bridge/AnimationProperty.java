/*
 * Holds one property value of one keyframe in public fields that the animator reads directly;
 * numericValue is filled only from a Number value, and only when the frame is built as numeric.
 */
package app.bridge;

/**
 * One property's value at one keyframe. valueType says which property it is (CssAnimator's
 * numbering), numericValue its number (NaN when the frame gives none), objectValue the value as
 * given (a colour, gradient table, anchor table or transform), unit the unit of the number.
 */
public class AnimationProperty {

	// Units of numericValue: pixels, or percent of the parent's size.
	public static final long UNIT_PIXELS = 0L;
	/**
	 * resolveFloat rescales only values in this unit; any other unit, pixels included, is used as
	 * it is.
	 */
	public static final long UNIT_PERCENT = 1L;

	// The unit that the animator reads the widget's present values in.
	public static long sourceUnit = UNIT_PIXELS;

	public int valueType;
	/**
	 * NaN marks a frame with no number, so a colour built with numeric false keeps NaN.
	 */
	public float numericValue = Float.NaN;
	public Object objectValue;
	public long unit;
	public Object easing;
	// The value a missing side of this frame stands for.
	public float fallbackValue;

	public AnimationProperty(int valueType, Object value, int unit) {
		// Defaults to numeric, so a Number value also fills numericValue.
		this(valueType, value, unit, true);
	}

	// numeric false keeps the value as an object only (colours, tables).
	public AnimationProperty(int valueType, Object value, int unit, boolean numeric) {
		this.valueType = valueType;
		this.objectValue = value;
		this.unit = unit;
		// A value that is not a Number, such as a table, leaves numericValue at NaN even when
		// numeric is true.
		if (numeric && value instanceof Number) {
			numericValue = ((Number) value).floatValue();
		}
	}
}
