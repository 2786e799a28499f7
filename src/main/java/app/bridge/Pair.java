/*
 * Holds a Token and a BundleProvider together in final fields that cannot be reassigned after
 * construction.
 */
package app.bridge;

public class Pair {
    public final Token first;
    public final BundleProvider second;


    public Pair(Token first, BundleProvider second) {
        this.first = first;
        this.second = second;
    }
}
