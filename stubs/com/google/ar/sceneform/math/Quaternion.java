/*
 * Rotation from an axis and degrees: 90 degrees about (0,1,0) gives y = w ≈ 0.707.
 */
package com.google.ar.sceneform.math;

/** Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only the members the project calls. */
public class Quaternion {

	public float x, y, z, w;

	// The rotation by the angle in degrees about the axis (taken as a unit vector).
	public static Quaternion axisAngle(Vector3 axis, float degrees) {
		double half = Math.toRadians(degrees) / 2;
		float sin = (float) Math.sin(half);
		Quaternion q = new Quaternion();
		q.x = axis.x * sin;
		q.y = axis.y * sin;
		q.z = axis.z * sin;
		q.w = (float) Math.cos(half);
		return q;
	}
}
