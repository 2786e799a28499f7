package app.bridge;

import android.util.Log;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.apm.KonyAPMEvent;
import com.solvavo.js.api.KonyJSObject;
import java.util.Hashtable;
import java.util.Iterator;

public class MetricsBridge extends KonyJSObject {

    private int initState = 0;
    private MetricsService metricsService = null;
    private static Hashtable<String, MetricsService.EventType> eventTypes;

    public void sendMetricsEvent(Object[] params) {
        // Not ready yet: log a notice and skip the event.
        if (initState != 1) {
            AppLogger logger = KonyApplication.getKonyLoggerInstance();
            char c = (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceef8);
            char c1 = (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de3);
            int i = KeySeedGamma.gammaSeed() ^ 0x15966c60;
            String tag = StringDecoder.decodeWithThreeKeys("", c, c1, (char) i);
            logger.log(0, tag, StringDecoder.decodeWithTwoKeys("",
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8ceea6),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0b)));
            return;
        }

        String eventType = null, eventSubType = null, formId = null, widgetId = null, flowTag = null, metaData = null;
        if (params.length > 1)
            eventType = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 2);
        if (params.length > 2)
            eventSubType = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[2], 2);
        if (params.length > 3)
            formId = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[3], 2);
        if (params.length > 4)
            widgetId = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[4], 2);
        if (params.length > 5)
            flowTag = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[5], 2);
        if (params.length > 6)
            metaData = (String) CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[6], 2);

        MetricsService.EventType eventTypeword = eventTypes.get(eventType);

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

        AppLogger logger = KonyApplication.getKonyLoggerInstance();
        char tagFirst = (char) (KeySeedBeta.betaSeed() ^ 0xcfc29d94);
        char tagSecond = (char) (KeySeedDelta.deltaSeed() ^ 0x3d043a56);
        if ((opaqueBase() + opaqueStep()) * opaqueBase() % opaqueModulus() != opaqueRemainder()) {
            int unused = 1 + 2;
        }
        logger.log(0, StringDecoder.decodeWithThreeKeys("", tagFirst, tagSecond,
                (char) (KeySeedBeta.betaSeed() ^ 0xcfc29de5)), sb.toString());
        MetricsService service = this.metricsService;
        int base = opaqueBase();
        if (base * (base + opaqueStep()) % opaqueModulus() != 0) {
            int unused = (11 - 103) * -127;
        }
        try {
            service.sendEvent(eventTypeword, eventSubType, formId, widgetId, flowTag, metaData);
        } catch (Exception e1) {
            KonyApplication.getKonyLoggerInstance().log(2, StringDecoder.decodeWithThreeKeys("",
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee47),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee81),
                    (char) (KeySeedAlpha.alphaSeed() ^ 0xed8cee0a)), Log.getStackTraceString(e1));
        }

        // Forward the event to every registered APM provider.
        if (KonyAPM.њ045A045A045Aњњњњ() > 0) {
            KonyAPMEvent event = KonyAPMEvent.obtain(widgetId, eventType, eventSubType);
            event.formId = formId;
            event.flowTag = flowTag;
            event.metaData = metaData;
            Iterator iterator = KonyAPM.јј0458јј0458ј0458.iterator();
            while (iterator.hasNext()) {
                IKonyAPMProvider provider = (IKonyAPMProvider) iterator.next();
                provider.sendEvent(event);
            }
            event.recycle();
        }
    }
}
