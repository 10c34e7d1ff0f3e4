/*
 * Keeps one loading dialog in a static field; closeWaiting closes whichever dialog the latest
 * showWaiting created.
 */
package cn.com.jalbevan.utils;

import android.app.Activity;
import android.content.Context;

import cn.com.jalbevan.R;
import cn.com.jalbevan.view.LoadingDialog;

public class LoadingDialogUtil {
    public static LoadingDialog dialog;

    public static void showWaiting(Context context) {
        // Any earlier dialog is replaced here without being closed.
        dialog = new LoadingDialog(context, context.getString(R.string.loading));
        dialog.setCancelableOnclick(false);
        dialog.show();
    }

    public static void closeWaiting(Context context) {
        // The context must be an Activity; nothing is closed once that Activity is finishing.
        if (dialog != null && context != null && !((Activity) context).isFinishing()) {
            try {
                dialog.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
