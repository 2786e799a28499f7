/*
 * equals is not overridden, so two keys with the same name remain distinct map keys.
 */
package app.bridge;

/** The key of a JSON property: its toString() is the property's name. */
public class PropertyKey {

	private final String name;

	public PropertyKey(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
