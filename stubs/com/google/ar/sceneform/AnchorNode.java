/*
 * Setting an anchor only stores it; nothing moves the node to it.
 */
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

/** Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only the members the project calls. A node placed at an anchor. */
public class AnchorNode extends Node {

	private Anchor anchor;

	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	public Anchor getAnchor() {
		return anchor;
	}
}
