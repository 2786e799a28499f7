/*
 * Dispatches script calls by name: two names are forwarded to a shared Library delegate under
 * fixed method names, one turns a single LuaTable argument into a converted value, and one creates
 * a new JavaScript object through KonyJSVM. The delegate is a static LibraryFactory created by the
 * first constructor call and reused by every later instance. Unmatched names return null, and
 * names and log texts are produced at run time by StringDecryptor.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

public class ScriptBridge2 extends JSLibrary {
   /**
    * Assigned once when the class loads, in the static initializer at the end of the class.
    */
   public static final String libraryName;

   /**
    * Only the first instance creates the factory; later instances reuse the one already stored in
    * the static field.
    */
   public ScriptBridge2() {
      if (delegate == null) {
         delegate = new LibraryFactory();
      }

   }

   @Override
   public String getNameSpace() {
      // The empty namespace is returned as a literal, unlike the decrypted names used elsewhere in
      // this class.
      return "";
   }

   private Object[] wrapTable(Object[] args) {
      KonyApplication.getKonyLoggerInstance().log(1,
              StringDecryptor.decryptA("",
                      (char) (RandomGenerator.nextInt() ^ 0xed8cee8a),
                      (char) (XorShift1024Generator.nextInt() ^ 0x3d043a91),
                      (char) (KeyConstantsC.nextInt() ^ 0xcfc29de1)),
              StringDecryptor.decryptB("",
                      (char) (KeyConstantsC.nextInt() ^ 0xcfc29da1),
                      (char) (XorShift1024Generator.nextInt() ^ 0x3d043ada)));
      // Exactly one non-null argument is required; the cast below throws ClassCastException if it
      // is not a LuaTable.
      if (args.length == 1 && args[0] != null) {
         Object[] result = new Object[]{TableConverter.convert((LuaTable)args[0])};
         KonyApplication.getKonyLoggerInstance().log(1,
                 StringDecryptor.decryptB("",
                         (char) (RandomGenerator.nextInt() ^ 0xed8cee01),
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)),
                 StringDecryptor.decryptB("",
                         (char) (RandomGenerator.nextInt() ^ 0xed8cee84),
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)));
         return result;
      } else {
         // For example, calling with two arguments, or with a single null argument, ends here with
         // error code 900.
         throw new LuaError(StringDecryptor.decryptA("",
                 (char) (RandomGenerator.nextInt() ^ 0xed8ceeac),
                 (char) (XorShiftGenerator.nextInt() ^ 0x15966c51),
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043adb)), 900);
      }
   }

   @Override
   public final Object[] execute(String name, Object[] args) {
      Object[] ret = null;
      // Interning lets each == test below match when the decrypted name is the same interned
      // instance.
      String key = name.intern();
      if (key == StringDecryptor.decryptB("",
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf),
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad4))) {
         // The script's arguments are passed through unchanged; only the method name sent to the
         // delegate is replaced.
         ret = delegate.execute(StringDecryptor.decryptB("",
                 (char) (KeyConstantsC.nextInt() ^ 0xcfc29d27),
                 (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)), args);
      } else if (key == StringDecryptor.decryptA(
                 "",
                 (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5),
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043af8),
                 (char) (XorShiftGenerator.nextInt() ^ 0x15966c65))) {
         ret = this.wrapTable(args);
      } else if (key == StringDecryptor.decryptB("",
                 (char) (XorShiftGenerator.nextInt() ^ 0x15966c93),
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad5))) {
         // This branch returns a one-element array holding the newly created object.
         ret = new Object[1];
         KonyApplication.getKonyLoggerInstance().log(
                 1, StringDecryptor.decryptA("",
                         (char) (XorShift1024Generator.nextInt() ^ 0x3d043aff),
                         (char) (KeyConstantsC.nextInt() ^ 0xcfc29d26),
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c63)),
                 StringDecryptor.decryptA("",
                         (char) (KeyConstantsC.nextInt() ^ 0xcfc29d91),
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c2d),
                         (char) (RandomGenerator.nextInt() ^ 0xed8cee0d)));
         // Called with an empty argument array rather than passing on the script's own arguments.
         ret[0] = KonyJSVM.createJSObject(StringDecryptor.decryptB("",
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043ae2),
                 (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)), new Object[0]);
         KonyApplication.getKonyLoggerInstance().log(
                 1, StringDecryptor.decryptB("",
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966cf9),
                         (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad9)),
                 StringDecryptor.decryptA("",
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c5f),
                         (char) (XorShift1024Generator.nextInt() ^ 0x3d043a74),
                         (char) (XorShift1024Generator.nextInt() ^ 0x3d043adf)));
      } else if (key == StringDecryptor.decryptA("",
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043acc),
                 (char) (RandomGenerator.nextInt() ^ 0xed8cee01),
                 (char) (XorShiftGenerator.nextInt() ^ 0x15966c67))) {
         ret = delegate.execute(StringDecryptor.decryptB("",
                 (char) (RandomGenerator.nextInt() ^ 0xed8cee2c),
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043adc)), args);
      }

      // Stays null when no name matched, so unmatched names yield null.
      return ret;
   }

   /**
    * Shared by all instances; the static block sets it to null at load, and the first constructor
    * call fills it in.
    */
   private static Library delegate;

   static {
      libraryName = StringDecryptor.decryptA("",
              (char) (RandomGenerator.nextInt() ^ 0xed8cee6b),
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29d7f),
              (char) (RandomGenerator.nextInt() ^ 0xed8cee09));
      delegate = null;
   }
}
