/*
 * Handles one script call that takes a single table. The table is converted to a string array and
 * stored through ConfigLoader.store, with log lines before and after. Bad arguments are logged and
 * then raised as LuaError 202. Every call that does not throw, whether or not its name matched,
 * then sleeps for ArgConverterHelper.getDelay() and records a user interaction. The result is
 * always null.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class LuaTableLibrary extends JSLibrary {
   // Text is kept encoded and decoded when the class loads.
   private static final String label = StringDecoder.decodeWithTwoKeys("",
         (char) (PrimaryKeySource.getKey() ^ 0xcfc29d02),
         (char) (PrimaryKeySource.getKey() ^ 0xcfc29dea));
   private static final String namespace = StringDecoder.decodeWithThreeKeys("",
         (char) (PrimaryKeySource.getKey() ^ 0xcfc29dac),
         (char) (SecondaryKeySource.getKey() ^ 0x15966c70),
         (char) (TertiaryKeySource.getKey() ^ 0xed8cee08));

   @Override
   public String getNameSpace() {
      // The namespace string is decoded on every call rather than read from a field.
      return StringDecoder.decodeWithThreeKeys("",
            (char) (QuaternaryKeySource.getKey() ^ 0x3d043ac7),
            (char) (SecondaryKeySource.getKey() ^ 0x15966c8b),
            (char) (TertiaryKeySource.getKey() ^ 0xed8cee09));
   }

   @Override
   public Object[] execute(String methodName, Object[] args) {
      Object[] value = null;
      // This flag is never cleared here, so the interaction time is updated on every call that
      // returns normally.
      boolean updateInteraction = true;
      String method = methodName.intern();
      // Method names are compared by identity after interning.
      if (method == StringDecoder.decodeWithThreeKeys("",
            (char) (PrimaryKeySource.getKey() ^ 0xcfc29d15),
            (char) (SecondaryKeySource.getKey() ^ 0x15966c98),
            (char) (QuaternaryKeySource.getKey() ^ 0x3d043add))) {
         // Exactly one argument is accepted, and it must be a non-nil LuaTable. For example, two
         // tables, nil or a string all log and throw code 202.
         if (args.length != 1 || args[0] == LuaNil.nil || !(args[0] instanceof LuaTable)) {
            KonyApplication.getKonyLoggerInstance().log(1,
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (SecondaryKeySource.getKey() ^ 0x15966c4b),
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29de4)),
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29d25),
                        (char) (PrimaryKeySource.getKey() ^ 0xcfc29de0)));
            throw new LuaError(202,
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (SecondaryKeySource.getKey() ^ 0x15966ce7),
                        (char) (SecondaryKeySource.getKey() ^ 0x15966c62)),
                  StringDecoder.decodeWithTwoKeys("",
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee53),
                        (char) (TertiaryKeySource.getKey() ^ 0xed8cee0e)));
         }

         KonyApplication.getKonyLoggerInstance().log(1,
               StringDecoder.decodeWithTwoKeys("",
                     (char) (PrimaryKeySource.getKey() ^ 0xcfc29d25),
                     (char) (QuaternaryKeySource.getKey() ^ 0x3d043adb)),
               StringDecoder.decodeWithTwoKeys("",
                     (char) (QuaternaryKeySource.getKey() ^ 0x3d043a30),
                     (char) (TertiaryKeySource.getKey() ^ 0xed8cee08)));
         // ArgConverterHelper flattens the table before it is stored. The closing log line runs
         // only if store returns without throwing.
         ConfigLoader.store(ArgConverterHelper.toStringArray(args[0]));
         KonyApplication.getKonyLoggerInstance().log(1,
               StringDecoder.decodeWithThreeKeys("",
                     (char) (PrimaryKeySource.getKey() ^ 0xcfc29d3d),
                     (char) (TertiaryKeySource.getKey() ^ 0xed8cee97),
                     (char) (TertiaryKeySource.getKey() ^ 0xed8cee0b)),
               StringDecoder.decodeWithTwoKeys("",
                     (char) (QuaternaryKeySource.getKey() ^ 0x3d043ada),
                     (char) (QuaternaryKeySource.getKey() ^ 0x3d043adf)));
      }

      // This step runs after the dispatch, so unknown method names still pause and count as an
      // interaction. An error thrown above skips both the pause and the update.
      WidgetLoader.sleepSafely(ArgConverterHelper.getDelay());
      if (updateInteraction) {
         KonyMain.updateLastInteractionTime();
      }

      return value;
   }

}
