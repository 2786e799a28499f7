/*
 * Exposes three script-callable operations on BridgeContext objects. createInstance builds a
 * BridgeContext from the constructor arguments and binds it to a native handle. execute then picks
 * an operation by its interned name. Every branch treats inputArgs[0] as that BridgeContext, so
 * callers pass the instance first. Only the object-creating operation returns a value, and every
 * other path returns null.
 */
package app.bridge;

import com.solvavo.js.api.KonyJSObject;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;

public class JSObjectLibrary extends JSLibrary {
   // Text is kept encoded and decoded when the class loads.
   private static final String nativeTypeKey = StringDecoder.decodeWithTwoKeys("",
         (char) (TertiaryKeySource.getKey() ^ 0xed8cee7f),
         (char) (PrimaryKeySource.getKey() ^ 0xcfc29de0));
   private static final String fieldNameKey = StringDecoder.decodeWithThreeKeys("",
         (char) (TertiaryKeySource.getKey() ^ 0xed8cee69),
         (char) (SecondaryKeySource.getKey() ^ 0x15966c7d),
         (char) (SecondaryKeySource.getKey() ^ 0x15966c67));
   private static final String constructorKey = StringDecoder.decodeWithTwoKeys("",
         (char) (SecondaryKeySource.getKey() ^ 0x15966c78),
         (char) (QuaternaryKeySource.getKey() ^ 0x3d043adf));
   /**
    * Reported to the runtime by getMethods, which hands out this same static array, so a change to
    * its elements is seen by every later caller.
    */
   public static final String[] methodNames = {StringDecoder.decodeWithTwoKeys("",
         (char) (TertiaryKeySource.getKey() ^ 0xed8cee07),
         (char) (SecondaryKeySource.getKey() ^ 0x15966c60)),
         StringDecoder.decodeWithThreeKeys("",
               (char) (TertiaryKeySource.getKey() ^ 0xed8ceedf),
               (char) (QuaternaryKeySource.getKey() ^ 0x3d043a43),
               (char) (PrimaryKeySource.getKey() ^ 0xcfc29de0)),
         StringDecoder.decodeWithThreeKeys("",
               (char) (TertiaryKeySource.getKey() ^ 0xed8cee85),
               (char) (SecondaryKeySource.getKey() ^ 0x15966cf9),
               (char) (PrimaryKeySource.getKey() ^ 0xcfc29de5))};

   @Override
   public String[] getMethods() {
      return methodNames;
   }

   @Override
   public String getNameSpace() {
      return null;
   }

   @Override
   public Object createInstance(Object[] inputArgs, long nativeHandle) {
      // This is the object that execute later casts from inputArgs[0].
      KonyJSObject obj = new BridgeContext(inputArgs);
      obj.setJSObject(nativeHandle);
      return obj;
   }

   @Override
   public Object[] execute(String methodName, Object[] inputArgs) {
      // Stays null unless the object-creating branch runs, so unknown names also return null.
      Object[] returnValue = null;
      String method = methodName.intern();
      // Method names are compared by identity after interning.
      if (method == StringDecoder.decodeWithThreeKeys("",
            (char) (QuaternaryKeySource.getKey() ^ 0x3d043a2d),
            (char) (SecondaryKeySource.getKey() ^ 0x15966c20),
            (char) (TertiaryKeySource.getKey() ^ 0xed8cee0c))) {
         // The first operation reads inputArgs[3], so it needs at least four arguments. A length
         // of 3 throws code 100 before any cast, while a length of 4 goes on to the type check.
         if (inputArgs.length <= 3) {
            throw new LuaError(100,
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29d2f),
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee0b)),
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee77),
                        (char) (QuaternaryKeySource.getKey() ^ 0x3d043ad4)));
         }

         // The fourth argument must be a LuaTable or code 101 is raised. invoke then receives the
         // whole array, with the context itself at index 0.
         if (!(inputArgs[3] instanceof LuaTable)) {
            throw new LuaError(101,
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29d96),
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee07)),
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee92),
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29de5)));
         }

         ((BridgeContext)inputArgs[0]).invoke(inputArgs);
      } else if (method == StringDecoder.decodeWithTwoKeys("",
            (char) (SecondaryKeySource.getKey() ^ 0x15966cc3),
            (char) (SecondaryKeySource.getKey() ^ 0x15966c68))) {
         // An empty array yields no call and a null result rather than an error. Otherwise the
         // full array goes to createObject, and its result is wrapped in a one-element array.
         if (inputArgs.length > 0) {
            returnValue = new Object[]{((BridgeContext)inputArgs[0]).createObject(inputArgs)};
         }
      } else if (method == StringDecoder.decodeWithThreeKeys("",
            (char) (PrimaryKeySource.getKey() ^ 0xcfc29d02),
            (char) (QuaternaryKeySource.getKey() ^ 0x3d043a07),
            (char) (TertiaryKeySource.getKey() ^ 0xed8cee0b)) && inputArgs.length > 1
            && inputArgs[1] instanceof LuaTable) {
         ((BridgeContext)inputArgs[0]).setMembers(((LuaTable)inputArgs[1]).map);
      }

      // The member-setting branch skips setMembers silently when the second argument is missing or
      // is not a LuaTable. When it runs, it passes only that table's map.
      return returnValue;
   }

}
