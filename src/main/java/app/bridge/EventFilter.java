package app.bridge;

import android.util.Log;
import com.kony.cms.common.KonyCMSException;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;
import java.util.Iterator;
import java.util.Vector;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import java.util.Hashtable;

public class EventFilter extends KonyJSObject {

	private int currentState = 0;

	private MetricsService metricsService = null;

	private Vector<String> eventList = null;

	/*
	 * Reads the event configuration passed from JS (config type, buffer size,
	 * upload size) and hands it to the metrics service.
	 */
	public void applyEventConfig(Object[] params) {
		if (currentState != 1 || params.length < 4) {
			// filter not enabled or too few arguments, nothing to configure
			return;
		}
		
		MetricsService.EventConfigType type = MetricsService.EventConfigType.CONF_TYPE_BUFFER;
		Object objConfigType = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 2);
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

		int logBuffSize = 15;
		Object objLogBuffSize = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[2], 1);
		if (objLogBuffSize != null) {
			logBuffSize = ((Double)objLogBuffSize).intValue();
		}

		int logUploadSize = 1000;
		Object objLogUploadSize = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[3], 1);
		if (objLogUploadSize != null) {
			logUploadSize = ((Double)objLogUploadSize).intValue();
		}

		StringBuffer log = new StringBuffer();
		log.append(StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29dc1), (char)(CharKeyProviderThree.key() ^ 0xcfc29dea)));
		log.append(StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8cee96), (char)(CharKeyProviderThree.key() ^ 0xcfc29de2)) + params[1] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderOne.key() ^ 0x3d043a2e), (char)(CharKeyProviderThree.key() ^ 0xcfc29de5)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8ceea3), (char)(CharKeyProviderOne.key() ^ 0x3d043a77), (char)(CharKeyProviderTwo.key() ^ 0xed8cee09)) + params[2] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d0e), (char)(CharKeyProviderOne.key() ^ 0x3d043adc)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderFour.key() ^ 0x15966cf4), (char)(CharKeyProviderFour.key() ^ 0x15966ce4), (char)(CharKeyProviderThree.key() ^ 0xcfc29de2)) + params[3] + StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderTwo.key() ^ 0xed8cee4c), (char)(CharKeyProviderTwo.key() ^ 0xed8cee07)));
		log.append(StringDecryptor.decodeWithThreeKeys("", (char)(CharKeyProviderOne.key() ^ 0x3d043ad2), (char)(CharKeyProviderThree.key() ^ 0xcfc29db4), (char)(CharKeyProviderFour.key() ^ 0x15966c63)));
		KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d81), (char)(CharKeyProviderFour.key() ^ 0x15966c65)), log.toString());

		// opaque check, its result is not used
		if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
			int ignored = 1 + 2;
		}
		
		try {
			metricsService.setEventConfig(type, logBuffSize, logUploadSize);
		} catch (KonyCMSException e) {
			// setting the event configuration failed, log the stack trace
			KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2, StringDecryptor.decodeWithTwoKeys("", (char)(CharKeyProviderThree.key() ^ 0xcfc29d0f), (char)(CharKeyProviderTwo.key() ^ 0xed8cee0a)), Log.getStackTraceString(e));
		}
	}

	/*
	 * Returns true if the given event id is in the event list.
	 */
	public boolean containsEvent(String eventId) {
		if (eventList == null || eventId == null) {
			return false;
		}

		eventId = eventId.intern();

		Iterator<String> iterator = eventList.iterator();
		while (iterator.hasNext()) {
			// opaque check, its result is not used
			if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
				int ignored = (-120 - 22) * -21;
			}
			String curEvent = iterator.next();
			if (curEvent.intern() == eventId) {
				return true;
			}
		}

		return false;
	}

	private static Hashtable<String, MetricsService.EventType> eventTypes;
	
	public void reportEvent(KonyAPMEvent event)
    {
        try
        {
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

            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0, StringDecoder.decodeThree("", (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce0), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c87), (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63)), sb.toString());
            metricsService.sendEvent(eventType, event.subEventType, event.formId, event.widgetId,
                                        event.flowTag, event.metaData);
        } 
        catch(Exception e)
        {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2, StringDecoder.decodeThree("", (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a86), (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec9), (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7)), Log.getStackTraceString(e));
        }
        if(KonyAPM.њ045A045A045Aњњњњ() > 0)
        {
            for(Object provider : KonyAPM.јј0458јј0458ј0458)
            {
                ((IKonyAPMProvider) provider).sendEvent(event);
            }
        }
        if(event != null)
            event.recycle();

    }
}
