package cn.com.jalbevan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.jalbevan.activity.Splash;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.dao.helper.BaseMsgDbHelper;
import cn.com.jalbevan.dao.helper.DatabaseHelper;
import cn.com.jalbevan.utils.AppUtil;

import server.BusServer;

/**
 * Runs the app in Robolectric as Android runs it: the stand-in server, the application from the
 * manifest, the activity the launcher intent resolves to, and each activity it starts in turn, with
 * the main thread's timers and the background threads let run.
 */
public final class AppDriver {

    /** What Splash asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};

    private static final String PERMISSION_REQUEST = "com.yanzhenjie.permission.PermissionActivity";

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes this test a new process of a new install: the app's statics that a former test left
     * (its application, database helpers, files, flags) start over, as they do when Android starts
     * the app. Robolectric keeps an app's statics from test to test.
     */
    public static void newProcess(Application app) {
        try {
            AppUtil.CONTEXT = app;
            AppUtil.RESOURCE = app.getResources();
            BusApplication.fromFile = null;
            Splash.onrotaion = true;
            for (Class<?> helper : new Class<?>[]{DatabaseHelper.class, BaseMsgDbHelper.class}) {
                Field instance = helper.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server on the ports the app's setting names. */
    public static void startServer() {
        Resources res = app().getResources();
        try {
            BusServer.start(res.getInteger(R.integer.server_http_port), res.getInteger(R.integer.server_mina_port),
                    res.getInteger(R.integer.server_mqtt_port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The permissions a user grants when asked. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Puts the device at a position, as its GPS and network location would. */
    public static void setLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** The launcher intent, resolved from the manifest. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Lets the main looper, its delayed tasks and the background threads run for about that long. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the activity an intent names, as the system does, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // A new task clears the old one: its activities go, and the starts they asked for.
                while (shadowOf(app()).getNextStartedActivity() != null) {
                    continue;
                }
                for (ActivityController<? extends Activity> old : opened) {
                    if (!old.get().isDestroyed()) {
                        old.pause().stop().destroy();
                    }
                }
            }
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            T activity = controller.get();
            // The library opens it once to check for rationales (asking nothing), then to ask.
            if (PERMISSION_REQUEST.equals(type.getName()) && shadowOf(activity).getLastRequestedPermission() != null) {
                grantPermissions();
                String[] asked = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
                int[] granted = new int[asked.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                        asked, granted);
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the app from the launcher and follows the activities it starts. */
    public Activity launch(long millis) {
        return follow(open(launcherIntent()), millis);
    }

    /**
     * Follows the activities started from here on for about that long, opening each, and returns the
     * last one opened that is still running.
     */
    public Activity follow(Activity current, long millis) {
        for (long t = 0; t < millis; t += 200) {
            run(200);
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    Activity started = open(next);
                    if (!started.isFinishing()) {
                        current = started;
                    }
                }
            }
        }
        for (int i = opened.size() - 1; i >= 0 && current.isFinishing(); i--) {
            current = opened.get(i).get();
        }
        return current;
    }

    /** Clicks the first shown view with that text, or the nearest parent of it that takes clicks. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The same within a part of a screen (a fragment's or a dialog's view); a list row clicks as its item. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Leaves an opened activity for a screen it starts: it pauses, as Android does before that screen shows. */
    public void leave(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                controller.pause();
                return;
            }
        }
        throw new IllegalArgumentException(activity + " was not opened here");
    }

    /** Comes back to an opened activity from the screens above it: it stops, restarts and resumes. */
    public void returnTo(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
                return;
            }
        }
        throw new IllegalArgumentException(activity + " was not opened here");
    }

    /** Destroys the opened activities that have finished, as Android does once they are gone from the screen. */
    public void closeFinished() {
        for (ActivityController<? extends Activity> controller : opened) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The texts shown on the activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
