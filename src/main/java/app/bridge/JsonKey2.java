/*
 * Adds nothing to PropertyKey; the name goes to its constructor as it is.
 */
package app.bridge;

/** The name JsonObjectCache gives a JSON property key. */
public class JsonKey2 extends PropertyKey {

	public JsonKey2(String name) {
		super(name);
	}
}
