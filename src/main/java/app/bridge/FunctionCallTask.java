/*
 * Runs on a worker thread. It looks up a named script function in the VM, calls it with the key,
 * and stores the first result in slot 0 of the caller's array. It then notifies on WidgetLoader's
 * lock, so the caller must wait on that same lock and pass an array of length at least one.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

public final class FunctionCallTask implements Runnable {
   public final String key;
   /**
    * This array is shared with the waiting thread, and only index 0 is written.
    */
   public final Object[] result;

   public FunctionCallTask(String key, Object[] result) {
      this.key = key;
      this.result = result;
   }

   @Override
   public void run() {
      // Calls the JS function and wakes the thread waiting on the lock
      synchronized(WidgetLoader.getLock()) {
         Function function = KonyMain.getVM().н043Dн043Dннн043D(StringDecryptor.decryptWithThreeKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29d03), (char)(KeyConstantsC.keyValue() ^ 0xcfc29d33), (char)(XorShiftGenerator.keyValue() ^ 0x15966c63)));
         if(function != null) {
            try {
               Object[] results = function.executeAndRefresh(function.getJSCallback(), new Object[]{this.key}, 0L);
               // A null or empty result leaves slot 0 holding whatever the caller put there.
               if(results != null && results.length > 0) {
                  this.result[0] = results[0];
               }
            } catch (Exception e) {
               KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithTwoKeys("", (char)(KeyConstantsC.keyValue() ^ 0xcfc29d1a), (char)(KeyConstantsC.keyValue() ^ 0xcfc29de1)), Log.getStackTraceString(e));
               WidgetLoader.getLock().notify();
            }
         }

         // This runs even when the function is not found, so the waiter is still woken. It resumes
         // only after this synchronized block releases the lock.
         WidgetLoader.getLock().notify();
      }

   }
}
