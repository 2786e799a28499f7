/*
 * Each canvas owns a mutable ARGB_8888 copy of its source picture, so drawing on it never changes
 * the bitmap it came from. A picture can come from a bitmap, raw bytes, a file, another canvas or
 * a snapshot of a widget. draw paints other canvases onto this bitmap, each with its own
 * rectangle, alpha and scale, and can mirror the result onto a widget's background on the main
 * thread. getRects and setRects cut a canvas into pieces that remember where they were cut from,
 * and createRectsFromTable puts such pieces back into one canvas.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.solvavo.android.KonyMain;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.io.ByteArrayOutputStream;

/**
 * A canvas that a script holds: a picture in a bitmap of its own, and the rectangle, alpha and scale
 * it is drawn with on another canvas. A piece cut out of a canvas has its place in it as its rectangle.
 */
public class CanvasLib extends KonyJSObject {

    private Bitmap bitmap;
    /**
     * The place this canvas is drawn into on another canvas: at first the whole bitmap at 0,0, and
     * for a cut piece the rectangle it was cut from.
     */
    private Rect rect;
    private float alpha = 1f;
    private float scale = 1f;
    private boolean filter;
    // the widget that shows what is drawn on the canvas, for a canvas made from it with the flag
    private View shownOn;

    public CanvasLib(Bitmap source, long handle) {
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap, and
        // decoded or cut bitmaps may be immutable.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setJSObject(handle);
    }

    public CanvasLib(RawBytes source, long handle) {
        // decode returns null for bytes that are not an image, and the copy in the main
        // constructor then throws NullPointerException.
        this(decode(source), handle);
    }

    // The file is read as raw bytes.
    public CanvasLib(String path, long handle) {
        this(new RawBytes(path, 0L), handle);
    }

    public CanvasLib(CanvasLib source, long handle) {
        // Copies the source's bitmap only, so drawing on either canvas does not affect the other;
        // its rect, alpha and scale are not carried over.
        this(source.bitmap, handle);
    }

    // A snapshot of the widget's view as it is laid out.
    public CanvasLib(LuaWidget widget, long handle) {
        this(snapshot(widget.getWidget()), handle);
    }

    public CanvasLib(LuaWidget widget, boolean shown, long handle) {
        this(widget, handle);
        // Only with the flag does draw show its result on this widget's background.
        shownOn = shown ? widget.getWidget() : null;
    }

    private static Bitmap decode(RawBytes source) {
        byte[] bytes = (byte[]) source.getBytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Bitmap snapshot(View view) {
        // A view that is not laid out yet has width or height 0, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));
        return snapshot;
    }

    // A new canvas of the picture, made by the engine like those the script makes.
    private static CanvasLib create(Bitmap picture) {
        return (CanvasLib) KonyJSVM.createJSObject(StringDecoder.decodeA("",
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea7),
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d10),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)), new Object[]{picture});
    }

    // The picture as raw bytes: JPEG for format 0, else PNG.
    public Object getValue(int format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 100 matters only for JPEG, and JPEG drops the alpha channel.
        bitmap.compress(format == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        return new RawBytes(out.toByteArray(), 0L);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void setRect(int left, int top, int right, int bottom) {
        // The coordinates are pixels of the canvas this one is drawn onto.
        rect = new Rect(left, top, right, bottom);
    }

    // 0 (transparent) to 1 (opaque).
    public void setAlpha(float alpha) {
        // Not clamped here; drawOn multiplies by 255 and rounds, so 0.5 gives 128.
        this.alpha = alpha;
    }

    // The rectangle grows by the factor from its top left corner; filter 1 smooths the picture.
    public void setScale(int filter, float factor) {
        // Any filter value other than 1 turns smoothing off.
        this.filter = filter == 1;
        scale = factor;
    }

    // The picture in the raw bytes replaces this one; anything else clears it.
    public void setValue(Object value) {
        if (value instanceof RawBytes) {
            // Bytes that are not an image decode to null and throw here, and the rect stays as it
            // was even when the new picture has another size.
            bitmap = decode((RawBytes) value).copy(Bitmap.Config.ARGB_8888, true);
        } else {
            // Erasing keeps the bitmap's size and makes every pixel transparent.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    // Draws the canvases that follow this one in args on it, in order.
    public void draw(Object[] args) {
        Canvas canvas = new Canvas(bitmap);
        // Index 0 is this canvas itself, so drawing starts at 1, and later entries paint over
        // earlier ones.
        for (int i = 1; i < args.length; i++) {
            ((CanvasLib) args[i]).drawOn(canvas);
        }
        if (shownOn != null) {
            // An immutable copy is posted so that further drawing on this bitmap cannot change
            // what the widget shows, and the background is set on the main thread, where views are
            // changed.
            final Bitmap shown = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            KonyMain.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    shownOn.setBackground(new BitmapDrawable(shownOn.getResources(), shown));
                }
            });
        }
    }

    private void drawOn(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAlpha(Math.round(alpha * 255));
        paint.setFilterBitmap(filter);
        // The whole bitmap (a null source rectangle) is stretched into the scaled destination, so
        // rect 10,10,110,60 at scale 2 draws into 10,10,210,110.
        canvas.drawBitmap(bitmap, null, new RectF(rect.left, rect.top,
                rect.left + rect.width() * scale, rect.top + rect.height() * scale), paint);
    }

    // Cuts the canvas into rows by columns pieces, row by row.
    public static CanvasLib[] getRects(CanvasLib source, int rows, int columns) {
        int width = source.bitmap.getWidth();
        int height = source.bitmap.getHeight();
        Rect[] rects = new Rect[rows * columns];
        for (int i = 0; i < rects.length; i++) {
            int row = i / columns;
            int column = i % columns;
            // Integer division spreads the remainder, so width 10 in 3 columns gives edges 0, 3, 6
            // and 10, and the last column is 4 wide with no pixel lost; 0 rows or columns give an
            // empty array.
            rects[i] = new Rect(column * width / columns, row * height / rows,
                    (column + 1) * width / columns, (row + 1) * height / rows);
        }
        return setRects(source, rects);
    }

    // Cuts out the piece in each rectangle.
    public static CanvasLib[] setRects(CanvasLib source, Rect[] rects) {
        CanvasLib[] pieces = new CanvasLib[rects.length];
        for (int i = 0; i < rects.length; i++) {
            Rect r = rects[i];
            // A rectangle that reaches outside the source bitmap makes createBitmap throw
            // IllegalArgumentException.
            pieces[i] = create(Bitmap.createBitmap(source.bitmap, r.left, r.top, r.width(), r.height()));
            // Each piece keeps the place it was cut from, so drawing it puts it back at that spot.
            pieces[i].rect = new Rect(r);
        }
        return pieces;
    }

    // One canvas put together from the canvases in the table's list, each drawn into its rectangle.
    public static Object createRectsFromTable(Object table) {
        // The bounds start as an empty Rect, which union replaces with the first piece's rect, so
        // they cover only the pieces.
        Rect bounds = new Rect();
        for (Object piece : ((LuaTable) table).list) {
            bounds.union(((CanvasLib) piece).rect);
        }
        // The canvas is sized to the bounds' right and bottom edges, so it starts at 0,0 and
        // leaves any area above or left of the pieces transparent; an empty table gives 0 by 0,
        // which createBitmap rejects.
        CanvasLib whole = create(Bitmap.createBitmap(bounds.right, bounds.bottom, Bitmap.Config.ARGB_8888));
        Canvas canvas = new Canvas(whole.bitmap);
        for (Object piece : ((LuaTable) table).list) {
            ((CanvasLib) piece).drawOn(canvas);
        }
        return whole;
    }
}
