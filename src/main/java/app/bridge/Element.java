package app.bridge;

/** The name RecordWriter gives a value source. */
public class Element extends ValueSource {
}
