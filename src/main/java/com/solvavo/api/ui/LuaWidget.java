/*
 * Backs a script-side widget with a properties table and a lazily created Android view. setTable
 * stores a value and posts a PooledWidgetTask to the main thread. getWidget creates the view the
 * first time an activity context exists and replays every stored property onto it. Layout,
 * opacity, transform and skin values live in their own fields rather than in the table. Each
 * setter for those values stores the value and, when a view exists, writes it straight to the
 * view: flex values go into layout params in pixels, and the skin is redrawn as a new
 * GradientDrawable.
 */
package com.solvavo.api.ui;

import java.util.Hashtable;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;

import app.bridge.PooledWidgetTask;

/**
 * A widget as the script sees it: a table of properties, its Android view and its parent. Setting
 * a property stores it and applies it to the view on the main thread; reading gives what was set.
 */
public class LuaWidget extends KonyJSObject {

	// Property keys.
	public static final String ID = "id";
	public static final String FORM_ID = "formID";
	public static final String VISIBLE = "isVisible";
	public static final String ENABLED = "enabled";

	// Set once the widget's view has been made.
	public boolean viewCreated;

	/**
	 * A Hashtable cannot hold null keys or values, which is why setTable removes an entry instead
	 * of storing null or nil. Its methods are synchronized, so the script thread and the main
	 * thread can each make single calls on it.
	 */
	protected final Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
	protected View view;
	private final String type;
	private LuaWidget parent;
	private Object clonedController;

	public LuaWidget(String type, String id) {
		this.type = type;
		// With no id, getId returns null until an id property is set.
		if (id != null) {
			properties.put(ID, id);
		}
	}

	@Override
	public Object getTable(Object key) {
		// The null check is needed because Hashtable.get(null) throws. Absent keys read as
		// LuaNil.nil, never as null.
		Object value = key == null ? null : properties.get(key);
		return value == null ? LuaNil.nil : value;
	}

	@Override
	public void setTable(Object key, Object value) {
		if (value == null || value == LuaNil.nil) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
		// The task is posted even when the value was cleared. Because applyProperty acts only on
		// Boolean values, clearing isVisible leaves the view as it was. For example, setting
		// isVisible to false stores false and, on the main thread, sets the view to GONE.
		KonyMain.runOnMainThread(PooledWidgetTask.obtain(this, key, value));
	}

	// Applies a property to the view; runs on the main thread.
	public void applyProperty(Object key, Object value) {
		View target = getWidget();
		// getWidget may create the view here. Only Boolean values of the two keys below reach the
		// view; every other property is only stored.
		if (target == null || !(value instanceof Boolean)) {
			return;
		}
		if (VISIBLE.equals(key)) {
			target.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
		} else if (ENABLED.equals(key)) {
			target.setEnabled((Boolean) value);
		}
	}

	// The view, made on first use with the activity as its context.
	public View getWidget() {
		// Without an activity context the result is null, and each later call tries again. The
		// view is assigned before the replay loop, so the getWidget call inside applyProperty
		// returns it instead of recursing.
		if (view == null && KonyMain.getActContext() != null) {
			view = createView();
			viewCreated = true;
			for (Object key : properties.keySet()) {
				applyProperty(key, properties.get(key));
			}
		}
		return view;
	}

	/**
	 * Subclasses override this to make their real view; the base class gives an empty View.
	 */
	protected View createView() {
		return new View(KonyMain.getActContext());
	}

	public String getType() {
		return type;
	}

	public LuaWidget getParent() {
		return parent;
	}

	public void setParent(LuaWidget parent) {
		this.parent = parent;
		// The form id is copied once, when the parent is set, so later changes to the parent's
		// form id do not reach this widget. A null parent throws here.
		Object formId = parent.properties.get(FORM_ID);
		if (formId != null) {
			properties.put(FORM_ID, formId);
		}
	}

	// The widget's id.
	public String getId() {
		Object id = properties.get(ID);
		return id == null ? null : id.toString();
	}

	// The id of the form the widget is in.
	public String getFormId() {
		Object formId = properties.get(FORM_ID);
		return formId == null ? null : formId.toString();
	}

	// The controller cloned for this widget, or null.
	public Object getClonedController() {
		return clonedController;
	}

	public void setClonedController(Object controller) {
		this.clonedController = controller;
	}

	// Padding {left, top, right, bottom}: in pixels when inPixel, else in percent of the parent's
	// width (of the screen's while the parent has no width).
	public int[] paddingInPixels(com.solvavo.vm.LuaTable padding, LuaWidget parent, boolean inPixel) {
		View parentView = parent == null ? null : parent.getWidget();
		// For example, with a parent 400 px wide, a padding of 5 percent becomes 20 px. A parent
		// with no view, or one not yet laid out (width 0), uses the screen width instead.
		int width = parentView != null && parentView.getWidth() > 0 ? parentView.getWidth() : android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
		int[] result = new int[4];
		// Entries past the fourth are ignored, and missing ones stay 0. Each entry must be a
		// Number, and the cast to int truncates, so 12.9 becomes 12.
		for (int i = 0; i < 4 && i < padding.list.size(); i++) {
			double value = ((Number) padding.list.get(i)).doubleValue();
			result[i] = (int) (inPixel ? value : value * width / 100);
		}
		return result;
	}

	// The widget's value: its text.
	public String getText() {
		Object text = properties.get(app.bridge.ConfigLoader.TEXT);
		return text == null ? null : text.toString();
	}

	// Keys of the start and end values that an animation keeps on the widget.
	public static final String START_TRANSLATE_X = "startTranslateX";
	public static final String END_TRANSLATE_X = "endTranslateX";
	public static final String START_TRANSLATE_Y = "startTranslateY";
	public static final String END_TRANSLATE_Y = "endTranslateY";
	public static final String START_SCALE_X = "startScaleX";
	public static final String END_SCALE_X = "endScaleX";
	public static final String START_SCALE_Y = "startScaleY";
	public static final String END_SCALE_Y = "endScaleY";
	public static final String START_ALPHA = "startAlpha";
	public static final String END_ALPHA = "endAlpha";
	public static final String START_X = "startX";
	public static final String END_X = "endX";
	public static final String END_Y = "endY";
	public static final String START_BORDER_COLOR = "startBorderColor";
	public static final String START_Z_INDEX = "startZIndex";
	public static final String END_Z_INDEX = "endZIndex";
	public static final String START_BORDER_WIDTH = "startBorderWidth";
	public static final String END_BORDER_WIDTH = "endBorderWidth";
	public static final String START_CORNER_RADIUS = "startCornerRadius";
	// Keys of an animation's options and callbacks.
	public static final String DURATION = "duration";
	public static final String DELAY = "delay";
	public static final String FILL_MODE = "fillMode";
	public static final String PLAY_MODE = "playMode";
	public static final String REPEAT_COUNT = "repeatCount";
	public static final String START = "start";
	public static final String END = "end";
	public static final String REPEAT = "repeat";
	// Keys of a gradient table: its colours (a list), its type and its colour stops (a list).
	public static final String GRADIENT_COLORS = "colors";
	public static final String GRADIENT_TYPE = "gradientType";
	public static final String GRADIENT_STOPS = "colorStops";

	/** The widget's skin: background (colour string or gradient), border and corner radius. */
	public static class Skin {
		Object background, borderWidth, borderColor, cornerRadius;
		int[] colors;
		float[] stops;
		int gradientType;

		// As drawn: 0 when unset.
		public Object getBorderWidth() {
			// Unlike LuaWidget.getBorderWidth, which returns null when unset, this returns 0.0 so
			// there is always a number to draw or animate from.
			return borderWidth == null ? 0.0 : borderWidth;
		}

		public Object getBorderColor() {
			return borderColor;
		}

		// As drawn: 0 when unset.
		public Object getCornerRadius() {
			return cornerRadius == null ? 0.0 : cornerRadius;
		}

		public int[] getColors() {
			return colors;
		}

		public float[] getStops() {
			return stops;
		}

		public int getGradientType() {
			return gradientType;
		}
	}

	public final Skin skin = new Skin();
	// Flex values by animation type (0-6 height..right, 21-26 min/max sizes and centre).
	private final Object[] flex = new Object[27];
	/**
	 * Opacity and zIndex start at 1 and weight at 0, whether or not the view has been given these
	 * values.
	 */
	private float opacity = 1, zIndex = 1, weight;
	private Object transform, anchorPoint, borderGradient;

	// Reads a flex value: flag -1 gives it as set, any other flag as pixels (NaN when unset).
	private Object flexValue(int type, long flag) {
		// With flag -1 the result may be null or a value that is not a number. For example, an
		// unset height read with any other flag gives NaN, as does a value that cannot be coerced.
		if (flag == -1L) {
			return flex[type];
		}
		Object px = CommonUtil.coerce(flex[type], CommonUtil.TYPE_NUMBER);
		return px == null ? Double.NaN : px;
	}

	// Sets a flex value (as set, or in pixels from the animator: the same to the view) and puts it
	// in the view's layout params, in pixels.
	private void setFlex(int type, Object value) {
		// Clearing a value that was never set leaves the layout params untouched, so a widget
		// without flex values keeps the params its parent gave it.
		if (value == null && flex[type] == null) {
			// never set: the layout keeps its own params
			return;
		}
		// The value is stored even when there is no view yet.
		flex[type] = value;
		View v = getWidget();
		if (v == null) {
			return;
		}
		Object d = CommonUtil.coerce(value, CommonUtil.TYPE_NUMBER);
		// Null, a value that cannot be coerced, and NaN all count as unset; set values are
		// rounded, so 12.6 becomes 13 px.
		boolean set = d != null && !((Double) d).isNaN();
		int px = set ? (int) Math.round((Double) d) : 0;
		android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Params that already have margins are changed in place. Other params are copied into new
		// margin params that keep their width and height, and setLayoutParams below installs them.
		android.view.ViewGroup.MarginLayoutParams mlp = lp instanceof android.view.ViewGroup.MarginLayoutParams ? (android.view.ViewGroup.MarginLayoutParams) lp : new android.view.ViewGroup.MarginLayoutParams(lp);
		switch (type) {
		case 0:
			// An unset height or width falls back to WRAP_CONTENT, while an unset margin falls
			// back to 0.
			mlp.height = set ? px : android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case 1:
			mlp.width = set ? px : android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			break;
		case 3:
			mlp.topMargin = px;
			break;
		case 4:
			mlp.leftMargin = px;
			break;
		case 5:
			mlp.bottomMargin = px;
			break;
		case 6:
			mlp.rightMargin = px;
			break;
		case 21:
			v.setMinimumWidth(px);
			break;
		case 23:
			v.setMinimumHeight(px);
			break;
		// Types 22, 24, 25 and 26 are stored for the getters but not written to the view.
		default:
			// max sizes and centre are kept for the layout
			break;
		}
		v.setLayoutParams(mlp);
	}

	public Object getFlexHeight(long flag) {
		return flexValue(0, flag);
	}

	public Object getFlexWidth(long flag) {
		return flexValue(1, flag);
	}

	public Object getFlexTop(long flag) {
		return flexValue(3, flag);
	}

	public Object getFlexLeft(long flag) {
		return flexValue(4, flag);
	}

	public Object getFlexBottom(long flag) {
		return flexValue(5, flag);
	}

	public Object getFlexRight(long flag) {
		return flexValue(6, flag);
	}

	public Object getFlexMinWidth(long flag) {
		return flexValue(21, flag);
	}

	public Object getFlexMaxWidth(long flag) {
		return flexValue(22, flag);
	}

	public Object getFlexMinHeight(long flag) {
		return flexValue(23, flag);
	}

	public Object getFlexMaxHeight(long flag) {
		return flexValue(24, flag);
	}

	public Object getFlexCenterX(long flag) {
		return flexValue(25, flag);
	}

	public Object getFlexCenterY(long flag) {
		return flexValue(26, flag);
	}

	/**
	 * The setters ignore their flag and store the value exactly as passed.
	 */
	public void setFlexHeight(Object value, long flag) {
		setFlex(0, value);
	}

	public void setFlexWidth(Object value, long flag) {
		setFlex(1, value);
	}

	public void setFlexTop(Object value, long flag) {
		setFlex(3, value);
	}

	public void setFlexLeft(Object value, long flag) {
		setFlex(4, value);
	}

	public void setFlexBottom(Object value, long flag) {
		setFlex(5, value);
	}

	public void setFlexRight(Object value, long flag) {
		setFlex(6, value);
	}

	public void setFlexMinWidth(Object value, long flag) {
		setFlex(21, value);
	}

	public void setFlexMaxWidth(Object value, long flag) {
		setFlex(22, value);
	}

	public void setFlexMinHeight(Object value, long flag) {
		setFlex(23, value);
	}

	public void setFlexMaxHeight(Object value, long flag) {
		setFlex(24, value);
	}

	public void setFlexCenterX(Object value, long flag) {
		setFlex(25, value);
	}

	public void setFlexCenterY(Object value, long flag) {
		setFlex(26, value);
	}

	// Opacity, as the view's alpha.
	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float value) {
		opacity = value;
		View v = getWidget();
		if (v != null) {
			v.setAlpha(value);
		}
	}

	// zIndex, as the view's Z.
	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float value) {
		zIndex = value;
		View v = getWidget();
		if (v != null) {
			// setZ sets the view's Z from translation, so views with a higher value draw above
			// their siblings on API 21 and later.
			v.setZ(value);
		}
	}

	// Weight in a linear parent; the animator sets it by name.
	public Float getWeight() {
		// The float is boxed into a Float on return.
		return weight;
	}

	public void setWeight(float value) {
		weight = value;
		View v = getWidget();
		// The weight reaches the view only when its parent gave it LinearLayout params. Changing
		// params in place does not trigger a layout pass, so requestLayout is called.
		if (v != null && v.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
			((android.widget.LinearLayout.LayoutParams) v.getLayoutParams()).weight = value;
			v.requestLayout();
		}
	}

	// The transform (a NativeSession), as the view's rotation, scale and translation.
	public Object getTransform() {
		return transform;
	}

	public void setTransform(Object value) {
		transform = value;
		View v = getWidget();
		if (v == null) {
			return;
		}
		// Any value that is not a NativeSession resets the view to the values of a fresh
		// NativeSession. The rotation is split over the axes by x, y and zIndex: for example,
		// rotation 90 with x 0, y 0 and zIndex 1 turns the view 90 degrees in its plane only.
		app.bridge.NativeSession t = value instanceof app.bridge.NativeSession ? (app.bridge.NativeSession) value : new app.bridge.NativeSession();
		v.setRotationX(t.rotation * t.x);
		v.setRotationY(t.rotation * t.y);
		v.setRotation(t.rotation * t.zIndex);
		v.setScaleX(t.scaleX);
		v.setScaleY(t.scaleY);
		v.setTranslationX(t.translateX);
		v.setTranslationY(t.translateY);
	}

	// The anchor point, a table of x and y (0..1 of the view), as the view's pivot.
	public Object getAnchorPoint() {
		return anchorPoint;
	}

	public void setAnchorPoint(Object value) {
		anchorPoint = value;
		View v = getWidget();
		if (v != null && value instanceof com.solvavo.vm.LuaTable) {
			Object x = CommonUtil.coerce(((com.solvavo.vm.LuaTable) value).getTable("x"), CommonUtil.TYPE_NUMBER);
			Object y = CommonUtil.coerce(((com.solvavo.vm.LuaTable) value).getTable("y"), CommonUtil.TYPE_NUMBER);
			// For example, a view 200 px wide with x 0.25 pivots at 50 px, and with no x at 100
			// px. The current size is used, so before layout (size 0) the pivot is 0.
			v.setPivotX(x == null ? v.getWidth() / 2f : (float) (v.getWidth() * (Double) x));
			v.setPivotY(y == null ? v.getHeight() / 2f : (float) (v.getHeight() * (Double) y));
		}
	}

	// The background as set (a colour string RRGGBBAA or a gradient table), or nil.
	public Object getBackground() {
		return skin.background == null ? LuaNil.nil : skin.background;
	}

	// The background to animate from: as set, else transparent.
	public Object getBackgroundOrTransparent() {
		return skin.background == null ? "00000000" : skin.background;
	}

	// Sets a background colour (an ARGB number or a colour string); anything else clears it.
	public void setBackgroundColor(Object value) {
		if (value instanceof Number) {
			int c = ((Number) value).intValue();
			// An ARGB number becomes an RRGGBBAA string: 0x80FF0000 gives "FF0000" for the colour
			// bits and "80" for the alpha, so the result is "FF000080".
			value = String.format("%06X%02X", c & 0xFFFFFF, c >>> 24);
		}
		// Any value that is not a string clears the background. A solid colour always drops any
		// gradient, so applySkin draws the string.
		skin.background = value instanceof String ? value : null;
		skin.colors = null;
		skin.stops = null;
		applySkin();
	}

	// Sets a background gradient.
	public void setBackgroundGradient(int[] colors, int type, float[] stops) {
		skin.colors = colors;
		skin.gradientType = type;
		skin.stops = stops;
		// The background becomes a gradient table built from the arrays, so getBackground returns
		// a table that gradientColorsOf and the related methods can read back.
		skin.background = colors == null ? null : gradientTable(colors, type, stops);
		applySkin();
	}

	// The border gradient table, or null.
	public Object getBorderGradient() {
		return borderGradient;
	}

	// Sets a border gradient; the border is drawn in its first colour.
	public void setBorderGradient(int[] colors, int type, float[] stops) {
		borderGradient = colors == null ? null : gradientTable(colors, type, stops);
		if (colors != null && colors.length > 0) {
			// The first colour replaces any border colour set before and is stored as an Integer
			// for ColorParser. An empty array keeps the old border colour.
			skin.borderColor = colors[0];
		}
		applySkin();
	}

	// The colours, type (-1 when absent) and stops of a gradient table.
	public int[] gradientColorsOf(Object table) {
		// Returns null when there is no colour list. Each entry goes through ColorParser, so
		// strings and numbers are both accepted.
		Object list = table instanceof com.solvavo.vm.LuaTable ? ((com.solvavo.vm.LuaTable) table).getTable(GRADIENT_COLORS) : null;
		if (!(list instanceof com.solvavo.vm.LuaTable)) {
			return null;
		}
		Object[] values = ((com.solvavo.vm.LuaTable) list).getArrayValues();
		int[] colors = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			colors[i] = app.bridge.ColorParser.parseColor(values[i]);
		}
		return colors;
	}

	public int gradientTypeOf(Object table) {
		Object type = table instanceof com.solvavo.vm.LuaTable ? CommonUtil.coerce(((com.solvavo.vm.LuaTable) table).getTable(GRADIENT_TYPE), CommonUtil.TYPE_NUMBER) : null;
		// Returns -1 both when the type is absent and when it is not a number.
		return type == null ? -1 : ((Double) type).intValue();
	}

	public float[] gradientStopsOf(Object table) {
		Object list = table instanceof com.solvavo.vm.LuaTable ? ((com.solvavo.vm.LuaTable) table).getTable(GRADIENT_STOPS) : null;
		if (!(list instanceof com.solvavo.vm.LuaTable)) {
			return null;
		}
		Object[] values = ((com.solvavo.vm.LuaTable) list).getArrayValues();
		float[] stops = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			Object d = CommonUtil.coerce(values[i], CommonUtil.TYPE_NUMBER);
			// Entries that are not numbers become stop 0.
			stops[i] = d == null ? 0 : ((Double) d).floatValue();
		}
		return stops;
	}

	/**
	 * Builds a table with the same keys that gradientColorsOf, gradientTypeOf and gradientStopsOf
	 * read. The type is stored as a double, and the stops key is left out when stops is null.
	 */
	private static com.solvavo.vm.LuaTable gradientTable(int[] colors, int type, float[] stops) {
		com.solvavo.vm.LuaTable table = new com.solvavo.vm.LuaTable();
		com.solvavo.vm.LuaTable colorList = new com.solvavo.vm.LuaTable();
		for (int c : colors) {
			colorList.add(c);
		}
		table.setTable(GRADIENT_COLORS, colorList);
		table.setTable(GRADIENT_TYPE, (double) type);
		if (stops != null) {
			com.solvavo.vm.LuaTable stopList = new com.solvavo.vm.LuaTable();
			for (float s : stops) {
				stopList.add((double) s);
			}
			table.setTable(GRADIENT_STOPS, stopList);
		}
		return table;
	}

	// Border width in pixels.
	public Object getBorderWidth() {
		return skin.borderWidth;
	}

	public void setBorderWidth(Object value) {
		// Any value that is not a Number clears the border width, and so the stroke.
		skin.borderWidth = value instanceof Number ? value : null;
		applySkin();
	}

	// Border colour as set, or nil.
	public Object getBorderColor() {
		return skin.borderColor == null ? LuaNil.nil : skin.borderColor;
	}

	public void setBorderColor(Object value) {
		// Numbers and strings are kept for ColorParser; anything else clears the colour, and the
		// stroke is then drawn transparent.
		skin.borderColor = value instanceof Number || value instanceof String ? value : null;
		applySkin();
	}

	// Corner radius in pixels.
	public Object getCornerRadius() {
		return skin.cornerRadius;
	}

	public void setCornerRadius(Object value) {
		skin.cornerRadius = value instanceof Number ? value : null;
		applySkin();
	}

	// Whether the skin sets the property of that animation type (29 background, 31 border
	// gradient, 32 border width, 33 border colour, 34 corner radius).
	public boolean hasSkinValue(int type) {
		switch (type) {
		case 29:
			return skin.background != null;
		case 31:
			return borderGradient != null;
		case 32:
			return skin.borderWidth != null;
		case 33:
			return skin.borderColor != null;
		case 34:
			return skin.cornerRadius != null;
		default:
			return false;
		}
	}

	// Draws the skin as the view's background.
	private void applySkin() {
		// A new drawable is built on every call and replaces the view's whole background, so the
		// last skin change decides everything that is drawn.
		View v = getWidget();
		if (v == null) {
			return;
		}
		android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
		// Two or more colours make a gradient. Stops are used only when there is exactly one per
		// colour; otherwise null stops spread the colours evenly. A single colour is drawn solid.
		if (skin.colors != null && skin.colors.length > 1) {
			d.setGradientType(skin.gradientType);
			d.setColors(skin.colors, skin.stops != null && skin.stops.length == skin.colors.length ? skin.stops : null);
		} else if (skin.colors != null && skin.colors.length == 1) {
			d.setColor(skin.colors[0]);
		} else {
			d.setColor(skin.background == null ? 0 : app.bridge.ColorParser.parseColor(skin.background));
		}
		if (skin.borderWidth != null) {
			// The width is truncated to whole pixels, and a border with no colour is drawn in
			// colour 0.
			d.setStroke(((Number) skin.borderWidth).intValue(), skin.borderColor == null ? 0 : app.bridge.ColorParser.parseColor(skin.borderColor));
		}
		if (skin.cornerRadius != null) {
			d.setCornerRadius(((Number) skin.cornerRadius).floatValue());
		}
		v.setBackground(d);
	}

	// Whether the widget is on screen, so that its measured sizes can stand in for missing values.
	public boolean hasView() {
		// This can create the view as a side effect.
		return getWidget() != null;
	}

	// After an animation: lay the widget out again.
	public void relayout() {
		View v = getWidget();
		if (v != null) {
			// requestLayout runs a new measure and layout pass, so final positions come from the
			// layout params rather than frame by frame.
			v.requestLayout();
		}
	}

	// After each animation frame: draw the widget again.
	public void redraw() {
		View v = getWidget();
		if (v != null) {
			v.invalidate();
		}
	}
}
