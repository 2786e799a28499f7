/*
 * Wraps an optional Android Handler so callers can post runnables, send or remove messages and
 * find the looper's thread without null checks of their own. Every forwarding method first tests
 * the handler field. When it is null, the boolean methods return false, getLooperThread returns
 * null and the remove methods do nothing. The handler can be replaced at any time through
 * setHandler or the public field, and later calls use whichever reference is current. The static
 * counters are shared by all instances. With their starting values, each guard that would rewrite
 * them computes an even product, so they keep those values as long as nothing else writes them.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerWrapper {
   /**
    * A null value means no handler; the forwarding methods then return false, return null or do
    * nothing.
    */
   public Handler handler = null;
   /**
    * These are read and rewritten by the guards in the instance methods, which compare products
    * such as 9 * (9 + 1) % 2; with these values that product is 0.
    */
   public static int stateZeroC = 0;
   public static int stateOneC = 1;
   public static int stateTwoC = 2;
   public static int stateNine = 9;

   public HandlerWrapper(Handler handler) {
      this.handler = handler;
   }

   public void setHandler(Handler handler) {
      try {
         this.handler = handler;
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * The switch value (3 + 3 * 3) % 2 + 1 is 12 % 2 + 1 = 1, so case 1 leaves the switch at once.
    * The loop body therefore runs a single time before returning whether a handler is set.
    */
   public boolean hasHandler() {
      outer:
      while(true) {
         check:
         switch ((3 + 3 * 3) % 2 + 1) {
            case 0:
               continue;
            case 1:
               break;
            default:
               while(true) {
                  switch ((3 + 3 * 3) % 2 + 1) {
                     case 0:
                        continue outer;
                     case 1:
                        break check;
                     default:
                        continue;
                  }
               }
         }

         if (this.handler != null) {
            if (stateNine * (stateNine + stateOneC) % stateTwoC != 0) {
               stateNine = 21;
               stateOneC = getSixtyEight();
            }

            return true;
         }

         return false;
      }
   }

   public static int getSixtyEight() {
      return 68;
   }

   /**
    * Returns the raw field, which may be null. 12 % 2 + 1 equals 1, so the continue is never
    * taken.
    */
   public Handler getHandler() {
      while(true) {
         if ((3 + 3 * 3) % 2 + 1 != 1 && (3 + 3 * 3) % 2 + 1 != 1) {
            continue;
         }

         if (stateNine * (stateNine + getOne()) % stateTwoC != 0) {
            stateNine = 40;
            stateOneC = 73;
         }

         return this.handler;
      }
   }

   public static int getOne() {
      return 1;
   }

   /**
    * Callers can compare this thread with Thread.currentThread() to tell whether they already run
    * on the handler's thread. The method returns null when no handler is set.
    */
   public Thread getLooperThread() {
      if (this.handler != null) {
         Looper looper = this.handler.getLooper();
         if (stateNine * (stateNine + stateOneC) % stateTwoC != 0) {
            stateNine = 43;
            stateOneC = getSixtyEight();
         }

         outer:
         while(true) {
            switch ((3 + 3 * 3) % 2 + 1) {
               case 0:
                  break;
               case 1:
                  // The switch value is always 1, so this case returns the looper's thread on the
                  // first pass.
                  return looper.getThread();
               default:
                  while(true) {
                     switch (4 * (4 + 1) % 2) {
                        case 0:
                           return looper.getThread();
                        case 1:
                           continue outer;
                        default:
                           continue;
                     }
                  }
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Returns Handler.post's result. It is false when the handler is missing or when Android
    * refuses to enqueue, as happens once the looper is quitting.
    */
   public boolean post(Runnable runnable) {
      if ((stateNine + stateOneC) * stateNine % stateTwoC != stateZeroC) {
         stateNine = 3;
         stateZeroC = getSixtyEight();
      }

      if (this.handler != null) {
         boolean posted = this.handler.post(runnable);

         outer:
         while(true) {
            switch ((3 + 3 * 3) % 2 + 1) {
               case 0:
                  break;
               case 1:
                  return posted;
               default:
                  while(true) {
                     switch ((3 + 3 * 3) % 2 + 1) {
                        case 0:
                           continue outer;
                        case 1:
                           return posted;
                        default:
                           continue;
                     }
                  }
               }
         }
      } else {
         return false;
      }
   }

   /**
    * Follows the same contract as post, with the runnable queued to run after delayMillis on the
    * handler's thread.
    */
   public boolean postDelayed(Runnable runnable, long delayMillis) {
      try {
         if (this.handler != null) {
            boolean posted = this.handler.postDelayed(runnable, delayMillis);
            if (getSixtyEight() * (stateOneC + getSixtyEight()) % stateTwoC != stateZeroC) {
               stateNine = getSixtyEight();
               stateZeroC = 40;
            }

            return posted;
         }
      } catch (Exception e) {
         throw e;
      }

      try {
         return false;
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * The message goes ahead of everything already queued, so it is handled before earlier posts
    * and messages.
    */
   public boolean sendMessageAtFrontOfQueue(Message message) {
      if (this.handler != null) {
         // Reading the field once keeps the null check and the call on the same Handler, even if
         // setHandler runs in between.
         Handler handler = this.handler;

         while(true) {
            // 20 % 2 is 0, so this block is skipped and the message is sent on the first pass.
            if (4 * (4 + 1) % 2 != 0) {
               if (4 * (4 + 1) % 2 != 0) {
                  continue;
               }

               if (stateNine * (stateNine + stateOneC) % stateTwoC != 0) {
                  stateNine = getSixtyEight();
                  stateZeroC = 3;
               }
            }

            return handler.sendMessageAtFrontOfQueue(message);
         }
      } else {
         return false;
      }
   }

   /**
    * Drops every pending post of this exact Runnable instance. With no handler, nothing happens
    * and no error is raised.
    */
   public void removeCallbacks(Runnable runnable) {
      try {
         if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
            if (stateNine * (stateNine + stateOneC) % stateTwoC != stateZeroC) {
               stateNine = 91;
               stateZeroC = 56;
            }
         }
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Removes pending messages whose what field equals the given code; the trailing loop returns on
    * its first pass.
    */
   public void removeMessages(int what) {
      if (this.handler != null) {
         Handler handler = this.handler;
         if (stateNine * (stateNine + stateOneC) % stateTwoC != stateZeroC) {
            stateNine = getSixtyEight();
            stateZeroC = 41;
         }

         handler.removeMessages(what);
      }

      while(true) {
         if (4 * (4 + 1) % 2 != 0 && (3 + 3 * 3) % 2 + 1 != 1) {
            continue;
         }

         return;
      }
   }

   /**
    * The switch value 4 * (4 + 1) % 2 is 0, so case 0 exits the switch and the handler check runs
    * once.
    */
   public boolean sendMessage(Message message) {
      outer:
      while(true) {
         check:
         switch (4 * (4 + 1) % 2) {
            case 0:
               break;
            case 1:
               continue;
            default:
               while(true) {
                  switch (4 * (4 + 1) % 2) {
                     case 0:
                        break check;
                     case 1:
                        continue outer;
                     default:
                        continue;
                  }
               }
         }

         if (this.handler != null) {
            if (stateNine * (stateNine + stateOneC) % stateTwoC != stateZeroC) {
               stateNine = 40;
               stateZeroC = getSixtyEight();
            }

            return this.handler.sendMessage(message);
         }

         return false;
      }
   }

   /**
    * Queues the runnable ahead of pending work, and returns false without a handler.
    */
   public boolean postAtFrontOfQueue(Runnable runnable) {
      if (this.handler != null) {
         Handler handler = this.handler;

         while(true) {
            if (4 * (4 + 1) % 2 != 0 && (3 + 3 * 3) % 2 + 1 != 1) {
               continue;
            }

            return handler.postAtFrontOfQueue(runnable);
         }
      } else {
         if (stateNine * (stateNine + stateOneC) % stateTwoC != 0) {
            stateNine = getSixtyEight();
            stateZeroC = getSixtyEight();
         }

         return false;
      }
   }
}
