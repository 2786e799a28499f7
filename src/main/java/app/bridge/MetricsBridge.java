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

public class MetricsBridge extends KonyJSObject
{
	private static final String KEY_PREFIX = StringDecryptor.decode("",
			(char) (DeltaKey.value() ^ 0x15966c1e),
			(char) (AlphaKey.value() ^ 0x3d043ad5));
	public static final String LOG_TAG = StringDecryptor.decode("",
			(char) (BetaKey.value() ^ 0xed8cee68),
			(char) (BetaKey.value() ^ 0xed8cee07));
	public static final String KEY_SUFFIX = StringDecryptor.decodeChars("",
			(char) (BetaKey.value() ^ 0xed8ceec2),
			(char) (GammaKey.value() ^ 0xcfc29d33),
			(char) (BetaKey.value() ^ 0xed8cee0a));
	private MetricsService metricsService = null; //il servizio delegato alla gestione delle metriche
	private static Hashtable<String, MetricsService.EventType> eventTypes = null; //i tipi di evento nativamente supportati dal servizio delle metriche
	public long lastTimestamp = 0L;
	private int state = 0;
	public KonyCMSClient cmsClient = null; //da questo si ottiene il MetricsService
	public Object sessionHandle = null;
	public Object userHandle = null;
	private Vector pendingEvents = null;
	private Hashtable<Long, Boolean> activeHandles = new Hashtable<Long, Boolean>(2);

	static {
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
		Hashtable table = eventTypes;
		while (true) {
			//condizione sempre vera
			if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
				table.put(StringDecryptor.decode("",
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

	public MetricsBridge(Object[] args) throws Exception {
		try{
			if(args.length > 0){
				if((args[0] instanceof BridgeContext)){
					this.cmsClient = ((BridgeContext)args[0]).getCmsClient();
				}
			}
			metricsService = cmsClient.getMetricsService();
			if (metricsService == null) {
				KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0,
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
			BridgeRegistry.register(new BridgeListener(this));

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
							int unused = 1 + 2;
							base = getTwentyTwo();
							expected = getTwentyTwo();
						}
						arParams[0] = MetricsBridge.this;
						EventDispatchThread.dispatchRequest(14, arParams);
					} catch (Throwable thrown) {
						throw sneakyThrow(thrown);
					}
				}

				public static int getTwentyTwo() {
					return 22;
				}

				//rilancia qualsiasi eccezione senza dichiararla
				@SuppressWarnings("unchecked")
				private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
					throw (T) thrown;
				}
			}
			Handler mHandler = new Handler(Looper.myLooper());
			mHandler.post(new DeferredInit());
		} catch(Exception ee){ //registra e rilancia l'eccezione
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2,
					StringDecryptor.decode("",
							(char) (AlphaKey.value() ^ 0x3d043a31),
							(char) (BetaKey.value() ^ 0xed8cee09)),
					Log.getStackTraceString(ee));
			throw ee;
		}
	}

	//verifica se il nome dell'evento è tra i tipi conosciuti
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
}
