package bridge;

import android.util.Log;
import com.kony.cms.common.KonyCMSException;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.js.api.KonyJSObject;

// Reports errors and handled exceptions to the metrics service and logs what is sent.
public class EventFilter extends KonyJSObject {

    private int state = 0;
    private MetricsService metricsService = null;

    /**
     * Reads up to four string arguments from indices 1 to 4, logs them and reports them
     * as an error. Does nothing unless the state is 1.
     * @param eventParams
     */
    public void sendError(final Object[] eventParams) {
        if(state != 1) {
            return;
        }
        String eventCode, category, action, label;
        eventCode = category = action = label = null;
        Object param;
        if(eventParams.length > 1) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[1], 2);
            category = null != param ? (String) param : null;
        }
        if(eventParams.length > 2) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[2], 2);
            action = null != param ? (String) param : null;
        }
        if(eventParams.length > 3) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[3], 2);
            label = null != param ? (String) param : null;
        }
        if(eventParams.length > 4) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[4], 2);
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
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0,
                StringDecoder.decodeThreeKeys("",
                (char) (KeySeed1596.value() ^ 0x15966ce2),
                (char) (KeySeed1596.value() ^ 0x15966cc4),
                (char) (KeySeedCfc2.value() ^ 0xcfc29de3)), eventData.toString());
        try {
            metricsService.reportError(category, action, label, eventCode);
        } catch (KonyCMSException e) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2,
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
        if(state != 1) {
            return;
        }
        String eventCode, message, category, label;
        eventCode = message = category = label = null;
        Object param;
        if(eventParams.length > 1) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[1], 2);
            eventCode = null != param ? (String) param : null;
        }
        if(eventParams.length > 2) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[2], 2);
            message = null != param ? (String) param : null;
        }
        if(eventParams.length > 3) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[3], 2);
            category = null != param ? (String) param : null;
        }
        if(eventParams.length > 4) {
            param = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(eventParams[4], 2);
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
        KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(0,
                StringDecoder.decodeThreeKeys("",
                (char) (KeySeedEd8c.value() ^ 0xed8cee56),
                (char) (KeySeedCfc2.value() ^ 0xcfc29d92),
                (char) (KeySeed1596.value() ^ 0x15966c61)), eventData.toString());
        try {
            metricsService.reportHandledException(eventCode, message, category, label);
        } catch (KonyCMSException e) {
            KonyApplication.getKonyLoggerInstance().ѝ045D045D045D045Dѝ045D045D(2,
                    StringDecoder.decodeTwoKeys("",
                    (char) (KeySeed3d04.value() ^ 0x3d043a43),
                    (char) (KeySeed3d04.value() ^ 0x3d043adf)),
                    Log.getStackTraceString(e));
        }
    }
    
}
