/*
 * Keeps a parent and child tree and stores local position, rotation and renderable as given, with
 * no world transform ever computed.
 */
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

/** Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only the members the project calls. A node of the scene: its parent, children, local position and rotation, and what it shows. */
public class Node {

	private Node parent;
	private final List<Node> children = new ArrayList<Node>();
	private Vector3 localPosition;
	private Quaternion localRotation;
	private Renderable renderable;

	public void setParent(Node parent) {
		if (this.parent != null) {
			this.parent.children.remove(this);
		}
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public List<Node> getChildren() {
		return children;
	}

	public void setLocalPosition(Vector3 position) {
		this.localPosition = position;
	}

	public void setLocalRotation(Quaternion rotation) {
		this.localRotation = rotation;
	}

	public void setRenderable(Renderable renderable) {
		this.renderable = renderable;
	}

	public Renderable getRenderable() {
		return renderable;
	}
}
