package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.jalbevan.activity.StationMapActivity;
import cn.com.jalbevan.fragment.newone.MainActivityNew;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(30.2855, 120.1405);
    }

    /** The home the app reaches from its launcher, with a city chosen. */
    private Activity home() {
        return driver.launch(8000);
    }

    private void dump(Activity a) {
        System.out.println("REACHED " + a.getClass().getName() + " " + AppDriver.texts(a));
    }

    @Test
    public void explore() {
        home();
        Activity a = driver.follow(driver.open(new Intent(AppDriver.app(), MainActivityNew.class)), 4000);
        dump(a);
        Activity b = driver.follow(driver.open(new Intent(AppDriver.app(), StationMapActivity.class)), 4000);
        dump(b);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void exploreZh() {
        home();
        Activity a = driver.follow(driver.open(new Intent(AppDriver.app(), MainActivityNew.class)), 4000);
        dump(a);
        Activity b = driver.follow(driver.open(new Intent(AppDriver.app(), StationMapActivity.class)), 4000);
        dump(b);
    }
}
