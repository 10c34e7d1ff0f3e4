// Stand-in for CheckUpdateLibrary's ForceUpdateDialog: an UpdateDialog that cannot be closed and shows its download progress.
package com.qiangxi.checkupdatelibrary.dialog;

import android.content.Context;

public class ForceUpdateDialog extends UpdateDialog {

    public ForceUpdateDialog(Context context) {
        super(context);
        mForce = true;
        setCancelable(false);
    }
}
