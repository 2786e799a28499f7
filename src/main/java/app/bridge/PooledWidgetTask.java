/*
 * Reusable task that applies a payload and an extra value to a widget. obtain takes an idle
 * instance from the static pool, or creates one, and fills its fields. run applies them and
 * returns the task to the pool, so a task is good for one run per obtain.
 */
package app.bridge;

import com.solvavo.api.ui.LuaWidget;

public class PooledWidgetTask extends ObjectPool.PooledRunnable {
    public LuaWidget widget;
    public Object payload;
    public Object extra;
    private static final ObjectPool pool = new ObjectPool();

    private PooledWidgetTask() {
    }

    public static PooledWidgetTask obtain(
            LuaWidget widget, Object payload,  Object extra) {
        PooledWidgetTask task = (PooledWidgetTask) pool.acquire();
        if (task == null) {
            task = new PooledWidgetTask();
        }
        task.widget = widget;
        task.payload = payload;
        task.extra = extra;
        return task;
    }

    // Performs the widget call, then hands this task back to the pool.
    @Override
    public void run() {
        widget.applyProperty(payload, extra);
        pool.release(this);
    }

    @Override
    public void reset() {
        payload = null;
        extra = null;
        widget = null;
    }
}
