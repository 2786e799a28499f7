package com.google.ar.core;

/** Stand-in for ARCore (com.google.ar:core), outside code not served on Maven Central; only the members the project calls. A detected image: its centre and its extent in metres. */
public class AugmentedImage {

	private final Pose centerPose;
	private final float extentX, extentZ;

	public AugmentedImage(Pose centerPose, float extentX, float extentZ) {
		this.centerPose = centerPose;
		this.extentX = extentX;
		this.extentZ = extentZ;
	}

	/**
	 * This stub makes a plain anchor at once. In ARCore the anchor is attached to the session's
	 * tracking.
	 */
	public Anchor createAnchor(Pose pose) {
		return new Anchor(pose);
	}

	public Pose getCenterPose() {
		return centerPose;
	}

	public float getExtentX() {
		return extentX;
	}

	public float getExtentZ() {
		return extentZ;
	}
}
