/*
 * Runs one start of the app through AppDriver and prints what it reaches. The server starts,
 * permissions are granted, the home screen is reached with 杭州 chosen, and the device's position is
 * held near the stops. It then prints the reached activity's class and every text on its screen.
 */
package cn.com.jalbevan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from its launcher against the stand-in server and prints
 * the activity reached and the texts on its screen. Not part of the test suite (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver driver = new AppDriver();
        // The first start asks for the city; the user taps it. The device, standing in Hangzhou
        // near the server's stops there, then reports its position to the home screen, which
        // shows the stops the server gives (waited for up to start.millis).
        Activity reached = driver.home("杭州");
        // Long.getLong reads the start.millis system property and falls back to 15000 when that
        // property is unset or is not a number.
        AppDriver.standAtUntil(30.2855, 120.1405,
                () -> AppDriver.texts(reached).stream().anyMatch(text -> text.startsWith("体育场路延安路")),
                Long.getLong("start.millis", 15000));
        System.out.println("Activity reached: " + reached.getClass().getName());
        for (String text : AppDriver.texts(reached)) {
            System.out.println("  " + text);
        }
    }
}
