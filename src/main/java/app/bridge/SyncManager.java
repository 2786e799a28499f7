/*
 * Builds a request from a URL, a settings table, filtered headers and optional upload parameters,
 * then either runs it on the calling thread or hands it to a task object. Both runSync and
 * startSync build the request the same way: headers are copied except two reserved keys, and
 * upload parameters are copied as strings. Only runSync sets the shared running flag, guarded by
 * runningLock, and sends a completion message to the current thread's handler.
 */
package app.bridge;

import android.os.Message;

import com.solvavo.android.KonyMain;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class SyncManager {

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static SyncManager instance;
	/**
	 * True only while runSync is preparing or executing a request, and read through isRunning.
	 */
	private Boolean running = false;
	private final Object runningLock = new Object();
	
	private SyncManager() {
	}
	
	public static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}
	/**
	 * Blocks until SyncRequest.execute returns, and returns its result array. headers must be
	 * non-null, while uploadParams may be null. If prepare or execute throws, the exception
	 * propagates after the finally block has run.
	 */
	public Object[] runSync(String url, Iterator<Map.Entry<Object, Object>> headers, Iterator<Map.Entry<Object, Object>> uploadParams, Hashtable<Object, Object> settings) throws SyncException {
		final SyncRequest request = new SyncRequest(url);
		request.setHashtable(settings);
		Object[] resultData = null;
		try {
			// Copy every header except two reserved keys
			while (headers.hasNext()) {
				Map.Entry<Object, Object> header = headers.next();
                // The key is compared with equals against two decoded strings, and a header whose
                // key matches either one is dropped. A null key would throw NullPointerException
                // here.
                if (!header.getKey().equals(StringDecoder.decodeKey("",
                        (char) (CharKeyProviderOne.nextInt() ^ 0x15966c78),
                        (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4b),
                        (char) (CharKeyProviderOne.nextInt() ^ 0x15966c62)))
                        && !header.getKey().equals(StringDecoder.decodeSuffix("",
                        (char) (CharKeyProviderFour.nextInt() ^ 0x3d043a1e),
                        (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7)))) {
                    request.putEntry(header.getKey(), header.getValue());
                }
            }
            if (uploadParams != null) {
				while (uploadParams.hasNext()) {
					Map.Entry<Object, Object> param = uploadParams.next();
					// Keys and values are passed through toString, so a null key or value throws
					// NullPointerException.
					request.putStringEntry(param.getKey().toString(), param.getValue().toString());
				}
			}
			// The flag is set only after copying, so isRunning stays false while headers are being
			// read.
			synchronized (runningLock) {
				running = true;
			}
			request.prepare();
			resultData = SyncRequest.execute(request);
		} finally {
			// Release, flag reset and the what = 6 message happen on success and on failure alike.
			request.release();
			synchronized (runningLock) {
				running = false;
			}
			// Notify the current thread handler that the sync has finished
			Message msg = Message.obtain();
			msg.what = 6;
			KonyMain.getCurrentThreadHandler().sendMessage(msg);
		}

		return resultData;
	}
	public static int modA = 11, modB = 0, modC = 1, modD = 2;
	/**
	 * Returns the started handle right away and leaves the running flag and completion message to
	 * the task.
	 */
	public SyncTaskHandle startSync(String url, Iterator<Map.Entry<Object, Object>> headers, Iterator<Map.Entry<Object, Object>> uploadParams,
									Hashtable<Object, Object> settings, HandlerWrapper handlerWrapper, SyncCallback syncCallback) {

			SyncRequest request = new SyncRequest(url);
			request.setHashtable(settings);

			// Copy every header except two reserved keys
			while (headers.hasNext()) {
				Map.Entry<Object, Object> header = headers.next();
				if (!header.getKey().equals(StringDecoder.decodeKey("",
						(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee16),
						(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee6a),
						(char) (CharKeyProviderFour.nextInt() ^ 0x3d043add)))
						&& !header.getKey().equals(StringDecoder.decodeSuffix("",
						(char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeb5),
						(char) (CharKeyProviderFour.nextInt() ^ 0x3d043ad8)))) {
					request.putEntry(header.getKey(), header.getValue());
				}
			}
			if (uploadParams != null) {
				while (uploadParams.hasNext()) {
					Map.Entry<Object, Object> param = uploadParams.next();
					request.putStringEntry(param.getKey().toString(), param.getValue().toString());
				}
			}


			SyncTaskImpl syncTaskHandle = new SyncTaskImpl(request, handlerWrapper, syncCallback);
		if (((modA + modC) * modA % modD) != modB) {
			modA = 78;
			modB = 35;
		}
			// The handle is attached to this manager before start is called.
			syncTaskHandle.attach(this);

			syncTaskHandle.start();

			return syncTaskHandle;
	}
	/**
	 * Reads under the same lock that runSync writes under.
	 */
	public boolean isRunning() {
		synchronized (runningLock) {
			return running;
		}
	}

	public static int seedValue() {
		return 19;
	}

	private static final String tokenKey;

	static {
		if (((modA + modC) * modA % modD) != modB) {
			modA = seedValue();
			modB = 91;
		}
		tokenKey = StringDecoder.decodeKey("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d92),
				(char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5b),
				(char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0e));
	}
}
