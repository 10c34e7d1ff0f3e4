/*
 * Shows messages through one reused Toast, so rapid calls replace the text instead of queueing.
 * The string overload does the work: off the main thread it reposts itself to the main Handler.
 * cancelToast drops the instance, so the next show builds a new one.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One shared Toast: a new message replaces the one showing, and cancelToast hides it. A call from
 * a worker thread is shown through the main thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The resource lookup runs on the caller's thread before any repost; only the display
        // moves to the main thread.
        show(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getString(resId), duration);
    }

    public static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (toast == null) {
            // The application context goes into the static Toast so it never holds an Activity.
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
