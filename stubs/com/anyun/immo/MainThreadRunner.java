// Stand-in for the ad SDK's helper that runs a task on the main thread.
package com.anyun.immo;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {

    private MainThreadRunner() {
    }

    public static void run(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
