/*
 * Wraps a native JavaScript callback handle, together with its name and line number, so Java code
 * can invoke it synchronously or post it to a thread. Calls flow from executeAsync through execute
 * or executeWithJSObject to executeCallback, then executeAndRefresh, then the native executeJS,
 * which may then queue a form layout on the main thread. Failures on a WorkerThread are reported
 * and rethrown; elsewhere KonyMain.handleUncaughtJSException decides whether they are swallowed.
 * The execute methods are synchronized on the instance, so calls on one Function run one at a
 * time. Finalization queues a PersistentDisposer for the handle on the bound thread.
 */
package com.solvavo.vm;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.api.ui.KonyForm;
import com.solvavo.api.worker.WorkerThread;
import com.solvavo.js.api.KonyJSObject;

import java.io.Serializable;

import app.bridge.RandomGenerator;
import app.bridge.XorShiftGenerator;
import app.bridge.XorShift1024Generator;
import app.bridge.KeyConstantsC;
import app.bridge.ActiveFormHolder;
import app.bridge.HandlerWrapper;
import app.bridge.StringDecryptor;
import app.bridge.PersistentDisposer;

public class Function implements Serializable {
	/**
	 * Set once at class load from three generator outputs, each XORed with a constant and cut to a
	 * char, then passed to decryptWithThreeKeys.
	 */
	public static final String TAG;

	public Object function;
	/**
	 * Transient, so a deserialized instance holds 0 here.
	 */
	public transient long jscallback;
	/**
	 * Also transient and null after deserialization, so execution falls back to the VM thread
	 * handler and finalize queues no disposal.
	 */
	public transient HandlerWrapper threadHandler;
	public int lineNum;
	public String jscallbackName;

	private boolean skipMVCFlow;
	
	static {
		char firstKey = (char) (XorShiftGenerator.nextInt() ^ 0x15966cc6);
		int secondSeed = RandomGenerator.nextInt();
		char secondKey = (char) (secondSeed ^ 0xed8cee9c);
		int thirdSeed = KeyConstantsC.nextInt();
		TAG = StringDecryptor.decryptWithThreeKeys("", firstKey, secondKey, (char) (thirdSeed ^ 0xcfc29de5));
	}

	public Function() {
		this.function = null;
		this.jscallback = 0L;
		this.jscallbackName = null;
		this.lineNum = 0;
		this.threadHandler = null;	
	}
	
	/**
	 * Records the creating thread's handler, so async runs and disposal of this callback go back
	 * to that thread.
	 */
	public Function(long jscallback, String jscallbackName, int functionLineNum) {
		this.function = null;
		this.jscallback = 0L;
		this.jscallbackName = null;
		this.lineNum = 0;
		this.threadHandler = null;

		this.jscallback = jscallback;
		this.jscallbackName = jscallbackName;
		this.lineNum = functionLineNum;
		this.threadHandler = KonyMain.getCurrentThreadHandler();
	}

	public long getJSCallback() {
		return this.jscallback;
	}

	@Override
	public String toString() {
		int firstSeed = XorShiftGenerator.nextInt();
		char firstKey = (char) (firstSeed ^ 0x15966c10);
		char secondKey = (char) (RandomGenerator.nextInt() ^ 0xed8ceeda);
		int thirdSeed = XorShiftGenerator.nextInt() ^ 0x15966c63;
		return StringDecryptor.decryptWithThreeKeys("", firstKey, secondKey, (char) thirdSeed);
	}

	// True when no handler is bound, or the bound wrapper still holds its handler.
	public boolean isHandlerBound() {
		return this.threadHandler != null?this.threadHandler.getHandler() != null:true;
	}

	/**
	 * Falls back to the VM thread handler when none is bound.
	 */
	public HandlerWrapper getThreadHandler() {
		HandlerWrapper handler = this.threadHandler;
		if(this.threadHandler == null) {
			handler = KonyMain.getVMThreadHandler();
		}

		return handler;
	}

	/**
	 * The lock covers only the posting; the task later calls execute on the handler's thread, and
	 * any exception there is logged at level 2 with its stack trace rather than rethrown.
	 */
	public synchronized void executeAsync(final Object[] args) throws Exception {
		HandlerWrapper handler = this.threadHandler;
		if(handler == null) {
			handler = KonyMain.getVMThreadHandler();
		}

		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					Function.this.execute(args);
				} catch (Exception e) {
					KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decryptWithTwoKeys("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043abb), (char) (RandomGenerator.nextInt() ^ 0xed8cee08)), Log.getStackTraceString(e));
				}
			}
		};
		handler.post(task);
	}

	/**
	 * A null object runs the callback with receiver 0, but a non-null object whose handle is 0
	 * returns null without calling JavaScript.
	 */
	public synchronized Object[] executeWithJSObject(Object[] args, KonyJSObject object) throws Exception {
		try {
			if(object != null) {
				long jsObject = object.getJSObject();
				return jsObject != 0L?this.executeCallback(args, jsObject):null;
			} else {
				return this.executeCallback(args, 0L);
			}
		} catch (Exception e) {
			// A worker thread reports and rethrows; otherwise the exception is rethrown unless the
			// uncaught-exception handler returns true, in which case null comes back.
			Thread thread = Thread.currentThread();
			if(thread instanceof WorkerThread) {
				((WorkerThread)thread).reportException(e);
				throw e;
			} else if(!KonyMain.handleUncaughtJSException(thread, e)) {
				throw e;
			} else {
				return null;
			}
		}
	}

	public synchronized Object[] execute(Object[] args) throws Exception {
		try {
			boolean handled = false;
			// Only args[0] is checked; when it is a KonyJSObject its handle becomes the receiver,
			// and the whole array is still passed. For args {obj, 5} with handle 7,
			// executeCallback(args, 7) runs.
			if(args != null && args.length > 0) {
				if(args[0] instanceof KonyJSObject) {
					handled = true;
					long jsObject = ((KonyJSObject)args[0]).getJSObject();
					return jsObject == 0L?null:this.executeCallback(args, jsObject);
				}
			}

			if(!handled) {
				return this.executeCallback(args, 0L);
			}
		} catch (Exception e) {
			Thread thread = Thread.currentThread();
			if(thread instanceof WorkerThread) {
				((WorkerThread)thread).reportException(e);
				throw e;
			} else if(!KonyMain.handleUncaughtJSException(thread, e)) {
				throw e;
			}
		}

		// Reached only when handleUncaughtJSException has accepted the exception.
		return null;
	}

	public synchronized Object[] executeCallback(Object[] args, long jsObject) throws Exception {
		return this.executeAndRefresh(this.jscallback, args, jsObject);
	}

	public synchronized Object[] executeAndRefresh(long callback, Object[] args, long jsObject) throws Exception {
		Object[] result = this.executeJS(callback, args, jsObject);
		// The layout is queued after the script returns, and is skipped if no form is active or a
		// measure pass is already in progress.
		if(KonyMain.isFlexAutoRefreshEnabled) {
			Runnable refresh = new Runnable() {
				@Override
				public void run() {
					if(ActiveFormHolder.getFormHolder() != null && ActiveFormHolder.getFormHolder().getForm() != null) {
						KonyForm form = ActiveFormHolder.getFormHolder().getForm();
						if(!form.bMeasureLayoutPassInProgress) {
							ActiveFormHolder.forceLayout();
						}
					}

				}
			};
			KonyMain.runOnMainThread(refresh);
		}

		return result;
	}

	public synchronized native Object[] executeJS(long callback, Object[] args, long jsObject) throws Exception;

	@Override
	public boolean equals(Object other) {
		if(other instanceof Function) {
			Function function = (Function)other;
			// A null name never equals anything, itself included; otherwise name and line number
			// must both match, which keeps equal objects on the same hashCode.
			return this.jscallbackName == null?false:(!this.jscallbackName.equals(function.jscallbackName)?false:this.lineNum == function.lineNum);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.jscallbackName == null ? super.hashCode() : this.jscallbackName.hashCode() * 31 + this.lineNum;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();

		// Disposal is queued only while the wrapper still holds a live handler.
		if(this.threadHandler != null && this.threadHandler.hasHandler()) {
			this.threadHandler.post(new PersistentDisposer(this.jscallback));
		}

	}

	public void setSkipMVCFlow(boolean skip) {
		skipMVCFlow    = skip;
	}
}
