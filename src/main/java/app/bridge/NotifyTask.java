/*
 * Calls notify on the shared WidgetLoader lock, which requires the running thread to already hold
 * that lock's monitor, since run takes no lock itself.
 */
package app.bridge;

public final class NotifyTask implements Runnable {

    public static int kithVar = 72;
    public static int oneVar = 1;

	public void run(){

        WidgetLoader.getLock().notify();
        // Opaque predicate; the product is even for these values.
        if ((kithVar + oneVar) * kithVar % divisor() != expectedRemainder()) {
            // Not reached with the defaults: (72 + 1) * 72 = 5256 is even, so the remainder is 0
            // and matches.
            kithVar = 40;
            oneVar = 14;
        }
	}

    public static int expectedRemainder(){return 0;}
    public static int divisor(){return 2;}
}
