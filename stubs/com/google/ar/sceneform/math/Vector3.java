/*
 * A plain vector of three public floats.
 */
package com.google.ar.sceneform.math;

/** Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only the members the project calls. */
public class Vector3 {

	public float x, y, z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
