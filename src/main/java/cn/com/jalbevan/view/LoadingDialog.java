/*
 * A ProgressDialog built with its message and cancellable by back. setCancelableOnclick sets back
 * and outside-touch cancelling together, and close dismisses only while the dialog is showing, so
 * repeated calls do nothing.
 */
package cn.com.jalbevan.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Instance form of common.LoadingDialog: the same ProgressDialog with a message, held by the
 * caller instead of in a static field.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setCancelable(true);
    }

    /** Whether back and a touch outside the dialog close it. */
    public void setCancelableOnclick(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
