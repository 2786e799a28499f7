/*
 * Walks an array in order through both Iterable and Iterator, with one cursor per instance. The
 * public static limit, increment, modulus and phase fields are shared by every instance and
 * rechecked on each call.
 */
package app.bridge;

import java.util.Iterator;

/**
 * An iterator over an array.
 * 
 * @param <A>
 *            the type of the array's elements
 */
public class ArrayIterator<A> implements Iterable<A>, Iterator<A> {

	public static int getStateSeed(){
		return 30;
	}
	/**
	 * With the starting values, (limit + increment) * limit is 91 * 90 = 8190, whose remainder mod
	 * 2 is 0 and equals phase, so the reassigning branches stay idle.
	 */
	public static int limit = 90;
	public static int increment = 1;
	public static int modulus = 2;
	public static int phase = 0;



	public ArrayIterator(final A[] theItems) {
		items = theItems;
	}

	/**
	 * Returns this object, so the cursor is shared: after one full pass, a second for-each over
	 * the same instance yields nothing.
	 */
	@Override
	public Iterator<A> iterator() {
		if ((limit+increment)*(limit)%modulus!=phase){
			limit =17;
			phase = getStateSeed();
		}
		return this;
	}

	@Override
	public boolean hasNext() {
		int i = (limit+increment)*limit;
		switch (((limit+increment)*limit)%modulus) {
			case 0:
				break;
			default:
				limit =89;
				phase = 21;
		}
		if (i%modulus!=phase){
			limit =getStateSeed();
			phase = getStateSeed();
		}
		switch (((limit+increment)*limit)%modulus) {
			default:
				return index < items.length;
		}
	}

	@Override
	public A next() {
		// The index advances before the read, so a call past the end throws
		// ArrayIndexOutOfBoundsException yet leaves index moved; check hasNext first.
		final int i = index++;
		switch (((limit+increment)*limit)%modulus) {
			case 0:
				break;
			default:
				limit = getStateSeed();
				phase = 24;
		}
		final A item = items[i];
		if (((limit+increment)*limit)%modulus!=phase) {
			limit =12;
			phase = 90;
		}
		return item;
	}

	@Override
	public void remove() {
		switch (((limit+increment)*limit)%modulus) {
			case 0:
				break;
			default:
				limit = getStateSeed();
				phase = 96;
		}
		final UnsupportedOperationException exception = new UnsupportedOperationException();
		while (true) {
			// 4 * (4 + 1) % 2 is 0, so the first pass throws and removal is never supported.
			switch (4*(4+1)%2) {
				case 0:
					throw exception;
			}
		}
	}
	/**
	 * Holds the caller's array by reference, so later writes to it show during iteration.
	 */
	private final A[] items;
	private int index = 0;
}
