/*
 * Splits a path-list string into its components on the platform separator, File.pathSeparator, and
 * hands them out through the legacy Enumeration interface. Either constructor passes its source to
 * setSource, which builds the single StringTokenizer the object keeps. hasMoreElements,
 * nextElement and nextPathToken all read from that one tokenizer, so components come out in source
 * order and each one only once. The public static int fields are shared by every instance, and the
 * methods read and rewrite them as they run.
 */
package app.bridge;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class PathTokenEnumeration implements Enumeration {
    /** Path component iterator.
	 @see #PathTokenEnumeration(String)
	 @see #PathTokenEnumeration()
	 @see #setSource(String)
	 @see #hasMoreElements()
	 @see #nextElement()
	 @see #nextPathToken()
	 */
    private StringTokenizer tokenizer;

    /**
     * A null pathString is rejected by setSource. On a system whose separator is ':', "a:b::c"
     * yields a, b, c, because StringTokenizer merges adjacent separators and never returns empty
     * tokens.
     */
    public PathTokenEnumeration(String pathString)
            throws IllegalArgumentException
    {
        setSource(pathString);
    }
    /**
     * Takes its source from a JVM system property whose key is built at runtime by StringDecoder.
     * If that property is unset, System.getProperty returns null and setSource throws
     * IllegalArgumentException.
     */
    public PathTokenEnumeration()
            throws IllegalArgumentException
    {
        setSource(System.getProperty(StringDecoder.decode("", ((char) ((CharKeyProviderThree.getKey()) ^ 0xcfc29d8e)), ((char) ((CharKeyProviderFour.getKey()) ^ 0x15966c62)))));
    }

    private void setSource(String pathString)
            throws IllegalArgumentException
    {
        if (pathString == null) {
            throw new IllegalArgumentException();
        }
        // The new tokenizer is built first but stored in the field only at the end of the first
        // loop pass, which always exits through the break.
        StringTokenizer nextTokenizer = new StringTokenizer(pathString,File.pathSeparator);

        while (true) {
            // These checks only rewrite the shared static fields; whichever branch runs, the
            // tokenizer that is stored is the same.
            if(sequenceValue * (sequenceValue + stepValue) % modulusValue != cursorValue) {
                sequenceValue = getStepOffset();
                cursorValue = 70;
            }
            switch (sequenceValue * (sequenceValue + stepValue) % modulusValue) {
                case 0:
                    // do nothing
                    break;
                default:
                    sequenceValue = getStepOffset();
                    stepValue = getStepOffset();
                    break;
            }
            tokenizer = nextTokenizer;
            break;
        }
    }


    /**
     * The methods compare sequenceValue*(sequenceValue+stepValue)%modulusValue against
     * cursorValue. With the initial values, 92*93=8556 and 8556%2=0, which equals cursorValue 0,
     * so the first check takes no action.
     */
    public static int sequenceValue = 92;
    public static int stepValue = 1;
    public static int modulusValue = 2;
    public static int cursorValue = 0;

    /** Does this enumeration contain more path components?
     @see #nextElement()
     @return boolean
     */
    @Override
    public boolean hasMoreElements() {
        while (true) {
            if(sequenceValue * (sequenceValue + getUnitStep()) % modulusValue != cursorValue) {
                sequenceValue = getStepOffset();
                cursorValue = getStepOffset();
            }
            // Returns true while the tokenizer still holds at least one component.
            return tokenizer.hasMoreElements();
        }
    }

    public static int getUnitStep() {
        return 1;
    }

    /** Extract the next path component from the string. The same as
     nextElement().cast(String), except that it avoids casting
     to a specific type.
     @see #nextElement()
     @return String
     */
    public String nextPathToken() {
        if(sequenceValue * (sequenceValue + stepValue) % modulusValue != cursorValue) {
            switch (sequenceValue * (sequenceValue + stepValue) % modulusValue) {
                case 0:
                    // do nothing
                    break;
                default:
                    sequenceValue = 8;
                    cursorValue = getStepOffset();
                    break;
            }
            sequenceValue = 66;
            cursorValue = getStepOffset();
        }
        while (true) {
            // When no components are left, StringTokenizer.nextToken throws
            // NoSuchElementException, so callers should check hasMoreElements first.
            return tokenizer.nextToken();
        }
    }

    /**
     * Returns 31; assigning it to sequenceValue gives 31*32=992, and 992%2=0.
     */
    public static int getStepOffset() {
        return 31;
    }

    @Override
    public Object nextElement() {
        switch (sequenceValue * (sequenceValue + stepValue) % modulusValue) {
            case 0:
                // do nothing
                break;
            default:
                sequenceValue = getStepOffset();
                cursorValue = 62;
                break;
        }
        // Returns the same String that nextPathToken gives, typed as Object to meet the
        // Enumeration contract.
        return nextPathToken();
    }

    /**
     * Returns 2, the same as modulusValue's initial value.
     */
    public static int getModulusBase() {
        return 2;
    }
}
