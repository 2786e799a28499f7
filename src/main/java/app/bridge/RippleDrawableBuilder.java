/*
 * Builds a RippleDrawable from a Lua table that describes ripple colours, stacked content layers,
 * an optional mask layer and a padding mode. The private constructor, reached through create,
 * reads the table once into rippleColors, the contentLayers list, maskLayer and paddingMode.
 * createDrawable later turns each layer into a drawable and combines them. ContentLayer builds
 * either a PaddedColorDrawable or a looked-up image and attaches the layer's padding rectangle.
 * Below API 21, where RippleDrawable does not exist, create and createDrawable return null.
 */
package app.bridge;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RippleDrawableBuilder {
    private static final int LAYER_TYPE_MASK = 2;
    private static final int LAYER_TYPE_CONTENT = 3;
    // Transparent unless the table gives a rippleColor string or table.
    private int[] rippleColors = new int[2];
    private int paddingMode;
    private ArrayList<ContentLayer> contentLayers = new ArrayList<ContentLayer>();
    private ContentLayer maskLayer;

    /**
     * Lua numbers arrive as Double and flags as Boolean, so backgroundType, mask, paddingInPixel
     * and paddingMode are cast to those types, and a value of another type throws
     * ClassCastException.
     */
    private RippleDrawableBuilder(Hashtable jTable, LuaWidget luaWidget) {
        Object value = jTable.get("rippleColor");
        if (value instanceof String) {
            int color = ColorParser.parseColor(value);
            // A single string colours both the pressed and the enabled state.
            rippleColors = new int[]{color, color};
        } else if (value instanceof LuaTable) {
            Hashtable map = ((LuaTable)value).map;
            int normalColor = ColorParser.parseColor(map.get("normal"));
            int pressedColor = ColorParser.parseColor(map.get("pressed"));
            // The pressed colour goes first to line up with the pressed state spec built in
            // createDrawable.
            rippleColors = new int[]{pressedColor, normalColor};
        }
        Object contentLayersValue = jTable.get("contentLayers");
        // Entries are read in list order, which becomes the bottom-to-top drawing order of the
        // content layers.
        if (contentLayersValue != null && contentLayersValue != LuaNil.nil) {
            Vector values = ((LuaTable)contentLayersValue).list;
            int size = values.size();
            for (int index = 0; index < size; index++) {
                LuaTable item = (LuaTable)values.get(index);
                Hashtable itemMap = item.map;
                Object background = itemMap.get("background");
                String backgroundString = null;
                if(background != null) {
                    backgroundString = (String)background;
                }
                Object backgroundTypeObject = itemMap.get("backgroundType");
                int backgroundType = 0;
                if(backgroundTypeObject != null) {
                    backgroundType = ((Double)backgroundTypeObject).intValue();
                }
                Boolean maskValue = (Boolean)itemMap.get("mask");
                boolean maskBoolean = false;
                if(maskValue != null) {
                    maskBoolean = maskValue;
                }
                Object paddingValue = itemMap.get("padding");
                LuaTable paddingTable = null;
                if(paddingValue != null) {
                    paddingTable = (LuaTable)paddingValue;
                }
                Object pixelValue = itemMap.get("paddingInPixel");
                boolean pixelBoolean = false;
                if(pixelValue != null) {
                    pixelBoolean = (Boolean)pixelValue;
                }
                Rect padding = null;
                if (paddingTable != null) {
                    int[] paddingArray = luaWidget.paddingInPixels(paddingTable, luaWidget.getParent(), pixelBoolean);
                    // The four values from paddingInPixels are taken as left, top, right and
                    // bottom.
                    padding = new Rect(paddingArray[0], paddingArray[1], paddingArray[2], paddingArray[3]);
                }
                // Only one mask layer is kept: a later entry with mask true overwrites the fields
                // of the earlier one, and mask entries never join contentLayers.
                if (maskBoolean) {
                    if (maskLayer != null) {
                        maskLayer.background = backgroundString;
                        maskLayer.backgroundType = backgroundType;
                        maskLayer.mask = maskBoolean;
                        maskLayer.padding = padding;
                        continue;
                    } else {
                        maskLayer = new ContentLayer(backgroundString, backgroundType, maskBoolean, padding);
                        continue;
                    }
                }
                contentLayers.add(new ContentLayer(backgroundString, backgroundType, maskBoolean, padding));
            }
        }
        Object paddingModeValue = jTable.get("paddingMode");
        // An absent or nil paddingMode counts as 1; only 2 selects nested padding, and every other
        // value stacks.
        int paddingMode = paddingModeValue != null && paddingModeValue != LuaNil.nil ? ((Double)paddingModeValue).intValue() : 1;
        if (paddingMode == 2) {
            this.paddingMode = LayerDrawable.PADDING_MODE_NEST;
        } else {
            this.paddingMode = LayerDrawable.PADDING_MODE_STACK;
        }
    }

    /**
     * With no content layers the ripple gets null content. A single layer is used as it is, and
     * several are wrapped in a LayerDrawable that draws them from first to last.
     */
    public Drawable createDrawable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        int size = contentLayers.size();

        Drawable content = null;
        if (size > 0) {
            if (size == 1) {
                content = contentLayers.get(0).createDrawable();
            } else {
                Drawable[] contentLayersArray = new Drawable[size];
                for (int index = 0; index < size; index++) {
                    contentLayersArray[index] = contentLayers.get(index).createDrawable();
                }
                content = new LayerDrawable(contentLayersArray);
            }
        }
        // ColorStateList takes the first spec that matches the current state, so a pressed view
        // uses rippleColors[0] and an enabled, unpressed view uses rippleColors[1].
        ColorStateList colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_pressed},{android.R.attr.state_enabled}}, rippleColors);
        Drawable mask = null;
        if (maskLayer != null) {
            mask = maskLayer.createDrawable();
        }
        // With a null mask, RippleDrawable clips the ripple to the content layers, or draws it
        // unbounded when content is also null.
        RippleDrawable drawable = new RippleDrawable(colorStateList, content, mask);
        drawable.setPaddingMode(paddingMode);
        return drawable;
    }


    /**
     * Callers must check for null before calling createDrawable.
     */
    public static RippleDrawableBuilder create(Hashtable jTable, LuaWidget luaWidget) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        return new RippleDrawableBuilder(jTable, luaWidget);
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing builder; ContentLayer
     * supplies its own implicitly.
     */
    public class PaddedColorDrawable extends ColorDrawable {
        private Rect padding;

        public PaddedColorDrawable(int n) {
            super(n);
        }

        public void setPaddingRect(Rect padding) {
            this.padding = padding;
        }

        /**
         * A set rectangle is copied into rect and reported as real padding, which the enclosing
         * LayerDrawable applies when it positions its layers; without one, ColorDrawable's own
         * answer is used.
         */
        @Override
        public boolean getPadding(Rect rect) {
            if (padding != null) {
                rect.set(padding);
                return true;
            } else {
                return super.getPadding(rect);
            }
        }
    }

    /**
     * Holds one parsed contentLayers entry; backgroundType decides whether background is parsed as
     * a colour or looked up as an image.
     */
    public class ContentLayer {
        public static final int BACKGROUND_TYPE_COLOR = 0;
        public static final int BACKGROUND_TYPE_IMAGE = 1;
        private String background;
        public int backgroundType;
        private boolean mask;
        private Rect padding;

        public ContentLayer(String background, int backgroundType, boolean mask, Rect padding) {
            this.background = background;
            this.backgroundType = backgroundType;
            this.mask = mask;
            this.padding = padding;
        }

        /**
         * Returns null for an unknown backgroundType or for an image that findImage cannot
         * resolve. Padding reaches an image only if it implements PaddableDrawable.
         */
        public Drawable createDrawable() {
            Drawable drawable = null;
            if (backgroundType == BACKGROUND_TYPE_COLOR) {
                drawable = new PaddedColorDrawable(ColorParser.parseColor(background));
                ((PaddedColorDrawable)drawable).setPaddingRect(padding);
            } else if (backgroundType == BACKGROUND_TYPE_IMAGE) {
                ResolvedDrawable resolvedDrawable = ResourceLookup.findImage(background);
                if (resolvedDrawable != null) {
                    drawable = resolvedDrawable.getDrawable();
                }
                if (drawable instanceof PaddableDrawable) {
                    ((PaddableDrawable)drawable).setPadding(padding);
                }
            }
            return drawable;
        }
    }

}
