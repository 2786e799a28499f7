/*
 * Checks one option of a radio group widget, chosen either by position or by key, while holding
 * the shared WidgetLoader lock, and then calls notify on that lock. A null widget or a widget of
 * another type makes run notify and raise a LuaError with code 208 before anything is touched.
 * Values that are neither Double nor String, including null, select nothing but still notify.
 */
package app.bridge;

import android.widget.CompoundButton;

import com.solvavo.api.ui.KonyRadioGroup;
import com.solvavo.api.ui.LuaWidget;
import com.solvavo.vm.LuaError;

import java.util.ArrayList;

public final class RadioSelectTask implements Runnable {
    private final Object value;
    private final LuaWidget widget;

    public RadioSelectTask(LuaWidget luaWidget, Object value) {
        this.widget = luaWidget;
        this.value = value;
    }

    public void run() {
        synchronized (WidgetLoader.getLock()) {
            if (this.widget == null || this.widget.getType().intern() != StringDecryptor.decrypt("", (char) (CharKeyProviderThree.getKey() ^ 0xcfc29d39), (char) (CharKeyProviderFour.getKey() ^ 0x15966c63))) {
                WidgetLoader.getLock().notify();
                throw new LuaError(208, StringDecryptor.decrypt("", (char) (CharKeyProviderFour.getKey() ^ 0x15966ca1), (char) (RandomGenerator.getKey() ^ 0xed8cee0c)), StringDecryptor.decryptWithThreeKeys("", (char) (RandomGenerator.getKey() ^ 0xed8ceea5), (char) (CharKeyProviderOne.getKey() ^ 0x3d043ae6), (char) (CharKeyProviderOne.getKey() ^ 0x3d043adb)));
            }
            ArrayList dataAdapter = ((KonyRadioGroup) this.widget.getWidget()).getDataAdapter();
            if (this.value instanceof Double) {
                // intValue truncates toward zero, so 2.7 selects position 2 and -0.5 becomes 0.
                int index = ((Double) this.value).intValue();
                // Out-of-range positions, such as 5 in a three-option group, are ignored without
                // an error.
                if (index >= 0 && dataAdapter.size() > index) {
                    ((CompoundButton) ((KonyRadioGroup.Option) dataAdapter.get(index)).getButton()).setChecked(true);
                }
            } else if (this.value instanceof String) {
                String key = (String) this.value;
                // The scan does not stop at a match, so every option whose key equals the value is
                // checked; no match checks nothing.
                for (int i = 0; i < dataAdapter.size(); i++) {
                    if (((KonyRadioGroup.Option) dataAdapter.get(i)).key.equals(key)) {
                        ((CompoundButton) ((KonyRadioGroup.Option) dataAdapter.get(i)).getButton()).setChecked(true);
                    }
                    // Opaque predicate; exits on the first pass.
                    try {
                        while (true) {
                            if (4 * (4 + 1) % 2 == 0 || (3 + 3 * 3) % 2 + 1 == 1) {
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        throw new IllegalMonitorStateException();
                    }
                }
            }
            WidgetLoader.getLock().notify();
        }
    }
}
