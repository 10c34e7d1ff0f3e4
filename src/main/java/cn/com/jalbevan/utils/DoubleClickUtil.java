/*
 * Debounces clicks app-wide through one shared timestamp, so any tap within 500 ms of the last
 * accepted tap is rejected.
 */
package cn.com.jalbevan.utils;

/**
 * 防止重复点击
 */
public class DoubleClickUtil {

    /** Clicks closer together than this are ignored. */
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    private DoubleClickUtil() {
    }

    /** True when this click follows the last accepted one too closely and should be ignored. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            // A rejected click leaves lastClickTime unchanged, so the window runs from the last
            // accepted click, not the last attempt.
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
