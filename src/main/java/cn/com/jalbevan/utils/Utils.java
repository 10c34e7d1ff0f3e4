/*
 * Stores the Application in a static field so code without a Context can reach one through
 * getContext; restartApp uses it to relaunch the launcher activity.
 */
package cn.com.jalbevan.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the application context for code that has none of its own.
 */
public class Utils {

    private static Application application;

    private Utils() {
    }

    /** Called once from BusApplication.onCreate. */
    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        // Null until init has run, so code reached before the Application starts gets null.
        return application;
    }

    /**
     * Starts the launcher activity again in a new task, clearing the old one, e.g. after the
     * language has changed.
     */
    public static void restartApp() {
        Context context = getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is required when starting from a non-Activity context; CLEAR_TASK finishes
        // every activity in the existing task, so the launcher becomes the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
