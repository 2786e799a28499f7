/*
 * Exposes two string operations to script code under a namespace name, choosing between them by
 * the method name passed to execute. Each call is logged on entry. The name is interned and
 * compared by reference against decoded names. Both branches check that the first parameter is a
 * String; if it is missing or not a String, they log and throw LuaError with code 11001. The first
 * branch returns a one-element array holding the Boolean from ValueHelper.isWellFormed. The second
 * branch passes the string and up to two optional callback Functions to ValueHelper.walkTags and
 * returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;

public class StringLibrary extends JSLibrary
{
  /**
   * Built once during class initialization, where static fields are set in the order they appear,
   * so these three decode calls run before any method of the class.
   */
  public static final String prefixText = App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043A58), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C90), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C60));
  private static final String suffixText = App.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D87), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0B));
  private static final String separatorText = App.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE5C), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C68));

  @Override
  public String getNameSpace()
  {
    // The namespace string is decoded again on every call rather than read from a cached field.
    return App.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D9F), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DCB), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE4));
  }

  @Override
  public Object[] execute(String methodName, Object[] parameters)
  {
    // Stays null unless the first branch runs, so the callback branch and any unmatched method
    // name both hand the caller null.
    Object[] returnValue = null;
    // Logs at level 1 with the incoming method name appended, before any name matching or
    // parameter checks.
    KonyApplication.getKonyLoggerInstance().log(1, App.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D83), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DED), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C66)), App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AB2), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C94), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE0)) + methodName);
    // interned so the method name can be compared by reference
    String internedName = methodName.intern();
    // First operation: takes one String argument and yields a single Boolean result.
    if (internedName == App.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE6B), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C69)))
    {
      // Rejects an empty argument array before parameters[0] is read, which would otherwise fail
      // with an index exception rather than a LuaError.
      if (parameters.length == 0)
      {
        KonyApplication.getKonyLoggerInstance().log(1, App.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEEB), (char) (CharKeyProviderFour.nextInt() ^ 0x15966CCA), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043ADB)), App.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEDC), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043ADA)) + methodName + App.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966C63), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C68)));
        throw new LuaError(App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AAA), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE49), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0F)), 11001);
      }
      // instanceof is false for null, so a null first argument takes this error path as well.
      if (!(parameters[0] instanceof String))
      {
        KonyApplication.getKonyLoggerInstance().log(1, App.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D2D), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE3)), App.decodePair("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966CA7), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0B)) + methodName + App.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DAE), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AD8)));
        throw new LuaError(App.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D39), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043ADA)), 11001);
      }
      // The primitive result is boxed and wrapped, so a true result becomes {Boolean.TRUE}.
      returnValue = new Object[] { Boolean.valueOf(ValueHelper.isWellFormed((String)parameters[0])) };
      KonyApplication.getKonyLoggerInstance().log(1, App.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043A78), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE1)), App.decodePair("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE8F), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C68)) + methodName);
    }
    else if (internedName == App.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D2A), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D8A), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE6)))
    {
      // Second operation: repeats the same empty-array check, with the same error code 11001.
      if (parameters.length == 0)
      {
        KonyApplication.getKonyLoggerInstance().log(1, App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AFC), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE9A), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0A)), App.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEEE), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEF7), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0D)) + methodName + App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043A49), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D45), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AD9)));
        throw new LuaError(App.decodePair("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D49), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE5)), 11001);
      }
      // As in the first branch, a null or non-String first argument is logged and rejected.
      if (!(parameters[0] instanceof String))
      {
        KonyApplication.getKonyLoggerInstance().log(1, App.decodeTriple("", (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEDA), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEEE7), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C63)), App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043A26), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043A63), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0F)) + methodName + App.decodeTriple("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043ACA), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D8D), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C60)));
        throw new LuaError(App.decodePair("", (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AF4), (char) (CharKeyProviderFour.nextInt() ^ 0x15966C60)), 11001);
      }
      // Both callbacks are optional: an absent slot or LuaNil.nil becomes null, and any other
      // value is cast to Function. For example, {"<a/>", LuaNil.nil, fn} gives startTag null and
      // endTag fn.
      Function startTag = (parameters.length > 1) && (parameters[1] != LuaNil.nil) ? (Function)parameters[1] : null;
      Function endTag = (parameters.length > 2) && (parameters[2] != LuaNil.nil) ? (Function)parameters[2] : null;
      // Any result is delivered through the callbacks; nothing is stored in returnValue, so this
      // branch returns null.
      ValueHelper.walkTags((String)parameters[0], startTag, endTag);
      // The exit log is written only when walkTags returns normally.
      KonyApplication.getKonyLoggerInstance().log(1, App.decodeTriple("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966C84), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DA8), (char) (CharKeyProviderTwo.nextInt() ^ 0xED8CEE0D)), App.decodeTriple("", (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29D6D), (char) (CharKeyProviderOne.nextInt() ^ 0x3D043AA1), (char) (CharKeyProviderThree.nextInt() ^ 0xCFC29DE0)) + methodName);
    }
    // Returns the one-element Boolean array for the first operation and null in every other case.
    return returnValue;
  }

}
