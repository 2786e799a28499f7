/*
 * Marks serializable objects that can render themselves as an Android Bundle.
 */
package app.bridge;

import android.os.Bundle;

import java.io.Serializable;

public interface BundleProvider extends Serializable
{
	Bundle toBundle();
}
