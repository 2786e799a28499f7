/*
 * Declares the error-reporting callbacks: one takes a LuaError, and two take a level, a message
 * and a throwable.
 */
package app.bridge;

import com.solvavo.vm.LuaError;

import java.io.Serializable;

public interface ErrorLogger extends Serializable {
   void logLuaError(LuaError error);

   void logError(int level, String message, Throwable throwable);

   void logWithFlag(int level, String message, Throwable throwable, boolean flag);
}
