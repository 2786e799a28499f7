/*
 * Adds nothing to LibraryFactory.
 */
package velrabex;

import android.content.Context;

import app.bridge.LibraryFactory;

/** Stand-in for the runtime implementation library that velrabex.BridgeLibrary forwards to: a {@link LibraryFactory}. */
public class NativeLibraryBridge extends LibraryFactory {

	public NativeLibraryBridge(Context context) {
		super(context);
	}
}
