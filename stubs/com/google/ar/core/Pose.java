/*
 * A translation-only pose whose getters return the three stored offsets.
 */
package com.google.ar.core;

/** Stand-in for ARCore (com.google.ar:core), outside code not served on Maven Central; only the members the project calls. A translation (the rotation is not kept). */
public class Pose {

	private final float tx, ty, tz;

	public Pose(float tx, float ty, float tz) {
		this.tx = tx;
		this.ty = ty;
		this.tz = tz;
	}

	public static Pose makeTranslation(float tx, float ty, float tz) {
		return new Pose(tx, ty, tz);
	}

	public float tx() {
		return tx;
	}

	public float ty() {
		return ty;
	}

	public float tz() {
		return tz;
	}
}
