/*
 * Holds an activity's window and colours its status bar only after setStatusBarTintEnabled(true).
 * setStatusBarTintResource resolves a colour resource and passes it on to setStatusBarTintColor.
 */
package cn.com.jalbevan.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity. From API 21 the window paints it itself
 * (Window.setStatusBarColor); earlier versions keep the system colour.
 */
public class SystemBarTintManager {

    private final Window window;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        setStatusBarTintColor(window.getContext().getResources().getColor(res));
    }

    @TargetApi(21)
    public void setStatusBarTintColor(int color) {
        // The colour is not stored. A colour set while tinting is disabled, or below API 21, is
        // dropped, and enabling later does not apply it, so enabling must come first.
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would show the content behind it instead of the colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
