/*
 * One-method callback that receives a finished WidgetDataHost result.
 */
package app.bridge;

public interface ResultCallback {
    void onResult(WidgetDataHost result);
}
