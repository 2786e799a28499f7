/*
 * Exposes UI-controller operations to a script runtime through the JSLibrary contract, and picks
 * the operation by comparing the incoming method name against strings produced by StringDecoder.
 * Most operations expect a UiController as the first argument and post the matching call
 * (activate, deactivate, refresh, reset or release) to the main thread, so execute returns before
 * the controller acts. One operation reads the controller's result on the calling thread. Another
 * forwards its second argument to a lazily created DelegateLibrary, and any unmatched name raises
 * a LuaError.
 */
package app.bridge;

import com.solvavo.android.KonyMain;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaError;

import velrabex.DelegateLibrary;

public class UiBridgeLibrary extends JSLibrary {

    /**
     * Each of these constants is built once during class initialization. Each char passed to
     * StringDecoder is a provider result XORed with a fixed constant, so the provider calls run
     * before any method of this class can execute.
     */
    public final static String encodedKey1 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8ceede),
            (char) (CharKeyProviderOne.provide2() ^ 0x3d043ad9));

    private static final String encodedKey2 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee1c),
            (char) (CharKeyProviderThree.provide1() ^ 0xcfc29dea));

    private static final String encodedKey3 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8ceef8),
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee07));
    private static final String encodedKey4 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee35),
            (char) (CharKeyProviderOne.provide2() ^ 0x3d043adc));

    private static final String encodedKey5 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8ceea0),
            (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de7));

    private static final String encodedKey6 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderFour.provide4() ^ 0x15966c48),
            (char) (CharKeyProviderOne.provide2() ^ 0x3d043a2b),
            (char) (CharKeyProviderOne.provide2() ^ 0x3d043add));
    private static final String encodedKey7 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderOne.provide2() ^ 0x3d043a68),
            (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d4f),
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0a));
    private static final String encodedKey8 = StringDecoder.decode(
            "",
            (char) (CharKeyProviderFour.provide4() ^ 0x15966c65),
            (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0f));

    /**
     * Shared by every instance of this class. It stays null until the forwarding branch first
     * runs, and the same DelegateLibrary is then reused for later calls.
     */
    private static Library delegate;

    /** Dispatches by the interned method name; UI calls are posted to the main thread. */
    @Override
    public Object[] execute(String method, final Object[] args) {

        // Interning lets each branch compare with == instead of equals. A branch matches only when
        // the decoded string is the very instance held in the intern pool, so the test depends on
        // references, not just on equal text.
        final String key = method.intern();

        if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderFour.provide4() ^ 0x15966cdd),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee79),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee08))) {
            // The anonymous Runnable captures the argument array and calls the controller later on
            // the main thread. The method itself returns null at once, so callers see no outcome
            // of activate.
            if (args != null && args[0] instanceof UiController) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UiController) args[0]).activate();
                    }
                });
            }
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d49),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0f),
                (char) (CharKeyProviderOne.provide2() ^ 0x3d043adb))) {
            if (args != null && args[0] instanceof UiController) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UiController) args[0]).deactivate();
                    }
                });
            }
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderOne.provide2() ^ 0x3d043ab3),
                (char) (CharKeyProviderFour.provide4() ^ 0x15966c65))) {
            // The delegate receives a one-element array only when there are at least two
            // arguments, the first is a UiController and the second is non-null. For example,
            // {controller, "x"} gives {"x"}, while {controller} or {controller, null} gives null.
            Object[] delegateArgs = null;

            if (args != null && args.length > 1 && args[0] instanceof UiController) {
                if (args[1] != null) {
                    delegateArgs = new Object[]{args[1]};
                }
            }

            if (delegate == null) {
                delegate = new DelegateLibrary();
            }

            // The key that selected this branch is passed on as the delegate's method name. The
            // delegate's return value is discarded, so this branch returns null.
            delegate.execute(key, delegateArgs);
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderFour.provide4() ^ 0x15966ce7),
                (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de0))) {
            if (args != null && args[0] instanceof UiController) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UiController) args[0]).refresh();
                    }
                });
            }
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderFour.provide4() ^ 0x15966cf6),
                (char) (CharKeyProviderThree.provide1() ^ 0xcfc29ddb),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0e))) {
            if (args != null && args[0] instanceof UiController) {
                // Unlike the other controller branches, this one calls the controller on the
                // calling thread and returns its result wrapped in a one-element array. A first
                // argument that is not a controller falls through to return null.
                return new Object[]{
                        ((UiController) args[0]).getResult()
                };
            }
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderFour.provide4() ^ 0x15966cc8),
                (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de6))) {
            if (args != null && args[0] instanceof UiController) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UiController) args[0]).reset();
                    }
                });
            }
        } else if (key == StringDecoder.decode(
                "",
                (char) (CharKeyProviderThree.provide1() ^ 0xcfc29d67),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee0d))) {
            if (args != null && args[0] instanceof UiController) {
                KonyMain.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ((UiController) args[0]).release();
                    }
                });
            }
        } else {
            // Any name that matches no branch ends here with error code 108, so an unknown method
            // never silently returns null.
            throw new LuaError(StringDecoder.decode(
                    "",
                    (char) (CharKeyProviderFour.provide4() ^ 0x15966cb4),
                    (char) (CharKeyProviderThree.provide1() ^ 0xcfc29de5)), 108);
        }

        // Reached by every matched branch except the result query with a controller, including the
        // posted UI actions whose work has not yet run.
        return null;
    }

    @Override
    public String getNameSpace() {
        // The namespace is rebuilt through StringDecoder on each call rather than stored in a
        // field.
        return StringDecoder.decode(
                "",
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8cee92),
                (char) (CharKeyProviderTwo.provide3() ^ 0xed8ceee1),
                (char) (CharKeyProviderOne.provide2() ^ 0x3d043adc));
    }
}
