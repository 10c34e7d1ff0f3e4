/*
 * Receives a request's result as a Message on the Looper of the thread that created it, closes any
 * loading dialog, and passes non-null results to the callback. The dialog is only opened when a
 * constructor is asked to show it.
 */
package cn.com.jalbevan.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.jalbevan.R;
import cn.com.jalbevan.view.LoadingDialog;

/**
 * 数据加载通用的handler
 **/
public class AppHandler<T> extends Handler {
    private LoadingDialog dialog;
    private AppCallback<T> callback;
    private Context context;
    /**
     * Never reassigned, so closeWaiting always runs; it does nothing when no dialog was opened.
     */
    private boolean showLoading = true;

    @SuppressWarnings("unused")
    public AppHandler(Context context, AppCallback<T> callback, boolean showDialog) {
        this.context = context;
        this.callback = callback;
        if (showDialog) {
            showWaiting();
        }
    }

    /**
     * canClick is passed to the dialog's setCancelableOnclick, while the three-argument form
     * always passes false.
     */
    @SuppressWarnings("unused")
    public AppHandler(Context context, AppCallback<T> callback, boolean showDialog, boolean canClick) {
        this.context = context;
        this.callback = callback;
        if (showDialog) {
            showWaitingNoclick(canClick);
        }
    }

    public AppHandler(Context context, AppCallback<T> callback) {
        this(context, callback, true);
    }

    /**
     * The dialog is closed before the null check, so a null result still dismisses it but skips
     * the callback.
     */
    public void handleMessage(Message msg) {
        if (showLoading) {
            closeWaiting();
        }
        if (msg.obj == null) {
            return;
        }
        // This cast is unchecked; a wrong type only fails where the callback uses the value as T.
        T result = (T) msg.obj;
        if (callback != null) {
            callback.call(result);
        }
    }

    private void showWaiting() {
        if (dialog != null) {
            // context is cast to Activity whenever a dialog exists, so callers that show a dialog
            // must pass an Activity.
            if (!((Activity) context).isFinishing()) {
                dialog.close();
            }
        }
        dialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
        dialog.setCancelableOnclick(false);
        dialog.show();
    }

    private void showWaitingNoclick(boolean canClick) {
        if (dialog != null) {
            if (!((Activity) context).isFinishing()) {
                dialog.close();
            }
        }
        dialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
        dialog.setCancelableOnclick(canClick);
        dialog.show();
    }

    private void closeWaiting() {
        if (dialog != null) {
            if (!((Activity) context).isFinishing()) {
                // Exceptions from close are caught and printed, so a failure to dismiss does not
                // stop the callback from running.
                try {
                    dialog.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
