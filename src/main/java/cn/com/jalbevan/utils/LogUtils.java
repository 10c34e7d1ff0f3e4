/*
 * Wraps android.util.Log with a default "BUS" tag or a caller's tag, printing only while the
 * static isDebug flag is true.
 */
package cn.com.jalbevan.utils;

import android.util.Log;

/**
 * log工具
 */
public class LogUtils {
    /**
     * Public and mutable, so callers can switch all logging off at runtime.
     */
    public static boolean isDebug = true;
    private static final String TAG = "BUS";

    /**
     * Don't let anyone instantiate this class.
     */
    private LogUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /******************************* TAG + info ********************************/
    public static void i(String info) {
        if (isDebug)
            Log.i(TAG, info);
    }

    public static void d(String info) {
        if (isDebug)
            Log.d(TAG, info);
    }

    public static void e(String info) {
        if (isDebug)
            Log.e(TAG, info);
        // Runs whether or not isDebug is set, unlike the log output.
        uploadErrorInfo();
    }

    public static void v(String info) {
        if (isDebug)
            Log.v(TAG, info);
    }

    /******************************* 自定义 TAG  ********************************/
    public static void i(String tag, String info) {
        if (isDebug)
            Log.i(tag, info);
    }

    public static void d(String tag, String info) {
        if (isDebug)
            Log.d(tag, info);
    }

    public static void e(String tag, String info) {
        if (isDebug)
            Log.e(tag, info);
        // As in the single-argument e, the upload hook runs even with logging off.
        uploadErrorInfo();
    }

    public static void v(String tag, String info) {
        if (isDebug)
            Log.v(tag, info);
    }

    public static void uploadErrorInfo() {
    }

}
