/*
 * Provides a script library that recognises one method name. For that name it checks for a single
 * LuaTable argument, converts it to a string array and passes it to ConfigLoader.load, logging
 * before and after. Every call, matched or not, then sleeps for ArgConverterHelper.getDelay() and
 * records a user interaction through KonyMain. The method always returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class InteractionLibrary extends JSLibrary {
   private static final String logTag = StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextMask() ^ 0x15966cf7), (char)(RandomGenerator.nextMask() ^ 0xed8cee7f), (char)(XorShiftGenerator.nextMask() ^ 0x15966c67));
   private static final String eventName = StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextMask() ^ 0x15966c26), (char)(XorShift1024Generator.nextMask() ^ 0x3d043add));

   @Override
   public String getNameSpace() {
      return StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.nextMask() ^ 0x15966c9e), (char)(KeyConstantsC.nextMask() ^ 0xcfc29de3));
   }

   @Override
   public Object[] execute(String methodName, Object[] args) {
      Object[] result = null;
      // The name is interned because the comparison below checks String identity with ==, not
      // equality.
      String name = methodName.intern();
      // This flag is never changed, so the interaction time is updated on every call.
      int updateInteraction = 1;
      if (name == StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextMask() ^ 0xcfc29da8), (char)(XorShiftGenerator.nextMask() ^ 0x15966c60))) {
         KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextMask() ^ 0x3d043a96), (char)(XorShift1024Generator.nextMask() ^ 0x3d043ada)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextMask() ^ 0x3d043a89), (char)(XorShiftGenerator.nextMask() ^ 0x15966c62)));
         // Exactly one non-nil LuaTable is required; anything else is logged and raises LuaError
         // 202 before any configuration is loaded.
         if (args.length != 1 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable)) {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.nextMask() ^ 0xcfc29d0e), (char)(XorShiftGenerator.nextMask() ^ 0x15966c62)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextMask() ^ 0x3d043a1a), (char)(XorShift1024Generator.nextMask() ^ 0x3d043ade)));
            throw new LuaError(202, StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.nextMask() ^ 0x3d043a1a), (char)(XorShift1024Generator.nextMask() ^ 0x3d043aab), (char)(RandomGenerator.nextMask() ^ 0xed8cee08)), StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.nextMask() ^ 0x3d043a82), (char)(RandomGenerator.nextMask() ^ 0xed8cee0a)));
         }

         ConfigLoader.load(ArgConverterHelper.toStringArray(args[0]));
         KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextMask() ^ 0xed8cee02), (char)(KeyConstantsC.nextMask() ^ 0xcfc29de0)), StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.nextMask() ^ 0xcfc29d90), (char)(KeyConstantsC.nextMask() ^ 0xcfc29da6), (char)(XorShift1024Generator.nextMask() ^ 0x3d043adf)));
      }

      // The delay runs for every method name, not just the matched one, and blocks the calling
      // thread for that long.
      WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
      if (updateInteraction != 0) {
         KonyMain.updateLastInteractionTime();
      }

      // result is never assigned, so callers always receive null.
      return result;
   }
}
