/*
 * Exposes a canvas object to the scripting runtime as a library. createInstance builds a CanvasLib
 * from the source object the script passes, and execute later receives that instance back as its
 * first argument and routes a method name to one CanvasLib call. The runtime learns the namespace
 * and the callable names through getNameSpace and getMethods. Script numbers arrive as Double and
 * are narrowed to int or float before they reach CanvasLib. Only getter branches produce a return
 * value, and every matched branch logs the method name through the application logger.
 */
package app.bridge;

import android.graphics.Bitmap;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.io.RawBytes;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

import java.util.Vector;

/**
 * Holds no canvas state of its own; all of it lives in the CanvasLib objects it creates and is
 * handed back, so one module instance can serve any number of canvases.
 */
public class CanvasModule extends JSLibrary {
  private static final String STR_1 = StringDecoder.decodeTriple("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c11), (char)(XorShiftGenerator.nextInt() ^ 0x15966ca6), (char)(RandomGenerator.nextInt() ^ 0xed8cee09));
  
  private static final String STR_2 = StringDecoder.decodeTriple("", (char)(XorShiftGenerator.nextInt() ^ 0x15966cc6), (char)(RandomGenerator.nextInt() ^ 0xed8cee4a), (char)(XorShiftGenerator.nextInt() ^ 0x15966c61));
  
  private static final String STR_3 = StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8cee12), (char)(KeyConstantsC.nextKey() ^ 0xcfc29deb));
  
  private static final String STR_4 = StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c1c), (char)(XorShift1024Generator.nextInt() ^ 0x3d043adb));
  
  private static final String STR_5 = StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c81), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de4));
  
  private static final String STR_6 = StringDecoder.decodeTriple("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d9a), (char)(RandomGenerator.nextInt() ^ 0xed8cee93), (char)(RandomGenerator.nextInt() ^ 0xed8cee0c));
  
  private static final String STR_7 = StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d70), (char)(KeyConstantsC.nextKey() ^ 0xcfc29deb));
  
  private static final String STR_8 = StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a3c), (char)(RandomGenerator.nextInt() ^ 0xed8cee0d));
  
  private static final String STR_9 = StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8cee82), (char)(XorShift1024Generator.nextInt() ^ 0x3d043a45), (char)(RandomGenerator.nextInt() ^ 0xed8cee0e));
  
  /**
   * Eight callable names. getMethods hands out this same array, so changing its entries would
   * change what every later caller sees.
   */
  private static final String[] METHOD_NAMES = new String[] { StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a6b), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de6)), StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a84), (char)(XorShiftGenerator.nextInt() ^ 0x15966c67)), StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8cee44), (char)(XorShift1024Generator.nextInt() ^ 0x3d043a45), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de2)), StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8cee95), (char)(RandomGenerator.nextInt() ^ 0xed8cee09)), StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d04), (char)(RandomGenerator.nextInt() ^ 0xed8cee08)), StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d37), (char)(XorShift1024Generator.nextInt() ^ 0x3d043adf)), StringDecoder.decodeTriple("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043aad), (char)(RandomGenerator.nextInt() ^ 0xed8ceea2), (char)(XorShiftGenerator.nextInt() ^ 0x15966c60)), StringDecoder.decodeTriple("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29df8), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ae2), (char)(RandomGenerator.nextInt() ^ 0xed8cee0c)) };
  
  @Override
  public String[] getMethods() {
    return METHOD_NAMES;
  }
  
  @Override
  public String getNameSpace() {
    // The namespace string is rebuilt by StringDecoder on every call rather than kept in a field.
    return StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8cee78), (char)(XorShiftGenerator.nextInt() ^ 0x15966cc5), (char)(RandomGenerator.nextInt() ^ 0xed8cee08));
  }
  
  /**
   * Returns a one-element array holding the getter result, or null when the call was a setter,
   * produced nothing, or named a method that no branch matches. args[0] must be the CanvasLib
   * built by createInstance; any other type there fails the cast with a ClassCastException.
   */
  @Override
  public Object[] execute(String methodName, Object[] args) {
    Object result = null;
    // This entry log is written before the argument check, so every call is logged, including one
    // that is then rejected.
    KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8ceea1), (char)(RandomGenerator.nextInt() ^ 0xed8cee0f)), StringDecoder.decodeTriple("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043af6), (char)(KeyConstantsC.nextKey() ^ 0xcfc29dbe), (char)(XorShiftGenerator.nextInt() ^ 0x15966c65)) + methodName);
    // A null or empty argument array, or a null first element, leaves canvas null and ends the
    // call. methodName is dereferenced only after this check, by intern, which throws if it is
    // null.
    CanvasLib canvas = (args != null && args.length != 0) ? (CanvasLib)args[0] : null;
    if (canvas == null) {
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8cee7b), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de0)), StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8cee8c), (char)(XorShiftGenerator.nextInt() ^ 0x15966c02), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de7)) + methodName + StringDecoder.decodeTriple("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29df6), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de3), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de7)));
      return null;
    } 
    // Method names are interned so that branches can be selected by identity comparison
    String internedName = methodName.intern();
    if (internedName == StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966cdd), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de2))) {
      // The optional second argument is a script number truncated toward zero, e.g. 2.9 becomes 2;
      // when it is absent, -1 is passed instead. Whatever getValue returns becomes the result, and
      // a null from it makes execute return null.
      result = canvas.getValue((args.length > 1) ? ((Double)args[1]).intValue() : -1);
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043af8), (char)(XorShiftGenerator.nextInt() ^ 0x15966c15), (char)(XorShiftGenerator.nextInt() ^ 0x15966c64)), StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a17), (char)(KeyConstantsC.nextKey() ^ 0xcfc29deb)) + methodName);
    } else if (internedName == StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c3a), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de1))) {
      // Boxed as Double, the same numeric type this method casts incoming script numbers to.
      result = new Double(canvas.getWidth());
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29df0), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ad4)), StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c48), (char)(RandomGenerator.nextInt() ^ 0xed8cee0a)) + methodName);
    } else if (internedName == StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d48), (char)(XorShift1024Generator.nextInt() ^ 0x3d043adb))) {
      result = new Double(canvas.getHeight());
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8ceedf), (char)(XorShiftGenerator.nextInt() ^ 0x15966c68)), StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8cee88), (char)(KeyConstantsC.nextKey() ^ 0xcfc29d11), (char)(RandomGenerator.nextInt() ^ 0xed8cee0a)) + methodName);
    } else if (internedName == StringDecoder.decodeTriple("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c26), (char)(XorShift1024Generator.nextInt() ^ 0x3d043a7c), (char)(RandomGenerator.nextInt() ^ 0xed8cee0e))) {
      // Requires args[1] to be a LuaTable. A missing argument throws
      // ArrayIndexOutOfBoundsException, another type throws ClassCastException, and this branch
      // produces no result.
      applyRectTable(canvas, (LuaTable)args[1]);
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966ceb), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ad9)), StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a97), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ad4)) + methodName);
    } else if (internedName == StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29df3), (char)(RandomGenerator.nextInt() ^ 0xed8cee0c))) {
      // The script number is narrowed to float with no range check here, so any clamping of values
      // outside 0 to 1 is left to CanvasLib.
      canvas.setAlpha(((Double)args[1]).floatValue());
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d16), (char)(XorShift1024Generator.nextInt() ^ 0x3d043add)), StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966ccf), (char)(RandomGenerator.nextInt() ^ 0xed8cee0f)) + methodName);
    } else if (internedName == StringDecoder.decodeTriple("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29d8f), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ae3), (char)(RandomGenerator.nextInt() ^ 0xed8cee0f))) {
      // The first argument to setScale is fixed at 1, and only the second comes from the script.
      canvas.setScale(1, ((Double)args[1]).floatValue());
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29db9), (char)(RandomGenerator.nextInt() ^ 0xed8cee06)), StringDecoder.decodeTriple("", (char)(XorShiftGenerator.nextInt() ^ 0x15966cc9), (char)(XorShift1024Generator.nextInt() ^ 0x3d043a25), (char)(RandomGenerator.nextInt() ^ 0xed8cee0d)) + methodName);
    } else if (internedName == StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966c85), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de4))) {
      // An omitted value is passed as null rather than skipped, so setValue is called exactly once
      // on this branch either way.
      if (args.length > 1) {
        canvas.setValue(args[1]);
      } else {
        canvas.setValue(null);
      } 
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("", (char)(XorShiftGenerator.nextInt() ^ 0x15966caf), (char)(XorShiftGenerator.nextInt() ^ 0x15966cb0), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de7)), StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8ceea4), (char)(RandomGenerator.nextInt() ^ 0xed8cee07)) + methodName);
    } else if (internedName == StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043ac6), (char)(XorShiftGenerator.nextInt() ^ 0x15966c67))) {
      // The whole argument array is forwarded, so draw sees the canvas itself at index 0 and the
      // script's own parameters from index 1 on.
      canvas.draw(args);
      KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decodeTriple("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29dbd), (char)(KeyConstantsC.nextKey() ^ 0xcfc29d8e), (char)(XorShift1024Generator.nextInt() ^ 0x3d043adc)), StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29dea), (char)(RandomGenerator.nextInt() ^ 0xed8cee06)) + methodName);
    } 
    // Setter branches and unmatched names leave result null, so the script gets no return values
    // instead of an empty array.
    return (result != null) ? new Object[] { result } : null;
  }
  
  /**
   * Reads the table's list part in order: elements 0 to 3 are each cast to Double and truncated to
   * int before a single setRect call, e.g. {10.7, 20, 30, 40.2} becomes 10, 20, 30, 40. A list
   * with fewer than four entries throws from Vector.get, a non-number entry fails the cast, and
   * entries past the fourth are ignored.
   */
  private void applyRectTable(CanvasLib canvas, LuaTable table) {
    Vector values = table.list;
    canvas.setRect(((Double)values.get(0)).intValue(), ((Double)values.get(1)).intValue(), ((Double)values.get(2)).intValue(), ((Double)values.get(3)).intValue());
  }
  
  @Override
  public Object createInstance(Object[] args, long handle) {
    // A missing or empty argument list is reported with code 100, which is distinct from the code
    // 101 used below for a bad source or flag.
    if (args == null || args.length == 0)
      throw new LuaError(100, StringDecoder.decodePair("", (char)(KeyConstantsC.nextKey() ^ 0xcfc29dfd), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de5)), StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8ceee3), (char)(RandomGenerator.nextInt() ^ 0xed8ceecd), (char)(XorShift1024Generator.nextInt() ^ 0x3d043ada))); 
    // The runtime type of the first argument picks the CanvasLib constructor. The checks run in
    // this order, the first match wins, and handle is passed unchanged to every constructor.
    Object source = args[0];
    if (source instanceof RawBytes)
      return new CanvasLib((RawBytes)source, handle); 
    if (source instanceof String)
      return new CanvasLib((String)source, handle); 
    if (source instanceof CanvasLib)
      return new CanvasLib((CanvasLib)source, handle); 
    if (source instanceof LuaWidget) {
      // A second argument is examined only if it is present and is neither Java null nor the
      // script nil; otherwise the widget is wrapped with the two-argument constructor.
      if (args.length > 1 && args[1] != null && args[1] != LuaNil.nil) {
        Object flag = CommonUtil.coerce(args[1], CommonUtil.TYPE_BOOLEAN);
        // A null from coerce means the value could not be read as a boolean, which is reported as
        // error 101 below. A true flag selects the three-argument constructor, while false uses
        // the same constructor as passing no flag at all.
        if (flag != null) {
          boolean flagValue = ((Boolean)flag).booleanValue();
          if (flagValue)
            return new CanvasLib((LuaWidget)source, flagValue, handle); 
          return new CanvasLib((LuaWidget)source, handle);
        } 
        throw new LuaError(101, StringDecoder.decodePair("", (char)(RandomGenerator.nextInt() ^ 0xed8cee66), (char)(KeyConstantsC.nextKey() ^ 0xcfc29de5)), StringDecoder.decodePair("", (char)(XorShiftGenerator.nextInt() ^ 0x15966ca3), (char)(RandomGenerator.nextInt() ^ 0xed8cee0e)));
      } 
      return new CanvasLib((LuaWidget)source, handle);
    } 
    if (source instanceof Bitmap)
      return new CanvasLib((Bitmap)source, handle); 
    // Any other source, including a null first element or a script number, ends in error 101.
    throw new LuaError(101, StringDecoder.decodeTriple("", (char)(RandomGenerator.nextInt() ^ 0xed8ceedc), (char)(XorShiftGenerator.nextInt() ^ 0x15966c5f), (char)(RandomGenerator.nextInt() ^ 0xed8cee08)), StringDecoder.decodePair("", (char)(XorShift1024Generator.nextInt() ^ 0x3d043a0c), (char)(RandomGenerator.nextInt() ^ 0xed8cee07)));
  }
}
