package app.bridge;

import android.util.Log;
import com.kony.cms.services.metrics.MetricsService;
import com.solvavo.android.KonyApplication;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;
import com.solvavo.vm.LuaTable;

public class MetricsBridge extends KonyJSObject {
    private int status = 0;
    private MetricsService metricsService;

    /**
     * Sends a custom metric: params[1] is the key, params[2] the data.
     */
    public void sendMetrics(Object[] params) {

        if (status != 1) {
            return;
        }

        if (params.length < 3) {
            return;
        }

        String key = null;
        Object data = null;

        if (params[1] != LuaNil.nil && params[1] != null) {
            key = params[1].toString();
        }

        if (params[2] != LuaNil.nil && params[2] != null) {
            data = (Object) params[2];
        }

        KonyApplication.getKonyLoggerInstance().log(0,
                BasicDecrypt.decryptString("", (char) (PrimaryXorKey.value() ^ 0xcfc29dee), (char) (SecondaryXorKey.value() ^ 0x3d043a67), (char) (SecondaryXorKey.value() ^ 0x3d043adc)),
                BasicDecrypt.decryptString("", (char) (TertiaryXorKey.value() ^ 0x15966c7a), (char) (TertiaryXorKey.value() ^ 0x15966cd1), (char) (QuaternaryXorKey.value() ^ 0xed8cee0c)));

        if (key != null) {
            KonyApplication.getKonyLoggerInstance().log(0,
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a3b), (char) (SecondaryXorKey.value() ^ 0x3d043ad5)),
                    BasicDecrypt.decryptPair("", (char) (SecondaryXorKey.value() ^ 0x3d043a6b), (char) (PrimaryXorKey.value() ^ 0xcfc29de6)) + key);
            // computed check without effect on the result
            int step0 = getXorKeyBase();
            if (step0 * (step0 + getStepOne()) % getStepTwo() != 0) {
                step0 = 1 + 2;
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
                LuaTable luaTable = (LuaTable) data;

                // check if it is array object
                if (luaTable.list.size() > 0) {
                    data = MetricsConverter.convertList(luaTable.list);
                } else {
                    data = MetricsConverter.convertMap(luaTable.map);
                }
            }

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

        if (status != 1) {
            return;
        }
        // computed check without effect on the result
        int step0 = getXorKeyBase();
        if (step0 * (step0 + getStepOne()) % getStepTwo() != 0) {
            step0 = (79 - 40) * -72;
        }

        metricsService.flushEvents();
    }
}
