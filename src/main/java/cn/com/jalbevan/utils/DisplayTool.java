/*
 * Converts dp to pixels using the screen density, read once through the application context by a
 * lazily created shared instance.
 */
package cn.com.jalbevan.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class DisplayTool {

    private static DisplayTool instance;
    private final float density;

    private DisplayTool(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DisplayTool getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayTool(context.getApplicationContext());
        }
        return instance;
    }

    public int convertDP2PX(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * density + 0.5f);
    }
}
