// Stand-in for the ad SDK's delayed-task helper, on the main thread.
package com.norrinix.common;

import android.os.Handler;
import android.os.Looper;

public final class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
