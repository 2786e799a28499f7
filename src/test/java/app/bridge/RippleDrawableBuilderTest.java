/*
 * Checks RippleDrawableBuilder, which turns a settings table into a RippleDrawable: a ripple
 * colour for the pressed and normal states, content layers made from colours or image names, a
 * mask layer, padding for each layer and a padding mode. Helpers build LuaTable lists and maps the
 * way a script would. The ripple's colour list is read by reflection from its state. Colours are
 * written either as six hex digits, which are opaque, or as eight, with the alpha last.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaTable;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawableBuilderTest {

	private static final int PRESSED = android.R.attr.state_pressed;
	private static final int ENABLED = android.R.attr.state_enabled;

	/**
	 * The button widget that the builder receives along with the settings.
	 */
	private LuaWidget widget;

	@Before
	public void setUp() {
		Robolectric.buildActivity(KonyMain.class).setup();
		widget = new LuaWidget("button", "ok");
	}

	private static LuaTable list(Object... values) {
		LuaTable table = new LuaTable();
		for (Object value : values) {
			table.add(value);
		}
		return table;
	}

	/**
	 * Takes its arguments as key, value, key, value, so it needs an even count.
	 */
	private static LuaTable map(Object... keysAndValues) {
		LuaTable table = new LuaTable();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			table.setTable(keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}

	// A layer's padding in pixels.
	private static LuaTable layer(Object background, double type, boolean mask, double padding) {
		return map("background", background, "backgroundType", type, "mask", mask,
				"padding", list(padding, padding, padding, padding), "paddingInPixel", true);
	}

	/**
	 * rippleColor is either one colour string or a map of normal and pressed colours; paddingMode
	 * is left out of the settings when it is null.
	 */
	private RippleDrawable build(Object rippleColor, Object paddingMode, LuaTable... layers) {
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>();
		settings.put("rippleColor", rippleColor);
		settings.put("contentLayers", list((Object[]) layers));
		if (paddingMode != null) {
			settings.put("paddingMode", paddingMode);
		}
		return (RippleDrawable) RippleDrawableBuilder.create(settings, widget).createDrawable();
	}

	private static ColorStateList rippleColor(RippleDrawable ripple) {
		// Both field names belong to the platform class's private state.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(ripple, "mState"), "mColor");
	}

	private static Rect padding(Drawable drawable) {
		Rect rect = new Rect();
		drawable.getPadding(rect);
		return rect;
	}

	@Test
	public void aRippleHasItsColoursContentLayersMaskAndPadding() {
		// In "FF000080" the alpha comes last, so pressed reads 0x80FF0000, while "00FF00" reads
		// fully opaque as 0xFF00FF00. Background type 0 is a colour and type 1 is an image name.
		RippleDrawable ripple = build(map("normal", "00FF00", "pressed", "FF000080"), 2.0,
				layer("0000FF", 0, false, 10), layer("android:drawable/star_big_on", 1, false, 3),
				layer("FFFFFF", 0, true, 1));

		ColorStateList colours = rippleColor(ripple);
		assertEquals(0x80FF0000, colours.getColorForState(new int[] {PRESSED, ENABLED}, 0));
		assertEquals(0xFF00FF00, colours.getColorForState(new int[] {ENABLED}, 0));

		LayerDrawable content = (LayerDrawable) ripple.getDrawable(0);
		// The mask is kept apart from the content, which leaves two content layers.
		assertEquals(2, content.getNumberOfLayers());
		assertEquals(0xFF0000FF, ((ColorDrawable) content.getDrawable(0)).getColor());
		// The image layer is wrapped in PaddableDrawable, so it reports its own padding of 3 on
		// each side.
		assertTrue(content.getDrawable(1) instanceof PaddableDrawable);
		assertEquals(new Rect(3, 3, 3, 3), padding(content.getDrawable(1)));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) ripple.findDrawableByLayerId(android.R.id.mask)).getColor());

		// Nested: the content's paddings add up (10 + 3) and the mask's adds to them.
		assertEquals(LayerDrawable.PADDING_MODE_NEST, ripple.getPaddingMode());
		// Nested content gives 10 + 3 = 13, and the mask's 1 brings it to 14 on each side.
		assertEquals(new Rect(14, 14, 14, 14), padding(ripple));
	}

	@Test
	public void oneColourServesBothStatesAndOtherPaddingModesStack() {
		// A plain colour string in place of a map.
		RippleDrawable ripple = build("00FF00", 1.0, layer("0000FF", 0, false, 10), layer("FFFFFF", 0, true, 4));
		ColorStateList colours = rippleColor(ripple);
		assertEquals(0xFF00FF00, colours.getColorForState(new int[] {PRESSED, ENABLED}, 0));
		assertEquals(0xFF00FF00, colours.getColorForState(new int[] {ENABLED}, 0));
		// A single content layer is the content itself; stacked, the larger padding counts.
		assertEquals(0xFF0000FF, ((ColorDrawable) ripple.getDrawable(0)).getColor());
		assertEquals(LayerDrawable.PADDING_MODE_STACK, ripple.getPaddingMode());
		// With stacking the result is the larger of the content's 10 and the mask's 4.
		assertEquals(new Rect(10, 10, 10, 10), padding(ripple));
		// Without a padding mode the layers stack too.
		assertEquals(LayerDrawable.PADDING_MODE_STACK, build("00FF00", null, layer("0000FF", 0, false, 1)).getPaddingMode());
	}

	@Test
	public void theLastMaskWinsAndAnImageThatIsNotFoundGivesNoLayer() {
		// Of the two masks, the earlier red one is dropped, and nothing.png is not found, so the
		// ripple holds the blue mask alone.
		RippleDrawable ripple = build("00FF00", null, layer("FF0000", 0, true, 0), layer("nothing.png", 1, false, 0),
				layer("0000FF", 0, true, 0));
		assertEquals(0xFF0000FF, ((ColorDrawable) ripple.findDrawableByLayerId(android.R.id.mask)).getColor());
		assertEquals(1, ripple.getNumberOfLayers());
	}

	@Test
	public void withoutARippleColourTheRippleIsTransparent() {
		Hashtable<Object, Object> settings = new Hashtable<Object, Object>();
		settings.put("contentLayers", list(layer("0000FF", 0, false, 0)));
		RippleDrawable ripple = (RippleDrawable) RippleDrawableBuilder.create(settings, widget).createDrawable();
		// The default of 1 is returned only when no colour matches the state, so the 0 shows that
		// a transparent colour was set.
		assertEquals(0, rippleColor(ripple).getColorForState(new int[] {PRESSED, ENABLED}, 1));
	}
}
