package app.bridge;

public class NativeBridge {

	// The app's data directory with a trailing separator; KonyMain sets it at the start.
	public static String text;
}
