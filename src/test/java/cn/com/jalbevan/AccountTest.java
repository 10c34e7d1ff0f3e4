package cn.com.jalbevan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private void explore() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(30.2855, 120.1405);
        AppDriver driver = new AppDriver();
        long t0 = System.currentTimeMillis();
        Activity a = driver.launch(1000);
        for (int i = 0; i < 10; i++) {
            System.out.println("XX " + (System.currentTimeMillis() - t0) + " " + a.getClass().getName() + " tKey="
                    + PreferencesUtils.getString(AppUtil.CONTEXT, "tKey") + " " + AppDriver.texts(a));
            a = driver.follow(a, 1000);
        }
    }

    @Test
    public void en() {
        explore();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void zh() {
        explore();
    }
}
