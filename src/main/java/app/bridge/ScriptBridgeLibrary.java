/*
 * Exposes a page cache to script code as a library: the host asks getMethods for the callable
 * names, then calls execute with one of them and an argument array. Each execute call builds a
 * fresh PageCacheHandler, so any state kept between calls must live inside that handler and not
 * here. Names and log texts come from StringDecoder, fed characters that are XOR-combined with
 * values from four key providers, both at class load and on every call. execute routes a matched
 * name to one handler operation, wraps any returned data in a one-element array and logs the name
 * it handled.
 */
package app.bridge;

import com.solvavo.android.KonyApplication;
import com.solvavo.libintf.JSLibrary;

import java.util.ArrayList;

/**
 * Script-facing library whose dispatch table is the set of decoded names in methodNames, matched
 * inside execute.
 */
public class ScriptBridgeLibrary extends JSLibrary {
    /**
     * This initializer runs before the static block below, because Java runs static initializers
     * in source order, so its provider calls come before those at class setup.
     */
    private static final String labelEmpty = StringDecoder.decode("", (char)(0xed8cee39 ^ CharKeyProviderTwo.nextInt()), (char)(0xed8cee07 ^ CharKeyProviderTwo.nextInt()));
    private static final String labelFirst;
    private static final String labelSecond;
    private static final String labelThird;
    private static final String labelFourth;
    private static final String labelFifth;
    private static final String labelSixth;
    private static final String labelSeventh;
    private static final String labelEighth;
    public static final String[] methodNames;
    
    // Dispatches a script call by comparing the interned method name against the decoded names.
    @Override
    public Object[] execute(final String methodName, final Object[] args) {
        // Stays null for unmatched names, for the remove, save and update operations, for the
        // final branch, and for list queries that return null.
        Object[] result = null;
        // A new handler is made on every call, so nothing cached in one handler instance carries
        // over to the next call through this class.
        final PageCacheHandler pageCacheHandler = new PageCacheHandler();
        // Logged at level 1 before dispatch. A null methodName still concatenates here as the text
        // null, but the intern call on the next line then throws NullPointerException.
        KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0xcfc29d4d ^ CharKeyProviderThree.nextInt()), (char)(0xed8ceec4 ^ CharKeyProviderTwo.nextInt()), (char)(0xed8cee09 ^ CharKeyProviderTwo.nextInt())), StringDecoder.decode("", (char)(0x15966c9b ^ CharKeyProviderFour.nextInt()), (char)(0xed8cee0b ^ CharKeyProviderTwo.nextInt())) + methodName);
        // intern yields the pooled instance for this text, so each branch below compares by
        // reference against a decoded name instead of calling equals.
        final String name = methodName.intern();
        if (name == StringDecoder.decode("", (char)(0x15966c90 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d04 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt()))) {
            // The returned page data is wrapped even when it is null, giving a one-element array
            // holding null, unlike the list branches, which leave result null.
            result = new Object[] {
                pageCacheHandler.getPageData(args)
            };
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x15966c49 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29de3 ^ CharKeyProviderThree.nextInt())), StringDecoder.decode("", (char)(0x15966cd8 ^ CharKeyProviderFour.nextInt()), (char)(0x3d043adf ^ CharKeyProviderOne.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0xcfc29d86 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee07 ^ CharKeyProviderTwo.nextInt()))) {
            final ArrayList pageList = pageCacheHandler.getPageList();
            // A null list leaves result null, so the caller gets no array at all rather than an
            // array holding null.
            if (pageList != null) {
                result = new Object[] {
                    pageList
                };
            }
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0xcfc29d0a ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee9b ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de5 ^ CharKeyProviderThree.nextInt())), StringDecoder.decode("", (char)(0xed8cee6f ^ CharKeyProviderTwo.nextInt()), (char)(0x3d043a96 ^ CharKeyProviderOne.nextInt()), (char)(0x15966c66 ^ CharKeyProviderFour.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0x3d043aa6 ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ad9 ^ CharKeyProviderOne.nextInt()))) {
            // The argument array goes to the handler unchanged, and nothing is returned to the
            // script, so result stays null.
            pageCacheHandler.removePage(args);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0xed8cee7c ^ CharKeyProviderTwo.nextInt()), (char)(0x15966c69 ^ CharKeyProviderFour.nextInt())), StringDecoder.decode("", (char)(0x15966ce2 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d16 ^ CharKeyProviderThree.nextInt()), (char)(0xcfc29de3 ^ CharKeyProviderThree.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0x3d043a9b ^ CharKeyProviderOne.nextInt()), (char)(0x15966ca9 ^ CharKeyProviderFour.nextInt()), (char)(0x15966c64 ^ CharKeyProviderFour.nextInt()))) {
            final ArrayList pageNames = pageCacheHandler.getPageNames();
            // Same null rule as the page list branch: the array is built only when the names list
            // exists.
            if (pageNames != null) {
                result = new Object[] {
                    pageNames
                };
            }
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x15966c8d ^ CharKeyProviderFour.nextInt()), (char)(0x15966c64 ^ CharKeyProviderFour.nextInt())), StringDecoder.decode("", (char)(0xed8cee33 ^ CharKeyProviderTwo.nextInt()), (char)(0x15966c29 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29de6 ^ CharKeyProviderThree.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0x15966c97 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d23 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt()))) {
            final ArrayList pageTitles = pageCacheHandler.getPageTitles();
            // Same null rule again: the caller gets an array only when titles were returned.
            if (pageTitles != null) {
                result = new Object[] {
                    pageTitles
                };
            }
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x3d043aaa ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ad5 ^ CharKeyProviderOne.nextInt())), StringDecoder.decode("", (char)(0xed8cee1a ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de6 ^ CharKeyProviderThree.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0xcfc29d59 ^ CharKeyProviderThree.nextInt()), (char)(0xcfc29df6 ^ CharKeyProviderThree.nextInt()), (char)(0x15966c61 ^ CharKeyProviderFour.nextInt()))) {
            // Arguments go straight to the handler, and result stays null, so the script gets no
            // confirmation value back.
            pageCacheHandler.savePage(args);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0x3d043a3c ^ CharKeyProviderOne.nextInt()), (char)(0xed8cee8f ^ CharKeyProviderTwo.nextInt()), (char)(0x15966c63 ^ CharKeyProviderFour.nextInt())), StringDecoder.decode("", (char)(0x15966cb9 ^ CharKeyProviderFour.nextInt()), (char)(0x3d043ab9 ^ CharKeyProviderOne.nextInt()), (char)(0x3d043adf ^ CharKeyProviderOne.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0xcfc29d16 ^ CharKeyProviderThree.nextInt()), (char)(0xed8ceea8 ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de5 ^ CharKeyProviderThree.nextInt()))) {
            // Like save, the whole argument array is handed over as is, and no result is produced.
            pageCacheHandler.updatePage(args);
            KonyApplication.getKonyLoggerInstance().log(1, StringDecoder.decode("", (char)(0xcfc29dcb ^ CharKeyProviderThree.nextInt()), (char)(0xcfc29de1 ^ CharKeyProviderThree.nextInt())), StringDecoder.decode("", (char)(0xcfc29da5 ^ CharKeyProviderThree.nextInt()), (char)(0x15966c45 ^ CharKeyProviderFour.nextInt()), (char)(0x15966c64 ^ CharKeyProviderFour.nextInt())) + methodName);
        }
        else if (name == StringDecoder.decode("", (char)(0x3d043a58 ^ CharKeyProviderOne.nextInt()), (char)(0xed8cee0c ^ CharKeyProviderTwo.nextInt()))) {
            // This branch only logs, at level 0 instead of 1, and unlike the others it does not
            // append the method name or touch the handler.
            KonyApplication.getKonyLoggerInstance().log(0, StringDecoder.decode("", (char)(0x15966ce4 ^ CharKeyProviderFour.nextInt()), (char)(0x15966c64 ^ CharKeyProviderFour.nextInt())), StringDecoder.decode("", (char)(0xcfc29d4b ^ CharKeyProviderThree.nextInt()), (char)(0x15966c88 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29de2 ^ CharKeyProviderThree.nextInt())));
        }
        // An unmatched name falls through every branch and returns null after only the initial log
        // line.
        return result;
    }
    
    @Override
    public String[] getMethods() {
        // Returns the same static array instance on every call rather than a copy.
        return ScriptBridgeLibrary.methodNames;
    }
    
    @Override
    public String getNameSpace() {
        // The namespace is a fixed literal, so every instance reports the same one.
        return "";
    }
    
    static {
        // Java evaluates each decode call's arguments left to right, so the providers' nextInt
        // calls run in exactly the written order across this block.
        labelFirst = StringDecoder.decode("", (char)(0x15966c18 ^ CharKeyProviderFour.nextInt()), (char)(0xcfc29d35 ^ CharKeyProviderThree.nextInt()), (char)(0x3d043ad9 ^ CharKeyProviderOne.nextInt()));
        labelSecond = StringDecoder.decode("", (char)(0xed8cee62 ^ CharKeyProviderTwo.nextInt()), (char)(0xed8cee06 ^ CharKeyProviderTwo.nextInt()));
        labelThird = StringDecoder.decode("", (char)(0xed8cee76 ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de2 ^ CharKeyProviderThree.nextInt()));
        labelFourth = StringDecoder.decode("", (char)(0x15966c47 ^ CharKeyProviderFour.nextInt()), (char)(0x3d043a8b ^ CharKeyProviderOne.nextInt()), (char)(0xcfc29de0 ^ CharKeyProviderThree.nextInt()));
        labelFifth = StringDecoder.decode("", (char)(0xcfc29d42 ^ CharKeyProviderThree.nextInt()), (char)(0xed8cee0d ^ CharKeyProviderTwo.nextInt()));
        labelSixth = StringDecoder.decode("", (char)(0x3d043aa4 ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ad4 ^ CharKeyProviderOne.nextInt()));
        labelSeventh = StringDecoder.decode("", (char)(0xcfc29db6 ^ CharKeyProviderThree.nextInt()), (char)(0x3d043add ^ CharKeyProviderOne.nextInt()));
        labelEighth = StringDecoder.decode("", (char)(0x15966ccd ^ CharKeyProviderFour.nextInt()), (char)(0xed8ceed4 ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de0 ^ CharKeyProviderThree.nextInt()));
        // Holds eight entries, matching the eight branches in execute. Those branches decode their
        // own names separately, so adding a method means adding both an entry here and a matching
        // branch there.
        methodNames = new String[] { StringDecoder.decode("", (char)(0xed8cee2e ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de4 ^ CharKeyProviderThree.nextInt())), StringDecoder.decode("", (char)(0xed8cee27 ^ CharKeyProviderTwo.nextInt()), (char)(0x15966c29 ^ CharKeyProviderFour.nextInt()), (char)(0x3d043adf ^ CharKeyProviderOne.nextInt())), StringDecoder.decode("", (char)(0x3d043ae0 ^ CharKeyProviderOne.nextInt()), (char)(0x3d043a4f ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ada ^ CharKeyProviderOne.nextInt())), StringDecoder.decode("", (char)(0x3d043a9a ^ CharKeyProviderOne.nextInt()), (char)(0xed8cee09 ^ CharKeyProviderTwo.nextInt())), StringDecoder.decode("", (char)(0xcfc29d3e ^ CharKeyProviderThree.nextInt()), (char)(0x3d043af9 ^ CharKeyProviderOne.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt())), StringDecoder.decode("", (char)(0xed8ceea9 ^ CharKeyProviderTwo.nextInt()), (char)(0x3d043a5e ^ CharKeyProviderOne.nextInt()), (char)(0x3d043ada ^ CharKeyProviderOne.nextInt())), StringDecoder.decode("", (char)(0xed8ceed6 ^ CharKeyProviderTwo.nextInt()), (char)(0xcfc29de0 ^ CharKeyProviderThree.nextInt())), StringDecoder.decode("", (char)(0xed8cee1f ^ CharKeyProviderTwo.nextInt()), (char)(0xed8cee08 ^ CharKeyProviderTwo.nextInt())) };
    }
}
