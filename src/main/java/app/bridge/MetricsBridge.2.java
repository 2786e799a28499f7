package app.bridge;

import android.util.Log;
import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.js.api.KonyJSObject;
import com.solvavo.vm.LuaNil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

// Builds a JSON report from crash data and the app's property file.
public class MetricsBridge extends KonyJSObject {

    public Object[] getCrashInfo(CrashReporter.ReportBuilder crashData) {
        final Object[] returnArray = new Object[7];
        returnArray[0] = this;
        returnArray[1] = StringCodec.decodePair("",
                (char) (AlphaKey.value() ^ 0xcfc29dcf),
                (char) (BetaKey.value() ^ 0x15966c67));
        returnArray[2] = crashData.reportTitle;
        returnArray[3] = crashData.reportMessage;
        returnArray[4] = LuaNil.nil;
        returnArray[5] = LuaNil.nil;
        try {
            JSONObject jObj = new JSONObject();
            if (crashData.errorCode != -1) {
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966c1a),
                        (char) (GammaKey.value() ^ 0xed8cee2c),
                        (char) (GammaKey.value() ^ 0xed8cee0b)), crashData.errorCode);
            }
            if (crashData.appName != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (AlphaKey.value() ^ 0xcfc29dd0),
                        (char) (BetaKey.value() ^ 0x15966c60)), crashData.appName);
            }
            if (crashData.verName != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee5d),
                        (char) (BetaKey.value() ^ 0x15966c62)), crashData.verName);
            }
            if (crashData.deviceModel != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c09),
                        (char) (AlphaKey.value() ^ 0xcfc29de1)), crashData.deviceModel);
            }
            if (crashData.buildNumber != -1) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c2c),
                        (char) (AlphaKey.value() ^ 0xcfc29de4)), crashData.buildNumber);
            }
            if (crashData.osName != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee60),
                        (char) (GammaKey.value() ^ 0xed8cee0b)), crashData.osName);
            }
            if (crashData.osVersion != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966cac),
                        (char) (GammaKey.value() ^ 0xed8cee0e)), crashData.osVersion);
            }
            if (crashData.extraInfo != null) {
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8cee3a),
                        (char) (DeltaKey.value() ^ 0x3d043adb)), crashData.extraInfo);
            }
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringCodec.decodePair("",
                            (char) (GammaKey.value() ^ 0xed8cee26),
                            (char) (GammaKey.value() ^ 0xed8cee0d)),
                    StringCodec.decodeTriple("",
                            (char) (GammaKey.value() ^ 0xed8cee27),
                            (char) (BetaKey.value() ^ 0x15966cab),
                            (char) (GammaKey.value() ^ 0xed8cee0c)));
            if (crashData.durationSec != -1) {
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
                                (char) (BetaKey.value() ^ 0x15966c64)) + crashData.durationSec);
                // Opaque predicate; has no effect on the result.
                if ((getXorKeyBase() + getStepOne()) * getXorKeyBase() % getStepTwo() != getZero()) {
                    int filler = (65 + 75) * -9;
                }
                jObj.put(StringCodec.decodeTriple("",
                        (char) (AlphaKey.value() ^ 0xcfc29d87),
                        (char) (DeltaKey.value() ^ 0x3d043a56),
                        (char) (AlphaKey.value() ^ 0xcfc29de7)), crashData.durationSec);
            }
            if (crashData.startTime != -1) {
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
                                (char) (BetaKey.value() ^ 0x15966c65)) + crashData.startTime);
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966c2d),
                        (char) (AlphaKey.value() ^ 0xcfc29de1)), crashData.startTime);
            }
            if (crashData.totalBytes != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a74),
                                (char) (BetaKey.value() ^ 0x15966c63)),
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29d51),
                                (char) (GammaKey.value() ^ 0xed8cee4b),
                                (char) (DeltaKey.value() ^ 0x3d043adc)) + crashData.totalBytes);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966c16),
                        (char) (DeltaKey.value() ^ 0x3d043a1a),
                        (char) (GammaKey.value() ^ 0xed8cee0c)), crashData.totalBytes);
            }
            if (crashData.endTime != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29d9b),
                                (char) (BetaKey.value() ^ 0x15966ca0),
                                (char) (GammaKey.value() ^ 0xed8cee09)),
                        StringCodec.decodePair("",
                                (char) (DeltaKey.value() ^ 0x3d043a6e),
                                (char) (DeltaKey.value() ^ 0x3d043adb)) + crashData.endTime);
                jObj.put(StringCodec.decodePair("",
                        (char) (GammaKey.value() ^ 0xed8ceeb1),
                        (char) (AlphaKey.value() ^ 0xcfc29de6)), crashData.endTime);
            }
            if (crashData.freeBytes != -1) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (AlphaKey.value() ^ 0xcfc29dd5),
                                (char) (AlphaKey.value() ^ 0xcfc29db0),
                                (char) (BetaKey.value() ^ 0x15966c65)),
                        StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043aa6),
                                (char) (DeltaKey.value() ^ 0x3d043acb),
                                (char) (BetaKey.value() ^ 0x15966c64)) + crashData.freeBytes);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (BetaKey.value() ^ 0x15966cfe),
                        (char) (BetaKey.value() ^ 0x15966cde),
                        (char) (BetaKey.value() ^ 0x15966c67)), crashData.freeBytes);
            }
            /* Add stack trace */
            if (crashData.stackTrace != null) {
                KonyApplication.getKonyLoggerInstance().log(0,
                        StringCodec.decodeTriple("",
                                (char) (DeltaKey.value() ^ 0x3d043a04),
                                (char) (DeltaKey.value() ^ 0x3d043a95),
                                (char) (DeltaKey.value() ^ 0x3d043adb)),
                        StringCodec.decodePair("",
                                (char) (GammaKey.value() ^ 0xed8cee40),
                                (char) (AlphaKey.value() ^ 0xcfc29de2)) + crashData.stackTrace);
                jObj.put(StringCodec.decodeTriple("",
                        (char) (DeltaKey.value() ^ 0x3d043acf),
                        (char) (AlphaKey.value() ^ 0xcfc29d23),
                        (char) (DeltaKey.value() ^ 0x3d043adf)), crashData.stackTrace);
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
            try {
                String filePrefix = "";
                if (KonyApplication.isUniversalApp && KonyApplication.isTabletDevice) {
                    filePrefix = StringCodec.decodePair("",
                            (char) (DeltaKey.value() ^ 0x3d043a63),
                            (char) (DeltaKey.value() ^ 0x3d043ad4));
                }
                String propFileName = filePrefix + StringCodec.decodePair("",
                        (char) (AlphaKey.value() ^ 0xcfc29d73),
                        (char) (DeltaKey.value() ^ 0x3d043adc));
                InputStream is = KonyMain.getAppContext().getAssets().open(propFileName);
                Properties prop = new Properties();
                prop.load(is);
                String name = null;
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
                jObj.put(StringCodec.decodePair("",
                        (char) (DeltaKey.value() ^ 0x3d043abd),
                        (char) (AlphaKey.value() ^ 0xcfc29de4)), name);

                JSONObject custom = new JSONObject();
                /*  Copy the remaining property keys, skipping three excluded ones */
                Iterator propItrtr = prop.keySet().iterator();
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
                is.close();
                jObj.put(StringCodec.decodePair("",
                        (char) (BetaKey.value() ^ 0x15966cc6),
                        (char) (AlphaKey.value() ^ 0xcfc29de6)), custom.toString());
            } catch (IOException ioe) {
                KonyApplication.getKonyLoggerInstance().log(2,
                        StringCodec.decodePair("",
                                (char) (BetaKey.value() ^ 0x15966c53),
                                (char) (BetaKey.value() ^ 0x15966c60)),
                        Log.getStackTraceString(ioe));
            }
            returnArray[6] = jObj.toString();
            return returnArray;
        } catch (Exception e) {
            returnArray[6] = LuaNil.nil;
            return returnArray;
        }
    }
}
