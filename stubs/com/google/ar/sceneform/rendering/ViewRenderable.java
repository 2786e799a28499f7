/*
 * Builds a renderable that only holds the given view.
 */
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Sceneform (com.google.ar.sceneform), outside code not served on Maven Central; only
 * the members the project calls. An Android view shown in the scene: like the real one, it puts the
 * view into a layout of its own (which gives the view its layout params); its build completes at once.
 */
public class ViewRenderable extends Renderable {

	public enum VerticalAlignment { BOTTOM, CENTER, TOP }

	private final View view;

	private ViewRenderable(View view) {
		this.view = view;
	}

	public static Builder builder() {
		return new Builder();
	}

	public View getView() {
		return view;
	}

	public static class Builder {

		private View view;

		public Builder setView(Context context, View view) {
			this.view = view;
			new FrameLayout(context).addView(view);
			return this;
		}

		/**
		 * The alignment is ignored here, unlike Sceneform, which places the view by it.
		 */
		public Builder setVerticalAlignment(VerticalAlignment verticalAlignment) {
			return this;
		}

		public CompletableFuture<ViewRenderable> build() {
			return CompletableFuture.completedFuture(new ViewRenderable(view));
		}
	}
}
