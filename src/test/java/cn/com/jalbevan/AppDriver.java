/*
 * Gives the tests a simulated device and user. Static helpers reset the app's process state, start
 * BusServer, grant permissions and set locations. They also advance the main looper in 100 ms
 * slices while real time passes for background threads. Instance methods open activities from
 * intents and follow the starts they make. Every activity opened goes into the static opened list,
 * which openStarted, running, returnTo, closeFinished and endTest all read. So newProcess must run
 * before a test and endTest after it. Waits are bounded by the wall clock, and each click helper
 * first clears the app's click guards.
 */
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import cn.com.jalbevan.activity.Splash;
import cn.com.jalbevan.activity.WelcomeActivity;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.dao.helper.BaseMsgDbHelper;
import cn.com.jalbevan.dao.helper.DatabaseHelper;
import cn.com.jalbevan.fragment.googleabout.BusFragmentGoogle;
import cn.com.jalbevan.fragment.newone.BusFragment;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ThreadPoolUtil;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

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

    /**
     * The activity class whose permission request open() answers itself.
     */
    private static final String PERMISSION_REQUEST = "com.yanzhenjie.permission.PermissionActivity";

    /** The activities opened in this test: the app's process is the test's. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Takes every message sent to it and runs none: where a closed activity's threads send theirs. */
    private static final Handler DROPPED = new Handler(Looper.getMainLooper()) {
        // Returning false tells the sender that the message was not queued.
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return false;
        }
    };

    /**
     * The application Robolectric built from the manifest for this test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes this test a new process of a new install: the app's statics that a former test left
     * (its application, database helpers, files, flags, the stops around, the shared line and bus
     * lists) start over, as they do when Android starts the app. Robolectric keeps an app's
     * statics from test to test.
     */
    public static void newProcess(Application app) {
        try {
            // AppUtil's static context and resources would otherwise still point at the former
            // test's application.
            AppUtil.CONTEXT = app;
            AppUtil.RESOURCE = app.getResources();
            BusApplication.fromFile = null;
            Splash.onrotaion = true;
            BusFragment.stopList.clear();
            BusFragmentGoogle.stopList.clear();
            for (List<?> shared : Arrays.asList(AppUtil.busStopData, AppUtil.busData, AppUtil.curBusData,
                    AppUtil.buslineList, AppUtil.lineCollectList, AppUtil.lineHistoryList, AppUtil.busStopHistoryList)) {
                shared.clear();
            }
            // Each helper holds a static singleton named instance; nulling it stops the former
            // test's helper from being kept there.
            for (Class<?> helper : new Class<?>[]{DatabaseHelper.class, BaseMsgDbHelper.class}) {
                Field instance = helper.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends what the test left running, as its process's end does, before the next test's setup
     * (TestBusApplication calls it after each test): the activities opened are destroyed, so their
     * onPause and onDestroy stop their timers; what their own threads still send them is dropped;
     * and the server calls under way answer or time out (WebService's connect and read timeouts
     * make 30 s). Their answers, queued on the main looper, go when Robolectric resets it for the
     * next test.
     */
    public static void endTest() {
        try {
            // Newest first, so screens opened later go down before those under them, as a back
            // stack unwinds.
            for (int i = opened.size() - 1; i >= 0; i--) {
                Activity activity = opened.get(i).get();
                // An activity already destroyed, such as by a clearing task in open(), is not
                // destroyed twice.
                if (!activity.isDestroyed()) {
                    opened.get(i).pause().stop().destroy();
                }
                // Walks the app's own classes up to the first android.* superclass, so app-level
                // base classes have their fields swapped too, but framework fields do not.
                for (Class<?> type = activity.getClass(); !type.getName().startsWith("android."); type = type.getSuperclass()) {
                    for (Field field : type.getDeclaredFields()) {
                        // Only instance fields declared exactly as Handler; a field typed as a
                        // Handler subclass is left as it is.
                        if (field.getType() == Handler.class && !Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(activity, DROPPED);
                        }
                    }
                }
            }
            opened.clear();
            // Both pools are polled every 20 ms: the app's thread pool and OkHttp's dispatcher,
            // for at most 30 s in total.
            ThreadPoolExecutor calls = (ThreadPoolExecutor) ThreadPoolUtil.getThreadPool();
            Dispatcher posts = OkHttpUtils.getOkHttpClient().dispatcher();
            long end = System.currentTimeMillis() + 30000;
            while ((calls.getActiveCount() > 0 || posts.runningCallsCount() > 0) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server on the ports the app's setting names. */
    public static void startServer() {
        // The ports come from integer resources, so the app and the server read the same values.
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
        // Each provider is enabled and given the same fix, with 10 m accuracy and the current wall
        // time.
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

    /**
     * Puts the device at a position whose GPS goes on reporting it each second, as a device's does
     * (a listener registered since hears it), and lets the app run until the condition holds, at
     * most maxMillis of real time; returns whether it holds.
     */
    public static boolean standAtUntil(double lat, double lng, BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        // Starting at 0 makes the first pass report the position at once.
        long reported = 0;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // At most one report per second of real time, between 100 ms looper steps.
            if (System.currentTimeMillis() - reported >= 1000) {
                reported = System.currentTimeMillis();
                setLocation(lat, lng);
            }
            run(100);
        }
        return true;
    }

    /** The launcher intent, resolved from the manifest. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        // With several launcher activities, the first one the package manager lists is used.
        return main.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Lets the main looper, its delayed tasks and the background threads run for about that long. */
    public static void run(long millis) {
        // Each step sleeps 20 ms of real time for other threads, then advances the looper 100 ms.
        // For example, run(300) is three steps, about 60 ms real and 300 ms looper time; a value
        // under 100 still makes one step, and 0 makes none.
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Lets the app run as run does, 100 ms at a time, until the condition holds or maxMillis of real
     * time have passed (a slow machine's threads and server answers take real time); returns whether
     * it holds. A condition that throws (what it reads is not there yet) does not hold. The test's
     * assertion after it says what was waited for.
     */
    public static boolean until(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!holds(condition)) {
            // On timeout this returns false rather than failing; the caller's assertion reports
            // it.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(100);
        }
        return true;
    }

    private static boolean holds(BooleanSupplier condition) {
        // Only RuntimeException counts as false; an Error such as a failed assert inside the
        // condition still propagates.
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Fixes the server's clock at that time of day (Monday 2 June 2025), where its simulated buses are known. */
    public static void at(int hour, int minute, int second) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime time = LocalDateTime.of(2025, 6, 2, hour, minute, second);
        // One zone serves for both the instant and the clock, so the server's local time reads
        // exactly hour:minute:second.
        BusServer.clock = Clock.fixed(time.atZone(zone).toInstant(), zone);
    }

    /** Opens the activity an intent names, as the system does, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name a component; its class is loaded by name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // A new task clears the old one: its activities go, and the starts they asked for.
                while (shadowOf(app()).getNextStartedActivity() != null) {
                    // Draining discards every start still queued, without opening any.
                    continue;
                }
                for (ActivityController<? extends Activity> old : opened) {
                    if (!old.get().isDestroyed()) {
                        old.pause().stop().destroy();
                    }
                }
            }
            // setup() runs create, start, post-create, resume and visible, so the activity is
            // resumed when it is returned.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            T activity = controller.get();
            // The library opens it once to check for rationales (asking nothing), then to ask.
            if (PERMISSION_REQUEST.equals(type.getName()) && shadowOf(activity).getLastRequestedPermission() != null) {
                grantPermissions();
                // Grants everything the intent's KEY_INPUT_PERMISSIONS listed, under the last
                // request's code, as a user agreeing to the system prompt would.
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

    /**
     * Follows the activities started from here on, opening each, until the one reached is running
     * and of that type, for at most maxMillis of real time; returns the one reached.
     */
    public Activity followUntil(Activity current, Class<? extends Activity> type, long maxMillis) {
        return followUntil(current, type::isInstance, maxMillis);
    }

    /** The same until the running activity reached is one the test tells (e.g. another than the one it left). */
    public Activity followUntil(Activity current, Predicate<Activity> reached, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        // First opens what was started before the call, so a click made just before it is
        // followed.
        current = running(openStarted(current));
        // Ends when the predicate holds for a running activity, or after maxMillis; on timeout it
        // returns whatever was reached, and the callers check it.
        while (!(reached.test(current) && !current.isFinishing()) && System.currentTimeMillis() <= end) {
            run(100);
            current = running(openStarted(current));
        }
        return current;
    }

    /**
     * Opens the app from the launcher and goes on to its home as a new user does: past the guide
     * (the Chinese branch's first start) and, on the city list, a tap on that city. Returns the
     * home, running, once nothing more is opened over it (within 30 s): at once after the tap, so
     * what the test does next (e.g. the device's fix) comes before the app handles the choice.
     */
    public MainActivityChange home(String city) {
        // One 30 s limit for the whole path from launcher to home.
        long end = System.currentTimeMillis() + 30000;
        Activity reached = running(openStarted(open(launcherIntent())));
        Activity tapped = null;
        while (!(reached instanceof MainActivityChange && !reached.isFinishing())
                && System.currentTimeMillis() <= end) {
            // tapped keeps a screen from being tapped again while its first tap is still being
            // handled.
            if (reached != tapped && reached instanceof WelcomeActivity) {
                tapped = reached;
                click(reached.findViewById(R.id.btn_guide_enter));
            } else if (reached != tapped && reached instanceof SelectCityActivity
                    && find(reached.getWindow().getDecorView(), city) != null) {
                tapped = reached;
                click(reached, city);
            } else {
                run(100);
            }
            reached = running(openStarted(reached));
        }
        // Timed out: fails with the screen reached and its texts.
        if (!(reached instanceof MainActivityChange)) {
            throw new AssertionError("the home not reached: " + reached + " " + texts(reached));
        }
        return (MainActivityChange) reached;
    }

    /** Opens the activities started since, in turn; returns the last one opened that is not finishing. */
    private Activity openStarted(Activity current) {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // Implicit intents have no component to open, so they are consumed here and not
            // opened.
            if (next.getComponent() != null) {
                Activity started = open(next);
                // A started activity that finishes during setup does not become the current one.
                if (!started.isFinishing()) {
                    current = started;
                }
            }
        }
        return current;
    }

    /** That activity, or if it is finishing the last one opened that is not. */
    private Activity running(Activity current) {
        // Steps back from the newest opened activity while current is finishing; if all are
        // finishing, the oldest is returned.
        for (int i = opened.size() - 1; i >= 0 && current.isFinishing(); i--) {
            current = opened.get(i).get();
        }
        return current;
    }

    /**
     * Clicks a view as a user does, more than half a second after the last click and after the frame:
     * the app's guard (DoubleClickUtil, by the wall clock) and ButterKnife's debouncing (re-enabled
     * by a post that a stopped test window may never run) let it through. Returns performClick's answer.
     */
    public static boolean click(View view) {
        // Guards are cleared before every click, so two clicks in a row both go through.
        resetClickGuards();
        return view.performClick();
    }

    /** Taps a list's row at that position, as a user's click. */
    public static void tapRow(AdapterView<?> list, int position) {
        resetClickGuards();
        // The row is a fresh view from the adapter, and the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Picks an item of the single-choice dialog showing, as a user's click. */
    public static void choose(int item) {
        // The latest dialog must be a support-library AlertDialog; its list gets a null view and
        // the position as id.
        resetClickGuards();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Taps the positive button of the dialog showing, as a user's click. */
    public static void confirm() {
        // Then runs the looper 100 ms so that what the click posts is handled.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        run(100);
    }

    private static void resetClickGuards() {
        // Zero makes the app's last click seem long past.
        ReflectionHelpers.setStaticField(DoubleClickUtil.class, "lastClickTime", 0L);
        // The class is loaded by name through this class's loader, and its static enabled flag is
        // set to true.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(),
                "butterknife.internal.DebouncingOnClickListener"), "enabled", true);
    }

    /** A tap (down, then up 50 ms later) at view pixel (x, y). */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time now, and the up event's time is 50 ms later; the
        // coordinates are in the view's own pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks the first shown view with that text, or the nearest parent of it that takes clicks. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The same within a part of a screen (a fragment's or a dialog's view); a list row clicks as its item. */
    public static void click(View root, String text) {
        // The search is depth-first in child order and skips views that are not visible.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        // Climbs to the nearest ancestor with a click listener; inside an AdapterView, the row is
        // clicked as an item at its position instead.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        // With no listener on the way up, the topmost view reached is clicked.
        click(view);
    }

    /** The first shown view under root that shows that text, or null. */
    public static View find(View view, String text) {
        // A view that is not visible hides its whole subtree, so hidden text is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the trimmed text exactly, case included.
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
        // Matched by identity; an activity not opened through open() throws.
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
                // The whole pause, stop, restart and resume sequence runs, so onStop and onRestart
                // fire even if the activity was only paused.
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
            // Leaves untouched those already destroyed and those not finishing.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The texts shown on the activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The same within a part of a screen (a fragment's view, a list row). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The text a TextView of the activity shows. */
    public static String text(Activity activity, int id) {
        // The id must name a TextView on this activity; a missing one throws NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Unlike the text search, this ignores visibility, and the root itself can match.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view adds nothing from its subtree; blank texts are skipped and the rest are
        // trimmed.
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
