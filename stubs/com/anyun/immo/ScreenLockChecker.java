// Stand-in for the ad SDK's screen-lock check.
package com.anyun.immo;

import android.app.KeyguardManager;
import android.content.Context;

public final class ScreenLockChecker {

    private ScreenLockChecker() {
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
