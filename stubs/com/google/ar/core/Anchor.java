package com.google.ar.core;

/** Stand-in for ARCore (com.google.ar:core), outside code not served on Maven Central; only the members the project calls. An anchor fixed at a pose. */
public class Anchor {

	private final Pose pose;

	public Anchor(Pose pose) {
		this.pose = pose;
	}

	/**
	 * The pose here is fixed at creation. In ARCore, an anchor's pose is updated as tracking goes
	 * on.
	 */
	public Pose getPose() {
		return pose;
	}
}
