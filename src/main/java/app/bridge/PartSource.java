/*
 * One call returns every part at once, each file name appearing once as a Hashtable key.
 */
package app.bridge;

import java.util.Hashtable;

import com.solvavo.api.io.RawBytes;

/** Gives the parts of a multipart upload: file name to content. */
public interface PartSource {

	Hashtable<String, RawBytes> getParts();
}
