/*
 * A single method, so whoever waits for the reply can supply it as a lambda or an anonymous class.
 */
package app.bridge;

import android.os.Bundle;

/** Receives the result Bundle that a bound service sends back. */
public interface BundleCallback {
	void onBundleReceived(Bundle bundle);
}
