package cn.com.jalbevan.app;

import android.provider.Settings;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import cn.com.jalbevan.AppDriver;

/**
 * The application Robolectric starts in tests (it takes Test + the manifest's application name):
 * gives the device the Android id every real device has and Robolectric's lacks, before the
 * application reads it. The server checks request signs made with it. Each test starts as a new
 * process would, with the app's static state new, and ends as the process does, with nothing of
 * the app left running into the next test.
 */
public class TestBusApplication extends BusApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f6a9c2e81b4d7a5");
        super.onCreate();
        AppDriver.newProcess(this);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppDriver.endTest();
    }
}
