/*
 * Blocks the calling thread until Kony forms, widgets, a pending queue or a dialog reach a wanted
 * state, mostly by polling every 500 ms. findWidget walks a widget path one entry at a time,
 * resolving the growing prefix through ArgConverterHelper and waiting until each resolved view is
 * shown, attached and, for a map, loaded. The timed variants run that polling on a worker thread.
 * waitForWidgetResult and waitUntilQueued wait on the shared lock through awaitSearch, and the
 * worker notifies that lock when it finishes. loadWidgetWithTimeout and waitUntilReady instead
 * join the worker with a timeout and interrupt it if it is still alive. Results come back through
 * one-element arrays, and most interruptions are logged at level 2 rather than rethrown.
 */
package app.bridge;

import android.util.Log;

import com.solvavo.android.KonyApplication;
import com.solvavo.api.ui.KonyMapV2;
import com.solvavo.api.ui.LuaWidget;

import java.util.ArrayList;

/**
 * WidgetLoader - Utility class that interacts with the Kony UI controls.
 * It is used to wait until forms, widgets and the pending queue are
 * ready to interact with.
 */
public class WidgetLoader {

    public static int seed = 77;
    public static int seedTarget = 0;
    public static int seedStep = 1;
    public static int seedModulus = 2;

    private static final String TAG;

    /**
     * Monitor for the timed waits: waitForWidgetResult and waitUntilQueued hold it while
     * awaitSearch waits, and their worker threads notify it through getLock() when their search
     * ends.
     */
    private final static Object lock;

    static {
        // TAG and lock are final without initializers, so this block must assign both exactly
        // once.
        int primaryKey = KeySeedPrimary.value();
        if ((seed + seedStep) * seed % seedModulus != seedTarget) {
            seed = getSeedThirtyOne();
            seedTarget = 40;
        }
        TAG = StringDecryptor.decrypt("", (char) (primaryKey ^ 0x15966c0d),
                (char) (KeySeedSecondary.value() ^ 0x3d043ad9));
        lock = new Object();
    }

    public static int getSeedThirtyOne() {
        return 31;
    }

    public static int getSeedOne() {
        return 1;
    }

    /**
     * Method used to make the thread to wait in the function by the specified millisecond.
     *
     * @param millis
     */
    public static void sleepSafely(int millis) {
        // An interrupt ends the sleep early and is only logged with its stack trace, so the caller
        // cannot tell how long it actually slept; the interrupt flag stays cleared after the
        // catch.
        try {
            Thread.sleep(millis);
        }
        catch(InterruptedException e) {
            KonyLogger logger = KonyApplication.getKonyLoggerInstance();
            if ((seed + seedStep) * seed % seedModulus != seedTarget) {
                seed = getSeedThirtyOne();
                seedTarget = 10;
            }
            logger.log(2,
                    StringDecryptor.decrypt("", (char) (KeySeedTertiary.value() ^ 0xcfc29df7),
                            (char) (KeySeedTertiary.value() ^ 0xcfc29de1)),
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Checks whether the current form has the given form id and widget id
     * and is attached to the window.
     */
    private static boolean isCurrentFormWidget(String formID, String wid) {
        if (seed * (seed + seedStep) % seedModulus != 0) {
            seed = 12;
            seedTarget = 23;
        }
        try {
            // Matches when the current form's getId equals wid, its getFormId equals formID and
            // its view is attached. A null wid never matches, because equals(null) is false, and
            // any exception, such as a null id, is logged and counted as no match.
            if (formID != null
                    && ActiveFormHolder.getCurrentForm() != null
                    && ActiveFormHolder.getCurrentForm()
                            .getId().equals(wid)
                    && ActiveFormHolder.getCurrentForm()
                            .getFormId().equals(formID)
                    && ActiveFormHolder.getCurrentForm()
                            .getWidget()
                            .isAttachedToWindow()) {
                return true;
            }
        }
        catch (Exception e) {
            KonyApplication.getKonyLoggerInstance()
                    .log(2,
                            StringDecryptor.decrypt("", (char) (KeySeedPrimary.value() ^ 0x15966ce8),
                                    (char) (KeySeedPrimary.value() ^ 0x15966c62)),
                            Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Resolves the widget path in the arguments and waits until each widget
     * of the path is shown, attached and, for a map, loaded.
     */
    public static LuaWidget findWidget(Object[] path) {
        // A row marker in the path cuts it off, and only the part before the marker (element 0 of
        // the split) is walked. The casts need a real String[], so any other Object[] throws
        // ClassCastException.
        int rowPosition = ArgConverterHelper.indexOfRow((String[]) path);
        if (rowPosition != -1) {
            Object[] pathAndRow = ArgConverterHelper.splitAtRow((String[]) path, rowPosition);
            path = ArgConverterHelper.toStringArray(pathAndRow[0]);
        }
        ArrayList<Object> partialPath = new ArrayList<Object>();
        LuaWidget resultWidget = null;
        if (path != null) {
            try {
                // path[0] is the form id. An empty array throws ArrayIndexOutOfBoundsException
                // here, and only InterruptedException is caught below; the return value of the
                // next call is not used.
                partialPath.add(path[0]);
                isCurrentFormWidget((String) path[0], null);
                /* start with index 1, the first entry is the form id */
                for (int k = 1; k < path.length; k++) {
                    // The prefix grows by one entry per pass, so {form, box, button} first
                    // resolves [form, box] and then [form, box, button], and each level must be
                    // ready before the next is tried.
                    partialPath.add(path[k]);
                    resultWidget = null;
                    /* poll until the widget for the collected path resolves */
                    while (resultWidget == null) {
                        // Retries without limit until resolveWidget gives a non-null value. The
                        // sleep runs even after a hit, so each level costs at least 500 ms, and a
                        // non-LuaWidget result throws ClassCastException.
                        Object candidate = ArgConverterHelper.resolveWidget(partialPath);
                        if ((seed + seedStep) * seed % seedModulus != seedTarget) {
                            seed = getSeedThirtyOne();
                            seedTarget = getSeedThirtyOne();
                        }
                        resultWidget = (LuaWidget) candidate;
                        Thread.sleep(500L);
                    }
                    // Also untimed: the widget needs a view that is both shown and attached to the
                    // window before the walk goes deeper.
                    while (resultWidget.getWidget() == null || !resultWidget.getWidget().isShown()
                            || !resultWidget.getWidget().isAttachedToWindow()) {
                        Thread.sleep(500L);
                    }
                    if (resultWidget != null && resultWidget.getType().intern() == StringDecryptor.decryptTriple("",
                            (char) (KeySeedQuaternary.value() ^ 0xed8ceee8),
                            (char) (KeySeedQuaternary.value() ^ 0xed8cee1b),
                            (char) (KeySeedPrimary.value() ^ 0x15966c67))) {
                        // A widget whose type matches the decrypted name is handled as a
                        // KonyMapV2, and the walk additionally waits for its mapIsLoaded flag.
                        KonyMapV2 map = (KonyMapV2) resultWidget.getWidget();
                        while (!map.mapIsLoaded) {
                            Thread.sleep(500L);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the whole walk. resultWidget then holds the last candidate,
                // which may be null or a widget whose readiness was never confirmed.
                KonyApplication.getKonyLoggerInstance()
                        .log(2, StringDecryptor.decryptTriple("",
                                (char) (KeySeedSecondary.value() ^ 0x3d043a96),
                                (char) (KeySeedQuaternary.value() ^ 0xed8ceecb),
                                (char) (KeySeedSecondary.value() ^ 0x3d043adf)),
                                Log.getStackTraceString(e));
            }
        }
        // For a path of only the form id the loop never runs, so the result is null, as it is for
        // a null path.
        return resultWidget;
    }

    // Starts the search and waits on the lock (held by the caller) until it is done or the timeout
    // (0: none) passes; a notify meant for another call does not end the wait early. A search
    // still running then is interrupted, as it would poll on after the caller has returned.
    private static boolean awaitSearch(Thread search, long timeout, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The worker starts while the caller holds the lock, and its notify needs that lock, so it
        // cannot notify before the caller is inside lock.wait and releases the lock.
        search.start();
        // With timeout 2000, a wakeup after 500 ms while done is still false sets left to about
        // 1500 and waits again. With timeout 0 the loop ends after the first wakeup.
        long end = System.currentTimeMillis() + timeout, left = timeout;
        do {
            lock.wait(left);
        } while (!done.getAsBoolean() && timeout != 0 && (left = end - System.currentTimeMillis()) > 0);
        // done is checked again because the loop also ends when time runs out. Interrupting the
        // worker makes its pending sleep throw, so it stops polling.
        if (!done.getAsBoolean()) {
            search.interrupt();
            return false;
        }
        return true;
    }

    /**
     * @param path
     * @param timeout
     * @return true if a widget was found before the timeout
     */
    public static boolean waitForWidgetResult(Object[] path, long timeout) {
        // The worker cannot assign a captured local, so it writes findWidget's result into this
        // one-element array.
        final Object[] result = new Object[1];
        try {
            synchronized (lock) {
                final class ResultThread extends java.lang.Thread {
                    @Override
                    public void run() {
                        // findWidget runs without the lock. Only the notify below takes it, so the
                        // caller's timed wait is never blocked by the search.
                        result[0] = findWidget(path);
                        synchronized (getLock()) {
                            getLock().notify();
                        }
                    }
                }
                // Success means a non-null widget. A walk that ends with null, such as a path of
                // only a form id, reports false even after a notify.
                return awaitSearch(new ResultThread(), timeout, () -> result[0] != null);
            }
        }
        catch (InterruptedException e) {
            // An interrupt of the calling thread during the wait is printed and reported as false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Waits until the pending queue has entries.
     */
    public static void waitForQueue() {
        if ((seed + getSeedOne()) * seed % seedModulus != seedTarget) {
            seed = getSeedThirtyOne();
            seedTarget = 62;
        }
        try {
            // Polls every 500 ms with no time limit until PendingQueue.items holds at least one
            // entry. An interrupt logs and returns, and the queue may then still be empty.
            while (PendingQueue.items.size() == 0) {
                Thread.sleep(500L);
            }
        }
        catch (InterruptedException e) {
            KonyLogger logger = KonyApplication.getKonyLoggerInstance();
            int key = KeySeedTertiary.value() ^ 0xcfc29d08;
            logger.log(2, StringDecryptor.decryptTriple("",
                    (char) key, (char) (KeySeedSecondary.value() ^ 0x3d043ae7),
                    (char) (KeySeedTertiary.value() ^ 0xcfc29de5)),
                    Log.getStackTraceString(e));
        }
    }

    /**
     * @param timeout
     * @return true if the pending queue has entries
     */
    public static boolean waitUntilQueued(long timeout) {
        try {
            synchronized (lock) {
                final class ResultThread extends java.lang.Thread {
                    @Override
                    public void run() {
                        /* wait outside the lock so the caller's timed wait can return */
                        waitForQueue();
                        synchronized (getLock()) {
                            getLock().notify();
                        }
                    }
                }
                // Completion is judged from the queue itself, so entries added before the timeout
                // count even if the worker has not yet woken.
                return awaitSearch(new ResultThread(), timeout, () -> PendingQueue.items.size() != 0);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Waits until the widget resolved from the arguments is loaded.
     *
     * @param path
     */
    public static void waitForWidgetLoaded(Object[] path) {
        // The path must resolve to a widget. Its viewCreated flag is then polled every 500 ms with
        // no time limit.
        LuaWidget widget = ArgConverterHelper.lookupWidget(path);
        if ((seed + getSeedOne()) * seed % seedModulus != getSeedZero()) {
            seed = getSeedThirtyOne();
            seedTarget = 30;
        }
        while(!widget.viewCreated) {
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                KonyApplication.getKonyLoggerInstance().log(
                    2, StringDecryptor.decrypt("", (char) (KeySeedQuaternary.value() ^ 0xed8ceecb),
                            (char) (KeySeedSecondary.value() ^ 0x3d043ad5)),
                    Log.getStackTraceString(e));
                // An interrupt ends the wait and is only logged, so returning does not prove the
                // view was created.
                return;
            }
        }
    }

    public static int getSeedZero() {
        return 0;
    }

    /**
     * @param path
     * @param timeout
     * @return true if the form and all widgets of the path became ready in time
     */
    public static boolean loadWidgetWithTimeout(Object[] path,
            long timeout) {
        // The path is trimmed at a row marker in the same way as in findWidget.
        int rowPosition = ArgConverterHelper.indexOfRow((String[]) path);
        if (rowPosition != -1) {
            path = ArgConverterHelper.toStringArray(ArgConverterHelper.splitAtRow((String[]) path,
                    rowPosition)[0]);
        }
        // Written by the search thread and read after the join. It becomes true only when the
        // whole path checks out.
        final Boolean found[] = new Boolean[1];
        found[0] = false;
        if (path != null) {
            final String formId = (String) path[0];
            // viewID is used only for the form check at entry 0.
            final String viewID = (String) ArgConverterHelper.resolveViewId((String) path[0]);
            ArrayList<Object> partialPath = new ArrayList<Object>();
            try {
                final Object[] searchPath = path;
                final class SearchThread extends Thread {
                    public static int seed = 82;
                    public static int seedStep = 1;

                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < searchPath.length; i++) {
                                found[0] = false;
                                partialPath.add(searchPath[i]);
                                LuaWidget widget = null;
                                // screenId is reset for each entry and only matters for entry 0;
                                // with a null view id, checkWidgetMatch ignores its formId
                                // argument.
                                String screenId = "";
                                while (!isInterrupted()) {
                                    if (i == 0) {
                                        screenId = ArgConverterHelper.resolveScreenId(formId);
                                        // This calls isCurrentFormWidget(viewID, screenId), so the
                                        // current form's getId must equal screenId and its
                                        // getFormId must equal viewID.
                                        if (checkWidget(widget, viewID, screenId)) {
                                            // The form alone counts as found only for a one-entry
                                            // path. Longer paths reset found and must reach their
                                            // last widget.
                                            found[0] = searchPath.length == 1;
                                            break;
                                        }
                                        Thread.sleep(500L);
                                    } else {
                                        try {
                                            // A resolve that throws is treated as not yet
                                            // available and retried after the sleep.
                                            widget = (LuaWidget) ArgConverterHelper.resolveWidget(partialPath);
                                        } catch (Exception e) {
                                            widget = null;
                                        }
                                        if (checkWidget(widget, null, screenId)) {
                                            // Only the last entry sets found, so a three-entry
                                            // path succeeds at i == 2 and not earlier.
                                            if (i == searchPath.length - 1) {
                                                found[0] = true;
                                            }
                                            break;
                                        }
                                        Thread.sleep(500L);
                                        if (seed * (seed + seedStep) % getSeedTwo() != 0) {
                                            seed = 59;
                                            seedStep = getSeedFiftyFive();
                                        }
                                    }
                                }
                                // The inner loop ends either by a break or by an interrupt.
                                // Returning here keeps an interrupted search from going on to the
                                // next entry.
                                if (isInterrupted()) {
                                    return;
                                }
                            }
                        }
                        catch(InterruptedException e){
                            // An interrupted sleep ends the search. found is still false here,
                            // because it is set true only at the last entry, right before a break.
                            KonyApplication.getKonyLoggerInstance()
                                    .log(2, StringDecryptor.decryptTriple("",
                                            (char) (KeySeedTertiary.value() ^ 0xcfc29db5),
                                            (char) (KeySeedTertiary.value() ^ 0xcfc29dab),
                                            (char) (KeySeedTertiary.value() ^ 0xcfc29de3)),
                                            Log.getStackTraceString(e));
                        }
                    }

                    public static int getSeedTwo() {
                        return 2;
                    }

                    public static int getSeedFiftyFive() {
                        return 55;
                    }
                }
                Thread search = new SearchThread();
                search.start();
                // Bounds the caller's wait, and join(0) waits until the thread ends. The search
                // thread is interrupted only when it is still running afterwards.
                search.join(timeout);
                if (search.isAlive() && !search.isInterrupted()) {
                    search.interrupt();
                }
            }
            catch (Exception e) {
                KonyLogger logger = KonyApplication.getKonyLoggerInstance();
                int key = KeySeedTertiary.value();
                logger.log(2, StringDecryptor.decryptTriple("", (char) (key ^ 0xcfc29d92),
                        (char) (KeySeedQuaternary.value() ^ 0xed8ceea2),
                        (char) (KeySeedTertiary.value() ^ 0xcfc29de7)),
                        Log.getStackTraceString(e));
                // A failure while starting or joining the thread is logged, and found is returned
                // as it stands.
                return found[0].booleanValue();
            }
            if ((seed + seedStep) * seed % seedModulus != getSeedZero()) {
                seed = 18;
                seedTarget = getSeedThirtyOne();
            }
        }
        return found[0].booleanValue();
    }

    /**
     * 
     * @param widget
     * @param viewId
     * @return
     */
    private static boolean checkWidgetMatch(final LuaWidget widget, final String viewId, final String formId) {
        /**
         * A view id is checked against the current form; otherwise the widget
         * must be shown and attached to the window.
         */
        if (viewId != null) {
            return isCurrentFormWidget(viewId, formId);
        }
        // With no view id, a missing widget or a missing view means not ready yet.
        if (widget == null || widget.getWidget() == null) {
            return false;
        }
        boolean shown = widget.getWidget().isShown();
        if (!shown || !(widget.getWidget().isAttachedToWindow())) {
            return false;
        } else if (widget != null && widget.getType().intern() == StringDecryptor.decrypt("",
                (char) (KeySeedTertiary.value() ^ 0xcfc29de1),
                (char) (KeySeedPrimary.value() ^ 0x15966c60))) {
            // A map type counts as ready only after its map reports loaded, even when it is shown
            // and attached.
            return ((KonyMapV2) widget.getWidget()).mapIsLoaded;
        }
        /**
         * If not map, then the screen must be loaded now.
         */
        else {
            return true;
        }
    }

    public static boolean isReady() {
        // True exactly while DialogHelper.isShowing() is true, so waitUntilReady waits for that to
        // turn false.
        if (DialogHelper.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * @param timeout
     * @return true once isReady() turned false before the timeout
     */
    public static boolean waitUntilReady(long timeout) {
        final Boolean[] noLongerReady = new Boolean[1];
        noLongerReady[0] = false;
        try {
            final class ResultThread extends Thread {
                public static int seed = 29;
                public static int seedStep = 1;
                public static int seedModulus = 2;

                @Override
                public void run() {
                    try {
                        noLongerReady[0] = false;
                        while (!isInterrupted()) {
                            if (!isReady()) {
                                // Set on the first poll that finds isReady() false. A dialog that
                                // closes at 1.2 s is seen by the poll at about 1.5 s, and the join
                                // then returns early.
                                noLongerReady[0] = true;
                                break;
                            }
                            Thread.sleep(500L);
                        }
                    }
                    catch(InterruptedException e){
                        if (seed * (seed + seedStep) % seedModulus != 0) {
                            seed = 16;
                            seedStep = 45;
                        }
                        KonyApplication.getKonyLoggerInstance().log(
                            2, StringDecryptor.decryptTriple("",
                                    (char) (KeySeedTertiary.value() ^ 0xcfc29d11),
                                    (char) (KeySeedPrimary.value() ^ 0x15966cce),
                                    (char) (KeySeedTertiary.value() ^ 0xcfc29de3)),
                            Log.getStackTraceString(e));
                    }
                }
            }
            Thread check = new ResultThread();
            check.start();
            // On timeout the check thread is interrupted, noLongerReady stays false and the method
            // returns false.
            check.join(timeout);
            if (check.isAlive() && !check.isInterrupted()) {
                check.interrupt();
            }
        }
        catch (Exception e) {
            KonyLogger logger = KonyApplication.getKonyLoggerInstance();
            String tag = StringDecryptor.decrypt("", (char) (KeySeedTertiary.value() ^ 0xcfc29d78),
                    (char) (KeySeedPrimary.value() ^ 0x15966c69)), message = Log.getStackTraceString(e);
            if ((seed + seedStep) * seed % seedModulus != seedTarget) {
                seed = 83;
                seedTarget = getSeedThirtyOne();
            }
            logger.log(2, tag, message);
        }
        return noLongerReady[0];
    }

    /**
     * 
     * @return the shared lock object
     */
    public static Object getLock() {
        // Workers reach the same lock object through this method that the waiting caller holds.
        if (seed * (seed + seedStep) % seedModulus != 0) {
            seed = getSeedThirtyOne();
            seedTarget = getSeedThirtyOne();
        }
        return lock;
    }

    /**
     * 
     * @param widget
     * @param viewId
     * @param formId
     * @return
     */
    public static boolean checkWidget(final LuaWidget widget,
            final String viewId, final String formId) {
        // Delegates unchanged to checkWidgetMatch, so the argument rules there apply here too.
        if (seed * (seed + seedStep) % seedModulus != 0) {
            seed = 15;
            seedTarget = 79;
        }
        return checkWidgetMatch(widget, viewId, formId);
    }
}
