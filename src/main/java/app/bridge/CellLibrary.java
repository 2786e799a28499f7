/*
 * Exposes one script-callable method that passes XML text and a file URI to an XmlParser instance.
 * The runtime reads the method name from getMethods and calls createInstance to bind an XmlParser
 * to a native handle. It then calls execute with that parser as the first argument. execute
 * returns the parse result in a one-element array, or null when the name does not match or no
 * parser is given.
 */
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
    public Object[] execute(String name, Object[] args) {
        // Only the single listed method is handled; the interned name is compared by reference
        // with the string StringDecoder builds here.
        if (name.intern() == StringDecoder.decodeTwoChars("",
                (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de7),
                (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0d))) {
            // A null or script-nil parser yields null rather than an exception, but args must
            // still hold at least one element.
            if (args[0] == null || args[0] == LuaNil.nil) {
                return null;
            }

            // Missing or nil arguments are passed on as null
            String xmlText = (args.length < 2 || args[1] == null || args[1] == LuaNil.nil) ? null : (String) args[1];

            String fileUri = (args.length < 3 || args[2] == null || args[2] == LuaNil.nil) ? null : (String) args[2];

            // With args of length 1, both the text and the URI reach parse as null.
            return new Object[] {((XmlParser) args[0]).parse(xmlText, fileUri)};
        }
        return null;
    }

    @java.lang.Override
    public Object createInstance(Object[] args, long handle) {
        // Constructor arguments are ignored; the new parser keeps only the native handle.
        return new XmlParser(handle);
    }
}
