/*
 * Drives screens that are opened straight from an explicit intent, and the station-map screen
 * reached from the home, under Robolectric, checking what each shows and which activity it starts
 * next. Most tests first go through AppDriver.home for 杭州, so the city and stored settings exist,
 * then open the screen with driver.open and poll with AppDriver.until for at most WAIT ms while
 * threads and server answers arrive. Started activities are read from the application shadow's
 * queue of started intents, so each nextStarted or assertStarted call takes one entry and the
 * order of taps and checks matters. Map tests reach markers by reflection on the map objects'
 * fields and tap them on screen.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import cn.com.jalbevan.activity.AdvertisementActivity;
import cn.com.jalbevan.activity.BuslinePlanSelectActivity;
import cn.com.jalbevan.activity.CarTipsActivity;
import cn.com.jalbevan.activity.CityChangeActivity;
import cn.com.jalbevan.activity.Main2Activity;
import cn.com.jalbevan.activity.MapsActivity233;
import cn.com.jalbevan.activity.NoNetworkActivity;
import cn.com.jalbevan.activity.RemindersActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.activity.StationMapActivity;
import cn.com.jalbevan.activity.StationMapSecondActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.activity.TimeTableActivity;
import cn.com.jalbevan.broadcast.receiver.ConnectionReceiver;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.driver.activity.UserExchangeQRcodeActivity;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.fragment.newone.MainActivityNew;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.norrinix.activities.ReaperConfirmActivity;
import com.norrinix.activities.ReaperRewardVideoTemplateActivity;
import com.norrinix.ad.AdInfo;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.wbtech.ums.UmsAgent;

/**
 * The screens that nothing in the app starts but that are in the manifest and open by their
 * intent, and the station-map screen the Query tab opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /** A stop of 杭州 next to the device's position. */
    private static final String STOP = "体育场路延安路";
    /**
     * STOP's position, where the map tests expect a marker; near() accepts one within 5e-4 degrees
     * on each axis.
     */
    private static final double STOP_LAT = 30.285;
    private static final double STOP_LNG = 120.14;

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        // Each test starts with the device 0.0005 degrees north and east of STOP's coordinates.
        AppDriver.setLocation(30.2855, 120.1405);
    }

    /** The device where the Baidu stand-in's BD-09 fix (the Baidu map's and the stops' system) is next to STOP. */
    private static void nearStopOnTheBaiduMap() {
        // This fix is 0.0035 degrees south and 0.0107 degrees west of STOP_LAT and STOP_LNG, the
        // offsets the conversion to BD-09 has to add for the converted fix to land next to STOP.
        AppDriver.setLocation(30.2815, 120.1293);
    }

    /** Opens a screen from another, which pauses first as on a device. */
    private Activity openOver(Activity below, Intent intent) {
        // The screen below is left first, so its pause steps run before the new screen starts, in
        // the order the system uses.
        driver.leave(below);
        return driver.open(intent);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(AppDriver.app(), type);
    }

    /** The device's back key, pressed and let go. */
    private static void pressBack(Activity activity) {
        // Both halves of the key are sent because Activity acts on the back key when it is
        // released after a tracked press, not on the press alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Intent nextStarted() {
        // Takes the oldest intent off the application shadow's queue of started activities, or
        // null when the queue is empty; a second call returns the next one.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> type) {
        // Takes one started intent and fails with "nothing started" when there is none, so a start
        // the test expected but that never came fails here rather than later.
        Intent next = nextStarted();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /** The device moves a little: its location sources report a new fix. */
    private static void newFix() {
        // 0.0004 degrees south and west of the setUp fix, reported after a screen has opened so
        // that the screen gets a new position.
        AppDriver.setLocation(30.2851, 120.1401);
    }

    /** The Google map of a map view, once it is ready. */
    private static GoogleMap googleMap(com.google.android.gms.maps.MapView view) {
        // The array holds the map for the lambda, since getMapAsync may call back later; the
        // method waits up to WAIT for it.
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(m -> map[0] = m);
        AppDriver.until(() -> map[0] != null, WAIT);
        return map[0];
    }

    /**
     * Taps the Google map's marker at a position: centres the camera on it and, once the stops
     * around (from the server) show a marker there, taps the view centre.
     */
    private static void tapGoogleMarker(com.google.android.gms.maps.MapView view, double lat, double lng) {
        GoogleMap map = googleMap(view);
        // Centring the camera on the point puts its marker at the view centre, where the tap at
        // the end lands.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // The camera settling reloads the stops around the new centre.
        AppDriver.until(() -> {
            // Read by reflection from the map's markers field; the wait ends once one lies within
            // near()'s tolerance of the target.
            List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(map, "markers");
            return markers.stream().anyMatch(m -> near(m.getPosition().latitude, m.getPosition().longitude, lat, lng));
        }, WAIT);
        // The centre tap hits the marker only because the camera was moved onto it above and the
        // wait found a marker there.
        AppDriver.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the Baidu map's marker at a position, where its projection puts it, once the map shows it. */
    private static void tapBaiduMarker(com.baidu.mapapi.map.MapView view, double lat, double lng) {
        AppDriver.until(() -> {
            // The Baidu map keeps its markers among its overlays, so only Marker instances within
            // near()'s tolerance count.
            List<?> overlays = ReflectionHelpers.getField(view.getMap(), "overlays");
            return overlays.stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Marker
                    && near(((com.baidu.mapapi.map.Marker) o).getPosition().latitude,
                    ((com.baidu.mapapi.map.Marker) o).getPosition().longitude, lat, lng));
        }, WAIT);
        // The screen point comes from the map's own projection, so the tap follows wherever the
        // current camera draws the marker; unlike tapGoogleMarker, the camera is not moved.
        Point p = view.getMap().getProjection().toScreenLocation(new com.baidu.mapapi.model.LatLng(lat, lng));
        AppDriver.tap(view, p.x, p.y);
    }

    private static boolean near(double lat1, double lng1, double lat2, double lng2) {
        // Each axis must differ by less than 5e-4 degrees, about 55 m of latitude: 30.2852 against
        // 30.285 differs by 0.0002 and passes, while 30.2855 differs by 0.0005 and fails.
        return Math.abs(lat1 - lat2) < 5e-4 && Math.abs(lng1 - lng2) < 5e-4;
    }

    private static void setOnline(boolean online) {
        // Changes the state of the shadowed active network info in place, so code that asks
        // ConnectivityManager sees it; callers restore it in a finally block so that a failing
        // step does not leave the device offline.
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(online
                ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
    }

    // --- MainActivityNew ---

    @Test
    public void mainActivityNewListsNearbyStopsThatOpenIntoTheirLines() {
        driver.home("杭州");
        Activity main = driver.open(intent(MainActivityNew.class));
        // The fix comes after the screen has opened so that the screen, already asking for
        // positions, receives it.
        newFix();
        // All of these must show at once: the city, the tab labels and STOP from the list of
        // nearby stops.
        List<String> shown = java.util.Arrays.asList("杭州", "Bus", "Transfer", "Nearby", "Reminders", "Favourites", STOP);
        AppDriver.until(() -> AppDriver.texts(main).containsAll(shown), WAIT);
        assertTrue(AppDriver.texts(main).containsAll(shown));
        // Its city opens the city list.
        AppDriver.click(((MainActivityNew) main).getToolbarCityView());
        assertStarted(SelectCityActivity.class);
        ((ExpandableListView) main.findViewById(R.id.stopList)).expandGroup(0);
        AppDriver.until(() -> AppDriver.texts(main).contains("8路"), WAIT);
        assertTrue(AppDriver.texts(main).contains("8路"));
        main.findViewById(R.id.search).performClick();
        assertStarted(SearchActivity.class);
    }

    @Test
    public void mainActivityNewOpensNoNetworkActivityForALineWhenOffline() {
        driver.home("杭州");
        Activity main = driver.open(intent(MainActivityNew.class));
        newFix();
        AppDriver.until(() -> AppDriver.texts(main).contains(STOP), WAIT);
        ((ExpandableListView) main.findViewById(R.id.stopList)).expandGroup(0);
        AppDriver.until(() -> AppDriver.texts(main).contains("8路"), WAIT);
        // The device is offline only for the tap on the line, so the retry below runs with the
        // network back.
        setOnline(false);
        try {
            AppDriver.click(main, "8路");
        } finally {
            setOnline(true);
        }
        // While offline, the tap on a line starts NoNetworkActivity in place of the line screen.
        Intent offline = nextStarted();
        assertEquals(NoNetworkActivity.class.getName(), offline.getComponent().getClassName());
        // Back online, Retry opens that line at that stop.
        AppDriver.click(driver.open(offline).findViewById(R.id.network_retry));
        Intent retry = nextStarted();
        assertEquals(202, retry.getIntExtra("lineNO", 0));
        assertEquals(STOP, retry.getStringExtra("stopName"));
        Activity line = driver.open(retry);
        // currentBusStop is read by reflection, and the wait lasts until the line screen has
        // settled on STOP.
        AppDriver.until(() -> STOP.equals(((StopEntity) ReflectionHelpers.getField(line, "currentBusStop")).getName()), WAIT);
        assertEquals(STOP, ((StopEntity) ReflectionHelpers.getField(line, "currentBusStop")).getName());
        assertTrue(AppDriver.texts(line).contains("8路"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainActivityNewMapTabShowsNearbyStopsOnTheBaiduMap() {
        // Set before the home opens, so that the first fix any map screen converts lands next to
        // STOP.
        nearStopOnTheBaiduMap();
        Activity home = driver.home("杭州");
        // The city list, finished, is gone (with its one-fix location receiver) as on a device.
        driver.closeFinished();
        // The extra id picks the tab: 2 here, 3 in the favourites test below.
        Activity main = openOver(home, intent(MainActivityNew.class).putExtra("id", 2));
        tapBaiduMarker((com.baidu.mapapi.map.MapView) main.findViewById(R.id.bmapView), STOP_LAT, STOP_LNG);
        Intent stop = nextStarted();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getStringExtra("stopName"));
    }

    @Test
    public void mainActivityNewCollectionTabListsTheFavouriteStopsThatOpenTheStop() {
        Activity home = driver.home("杭州");
        // Stored before the screen opens, so the favourites tab finds the stop when it first
        // builds its list.
        new BusStopCollectDao().saveBusStopCollect(STOP, 0);
        Activity main = openOver(home, intent(MainActivityNew.class).putExtra("id", 3));
        List<String> shown = java.util.Arrays.asList("Stops", "Lines", "Transfers", STOP);
        AppDriver.until(() -> AppDriver.texts(main).containsAll(shown), WAIT);
        assertTrue(AppDriver.texts(main).containsAll(shown));
        AppDriver.click(main, STOP);
        Intent stop = nextStarted();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getStringExtra("stopName"));
    }

    // --- StationMapActivity ---

    @Test
    public void stationMapButtonOpensTheGoogleMapWhoseMarkerOpensTheStop() {
        Activity home = driver.home("杭州");
        home.findViewById(R.id.stationTv).performClick();
        Intent started = nextStarted();
        assertEquals(StationMapActivity.class.getName(), started.getComponent().getClassName());
        Activity map = driver.open(started);
        newFix();
        com.google.android.gms.maps.MapView view = map.findViewById(R.id.map);
        tapGoogleMarker(view, STOP_LAT, STOP_LNG);
        // The stops' icons, drawn from their labels, are still whole on the map.
        List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(googleMap(view), "markers");
        for (com.google.android.gms.maps.model.Marker marker : markers) {
            Object icon = ReflectionHelpers.getField(marker, "icon");
            assertFalse(((android.graphics.Bitmap) ReflectionHelpers.getField(icon, "bitmap")).isRecycled());
        }
        Intent stop = nextStarted();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getStringExtra("stopName"));
        // The stops around a new centre, asked for just before the map closes, come too late to draw.
        googleMap(view).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(STOP_LAT, STOP_LNG)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        map.finish();
        driver.closeFinished();
        AppDriver.run(1000);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void stationMapButtonOpensTheBaiduMapWhoseMarkerOpensTheStop() {
        nearStopOnTheBaiduMap();
        Activity home = driver.home("杭州");
        home.findViewById(R.id.stationTv).performClick();
        Activity map = openOver(home, nextStarted());
        tapBaiduMarker((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView), STOP_LAT, STOP_LNG);
        Intent stop = nextStarted();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getStringExtra("stopName"));
    }

    // --- StationMapSecondActivity ---

    @Test
    @Config(qualifiers = "zh-rCN")
    public void stationMapSecondShowsTheStopsAroundThePassedPoint() {
        driver.home("杭州");
        // The lat and lng extras are doubles, the point the screen searches for stops around.
        Intent open = intent(StationMapSecondActivity.class).putExtra("lat", STOP_LAT).putExtra("lng", STOP_LNG);
        Activity map = driver.open(open);
        tapBaiduMarker((com.baidu.mapapi.map.MapView) map.findViewById(R.id.bmapView), STOP_LAT, STOP_LNG);
        Intent stop = nextStarted();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals(STOP, stop.getStringExtra("stopName"));
    }

    // --- Main2Activity ---

    @Test
    public void main2ActivityDownloadsUnpacksAndShowsItsPage() throws Exception {
        // External storage must read as mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        driver.home("杭州");
        Activity main2 = driver.open(intent(Main2Activity.class));
        DownloadManager manager = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The screen queues its download on its own time, so the wait lasts until the shadow holds
        // at least one request.
        AppDriver.until(() -> shadowOf(manager).getRequestCount() > 0, WAIT);
        // Robolectric's download manager only records requests, so the test fetches each one and
        // broadcasts its completion itself.
        completeDownloads();
        WebView web = main2.findViewById(R.id.web_main);
        // The archive is unpacked, then its page shown.
        AppDriver.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/html/html/indexmor.html"),
                WAIT);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/html/html/indexmor.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
    }

    @Test
    public void main2ActivityPageReachesTheAppThroughHostApp() {
        driver.home("杭州");
        Activity main2 = driver.open(intent(Main2Activity.class));
        // Its update offers, with the package to download, come from this app alone.
        assertTrue(shadowOf(AppDriver.app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.intentFilter.hasAction(UmsAgent.ACTIONG_UPDATE)
                        && (w.flags & Context.RECEIVER_NOT_EXPORTED) == 0));
        WebView web = main2.findViewById(R.id.web_main);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        // The page has loaded: the bridge object goes in and the progress bar away.
        client.onProgressChanged(web, 100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(View.GONE, main2.findViewById(R.id.progressBar1).getVisibility());
        // The page's button: HostApp.toast('...'), sent by the injected object as a prompt.
        assertTrue(client.onJsPrompt(web, null, "{\"method\":\"toast\",\"types\":[\"S\"],\"args\":[\"欢迎使用出行服务\"]}",
                "", new JsPromptResult(r -> { })));
        assertEquals("欢迎使用出行服务", ShadowToast.getTextOfLatestToast());
        // The result's callback does nothing; the answer is read back from the JsPromptResult as a
        // JSON object under "result".
        JsPromptResult city = new JsPromptResult(r -> { });
        client.onJsPrompt(web, null, "{\"method\":\"getCityName\",\"types\":[],\"args\":[]}", "", city);
        assertEquals("{\"result\":\"杭州\"}", city.getStringResult());
    }

    /** As the system's download service would: fetches each queued request to its file and announces it. */
    private static void completeDownloads() throws Exception {
        DownloadManager manager = (DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The shadow numbers its downloads from 0.
        for (long id = 0; id < shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            File target = new File(r.getDestination().getPath());
            // The parent folders are made first, since the file stream cannot create them.
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The status is set before the broadcast, so a status query made on receiving it
            // already finds the download successful.
            r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            AppDriver.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    // --- AdvertisementActivity ---

    /** The home, once it has stored the start page's advert (type 1) with its picture. */
    private void homeWithStoredAdvert() {
        driver.home("杭州");
        // The home stores the picture on its own time, so the wait polls for 1.png in the folder
        // named by the FROMFILE_PATH preference.
        AppDriver.until(() -> new File(PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH"), "1.png").isFile(),
                WAIT);
    }

    @Test
    public void advertisementShowsTheStoredAdvertAndSkipsToTheHome() {
        homeWithStoredAdvert();
        Activity ad = driver.open(intent(AdvertisementActivity.class));
        ImageView image = ad.findViewById(R.id.iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // The timer button skips the rest of the countdown: the home starts and the advert
        // finishes.
        ad.findViewById(R.id.btn_timer).performClick();
        assertStarted(MainActivityChange.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void advertisementCountsDownThenOpensTheHome() throws Exception {
        homeWithStoredAdvert();
        Activity ad = driver.open(intent(AdvertisementActivity.class));
        // The countdown length the app stored, or 3 when none is stored; the sleep is on the wall
        // clock, 3300 ms for 3 seconds.
        int seconds = PreferencesUtils.getInt(AppUtil.CONTEXT, "SP_START_PAGE_TIMES", 3);
        Thread.sleep(seconds * 1000L + 300);
        // Peeking leaves the intent in the queue, so assertStarted can still take it.
        AppDriver.until(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, WAIT);
        assertStarted(MainActivityChange.class);
        assertTrue(ad.isFinishing());
    }

    // --- the smaller screens ---

    @Test
    public void cityChangeSwitchesTheCurrentCity() {
        driver.home("杭州");
        Activity cities = driver.open(intent(CityChangeActivity.class));
        // Tapping the text 上海 switches the stored city, which then reads as 411, and the list
        // finishes itself.
        AppDriver.click(cities, "上海");
        assertEquals(411, AppUtil.getPreCityNo());
        assertTrue(cities.isFinishing());
    }

    @Test
    public void remindersAddButtonOpensBookReminder() {
        driver.home("杭州");
        Activity reminders = driver.open(intent(RemindersActivity.class));
        reminders.findViewById(R.id.reminder_ib_add).performClick();
        assertStarted(cn.com.jalbevan.activity.BookReminderActivity.class);
        // After the add button, back closes the reminders screen.
        pressBack(reminders);
        assertTrue(reminders.isFinishing());
    }

    @Test
    public void userExchangeQRcodeShowsTheCodeFromTheServer() {
        driver.home("杭州");
        Activity qr = driver.open(intent(UserExchangeQRcodeActivity.class));
        // The image is built from the server's answer, so the check waits until the view has a
        // drawable.
        AppDriver.until(() -> ((ImageView) qr.findViewById(R.id.ivImg)).getDrawable() != null, WAIT);
        assertNotNull(((ImageView) qr.findViewById(R.id.ivImg)).getDrawable());
    }

    @Test
    public void searchBuslinePlansBetweenTheTwoChosenStops() {
        driver.home("杭州");
        Activity search = driver.open(intent(SearchBuslineActivity.class));
        search.findViewById(R.id.station_start_et).performClick();
        // The start field opens SearchActivity for a result; the test answers with a stopName
        // extra, as the search screen would.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("stopName", STOP));
        search.findViewById(R.id.search_icon_btn).performClick();
        // With only the start chosen, search shows the no_emptyadd toast and starts nothing, so
        // the next started intent below is the plan screen.
        assertEquals(AppDriver.app().getString(R.string.no_emptyadd), ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.station_end_et).performClick();
        pick = shadowOf(search).getNextStartedActivityForResult();
        shadowOf(search).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("stopName", "凤起路中河路"));
        search.findViewById(R.id.search_icon_btn).performClick();
        Intent plan = nextStarted();
        assertEquals(BuslinePlanSelectActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(STOP, plan.getStringExtra("start"));
        assertEquals("凤起路中河路", plan.getStringExtra("end"));
        pressBack(search);
        assertTrue(search.isFinishing());
    }

    @Test
    public void timeTableOpensWithItsTitleAndNoTimesYet() {
        // Opened without going through the home first, so it needs no chosen city.
        Activity table = driver.open(intent(TimeTableActivity.class));
        assertTrue(AppDriver.texts(table).contains(AppDriver.app().getString(R.string.send_bus)));
        assertEquals(0, ((android.widget.ListView) table.findViewById(R.id.bus_table_lv)).getAdapter().getCount());
    }

    @Test
    public void reaperConfirmShowsTheAdsTextsAndReportsOk() {
        final boolean[] ok = new boolean[1];
        // A local Binder whose texts the confirm screen reads through its extras; onClickOk sets
        // the flag the test checks.
        IAlertDialogInterface.Stub dialog = new IAlertDialogInterface.Stub() {
            public String getMessageText() { return "Open the app?"; }
            public String getCancelText() { return "No"; }
            public String getOkText() { return "Yes"; }
            public void onClickOk() { ok[0] = true; }
        };
        Bundle extras = new Bundle();
        // The binder goes in a Bundle under the screen's BINDER_KEY, which the screen reads it
        // from.
        extras.putBinder(ReaperConfirmActivity.BINDER_KEY, dialog);
        Activity confirm = driver.open(intent(ReaperConfirmActivity.class).putExtras(extras));
        assertTrue(AppDriver.texts(confirm).containsAll(java.util.Arrays.asList("Open the app?", "No", "Yes")));
        AppDriver.click(confirm, "Yes");
        assertTrue(ok[0]);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void reaperRewardVideoCountsDownThenRewards() {
        final View adView = android.view.LayoutInflater.from(AppDriver.app())
                .inflate(com.norrinix.loader.R.layout.reaper_layout_alert_dialog_activity, null);
        final boolean[] rewarded = new boolean[1];
        // The ad and its reward listener are put into AdCacheManager before the screen opens,
        // which takes them from there.
        AdCacheManager.cache(new NativeAdCallBack() {
            public View getAdView() { return adView; }
            public AdInfo getAdInfo() { return new AdInfo("ad-1", 2); }
            public void destroyNativeAd() { }
            public void resumeVideo() { }
            public void setOnDislikeListener(OnDislikeListener listener) { }
        }, new RewardedVideoAdListener() {
            public void onVideoComplete() { }
            // Records whether the reward was reported as verified.
            public void onRewardVerify(boolean verified, int amount, String name) { rewarded[0] = verified; }
        });
        Activity video = driver.open(intent(ReaperRewardVideoTemplateActivity.class));
        AppDriver.run(100);
        // After 100 ms the text reads "Reward in 2 s" and the close button is hidden; after a
        // further 2200 ms both the button and the reward are expected.
        assertTrue(AppDriver.texts(video).contains("Reward in 2 s"));
        View close = video.findViewById(com.norrinix.loader.R.id.reaper_reward_video_close);
        assertEquals(View.GONE, close.getVisibility());
        AppDriver.run(2200);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(rewarded[0]);
    }

    @Test
    public void mapsActivity233ShowsItsMarker() {
        Activity maps = driver.open(intent(MapsActivity233.class));
        AppDriver.run(500);
        com.google.android.gms.maps.MapView view = AppDriver.find(maps.getWindow().getDecorView(),
                com.google.android.gms.maps.MapView.class);
        // The camera starts on latitude -34, checked to within 1e-6.
        assertEquals(-34, googleMap(view).getCameraPosition().target.latitude, 1e-6);
        // The marker stands at the centre, so the tap opens its info window with its title.
        AppDriver.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        AppDriver.run(200);
        assertTrue(AppDriver.texts(maps).contains("Marker in Sydney"));
    }

    @Test
    public void carTipsClosesOnATap() {
        Activity tips = driver.open(intent(CarTipsActivity.class));
        tips.findViewById(R.id.iv_background).performClick();
        assertTrue(tips.isFinishing());
    }

    @Test
    public void connectionReceiverTellsOfALostConnection() {
        // The broadcast is sent by the test after the state change, and restored afterwards in the
        // finally block.
        setOnline(false);
        try {
            AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppDriver.run(200);
        } finally {
            setOnline(true);
        }
        // Checked after the network is back on, so the toast must have been shown while the device
        // was offline.
        assertEquals(AppDriver.app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
