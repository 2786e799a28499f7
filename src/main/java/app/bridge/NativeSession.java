/*
 * Each setter coerces its script arguments to numbers and keeps the previous value of any argument
 * that does not coerce. It then marks the transform visible and, when a widget is bound, hands it
 * to that widget. Setters replace values instead of accumulating them: rotate(30) followed by
 * rotate(15) leaves a rotation of 15.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;

/**
 * A transform that a script builds and gives to a widget (or to a keyframe): rotation about the
 * axis (x, y, zIndex), scale, translation and alpha. visible tells that it sets something.
 * Changed through a widget it is bound to, it is applied to that widget again.
 */
public class NativeSession extends KonyJSObject {

	/**
	 * The defaults are the identity transform: scale and alpha 1, rotation and translation 0.
	 */
	public float rotation, scaleX = 1, scaleY = 1, translateX, translateY, alpha = 1;
	/**
	 * zIndex defaults to 1, so a plain rotate turns about the axis (0, 0, 1).
	 */
	public float x, y, zIndex = 1;
	public boolean visible;
	private LuaWidget widget;

	public NativeSession() {
	}

	public NativeSession(boolean visible) {
		this.visible = visible;
	}

	// Made by script, under the engine's handle.
	public NativeSession(long handle) {
		setJSObject(handle);
	}

	public void setWidget(LuaWidget widget) {
		this.widget = widget;
	}

	// rotate(angle)
	public void rotate(Object angle) {
		rotation = number(angle, rotation);
		changed();
	}

	// scale(x, y)
	public void scale(Object sx, Object sy) {
		scaleX = number(sx, scaleX);
		scaleY = number(sy, scaleY);
		changed();
	}

	// translate(x, y)
	public void translate(Object tx, Object ty) {
		translateX = number(tx, translateX);
		translateY = number(ty, translateY);
		changed();
	}

	// setAlpha(alpha)
	public void setAlpha(Object a) {
		alpha = number(a, alpha);
		changed();
	}

	// rotate3D(angle, x, y, z)
	public void rotate3D(Object angle, Object ax, Object ay, Object az) {
		rotation = number(angle, rotation);
		x = number(ax, x);
		y = number(ay, y);
		zIndex = number(az, zIndex);
		changed();
	}

	private void changed() {
		// Set even when no widget is bound, so a transform built before binding is already marked
		// as setting something.
		visible = true;
		if (widget != null) {
			widget.setTransform(this);
		}
	}

	private static float number(Object value, float previous) {
		Object d = CommonUtil.coerce(value, CommonUtil.TYPE_NUMBER);
		// When coerce yields null the field keeps its value, so scale(2, v) with such a v changes
		// only scaleX.
		return d == null ? previous : ((Double) d).floatValue();
	}
}
