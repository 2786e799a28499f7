package app.bridge;
import android.util.Log;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.js.api.KonyJSObject;
import java.util.Hashtable;

public class EventFilter extends KonyJSObject
{
	private MetricsService metricsService = null;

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
