package com.google.ar.sceneform.rendering;

/** Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only the members the project calls. What a node shows. */
public abstract class Renderable {
}
