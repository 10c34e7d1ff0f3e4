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
        // The device stands in Hangzhou, near the stand-in server's stops there.
        AppDriver.setLocation(30.2855, 120.1405);
        Activity reached = new AppDriver().launch(Long.getLong("start.millis", 15000));
        System.out.println("Activity reached: " + reached.getClass().getName());
        for (String text : AppDriver.texts(reached)) {
            System.out.println("  " + text);
        }
    }
}
