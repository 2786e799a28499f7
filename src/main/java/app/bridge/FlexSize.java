/*
 * Implemented by a container so that layout steps can read its width, height and measured height.
 */
package app.bridge;

/** The sizes of a flex container that its children's positions are worked out against. */
public interface FlexSize {

	int getFlexWidth();

	int getFlexHeight();

	// The container's own measured height, from which children stack bottom-up.
	int getFlexMeasuredHeight();
}
