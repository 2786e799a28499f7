/*
 * Drives a Lua widget through CSS-style keyframe animations with Android property animation.
 * startAnimation reads the option and callback tables and snapshots the widget through
 * saveWidgetState and readWidgetTables. It then has buildKeyframes turn each stream into one
 * PropertyValuesHolder per property name, all driving a single ObjectAnimator on the widget; a
 * stream is a TreeMap from percent to the properties set there. For every property except weight,
 * KeyframeEvaluator blends the two keyframes around the current fraction and writes the result to
 * the widget itself. The listeners, the delayed runnable and stopAnimation use direction, playMode
 * and repeatCount to apply a frame set, restore the snapshot or invoke the Lua callbacks.
 */
package app.bridge;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

/*
 * Animates a Lua widget through CSS-like keyframes using an ObjectAnimator.
 */
public class CssAnimator extends AnimatorBase {

    /**
     * Null until startAnimation builds one, and null again after stopAnimation or when a call
     * builds no holders; isRunning and getAnimator read it, and the delayed runnable in
     * startAnimation exits when it is null.
     */
    public ValueAnimator animator = null;
    private static final String TAG = "CSSObjectAnimators";
    /**
     * Set only by stopAnimation(true). While it is true, onAnimationEnd skips the end frame set
     * and the relayout, and nothing in this class sets it back to false.
     */
    private boolean keepState = false;
    public boolean ready = true;

    /**
     * From and to transform components that captureStyle fills from the two NativeSession keyframe
     * values and applyStyleFrame blends; scale starts at 1 and the rest at 0, the identity
     * transform.
     */
    public float fromRotation = 0, toRotation = 0;
    public float fromScaleX = 1.0f, fromScaleY = 1.0f, toScaleX = 1.0f, toScaleY = 1.0f;
    public float fromTranslateX = 0, fromTranslateY = 0, toTranslateX = 0, toTranslateY = 0;
    public float fromAlpha = 0, toAlpha = 0;
    public float fromX = 0, toX = 0, fromY = 0, toY = 0;
    /**
     * Transform object created on the first transform frame by captureStyle, then reused:
     * applyStyleFrame fills it on each frame and hands it to setTransform.
     */
    public NativeSession nativeSession = null;
    /**
     * Transform captured by saveWidgetState and written back by restoreWidgetState; captureStyle
     * also sets its visible flag when a keyframe transform is visible.
     */
    private Object savedTransform;
    /**
     * Widget table values stored by readWidgetTables before the animation and written back by
     * applyPropertyValues when the fill mode is 1.
     */
    private Object startAlphaTable, endAlphaTable, startTranslateXTable, endTranslateXTable, startTranslateYTable, endTranslateYTable, startScaleXTable, endScaleXTable, startScaleYTable, endScaleYTable, startRotationTable, endRotationTable, startXTable, endXTable, endYTable;
    /**
     * Captured by saveWidgetState; interpolateOpacity and interpolateZIndex also use them in place
     * of a NaN or unset keyframe side.
     */
    private float savedOpacity, savedZIndex;
    /**
     * Flex layout values read with flag -1L in saveWidgetState and written back with the same flag
     * in restoreWidgetState.
     */
    private Object savedFlexWidth, savedFlexHeight, savedFlexTop, savedFlexBottom, savedFlexLeft, savedFlexRight, savedFlexMaxHeight, savedFlexMinHeight, savedFlexMaxWidth, savedFlexMinWidth, savedFlexCenterX, savedFlexCenterY;
    /**
     * These start as LuaNil.nil so the restore checks in restoreWidgetState can tell whether a
     * value was captured.
     */
    private Object backgroundColorTable = LuaNil.nil, borderColorGradientTable = LuaNil.nil, borderWidthTable = LuaNil.nil, borderColorTable = LuaNil.nil, cornerRadiusTable = LuaNil.nil;
    /**
     * Anchor point saved by saveWidgetState and restored without a check, unlike the skin values
     * above, which are restored only under a condition.
     */
    private Object anchorPointTable;
    private Object startBorderWidthTable, endBorderWidthTable, startBorderColorTable, startZIndexTable, endZIndexTable, startCornerRadiusTable;
    /**
     * Z index blended inside a transform by applyStyleFrame; captureStyle fills it from the
     * NativeSession zIndex.
     */
    private float fromZIndex, toZIndex;

    /**
     * The widget is the target of every getter and setter call here; nothing else is set up until
     * startAnimation.
     */
    public CssAnimator(LuaWidget luaWidget) {
        this.luaWidget = luaWidget;
    }

    /**
     * Method to define propertyValuesHolder for the keyframes of one stream
     */

    private void buildKeyframes(TreeMap<Float, SparseArray<AnimationProperty>> keyframe, int streamKey, ArrayList<PropertyValuesHolder> pvhArr, ArrayList<PropertyValuesHolder> delayedPvhArr) {
        // Keyframes Creation.
        String propName = null;
        int offset = 0;
        Keyframe endFrame = null;
        Object previousFrameObj = null;
        // Keyframes are grouped by property name, so the frames of one property from different
        // percents end up in one list.
        HashMap<String, ArrayList<Keyframe>> keyFrameMap = new HashMap<>();
        Object easing = null;
        Object endFrameObj = null;
        boolean addToDelayed = false;
        boolean weightProp = false;
        // Property types whose first frame has already been read; used to add the synthetic 0%
        // frame at most once per type.
        HashSet<Integer> startedTypes = new HashSet<>();
        // The keySet of a TreeMap iterates percents in ascending order, which keeps each keyframe
        // list sorted by fraction, as PropertyValuesHolder.ofKeyframe expects.
        for (Float frameIndex : keyframe.keySet()) {
            SparseArray<AnimationProperty> animationPropertySparseArray = keyframe.get(frameIndex);
            for (int i = 0; i < animationPropertySparseArray.size(); i++) {
                AnimationProperty p = animationPropertySparseArray.get(animationPropertySparseArray.keyAt(i));
                float value = p.numericValue;
                // Reset for each property. Only the weight path reads it, as the float for
                // Keyframe.ofFloat.
                endFrameObj = null;
                int index = p.valueType;
                // If the first frame is not 0%, a synthetic 0% keyframe is built from the widget's
                // present value so the motion starts where the widget is. This runs once for each
                // property type, when it is first read.
                weightProp = index == 2;
                // startedTypes.add returns true only the first time a type is seen, and the set is
                // updated before frameIndex is tested, so a type first seen at 0% never gets a
                // synthetic frame.
                if (startedTypes.add(index) && frameIndex != 0) {
                    previousFrameObj = null;
                    endFrame = null;
                    // Adding start Frame with 0%.
                    if (index == 0) {
                        propName = "flexHeight";
                        // The widget's present height in sourceUnit. fillDefaultValue replaces a
                        // NaN result with a resolved default, but only when the widget has a view.
                        Double widgetValue = (Double) luaWidget.getFlexHeight(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(0, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 1) {
                        propName = "flexWidth";
                        Double widgetValue = (Double) luaWidget.getFlexWidth(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(1, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 3) {
                        propName = "flexTop";
                        Double widgetValue = (Double) luaWidget.getFlexTop(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(3, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 4) {
                        propName = "flexLeft";
                        Double widgetValue = (Double) luaWidget.getFlexLeft(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(4, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 2) {
                        propName = "weight";
                        // Weight frames are float keyframes without the custom evaluator.
                        weightProp = true;
                        // Weight has no AnimationProperty start value; its present value becomes
                        // the float of the 0% frame built below.
                        endFrameObj = luaWidget.getWeight();
                    } else if (index == 6) {
                        propName = "flexRight";
                        Double widgetValue = (Double) luaWidget.getFlexRight(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(6, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 5) {
                        propName = "flexBottom";
                        Double widgetValue = (Double) luaWidget.getFlexBottom(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(5, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 24) {
                        propName = "flexMaxHeight";
                        Double widgetValue = (Double) luaWidget.getFlexMaxHeight(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(24, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 23) {
                        propName = "flexMinHeight";
                        Double widgetValue = (Double) luaWidget.getFlexMinHeight(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(23, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 22) {
                        propName = "flexMaxWidth";
                        Double widgetValue = (Double) luaWidget.getFlexMaxWidth(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(22, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 21) {
                        propName = "flexMinWidth";
                        Double widgetValue = (Double) luaWidget.getFlexMinWidth(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(21, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 25) {
                        propName = "flexCenterX";
                        Double widgetValue = (Double) luaWidget.getFlexCenterX(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(25, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 26) {
                        propName = "flexCenterY";
                        Double widgetValue = (Double) luaWidget.getFlexCenterY(AnimationProperty.sourceUnit);
                        previousFrameObj = new AnimationProperty(26, widgetValue, 0);
                        ((AnimationProperty) previousFrameObj).unit = AnimationProperty.sourceUnit;
                        fillDefaultValue((AnimationProperty) previousFrameObj);
                    } else if (index == 27) {
                        propName = "opacity";
                        // Opacity, zIndex and the skin values that follow start from the widget's
                        // present value without passing through fillDefaultValue, so a NaN here is
                        // left to the interpolation helpers.
                        previousFrameObj = new AnimationProperty(27, luaWidget.getOpacity(), 0);
                    } else if (index == 28) {
                        propName = "zIndex";
                        previousFrameObj = new AnimationProperty(28, luaWidget.getZIndex(), 0);
                    } else if (index == 7) {
                        propName = "transform";
                        // A fresh NativeSession(true) is the 0% transform; captureStyle reads its
                        // fields as the from values.
                        previousFrameObj = new AnimationProperty(7, new NativeSession(true), 0);
                    } else if (index == 29) {
                        propName = "backgroundColor";
                        previousFrameObj = new AnimationProperty(29, luaWidget.getBackgroundOrTransparent(), 0, false);
                    } else if (index == 30) {
                        propName = "anchorPoint";
                        previousFrameObj = new AnimationProperty(30, luaWidget.getAnchorPoint(), 0, false);
                    } else if (index == 31) {
                        propName = "borderColorGradient";
                        previousFrameObj = new AnimationProperty(31, luaWidget.getBorderGradient(), 0, false);
                    } else if (index == 32) {
                        propName = "borderWidth";
                        previousFrameObj = new AnimationProperty(32, luaWidget.skin.getBorderWidth(), 0);
                    } else if (index == 33) {
                        propName = "borderColor";
                        previousFrameObj = new AnimationProperty(33, luaWidget.skin.getBorderColor(), 0, false);
                    } else if (index == 34) {
                        propName = "cornerRadius";
                        previousFrameObj = new AnimationProperty(34, luaWidget.skin.getCornerRadius(), 0);
                    }

                    // A weight start frame is a float keyframe; every other start frame is an
                    // object keyframe that wraps the AnimationProperty.
                    if (weightProp == false) {
                        endFrame = Keyframe.ofObject(0.0f, previousFrameObj);
                    } else {
                        endFrame = Keyframe.ofFloat(0.0f, (float) endFrameObj);
                    }
                    // The 0% frame takes the easing left over from the property read before it, or
                    // null for the first property of the stream.
                    endFrame.setInterpolator(toInterpolator(easing));
                    // A type whose first frame is not at 0% gets its list started with the
                    // synthetic frame. Example: flexTop frames at 40% and 100% yield fractions
                    // 0.0, 0.4 and 1.0.
                    ArrayList<Keyframe> tKeyframes = keyFrameMap.get(propName);
                    if (tKeyframes == null) {
                        tKeyframes = new ArrayList<Keyframe>();
                    }
                    tKeyframes.add(endFrame);
                    keyFrameMap.put(propName, tKeyframes);
                }

                // From here the real frame for this percent is added, whether or not a 0% frame
                // was synthesized above.
                previousFrameObj = null;
                // Keeps this property's easing for the evaluator; it also becomes the easing of
                // the next synthesized 0% frame.
                easing = p.easing;
                if (index == 0) {
                    propName = "flexHeight";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 1) {
                    propName = "flexWidth";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 3) {
                    propName = "flexTop";
                    endFrameObj = value + offset;
                    addToDelayed = true;
                } else if (index == 4) {
                    propName = "flexLeft";
                    endFrameObj = value + offset;
                    addToDelayed = true;
                } else if (index == 5) {
                    propName = "flexBottom";
                    endFrameObj = value + offset;
                    addToDelayed = true;
                } else if (index == 6) {
                    propName = "flexRight";
                    endFrameObj = value + offset;
                    addToDelayed = true;
                } else if (index == 2) {
                    propName = "weight";
                    endFrameObj = value;
                    addToDelayed = true;
                }

                if (index == 24) {
                    propName = "flexMaxHeight";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 23) {
                    propName = "flexMinHeight";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 22) {
                    propName = "flexMaxWidth";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 21) {
                    propName = "flexMinWidth";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 25) {
                    propName = "flexCenterX";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 26) {
                    propName = "flexCenterY";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 27) {
                    propName = "opacity";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 28) {
                    propName = "zIndex";
                    endFrameObj = value;
                    addToDelayed = true;
                } else if (index == 7) {
                    propName = "transform";
                    endFrameObj = value;
                    addToDelayed = true;
                    // A native transform frame is given this widget via setWidget before the
                    // evaluator reads it.
                    if (StyleUtils.isNativeStyle(p.objectValue)) {
                        ((NativeSession) p.objectValue).setWidget(luaWidget);
                    }
                } else if (index == 29) {
                    propName = "backgroundColor";
                    endFrameObj = p.objectValue;
                    addToDelayed = true;
                } else if (index == 30) {
                    propName = "anchorPoint";
                    endFrameObj = p.objectValue;
                    addToDelayed = true;
                } else if (index == 31) {
                    propName = "borderColorGradient";
                    endFrameObj = p.objectValue;
                    addToDelayed = true;
                } else if (index == 32) {
                    propName = "borderWidth";
                    endFrameObj = p.numericValue;
                    addToDelayed = true;
                } else if (index == 33) {
                    propName = "borderColor";
                    endFrameObj = p.objectValue;
                    addToDelayed = true;
                } else if (index == 34) {
                    propName = "cornerRadius";
                    endFrameObj = p.numericValue;
                    addToDelayed = true;
                }

                // The fraction is the percent over 100, so 25 gives 0.25. Non-weight frames wrap
                // the whole AnimationProperty, which KeyframeEvaluator later receives as its start
                // or end value.
                if (weightProp == false) {
                    endFrame = Keyframe.ofObject(frameIndex / 100.0f, p);
                } else {
                    // Weight frames carry the float itself; the cast unboxes endFrameObj, which
                    // the chain above set for type 2.
                    endFrame = Keyframe.ofFloat(frameIndex / 100.0f, (float) endFrameObj);
                }
                ArrayList<Keyframe> tKeyframes = keyFrameMap.get(propName);
                if (tKeyframes == null) {
                    tKeyframes = new ArrayList<Keyframe>();
                }
                tKeyframes.add(endFrame);
                keyFrameMap.put(propName, tKeyframes);
            }
        }

        PropertyValuesHolder holder = null;
        // One holder is built per property name. HashMap iteration decides the order in which
        // holders are added to the list.
        if (keyFrameMap.size() > 0) {
            Object propNames[] = keyFrameMap.keySet().toArray();
            for (int i = 0; i < propNames.length; i++) {
                propName = (String) propNames[i];
                ArrayList<Keyframe> frameList = keyFrameMap.get(propName);
                // If a property's last frame is not at 100%, its last value is repeated at 1.0 so
                // that the property holds to the end. Example: flexLeft frames at 0% and 60% get a
                // closing frame at 1.0 with the 60% value.
                if (frameList.size() > 0 && frameList.get(frameList.size() - 1).getFraction() != 1.0f) {
                    Object lastValue = frameList.get(frameList.size() - 1).getValue();
                    // Weight needs a float keyframe here because its holder keeps the default
                    // float evaluator.
                    frameList.add(propName.equals("weight") ? Keyframe.ofFloat(1.0f, (Float) lastValue) : Keyframe.ofObject(1.0f, lastValue));
                }
                Keyframe frameArray[] = new Keyframe[frameList.size()];
                frameList.toArray(frameArray);
                holder = PropertyValuesHolder.ofKeyframe(propName, frameArray);
                // Each holder gets its own KeyframeEvaluator, whose evaluate updates the widget
                // for that property on every frame.
                if (!propName.equals("weight")) {
                    holder.setEvaluator(new KeyframeEvaluator(luaWidget));
                }
                // addToDelayed is one flag for the whole call, so every holder this call builds
                // goes into the same list.
                if (addToDelayed) {
                    delayedPvhArr.add(holder);
                } else {
                    pvhArr.add(holder);
                }
            }
        }
    }

    /**
     * Method to define default value for Keyframe
     */

    private void fillDefaultValue(AnimationProperty property) {
        // Only a NaN value is replaced, and only when the widget has a view; resolveDefault gets
        // 0.0 and the property type. Without a view the value stays NaN, and the evaluator's
        // no-view branch handles it.
        if (luaWidget.hasView() && Float.isNaN(property.numericValue)) {
            property.numericValue = resolveDefault(0.0f, property.valueType);
        }
    }

    /**
     * Method to restore the values saved from the widget
     */

    private void restoreWidgetState() {
        // Restores the snapshot taken by saveWidgetState. Each saved value goes back through the
        // setter that KeyframeEvaluator.evaluate uses for the same property type, always with flag
        // -1L.
        luaWidget.setFlexWidth(savedFlexWidth, -1L);
        luaWidget.setFlexHeight(savedFlexHeight, -1L);
        luaWidget.setFlexLeft(savedFlexLeft, -1L);
        luaWidget.setFlexRight(savedFlexRight, -1L);
        luaWidget.setFlexTop(savedFlexTop, -1L);
        luaWidget.setFlexBottom(savedFlexBottom, -1L);
        luaWidget.setFlexMinHeight(savedFlexMinHeight, -1L);
        luaWidget.setFlexMaxHeight(savedFlexMaxHeight, -1L);
        luaWidget.setFlexMinWidth(savedFlexMinWidth, -1L);
        luaWidget.setFlexMaxWidth(savedFlexMaxWidth, -1L);
        luaWidget.setFlexCenterY(savedFlexCenterY, -1L);
        luaWidget.setFlexCenterX(savedFlexCenterX, -1L);
        // Opacity, z index, transform and anchor point are written back without any check on the
        // captured value.
        luaWidget.setOpacity(savedOpacity);
        luaWidget.setZIndex(savedZIndex);
        luaWidget.setTransform(savedTransform);
        luaWidget.setAnchorPoint(anchorPointTable);
        // A skin value is restored only when the skin has it set or a value was captured. The
        // codes passed to hasSkinValue are the property types used in buildKeyframes: 29
        // background, 32 border width, 31 border gradient, 33 border color, 34 corner radius.
        if (luaWidget.hasSkinValue(29) || backgroundColorTable != LuaNil.nil) {
            // A LuaTable background is a gradient and goes back through setBackgroundGradient;
            // anything else, such as the color int parsed in saveWidgetState, goes to
            // setBackgroundColor.
            if (backgroundColorTable instanceof LuaTable) {
                luaWidget.setBackgroundGradient(luaWidget.gradientColorsOf(backgroundColorTable), luaWidget.gradientTypeOf(backgroundColorTable), luaWidget.gradientStopsOf(backgroundColorTable));
            } else {
                luaWidget.setBackgroundColor(backgroundColorTable);
            }
        }
        if (luaWidget.hasSkinValue(32) || borderWidthTable != LuaNil.nil) {
            luaWidget.setBorderWidth(borderWidthTable);
        }
        if (luaWidget.hasSkinValue(31) || borderColorGradientTable != LuaNil.nil) {
            luaWidget.setBorderGradient(luaWidget.gradientColorsOf(borderColorGradientTable), luaWidget.gradientTypeOf(borderColorGradientTable), luaWidget.gradientStopsOf(borderColorGradientTable));
        }
        if (luaWidget.hasSkinValue(33) || borderColorTable != LuaNil.nil) {
            luaWidget.setBorderColor(borderColorTable);
        }
        if (luaWidget.hasSkinValue(34) || cornerRadiusTable != LuaNil.nil) {
            luaWidget.setCornerRadius(cornerRadiusTable);
        }
    }

    /**
     * Method to save the values of the widget
     */

    private void saveWidgetState() {
        // The snapshot is taken in startAnimation before any frame is applied, so
        // restoreWidgetState returns the widget to its pre-animation state.
        savedFlexWidth = luaWidget.getFlexWidth(-1L);
        savedFlexHeight = luaWidget.getFlexHeight(-1L);
        savedFlexTop = luaWidget.getFlexTop(-1L);
        savedFlexBottom = luaWidget.getFlexBottom(-1L);
        savedFlexLeft = luaWidget.getFlexLeft(-1L);
        savedFlexRight = luaWidget.getFlexRight(-1L);
        savedFlexMaxHeight = luaWidget.getFlexMaxHeight(-1L);
        savedFlexMinHeight = luaWidget.getFlexMinHeight(-1L);
        savedFlexMaxWidth = luaWidget.getFlexMaxWidth(-1L);
        savedFlexMinWidth = luaWidget.getFlexMinWidth(-1L);
        savedFlexCenterX = luaWidget.getFlexCenterX(-1L);
        savedFlexCenterY = luaWidget.getFlexCenterY(-1L);
        savedOpacity = luaWidget.getOpacity();
        savedZIndex = luaWidget.getZIndex();
        anchorPointTable = luaWidget.getAnchorPoint();
        borderWidthTable = luaWidget.getBorderWidth();
        borderColorGradientTable = luaWidget.getBorderGradient();
        savedTransform = luaWidget.getTransform();
        // A LuaTable background is kept as it is, and a String is parsed to a color that
        // setBackgroundColor can take. With a nil or other background, backgroundColorTable keeps
        // its earlier value, which is LuaNil.nil on first use.
        if (luaWidget.getBackground() != LuaNil.nil) {
            if (luaWidget.getBackground() instanceof LuaTable) {
                backgroundColorTable = luaWidget.getBackground();
            } else if (luaWidget.getBackground() instanceof String) {
                backgroundColorTable = ColorParser.parseColor(luaWidget.getBackground());
            }
        }
        // borderColorTable likewise keeps its earlier value when the widget has no border color.
        if (luaWidget.getBorderColor() != LuaNil.nil) {
            borderColorTable = ColorParser.parseColor(luaWidget.getBorderColor());
        }
        cornerRadiusTable = luaWidget.getCornerRadius();

    }

    /**
     * Method to write the stored start and end tables back to the widget
     */

    private void applyPropertyValues() {
        // Writes each table stored by readWidgetTables back under the key it was read from.
        // playAnimationFrames calls it for fill mode 1, after the snapshot restore.
        luaWidget.setTable(LuaWidget.START_TRANSLATE_X, startTranslateXTable);
        luaWidget.setTable(LuaWidget.END_TRANSLATE_X, endTranslateXTable);
        luaWidget.setTable(LuaWidget.START_TRANSLATE_Y, startTranslateYTable);
        luaWidget.setTable(LuaWidget.END_TRANSLATE_Y, endTranslateYTable);
        luaWidget.setTable(LuaWidget.START_SCALE_X, startScaleXTable);
        luaWidget.setTable(LuaWidget.END_SCALE_X, endScaleXTable);
        luaWidget.setTable(LuaWidget.START_SCALE_Y, startScaleYTable);
        luaWidget.setTable(LuaWidget.END_SCALE_Y, endScaleYTable);
        luaWidget.setTable(LuaWidget.START_SCALE_Y, startRotationTable);
        luaWidget.setTable(LuaWidget.END_SCALE_Y, endRotationTable);
        luaWidget.setTable(LuaWidget.START_ALPHA, startAlphaTable);
        luaWidget.setTable(LuaWidget.END_ALPHA, endAlphaTable);
        luaWidget.setTable(LuaWidget.START_X, startXTable);
        luaWidget.setTable(LuaWidget.END_X, endXTable);
        luaWidget.setTable(LuaWidget.END_Y, endYTable);
        luaWidget.setTable(LuaWidget.START_BORDER_COLOR, startBorderColorTable);
        luaWidget.setTable(LuaWidget.START_Z_INDEX, startZIndexTable);
        luaWidget.setTable(LuaWidget.END_Z_INDEX, endZIndexTable);
        luaWidget.setTable(LuaWidget.START_BORDER_WIDTH, startBorderWidthTable);
        luaWidget.setTable(LuaWidget.END_BORDER_WIDTH, endBorderWidthTable);
        luaWidget.setTable(LuaWidget.START_CORNER_RADIUS, startCornerRadiusTable);
    }

    /**
     * Method to get startTable and endTable values from Lua Object
     */

    private void readWidgetTables() {
        // startAnimation calls this right after saveWidgetState, so these are values from before
        // any frame is applied; each entry is stored untyped, nil included.
        startTranslateXTable = luaWidget.getTable(LuaWidget.START_TRANSLATE_X);
        endTranslateXTable = luaWidget.getTable(LuaWidget.END_TRANSLATE_X);
        startTranslateYTable = luaWidget.getTable(LuaWidget.START_TRANSLATE_Y);
        endTranslateYTable = luaWidget.getTable(LuaWidget.END_TRANSLATE_Y);
        startScaleXTable = luaWidget.getTable(LuaWidget.START_SCALE_X);
        endScaleXTable = luaWidget.getTable(LuaWidget.END_SCALE_X);
        startScaleYTable = luaWidget.getTable(LuaWidget.START_SCALE_Y);
        endScaleYTable = luaWidget.getTable(LuaWidget.END_SCALE_Y);
        startRotationTable = luaWidget.getTable(LuaWidget.START_SCALE_Y);
        endRotationTable = luaWidget.getTable(LuaWidget.END_SCALE_Y);
        startAlphaTable = luaWidget.getTable(LuaWidget.START_ALPHA);
        endAlphaTable = luaWidget.getTable(LuaWidget.END_ALPHA);
        startXTable = luaWidget.getTable(LuaWidget.START_X);
        endXTable = luaWidget.getTable(LuaWidget.END_X);
        endYTable = luaWidget.getTable(LuaWidget.END_Y);
        startZIndexTable = luaWidget.getTable(LuaWidget.START_Z_INDEX);
        startBorderWidthTable = luaWidget.getTable(LuaWidget.START_BORDER_WIDTH);
        endZIndexTable = luaWidget.getTable(LuaWidget.END_Z_INDEX);
        endBorderWidthTable = luaWidget.getTable(LuaWidget.END_BORDER_WIDTH);
        startCornerRadiusTable = luaWidget.getTable(LuaWidget.START_CORNER_RADIUS);
        startBorderColorTable = luaWidget.getTable(LuaWidget.START_BORDER_COLOR);
    }

    /**
     * Method to switch between different Playmodes.
     */

    private void animateFrames(SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream, int startFrame) {
        // Play modes 0 and 2 use frame set 1, and modes 1 and 3 use frame set 0, only for fill
        // modes 1 and 2; any other combination leaves the widget untouched. Example: playMode 3
        // with direction 2 calls animateFrameSet(stream, 0, startFrame).
        if (playMode == 0 || playMode == 2) {
            if (direction == 2 || direction == 1) {
                animateFrameSet(stream, 1, startFrame);
            }
        } else if (playMode == 1 || playMode == 3) {
            if (direction == 2 || direction == 1) {
                animateFrameSet(stream, 0, startFrame);
            }
        }
    }

    /**
     * Method to restore or replay the frames depending on direction and play mode.
     */

    private void playAnimationFrames(SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream) {
        // Runs at the end of the animation and on stopAnimation(true). Fill modes 3 and 1 return
        // the widget to the snapshot, and modes 0 and 2 apply a frame set chosen by play mode.
        if (direction == 3 || direction == 1) {
            restoreWidgetState();
        } else if (direction == 0 || direction == 2) {
            if (playMode == 0) {
                animateFrameSet(stream, 0, frameIndex);
            } else if (playMode == 1) {
                animateFrameSet(stream, 1, frameIndex);
            } else if (playMode == 2) {
                // In alternating mode 2 the set depends on the parity of repeatCount: 2 picks set
                // 1 and 3 picks set 0. Mode 3 is the mirror image.
                if (repeatCount % 2 == 0) {
                    animateFrameSet(stream, 1, frameIndex);
                } else {
                    animateFrameSet(stream, 0, frameIndex);
                }
            } else if (playMode == 3) {
                if (repeatCount % 2 == 0) {
                    animateFrameSet(stream, 0, frameIndex);
                } else {
                    animateFrameSet(stream, 1, frameIndex);
                }
            }
        }
        // For direction 1 the stored tables are written only after the snapshot is restored, so
        // these values win over the snapshot.
        if (direction == 1) {
            applyPropertyValues();
        }
    }

    private void onEmptyHook() {
    }

    /**
     * Method to refresh the current frame
     */

    private void applyCurrentFrame() {
        // Reached after the start delay, from the delayed runnable or from stopAnimation; it then
        // hands startCallback to invokeAtTime with startDelay.
        animateFrames(keyframes, startFrame);
        if (startCallback != null && startCallback != LuaNil.nil) {
            invokeAtTime(startCallback, startDelay);
        }
    }

    /**
     * Builds the keyframe animator for the given stream and options, and starts it when requested.
     */

    @Override
    public void startAnimation(SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream, boolean setAndPlay, Object option,
                                 Object callbacks) {
        // Uptime in milliseconds, taken before any branch, so it is set even for a null or empty
        // stream.
        startedAt = SystemClock.uptimeMillis();
        // A null stream still builds and starts an animator with no holders on the widget's view;
        // its only effect is a relayout posted when it ends.
        if (stream == null) {
            targetView = luaWidget.getWidget();
            animator = ObjectAnimator.ofPropertyValuesHolder(targetView, new PropertyValuesHolder[0]);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The relayout is posted to the view's message queue instead of being run
                    // inside the end callback.
                    if (targetView != null)
                        targetView.post(new Runnable() {
                            @Override
                            public void run() {
                                luaWidget.relayout();
                            }
                        });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else if (stream.size() > 0) {

            // An empty stream builds nothing. Both branches below read the same values; the
            // parent's measured size goes to parentHeight and parentWidth only when the view, the
            // parent and the parent's view all exist.
            if (luaWidget.hasView()) {
                targetView = luaWidget.getWidget();
                if (targetView != null && luaWidget.getParent() != null && luaWidget.getParent().getWidget() != null) {
                    parentHeight = luaWidget.getParent().getWidget().getMeasuredHeight();
                    parentWidth = luaWidget.getParent().getWidget().getMeasuredWidth();
                }
            } else {
                targetView = luaWidget.getWidget();
                if (targetView != null && luaWidget.getParent() != null && luaWidget.getParent().getWidget() != null) {
                    parentHeight = luaWidget.getParent().getWidget().getMeasuredHeight();
                    parentWidth = luaWidget.getParent().getWidget().getMeasuredWidth();
                }
            }

            // keyframes is the stream that stopAnimation later replays or restores. The snapshot
            // and table reads must happen here, before the animator applies any frame.
            keyframes = stream;
            saveWidgetState();
            readWidgetTables();
            if (targetView != null) {
                targetWidth = targetView.getMeasuredWidth();
                targetHeight = targetView.getMeasuredHeight();
            }

            // Defaults for a call without options: duration 0, no delay, playMode 0, fill mode 3,
            // repeatCount -1. These values and the callbacks are reset on every call so that
            // nothing carries over from an earlier animation.
            duration = 0;
            repeatCount = -1;
            playMode = 0;
            startDelay = 0;
            direction = 3;
            startCallback = null;
            endCallback = null;
            repeatCallback = null;

            // Read Option Table
            Object optionValue;
            // Each option is read only when present and is coerced to a number; a value that does
            // not coerce leaves the default in place.
            if (option != LuaNil.nil) {
                if ((optionValue = ((LuaTable) option).getTable(LuaWidget.DURATION)) != LuaNil.nil) {
                    Object objParam = CommonUtil.coerce(optionValue, CommonUtil.TYPE_NUMBER);
                    if (objParam != null) {
                        // Seconds become milliseconds, so 1.5 gives 1500; a negative result is
                        // clamped to 0.
                        duration = (int) (((Double) objParam).floatValue() * 1000);
                    }
                    if (duration < 0) {
                        duration = 0;
                    }
                }

                if ((optionValue = ((LuaTable) option).getTable(LuaWidget.DELAY)) != LuaNil.nil) {
                    Object objParam = CommonUtil.coerce(optionValue, CommonUtil.TYPE_NUMBER);
                    if (objParam != null) {
                        startDelay = (int) (((Double) objParam).floatValue() * 1000);
                    }
                    if (startDelay < 0) {
                        startDelay = 0;
                    }
                }

                if ((optionValue = ((LuaTable) option).getTable(LuaWidget.FILL_MODE)) != LuaNil.nil) {
                    Object objParam = CommonUtil.coerce(optionValue, CommonUtil.TYPE_NUMBER);
                    if (objParam != null) {
                        // FILL_MODE is stored in direction, with any fraction dropped, so 2.7
                        // becomes 2.
                        direction = (int) ((Double) objParam).floatValue();
                    }
                }

                if ((optionValue = ((LuaTable) option).getTable(LuaWidget.PLAY_MODE)) != LuaNil.nil) {
                    Object objParam = CommonUtil.coerce(optionValue, CommonUtil.TYPE_NUMBER);
                    if (objParam != null) {
                        playMode = (int) ((Double) objParam).floatValue();
                    }
                }

                if ((optionValue = ((LuaTable) option).getTable(LuaWidget.REPEAT_COUNT)) != LuaNil.nil) {
                    Object objParam = CommonUtil.coerce(optionValue, CommonUtil.TYPE_NUMBER);
                    if (objParam != null) {
                        // A negative repeat count becomes 1. Further on, 0 means repeat forever
                        // and any n above 0 means n plays in total.
                        repeatCount = (int) ((Double) objParam).floatValue();
                    }
                    if (repeatCount < 0) {
                        repeatCount = 1;
                    }
                }
            }
            if (callbacks != null && callbacks != LuaNil.nil) {
                // Callback entries are kept as they are; a missing entry is nil, and every use
                // below checks for that before calling.
                endCallback = ((LuaTable) callbacks).getTable(LuaWidget.END);
                startCallback = ((LuaTable) callbacks).getTable(LuaWidget.START);
                repeatCallback = ((LuaTable) callbacks).getTable(LuaWidget.REPEAT);
            }
            int frameToAnimate;
            TreeMap<Float, SparseArray<AnimationProperty>> streamSet;
            final ArrayList<PropertyValuesHolder> pvhArr = new ArrayList<PropertyValuesHolder>();
            final ArrayList<PropertyValuesHolder> delayedPvhArr = new ArrayList<PropertyValuesHolder>();
            // Streams are built one at a time, but all their holders gather into the same two
            // lists and drive one animator.
            for (int i = 0; i < stream.size(); i++) {
                frameToAnimate = stream.keyAt(i);
                streamSet = stream.get(frameToAnimate);

                buildKeyframes(streamSet, frameToAnimate, pvhArr, delayedPvhArr);
            }

            PropertyValuesHolder[] delayedPvh = new PropertyValuesHolder[delayedPvhArr.size()];
            delayedPvhArr.toArray(delayedPvh);
            // With no delayed holders the method returns below while animator is still null, so a
            // previous animator is dropped and getAnimator returns null.
            animator = null;

            // Set duration/delay and repeat count, if supported.
            if (delayedPvh.length > 0) {
                // The animator targets the LuaWidget itself, with one holder for each animated
                // property name.
                animator = ObjectAnimator.ofPropertyValuesHolder(luaWidget, delayedPvh);
                if (repeatCount == 0) {
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                } else if (repeatCount > 0) {
                    // Example: repeatCount 3 sets 2 repeats, three plays in all. With the default
                    // -1 no repeat count is set at all.
                    animator.setRepeatCount(repeatCount - 1);
                }
                // Alternating modes 2 and 3 reverse direction on each repeat.
                if (playMode == 2 || playMode == 3) {
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                }
                animator.setStartDelay(startDelay);
            }

            if (animator == null)
                return;
            // Duration applies to each play, and keyframe fractions are fractions of this time.
            animator.setDuration(duration);
            //if playmode set animation as such.
            if (playMode == 1 || playMode == 3) {
                // EaseInterpolator shapes the overall time for modes 1 and 3; each keyframe's own
                // easing is applied again inside KeyframeEvaluator.
                animator.setInterpolator(new EaseInterpolator());
            } else {
                animator.setInterpolator(new LinearInterpolator());
            }
            // add update listener
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Redraws the widget once the frame's property writes are done.
                    luaWidget.redraw();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Without Delay, apply current Frame already here
                    if (startDelay == 0) {
                        // The frame set goes through the static helper with the captured stream;
                        // the start callback goes to invokeAtTime with a delay of 0.
                        if (targetView != null)
                            callAnimateFrames(CssAnimator.this, stream, startFrame);
                        if (startCallback != null && startCallback != LuaNil.nil) {
                            invokeAtTime(startCallback, startDelay);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Unless stopAnimation(true) set keepState, the fill mode decides the end
                    // state and a relayout follows. The end callback is scheduled either way,
                    // including after a cancel.
                    if (!isKeepState(CssAnimator.this)) {
                        callPlayAnimationFrames(CssAnimator.this, stream);
                        if (targetView != null)
                            targetView.post(new Runnable() {
                                @Override
                                public void run() {
                                    luaWidget.relayout();
                                }
                            });
                    }
                    if (endCallback != null && endCallback != LuaNil.nil) {
                        // The time passed is startDelay + duration × repeatCount. Example: delay
                        // 500, duration 1000 and repeatCount 3 give 3500.
                        invokeAtTime(endCallback, startDelay + duration * (repeatCount));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (repeatCallback != null && repeatCallback != LuaNil.nil) {
                        // A failing repeat callback is logged at level 2 and does not stop the
                        // animation; the callback gets this animator as its only argument.
                        try {
                            ((Function) repeatCallback).execute(new Object[]{CssAnimator.this});
                        } catch (Exception e) {
                            KonyApplication.getKonyLoggerInstance().log(2, TAG, Log.getStackTraceString(e));
                        }
                    }
                }
            });

            /*
             * With a start delay, the start state is applied immediately
             * and the current frame is refreshed once the delay has passed.
             */
            if (startDelay > 0) {
                // Runs at once inside startAnimation, even when setAndPlay is false.
                animateFrames(stream, startFrame);
                // Without a view nothing is posted, so the frame refresh after the delay is
                // skipped.
                if (targetView != null)
                    targetView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // stopAnimation nulls animator, so a stop during the delay turns this
                            // pending refresh into a no-op.
                            if (animator == null)
                                return;
                            callApplyCurrentFrame(CssAnimator.this);
                        }

                    }, startDelay);
            }
            // Play Animation only when play method is called else only stream are held.
            if (setAndPlay) {
                // Without setAndPlay the animator is only held and is reachable through
                // getAnimator. Playmode 1 plays it backwards, from its end frame.
                if (playMode == 1) {
                    // reverse on an animator that has not started plays it from end to start.
                    animator.reverse();
                } else {
                    animator.start();
                }
            }
            // Only the local lists are cleared; the animator has already been built from the array
            // copy.
            pvhArr.clear();
            delayedPvhArr.clear();
        }
    }

    /**
     * Static forwarders like this one let the anonymous listener and runnable classes reach
     * private methods through an explicit instance.
     */
    public static void callAnimateFrames(final CssAnimator animator, final SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream, int startFrame) {
        animator.animateFrames(stream, startFrame);
    }

    @Override
    public void stopAnimation(boolean keepState) {
        // isStarted without isRunning means the start delay has not passed. Because the delayed
        // runnable exits once the animator is nulled, a stop during the delay runs the start frame
        // and start callback here; after the delay the runnable has already run them.
        if (startDelay > 0 && animator != null && animator.isStarted() && !animator.isRunning()) {
            applyCurrentFrame();
        }
        // With keepState, the fill mode's end state is applied now. keepState then stops
        // onAnimationEnd from applying it again when cancel below reports the end.
        if (keepState) {
            this.keepState = keepState;
            if (keyframes != null && keyframes.size() > 0) {
                playAnimationFrames(keyframes);
            }
        }
        if (animator != null) {
            // cancel notifies the listener's onAnimationCancel and onAnimationEnd while animator
            // is still set. Nulling it afterwards makes isRunning false and turns the pending
            // delayed refresh into a no-op.
            animator.cancel();
            animator = null;
        }
    }

    public static boolean isKeepState(final CssAnimator animator) {
        return animator.keepState;
    }

    public static void callPlayAnimationFrames(final CssAnimator animator, SparseArray<TreeMap<Float, SparseArray<AnimationProperty>>> stream) {
        animator.playAnimationFrames(stream);
    }

    public static void callApplyCurrentFrame(final CssAnimator animator) {
        animator.applyCurrentFrame();
    }


    /**
     * Evaluator on every non-weight holder. The framework calls evaluate with the two keyframes
     * around the current time and the fraction inside that interval; evaluate writes the blended
     * value to the widget itself.
     */
    public class KeyframeEvaluator implements TypeEvaluator<AnimationProperty> {

        private LuaWidget luaWidget;
        private int frameCount;

        public KeyframeEvaluator(LuaWidget luaWidget) {
            this.frameCount = frameCount;
            this.luaWidget = luaWidget;
        }

        @Override
        public AnimationProperty evaluate(float fraction, AnimationProperty startValue, AnimationProperty endValue) {
            int startFlag = 0, endFlag = 0;
            float start = 0, end = 0;
            Number value;
            // Flag passed to the flex setters together with a computed value; it becomes -1L when
            // no number can be derived, and the value is then NaN.
            long valueFlag = 805306368L;
            Interpolator interpolator;
            // Forward modes 0 and 2 ease by the start frame's easing, and reverse modes 1 and 3 by
            // the end frame's easing.
            if (playMode == 0 || playMode == 2) {
                interpolator = toInterpolator(startValue.easing);
            } else {
                interpolator = toInterpolator(endValue.easing);
            }
            float newFraction = interpolator.getInterpolation(fraction);
            // A NaN numeric value marks a side as unset; a set side is resolved through
            // resolveFloat with its AnimationProperty.
            if (Float.isNaN(startValue.numericValue)) {
                startFlag = 1;
            } else {
                start = resolveFloat(startValue.numericValue, startValue);
            }
            if (Float.isNaN(endValue.numericValue)) {
                endFlag = 1;
            } else {
                end = resolveFloat(endValue.numericValue, endValue);
            }

            // With a view, an unset side falls back to resolveDefault of its fallbackValue, so the
            // value still moves linearly. Example: start 10, end 30 and eased fraction 0.25 give
            // 10 + 0.25 × 20 = 15.
            if (CssAnimator.this.luaWidget.hasView()) {
                if (startFlag == 1 && endFlag == 1) {
                    value = Double.NaN;
                    valueFlag = -1L;
                } else if (endFlag == 1) {
                    end = resolveDefault(endValue.fallbackValue, endValue.valueType);
                    value = start + newFraction * (end - start);
                } else if (startFlag == 1) {
                    start = resolveDefault(startValue.fallbackValue, startValue.valueType);
                    value = start + newFraction * (end - start);
                } else {
                    value = start + newFraction * (end - start);
                }
            } else {
                // Without a view, an unset start counts as 0, so end 40 at fraction 0.5 gives 20.
                // An unset end yields NaN with flag -1L.
                if (startFlag == 1 && endFlag == 1) {
                    value = Double.NaN;
                    valueFlag = -1L;
                } else if (startFlag == 1) {
                    value = end * newFraction;
                } else if (endFlag == 1) {
                    value = Double.NaN;
                    valueFlag = -1L;
                } else {
                    value = start + newFraction * (end - start);
                }
            }
            // Flex types pass value and flag straight to their setters. Every other type ignores
            // value and goes through its own helper with the raw start and end properties and the
            // eased fraction.
            if (startValue.valueType == 0) {
                luaWidget.setFlexHeight(value, valueFlag);
            } else if (startValue.valueType == 1) {
                luaWidget.setFlexWidth(value, valueFlag);
            } else if (startValue.valueType == 3) {
                luaWidget.setFlexTop(value, valueFlag);
            } else if (startValue.valueType == 4) {
                luaWidget.setFlexLeft(value, valueFlag);
            } else if (startValue.valueType == 5) {
                luaWidget.setFlexBottom(value, valueFlag);
            } else if (startValue.valueType == 6) {
                luaWidget.setFlexRight(value, valueFlag);
            } else if (startValue.valueType == 24) {
                luaWidget.setFlexMaxHeight(value, valueFlag);
            } else if (startValue.valueType == 23) {
                luaWidget.setFlexMinHeight(value, valueFlag);
            } else if (startValue.valueType == 22) {
                luaWidget.setFlexMaxWidth(value, valueFlag);
            } else if (startValue.valueType == 21) {
                luaWidget.setFlexMinWidth(value, valueFlag);
            } else if (startValue.valueType == 25) {
                luaWidget.setFlexCenterX(value, valueFlag);
            } else if (startValue.valueType == 26) {
                luaWidget.setFlexCenterY(value, valueFlag);
            } else if (startValue.valueType == 27) {
                callInterpolateOpacity(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 28) {
                callInterpolateZIndex(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 7) {
                callBlendStyle(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 29) {
                callInterpolateColor(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 30) {
                callInterpolatePoint(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 31) {
                callApplyColorTable(CssAnimator.this, startValue, endValue, newFraction, 31);
            } else if (startValue.valueType == 32) {
                callInterpolateBorderWidth(CssAnimator.this, startValue, endValue, newFraction);
            } else if (startValue.valueType == 33) {
                callApplyColorValue(CssAnimator.this, startValue, endValue, newFraction, 33);
            } else if (startValue.valueType == 34) {
                callInterpolateCornerRadius(CssAnimator.this, startValue, endValue, newFraction);
            }
            // When the parent's type is CollectionView, the parent is cast to CollectionHelper and
            // told about every frame.
            if (CssAnimator.this.luaWidget.getParent() != null && CssAnimator.this.luaWidget.getParent().getType().intern() == "CollectionView") {
                ((CollectionHelper) CssAnimator.this.luaWidget.getParent()).onChildAnimated(CssAnimator.this.luaWidget);
            }
            // Returns endValue as it was given; every effect happens through the writes above.
            return endValue;
        }
    }

    @Override
    public Object getAnimator() {
        return animator;
    }

    @Override
    public void setAnimator(Object animator) {
        // The cast accepts only a ValueAnimator or null.
        this.animator = (ValueAnimator) animator;
    }

    @Override
    public boolean isRunning() {
        // False once stopAnimation has nulled the animator, and during a start delay, because
        // ValueAnimator reports running only after the delay.
        return animator != null && animator.isRunning();
    }

    /**
     * Interpolates each ARGB channel between two colors.
     */

    private int blendColor(int startColor, int endColor, float ratio) {
        // Each channel is shifted down and masked to 0–255, so the sign bit of an alpha above 127
        // does not leak into the channel.
        int startA = (startColor >> 24) & 0xFF;
        int startR = (startColor >> 16) & 0xFF;
        int startG = (startColor >> 8) & 0xFF;
        int startB = (startColor) & 0xFF;

        int endA = (endColor >> 24) & 0xFF;
        int endR = (endColor >> 16) & 0xFF;
        int endG = (endColor >> 8) & 0xFF;
        int endB = (endColor) & 0xFF;

        // Each channel moves by start + ratio × (end − start), truncated toward zero, and is then
        // repacked. Example: 0xFF000000 to 0xFFFFFFFF at 0.5 gives alpha 255 and 127 for each
        // color channel, which is 0xFF7F7F7F.
        return (startA + (int) (ratio * (endA - startA))) << 24 | (startR + (int) (ratio * (endR - startR))) << 16 | (startG + (int) (ratio * (endG - startG))) << 8 | (startB + (int) (ratio * (endB - startB)));
    }

    private void interpolateBorderWidth(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        // Both ends are truncated to int, and so is the result: 2 to 9 at 0.5 gives 2 + 3.5 = 5.5,
        // written as 5. A NaN side lets the other side's value stand for the whole frame.
        int startWidth = (int) startValue.numericValue;
        int endWidth = (int) endValue.numericValue;
        if (Float.isNaN(startValue.numericValue) && Float.isNaN(endValue.numericValue)) {
            return;
        } else if (Float.isNaN(startValue.numericValue)) {
            luaWidget.setBorderWidth((double) endWidth);
        } else if (Float.isNaN(endValue.numericValue)) {
            luaWidget.setBorderWidth((double) startWidth);
        } else {
            luaWidget.setBorderWidth((double) (int) (startWidth + (endWidth - startWidth) * newFraction));
        }
    }

    private void interpolateCornerRadius(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        // Same rule as border width: int truncation on both ends and on the result, a NaN side
        // replaced by the other side's value, and no write when both are NaN.
        int startRadius = (int) startValue.numericValue;
        int endRadius = (int) endValue.numericValue;
        if (Float.isNaN(startValue.numericValue) && Float.isNaN(endValue.numericValue)) {
            return;
        } else if (Float.isNaN(startValue.numericValue)) {
            luaWidget.setCornerRadius((double) endRadius);
        } else if (Float.isNaN(endValue.numericValue)) {
            luaWidget.setCornerRadius((double) startRadius);
        } else {
            luaWidget.setCornerRadius((double) (int) (startRadius + (endRadius - startRadius) * newFraction));
        }
    }

    private void interpolateOpacity(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        // A NaN side takes the value captured in savedOpacity. Only one side is substituted: if
        // both are NaN, the start is replaced and the end stays NaN.
        float startOpacity = startValue.numericValue;
        float endOpacity = endValue.numericValue;
        if (Float.isNaN(startValue.numericValue)) {
            startOpacity = savedOpacity;
        } else if (Float.isNaN(endValue.numericValue)) {
            endOpacity = savedOpacity;
        }
        // Example: 0.2 to 1.0 at 0.5 gives 0.6.
        luaWidget.setOpacity(startOpacity + (endOpacity - startOpacity) * newFraction);
    }

    private void interpolateZIndex(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        float startZIndex = startValue.numericValue;
        float endZIndex = endValue.numericValue;
        // NaN or -1 marks a side as unset, and that side is replaced by savedZIndex. The later
        // -1 checks still matter when savedZIndex itself is -1.
        if (Float.isNaN(startValue.numericValue) || startZIndex == -1.0f) {
            startZIndex = savedZIndex;
        } else if (Float.isNaN(endValue.numericValue) || endZIndex == -1.0f) {
            endZIndex = savedZIndex;
        }
        // Equal ends are written as they are, which covers both still frames and two unset sides.
        // Example: start -1 with savedZIndex 5 and end 10 becomes 5 to 10, which gives 7.5 at 0.5.
        if (startZIndex == endZIndex) {
            luaWidget.setZIndex(startZIndex);
        } else {
            if (startZIndex == -1.0f && endZIndex == -1.0f) {
                luaWidget.setZIndex(-1.0f);
            } else if (startZIndex == -1.0f && endZIndex != -1.0f) {
                luaWidget.setZIndex(endZIndex);
            } else if (endZIndex == -1.0f && startZIndex != -1.0f) {
                luaWidget.setZIndex(startZIndex);
            } else
                luaWidget.setZIndex(startZIndex + (endZIndex - startZIndex) * newFraction);
        }
    }

    private void interpolateColor(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        // Both sides must be gradients (LuaTable) or both colors (String); a mix, or a null side,
        // raises LuaError 605.
        if (startValue.objectValue instanceof LuaTable && endValue.objectValue instanceof LuaTable) {
            applyColorTable(startValue, endValue, newFraction, 29);
        } else if (startValue.objectValue instanceof String && endValue.objectValue instanceof String) {
            applyColorValue(startValue, endValue, newFraction, 29);
        } else {
            throw new LuaError(605, "Invalid Arguments", "Animations must be either on background color or on gradient throughout");
        }
    }

    private void interpolatePoint(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        LuaTable startValueTable = (LuaTable) startValue.objectValue;
        LuaTable endValueTable = (LuaTable) endValue.objectValue;
        // A missing side makes the other table the anchor point for the frame. With both present,
        // x and y are coerced to numbers and blended.
        if (startValueTable == null && endValueTable == null) {
            return;
        } else {
            if (endValueTable == null) {
                luaWidget.setAnchorPoint(startValueTable);
            } else if (startValueTable == null) {
                luaWidget.setAnchorPoint(endValueTable);
            } else {
                Object x1, y1, x2, y2;
                x1 = CommonUtil.coerce(startValueTable.getTable("x"), CommonUtil.TYPE_NUMBER);
                y1 = CommonUtil.coerce(startValueTable.getTable("y"), CommonUtil.TYPE_NUMBER);
                x2 = CommonUtil.coerce(endValueTable.getTable("x"), CommonUtil.TYPE_NUMBER);
                y2 = CommonUtil.coerce(endValueTable.getTable("y"), CommonUtil.TYPE_NUMBER);
                Double newX = (Double) x1 + ((Double) x2 - (Double) x1) * newFraction;
                Double newY = (Double) y1 + ((Double) y2 - (Double) y1) * newFraction;
                LuaTable anchorPoint = new LuaTable();
                // The blended coordinates are stored as strings of the Double, so x from 0 to 1 at
                // 0.5 is stored as "0.5".
                anchorPoint.setTable("x", String.valueOf(newX));
                anchorPoint.setTable("y", String.valueOf(newY));
                luaWidget.setAnchorPoint(anchorPoint);
            }
        }
    }


    private void blendStyle(AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        // Modes 1 and 3 count as reverse; the flag is passed on to applyStyleFrame.
        boolean reverse = (playMode == 1 || playMode == 3) ? true : false;
        // Nothing is blended while the widget has no view.
        if (targetView == null)
            return;
        // captureStyle has to run first: it refreshes the from and to fields from the two
        // keyframes and creates nativeSession if needed.
        captureStyle(startValue, endValue);
        if (nativeSession != null) {
            applyStyleFrame(reverse, newFraction);
        }
    }

    private void captureStyle(AnimationProperty start, AnimationProperty end) {
        // A native start value sets all nine from fields. Otherwise only scale, translation and
        // rotation reset to identity, and alpha, x, y and z index keep their earlier values.
        if (StyleUtils.isNativeStyle(start.objectValue)) {
            ((NativeSession) start.objectValue).setWidget(luaWidget);
            fromRotation = ((NativeSession) start.objectValue).rotation;
            fromScaleX = ((NativeSession) start.objectValue).scaleX;
            fromScaleY = ((NativeSession) start.objectValue).scaleY;
            fromTranslateX = ((NativeSession) start.objectValue).translateX;
            fromTranslateY = ((NativeSession) start.objectValue).translateY;
            fromAlpha = ((NativeSession) start.objectValue).alpha;
            fromX = ((NativeSession) start.objectValue).x;
            fromY = ((NativeSession) start.objectValue).y;
            fromZIndex = ((NativeSession) start.objectValue).zIndex;
        } else {
            fromScaleX = 1;
            fromScaleY = 1;
            fromTranslateX = 0;
            fromTranslateY = 0;
            fromRotation = 0;
        }
        if (StyleUtils.isNativeStyle(end.objectValue)) {
            ((NativeSession) end.objectValue).setWidget(luaWidget);
            toRotation = ((NativeSession) end.objectValue).rotation;
            toScaleX = ((NativeSession) end.objectValue).scaleX;
            toScaleY = ((NativeSession) end.objectValue).scaleY;
            toTranslateX = ((NativeSession) end.objectValue).translateX;
            toTranslateY = ((NativeSession) end.objectValue).translateY;
            toAlpha = ((NativeSession) end.objectValue).alpha;
            toX = ((NativeSession) end.objectValue).x;
            toY = ((NativeSession) end.objectValue).y;
            toZIndex = ((NativeSession) end.objectValue).zIndex;
        } else {
            toScaleX = 1;
            toScaleY = 1;
            toTranslateX = 0;
            toTranslateY = 0;
            toRotation = 0;
        }

        // nativeSession is made once per animator and then reused. Its visible flag is set only at
        // creation, when either keyframe transform is visible, and the saved transform is marked
        // visible at the same time.
        if (nativeSession == null) {
            nativeSession = new NativeSession();
            if ((StyleUtils.isNativeStyle(start.objectValue) && ((NativeSession) start.objectValue).visible) || (StyleUtils.isNativeStyle(end.objectValue) && ((NativeSession) end.objectValue).visible)) {
                nativeSession.visible = true;
                if (savedTransform != null) {
                    ((NativeSession) savedTransform).visible = true;
                }
            }
        }
    }

    private void applyStyleFrame(boolean reverse, float newFraction) {
        // Every component blends linearly with the same eased fraction.
        nativeSession.scaleX = fromScaleX + (newFraction * (toScaleX - fromScaleX));
        nativeSession.scaleY = fromScaleY + (newFraction * (toScaleY - fromScaleY));
        nativeSession.translateX = fromTranslateX + (newFraction * (toTranslateX - fromTranslateX));
        nativeSession.translateY = fromTranslateY + (newFraction * (toTranslateY - fromTranslateY));
        // Rotation takes the short way round. From 10 to 350 the difference of 340 becomes −20;
        // from 350 to 10 the difference of −340 becomes 20, so halfway is 350 + 0.5 × 20 = 360.
        float diffRotation = toRotation - fromRotation;
        if (diffRotation > 180)
            diffRotation = -(360 - diffRotation);
        if (diffRotation < -180)
            diffRotation = 360 + diffRotation;
        nativeSession.rotation = fromRotation + newFraction * diffRotation;
        nativeSession.alpha = fromAlpha + (newFraction * (toAlpha - fromAlpha));
        nativeSession.x = fromX + (newFraction * (toX - fromX));
        nativeSession.y = fromY + (newFraction * (toY - fromY));
        nativeSession.zIndex = fromZIndex + (newFraction * (toZIndex - fromZIndex));
        // The same nativeSession object goes to setTransform on every frame.
        luaWidget.setTransform(nativeSession);
    }

    /**
     * Static forwarders used by KeyframeEvaluator.evaluate; each only calls the matching private
     * helper on the given animator.
     */
    public static void callInterpolateOpacity(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolateOpacity(startValue, endValue, newFraction);
    }

    public static void callInterpolateZIndex(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolateZIndex(startValue, endValue, newFraction);
    }

    public static void callBlendStyle(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.blendStyle(startValue, endValue, newFraction);
    }

    public static void callInterpolateColor(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolateColor(startValue, endValue, newFraction);
    }

    public static void callInterpolatePoint(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolatePoint(startValue, endValue, newFraction);
    }

    public static void callApplyColorTable(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction, int option) {
        animator.applyColorTable(startValue, endValue, newFraction, option);
    }

    public static void callInterpolateBorderWidth(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolateBorderWidth(startValue, endValue, newFraction);
    }

    public static void callApplyColorValue(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction, int option) {
        animator.applyColorValue(startValue, endValue, newFraction, option);
    }

    public static void callInterpolateCornerRadius(final CssAnimator animator, AnimationProperty startValue, AnimationProperty endValue, float newFraction) {
        animator.interpolateCornerRadius(startValue, endValue, newFraction);
    }

    /**
     * Both objects are parsed by ColorParser, and a missing side makes the other color the frame's
     * color. Type 29 writes the background, and any other type the border color. Any exception
     * ends the frame without a write.
     */
    private void applyColorValue(AnimationProperty preValue, AnimationProperty nextValue, float newFraction, int type) {
        try {
            if (preValue.objectValue == null && nextValue.objectValue == null) {
                return;
            } else if (preValue.objectValue == null && nextValue.objectValue != null) {
                int endColor = ColorParser.parseColor(nextValue.objectValue);
                if (type == 29) {
                    luaWidget.setBackgroundColor(endColor);
                } else {
                    luaWidget.setBorderColor(endColor);
                }
            } else if (preValue.objectValue != null && nextValue.objectValue == null) {
                int startColor = ColorParser.parseColor(preValue.objectValue);
                if (type == 29) {
                    luaWidget.setBackgroundColor(startColor);
                } else {
                    luaWidget.setBorderColor(startColor);
                }
            } else {
                // Two present colors blend channel by channel through blendColor.
                int startColor = ColorParser.parseColor(preValue.objectValue);
                int endColor = ColorParser.parseColor(nextValue.objectValue);
                int newColor = blendColor(startColor, endColor, newFraction);
                if (type == 29) {
                    luaWidget.setBackgroundColor(newColor);
                } else {
                    luaWidget.setBorderColor(newColor);
                }
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Type 29 targets the background gradient and 31 the border gradient; other types write
     * nothing.
     */
    private void applyColorTable(AnimationProperty preValue, AnimationProperty nextValue, float newFraction, int type) {
        LuaTable preTable = (LuaTable) preValue.objectValue;
        LuaTable nextTable = (LuaTable) nextValue.objectValue;
        try {
            if (preTable == null && nextTable == null) {
                return;
            } else {
                if (nextTable == null) {
                    if (type == 29) {
                        luaWidget.setBackgroundGradient(luaWidget.gradientColorsOf(preTable), luaWidget.gradientTypeOf(preTable), luaWidget.gradientStopsOf(preTable));
                    } else if (type == 31) {
                        luaWidget.setBorderGradient(luaWidget.gradientColorsOf(preTable), luaWidget.gradientTypeOf(preTable), luaWidget.gradientStopsOf(preTable));
                    }
                } else if (preTable == null) {
                    if (type == 29) {
                        luaWidget.setBackgroundGradient(luaWidget.gradientColorsOf(nextTable), luaWidget.gradientTypeOf(nextTable), luaWidget.gradientStopsOf(nextTable));
                    } else if (type == 31) {
                        luaWidget.setBorderGradient(luaWidget.gradientColorsOf(nextTable), luaWidget.gradientTypeOf(nextTable), luaWidget.gradientStopsOf(nextTable));
                    }
                } else {
                    int startColorArr[] = luaWidget.gradientColorsOf(preTable);
                    int startGradientType = luaWidget.gradientTypeOf(preTable);
                    float startParamArr[] = luaWidget.gradientStopsOf(preTable);
                    int endColorArr[] = luaWidget.gradientColorsOf(nextTable);
                    int endGradientType = luaWidget.gradientTypeOf(nextTable);
                    float endParamArr[] = luaWidget.gradientStopsOf(nextTable);
                    // Each side must give both colors and stops, or neither; a mismatch raises
                    // LuaError 605.
                    if ((startColorArr != null && startParamArr == null) || (endColorArr != null && endParamArr == null) || (startColorArr == null && startParamArr != null)
                            || (endColorArr == null && endParamArr != null)) {
                        throw new LuaError(605, "Invalid Arguments",
                                "Number of colors must be same as part of animation");
                    }
                    // Missing start colors, stops and gradient type come from the skin. Missing
                    // end values copy the start, so that side does not change over the frame.
                    if (startColorArr == null) {
                        startColorArr = luaWidget.skin.getColors();
                    }
                    if (endColorArr == null) {
                        endColorArr = startColorArr;
                    }
                    if (startParamArr == null) {
                        startParamArr = luaWidget.skin.getStops();
                    }
                    if (endParamArr == null) {
                        endParamArr = startParamArr;
                    }
                    if (startGradientType == -1) {
                        startGradientType = luaWidget.skin.getGradientType();
                    }
                    if (endGradientType == -1) {
                        endGradientType = startGradientType;
                    }
                    // Calculate the new properties to be applied, by calculating the interpolation.
                    int newColorArr[] = new int[startColorArr.length];
                    float newParamArr[] = new float[startColorArr.length];
                    // Array lengths follow the start colors; the end colors and both stop arrays
                    // are read with the same index i.
                    for (int i = 0; i < startColorArr.length; i++) {
                        newColorArr[i] = blendColor(startColorArr[i], endColorArr[i], newFraction);
                        newParamArr[i] = (startParamArr[i] + ((endParamArr[i] - startParamArr[i]) * newFraction));
                    }
                    // Gradient type is blended as a number and truncated, so 0 to 2 at 0.5 gives
                    // 1.
                    int newGradientType = (int) (startGradientType + ((endGradientType - startGradientType) * newFraction));
                    // based on type of property, invoke the widget method which accepts arr in animation.
                    if (type == 29) {
                        luaWidget.setBackgroundGradient(newColorArr, newGradientType, newParamArr);
                    } else if (type == 31) {
                        luaWidget.setBorderGradient(newColorArr, newGradientType, newParamArr);
                    }
                }

            }
        } catch (LuaError err) {
            // A LuaError is rethrown as a new LuaError with the same code, name and message; any
            // other exception ends the frame without a write.
            throw new LuaError(err.getErrorCode(), err.getErrorName(), err.getErrorMessage());
        } catch (Exception e) {
            // Other errors are ignored.
            return;
        }

    }
}
