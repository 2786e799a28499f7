/*
 * Runs one background thread with its own Looper so that metrics calls execute off the caller's
 * thread. Callers post work through postEvent or dispatchRequest. Until run() has created the
 * handler, messages are buffered in the static list under the class lock, and run() replays that
 * buffer before looping. DispatchHandler routes each message code to a MetricsBridge method or to
 * CrashReporter. Nothing buffered is ever handled until ensureStarted has started the thread.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class EventDispatcher extends Thread
{
	private static EventDispatcher instance = null;
	private static Handler handler = null;
	// Messages posted before the dispatcher thread has created its handler
	private static ArrayList<Message> events = null;
	public static int guardSeed = 81;
	public static int guardExpected = 0;
	public static int guardOffset = 1;
	public static int guardModulus = 2;
	public static final int MSG_APPLY_SESSION_ID = 0;
	public static final int MSG_APPLY_USER_ID = 1;
	public static final int MSG_APPLY_EVENT_CONFIG = 2;
	public static final int MSG_SEND_METRICS_EVENT = 3;
	public static final int MSG_APPLY_FLOW_TAG = 4;
	public static final int MSG_GET_USER_HANDLE = 5;
	public static final int MSG_CLEAR_FLOW_TAG = 6;
	public static final int MSG_SEND_ERROR = 7;
	public static final int MSG_SEND_HANDLED_EXCEPTION = 8;
	public static final int MSG_REGISTER_OBJECT = 9;
	public static final int MSG_GET_SESSION_HANDLE = 10;
	public static final int MSG_FLUSH_EVENTS = 11;
	public static final int MSG_SEND_METRICS = 12;
	public static final int MSG_REPORT_EVENT = 13;
	public static final int MSG_DISPATCH_PENDING = 14;
	public static final int MSG_RESET_REPORTS = 15;
	public static final int MSG_CONFIGURE_BATCH = 16;
	
	/**
	 * Does nothing unless KonyAPM.isEnabled() returns true; otherwise the event is handled by
	 * its target's reportEvent on the dispatcher thread.
	 */
	public static void postEvent(KonyAPMEvent event)
	{
		if (!KonyAPM.isEnabled())
		{
			return;
		}
		Message msg = null;
		// Message.obtain reuses a pooled Message rather than allocating one each call.
		msg = Message.obtain();
		msg.obj = event;
		msg.what = MSG_REPORT_EVENT;
		// Fast path: once the handler exists, the message joins the dispatcher thread's queue.
		if (handler != null)
		{
			handler.sendMessage(msg);
		}
		else
		{
			synchronized(EventDispatcher.class)
			{
				if (handler != null)
				{
					// run() made the handler and replayed the buffer since the check above
					handler.sendMessage(msg);
					return;
				}
				// The buffer is created on the first early post; run() sets it back to null after
				// replaying it.
				if (events == null)
				{
					events = new ArrayList<Message>();
				}
				events.add(msg);
			}
		}	
	}

	
	/**
	 * On the first call this creates and starts the dispatcher thread; later calls find instance
	 * set and return.
	 */
	public static void ensureStarted()
	{
		if (instance == null)
		{
			// Guard check; never holds while guardExpected is 0
			if ((guardSeed + guardOffset) *  guardSeed % guardModulus
					!= guardExpected)
			{
				guardSeed = 73;
				guardExpected = guardValue();
			}
			instance = new EventDispatcher();
			instance.start();
		} 
	}

	public static int guardValue()
	{
		return 17;
	}

	@Override
	public void run() 
	{
		// Looper.prepare must come first, because the DispatchHandler constructor binds to
		// Looper.myLooper(), which has no looper on an unprepared thread.
		Looper.prepare();
		// Posters that see this handler before the lock below is taken send straight to the queue,
		// so they run after the replayed buffer, which is handled before Looper.loop starts.
		handler = new DispatchHandler();
		synchronized(EventDispatcher.class)
		{
			if (events != null)
			{
				Iterator<Message> iter = events.iterator();
				while (iter.hasNext())
				{
					Message msg = iter.next();
					// Buffered messages are handled synchronously here, not through the message
					// queue.
					handler.handleMessage(msg);
				}
				events = null;
			}
	 	}
		// Blocks for the thread's lifetime, handling queued messages in arrival order.
		Looper.loop();
	}
	public class DispatchHandler extends Handler
	{
		public static int checkSeed = 86;
        public static int checkExpected = 0;
        
        public static int checkOffset = 1,checkModulus = 2;
		public DispatchHandler()
		{
			// Binds to the dispatcher thread's looper, so the handler must be constructed on that
			// thread after Looper.prepare.
			super(Looper.myLooper());
		}
		@Override
		public void handleMessage(Message msg)
		{
			KonyAPMEvent event = null;
			Object[] params = null;
			int what = msg.what;
			// MSG_REPORT_EVENT carries a KonyAPMEvent; every other type except MSG_RESET_REPORTS
			// carries an Object[] whose element 0 is the MetricsBridge. Unknown types are ignored.
			if (what == MSG_REPORT_EVENT)
			{
				event = (KonyAPMEvent)msg.obj;
				// An event with a null target is dropped without any call.
				if (event.target != null)
				{
					((MetricsBridge)event.target).reportEvent(event);
					// Guard check; never holds while checkExpected is 0
					if ((checkSeed + checkOffset) *  checkSeed % checkModulus
							!= checkExpected)
					{
						checkSeed = checkValue();
						checkExpected = checkValue();
					}
				}
			}
			else if (what == MSG_APPLY_SESSION_ID)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).applySessionId(params);
			}
			else if (what == MSG_APPLY_USER_ID)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).setUserId(params);

			}
			else if (what == MSG_REGISTER_OBJECT)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).registerObject(params);

			}
			else if (what == MSG_APPLY_FLOW_TAG)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).setFlowTag(params);				
			}
			else if (what == MSG_CLEAR_FLOW_TAG)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).clearFlowTag(params);	
			}
			else if (what == MSG_DISPATCH_PENDING)
			{
				// Only params[0] is read; the bridge's reportCrashes takes no arguments.
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).reportCrashes();
			}
			else if (what == MSG_SEND_METRICS_EVENT)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).sendMetricsEvent(params);
			}
			else if (what == MSG_APPLY_EVENT_CONFIG)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).applyEventConfig(params);
			}
			else if (what == MSG_CONFIGURE_BATCH)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).configureBatch(params);		
			}
			else if (what == MSG_FLUSH_EVENTS)
			{          
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).flushEvents(params);
			}
			else if (what == MSG_SEND_METRICS)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).sendMetrics(params);
			}
			else if (what == MSG_SEND_ERROR)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).sendError(params);
			}
			else if (what == MSG_SEND_HANDLED_EXCEPTION)
			{
				params = (Object[]) msg.obj;
				((MetricsBridge)params[0]).sendHandledException(params);
			}
			else if (what == MSG_RESET_REPORTS)
			{
				// msg.obj is not read for this code.
				CrashReporter.clearReports();
			}		
		}

		public static int checkValue()
		{
			return 35;
		}
	}
	/**
	 * Holds either a message code with its argument array or a single event; the no-argument
	 * constructor leaves what at 0 and both references null.
	 */
	static public class MessagePayload
	{
		public int what = 0;
		public Object[] args = null;
		public KonyAPMEvent event = null;
		public MessagePayload()
		{
			
		}
		public MessagePayload(int what, Object[] args)
		{
			this.what = what;
			this.args = args;
		}
		public MessagePayload(KonyAPMEvent event)
		{
			this.event = event;
		}
	}
	/**
	 * The two getter codes are answered at once on the caller's thread; every other code is queued
	 * and returns null. For example, (MSG_APPLY_FLOW_TAG, {bridge, "tag"}) sets bridge.userHandle
	 * to "tag" immediately, then queues the message so setFlowTag runs later. args must be
	 * non-null with a MetricsBridge at index 0 for the getters and the three handle-updating
	 * codes.
	 */
	public static Object dispatchRequest(int what, Object[] args)
	{
		
		if (!KonyAPM.isEnabled()) 
		{
			return null;
		}
		Message msg = null;
		if (what == MSG_GET_SESSION_HANDLE)
		{
			MetricsBridge filter = (MetricsBridge)args[0];
			return filter.sessionHandle;
		}
		else if (what == MSG_GET_USER_HANDLE)
		{
			MetricsBridge filter = (MetricsBridge)args[0];
			return filter.userHandle;
		}
		else {
			if (what == MSG_REGISTER_OBJECT)
			{
				// Storing args[1] before queuing lets a following MSG_GET_SESSION_HANDLE see it
				// even though registerObject has not run yet.
				if (args.length > 1)
				{
					MetricsBridge filter = (MetricsBridge)args[0];
					filter.sessionHandle = args[1];
				}
			}
			else if (what == MSG_APPLY_FLOW_TAG)
			{
				if (args.length > 1)
				{
					MetricsBridge filter = (MetricsBridge)args[0];
					filter.userHandle = args[1];
				}
			}
			else if (what == MSG_CLEAR_FLOW_TAG)
			{
				// userHandle is cleared only when exactly the bridge is passed; with extra
				// arguments it is kept.
				if (args.length == 1)
				{
					MetricsBridge filter = (MetricsBridge)args[0];
					filter.userHandle = null;
				}
			}
		}
		// Every non-getter code is queued, including unknown ones, which the handler ignores.
		msg = Message.obtain();
		msg.obj = args;
		msg.what = what;
		if (handler != null)
		{
			handler.sendMessage(msg);
		}
		else
		{
			// Same re-check under the lock as in postEvent, so a message is never added to a
			// buffer that run() has already replayed.
			synchronized(EventDispatcher.class)
			{
				if (handler != null)
				{
					handler.sendMessage(msg);
					return null;
				}
	     		if (events == null)
				{
					events = new ArrayList<Message>();
				}
				events.add(msg);
			}
		}
		return null;
	}
}
