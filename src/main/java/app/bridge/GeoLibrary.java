/*
 * Exposes one script-callable method that looks up elements by tag name on a wrapped XML node.
 * createInstance wraps the runtime's first constructor argument and native handle in an
 * XmlNodeWrapper. execute later receives that wrapper as args[0] and the tag name as args[1]. The
 * result is a one-element array holding the lookup result, or null for an unknown method name or
 * an empty tag.
 */
package app.bridge;

import android.text.TextUtils;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

public class GeoLibrary extends JSLibrary {
    private static final String nameSpace = StringDecoder.decodeThreeChars("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceed8),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cb4),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
    private static final String prefix = StringDecoder.decodeTwoChars("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d9a),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c61));
    private static final String[] methodNames = {StringDecoder.decodeThreeChars("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d0d),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedb),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09))};

    public static int getFiftyTwo(){
        return 52;
    }

    public static int getZero(){
        return 0;
    }

    public static int getOne(){
        return 1;
    }

    public static int getTwo(){
        return 2;
    }
    @Override
    public String[] getMethods() {
        return methodNames;
    }

    @Override
    public String getNameSpace() {
        // The namespace is built anew from StringDecoder on each call rather than read from the
        // nameSpace field.
        return StringDecoder.decodeThreeChars("",
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec9),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee39),
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6));
    }

    @Override
    public Object[] execute(String methodName, Object[] args) {
        // The cast happens before the name check, so args[0] must be an XmlNodeWrapper even when
        // the method name is not handled.
        XmlNodeWrapper xmlNode = (XmlNodeWrapper) args[0];
        if (methodName.intern() != StringDecoder.decodeThreeChars("",
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceece),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee86),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09))) {
            return null;
        }
        String nodeName = (String) args[1];
        // TextUtils.isEmpty treats both null and "" as missing; such a call is logged at level 0
        // and returns null instead of searching.
        if (TextUtils.isEmpty(nodeName)) {
            KonyApplication.getKonyLoggerInstance().log(0,
                    StringDecoder.decodeThreeChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc7),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee84),
                            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adb)),
                    StringDecoder.decodeThreeChars("",
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c4b),
                            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cc3),
                            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0a)));
            return null;
        }
        return new Object[]{xmlNode.getElementsByTagName(nodeName)};
    }

    @Override
    public Object createInstance(Object[] args, long nativeHandle) {
        // The wrapper keeps args[0] as well as the handle, so args must not be empty here.
        return new XmlNodeWrapper(args[0], nativeHandle);
    }
}
