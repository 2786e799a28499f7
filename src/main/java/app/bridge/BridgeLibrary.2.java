package app.bridge;
import com.solvavo.libintf.JSLibrary;

// Declares the decoded string constants, built from key values read from the key provider classes.
public class BridgeLibrary extends JSLibrary {
    private static final String decodedText01 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a81),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a16),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8));
    private static final String decodedText02 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceec9),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
    private static final String decodedText03 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a34),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a31),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
    private static final String decodedText04 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a81),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad8));
    private static final String decodedText05 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966cf5),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d16),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0c));
    private static final String decodedText06 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043acd),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043a12),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
    private static final String decodedText07 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee57),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c69));
    private static final String decodedText08 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee4a),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ada));
    private static final String decodedText09 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c39),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));
    private static final String decodedText10 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29dc3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de0));
    private static final String decodedText11 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de6),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
    private static final String decodedText12 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c0a),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de2));
    private static final String decodedText13 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d38),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee09));
    private static final String decodedText14 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de4));
    private static final String decodedText15 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee77),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee0b));
    private static final String decodedText16 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ce3),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de5));
    private static final String decodedText17 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043aaa),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c65));
    private static final String decodedText18 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c6c),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043ad9));
    private static final String decodedText19 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966ca1),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07));
    private static final String decodedText20 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee14),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee06));
    private static final String decodedText21 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8ceedd),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29d3a),
            (char) (CharKeyProviderThree.nextInt() ^ 0xcfc29de1));
    public static final String decodedText22 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043af1),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c64));
    private static final String decodedText23 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c2e),
            (char) (CharKeyProviderOne.nextInt() ^ 0x3d043adc));
    private static final String decodedText24 = StringDecoder.decodeKeyed("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee83),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c89),
            (char) (CharKeyProviderFour.nextInt() ^ 0x15966c62));
    private static final String decodedText25 = StringDecoder.decodeSeeded("",
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee42),
            (char) (CharKeyProviderTwo.nextInt() ^ 0xed8cee07));
}
