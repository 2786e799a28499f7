/*
 * Callback contract for finish, reset and numeric state-change notifications.
 */
package app.bridge;

public interface StateListener {
    void onFinish();

    void onReset();

    void onStateChanged(int state);
}
