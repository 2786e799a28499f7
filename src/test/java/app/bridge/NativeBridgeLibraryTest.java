/*
 * Checks that the library registered for NativeBridgeLibrary creates NativeSession objects through
 * the VM and that its execute entry point changes the widget attached to a session. Each named
 * function takes the session first and then numbers, and it moves the widget's Android view or
 * updates the session's own fields. The five names are built the same way execute compares them. A
 * call that lacks the session or has a non-numeric value leaves everything unchanged.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vmintf.KonyJSVM;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeLibraryTest {

	// The five names execute compares with, as its branches decode them.
	private static final String ROTATE = StringDecoder.decodeWithThreeChars("",
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d79),
			(char) (CharKeyProviderOne.nextInt() ^ 0x3d043acc),
			(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f));
	private static final String SCALE = StringDecoder.decodeWithThreeChars("",
			(char) (CharKeyProviderFour.nextInt() ^ 0x15966c27),
			(char) (CharKeyProviderOne.nextInt() ^ 0x3d043a5a),
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1));
	private static final String TRANSLATE = StringDecoder.decodeWithThreeChars("",
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3),
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d1d),
			(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f));
	private static final String ALPHA = StringDecoder.decodeWithThreeChars("",
			(char) (CharKeyProviderOne.nextInt() ^ 0x3d043aef),
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d13),
			(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
	private static final String ROTATE_3D = StringDecoder.decodeWithTwoChars("",
			(char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0e),
			(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07));

	@Test
	public void aTransformMadeByScriptChangesThroughItsFiveFunctionsAndMovesItsWidget() {
		// The activity must be set up before the library can be found among the VM's registered
		// libraries.
		Robolectric.buildActivity(KonyMain.class).setup();
		JSLibrary library = ScriptSupport.registered(NativeBridgeLibrary.class);
		// Creating the object through the library's namespace gives a session bound to a script
		// object, as its non-zero JS object handle shows.
		NativeSession t = (NativeSession) KonyJSVM.createJSObject(library.getNameSpace(), new Object[0]);
		assertNotEquals(0L, t.getJSObject());
		LuaWidget widget = new LuaWidget("label", "w");
		View view = widget.getWidget();
		// Attaching the widget is what lets later calls reach its view, and it also makes the
		// widget point back to this session.
		t.setWidget(widget);

		// Every call returns null. Numbers arrive as Doubles and land on the view as floats: 30.0
		// becomes rotation 30f.
		assertNull(library.execute(ROTATE, new Object[]{t, 30.0}));
		// The y factor may be a numeric string: "0.5" sets scaleY to 0.5f.
		assertNull(library.execute(SCALE, new Object[]{t, 2.0, "0.5"}));
		assertNull(library.execute(TRANSLATE, new Object[]{t, 10.0, -4.0}));
		// Alpha is kept on the session as t.alpha rather than read from the view, and visible
		// stays true.
		assertNull(library.execute(ALPHA, new Object[]{t, 0.25}));
		assertTrue(t.visible);
		assertEquals(30f, view.getRotation(), 0);
		assertEquals(2f, view.getScaleX(), 0);
		assertEquals(0.5f, view.getScaleY(), 0);
		assertEquals(10f, view.getTranslationX(), 0);
		assertEquals(-4f, view.getTranslationY(), 0);
		assertEquals(0.25f, t.alpha, 0);
		assertSame(t, widget.getTransform());

		// About the x axis only.
		library.execute(ROTATE_3D, new Object[]{t, 45.0, 1.0, 0.0, 0.0});
		// Rotating 45 degrees about (1, 0, 0) sets rotationX, and the z rotation of 30 set earlier
		// reads 0 afterwards.
		assertEquals(45f, view.getRotationX(), 0);
		assertEquals(0f, view.getRotation(), 0);

		// Without its object, or with a value that is no number, nothing changes.
		assertNull(library.execute(ROTATE, new Object[0]));
		// A non-numeric x and a null y: both scale fields keep 2 and 0.5, so the whole call is
		// dropped rather than applied in part.
		library.execute(SCALE, new Object[]{t, "wide", null});
		assertEquals(2f, t.scaleX, 0);
		assertEquals(0.5f, t.scaleY, 0);
	}
}
