package app.bridge;

import android.util.Log;
import com.kony.cms.common.KonyCMSException;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;
import java.util.Hashtable;
import java.util.Vector;

public class MetricsBridge extends KonyJSObject {
	
	/* member vars.
	 */
	private int state = 0;
	private MetricsService metricsService = null;
	private Vector pendingEvents = null;
	private Hashtable<Long,Boolean> activeHandles = new Hashtable<Long,Boolean>(2);
	
/* METHOD: configureBatch
 * DESCRIPTION: configure batch for events.
 */
	public void configureBatch(Object[] args) {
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
				Object object = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(args[1], 1);
				
				/* Check if null.  */
				if(object != null) {
					this.metricsService.setBatchSize(((Double)object).intValue());
					return;
				}
				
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
 * DESCRIPTION: register this object's pending events and enabled flag.
 */
	public void registerObject(Object[] args) {
		
		/* args[1] holds the pending events.  */
		if(args[1] == LuaNil.nil || args[1] == null) {
			this.pendingEvents = null;
		}
		else if(args[1] instanceof LuaTable) {
			this.pendingEvents = ((LuaTable)args[1]).list;
		}
		
		/* Check if config set to true or false.  */
		if(this.isEnabled(StringDecoder.decodeWithTwoKeys("",
				(char) (PrimaryKeySource.key() ^ 0x3d043a1f),
				(char) (SecondaryKeySource.key() ^ 0x15966c62)))) {
			this.activeHandles.put(this.getJSObject(), true);
		}
		else {
			this.activeHandles.put(this.getJSObject(), false);
		}
		
		/* True if any registered object is enabled.  */
		boolean globalGovernance = false;
		
		for(Long handle: this.activeHandles.keySet()) {
			globalGovernance |= this.activeHandles.get(handle);
		}
		
		/* If enabled, *install* crash reporter.  */
		if(globalGovernance == true) {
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
				(char) (TertiaryKeySource.key() ^ 0xcfc29deb)) + this.pendingEvents +
				StringDecoder.decodeWithThreeKeys("",
						(char) (PrimaryKeySource.key() ^ 0x3d043a69),
						(char) (QuaternaryKeySource.key() ^ 0xed8cee01),
						(char) (SecondaryKeySource.key() ^ 0x15966c60)));
		buffer.append(StringDecoder.decodeWithThreeKeys("",
				(char) (SecondaryKeySource.key() ^ 0x15966c6a),
				(char) (TertiaryKeySource.key() ^ 0xcfc29d3e),
				(char) (PrimaryKeySource.key() ^ 0x3d043add)));
		KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decodeWithTwoKeys("",
				(char) (TertiaryKeySource.key() ^ 0xcfc29dd8),
				(char) (SecondaryKeySource.key() ^ 0x15966c63)),
				buffer.toString());
	}
	
/* METHOD: getPendingEvents
 * DESCRIPTION: get metrics pending events list.
 */
	public Vector getPendingEvents() {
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
		
		/* Returns pending events.  */
		return this.pendingEvents;
	}
	
/* METHOD: applySessionId
 * DESCRIPTION: pass the session id to the metrics service and crash reporter.
 */
	public void applySessionId(Object[] args) {
		/* Apply only while state is 1.  */
		if(this.state != 1) {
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
			
			sessionObj = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(args[1], 2);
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
		
		this.metricsService.setSessionId(sessionId);
		CrashReporter.setAppState(sessionObj);
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
