/*
 * Holds a global on/off flag for application performance monitoring and a list of provider
 * listeners, both kept as static state shared by all callers. isEnabled and setEnabled read and
 * write the flag, while registerListener, unregisterListener and getProviderCount manage the list,
 * which stays null until the first non-null provider is registered. A set of string constants is
 * built once at class load by passing characters from the CharKeyProvider classes to
 * StringDecoder. Several methods also run arithmetic checks on the public predicate fields; these
 * can reassign those fields but never touch the flag or the list.
 */
package com.solvavo.apm;

import java.util.ArrayList;

import app.bridge.CharKeyProviderTwo;
import app.bridge.CharKeyProviderFour;
import app.bridge.CharKeyProviderOne;
import app.bridge.CharKeyProviderThree;
import app.bridge.StringDecoder;

/**
 * KonyAPM class provides method to enable/disable Application Performance Switch
 */
public final class KonyAPM {
	/**
	 * Starts false, so monitoring is off until setEnabled(true) is called.
	 */
	private static boolean enabled=false;
	
	/**
	 * Stays null until the first non-null registration; add does not look for an existing entry,
	 * so the same provider can appear twice.
	 */
	public static ArrayList<IKonyAPMProvider> providers=null;
	
	/**
	 * Returns the enabled status of APM
	 * true -> APM is enabled
	 * false -> APM is disabled
	 * @return whether APM is enabled
	 */
	
	public static boolean isEnabled(){
		int base=getBaseValue();
		// With the initial values, 34*(34+1)=1190 is even, so the remainder is 0 and
		// predicateIncrement keeps its value.
		if(base*(base+predicateIncrement)%predicateModulus!=0){predicateIncrement=getBaseValue();}
		return enabled;
	}
	
	/**
	 * Set the value to enable APM service 
	 * true -> to enable the APM service
	 * false -> to disable the APM service
	 * @param isEnabled the new enabled status
	 */
	public static void setEnabled(boolean isEnabled){
		// Initially (9+1)*9=90 and 90%2=0 equals predicateResult, so no field is reassigned before
		// the flag is set.
		if((predicateBase+predicateIncrement)*predicateBase%predicateModulus!=predicateResult){predicateBase=getBaseValue();predicateResult=getBaseValue();}
		enabled=isEnabled;
	}
	
	
	
	/**
	 * Built during class initialization, before the static block runs, because static fields and
	 * blocks initialize in the order they appear in the class.
	 */
	public static final String encodedKeyA = StringDecoder.decryptChars("",(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c36),(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043a60),(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043ad9));
	
	public static final String encodedKeyB = StringDecoder.decryptPairs("", (char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8ceea3), (char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee0a));
	
	public static final String encodedKeyC = StringDecoder.decryptChars("",(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c00),(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966ce4),(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c66));
	
	public static final String encodedKeyD = StringDecoder.decryptPairs("",(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043a7c),(char) (CharKeyProviderThree.getDecodingChar() ^ 0xcfc29de0));
	
	/**
	 * This field and the ones below it have no initializer here and are assigned once in the
	 * static block.
	 */
	public static final String encodedKeyE;
	
	public static final String encodedKeyF;
	
	public static final String encodedKeyG;
	
	public static final String encodedKeyH;
	
	public static final String encodedKeyI;
	
	public static final String encodedKeyJ;
	
	public static final String encodedKeyK;
	
	public static final String encodedKeyL;
	
	public static final String encodedKeyM;
	
	

	/**
	 * These must stay declared above the static block: if they were below it, they would still be
	 * 0 when it runs, and the remainder by predicateModulus would throw ArithmeticException.
	 */
	public static int predicateIncrement=1,predicateModulus=2,predicateBase=9,predicateResult=0;
    public static int getBaseValue(){
    	return 34;
    }
    public static int getModulusValue(){
    	return 2;
    }
    
    

    static {
    	// c is used only as the first character passed when encodedKeyE is built.
    	char c = (char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043a7d); 
    	// With the initial values, (9+1)*9%2 is 0, which equals predicateResult, so
    	// predicateResult keeps 0 for the later checks.
    	if((predicateBase+predicateIncrement)*predicateBase%predicateModulus!=predicateResult){
		 predicateBase=getBaseValue();predicateResult=99;
    	} 
    	encodedKeyE = StringDecoder.decryptPairs("",c,(char) (CharKeyProviderThree.getDecodingChar() ^ 0xcfc29de1));
    	encodedKeyF = StringDecoder.decryptPairs("",(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee3d),(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee09));
    	encodedKeyG = StringDecoder.decryptPairs("",(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee27),(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c65));
    	encodedKeyH = StringDecoder.decryptChars("", (char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c66), (char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043a79), (char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c60));
    	encodedKeyI = StringDecoder.decryptChars("",(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043aae),(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee32),(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966c66));
    	encodedKeyJ = StringDecoder.decryptPairs("",(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043a65),(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee07));
    	encodedKeyK = StringDecoder.decryptPairs("",(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee84),(char) (CharKeyProviderOne.getDecodingChar() ^ 0x3d043adc));
    	encodedKeyL = StringDecoder.decryptChars("", (char) (CharKeyProviderThree.getDecodingChar() ^ 0xcfc29dc6), (char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966cd2), (char) (CharKeyProviderThree.getDecodingChar() ^ 0xcfc29de1));
    	encodedKeyM = StringDecoder.decryptPairs("",(char) (CharKeyProviderFour.getDecodingChar() ^ 0x15966ce7),(char) (CharKeyProviderTwo.getDecodingChar() ^ 0xed8cee08));
	}

	/**
	 * Register the Provider Listener 
	 * @param provider the provider to register
	 */

    public static void  registerListener(IKonyAPMProvider provider){
    	if((predicateBase+predicateIncrement)*predicateBase%predicateModulus!=predicateResult){predicateBase=23;predicateResult=26;}
		// A null provider is ignored, so it never causes the list to be created.
		if(provider == null){
			return ;
		}
		if(providers == null){
			providers = new ArrayList<IKonyAPMProvider>();
		}
		providers.add(provider);
    }
    
    public static void unregisterListener(IKonyAPMProvider provider){   
    	if(provider != null){
    		if(providers != null){
    			// ArrayList.remove drops only the first matching entry, so a provider registered
    			// twice needs two calls to be fully removed.
    			providers.remove(provider);
    			return;
	    	}
    		// Reached only when no list exists yet; (34+1)*34=1190 is even, so with
    		// predicateResult at 0 nothing is reassigned.
    		if((getBaseValue()+predicateIncrement)*getBaseValue()%predicateModulus!=predicateResult){predicateBase=71;predicateResult=20;}
    	}
    }
    /**
     * Returns the total number of listeners currently registered.
     * @return the number of listeners currently registered
     */
    public static int getProviderCount(){
    	int len = 0;
    	if(providers != null){
    		if((getBaseValue()+predicateIncrement)*getBaseValue()%getModulusValue()!=predicateResult){predicateBase=getBaseValue();predicateResult=getBaseValue();}
    		len = providers.size();
    	}
    	
    	// Gives 0 both when the list was never created and when every provider has been removed.
    	return len;
    

    }
}
