package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.vm.LuaNil;

public class CellLibrary extends JSLibrary {

    private static final String sessionKey = StringDecoder.decodeTwoChars("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a1c),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee08));
    private static final String sessionValue = StringDecoder.decodeTwoChars("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d5a),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c63));

    public static final String[] methodNames = {
            StringDecoder.decodeThreeChars("",
                    (char) (CharKeyProviderFour.nextInt() ^ 0x15966c0c),
                    (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a14),
                    (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62))
    };

    public static int getSix(){
        return 6;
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
    @java.lang.Override
    public String[] getMethods() {
        return methodNames;
    }

    @java.lang.Override
    public String getNameSpace() {
        return null;
    }

    @java.lang.Override
    public Object[] execute(String s, Object[] objects) {
        if (s.intern() == StringDecoder.decodeTwoChars("",
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d))) {
            if (objects[0] == null || objects[0] == LuaNil.nil) {
                return null;
            }

            // Missing or nil arguments are passed on as null
            String serviceName = null;
            serviceName = (objects.length < 2 || objects[1] == null || objects[1] == LuaNil.nil) ? null : (String) objects[1];

            String operationName = null;
            operationName = (objects.length < 3 || objects[2] == null || objects[2] == LuaNil.nil) ? null : (String) objects[2];

            XmlNodeWrapper parsedRootNode = ((XmlParser) objects[0]).parse2(serviceName, operationName);
            return new Object[] {parsedRootNode};
        }
        return null;
    }

    @java.lang.Override
    public Object createInstance(Object[] objects, long l) {
        XmlParser copy = new XmlParser(l);
        return copy;
    }
}
