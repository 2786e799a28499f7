package app.bridge;

/** Stand-in for a runtime implementation library that a façade forwards to: a {@link LibraryFactory}. */
public class DefaultLibrary extends LibraryFactory {
}
