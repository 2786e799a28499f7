/*
 * Provides a script library whose name and namespace come from StringDecryptor calls, and forwards
 * each execute call to one static Library that LibraryFactory creates. The first constructed
 * instance creates that shared delegate, and later instances reuse it.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class DelegatingLibrary extends JSLibrary {
   public static final String libraryName = StringDecryptor.decryptWithTwoKeys("", (char)(RandomGenerator.nextMask() ^ 0xed8cee8e), (char)(XorShiftGenerator.nextMask() ^ 0x15966c64));
   private static Library delegate;

   public DelegatingLibrary() {
      // The delegate is static, so only the first constructor call builds it and every instance
      // then shares it.
      if (delegate == null) {
         delegate = LibraryFactory.createLibrary();
      }
   }

   @Override
   public String getNameSpace() {
      return StringDecryptor.decryptWithThreeKeys("", (char)(XorShiftGenerator.nextMask() ^ 0x15966cd1), (char)(RandomGenerator.nextMask() ^ 0xed8cee2d), (char)(XorShift1024Generator.nextMask() ^ 0x3d043ad8));
   }

   @Override
   public final Object[] execute(String methodName, Object[] args) {
      // Passes an interned copy of the method name, so equal names reach the delegate as the same
      // String object.
      return delegate.execute(methodName.intern(), args);
   }
}
