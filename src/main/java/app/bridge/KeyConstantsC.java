/*
 * All six accessors forward to the inherited static XorShiftGenerator.nextInt, so each call, under
 * any of these names, is a separate nextInt call.
 */
package app.bridge;

/** A key source of the hidden strings: its accessors are aliases of {@link XorShiftGenerator#nextInt()}. */
public class KeyConstantsC extends XorShiftGenerator {

	public static int constantValue() { return nextInt(); }
	public static int getKey() { return nextInt(); }
	public static int getKeyValue() { return nextInt(); }
	public static int keyConstant() { return nextInt(); }
	public static int keyPartOne() { return nextInt(); }
	public static int value() { return nextInt(); }
}
