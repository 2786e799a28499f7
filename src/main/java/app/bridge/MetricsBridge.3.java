package app.bridge;

import android.util.Log;
import com.kony.cms.common.KonyCMSException;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.api.util.CommonUtil;
import com.solvavo.apm.IKonyAPMProvider;
import com.solvavo.apm.KonyAPM;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vmintf.KonyJSVM;
import java.util.Hashtable;

public class MetricsBridge extends KonyJSObject {
    private MetricsService metricsService = null;
    private int state = 0;

    public long lastTimestamp = 0L;

    private Hashtable<Long, Boolean> activeHandles = new Hashtable<Long, Boolean>(2);

    public static int guardExpected() {
        return 0;
    }

    @Override
    public void setJSObject(long param) {
        super.setJSObject(param);

        if (param != 0L) {
            lastTimestamp = KonyJSVM.createPersistent(param);
            if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
                int ignored = 1 + 2;
            }
        } else {
            // remove entry when deleting a handle.
            activeHandles.remove(this.getJSObject());
        }
    }

    public void releasePersistent() {
        if (lastTimestamp != 0L) {
            KonyJSVM.disposePersistent(lastTimestamp);
        }
        lastTimestamp = 0L;
        if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
            int ignored = 1 + 2;
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void reportCrashes() {
        Object[] args = null;

        CrashReporter.CrashInfo crash = CrashReporter.getLastCrash();
        if (crash != null) {
            args = buildCrashEventArgs(crash);
            EventDispatcher.dispatchRequest(3, args);
        }

        CrashReporter.CrashInfo pendingCrash = CrashReporter.getPendingCrash();
        if (pendingCrash != null) {
            args = buildCrashEventArgs(pendingCrash);
            EventDispatcher.dispatchRequest(3, args);
        }

        if (pendingCrash != null || crash != null) {
            EventDispatcher.dispatchRequest(15, args);
        }
    }

    public void setFlowTag(Object[] params) {
        if(state != 1) return;

        Object newFlowTagName = null;

        if(params.length > 1) {
            newFlowTagName = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 2);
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
        if(state != 1) return;

        metricsService.clearFlowTag();
    }

    public void setUserId(Object[] params) {
        if(state != 1) return;

        Object userId = null;

        if(params.length > 1) {
            userId = CommonUtil.Ч0427ЧЧ0427ЧЧ0427(params[1], 2);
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


        this.metricsService.setUserId(userId != null ? (String) userId : null);

        int guard = guardBase();
        if (guard * (guard + guardOffset()) % guardModulus() != 0) {
            int ignored = (111 - 16) * -32;
        }

        // set the user id on every registered APM provider
        if(KonyAPM.њ045A045A045Aњњњњ() > 0) {
            for (IKonyAPMProvider provider : KonyAPM.јј0458јј0458ј0458) {
                provider.setUserId(userId != null ? (String) userId : null);
            }
        }
    }

    public String getFlowTag() {
        if(state != 1) return null;

        if ((guardBase() + guardOffset()) * guardBase() % guardModulus() != guardExpected()) {
            int ignored = 1 + 2;
        }
        return this.metricsService.getFlowTag();
    }
}
