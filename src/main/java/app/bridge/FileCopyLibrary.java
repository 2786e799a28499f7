/*
 * Exposes a file-copy command to the script runtime: execute logs entry, sends the matching
 * command name to copyFile, logs exit and returns null. copyFile needs at least two string
 * arguments and an existing source file, then passes the source File and destination path to
 * ArgumentSink.copy. Each failure is raised to the script as a LuaError with code 100 or 101.
 * Names, log texts and messages are produced at run time by StringDecryptor from characters made
 * by XORing generator output with constants.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaError;

import java.io.File;

public class FileCopyLibrary extends JSLibrary {
   /**
    * Both static strings are assigned once, in the static initializer, when the class loads.
    */
   private static final String libraryKey;
   private static final String libraryValue;

   @Override
   public String getNameSpace() {
      return StringDecryptor.decryptB("",
              (char) (XorShift1024Generator.nextInt() ^ 0x3d043a24),
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5));
   }

   /**
    * Any command other than the one checked below falls through to the exit log, so unknown
    * commands do nothing and, like the copy command, yield null.
    */
   @Override
   public Object[] execute(String command, Object[] parameters) {
      KonyApplication.getKonyLoggerInstance().log(1, StringDecryptor.decryptB("",
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29d78),
              (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)),
              StringDecryptor.decryptA("",
                      (char) (KeyConstantsC.nextInt() ^ 0xcfc29d03),
                      (char) (RandomGenerator.nextInt() ^ 0xed8cee36),
                      (char) (XorShiftGenerator.nextInt() ^ 0x15966c64)));
      // Interning lets the reference comparison below match the decrypted command name, provided
      // that string is also the interned instance.
      String key = command.intern();
      if (key == StringDecryptor.decryptB("",
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29d1c),
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29de2))) {
         // Failures in copyFile propagate as LuaError, so the exit log below is skipped when a
         // copy fails.
         this.copyFile(parameters);
      }

      KonyApplication.getKonyLoggerInstance().log(
              1, StringDecryptor.decryptB("",
                      (char) (XorShiftGenerator.nextInt() ^ 0x15966cb3),
                      (char) (XorShiftGenerator.nextInt() ^ 0x15966c65)),
              StringDecryptor.decryptB("",
                      (char) (RandomGenerator.nextInt() ^ 0xed8ceefb),
                      (char) (RandomGenerator.nextInt() ^ 0xed8cee0b)));
      return null;
   }

   /**
    * Argument 0 is the source path and argument 1 the destination path; any extra arguments are
    * ignored.
    */
   private void copyFile(Object[] args) {
      String sourcePath = null;
      String destinationPath = null;
      // With fewer than two arguments, for example a single path, the call fails with code 100
      // before any type check is made.
      if (args.length < 2) {
         throw new LuaError(100, StringDecryptor.decryptA("",
                 (char) (XorShift1024Generator.nextInt() ^ 0x3d043a53),
                 (char) (KeyConstantsC.nextInt() ^ 0xcfc29d90),
                 (char) (KeyConstantsC.nextInt() ^ 0xcfc29de0)),
                 StringDecryptor.decryptB("",
                         (char) (RandomGenerator.nextInt() ^ 0xed8ceeb7),
                         (char) (XorShiftGenerator.nextInt() ^ 0x15966c69)));
      } else {
         // A non-string argument leaves its path null, which the null check below then catches.
         if (args.length > 0 && args[0] instanceof String) {
            sourcePath = (String)args[0];
         }

         if (args.length > 1 && args[1] instanceof String) {
            destinationPath = (String)args[1];
         }

         // For example, arguments ("a.txt", 5) leave destinationPath null and end in the code 101
         // error.
         if (sourcePath != null && destinationPath != null) {
            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists()) {
               throw new LuaError(100, StringDecryptor.decryptB("",
                       (char) (XorShift1024Generator.nextInt() ^ 0x3d043aae),
                       (char) (KeyConstantsC.nextInt() ^ 0xcfc29de5)),
                       StringDecryptor.decryptA("",
                               (char) (XorShift1024Generator.nextInt() ^ 0x3d043a31),
                               (char) (XorShiftGenerator.nextInt() ^ 0x15966c88),
                               (char) (KeyConstantsC.nextInt() ^ 0xcfc29de1)));
            } else {
               if (!sourceFile.exists()) {
                  throw new LuaError(100, StringDecryptor.decryptB("",
                          (char) (RandomGenerator.nextInt() ^ 0xed8cee62),
                          (char) (XorShift1024Generator.nextInt() ^ 0x3d043ad8)),
                          StringDecryptor.decryptA("",
                                  (char) (RandomGenerator.nextInt() ^ 0xed8cee0a),
                                  (char) (RandomGenerator.nextInt() ^ 0xed8ceeef),
                                  (char) (XorShift1024Generator.nextInt() ^ 0x3d043add)));
               } else {
                  ArgumentSink.copy(sourceFile, destinationPath);
               }
            }
         } else {
            // Code 101 marks an argument of the wrong type, kept apart from the code 100 cases for
            // a short argument list or a missing source.
            throw new LuaError(101, StringDecryptor.decryptB("",
                    (char) (XorShift1024Generator.nextInt() ^ 0x3d043a70),
                    (char) (KeyConstantsC.nextInt() ^ 0xcfc29dea)),
                    StringDecryptor.decryptA("",
                            (char) (KeyConstantsC.nextInt() ^ 0xcfc29d79),
                            (char) (XorShiftGenerator.nextInt() ^ 0x15966c5f),
                            (char) (KeyConstantsC.nextInt() ^ 0xcfc29de4)));
         }
      }
   }

   static {
      libraryKey = StringDecryptor.decryptA("",
              (char) (XorShiftGenerator.nextInt() ^ 0x15966cf2),
              (char) (XorShift1024Generator.nextInt() ^ 0x3d043af9),
              (char) (XorShiftGenerator.nextInt() ^ 0x15966c65));
      libraryValue = StringDecryptor.decryptB("",
              (char) (KeyConstantsC.nextInt() ^ 0xcfc29dbb),
              (char) (XorShiftGenerator.nextInt() ^ 0x15966c61));
   }
}
