/*
 * Sends the text to the system share chooser as plain text; a null chooser title leaves the
 * platform's default heading.
 */
package cn.com.jalbevan.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享
 */
public class ShareUitl {

    private ShareUitl() {
    }

    /** Offers the text (with its link) to the apps that share plain text. */
    public static void shareLink(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
