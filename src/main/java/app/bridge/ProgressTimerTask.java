/*
 * A Runnable scheduled through KonyMain under timerKey. When it runs and has not been cancelled,
 * it posts a message with what = 7 to the handler captured in start(). The message carries the
 * wrapped callback and two flags. The wrapper runs the script function, then either reschedules
 * the task (repeating and not cancelled) or removes timerKey from TimerRegistry.timers.
 */
package app.bridge;

import android.os.Bundle;
import android.os.Message;

import com.solvavo.android.KonyMain;
import com.solvavo.vm.Function;

public class ProgressTimerTask implements Runnable {
	public String timerKey;
	public boolean repeating = false;
	public CallbackWrapper callback;
	public long interval;

	private volatile boolean cancelled = false;
	public HandlerWrapper handler = null;

	@Override
	public void run() {
		// Locks the same monitor as stop(), so cancellation cannot slip in between the check and
		// sendMessage.
		synchronized (this) {
			if (!cancelled) {
				Message msg = Message.obtain();
				msg.what = 7;
				msg.obj = callback;
				Bundle msgData = new Bundle(2);
				msgData.putSerializable("hideProgress", true);
				msgData.putSerializable("keepVKBOpen", true);
				msg.setData(msgData);
				handler.sendMessage(msg);
			}
		}
	}
	
	public void start() {
		// The handler is re-captured on every start, and rescheduling calls start from the
		// callback's thread.
		handler = KonyMain.getCurrentThreadHandler();		
		KonyMain.scheduleTimer(this, timerKey, interval);
	}

	public synchronized void stop() {
		KonyMain.removeTimer(this, timerKey);
		// Once this is set, a run that fires later posts nothing, and the next callback completion
		// unregisters the timer.
		cancelled = true;
	}

	public synchronized void setCallback(Function callback) {
		if (callback != null) {
			this.callback = new CallbackWrapper(callback);
		} else {
			this.callback = null;
		}
	}
	
	private class CallbackWrapper extends Function {
		private Function delegate;
		
		public CallbackWrapper(Function delegate) {
			super();
			this.delegate = delegate;
		}
		
		@Override
		public synchronized Object[] execute(Object[] args) throws Exception {
			delegate.execute(args);
			// reschedule while repeating and not stopped, otherwise drop the timer's registration
			if (!repeating || ProgressTimerTask.isCancelled(ProgressTimerTask.this))
				TimerRegistry.timers.remove(timerKey);
			else 
				ProgressTimerTask.this.start();
			return null;
		}
	}

	public static boolean isCancelled(ProgressTimerTask task) {
		return task.cancelled;
	}
}
