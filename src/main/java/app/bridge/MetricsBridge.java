/*
 * Bridges script-side calls to a CMS metrics service: it records analytics events, custom metrics,
 * errors, handled exceptions, flow tags, user and session ids, and builds crash reports. The
 * constructor takes a KonyCMSClient from a BridgeContext argument, gets its MetricsService and
 * sets state to 1, and almost every operation returns early until then. Calls arrive as Object
 * arrays whose useful values start at index 1, and each is coerced to a string or number before
 * use. Crash reports are turned into argument arrays shaped like sendMetricsEvent input and handed
 * to EventDispatcher. The same events are also forwarded to every registered KonyAPM provider.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kony.cms.client.KonyCMSClient;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import java.util.Hashtable;
import java.util.Vector;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaNil;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import org.json.JSONObject;
import com.kony.cms.common.KonyCMSException;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.vmintf.KonyJSVM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.vm.LuaTable;

/**
 * Script arguments are read from index 1 upward in every handler, and missing trailing arguments
 * become null rather than errors.
 */
public class MetricsBridge extends KonyJSObject
{
	/**
	 * Decoded once at class initialisation from two key characters, so the value is fixed for the
	 * life of the process.
	 */
	private static final String KEY_PREFIX = StringDecryptor.decode("",
			(char) (DeltaKey.value() ^ 0x15966c1e),
			(char) (AlphaKey.value() ^ 0x3d043ad5));
	/**
	 * Public and computed at class load, like the other decoded constants.
	 */
	public static final String LOG_TAG = StringDecryptor.decode("",
			(char) (BetaKey.value() ^ 0xed8cee68),
			(char) (BetaKey.value() ^ 0xed8cee07));
	/**
	 * Built from three key characters.
	 */
	public static final String KEY_SUFFIX = StringDecryptor.decodeChars("",
			(char) (BetaKey.value() ^ 0xed8ceec2),
			(char) (GammaKey.value() ^ 0xcfc29d33),
			(char) (BetaKey.value() ^ 0xed8cee0a));
	/**
	 * Assigned once by the constructor, which throws if it would be null, so every method gated on
	 * state 1 can call it without a null check.
	 */
	private MetricsService metricsService = null; //the service that handles the metrics
	/**
	 * Static and shared by every instance; filled once in the static block and read by
	 * sendMetricsEvent and reportEvent to turn a script event name into a service enum.
	 */
	private static Hashtable<String, MetricsService.EventType> eventTypes = null; //the event types that the metrics service supports natively
	/**
	 * Zero means no persistent handle is held; setJSObject fills it and releasePersistent disposes
	 * it and sets it back to zero.
	 */
	public long persistentHandle = 0L;
	/**
	 * 0 until the constructor finishes its setup and calls setState(1); the metrics operations
	 * that check it do nothing while it is any other value.
	 */
	private int state = 0;
	public KonyCMSClient cmsClient = null; //the MetricsService is had from it
	/**
	 * isEnabled reads this as a LuaTable of configuration flags; any other type makes every flag
	 * read as false.
	 */
	public Object sessionHandle = null;
	public Object userHandle = null;
	/**
	 * Holds the LuaTable list given to registerObject, or null; read by getEventList and
	 * containsEvent.
	 */
	private Vector eventList = null;
	/**
	 * Maps each JS object handle of this bridge to its enabled flag, so registerObject can decide
	 * whether the crash reporter stays installed; setJSObject removes a handle when it is cleared.
	 */
	private Hashtable<Long, Boolean> activeHandles = new Hashtable<Long, Boolean>(2);

	static {
		// The table is filled once at class load with thirteen names, each mapped to a different
		// MetricsService.EventType. Keys are exact, case-sensitive strings, so a name that differs
		// only in case finds no type.
		eventTypes = new Hashtable<>(12);
		eventTypes.put(StringDecryptor.decode("",
				(char) (AlphaKey.value() ^ 0x3d043acd),
				(char) (BetaKey.value() ^ 0xed8cee09)),
				MetricsService.EventType.EVENT_TYPE_FORM_ENTRY);
		eventTypes.put(StringDecryptor.decodeChars("",
				(char) (BetaKey.value() ^ 0xed8cee99),
				(char) (GammaKey.value() ^ 0xcfc29d0e),
				(char) (BetaKey.value() ^ 0xed8cee0a)),
				MetricsService.EventType.EVENT_TYPE_FORM_EXIT);
		eventTypes.put(StringDecryptor.decodeChars("",
				(char) (DeltaKey.value() ^ 0x15966c67),
				(char) (BetaKey.value() ^ 0xed8cee74),
				(char) (BetaKey.value() ^ 0xed8cee0e)),
				MetricsService.EventType.EVENT_TYPE_GESTURE);
		while (true) {
			//condizione sempre vera
			if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
				eventTypes.put(StringDecryptor.decode("",
						(char) (BetaKey.value() ^ 0xed8ceefe),
						(char) (DeltaKey.value() ^ 0x15966c66)),
						MetricsService.EventType.EVENT_TYPE_CRASH);
				//controllo opaco senza effetti
				if ((getSeventyNine() + getOne()) * getSeventyNine()
						% getTwo() != getZero()) {
					int unused = 1 + 2;
				}
				eventTypes.put(StringDecryptor.decode("",
						(char) (GammaKey.value() ^ 0xcfc29d69),
						(char) (AlphaKey.value() ^ 0x3d043ada)),
						MetricsService.EventType.EVENT_TYPE_CUSTOM);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (AlphaKey.value() ^ 0x3d043a95),
						(char) (GammaKey.value() ^ 0xcfc29deb),
						(char) (GammaKey.value() ^ 0xcfc29de2)),
						MetricsService.EventType.EVENT_TYPE_ERROR);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (BetaKey.value() ^ 0xed8ceed8),
						(char) (DeltaKey.value() ^ 0x15966cfd),
						(char) (GammaKey.value() ^ 0xcfc29de0)),
						MetricsService.EventType.EVENT_TYPE_EXCEPTION);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (BetaKey.value() ^ 0xed8cee2f),
						(char) (BetaKey.value() ^ 0xed8ceebf),
						(char) (BetaKey.value() ^ 0xed8cee0e)),
						MetricsService.EventType.EVENT_TYPE_ORIENTATION);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (BetaKey.value() ^ 0xed8ceea0),
						(char) (AlphaKey.value() ^ 0x3d043a24),
						(char) (DeltaKey.value() ^ 0x15966c60)),
						MetricsService.EventType.EVENT_TYPE_SERVICE_REQUEST);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (AlphaKey.value() ^ 0x3d043af2),
						(char) (GammaKey.value() ^ 0xcfc29dfd),
						(char) (GammaKey.value() ^ 0xcfc29de4)),
						MetricsService.EventType.EVENT_TYPE_SERVICE_RESPONSE);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (BetaKey.value() ^ 0xed8ceee1),
						(char) (AlphaKey.value() ^ 0x3d043ae0),
						(char) (AlphaKey.value() ^ 0x3d043adc)),
						MetricsService.EventType.EVENT_TYPE_TOUCH);
				eventTypes.put(StringDecryptor.decode("",
						(char) (BetaKey.value() ^ 0xed8ceeea),
						(char) (BetaKey.value() ^ 0xed8cee0b)),
						MetricsService.EventType.EVENT_TYPE_APPTRANSITION);
				eventTypes.put(StringDecryptor.decodeChars("",
						(char) (DeltaKey.value() ^ 0x15966cb4),
						(char) (GammaKey.value() ^ 0xcfc29d84),
						(char) (AlphaKey.value() ^ 0x3d043add)),
						MetricsService.EventType.EVENT_TYPE_APPLOAD);
				break;
			}
		}
	}

	/**
	 * Setup must run in this order: get the client, get the service, register the APM listener,
	 * mark the bridge ready, then post the deferred dispatch. Any exception on the way is logged
	 * and rethrown, so a failed construction never leaves a half-ready bridge in use.
	 */
	public MetricsBridge(Object[] args) throws Exception {
		try{
			// Only a BridgeContext in slot 0 supplies the client; an empty array or another type
			// leaves cmsClient null.
			if(args.length > 0){
				if((args[0] instanceof BridgeContext)){
					this.cmsClient = ((BridgeContext)args[0]).getCmsClient();
				}
			}
			// With cmsClient still null this call throws, and the catch below logs and rethrows
			// that exception.
			metricsService = cmsClient.getMetricsService();
			// A client that has no metrics service is an error: the bridge logs it, then throws so
			// the object is never put into state 1.
			if (metricsService == null) {
				KonyApplication.getKonyLoggerInstance().log(0,
						StringDecryptor.decodeChars("",
								(char) (AlphaKey.value() ^ 0x3d043aa9),
								(char) (DeltaKey.value() ^ 0x15966cb4),
								(char) (DeltaKey.value() ^ 0x15966c60)),
						StringDecryptor.decodeChars("",
								(char) (AlphaKey.value() ^ 0x3d043ac4),
								(char) (BetaKey.value() ^ 0xed8ceeed),
								(char) (BetaKey.value() ^ 0xed8cee0e)));
				throw new Exception(StringDecryptor.decode("",
						(char) (BetaKey.value() ^ 0xed8cee09),
						(char) (GammaKey.value() ^ 0xcfc29de5)));
			}
			// The listener is given this bridge before state is set, so events it passes on may
			// reach methods that still check state.
			AppEventListener.addListener(new ApmEventHandler(this));
			// From here on the gated methods talk to metricsService.
			setState(1);

			// Runs later on the calling thread's Looper and asks EventDispatcher to process
			// pending work for this bridge.
			class DeferredInit implements Runnable{
				public static int base = 37;
				public static int expected = 0;
				public static int offset = 1;
				public static int modulus = 2;

				@Override
				public void run() {
					try {
						Object[] arParams = new Object[1];
						//controllo opaco
						if ((base + offset) * base % modulus != expected) {
							base = getTwentyTwo();
							expected = getTwentyTwo();
						}
						arParams[0] = MetricsBridge.this;
						// The bridge itself is the single request parameter, so the dispatcher can
						// call back into this instance.
						EventDispatcher.dispatchRequest(EventDispatcher.MSG_DISPATCH_PENDING, arParams);
					} catch (Throwable thrown) {
						// Any failure, checked or not, leaves run() unchanged in type, because
						// Runnable.run cannot declare checked exceptions.
						throw sneakyThrow(thrown);
					}
				}

				public static int getTwentyTwo() {
					return 22;
				}

				//rilancia qualsiasi eccezione senza dichiararla
				@SuppressWarnings("unchecked")
				private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
					// The cast is unchecked, so the original throwable is thrown as it is, with no
					// wrapping.
					throw (T) thrown;
				}
			}
			// The dispatcher is started before anything is posted to it, so the deferred request
			// always has a running dispatcher.
			EventDispatcher.ensureStarted();
			// Looper.myLooper() is the constructing thread's looper, so that thread must have one;
			// the Runnable runs only after the constructor has returned.
			new Handler(Looper.myLooper()).post(new DeferredInit());
		} catch(Exception ee){ //registra e rilancia l'eccezione
			// Failures are logged at level 2 with the full stack trace before being passed to the
			// caller.
			KonyApplication.getKonyLoggerInstance().log(2,
					StringDecryptor.decode("",
							(char) (AlphaKey.value() ^ 0x3d043a31),
							(char) (BetaKey.value() ^ 0xed8cee09)),
					Log.getStackTraceString(ee));
			// Rethrowing the same exception keeps its type, so script-side callers see the real
			// cause.
			throw ee;
		}
	}

	//whether the event name is one of the known types
	public boolean isKnownEventType(String event){
		while (true) {
			if ((3 + 3 * 3) % 2 + 1 == 1) {
				break;
			}
			if (4 * (4 + 1) % 2 != 0) {
				continue;
			}
			int value = getSeventyNine();
			switch (value * (value + getOne()) % getTwo()) {
				case 0:
					break;
				default:
				{
					int unused = 1 + 2;
					break;
				}
			}
			break;
		}
		// A null name is never a known type; other names need an exact key match in the static
		// table.
		if(event != null)
			return eventTypes.containsKey(event);

		return false;
	}

	public static int getSeventyNine() {
		return 79;
	}

	public static int getOne() {
		return 1;
	}

	public static int getTwo() {
		return 2;
	}

// Builds a JSON report from crash data and the app's property file.
    public Object[] getCrashInfo(CrashReporter.CrashReport crashData) {
        // Slot layout matches what sendMetricsEvent reads: [1] event type name, [2] subtype, [3]
        // form id, [4] widget id, [5] flow tag, [6] metadata. Slot 0 carries this bridge.
        final Object[] returnArray = new Object[7];
        returnArray[0] = this;
        // Constant event type name for crash reports.
        returnArray[1] = StringCodec.decodePair("",
                (char) (AlphaKey.value() ^ 0xcfc29dcf),
                (char) (BetaKey.value() ^ 0x15966c67));
        // The crash title and summary fill the subtype and form id positions.
        returnArray[2] = crashData.title;
        returnArray[3] = crashData.summary;
        // Widget id and flow tag are set to the script nil value rather than Java null.
        returnArray[4] = LuaNil.nil;
        returnArray[5] = LuaNil.nil;
        try {
            JSONObject jObj = new JSONObject();
            // Numeric fields use -1 to mean unknown and object fields use null; either way the key
            // is left out of the JSON, so processId 4321 is written while -1 is skipped.
            if (crashData.processId != -1) {
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966c1a),
                        (char) (GammaKey.value() ^ 0xed8cee2c),
                        (char) (GammaKey.value() ^ 0xed8cee0b)), crashData.processId);
            }
            if (crashData.cpuInfo != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (AlphaKey.value() ^ 0xcfc29dd0),
                        (char) (BetaKey.value() ^ 0x15966c60)), crashData.cpuInfo);
            }
            if (crashData.threadInfo != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee5d),
                        (char) (BetaKey.value() ^ 0x15966c62)), crashData.threadInfo);
            }
            if (crashData.stateTag != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c09),
                        (char) (AlphaKey.value() ^ 0xcfc29de1)), crashData.stateTag);
            }
            if (crashData.sdkLevel != -1) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c2c),
                        (char) (AlphaKey.value() ^ 0xcfc29de4)), crashData.sdkLevel);
            }
            if (crashData.currentFormId != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee60),
                        (char) (GammaKey.value() ^ 0xed8cee0b)), crashData.currentFormId);
            }
            if (crashData.fullLog != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966cac),
                        (char) (GammaKey.value() ^ 0xed8cee0e)), crashData.fullLog);
            }
            if (crashData.extra != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee3a),
                        (char) (DeltaKey.value() ^ 0x3d043adb)), crashData.extra);
            }
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringCodec.decodePair("",
                            (char) (GammaKey.value() ^ 0xed8cee26),
                            (char) (GammaKey.value() ^ 0xed8cee0d)),
                    StringCodec.decodeTriple("",
                            (char) (GammaKey.value() ^ 0xed8cee27),
                            (char) (BetaKey.value() ^ 0x15966cab),
                            (char) (GammaKey.value() ^ 0xed8cee0c)));
            // Memory, CPU, storage and battery values are also logged at level 0 with their
            // numbers appended before they go into the JSON.
            if (crashData.memoryUsed != -1) {
                // Opaque predicate; has no effect on the result.
                if ((getXorKeyBase() + getStepOne()) * getXorKeyBase() % getStepTwo() != getZero()) {
                    int filler = 1 + 2;
                }
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodePair("",
                                (char) (AlphaKey.value() ^ 0xcfc29d99),
                                (char) (GammaKey.value() ^ 0xed8cee0e)),
                        StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a0e),
                                (char) (BetaKey.value() ^ 0x15966c64)) + crashData.memoryUsed);
                // Opaque predicate; has no effect on the result.
                if ((getXorKeyBase() + getStepOne()) * getXorKeyBase() % getStepTwo() != getZero()) {
                    int filler = (65 + 75) * -9;
                }
                jObj.put(StringCodec.decodeTriple("",
                        (char) (AlphaKey.value() ^ 0xcfc29d87),
                        (char) (DeltaKey.value() ^ 0x3d043a56),
                        (char) (AlphaKey.value() ^ 0xcfc29de7)), crashData.memoryUsed);
            }
            if (crashData.cpuUsage != -1) {
                // Opaque predicate; has no effect on the result.
                int seed = getXorKeyBase();
                switch (seed * (seed + getStepOne()) % getStepTwo()) {
                    case 0:
                        break;
                    default: {
                        int filler = (-13 - 106) * 127;
                        break;
                    }
                }
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29d3c),
                                (char) (GammaKey.value() ^ 0xed8ceec0),
                                (char) (BetaKey.value() ^ 0x15966c64)),
                        StringCodec.decodePair("",
                                (char) (GammaKey.value() ^ 0xed8ceeee),
                                (char) (BetaKey.value() ^ 0x15966c65)) + crashData.cpuUsage);
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c2d),
                        (char) (AlphaKey.value() ^ 0xcfc29de1)), crashData.cpuUsage);
            }
            if (crashData.totalStorage != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a74),
                                (char) (BetaKey.value() ^ 0x15966c63)),
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29d51),
                                (char) (GammaKey.value() ^ 0xed8cee4b),
                                (char) (DeltaKey.value() ^ 0x3d043adc)) + crashData.totalStorage);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966c16),
                        (char) (DeltaKey.value() ^ 0x3d043a1a),
                        (char) (GammaKey.value() ^ 0xed8cee0c)), crashData.totalStorage);
            }
            if (crashData.batteryLevel != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29d9b),
                                (char) (BetaKey.value() ^ 0x15966ca0),
                                (char) (GammaKey.value() ^ 0xed8cee09)),
                        StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a6e),
                                (char) (DeltaKey.value() ^ 0x3d043adb)) + crashData.batteryLevel);
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8ceeb1),
                        (char) (AlphaKey.value() ^ 0xcfc29de6)), crashData.batteryLevel);
            }
            if (crashData.availableStorage != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29dd5),
                                (char) (AlphaKey.value() ^ 0xcfc29db0),
                                (char) (BetaKey.value() ^ 0x15966c65)),
                        StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043aa6),
                                (char) (DeltaKey.value() ^ 0x3d043acb),
                                (char) (BetaKey.value() ^ 0x15966c64)) + crashData.availableStorage);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966cfe),
                        (char) (BetaKey.value() ^ 0x15966cde),
                        (char) (BetaKey.value() ^ 0x15966c67)), crashData.availableStorage);
            }
            /* Add stack trace */
            if (crashData.threadStack != null) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043a04),
                                (char) (DeltaKey.value() ^ 0x3d043a95),
                                (char) (DeltaKey.value() ^ 0x3d043adb)),
                        StringCodec.decodePair("",
                                (char) (GammaKey.value() ^ 0xed8cee40),
                                (char) (AlphaKey.value() ^ 0xcfc29de2)) + crashData.threadStack);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (DeltaKey.value() ^ 0x3d043acf),
                        (char) (AlphaKey.value() ^ 0xcfc29d23),
                        (char) (DeltaKey.value() ^ 0x3d043adf)), crashData.threadStack);
            }
            /* Read the app's properties asset into the report */
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringCodec.decodeTriple("",
                            (char) (AlphaKey.value() ^ 0xcfc29d2f),
                            (char) (BetaKey.value() ^ 0x15966cdd),
                            (char) (DeltaKey.value() ^ 0x3d043ade)),
                    StringCodec.decodePair("",
                            (char) (BetaKey.value() ^ 0x15966c9c),
                            (char) (GammaKey.value() ^ 0xed8cee0d)));
            // Reading the properties asset has its own IOException handler, so a missing or
            // unreadable file only drops the name and custom fields and the report is still built.
            try {
                String filePrefix = "";
                // Only universal apps running on a tablet use a prefixed asset file name; all
                // others use the plain name.
                if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                    filePrefix = StringCodec.decodePair("",
                            (char) (DeltaKey.value() ^ 0x3d043a63),
                            (char) (DeltaKey.value() ^ 0x3d043ad4));
                }
                String propFileName = filePrefix + StringCodec.decodePair("",
                        (char) (AlphaKey.value() ^ 0xcfc29d73),
                        (char) (DeltaKey.value() ^ 0x3d043adc));
                // Properties.load reads ISO 8859-1 key/value lines from the stream.
                InputStream is = KonyMain.getAppContext().getAssets().open(propFileName);
                Properties prop = new Properties();
                prop.load(is);
                String name = null;
                // When the type property is present, its value, compared ignoring case, picks one
                // of two keys for the name; a value matching neither leaves the name null.
                String projProp = prop.getProperty(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966c18),
                        (char) (GammaKey.value() ^ 0xed8cee0b),
                        (char) (DeltaKey.value() ^ 0x3d043ada)));
                if (projProp != null) {
                    if (projProp.equalsIgnoreCase(StringCodec.decodeTriple("",
                            (char) (DeltaKey.value() ^ 0x3d043ac6),
                            (char) (AlphaKey.value() ^ 0xcfc29dc2),
                            (char) (DeltaKey.value() ^ 0x3d043ada)))) {
                        name = prop.getProperty(StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043ac7),
                                (char) (GammaKey.value() ^ 0xed8cee11),
                                (char) (AlphaKey.value() ^ 0xcfc29de7)));
                    } else if (projProp.equalsIgnoreCase(StringCodec.decodeTriple("",
                            (char) (GammaKey.value() ^ 0xed8ceed5),
                            (char) (AlphaKey.value() ^ 0xcfc29de6),
                            (char) (AlphaKey.value() ^ 0xcfc29de0)))) {
                        name = prop.getProperty(StringCodec.decodePair("",
                                (char) (BetaKey.value() ^ 0x15966c70),
                                (char) (GammaKey.value() ^ 0xed8cee0d)));
                    }
                    // the type key is missing: fall back on other keys
                } else {
                    // With no type property, two other keys are tried in order and the first one
                    // present decides which property gives the name.
                    if (prop.containsKey(StringCodec.decodeTriple("",
                            (char) (AlphaKey.value() ^ 0xcfc29db9),
                            (char) (BetaKey.value() ^ 0x15966c7a),
                            (char) (BetaKey.value() ^ 0x15966c66)))) {
                        name = prop.getProperty(StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a15),
                                (char) (AlphaKey.value() ^ 0xcfc29de6)));
                    } else if (prop.containsKey(StringCodec.decodePair("",
                            (char) (GammaKey.value() ^ 0xed8cee7b),
                            (char) (GammaKey.value() ^ 0xed8cee0b)))) {
                        name = prop.getProperty(StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043adb),
                                (char) (BetaKey.value() ^ 0x15966c2c),
                                (char) (AlphaKey.value() ^ 0xcfc29de1)));
                    }

                }
                // org.json drops a key whose value is null, so an unresolved name leaves this
                // field out of the report.
                jObj.put(StringCodec.decodePair("",
                        (char) (DeltaKey.value() ^ 0x3d043abd),
                        (char) (AlphaKey.value() ^ 0xcfc29de4)), name);

                // Every remaining property goes into a nested object, which is stored as a string
                // rather than as a JSON value.
                JSONObject custom = new JSONObject();
                /*  Copy the remaining property keys, skipping three excluded ones */
                Iterator propItrtr = prop.keySet().iterator();
                // Keys are compared with equals against three excluded names; Properties iteration
                // order is not defined, so the nested object's key order may differ between runs.
                while (propItrtr.hasNext()) {
                    Object propKeyObj = propItrtr.next();
                    if (!propKeyObj.equals(StringCodec.decodeTriple("",
                            (char) (DeltaKey.value() ^ 0x3d043a83),
                            (char) (GammaKey.value() ^ 0xed8ceed7),
                            (char) (AlphaKey.value() ^ 0xcfc29de0)))
                            && !propKeyObj.equals(StringCodec.decodeTriple("",
                            (char) (BetaKey.value() ^ 0x15966c1b),
                            (char) (DeltaKey.value() ^ 0x3d043a48),
                            (char) (BetaKey.value() ^ 0x15966c66)))
                            && !propKeyObj.equals(StringCodec.decodePair("",
                            (char) (GammaKey.value() ^ 0xed8cee34),
                            (char) (DeltaKey.value() ^ 0x3d043adf)))) {
                        String key = propKeyObj.toString();
                        String val = prop.getProperty(key);
                        custom.put(key, val);
                    }
                }
                // The stream is closed only after every property has been read.
                is.close();
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966cc6),
                        (char) (AlphaKey.value() ^ 0xcfc29de6)), custom.toString());
            } catch (IOException ioe) {
                // IOException is logged at level 2; the JSON built so far is still returned in
                // slot 6.
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringCodec.decodePair("",
                                (char) (BetaKey.value() ^ 0x15966c53),
                                (char) (BetaKey.value() ^ 0x15966c60)),
                        Log.getStackTraceString(ioe));
            }
            // On success slot 6 holds the whole report as one JSON string.
            returnArray[6] = jObj.toString();
            return returnArray;
        } catch (Exception e) {
            // Any other failure, such as a JSONException, still returns the array, with slot 6 set
            // to nil so the caller always gets seven slots.
            returnArray[6] = LuaNil.nil;
            return returnArray;
        }
    }

    public static int guardExpected() {
        return 0;
    }

    @Override
    public void setJSObject(long param) {
        // The old handle is captured before super replaces it, because clearing needs the old key
        // to remove its activeHandles entry.
        long previous = this.getJSObject();
        super.setJSObject(param);

        // A non-zero handle gets a persistent reference from the JS VM; setting zero removes the
        // previous handle, so a later registerObject no longer counts its enabled flag.
        if (param != 0L) {
            persistentHandle = KonyJSVM.createPersistent(param);
            if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
                int ignored = 1 + 2;
            }
        } else {
            // remove entry when deleting a handle.
            activeHandles.remove(previous);
        }
    }

    public void releasePersistent() {
        // Dispose is skipped when no handle is held, and the field is then zeroed so a second call
        // does nothing.
        if (persistentHandle != 0L) {
            KonyJSVM.disposePersistent(persistentHandle);
        }
        persistentHandle = 0L;
        if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
            int ignored = 1 + 2;
        }
    }

    /**
     * The constructor sets 1 here; the gated methods check for exactly 1.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void reportCrashes() {
        Object[] args = null;

        // A report loaded by CrashReporter is sent first, then a newly created one, each as its
        // own metrics-event request.
        CrashReporter.CrashReport crash = CrashReporter.loadReport();
        if (crash != null) {
            args = getCrashInfo(crash);
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_METRICS_EVENT, args);
        }

        // The two reports are independent; either, both or neither may be present.
        CrashReporter.CrashReport pendingCrash = CrashReporter.createReport();
        if (pendingCrash != null) {
            args = getCrashInfo(pendingCrash);
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_SEND_METRICS_EVENT, args);
        }

        // A reset is requested once if any report was sent. The arguments are the last array
        // built: the newly created report's array if it exists, otherwise the loaded one.
        if (pendingCrash != null || crash != null) {
            EventDispatcher.dispatchRequest(EventDispatcher.MSG_RESET_REPORTS, args);
        }
    }

    public void setFlowTag(Object[] params) {
        // The flow tag is ignored until the bridge is ready.
        if(state != 1) return;

        Object newFlowTagName = null;

        // The tag comes from params[1]; a missing argument or one that coerces to null clears the
        // tag by passing null to the service.
        if(params.length > 1) {
            newFlowTagName = CommonUtil.coerce(params[1], CommonUtil.TYPE_STRING);
        }

        StringBuffer message = new StringBuffer();
        message.append(StringCipher.decode3("",
            (char) (KeyEd8c.value() ^ 0xed8cee4d),
            (char) (Key1596.value() ^ 0x15966c5b),
            (char) (Key1596.value() ^ 0x15966c61)));
        message.append(StringCipher.decode3("",
            (char) (Key3d04.value() ^ 0x3d043aea),
            (char) (Key1596.value() ^ 0x15966cd6),
            (char) (KeyEd8c.value() ^ 0xed8cee0c)) + newFlowTagName
            + StringCipher.decode3("",
            (char) (KeyEd8c.value() ^ 0xed8cee75),
            (char) (Key3d04.value() ^ 0x3d043a41),
            (char) (KeyEd8c.value() ^ 0xed8cee0b)));
        message.append(StringCipher.decode3("",
            (char) (KeyCfc2.value() ^ 0xcfc29d82),
            (char) (KeyEd8c.value() ^ 0xed8cee57),
            (char) (Key3d04.value() ^ 0x3d043ad9)));

        KonyApplication.getKonyLoggerInstance().log(0,
            StringCipher.decode2("",
                (char) (KeyCfc2.value() ^ 0xcfc29d18),
                (char) (KeyCfc2.value() ^ 0xcfc29de6)),
            message.toString());

        String flowTag = null;
        if (newFlowTagName != null) {
            flowTag = (String) newFlowTagName;
            int guard = guardBase();
            if (guard * (guard + guardOffset()) % guardModulus() != 0) {
                int ignored = (-94 + 3) * 120;
            }
        }

        try {
            // A KonyCMSException from the service is logged at level 2 and not passed to the
            // script.
            metricsService.setFlowTag(flowTag);
        } catch (KonyCMSException e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                StringCipher.decode2("",
                    (char) (KeyCfc2.value() ^ 0xcfc29dc0),
                    (char) (Key1596.value() ^ 0x15966c64)),
                Log.getStackTraceString(e));
        }
    }

    public void clearFlowTag(Object[] objects) {
        // Like the other gated calls, clearing does nothing before the bridge is ready.
        if(state != 1) return;

        metricsService.clearFlowTag();
    }

    public void setUserId(Object[] params) {
        // params[1] is coerced to a string; a missing argument sets the user id to null.
        if(state != 1) return;

        Object userId = null;

        if(params.length > 1) {
            userId = CommonUtil.coerce(params[1], CommonUtil.TYPE_STRING);
        }

        StringBuffer message = new StringBuffer();

        message.append(StringCipher.decode3("",
            (char) (Key3d04.value() ^ 0x3d043a7f),
            (char) (Key3d04.value() ^ 0x3d043aef),
            (char) (Key3d04.value() ^ 0x3d043ad9)));
        message.append(StringCipher.decode3("",
            (char) (KeyEd8c.value() ^ 0xed8cee77),
            (char) (Key1596.value() ^ 0x15966c77),
            (char) (KeyCfc2.value() ^ 0xcfc29de5)) + userId
            + StringCipher.decode3("",
            (char) (KeyEd8c.value() ^ 0xed8cee43),
            (char) (Key1596.value() ^ 0x15966c90),
            (char) (Key3d04.value() ^ 0x3d043ad9)));
        message.append(StringCipher.decode2("",
            (char) (KeyEd8c.value() ^ 0xed8cee36),
            (char) (Key1596.value() ^ 0x15966c63)));

        KonyApplication.getKonyLoggerInstance().log(0,
            StringCipher.decode2("",
                (char) (Key1596.value() ^ 0x15966c76),
                (char) (KeyCfc2.value() ^ 0xcfc29dea)),
            message.toString());


        // The service is updated before the APM providers, and a service exception is not caught
        // here, so it would skip the providers.
        this.metricsService.setUserId(userId != null ? (String) userId : null);

        int guard = guardBase();
        if (guard * (guard + guardOffset()) % guardModulus() != 0) {
            int ignored = (111 - 16) * -32;
        }

        // set the user id on every registered APM provider
        if(KonyAPM.getProviderCount() > 0) {
            // Every registered provider gets the same id, including null.
            for (IKonyAPMProvider provider : KonyAPM.providers) {
                provider.setUserId(userId != null ? (String) userId : null);
            }
        }
    }

    public String getFlowTag() {
        // Returns null before the bridge is ready; after that it returns whatever the service
        // holds.
        if(state != 1) return null;

        if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
            int ignored = 1 + 2;
        }
        return this.metricsService.getFlowTag();
    }

    public void sendMetricsEvent(Object[] params) {
        // Not ready yet: log a notice and skip the event.
        if (state != 1) {
            // An event sent before the bridge is ready is logged at level 0 and dropped, not
            // queued.
            KonyLogger logger = KonyApplication.getKonyLoggerInstance();
            char c = (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceef8);
            char c1 = (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de3);
            int i = KeySeedGamma.gammaSeed() ^ 0x15966c60;
            String tag = StringDecoder.decodeWithThreeKeys("", c, c1, (char) i);
            logger.log(0, tag, StringDecoder.decodeWithTwoKeys("",
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceea6),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0b)));
            return;
        }

        // Positions 1 to 6 are type name, subtype, form id, widget id, flow tag and metadata; any
        // position past the end of the array stays null.
        String eventType = null, eventSubType = null, formId = null, widgetId = null, flowTag = null, metaData = null;
        if (params.length > 1)
            eventType = (String) CommonUtil.coerce(params[1], CommonUtil.TYPE_STRING);
        if (params.length > 2)
            eventSubType = (String) CommonUtil.coerce(params[2], CommonUtil.TYPE_STRING);
        if (params.length > 3)
            formId = (String) CommonUtil.coerce(params[3], CommonUtil.TYPE_STRING);
        if (params.length > 4)
            widgetId = (String) CommonUtil.coerce(params[4], CommonUtil.TYPE_STRING);
        if (params.length > 5)
            flowTag = (String) CommonUtil.coerce(params[5], CommonUtil.TYPE_STRING);
        if (params.length > 6)
            metaData = (String) CommonUtil.coerce(params[6], CommonUtil.TYPE_STRING);

        // A name not in the static table gives a null event type, which is still passed to
        // sendEvent below.
        MetricsService.EventType serviceEventType = eventTypes.get(eventType);

        StringBuffer sb = new StringBuffer();
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de6),
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966cc9),
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966c66)));
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966c0e),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29deb),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de2)) + eventType
                + StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d59),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0a)));
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966c4a),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee1e),
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043ada)) + eventSubType
                + StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966c9b),
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043adc)));
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966cf9),
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966c32),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de6)) + formId
                + StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966cbf),
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043adb)));
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043a39),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceeaf),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0f)) + widgetId
                + StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d77),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d6c),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de7)));
        sb.append(StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d17),
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966cb5),
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043ad9)) + flowTag
                + StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceeb8),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de3)));
        sb.append(StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043ac1),
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29deb)) + metaData
                + StringDecoder.decodeWithThreeKeys("",
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceecb),
                (char) (KeySeedGamma.gammaSeed() ^ 0x15966cbf),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee08)));
        sb.append(StringDecoder.decodeWithTwoKeys("",
                (char) (KeySeedDelta.deltaSeed() ^ 0x3d043aa1),
                (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee08)));

        KonyLogger logger = KonyApplication.getKonyLoggerInstance();
        char tagFirst = (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d94);
        char tagSecond = (char) (KeySeedDelta.deltaSeed() ^ 0x3d043a56);
        if ((opaqueBase() + opaqueStep()) * opaqueBase() % opaqueModulus() != opaqueRemainder()) {
            int unused = 1 + 2;
        }
        logger.log(0, StringDecoder.decodeWithThreeKeys("", tagFirst, tagSecond,
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de5)), sb.toString());
        int base = opaqueBase();
        if (base * (base + opaqueStep()) % opaqueModulus() != 0) {
            int unused = (11 - 103) * -127;
        }
        try {
            // Any exception from the service is logged at level 2 and does not stop the forwarding
            // to the APM providers below.
            metricsService.sendEvent(serviceEventType, eventSubType, formId, widgetId, flowTag, metaData);
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeWithThreeKeys("",
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee47),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee81),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0a)), Log.getStackTraceString(e));
        }

        // Forward the event to every registered APM provider.
        if (KonyAPM.getProviderCount() > 0) {
            // One event object carries the original type name and all other fields to every
            // provider.
            KonyAPMEvent event = KonyAPMEvent.obtain(widgetId, eventType, eventSubType);
            event.formId = formId;
            event.flowTag = flowTag;
            event.metaData = metaData;
            Iterator<IKonyAPMProvider> iterator = KonyAPM.providers.iterator();
            while (iterator.hasNext()) {
                IKonyAPMProvider provider = iterator.next();
                provider.sendEvent(event);
            }
            // It is recycled only after the last provider has received it.
            event.recycle();
        }
    }

    /**
     * Sends a custom metric: params[1] is the key, params[2] the data.
     */
    public void sendMetrics(Object[] params) {

        // Custom metrics need a ready bridge.
        if (state != 1) {
            return;
        }

        // They also need at least three slots, so [this, "key"] returns without logging anything.
        if (params.length < 3) {
            return;
        }

        String key = null;
        Object data = null;

        // Both the script nil value and Java null count as absent; otherwise the key is the
        // argument's toString().
        if (params[1] != LuaNil.nil && params[1] != null) {
            key = params[1].toString();
        }

        if (params[2] != LuaNil.nil && params[2] != null) {
            data = params[2];
        }

        KonyApplication.getKonyLoggerInstance().log(0,
                BasicDecrypt.decryptString("", (char) (PrimaryXorKey.value() ^ 0xcfc29dee), (char) (SecondaryXorKey.value() ^ 0x3d043a67), (char) (SecondaryXorKey.value() ^ 0x3d043adc)),
                BasicDecrypt.decryptString("", (char) (TertiaryXorKey.value() ^ 0x15966c7a), (char) (TertiaryXorKey.value() ^ 0x15966cd1), (char) (QuaternaryXorKey.value() ^ 0xed8cee0c)));

        if (key != null) {
            KonyApplication.getKonyLoggerInstance().log(0,
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a3b), (char) (SecondaryXorKey.value() ^ 0x3d043ad5)),
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a6b), (char) (PrimaryXorKey.value() ^ 0xcfc29de6)) + key);
            // computed check without effect on the result
            int seed = getXorKeyBase();
            if (seed * (seed + getStepOne()) % getStepTwo() != 0) {
                seed = 1 + 2;
            }
        } else {
            KonyApplication.getKonyLoggerInstance().log(0,
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a3d), (char) (QuaternaryXorKey.value() ^ 0xed8cee09)),
                    BasicDecrypt.decryptPair("", (char) (QuaternaryXorKey.value() ^ 0xed8ceea2), (char) (QuaternaryXorKey.value() ^ 0xed8cee0a)));
        }

        if (data == null) {
            KonyApplication.getKonyLoggerInstance().log(0,
                    BasicDecrypt.decryptString("", (char) (SecondaryXorKey.value() ^ 0x3d043a48), (char) (PrimaryXorKey.value() ^ 0xcfc29df6), (char) (SecondaryXorKey.value() ^ 0x3d043ad9)),
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a19), (char) (PrimaryXorKey.value() ^ 0xcfc29de7)));
        } else {
            KonyApplication.getKonyLoggerInstance().log(0,
                    BasicDecrypt.decryptString("", (char) (PrimaryXorKey.value() ^ 0xcfc29d45), (char) (TertiaryXorKey.value() ^ 0x15966cfd), (char) (SecondaryXorKey.value() ^ 0x3d043adf)),
                    BasicDecrypt.decryptString("", (char) (QuaternaryXorKey.value() ^ 0xed8ceeac), (char) (TertiaryXorKey.value() ^ 0x15966cb0), (char) (SecondaryXorKey.value() ^ 0x3d043ad8)) + data);
        }

        KonyApplication.getKonyLoggerInstance().log(0,
                BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a03), (char) (QuaternaryXorKey.value() ^ 0xed8cee0c)),
                BasicDecrypt.decryptPair("", (char) (QuaternaryXorKey.value() ^ 0xed8ceee8), (char) (TertiaryXorKey.value() ^ 0x15966c69)));

        try {
            // check if it is LuaTable object
            if (data instanceof LuaTable) {
                // A script table becomes a Java structure before sending. A table with any list
                // items is sent as a list and its map part is not sent; an empty list sends the
                // map part.
                LuaTable luaTable = (LuaTable) data;

                // check if it is array object
                if (luaTable.list.size() > 0) {
                    data = MetricsConverter.convertList(luaTable.list);
                } else {
                    data = MetricsConverter.convertMap(luaTable.map);
                }
            }

            // A null key or null data is passed through to the service unchanged; any exception is
            // logged at level 2.
            this.metricsService.sendCustomMetrics(key, data);
        } catch (Exception e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    BasicDecrypt.decryptPair("", (char) (PrimaryXorKey.value() ^ 0xcfc29d48), (char) (PrimaryXorKey.value() ^ 0xcfc29de2)),
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Flushes the queued metrics events.
     */
    public void flushEvents(Object[] params) {

        // Flushing does nothing before the bridge is ready.
        if (state != 1) {
            return;
        }
        // computed check without effect on the result
        int seed = getXorKeyBase();
        if (seed * (seed + getStepOne()) % getStepTwo() != 0) {
            seed = (79 - 40) * -72;
        }

        // The service decides what is sent and how.
        metricsService.flushEvents();
    }

	/* member vars.
	 */
	
/* METHOD: configureBatch
 * DESCRIPTION: configure batch for events.
 */
	public void configureBatch(Object[] args) {
		// Unlike most handlers this one does not check state, so it calls the service even before
		// the bridge is ready.
		KonyLogger konyLogger = KonyApplication.getKonyLoggerInstance();
		char firstKey = (char) (TertiaryKeySource.key() ^ 0xcfc29d4a);
		int secondKey = PrimaryKeySource.key() ^ 0x3d043ac8;
		
		while(true) {
			switch(4 * (4 + 1) % 2) {
				case 0:
					break;
				case 1:
					continue;
			}
			
			break;
		}
		
		konyLogger.log(0, StringDecoder.decodeWithThreeKeys("",
				firstKey, (char) secondKey, (char) (TertiaryKeySource.key() ^ 0xcfc29de1)),
				StringDecoder.decodeWithTwoKeys("",
						(char) (PrimaryKeySource.key() ^ 0x3d043a47),
						(char) (TertiaryKeySource.key() ^ 0xcfc29de5)));
		
		// The raw second argument is logged before it is converted.
		if(args.length >= 2) {
			KonyApplication.getKonyLoggerInstance().log(0,
					StringDecoder.decodeWithTwoKeys("",
							(char) (PrimaryKeySource.key() ^ 0x3d043a6e),
							(char) (TertiaryKeySource.key() ^ 0xcfc29de2)),
					StringDecoder.decodeWithTwoKeys("",
							(char) (QuaternaryKeySource.key() ^ 0xed8ceeb2),
							(char) (QuaternaryKeySource.key() ^ 0xed8cee07)) + args[1]);
		}
		
		KonyApplication.getKonyLoggerInstance().log(0,
				StringDecoder.decodeWithTwoKeys("",
						(char) (PrimaryKeySource.key() ^ 0x3d043a6e),
						(char) (QuaternaryKeySource.key() ^ 0xed8cee0e)),
				StringDecoder.decodeWithTwoKeys("",
						(char) (TertiaryKeySource.key() ^ 0xcfc29d4d),
						(char) (SecondaryKeySource.key() ^ 0x15966c65)));
		
		if(args.length >= 2) {
			try {
				/* Convert JS to Java Object.  */
				Object object = CommonUtil.coerce(args[1], CommonUtil.TYPE_NUMBER);
				
				/* Check if null.  */
				if(object != null) {
					// The number comes back as a Double and is truncated toward zero, so 12.7 sets
					// a batch size of 12.
					this.metricsService.setBatchSize(((Double)object).intValue());
					return;
				}
				
				// An argument that does not coerce to a number is logged and the batch size is
				// left unchanged.
				KonyLogger fallbackLogger = KonyApplication.getKonyLoggerInstance();
				String tag = StringDecoder.decodeWithThreeKeys("",
						(char) (QuaternaryKeySource.key() ^ 0xed8cee9a),
						(char) (TertiaryKeySource.key() ^ 0xcfc29db0),
						(char) (PrimaryKeySource.key() ^ 0x3d043adb));
				int messageKey = PrimaryKeySource.key();
				
				if((predicateFactor() + predicateAddend()) * predicateFactor()
						% predicateModulus() != predicateResult()) {
					int ignored = 1 + 2;
				}
				
				fallbackLogger.log(0, tag, StringDecoder.decodeWithThreeKeys("",
						(char) (messageKey ^ 0x3d043a86),
						(char) (PrimaryKeySource.key() ^ 0x3d043a05),
						(char) (SecondaryKeySource.key() ^ 0x15966c63)));
			}
			catch(KonyCMSException e) {
				KonyApplication.getKonyLoggerInstance().log(2,
						StringDecoder.decodeWithTwoKeys("",
								(char) (SecondaryKeySource.key() ^ 0x15966c46),
								(char) (SecondaryKeySource.key() ^ 0x15966c64)),
						Log.getStackTraceString(e));
			}
		}
	}
	
/* METHOD: registerObject
 * DESCRIPTION: register this object's event list and enabled flag.
 */
	public void registerObject(Object[] args) {
		
		/* args[1] holds the event list.  */
		if(args[1] == LuaNil.nil || args[1] == null) {
			// args must have at least two slots; nil or null clears the stored list.
			this.eventList = null;
		}
		else if(args[1] instanceof LuaTable) {
			// The LuaTable's own list object is stored, not a copy, so later changes to that table
			// are seen by containsEvent; an argument of any other type leaves the old list in
			// place.
			this.eventList = ((LuaTable)args[1]).list;
		}
		
		/* Check if config set to true or false.  */
		if(this.isEnabled(StringDecoder.decodeWithTwoKeys("",
				(char) (PrimaryKeySource.key() ^ 0x3d043a1f),
				(char) (SecondaryKeySource.key() ^ 0x15966c62)))) {
			// The flag is read from the sessionHandle table and stored under this bridge's current
			// JS handle, replacing any earlier value for that handle.
			this.activeHandles.put(this.getJSObject(), true);
		}
		else {
			this.activeHandles.put(this.getJSObject(), false);
		}
		
		/* True if any registered object is enabled.  */
		boolean anyEnabled = false;
		
		// The flags are ORed, so one true entry is enough: {5:false, 9:true} keeps the reporter
		// installed.
		for(Long handle: this.activeHandles.keySet()) {
			anyEnabled |= this.activeHandles.get(handle);
		}
		
		/* If enabled, *install* crash reporter.  */
		if(anyEnabled == true) {
			// Installing or uninstalling happens on every registerObject call, matching the latest
			// combined flag.
			CrashReporter.install();
		}
		else {
			CrashReporter.uninstall();
		}
		
		StringBuffer buffer = new StringBuffer();
		
		while(true) {
			switch((3 + 3 * 3) % 2 + 1) {
				case 1:
					break;
				case 0:
					continue;
			}
			
			break;
		}
		
		if((predicateFactor() + predicateAddend()) * predicateFactor()
				% predicateModulus() != predicateResult()) {
			int ignored = 1 + 2;
		}
		
		/* Log details on console.  */
		buffer.append(StringDecoder.decodeWithThreeKeys("",
				(char) (PrimaryKeySource.key() ^ 0x3d043ab5),
				(char) (SecondaryKeySource.key() ^ 0x15966c95),
				(char) (TertiaryKeySource.key() ^ 0xcfc29de5)));
		buffer.append(StringDecoder.decodeWithTwoKeys("",
				(char) (QuaternaryKeySource.key() ^ 0xed8cee2b),
				(char) (TertiaryKeySource.key() ^ 0xcfc29deb)) + this.eventList +
				StringDecoder.decodeWithThreeKeys("",
						(char) (PrimaryKeySource.key() ^ 0x3d043a69),
						(char) (QuaternaryKeySource.key() ^ 0xed8cee01),
						(char) (SecondaryKeySource.key() ^ 0x15966c60)));
		buffer.append(StringDecoder.decodeWithThreeKeys("",
				(char) (SecondaryKeySource.key() ^ 0x15966c6a),
				(char) (TertiaryKeySource.key() ^ 0xcfc29d3e),
				(char) (PrimaryKeySource.key() ^ 0x3d043add)));
		// The message includes the list's toString() value, or "null" when no list is registered.
		KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeWithTwoKeys("",
				(char) (TertiaryKeySource.key() ^ 0xcfc29dd8),
				(char) (SecondaryKeySource.key() ^ 0x15966c63)),
				buffer.toString());
	}
	
/* METHOD: getEventList
 * DESCRIPTION: get metrics event list.
 */
	public Vector getEventList() {
		// Returns the list stored by registerObject: the LuaTable's own object, shared rather than
		// copied, or null if none is registered.
		while(true) {
			switch((3 + 3 * 3) % 2 + 1) {
				case 1:
					break;
				case 0:
					continue;
			}
			
			break;
		}
		
		if((predicateFactor() + predicateAddend()) * predicateFactor()
				% predicateModulus() != predicateResult()) {
			int ignored = (-123 - 51) * -17;
		}
		
		/* Returns the event list.  */
		return this.eventList;
	}
	
/* METHOD: applySessionId
 * DESCRIPTION: pass the session id to the metrics service and crash reporter.
 */
	public void applySessionId(Object[] args) {
		/* Apply only while state is 1.  */
		if(this.state != 1) {
			// A session id set before the bridge is ready is dropped.
			return;
		}
		
		Object sessionObj = null;
		
		/* args[1] holds the session id.  */
		if(args.length > 1) {
			while(true) {
				switch(4 * (4 + 1) % 2) {
					case 0:
						break;
					case 1:
						continue;
				}
				
				break;
			}
			
			// A missing second argument leaves the session object null, which clears the id in
			// both places below.
			sessionObj = CommonUtil.coerce(args[1], CommonUtil.TYPE_STRING);
		}
		
		String sessionId;
		if(sessionObj != null) {
			sessionId = (String)sessionObj;
			if((predicateFactor() + predicateAddend()) * predicateFactor()
					% predicateModulus() != predicateResult()) {
				int ignored = 1 + 2;
			}
		}
		else {
			sessionId = null;
		}
		
		// The service receives the string form, and the crash reporter receives the same coerced
		// object.
		this.metricsService.setSessionId(sessionId);
		CrashReporter.setAppState(sessionObj);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


	/*
	 * Reads the event configuration passed from JS (config type, buffer size,
	 * upload size) and hands it to the metrics service.
	 */
	public void applyEventConfig(Object[] params) {
		// Needs a ready bridge and all four slots; with fewer than four slots nothing is logged or
		// changed.
		if (state != 1 || params.length < 4) {
			// filter not enabled or too few arguments, nothing to configure
			return;
		}
		
		// Buffered mode is the default. It is replaced only when params[1] matches the instant
		// name, ignoring case; any other string keeps buffered mode.
		MetricsService.EventConfigType type = MetricsService.EventConfigType.CONF_TYPE_BUFFER;
		Object objConfigType = CommonUtil.coerce(params[1], CommonUtil.TYPE_STRING);
		if (objConfigType != null) {
			if(objConfigType instanceof String)
			{
				String configTypeStr = (String)objConfigType;
				if(configTypeStr.equalsIgnoreCase(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d1d), (char)(CharKeyProviderFour.key() ^ 0x15966cdb), (char)(CharKeyProviderTwo.key() ^ 0xed8cee0e))))
				{
					type = MetricsService.EventConfigType.CONF_TYPE_INSTANT;
				}
				else if(configTypeStr.equalsIgnoreCase(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d0e), (char)(CharKeyProviderThree.key() ^ 0xcfc29dc5), (char)(CharKeyProviderOne.key() ^ 0x3d043add))))
				{
					type = MetricsService.EventConfigType.CONF_TYPE_BUFFER;
				}
			}
		}

		// Default buffer size 15 and upload size 1000 apply to each value that does not coerce to
		// a number; numbers are truncated, so [this, "x", 20.0, nil] gives buffered mode, 20 and
		// 1000.
		int logBuffSize = 15;
		Object objLogBuffSize = CommonUtil.coerce(params[2], CommonUtil.TYPE_NUMBER);
		if (objLogBuffSize != null) {
			logBuffSize = ((Double)objLogBuffSize).intValue();
		}

		int logUploadSize = 1000;
		Object objLogUploadSize = CommonUtil.coerce(params[3], CommonUtil.TYPE_NUMBER);
		if (objLogUploadSize != null) {
			logUploadSize = ((Double)objLogUploadSize).intValue();
		}

		// The logged text uses the raw arguments, not the values chosen above.
		StringBuffer log = new StringBuffer();
		log.append(StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29dc1), (char)(CharKeyProviderThree.key() ^ 0xcfc29dea)));
		log.append(StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8cee96), (char)(CharKeyProviderThree.key() ^ 0xcfc29de2)) + params[1] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderOne.key() ^ 0x3d043a2e), (char)(CharKeyProviderThree.key() ^ 0xcfc29de5)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8ceea3), (char)(CharKeyProviderOne.key() ^ 0x3d043a77), (char)(CharKeyProviderTwo.key() ^ 0xed8cee09)) + params[2] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d0e), (char)(CharKeyProviderOne.key() ^ 0x3d043adc)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderFour.key() ^ 0x15966cf4), (char)(CharKeyProviderFour.key() ^ 0x15966ce4), (char)(CharKeyProviderThree.key() ^ 0xcfc29de2)) + params[3] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8cee4c), (char)(CharKeyProviderTwo.key() ^ 0xed8cee07)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderOne.key() ^ 0x3d043ad2), (char)(CharKeyProviderThree.key() ^ 0xcfc29db4), (char)(CharKeyProviderFour.key() ^ 0x15966c63)));
		KonyApplication.getKonyLoggerInstance().log(0, StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d81), (char)(CharKeyProviderFour.key() ^ 0x15966c65)), log.toString());

		// opaque check, its result is not used
		if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
			int ignored = 1 + 2;
		}
		
		try {
			// All three values go to the service in one call; a KonyCMSException is logged at
			// level 2 and the old configuration stays.
			metricsService.setEventConfig(type, logBuffSize, logUploadSize);
		} catch (KonyCMSException e) {
			// setting the event configuration failed, log the stack trace
			KonyApplication.getKonyLoggerInstance().log(2, StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d0f), (char)(CharKeyProviderTwo.key() ^ 0xed8cee0a)), Log.getStackTraceString(e));
		}
	}

	/*
	 * Returns true if the given event id is in the event list.
	 */
	public boolean containsEvent(String eventId) {
		// No registered list or a null id always gives false.
		if (eventList == null || eventId == null) {
			return false;
		}

		// Both sides are interned, so the identity check below gives the same answer as
		// String.equals.
		eventId = eventId.intern();

		Iterator<String> iterator = eventList.iterator();
		while (iterator.hasNext()) {
			// opaque check, its result is not used
			if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
				int ignored = (-120 - 22) * -21;
			}
			String curEvent = iterator.next();
			// List items are cast to String by the iterator, so a non-string item causes a
			// ClassCastException here; the first match returns true at once.
			if (curEvent.intern() == eventId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Takes an already built KonyAPMEvent, logs its fields, sends it to the metrics service,
	 * forwards it to every APM provider and then recycles it. It does not check state, and a
	 * service failure is logged at level 2 without stopping the forwarding.
	 */
	public void reportEvent(KonyAPMEvent event)
    {
        try
        {
            // The type name is looked up in the same static table as sendMetricsEvent, so an
            // unknown name gives a null type.
            MetricsService.EventType eventType = eventTypes.get(event.eventType);

            // Builds a description of the event for the logger
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decodeTwo("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee2b), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada)));
            sb.append(StringDecoder.decodeTwo("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966ced), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c68)) + event.eventType +
        	    						StringDecoder.decodeTwo("", (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d4b), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06)));
            sb.append(StringDecoder.decodeTwo("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee7f), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b)) + event.subEventType +
        	    				    StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c37), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee1d), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de3)));
            sb.append(StringDecoder.decodeTwo("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee13), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4)) + event.widgetId +
        	    			    	StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c8c), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d3a), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)));
            sb.append(StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966cbd), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c8d), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8)) + event.formId +
        	    			    	StringDecoder.decodeTwo("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1b), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09)));
            sb.append(StringDecoder.decodeTwo("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a49), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2)) + event.flowTag +
        		    			    StringDecoder.decodeTwo("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceeb4), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6)));
            sb.append(StringDecoder.decodeThree("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceed4), (char) (CharKeyProviderFour.nextInt() ^ 0x15966cd6), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6)) + event.metaData +
        		    			    StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966c19), (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a66), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61)));

            String suffix = StringDecoder.decodeTwo("", (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6));
            if ((((getXorKeyBase() + getStepOne() ) * getXorKeyBase()) % getStepTwo()) != getZero())
            {
                int i = (-122 + 31) * 58;
            }
            sb.append(suffix);

            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce0), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c87), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)), sb.toString());
            // Fields are passed in the service's order: type, subtype, form id, widget id, flow
            // tag, metadata.
            metricsService.sendEvent(eventType, event.subEventType, event.formId, event.widgetId,
                                        event.flowTag, event.metaData);
        } 
        catch(Exception e)
        {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeThree("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a86), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec9), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7)), Log.getStackTraceString(e));
        }
        // Providers receive the original event object, not a copy.
        if(KonyAPM.getProviderCount() > 0)
        {
            for(IKonyAPMProvider provider : KonyAPM.providers)
            {
                provider.sendEvent(event);
            }
        }
        // Recycling comes last, after the service and all providers have used the event.
        if(event != null)
            event.recycle();

    }



    /**
     * Reads up to four string arguments from indices 1 to 4, logs them and reports them
     * as an error. Does nothing unless the state is 1.
     * @param eventParams
     */
    public void sendError(final Object[] eventParams) {
        // Errors are reported only once the bridge is ready.
        if(state != 1) {
            return;
        }
        String eventCode, category, action, label;
        eventCode = category = action = label = null;
        Object param;
        // Slots map as [1] category, [2] action, [3] label, [4] code; the service call takes the
        // code last, so the order here differs from sendHandledException.
        if(eventParams.length > 1) {
            param = CommonUtil.coerce(eventParams[1], CommonUtil.TYPE_STRING);
            category = null != param ? (String) param : null;
        }
        if(eventParams.length > 2) {
            param = CommonUtil.coerce(eventParams[2], CommonUtil.TYPE_STRING);
            action = null != param ? (String) param : null;
        }
        if(eventParams.length > 3) {
            param = CommonUtil.coerce(eventParams[3], CommonUtil.TYPE_STRING);
            label = null != param ? (String) param : null;
        }
        if(eventParams.length > 4) {
            param = CommonUtil.coerce(eventParams[4], CommonUtil.TYPE_STRING);
            eventCode = null != param ? (String) param : null;
        }
        StringBuffer eventData = new StringBuffer();
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeedCfc2.value() ^ 0xcfc29d4d),
                (char) (KeySeed3d04.value() ^ 0x3d043ada)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeedCfc2.value() ^ 0xcfc29d49),
                (char) (KeySeedEd8c.value() ^ 0xed8cee06)) + category
                + StringDecoder.decodeThreeKeys("",
                (char) (KeySeedCfc2.value() ^ 0xcfc29dbd),
                (char) (KeySeedEd8c.value() ^ 0xed8cee4a),
                (char) (KeySeedEd8c.value() ^ 0xed8cee0f)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee1d),
                (char) (KeySeed1596.value() ^ 0x15966c63)) + action
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8ceee5),
                (char) (KeySeed3d04.value() ^ 0x3d043ad8)));
        eventData.append(StringDecoder.decodeThreeKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043a9f),
                (char) (KeySeed1596.value() ^ 0x15966cfb),
                (char) (KeySeed1596.value() ^ 0x15966c66)) + label
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043a45),
                (char) (KeySeed3d04.value() ^ 0x3d043ad9)));
        eventData.append(StringDecoder.decodeThreeKeys("",
                (char) (KeySeed1596.value() ^ 0x15966cca),
                (char) (KeySeedCfc2.value() ^ 0xcfc29df8),
                (char) (KeySeed3d04.value() ^ 0x3d043adb)) + eventCode
                + StringDecoder.decodeTwoKeys(" ",
                (char) (KeySeed1596.value() ^ 0x15966cbb),
                (char) (KeySeedCfc2.value() ^ 0xcfc29de7)));
        if(((getXorKeyBase()+ getStepOne())*getXorKeyBase())%getStepTwo() != getZero()) {
            int i = (22 - 52) * -72;
        }
        eventData.append(StringDecoder.decodeThreeKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043a0d),
                (char) (KeySeed1596.value() ^ 0x15966c8a),
                (char) (KeySeedEd8c.value() ^ 0xed8cee0d)));
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeThreeKeys("",
                (char) (KeySeed1596.value() ^ 0x15966ce2),
                (char) (KeySeed1596.value() ^ 0x15966cc4),
                (char) (KeySeedCfc2.value() ^ 0xcfc29de3)), eventData.toString());
        try {
            // A KonyCMSException from the service is logged at level 2 and not passed to the
            // script.
            metricsService.reportError(category, action, label, eventCode);
        } catch (KonyCMSException e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeThreeKeys("",
                    (char) (KeySeed1596.value() ^ 0x15966cf6),
                    (char) (KeySeedEd8c.value() ^ 0xed8cee3c),
                    (char) (KeySeed1596.value() ^ 0x15966c65)),
                    Log.getStackTraceString(e));
        }
    }
    
    /**
     * Reads up to four string arguments from indices 1 to 4, logs them and reports them
     * as a handled exception. Does nothing unless the state is 1.
     * @param eventParams
     */
    public void sendHandledException(final Object[] eventParams) {
        // Handled exceptions are reported only once the bridge is ready.
        if(state != 1) {
            return;
        }
        String eventCode, message, category, label;
        eventCode = message = category = label = null;
        Object param;
        // Slots map as [1] code, [2] message, [3] category, [4] label, in the same order the
        // service call takes them.
        if(eventParams.length > 1) {
            param = CommonUtil.coerce(eventParams[1], CommonUtil.TYPE_STRING);
            eventCode = null != param ? (String) param : null;
        }
        if(eventParams.length > 2) {
            param = CommonUtil.coerce(eventParams[2], CommonUtil.TYPE_STRING);
            message = null != param ? (String) param : null;
        }
        if(eventParams.length > 3) {
            param = CommonUtil.coerce(eventParams[3], CommonUtil.TYPE_STRING);
            category = null != param ? (String) param : null;
        }
        if(eventParams.length > 4) {
            param = CommonUtil.coerce(eventParams[4], CommonUtil.TYPE_STRING);
            if(((getXorKeyBase()+ getStepOne())*getXorKeyBase())%getStepTwo() != getZero()) {
                int i = (-17 - 88) * 20;
            }
            label = null != param ? (String) param : null;
        }
        StringBuffer eventData = new StringBuffer();
        eventData.append(StringDecoder.decodeThreeKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee6f),
                (char) (KeySeed3d04.value() ^ 0x3d043a67),
                (char) (KeySeedCfc2.value() ^ 0xcfc29de5)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeed1596.value() ^ 0x15966c59),
                (char) (KeySeedEd8c.value() ^ 0xed8cee0c)) + eventCode
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8ceea9),
                (char) (KeySeed1596.value() ^ 0x15966c60)));
        eventData.append(StringDecoder.decodeThreeKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043aaf),
                (char) (KeySeed1596.value() ^ 0x15966cf5),
                (char) (KeySeed1596.value() ^ 0x15966c63)) + message
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeedCfc2.value() ^ 0xcfc29d8a),
                (char) (KeySeed1596.value() ^ 0x15966c67)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee4b),
                (char) (KeySeed1596.value() ^ 0x15966c61)) + category
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee91),
                (char) (KeySeed3d04.value() ^ 0x3d043ad5)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043a3d),
                (char) (KeySeedEd8c.value() ^ 0xed8cee0b)) + label
                + StringDecoder.decodeTwoKeys("",
                (char) (KeySeed3d04.value() ^ 0x3d043ab7),
                (char) (KeySeed3d04.value() ^ 0x3d043ad9)));
        eventData.append(StringDecoder.decodeTwoKeys("",
                (char) (KeySeedCfc2.value() ^ 0xcfc29dcf),
                (char) (KeySeed3d04.value() ^ 0x3d043ad5)));
        KonyApplication.getKonyLoggerInstance().log(0,
                StringDecoder.decodeThreeKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee56),
                (char) (KeySeedCfc2.value() ^ 0xcfc29d92),
                (char) (KeySeed1596.value() ^ 0x15966c61)), eventData.toString());
        try {
            // Missing slots go to the service as null; a KonyCMSException is logged at level 2.
            metricsService.reportHandledException(eventCode, message, category, label);
        } catch (KonyCMSException e) {
            KonyApplication.getKonyLoggerInstance().log(2,
                    StringDecoder.decodeTwoKeys("",
                    (char) (KeySeed3d04.value() ^ 0x3d043a43),
                    (char) (KeySeed3d04.value() ^ 0x3d043adf)),
                    Log.getStackTraceString(e));
        }
    }

	// True if the registered config object (sessionHandle) has the flag set to true.
	public boolean isEnabled(String key) {
		// True only when sessionHandle is a LuaTable and the key's value coerces to Boolean true;
		// a missing key, a non-boolean value or no table gives false.
		return sessionHandle instanceof LuaTable
				&& Boolean.TRUE.equals(CommonUtil.coerce(((LuaTable) sessionHandle).getTable(key), CommonUtil.TYPE_BOOLEAN));
	}

	// Operands of the opaque checks above: each check is always false.
	public static int getXorKeyBase() { return 61; }
	public static int getStepOne() { return 1; }
	public static int getStepTwo() { return 2; }
	public static int getZero() { return 0; }
	public static int guardBase() { return 43; }
	public static int guardOffset() { return 1; }
	public static int guardModulus() { return 2; }
	public static int opaqueBase() { return 57; }
	public static int opaqueStep() { return 1; }
	public static int opaqueModulus() { return 2; }
	public static int opaqueRemainder() { return 0; }
	public static int predicateFactor() { return 89; }
	public static int predicateAddend() { return 1; }
	public static int predicateModulus() { return 2; }
	public static int predicateResult() { return 0; }
}
