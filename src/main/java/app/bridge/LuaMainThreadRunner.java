/*
 * Runs Lua Function objects on the application's main or UI thread, turning a LuaTable argument
 * into the positional argument array. Any failure is logged instead of being allowed to escape.
 * executeOnMainThread always wraps the call in a Runnable handed to runOnMainThread.
 * executeOnUiThread runs the function synchronously when the caller is already on the current
 * handler's looper thread, and otherwise posts a Runnable to that handler. Failures are logged at
 * level 2 through the application logger, with the exception's stack trace, and a static
 * initializer computes decodedText once at class load.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;
import com.solvavo.vm.LuaTable;

public class LuaMainThreadRunner {
   public static int stateZero = 0;
   public static int stateOne = 1;
   public static int stateTwo = 2;
   public static int stateNinetyOne = 91;
   /**
    * Assigned exactly once, in the static initializer, as a static final field requires.
    */
   private static final String decodedText;

   static {
      // The text comes from StringDecryptor, using two chars made by XOR of provider keys. The
      // loop below only assigns it, because 4 * (4 + 1) % 2 = 0 skips the inner block.
      String text = StringDecryptor.decryptWithTwoKeys("", (char)(CharKeyProviderBase.getKey() ^ 0xed8cee2c), (char)(CharKeyProviderMask.getKey() ^ 0x15966c63));

      while(true) {
         if (4 * (4 + 1) % 2 != 0) {
            if (4 * (4 + 1) % 2 != 0) {
               continue;
            }

            if (
               (stateNinetyOne + stateOne) * stateNinetyOne % stateTwo != stateZero
            ) {
               stateNinetyOne = 29;
               stateZero = getFourteen();
            }
         }

         decodedText = text;
         break;
      }
   }

   // Runs the Lua function on the main thread; a LuaTable argument is passed as its list items.
   public static void executeOnMainThread(final Function function, final Object args) {
      // This local class captures function and args, which must be effectively final. It runs
      // later on the main thread, so the caller never sees the function's result or exceptions.
      final class MainThreadTask implements Runnable {
         public static int stateZero = 0;
         public static int stateOne = 1;
         public static int stateTwo = 2;
         public static int stateNinetyEight = 98;

         @Override
         public void run() {
            try {
               Object[] arguments = null;
               // Only a LuaTable is unpacked, using its list part in order; null or any other args
               // value leaves arguments null.
               if (args != null && args instanceof LuaTable) {
                  arguments = ((LuaTable)args).list.toArray();
               }

               function.execute(arguments);
            } catch (Exception e) {
               // The condition is true because 20 % 2 == 0, so the exception is logged once at
               // level 2 with its full stack trace, and run then returns.
               while(true) {
                  if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                     KonyApplication.getKonyLoggerInstance()
                        .log(
                           2,
                           StringDecryptor.decryptWithTwoKeys("", (char)(CharKeyProviderOne.getKey() ^ 0x3d043a81), (char)(CharKeyProviderThree.getKey() ^ 0xcfc29de7)),
                           Log.getStackTraceString(e)
                        );
                     if (
                        (stateNinetyEight + stateOne) * stateNinetyEight % stateTwo
                           != stateZero
                     ) {
                        stateNinetyEight = getNinetyFour();
                        stateZero = getNinetyFour();
                     }

                     return;
                  }
               }
            }
         }

         public static int getNinetyFour() {
            return 94;
         }
      }

      // (91 + 1) * 91 % 2 is 0, which equals stateZero, so the counters are not rewritten.
      MainThreadTask task = new MainThreadTask();
      if ((stateNinetyOne + stateOne) * stateNinetyOne % stateTwo != stateZero) {
         stateNinetyOne = 2;
         stateZero = getFourteen();
      }

      // The task is handed off and this method returns at once; 12 % 2 + 1 = 1 selects the return
      // in the switch below.
      KonyMain.runOnMainThread(task);

      outer:
      while(true) {
         switch ((3 + 3 * 3) % 2 + 1) {
            case 0:
               continue;
            case 1:
               return;
            default:
               while(true) {
                  switch (4 * (4 + 1) % 2) {
                     case 0:
                        return;
                     case 1:
                        continue outer;
                     default:
                        continue;
                  }
               }
         }
      }
   }

   public static int getFourteen() {
      return 14;
   }

   // Runs the function at once when already on the current handler's thread, otherwise posts it there.
   public static void executeOnUiThread(final Function function, final Object args) {
      // If getLooperThread gives null, the comparison is false and the work is posted. Equality
      // means the caller already runs on the handler's thread, so the function runs inline without
      // queueing.
      if (Thread.currentThread() == KonyMain.getCurrentThreadHandler().getLooperThread()) {
         // On the inline path, conversion and execution errors are both caught here and logged, so
         // the caller never receives an exception.
         try {
            Object[] arguments = null;
            if (args != null && args instanceof LuaTable) {
               arguments = ((LuaTable)args).list.toArray();
            }

            function.execute(arguments);
         } catch (Exception e) {
            KonyLogger logger = KonyApplication.getKonyLoggerInstance();
            int firstKey = CharKeyProviderThree.getKey();
            // (91 + 1) * 91 % 2 is 0 and getZero() returns 0, so the counters are not rewritten.
            if ((stateNinetyOne + stateOne) * stateNinetyOne % stateTwo != getZero()) {
               stateNinetyOne = 8;
               stateZero = 60;
            }

            char firstChar = (char)(firstKey ^ 0xcfc29d17);
            char secondChar = (char)(CharKeyProviderBase.getKey() ^ 0xed8cee14);
            logger.log(
               2,
               StringDecryptor.decryptWithThreeKeys(
                  "", firstChar, secondChar, (char)(CharKeyProviderThree.getKey() ^ 0xcfc29de0)
               ),
               Log.getStackTraceString(e)
            );
         }
      } else {
         // This task does the same work for callers on other threads, but routes both failure
         // points into one log call.
         final class UiThreadTask implements Runnable {
            public static int stateSeven = 7;
            public static int stateOneB = 1;
            public static int stateTwoB = 2;

            @Override
            public void run() {
               Exception failure;
               // A toArray failure breaks straight to logging, and a successful execute returns
               // early. Only an exception from execute leaves the block normally, so failure is
               // always assigned before it is logged.
               execution: {
                  Object[] arguments = null;
                  if (args != null && args instanceof LuaTable) {
                     try {
                        arguments = ((LuaTable)args).list.toArray();
                     } catch (Exception e) {
                        failure = e;
                        break execution;
                     }

                     if (stateSeven * (stateSeven + stateOneB) % stateTwoB != 0) {
                        stateSeven = getThirtyTwo();
                        stateOneB = 57;
                     }
                  }

                  try {
                     function.execute(arguments);
                     return;
                  } catch (Exception e) {
                     failure = e;
                  }
               }

               // Logs at the same level 2 as the inline path, with a message produced from a
               // different key pair.
               KonyLogger logger = KonyApplication.getKonyLoggerInstance();
               String message = StringDecryptor.decryptWithTwoKeys("", (char)(CharKeyProviderMask.getKey() ^ 0x15966cc0), (char)(CharKeyProviderThree.getKey() ^ 0xcfc29de0));
               logger.log(2, message, Log.getStackTraceString(failure));
            }

            public static int getThirtyTwo() {
               return 32;
            }
         }

         // The boolean returned by post is ignored, so nothing is logged when the runnable is not
         // queued.
         KonyMain.getCurrentThreadHandler().post(new UiThreadTask());
      }
   }

   public static int getZero() {
      return 0;
   }
}
