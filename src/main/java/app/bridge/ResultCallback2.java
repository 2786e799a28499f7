/*
 * A single-method callback contract that gives its implementer a ResultHandler through onResult.
 */
package app.bridge;

public interface ResultCallback2 {
    void onResult(ResultHandler resultHandler);
}
