/*
 * Keeps one static set of activity lifecycle listeners and forwards each lifecycle callback, with
 * its arguments unchanged, to every registered listener. The set is created on the first
 * addListener call. Before that call, or once the set is empty, every dispatch and remove does
 * nothing.
 */
package app.bridge;

import android.content.Intent;
import android.os.Bundle;

import com.solvavo.ffi.KonyActivityLifeCycleListener;

import java.util.HashSet;
import java.util.Set;

public class LifecycleDispatcher {
    /**
     * Stays null until the first addListener. Because it is a HashSet, an equal listener added
     * twice is stored once and receives each callback once, and the order in which listeners are
     * called is unspecified.
     */
    private static Set<KonyActivityLifeCycleListener> listeners = null;

    public static void addListener(KonyActivityLifeCycleListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    /**
     * Does nothing before any listener has been added or when the set is empty. Removing a
     * listener that is not in the set has no effect.
     */
    public static void removeListener(KonyActivityLifeCycleListener listener) {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            listeners.remove(listener);
        }
    }

    /**
     * Each dispatch method checks for a null or empty set and then calls the matching callback on
     * every listener in the set's iteration order.
     */
    public static void dispatchOnCreate(Bundle savedInstanceState) {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onCreate(savedInstanceState);
            }
        }
    }

    public static void dispatchOnStart() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    public static void dispatchOnRestart() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onRestart();
            }
        }
    }

    public static void dispatchOnResume() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onResume();
            }
        }
    }

    public static void dispatchOnPause() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onPause();
            }
        }
    }

    public static void dispatchOnStop() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    public static void dispatchOnDestroy() {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onDestroy();
            }
        }
    }

    /**
     * Every listener receives the same Intent object.
     */
    public static void dispatchOnNewIntent(Intent intent) {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onNewIntent(intent);
            }
        }
    }

    /**
     * Forwards the request code, result code and result Intent unchanged, and data may be null as
     * delivered by the activity.
     */
    public static void dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (listeners != null) {
            if (listeners.size() == 0) return;
            for (KonyActivityLifeCycleListener listener : listeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
