/*
 * Implemented by objects that take a StateListener to report state changes to.
 */
package app.bridge;

public interface StateChangeRegistrar {
    void setStateChangeListener(StateListener listener);
}
