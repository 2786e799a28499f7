/*
 * Provides a script-callable library whose execute method dispatches on the function name. Only
 * one name is recognised. For that name it checks for exactly two arguments, a table and a non-nil
 * value, and hands them to ConfigLoader.configure, logging before and after. Bad arguments are
 * logged and then rejected with LuaError code 202. Every call that does not throw then sleeps for
 * ArgConverterHelper's delay, records user interaction, and returns null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class EventLibrary extends JSLibrary {
   private static final String FIRST_TAG = StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29da0), (char)(XorShiftGenerator.keyValue() ^ 0x15966cc8), (char)(XorShift1024Generator.keyValue() ^ 0x3d043ad8));
   private static final String SECOND_TAG = StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.keyValue() ^ 0xed8cee33), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de1));

   @Override
   public String getNameSpace() {
      // The namespace string is rebuilt on each call rather than cached.
      return StringDecryptor.decryptWithTwoKeys("", (char)(XorShift1024Generator.keyValue() ^ 0x3d043a1e), (char)(XorShift1024Generator.keyValue() ^ 0x3d043add));
   }

   @Override
   public Object[] execute(String funName, Object[] params) {
      Object[] retval = null;
      // Nothing in this method sets this to false, so the interaction time is updated on every
      // normal return.
      boolean updateInteraction = true;
      // The name is matched with ==, which holds only when both sides are the same String
      // instance. intern() gives the incoming name its canonical instance.
      String name = funName.intern();
      if(name == StringDecryptor.decryptWithTwoKeys("", (char)(XorShiftGenerator.keyValue() ^ 0x15966c76), (char)(XorShiftGenerator.keyValue() ^ 0x15966c66))) {
         KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.keyValue() ^ 0xed8ceee2), (char)(KeyConstantsC.keyValue() ^ 0xcfc29d94), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de4)), StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29de1), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de6)));
         // A null params array throws NullPointerException here. Any count other than two, a
         // non-table first argument or a nil second argument takes the error branch.
         if(params.length == 2 && params[0] != LuaNil.nil && params[0] instanceof LuaTable && params[1] != LuaNil.nil) {
            // The table's entries are converted to a String array before configuration.
            ConfigLoader.configure(ArgConverterHelper.toStringArray(params[0]), params[1]);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithThreeKeys("", (char)(RandomGenerator.keyValue() ^ 0xed8cee1f), (char)(KeyConstantsC.keyValue() ^ 0xcfc29d34), (char)(XorShiftGenerator.keyValue() ^ 0x15966c61)), StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.keyValue() ^ 0xed8ceeda), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de6)));
         } else {
            KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29dc4), (char)(RandomGenerator.keyValue() ^ 0xed8cee06)), StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.keyValue() ^ 0xed8cee42), (char)(XorShift1024Generator.keyValue() ^ 0x3d043ad9)));
            // Throwing here skips the delay and the interaction update that follow.
            throw new LuaError(202, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29d39), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de7)), StringDecryptor.decryptWithThreeKeys("", (char)(XorShift1024Generator.keyValue() ^ 0x3d043a49), (char)(KeyConstantsC.keyValue() ^ 0xcfc29d85), (char)(XorShiftGenerator.keyValue() ^ 0x15966c66)));
         }
      }

      // This runs for unrecognised names as well, so every call that returns normally is slowed by
      // the configured delay.
      WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
      if(updateInteraction) {
         KonyMain.updateLastInteractionTime();
      }

      // retval is never assigned, so callers always receive null.
      return retval;
   }
}
