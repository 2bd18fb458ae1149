/*
 * Keeps one instance per activity in a WeakHashMap, so an entry can go once its activity is no
 * longer strongly referenced. getInstance is synchronized, so concurrent callers share one
 * instance. current changes at once on the calling thread, while dismissing the old dialog and
 * showing the new one is posted to the UI thread. Setting the same slot twice dismisses and then
 * reshows its single cached dialog.
 */
package com.jalrorel.sdk.m.android;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/** One per activity: the request screen shown over it. */
final class ThreadPool {
    private static final Map<Activity, ThreadPool> pools = new WeakHashMap<Activity, ThreadPool>();
    private final Activity activity;
    private TaskSlot current;

    private ThreadPool(Activity activity) {
        this.activity = activity;
    }

    static synchronized ThreadPool getInstance(Activity activity) {
        ThreadPool pool = pools.get(activity);
        if (pool == null) {
            pool = new ThreadPool(activity);
            pools.put(activity, pool);
        }
        return pool;
    }

    TaskSlot getCurrent() {
        return current;
    }

    // Shows the slot's dialog on the UI thread in place of the one before (null: none).
    void setCurrent(final TaskSlot slot) {
        // before is captured so the posted task dismisses the dialog that was replaced, even if
        // current changes again before the task runs.
        final TaskSlot before = current;
        current = slot;
        activity.runOnUiThread(() -> {
            if (before != null) {
                before.getDialog(activity).dismiss();
            }
            if (slot != null) {
                slot.getDialog(activity).show();
            }
        });
    }
}
