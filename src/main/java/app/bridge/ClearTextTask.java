/*
 * Clears the text of an edit field held by a Lua-facing widget while holding the shared
 * WidgetLoader lock, then calls notify on that lock to wake one thread waiting on it. The widget's
 * type name is checked first, and an accepted widget is assumed to wrap a KonyTextView2. Any other
 * type makes run notify and then raise a LuaError with code 208, so a waiting thread is woken on
 * failure as well as on success. A null widget skips the whole block, so no notify happens in that
 * case.
 */
package app.bridge;

import com.solvavo.api.ui.KonyTextView2;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;

public final class ClearTextTask implements Runnable {
    private final LuaWidget widget;

    public ClearTextTask(LuaWidget luaWidget) {
        this.widget = luaWidget;
    }

    public void run() {
        synchronized (WidgetLoader.getLock()) {
            if (this.widget != null) {
                // Interned so the type name can be compared by reference against the decrypted
                // names below.
                String type = this.widget.getType().intern();
                // Either of two widget types is accepted.
                if (type != StringDecryptor.decrypt("", (char) (RandomGenerator.getKey() ^ 0xed8cee85), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade))) {
                    String altType = StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966c46), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ade));
                    // Opaque control flow; always leaves on the first pass.
                    try {
                        outer:
                        while (true) {
                            switch ((3 + 3 * 3) % 2 + 1) {
                                case 0:
                                    continue;
                                case 1:
                                    break;
                                default:
                                    while (true) {
                                        switch ((3 + 3 * 3) % 2 + 1) {
                                            case 0:
                                                continue outer;
                                            case 1:
                                                break outer;
                                            default:
                                                continue;
                                        }
                                    }
                            }
                            break;
                        }
                    } catch (Throwable th) {
                        throw new IllegalMonitorStateException();
                    }
                    // Reached only when the first name did not match; a second mismatch means the
                    // widget is neither accepted type.
                    if (type != altType) {
                        WidgetLoader.getLock().notify();
                        throw new LuaError(208, StringDecryptor.decrypt("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d1d), (char) (RandomGenerator.getKey() ^ 0xed8cee0b)), StringDecryptor.decrypt("", (char) (RandomGenerator.getKey() ^ 0xed8cee40), (char) (CharKeyProviderFour.getKey() ^ 0x15966c62)));
                    }
                }
                ((KonyTextView2) this.widget.getWidget()).getEditTextView().setText("");
                WidgetLoader.getLock().notify();
            }
        }
    }
}
