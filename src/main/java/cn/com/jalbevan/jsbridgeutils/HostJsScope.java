/*
 * Static methods exposed to the web page by InjectedChromeClient; each takes the calling WebView
 * first, and its other parameters and its return value travel as JSON through the bridge.
 */
package cn.com.jalbevan.jsbridgeutils;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.jalbevan.utils.AppUtil;

/**
 * What the home page may call through the injected "HostApp" object (see InjectedChromeClient),
 * e.g. HostApp.toast("..."), HostApp.getCityName(), HostApp.startActivity("StopActivity").
 */
public class HostJsScope {

    /**
     * Reached from the page with one string argument and dispatched under the key "toast_S".
     */
    public static void toast(WebView webView, String message) {
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** The name of the current city. */
    public static String getCityName(WebView webView) {
        return AppUtil.getCityName();
    }

    /**
     * Opens a screen of the app: a full class name, or a simple name in the activity package.
     * Returns false when there is no such class.
     */
    public static boolean startActivity(WebView webView, String className) {
        // Example: "StopActivity" becomes "cn.com.jalbevan.activity.StopActivity"; any name
        // containing a dot is used unchanged.
        String name = className.indexOf('.') < 0 ? "cn.com.jalbevan.activity." + className : className;
        try {
            webView.getContext().startActivity(new Intent(webView.getContext(), Class.forName(name)));
            return true;
        } catch (ClassNotFoundException e) {
            // Only a missing class returns false; the page receives it as result false.
            return false;
        }
    }
}
