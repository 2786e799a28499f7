/*
 * Exercises the canvas script API under Robolectric with native graphics, through its two
 * registered libraries. library makes canvases from raw PNG bytes, a file path, another canvas, a
 * widget or a table, and splits them by a grid or by rectangles. module reads and sets a canvas's
 * size, value, rectangle, scale and alpha, and draws canvases onto one another. Pictures are
 * checked by encoding them through the canvas value and decoding those bytes back into a Bitmap;
 * failures are checked by their LuaError code.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

	// CanvasLibrary's functions and the class name it creates canvases by, as its execute and createCanvas name them
	static final String CREATE = StringDecoder.decodeB("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8c), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb));
	static final String FROM_WIDGET = StringDecoder.decodeA("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4e), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee69), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64));
	static final String GRID = StringDecoder.decodeA("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceecc), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1f), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf));
	static final String RECTS = StringDecoder.decodeB("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dbb), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));
	static final String FROM_TABLE = StringDecoder.decodeA("", (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dff), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e));
	static final String CANVAS_CLASS = StringDecoder.decodeA("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea7), (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d10), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
	// CanvasModule's functions, as its execute names them
	static final String GET_VALUE = StringDecoder.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966cdd), (char) (KeyConstantsC.nextKey() ^ 0xcfc29de2));
	static final String WIDTH = StringDecoder.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c3a), (char) (KeyConstantsC.nextKey() ^ 0xcfc29de1));
	static final String HEIGHT = StringDecoder.decodePair("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29d48), (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb));
	static final String SET_RECT = StringDecoder.decodeTriple("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c26), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a7c), (char) (RandomGenerator.nextInt() ^ 0xed8cee0e));
	static final String ALPHA = StringDecoder.decodePair("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29df3), (char) (RandomGenerator.nextInt() ^ 0xed8cee0c));
	static final String SCALE = StringDecoder.decodeTriple("", (char) (KeyConstantsC.nextKey() ^ 0xcfc29d8f), (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae3), (char) (RandomGenerator.nextInt() ^ 0xed8cee0f));
	static final String SET_VALUE = StringDecoder.decodePair("", (char) (XorShiftGenerator.nextInt() ^ 0x15966c85), (char) (KeyConstantsC.nextKey() ^ 0xcfc29de4));
	static final String DRAW = StringDecoder.decodePair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043ac6), (char) (XorShiftGenerator.nextInt() ^ 0x15966c67));

	/**
	 * library answers the CanvasLibrary names and module the CanvasModule names; both are looked
	 * up again before each test.
	 */
	JSLibrary library;
	JSLibrary module;

	@Before
	public void start() {
		// Every test runs with a KonyMain activity set up, which the widget and form calls below
		// rely on.
		Robolectric.buildActivity(KonyMain.class).setup();
		library = ScriptSupport.registered(CanvasLibrary.class);
		module = ScriptSupport.registered(CanvasModule.class);
	}

	// 4 by 2 pixels: the left half red, the right half blue.
	static Bitmap redBlue() {
		// The picture is ARGB_8888 and filled red, then columns 2 and 3 are painted blue on both
		// rows, so x < 2 is red and x >= 2 is blue.
		Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		for (int x = 2; x < 4; x++) {
			picture.setPixel(x, 0, Color.BLUE);
			picture.setPixel(x, 1, Color.BLUE);
		}
		return picture;
	}

	static byte[] png(Bitmap picture) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so a decoded pixel equals the exact Color constant that was set; the
		// quality argument does not change the PNG output.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static Bitmap picture(Object rawBytes) {
		// RawBytes hands back its content as an Object, which is cast to byte[]; BitmapFactory
		// returns null if the bytes are not an image it can read.
		byte[] bytes = (byte[]) ((RawBytes) rawBytes).getBytes();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	// The canvas's picture, read back through its value.
	static Bitmap picture(CanvasLib canvas) {
		// The value is requested with -1. The exact colour checks made through this helper show
		// that it reads back without loss, unlike the 0.0 value tested later.
		return picture(canvas.getValue(-1));
	}

	static void assertRedBlue(CanvasLib canvas) {
		Bitmap picture = picture(canvas);
		assertEquals(4, picture.getWidth());
		// (1,1) lies in the red half and (2,0) in the first blue column, so together they check
		// both halves and where they meet.
		assertEquals(Color.RED, picture.getPixel(1, 1));
		assertEquals(Color.BLUE, picture.getPixel(2, 0));
	}

	static LuaTable table(Object... items) {
		LuaTable table = new LuaTable();
		for (Object item : items) {
			// Items are appended in order, which is why the tests can read results back by
			// position through list.get.
			table.add(item);
		}
		return table;
	}

	CanvasLib call(JSLibrary on, String name, Object... args) {
		// execute returns an array of results, and the first one is taken as the canvas.
		return (CanvasLib) on.execute(name, args)[0];
	}

	/**
	 * Passes only if the call throws a LuaError with this code. A call that returns normally fails
	 * the test, and any other exception type escapes.
	 */
	static void assertError(int code, Runnable call) {
		try {
			call.run();
			fail();
		} catch (LuaError e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void canvasesAreMadeFromRawBytesAPathAnotherCanvasAWidgetOrATable() throws Exception {
		CanvasLib fromBytes = call(library, CREATE, new RawBytes(png(redBlue()), 0L));
		File file = File.createTempFile("canvas", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png(redBlue()));
		}
		CanvasLib fromPath = call(library, CREATE, file.getPath());
		// Making a canvas from another canvas copies it: the copy has the same pixels but its own
		// engine object, as the getJSObject checks show.
		CanvasLib copy = call(library, CREATE, fromBytes);
		for (CanvasLib canvas : new CanvasLib[] { fromBytes, fromPath, copy }) {
			assertRedBlue(canvas);
		}
		assertNotEquals(0L, fromBytes.getJSObject());
		assertNotEquals(fromBytes.getJSObject(), copy.getJSObject());

		// A widget's canvas is a snapshot of its view; with the flag, what is drawn shows on the widget.
		ActiveFormHolder form = new ActiveFormHolder("canvasForm");
		LuaWidget widget = new LuaWidget("label", "picture");
		form.addWidget(widget);
		ActiveFormHolder.showForm("canvasForm");
		// The widget gets a minimum height of 10 and a green background. Idling the main looper
		// lets layout run, so the view has its real size before the snapshot is taken.
		widget.getWidget().setMinimumHeight(10);
		widget.getWidget().setBackgroundColor(Color.GREEN);
		shadowOf(Looper.getMainLooper()).idle();
		CanvasLib snapshot = call(library, FROM_WIDGET, widget);
		// The snapshot takes the view's laid-out width, the 10-pixel height and the green
		// background at (5,5).
		assertEquals(widget.getWidget().getWidth(), snapshot.getWidth());
		assertEquals(10, snapshot.getHeight());
		assertEquals(Color.GREEN, picture(snapshot).getPixel(5, 5));
		module.execute(DRAW, new Object[] { snapshot });
		// The snapshot was made without the flag, so drawing on it leaves the widget's background
		// as it was.
		assertFalse(widget.getWidget().getBackground() instanceof BitmapDrawable);
		// With "true" passed after the widget, drawing onto the canvas replaces the widget
		// background with a BitmapDrawable. The 4 by 2 red-blue canvas, drawn at the origin, makes
		// (0,0) red, while (5,5) lies outside it and stays green.
		CanvasLib shown = call(library, FROM_WIDGET, widget, "true");
		module.execute(DRAW, new Object[] { shown, call(library, CREATE, new RawBytes(png(redBlue()), 0L)) });
		Bitmap background = ((BitmapDrawable) widget.getWidget().getBackground()).getBitmap();
		assertEquals(Color.RED, background.getPixel(0, 0));
		assertEquals(Color.GREEN, background.getPixel(5, 5));

		// A table of canvases puts one together, each in its rectangle.
		CanvasLib dot = (CanvasLib) KonyJSVM.createJSObject(CANVAS_CLASS, new Object[] { Bitmap.createBitmap(new int[] { Color.GREEN }, 1, 1, Bitmap.Config.ARGB_8888) });
		// The rectangle is (left, top, right, bottom) = (4, 1, 5, 2). The combined picture spans
		// the largest right edge, 5. (3,1) is blue from the 4 by 2 copy, (4,1) is the green dot,
		// and (4,0), which nothing covers, stays transparent.
		module.execute(SET_RECT, new Object[] { dot, table(4.0, 1.0, 5.0, 2.0) });
		Bitmap together = picture(call(library, FROM_TABLE, table(copy, dot)));
		assertEquals(5, together.getWidth());
		assertEquals(Color.BLUE, together.getPixel(3, 1));
		assertEquals(Color.GREEN, together.getPixel(4, 1));
		assertEquals(Color.TRANSPARENT, together.getPixel(4, 0));
	}

	@Test
	public void missingOrWrongSourcesAreErrors100And101() {
		final LuaWidget widget = new LuaWidget("label", "w");
		// Each row holds the expected code, the function name and its arguments. No arguments give
		// 100. A source of the wrong kind gives 101: a number or a widget for CREATE, and a path
		// string for FROM_WIDGET and FROM_TABLE.
		Object[][] cases = {
				{ 100, CREATE, new Object[0] }, { 101, CREATE, new Object[] { 1.0 } }, { 101, CREATE, new Object[] { widget } },
				{ 100, FROM_WIDGET, new Object[0] }, { 101, FROM_WIDGET, new Object[] { "path" } },
				{ 100, FROM_TABLE, new Object[0] }, { 101, FROM_TABLE, new Object[] { "path" } } };
		for (final Object[] c : cases) {
			assertError((Integer) c[0], () -> library.execute((String) c[1], (Object[]) c[2]));
		}
		// The class library itself, as the engine reaches it: a bitmap is a source too, a flag must be a boolean.
		assertEquals(4, ((CanvasLib) KonyJSVM.createJSObject(CANVAS_CLASS, new Object[] { redBlue() })).getWidth());
		assertError(100, () -> KonyJSVM.createJSObject(CANVAS_CLASS, new Object[0]));
		assertError(101, () -> KonyJSVM.createJSObject(CANVAS_CLASS, new Object[] { 1.0 }));
		assertError(101, () -> KonyJSVM.createJSObject(CANVAS_CLASS, new Object[] { widget, "maybe" }));
	}

	@Test
	public void aCanvasIsSplitByAGridOrByATableOfRectangles() {
		CanvasLib whole = call(library, CREATE, new RawBytes(png(redBlue()), 0L));
		// With 1 and 2 the whole is cut into one row of two columns, listed left to right, so the
		// piece at index 1 is the 2-wide blue half.
		LuaTable halves = (LuaTable) library.execute(GRID, new Object[] { whole, 1.0, 2.0 })[0];
		assertEquals(2, halves.size());
		assertEquals(Color.RED, picture((CanvasLib) halves.list.get(0)).getPixel(1, 1));
		assertEquals(Color.BLUE, picture((CanvasLib) halves.list.get(1)).getPixel(0, 0));
		assertEquals(2, ((CanvasLib) halves.list.get(1)).getWidth());
		// The pieces keep their places: put together again they are the whole.
		assertRedBlue(call(library, FROM_TABLE, halves));

		LuaTable quarters = (LuaTable) library.execute(GRID, new Object[] { whole, 2.0, 2.0 })[0];
		// Two by two gives four 2 by 1 pieces; the piece at index 3 is the bottom right, which is
		// all blue.
		assertEquals(1, ((CanvasLib) quarters.list.get(3)).getHeight());
		assertEquals(Color.BLUE, picture((CanvasLib) quarters.list.get(3)).getPixel(0, 0));
		// A zero count yields null rather than an empty table.
		assertNull(library.execute(GRID, new Object[] { whole, 0.0, 2.0 }));

		// The rectangles are given as left, top, right, bottom. (1,0)-(3,1) takes one red and one
		// blue column from the top row, and (3,1)-(4,2) takes one pixel from the blue side.
		LuaTable pieces = (LuaTable) library.execute(RECTS, new Object[] { whole, table(table(1.0, 0.0, 3.0, 1.0), table(3.0, 1.0, 4.0, 2.0)) })[0];
		Bitmap middle = picture((CanvasLib) pieces.list.get(0));
		assertEquals(2, middle.getWidth());
		assertEquals(Color.RED, middle.getPixel(0, 0));
		assertEquals(Color.BLUE, middle.getPixel(1, 0));
		assertEquals(1, ((CanvasLib) pieces.list.get(1)).getWidth());
	}

	@Test
	public void aCanvasIsReadSetAndDrawnOn() {
		CanvasLib canvas = call(library, CREATE, new RawBytes(png(redBlue()), 0L));
		// Sizes come back as doubles, the script's number type.
		assertEquals(4.0, module.execute(WIDTH, new Object[] { canvas })[0]);
		assertEquals(2.0, module.execute(HEIGHT, new Object[] { canvas })[0]);
		assertEquals(Color.BLUE, picture(module.execute(GET_VALUE, new Object[] { canvas })[0]).getPixel(3, 1));
		// Asking for the value with 0.0 gives a lossy encoding, so the red pixel is checked only
		// within a range, not for an exact colour.
		int jpeg = picture(module.execute(GET_VALUE, new Object[] { canvas, 0.0 })[0]).getPixel(0, 0);
		assertTrue(Color.red(jpeg) > 240 && Color.blue(jpeg) < 16);

		// A red dot in rectangle (1,1)-(2,2), twice its size, at half alpha, on a white canvas.
		Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		CanvasLib background = (CanvasLib) KonyJSVM.createJSObject(CANVAS_CLASS, new Object[] { white });
		// dot starts as a copy of the white 4 by 4 canvas; setting its value to a 1 by 1 red PNG
		// then makes its width 1.
		CanvasLib dot = call(library, CREATE, background);
		module.execute(SET_VALUE, new Object[] { dot, new RawBytes(png(Bitmap.createBitmap(new int[] { Color.RED }, 1, 1, Bitmap.Config.ARGB_8888)), 0L) });
		assertEquals(1.0, module.execute(WIDTH, new Object[] { dot })[0]);
		module.execute(SET_RECT, new Object[] { dot, table(1.0, 1.0, 2.0, 2.0) });
		module.execute(SCALE, new Object[] { dot, 2.0 });
		module.execute(ALPHA, new Object[] { dot, 0.5 });
		// The 1-pixel dot, scaled by 2, fills the 2 by 2 square at (1,1), so the corner pixels
		// stay white. At alpha 0.5 over white, red stays 255 while green falls to about 255 × 0.5
		// ≈ 127. DRAW returns null.
		assertNull(module.execute(DRAW, new Object[] { background, dot }));
		Bitmap drawn = picture(background);
		assertEquals(Color.WHITE, drawn.getPixel(0, 0));
		assertEquals(Color.WHITE, drawn.getPixel(3, 3));
		for (int xy = 1; xy <= 2; xy++) {
			assertEquals(255, Color.red(drawn.getPixel(xy, xy)));
			assertEquals(127, Color.green(drawn.getPixel(xy, xy)), 2);
		}

		// No value clears the picture; a call without a canvas does nothing.
		module.execute(SET_VALUE, new Object[] { background });
		assertEquals(Color.TRANSPARENT, picture(background).getPixel(2, 2));
		assertNull(module.execute(WIDTH, new Object[0]));
	}
}
