/*
 * Exposes a single boolean query for whether auto-growing height is enabled.
 */
package app.bridge;

public interface AutoGrowHeightSupport {
   boolean isAutoGrowHeightEnabled();
}
