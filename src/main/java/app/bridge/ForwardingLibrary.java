/*
 * Forwards two script-visible function names to a delegate from LibraryFactory.createDelegate,
 * each under a different decoded name, and returns null for any other name. The delegate is static
 * and is built only by the first constructor call.
 */
package app.bridge;

import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;

public class ForwardingLibrary extends JSLibrary {
	
    /**
     * Decoded once, when the class is initialized, and kept as a public constant.
     */
    public static final String DECODED_VALUE = StringDecoder.decodePair("",
    		(char) (CharKeyProviderOne.key() ^ 0x3D043AC0), (char) (CharKeyProviderFour.nextKey() ^ 0x15966C69));
    
    private static Library delegate;
    
    public ForwardingLibrary()
    {
    	// Later instances reuse the delegate made by the first one instead of building another.
    	if (delegate != null) {
    		return;    		
    	}
    	delegate = LibraryFactory.createDelegate();
    }
    
	@Override
	public String getNameSpace()
	{
		return StringDecoder.decodeTriple("", (char) (CharKeyProviderOne.key() ^ 0x3D043A59),
				(char) (CharKeyProviderFour.nextKey() ^ 0x15966CAE), (char) (CharKeyProviderThree.key() ^ 0xCFC29DE3));
	}

	@Override
	public final Object[] execute(String name, Object[] params)
	{
		// Null is returned when neither name matches.
		Object[] returnVal = null;
		// Function names are compared by reference after interning
		String internedName = name.intern();
		if (internedName == StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xED8CEED6),
				(char) (CharKeyProviderOne.key() ^ 0x3D043ADC))) {
			returnVal = delegate.execute(StringDecoder.decodePair("", (char) (CharKeyProviderTwo.key() ^ 0xED8CEE66),
					(char) (CharKeyProviderThree.key() ^ 0xCFC29DE6)), params);
		} else if (internedName == StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3D043AB5),
				(char) (CharKeyProviderOne.key() ^ 0x3D043ADC))) {
			returnVal = delegate.execute(StringDecoder.decodePair("", (char) (CharKeyProviderOne.key() ^ 0x3D043A23),
					(char) (CharKeyProviderOne.key() ^ 0x3D043AD8)), params);
		}
		return returnVal;
	}
}
