package app.bridge;

import com.solvavo.libintf.JSLibrary;

public class BridgeLibrary extends JSLibrary {

  //Strings decoded
  public final static String decodedString01 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d16), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0f));
  public final static String decodedString02 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d54), (char)(CharKeyProviderThree.nextInt()^0xcfc29dda), (char)(CharKeyProviderThree.nextInt()^0xcfc29de6));
  public final static String decodedString03 = StringDecoder.decodeStringB("", (char)(CharKeyProviderFour.nextInt()^0x15966c42), (char)(CharKeyProviderFour.nextInt()^0x15966c3f), (char)(CharKeyProviderFour.nextInt()^0x15966c67));
  public final static String decodedString04 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee35), (char)(CharKeyProviderOne.nextInt()^0x3d043a24), (char)(CharKeyProviderTwo.nextInt()^0xed8cee09));
  public final static String decodedString052 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d31), (char)(CharKeyProviderThree.nextInt()^0xcfc29d3e), (char)(CharKeyProviderFour.nextInt()^0x15966c65));
  public final static String decodedString06 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966c29), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0c));
  public final static String decodedString07 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee0b), (char)(CharKeyProviderFour.nextInt()^0x15966caa), (char)(CharKeyProviderThree.nextInt()^0xcfc29de1));
  public final static String decodedString08 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966c21), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0b));

  private final static String privateString09 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee6b), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString10 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee61), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString11 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966cc1), (char)(CharKeyProviderOne.nextInt()^0x3d043adb));
  private final static String privateString12 = StringDecoder.decodeStringA("", (char)(CharKeyProviderOne.nextInt()^0x3d043a87), (char)(CharKeyProviderTwo.nextInt()^0xed8cee08));
  private final static String privateString13 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8ceeb4), (char)(CharKeyProviderOne.nextInt()^0x3d043add));
  private final static String privateString14 = StringDecoder.decodeStringB("", (char)(CharKeyProviderOne.nextInt()^0x3d043a2a), (char)(CharKeyProviderFour.nextInt()^0x15966c08), (char)(CharKeyProviderOne.nextInt()^0x3d043ad9));
  private final static String privateString15 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8ceef2), (char)(CharKeyProviderOne.nextInt()^0x3d043aae), (char)(CharKeyProviderOne.nextInt()^0x3d043ad9));
  private final static String privateString16 = StringDecoder.decodeStringB("", (char)(CharKeyProviderFour.nextInt()^0x15966c29), (char)(CharKeyProviderFour.nextInt()^0x15966c47), (char)(CharKeyProviderThree.nextInt()^0xcfc29de0));
  private final static String privateString17 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d71), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0d));
  private final static String privateString18 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29da0), (char)(CharKeyProviderTwo.nextInt()^0xed8cee07));
  private final static String privateString19 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee7a), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0e));
  private final static String privateString20 = StringDecoder.decodeStringB("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d02), (char)(CharKeyProviderOne.nextInt()^0x3d043a15), (char)(CharKeyProviderThree.nextInt()^0xcfc29de7));
  private final static String privateString21 = StringDecoder.decodeStringB("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee93), (char)(CharKeyProviderThree.nextInt()^0xcfc29d62), (char)(CharKeyProviderTwo.nextInt()^0xed8cee08));
  private final static String privateString22 = StringDecoder.decodeStringA("", (char)(CharKeyProviderFour.nextInt()^0x15966cc9), (char)(CharKeyProviderOne.nextInt()^0x3d043ad5));
  private final static String privateString23 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee1b), (char)(CharKeyProviderFour.nextInt()^0x15966c65));
  private final static String privateString24 = StringDecoder.decodeStringA("", (char)(CharKeyProviderTwo.nextInt()^0xed8cee8b), (char)(CharKeyProviderOne.nextInt()^0x3d043ad4));
  private final static String privateString25 = StringDecoder.decodeStringA("", (char)(CharKeyProviderThree.nextInt()^0xcfc29d5a), (char)(CharKeyProviderTwo.nextInt()^0xed8cee0c));
}
