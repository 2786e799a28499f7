/*
 * One static Vector shared by all users, so each single add or remove is synchronized on it.
 */
package app.bridge;

import java.util.Vector;

/** The items waiting to be handled; WidgetLoader waits until there are some. */
public class PendingQueue {

	public static final Vector<Object> items = new Vector<Object>();
}
