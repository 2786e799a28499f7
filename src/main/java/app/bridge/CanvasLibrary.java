/*
 * Exposes canvas operations to the script VM as a JSLibrary. execute takes a method name and an
 * argument array, picks one of five handlers by comparing the interned name against strings from
 * StringDecoder, and wraps any non-null result in a one-element array. Two handlers check the
 * first argument's type and then build a CanvasLib through KonyJSVM.createJSObject, one passes a
 * LuaTable to CanvasLib.createRectsFromTable, and two pass an existing CanvasLib to
 * CanvasLib.getRects or CanvasLib.setRects and copy the returned canvases into a LuaTable's list.
 * Script numbers arrive as Double and are cut to int, and bad arguments raise LuaError with code
 * 100 when none are given or 101 when the type is wrong.
 */
package app.bridge;

import android.graphics.Rect;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.util.Vector;

/**
 * The class has no instance fields, so the public instance handlers and the private static ones
 * share no state, and handlers can run in any order.
 */
public class CanvasLibrary extends JSLibrary {
    /**
     * Each constant is built once, when the class is initialized, from key-provider values XOR'd
     * with fixed masks; the cast to char keeps only the low 16 bits of each result.
     */
    private static final String FIELD_A = StringDecoder.decodeA("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee60),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c72),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb));
    private static final String FIELD_B = StringDecoder.decodeB("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c39),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e));
    private static final String FIELD_C = StringDecoder.decodeB("",
            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dae),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c));
    private static final String FIELD_D = StringDecoder.decodeB("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a5d),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb));
    private static final String FIELD_E = StringDecoder.decodeB("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0a),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
    private static final String FIELD_F = StringDecoder.decodeB("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a96),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68));

    @Override
    public String getNameSpace() {
        // The string is rebuilt through StringDecoder on every call rather than being cached in a
        // field.
        return StringDecoder.decodeA("",
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966cf6),
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d23),
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966c66));
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // Stays null when no branch matches, so an unknown method name ends in a null return and
        // not in an error.
        Object result = null;

        // Logs each call before dispatch, with the raw method name appended to the second string.
        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decodeA("",
                        (char) (CharKeyProviderFour.nextInt() ^ 0x15966c9b),
                        (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4e),
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de7)),
                StringDecoder.decodeB("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07))
                        + methodName);

        // interned so the method name can be compared by reference below
        methodName = methodName.intern();

        // Branches are tested top to bottom and the first reference match wins. Each comparison
        // string is rebuilt on every call, and a name that matches none of them skips every
        // handler.
        if (methodName == StringDecoder.decodeB("",
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a8c),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb))) {
            // The whole argument array is forwarded, so createCanvas does its own null and length
            // checks.
            result = createCanvas(args);
        } else if (methodName == StringDecoder.decodeA("",
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4e),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee69),
                (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64))) {
            // Like createCanvas, this receives the full array and checks only its first element's
            // type.
            result = canvasFromWidget(args);
        } else if (methodName == StringDecoder.decodeA("",
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceecc),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1f),
                (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf))) {
            // These two calls reach private static helpers that read fixed positions in args
            // without any length check, so a short array throws ArrayIndexOutOfBoundsException
            // instead of a LuaError.
            result = rectsFromCanvas(args);
        } else if (methodName == StringDecoder.decodeB("",
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dbb),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09))) {
            result = rectsFromTable(args);
        } else if (methodName == StringDecoder.decodeA("",
                (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dff),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e))) {
            // Its return type is Object, so whatever CanvasLib.createRectsFromTable returns is
            // passed to the script unchanged.
            result = canvasFromTable(args);
        }

        // A null result gives a null return instead of an empty array, so callers must treat null
        // as no values.
        return result != null ? new Object[]{result} : null;
    }

    /**
     * Expects args[0] to be a CanvasLib and args[1] and args[2] to be Double. The two numbers go
     * to CanvasLib.getRects, and the returned canvases are copied in order into a new LuaTable.
     */
    private static LuaTable rectsFromCanvas(Object[] args) {
        LuaTable result = null;

        // intValue drops the fraction toward zero, so 2.9 becomes 2 and -1.5 becomes -1. A
        // non-Double argument fails with ClassCastException at this cast.
        CanvasLib[] canvases = CanvasLib.getRects((CanvasLib) args[0],
                ((Double) args[1]).intValue(),
                ((Double) args[2]).intValue());

        // The message is formatted from the original Double arguments, so the log shows 2.9 even
        // though getRects received 2.
        String message = String.format(StringDecoder.decodeB("",
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d3b),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)),
                CanvasLib.class.getSimpleName(),
                args[1],
                args[2]);

        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decodeB("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ab2),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d)),
                message);

        // A null or zero-length array from getRects leaves result null, and execute then returns
        // null to the script.
        if (canvases != null && canvases.length > 0) {
            // The table is presized to the canvas count; the canvases go into its list part, so
            // the script sees them in getRects order.
            result = new LuaTable(canvases.length, 0);

            for (CanvasLib canvas : canvases) {
                result.list.add(canvas);
            }
        }

        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decodeA("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a7f),
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dd0),
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1)),
                StringDecoder.decodeB("",
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d2d),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)));

        return result;
    }

    /**
     * Expects args[0] to be a CanvasLib and args[1] a LuaTable whose list holds one LuaTable of
     * four numbers per rectangle. These become android Rects and are given to CanvasLib.setRects.
     */
    private static LuaTable rectsFromTable(Object[] args) {
        LuaTable result = null;

        CanvasLib source = (CanvasLib) args[0];
        // Only the list part of the outer table is read, so any keyed entries in it are ignored.
        Vector rectList = ((LuaTable) args[1]).list;

        String message = String.format(StringDecoder.decodeB("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aae),
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29deb)),
                CanvasLib.class.getSimpleName(),
                LuaTable.class.getSimpleName());

        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decodeA("",
                        (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc9),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0e),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)),
                message);

        // An empty list gives a zero-length Rect array, which is still passed to setRects.
        int len = rectList.size();
        Rect[] rects = new Rect[len];

        for (int i = 0; i < len; ++i) {
            // Each entry must be a LuaTable; any other value in the list throws ClassCastException
            // and ends the whole call.
            Vector coords = ((LuaTable) rectList.get(i)).list;
            // Entries are read as left, top, right, bottom, which is the order the Rect
            // constructor takes. For example, {10, 20, 110, 70} gives a Rect 100 wide and 50 high.
            // Entries after the fourth are ignored, and fewer than four make Vector.get throw.
            rects[i] = new Rect(((Double) coords.get(0)).intValue(),
                    ((Double) coords.get(1)).intValue(),
                    ((Double) coords.get(2)).intValue(),
                    ((Double) coords.get(3)).intValue());
        }

        // The result is handled the same way as in rectsFromCanvas: no canvases means a null
        // table.
        CanvasLib[] canvases = CanvasLib.setRects(source, rects);
        if (canvases != null && canvases.length > 0) {
            result = new LuaTable(canvases.length, 0);

            for (CanvasLib canvas : canvases) {
                result.list.add(canvas);
            }
        }

        KonyApplication.getKonyLoggerInstance().log(1,
                StringDecoder.decodeA("",
                        (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dfc),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee97),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add)),
                StringDecoder.decodeA("",
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedf),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aec),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)));

        return result;
    }


    /**
     * Accepts a RawBytes, String or CanvasLib as the first argument and checks no other element.
     * It throws LuaError 100 on a null or empty array and 101 on any other first-argument type,
     * logging before each throw.
     */
    public CanvasLib createCanvas(Object[] input) {
        if (input == null || input.length == 0) {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceecd),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)),
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee7b),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a53),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de0)));

            throw new LuaError(100,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c1e),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf)),
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d22),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a24),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)));
        }

        // Only input[0] decides whether the call is valid. A null first element fails every
        // instanceof test, so it gets code 101.
        Object firstArg = input[0];
        if (!(firstArg instanceof RawBytes) && !(firstArg instanceof String) && !(firstArg instanceof CanvasLib)) {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cea),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29db5),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09)),
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29ddb),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d65),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)));
            throw new LuaError(101,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af0),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de1)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ae4),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09)));
        } else {
            // The whole input array is passed to createJSObject, so later arguments reach the
            // constructed object unchecked. The cast assumes the VM returns a CanvasLib and throws
            // ClassCastException if it does not.
            CanvasLib result = (CanvasLib) KonyJSVM.createJSObject(StringDecoder.decodeA("",
                    (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea7),
                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d10),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9)), input);

            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cec),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de2)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec6),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)));
            return result;
        }
    }

    /**
     * Follows the same pattern as createCanvas, but the only first argument it accepts is a
     * LuaWidget. A missing argument gives code 100 and any other type, null included, gives 101.
     */
    public CanvasLib canvasFromWidget(Object[] input) {
        if (input == null || input.length == 0) {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a16),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0f)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a27),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de4)));

            throw new LuaError(100,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c9a),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a70),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c67)));
        } else if (input[0] instanceof LuaWidget) {
            // The full input array is forwarded, so any arguments after the widget reach the
            // created object as given.
            CanvasLib result = (CanvasLib) KonyJSVM.createJSObject(StringDecoder.decodeB("",
                    (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29dbe),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)), input);

            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceea0),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043afa),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee37),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61)));
            return result;
        } else {
            KonyApplication.getKonyLoggerInstance().log(1,
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c31),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29d81),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de4)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee2d),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ade)));
            throw new LuaError(101,
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a3a),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1d),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09),
                            (char) (CharKeyProviderThree.nextKey() ^ 0xcfc29de5)));
        }
    }

    /**
     * Unlike the other builders, this path logs nothing; it only checks that the first argument is
     * a LuaTable before delegating.
     */
    public Object canvasFromTable(Object[] input) {
        if (input == null || input.length == 0) {
            throw new LuaError(100,
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce4),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a13),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adf)),
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a21),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043add)));
        } else if (input[0] instanceof LuaTable) {
            // Only input[0] is passed on, so any further arguments are dropped here, unlike in the
            // two builders that forward the whole array.
            return CanvasLib.createRectsFromTable(input[0]);
        } else {
            throw new LuaError(101,
                    StringDecoder.decodeB("",
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaa),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69)),
                    StringDecoder.decodeA("",
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee55),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a0b),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)));
        }
    }
}
