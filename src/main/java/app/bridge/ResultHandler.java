package app.bridge;

/** A result passed to a ResultCallback2 or a Processor. */
public interface ResultHandler {
}
