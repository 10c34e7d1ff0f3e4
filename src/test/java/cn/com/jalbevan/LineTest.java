package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.com.jalbevan.AppDriver.click;
import static cn.com.jalbevan.AppDriver.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.com.jalbevan.activity.AllLineActivity;
import cn.com.jalbevan.activity.AllStopActivity;
import cn.com.jalbevan.activity.BugActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.PhotoActivity;
import cn.com.jalbevan.activity.RealMapActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.ShowBustimeActiviy;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.activity.StopLineActivity;
import cn.com.jalbevan.activity.googleactivity.RealMapActivityGoogle;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.dao.helper.SearchStopLineAddressHistoryDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import server.BusServer;

/**
 * The line and stop jobs: search, a stop, a line in real time, its map, timetable, other lines at
 * the stop and the error report, run against the stand-in server with its bus clock fixed.
 */
@RunWith(RobolectricTestRunner.class)
public class LineTest {

    /** Hangzhou, next to 体育场路延安路 (8路's second stop). */
    private static final double LAT = 30.2855;
    private static final double LNG = 120.1405;
    /** 8路 up: 文晖路延安路 … 望江路延安路, a bus every 12 min from 06:00, 556 m between stops. */
    private static final int LINE_8 = 202;
    private static final String STOP = "凤起路延安路";

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // The app keeps its context in a static field; each test here has its own application.
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(LAT, LNG);
        // 08:01: the 08:00 bus of 8路 up is 300 m out, 812 m before 凤起路延安路; the next leaves at 08:12.
        AppDriver.at(8, 1, 0);
    }

    @After
    public void tearDown() {
        BusServer.clock = Clock.systemDefaultZone();
        BusServer.unavailable = false;
        // The app's database helper is static, so its rows outlive the test: leave none behind.
        new LineDao().clean();
        new BusStopCollectDao().removeStopCollect(STOP);
    }

    /** The home screen from the launcher, through the guide (Chinese) and the city picker (杭州) of a first run. */
    private MainActivityChange home() {
        MainActivityChange home = driver.home("杭州");
        assertEquals(412, AppUtil.getPreCityNo());
        driver.closeFinished();
        return home;
    }

    /** The next activity started, which must be of that type, opened as the system does. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = driver.open(intent);
        // The device reports its position to the screen that has just asked for it.
        AppDriver.setLocation(LAT, LNG);
        return activity;
    }

    private static String texts(Activity activity) {
        return AppDriver.texts(activity).toString();
    }

    /** The activity's texts once they show all those (what the server's answers bring), or when the wait ends. */
    private static String textsShowing(Activity activity, String... expected) {
        AppDriver.until(() -> Arrays.stream(expected).allMatch(texts(activity)::contains), WAIT);
        return texts(activity);
    }

    /** Whether the activity has that view and it is gone. */
    private static boolean gone(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.GONE;
    }

    /** Whether the first row of a list shows that text (within its texts). */
    private static boolean firstRowShows(ListView list, String text) {
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                && AppDriver.texts(list.getAdapter().getView(0, null, list)).toString().contains(text);
    }

    /** LineDetailActivity as a line page of StopActivity opens it (StopAdapter). */
    private LineDetailActivity line(int lineNo, String lineName, String stopName, int upDown) {
        Intent intent = new Intent(AppDriver.app(), LineDetailActivity.class);
        intent.putExtra("lineName", lineName);
        intent.putExtra("activity", "StopActivity");
        intent.putExtra("lineNO", lineNo);
        intent.putExtra("stopName", stopName);
        intent.putExtra("updown", upDown);
        LineDetailActivity line = driver.open(intent);
        // Its stops come from the server, or the screen offers to try again.
        AppDriver.until(() -> text(line, R.id.startBusStop).contains("→")
                || line.findViewById(R.id.lv_time_out).getVisibility() == View.VISIBLE, WAIT);
        return line;
    }

    /** A tap on the stop board at that stop's place. */
    private static void tapBoard(LineDetailActivity line, int index) {
        View board = line.findViewById(R.id.bv);
        float x = (index + 0.5f) * board.getWidth() / AppUtil.busStopData.size();
        AppDriver.tap(board, x, 10);
    }

    @Test
    public void searchShowsMatchesOpensThemAndKeepsHistory() {
        MainActivityChange home = home();
        click(home.getToorbarSearchTv());
        SearchActivity search = next(SearchActivity.class);
        EditText field = search.findViewById(R.id.stoplinesearch);

        // Stops and no line: "All" for the stops alone.
        field.setText("延安路");
        AppDriver.until(() -> firstRowShows(search.findViewById(R.id.stop_list), "延安路"), WAIT);
        assertEquals(View.VISIBLE, search.findViewById(R.id.all_stop).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.all_line).getVisibility());

        field.setText("路");
        String shown = textsShowing(search, "文晖路延安路", "K155路");
        assertTrue(shown, shown.contains("文晖路延安路") && shown.contains("K155路"));
        click(search.findViewById(R.id.all_line));
        String all = textsShowing(next(AllLineActivity.class), "Y9路");
        assertTrue(all, all.contains("Y9路"));
        click(search.findViewById(R.id.all_stop));
        all = textsShowing(next(AllStopActivity.class), "凤起路湖滨路");
        assertTrue(all, all.contains("凤起路湖滨路"));

        field.setText("凤起路延安");
        AppDriver.until(() -> firstRowShows(search.findViewById(R.id.stop_list), STOP), WAIT);
        assertEquals(View.GONE, search.findViewById(R.id.all_stop).getVisibility());
        AppDriver.tapRow((ListView) search.findViewById(R.id.stop_list), 0);
        StopActivity stop = next(StopActivity.class);
        textsShowing(stop, "51路");
        assertTrue(texts(stop), texts(stop).contains("51路"));

        field.setText("K155");
        AppDriver.until(() -> firstRowShows(search.findViewById(R.id.line_list), "K155路"), WAIT);
        AppDriver.tapRow((ListView) search.findViewById(R.id.line_list), 0);
        LineDetailActivity line = next(LineDetailActivity.class);
        // From a search the line opens at the stop nearest the device.
        assertTrue(texts(line), texts(line).contains("K155路"));

        field.setText("");
        shown = textsShowing(search, "K155路", STOP);
        assertTrue(shown, shown.contains("K155路") && shown.contains(STOP));
        assertEquals(2, new SearchStopLineAddressHistoryDao().getAllHistory().size());
        click(search.findViewById(R.id.clear_history));
        AppDriver.confirm();
        AppDriver.until(() -> new SearchStopLineAddressHistoryDao().getAllHistory().isEmpty(), WAIT);
        assertTrue(new SearchStopLineAddressHistoryDao().getAllHistory().isEmpty());

        field.setText("无此站");
        AppDriver.until(() -> gone(search, R.id.stop_name) && gone(search, R.id.line_name), WAIT);
        assertEquals(View.GONE, search.findViewById(R.id.stop_name).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.line_name).getVisibility());
    }

    @Test
    public void stopShowsEveryLineWithItsNextBusAndStars() {
        home();
        // As StopLineFragment opens it for a picked stop.
        Intent intent = new Intent(AppDriver.app(), StopActivity.class);
        intent.putExtra("activity", "searchActivity");
        intent.putExtra("queryKey", "凤起");
        intent.putExtra("stopName", STOP);
        StopActivity stop = driver.open(intent);
        AppDriver.setLocation(LAT, LNG);
        String shown = textsShowing(stop, "8路", "51路");
        assertTrue(shown, shown.contains("8路") && shown.contains("51路"));

        CheckBox star = stop.getCheckBox2();
        star.performClick();
        assertEquals(1, new BusStopCollectDao().getBusStopCollectByName(STOP).size());

        ViewGroup page = (ViewGroup) ((ListView) stop.findViewById(R.id.list_stop)).getChildAt(0);
        View shownPage = null;
        for (int i = 0; i < page.getChildCount() && shownPage == null; i++) {
            if (page.getChildAt(i).hasOnClickListeners()) {
                shownPage = page.getChildAt(i);
            }
        }
        click(shownPage);
        Intent opened = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(STOP, opened.getStringExtra("stopName"));
    }

    @Test
    public void lineShowsBoardAndNextBusesAndFollowsTapsAndDirection() {
        home();
        PreferencesUtils.putInt(AppDriver.app(), "SPEED", 1000);
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        AppDriver.until(() -> "1.1km".equals(text(line, R.id.next_dis)), WAIT);
        assertEquals(8, AppUtil.busStopData.size());
        assertEquals("文晖路延安路→望江路延安路", text(line, R.id.startBusStop));
        assertEquals("3", text(line, R.id.cur_min));
        assertEquals("812m", text(line, R.id.cur_dis));
        assertEquals("1 stops", text(line, R.id.cur_stop_num));
        assertEquals("15", text(line, R.id.next_min));
        assertEquals("1.1km", text(line, R.id.next_dis));

        // It refreshes by itself every SPEED ms: a minute later the bus is a minute nearer.
        AppDriver.at(8, 2, 0);
        AppDriver.until(() -> "2".equals(text(line, R.id.cur_min)), WAIT);
        assertEquals("2", text(line, R.id.cur_min));

        tapBoard(line, 4);
        AppDriver.until(() -> "6".equals(text(line, R.id.cur_min)), WAIT);
        assertEquals("6", text(line, R.id.cur_min));

        click(line.findViewById(R.id.exchangeTv));
        AppDriver.until(() -> "望江路延安路→文晖路延安路".equals(text(line, R.id.startBusStop)), WAIT);
        assertEquals("望江路延安路→文晖路延安路", text(line, R.id.startBusStop));

        click(line.findViewById(R.id.share));
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Catch your bus on time: "));
    }

    @Test
    public void mapShowsTheLineOnGoogleMapsAndAStopOpensIt() {
        // 08:00:30: the 07:48 bus of 8路 up is near its last stop, the 08:00 one near its first.
        AppDriver.at(8, 0, 30);
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.mapTv));
        RealMapActivityGoogle map = next(RealMapActivityGoogle.class);
        com.google.android.gms.maps.MapView mapView = AppDriver.find(map.getWindow().getDecorView(),
                com.google.android.gms.maps.MapView.class);
        // Every bus of the line once, where the answer puts it; then they follow the server's clock.
        AppDriver.until(() -> markers(mapView, "bus").size() > 1 && markers(mapView, "bus").equals(answered()), WAIT);
        List<String> opening = markers(mapView, "bus");
        assertTrue(opening.toString(), opening.size() > 1);
        assertEquals(answered(), opening);
        AppDriver.at(8, 0, 50);
        AppDriver.until(() -> !markers(mapView, "bus").equals(opening) && markers(mapView, "bus").equals(answered()), WAIT);
        assertEquals(answered(), markers(mapView, "bus"));
        assertTrue(!markers(mapView, "bus").equals(opening));
        assertEquals(AppUtil.busStopData.size(), markers(mapView, "stop").size());
        tapCentre(map, mapView);
        AppDriver.click(map, STOP);
        StopActivity stop = next(StopActivity.class);
        textsShowing(stop, "51路");
        assertTrue(texts(stop), texts(stop).contains("51路"));
    }

    /** The positions of the Google map's markers with that tag, sorted. */
    private static List<String> markers(com.google.android.gms.maps.MapView mapView, String tag) {
        List<com.google.android.gms.maps.model.Marker> markers =
                ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "map"), "markers");
        return markers.stream().filter(m -> tag.equals(m.getTag()))
                .map(m -> m.getPosition().latitude + "," + m.getPosition().longitude).sorted()
                .collect(java.util.stream.Collectors.toList());
    }

    /** The positions of the buses in the line's last answer, sorted. */
    private static List<String> answered() {
        return AppUtil.busData.stream().map(b -> b.getLat() + "," + b.getLng()).sorted()
                .collect(java.util.stream.Collectors.toList());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mapShowsTheLineOnBaiduMapsAndAStopOpensIt() {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.mapTv));
        RealMapActivity map = next(RealMapActivity.class);
        com.baidu.mapapi.map.MapView mapView = AppDriver.find(map.getWindow().getDecorView(),
                com.baidu.mapapi.map.MapView.class);
        AppDriver.until(() -> ((List<?>) ReflectionHelpers.getField(mapView.getMap(), "overlays")).stream()
                .anyMatch(o -> o instanceof com.baidu.mapapi.map.Marker), WAIT);
        tapCentre(map, mapView);
        AppDriver.click(map, STOP);
        StopActivity stop = next(StopActivity.class);
        // The Baidu client, already running, reports at its next scan (every 10 s).
        textsShowing(stop, "51路");
        assertTrue(texts(stop), texts(stop).contains("51路"));
    }

    /**
     * A tap just above the map's centre, where the marker of the stop the map is centred on stands;
     * returns once the stop's name shows in its info window.
     */
    private static void tapCentre(Activity map, View mapView) {
        AppDriver.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f - 4);
        AppDriver.until(() -> AppDriver.find(map.getWindow().getDecorView(), STOP) != null, WAIT);
    }

    @Test
    public void timetableListsTheDeparturesWhereTheCityHasOne() {
        // Hangzhou has timetables (its planTime is 1).
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        assertEquals(View.VISIBLE, line.findViewById(R.id.timeTv).getVisibility());
        click(line.findViewById(R.id.timeTv));
        ShowBustimeActiviy table = next(ShowBustimeActiviy.class);
        String shown = textsShowing(table, "文晖路延安路", "06:00", "06:12");
        assertTrue(shown, shown.contains("文晖路延安路") && shown.contains("06:00") && shown.contains("06:12"));
    }

    @Test
    public void otherLinesAtTheStopOpenThatLine() {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.samestationlineTv));
        StopLineActivity others = next(StopLineActivity.class);
        String shown = textsShowing(others, "51路");
        assertTrue(shown, shown.contains("51路") && !shown.contains("8路"));
        AppDriver.tapRow((ListView) others.findViewById(R.id.stopline), 0);
        LineDetailActivity other = next(LineDetailActivity.class);
        AppDriver.until(() -> "凤起路南山路→凤起路江城路".equals(text(other, R.id.startBusStop)), WAIT);
        assertEquals("凤起路南山路→凤起路江城路", text(other, R.id.startBusStop));

        // Where no other line stops, it says so.
        LineDetailActivity alone = line(LINE_8, "8路", "文晖路延安路", 1);
        click(alone.findViewById(R.id.samestationlineTv));
        shown = textsShowing(next(StopLineActivity.class), "No lines found");
        assertTrue(shown, shown.contains("No lines found"));
    }

    @Test
    public void errorReportSendsTextPhoneAndPhotoAndThanks() throws IOException {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.error_correctTv));
        BugActivity bug = next(BugActivity.class);
        // The text is for "Other" alone.
        assertFalse(bug.findViewById(R.id.bug_et_content).isEnabled());
        ((CheckBox) bug.findViewById(R.id.bug_cb1)).setChecked(true);
        ((CheckBox) bug.findViewById(R.id.bug_cb2)).setChecked(true);
        ((CheckBox) bug.findViewById(R.id.bug_cb3)).setChecked(true);
        assertTrue(bug.findViewById(R.id.bug_et_content).isEnabled());
        ((EditText) bug.findViewById(R.id.bug_et_content)).setText("车站牌已损坏");
        ((EditText) bug.findViewById(R.id.bug_et_contact)).setText("13900001111");

        // Two photos from the camera, then one of them viewed and deleted.
        takePhoto(bug);
        takePhoto(bug);
        GridView grid = bug.findViewById(R.id.noScrollgridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        AppDriver.run(300);
        PhotoActivity photo = next(PhotoActivity.class);
        click(photo.getImageButtonRight());
        AppDriver.run(300);
        assertEquals(2, grid.getAdapter().getCount());

        int before = BusServer.feedback().size();
        ShadowToast.reset();
        click(bug.findViewById(R.id.bug_bt));
        AppDriver.until(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = BusServer.feedback().get(before);
        assertEquals("bug", report.get("kind"));
        assertEquals("The line information is wrong. No bus is shown on the line. 车站牌已损坏", report.get("content"));
        assertEquals("13900001111", report.get("contact"));
        assertEquals(1, ((List<?>) report.get("images")).size());
        assertTrue(String.valueOf(report.get("equipment")), String.valueOf(report.get("equipment")).contains("_8路_1_"));
    }

    /** The add tile, the camera row of the sheet, and the camera's answer with a picture in the file asked for. */
    private static void takePhoto(BugActivity bug) throws IOException {
        GridView grid = bug.findViewById(R.id.noScrollgridview);
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, add, add);
        AppDriver.run(300);
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.click(sheet.getWindow().getDecorView(), "Take a photo");
        Intent camera = shadowOf(bug).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(BugActivity.IMAGE_PATH)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(bug).receiveResult(camera, Activity.RESULT_OK, null);
        // The picture is added to the grid.
        AppDriver.until(() -> grid.getAdapter().getCount() == add + 2, WAIT);
    }

    // ---- the branches these jobs rest on ----

    @Test
    public void nextBusTextsForPlannedArrivedAndUnknown() {
        home();
        // The second stop of a direction shows when the next buses leave the first.
        LineDetailActivity second = line(LINE_8, "8路", "体育场路延安路", 1);
        AppDriver.until(() -> "Leaves in 11 min".equals(text(second, R.id.next_time)), WAIT);
        assertEquals(View.VISIBLE, second.findViewById(R.id.plan_time).getVisibility());
        assertEquals("Leaves in 0 min", text(second, R.id.cur_time));
        assertEquals("Leaves in 11 min", text(second, R.id.next_time));

        AppDriver.at(8, 3, 40);
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        AppDriver.until(() -> "13".equals(text(line, R.id.next_min)), WAIT);
        assertEquals(View.VISIBLE, line.findViewById(R.id.cur_arrive).getVisibility());
        assertEquals("Arrived", text(line, R.id.tv_cur_arrive));
        assertEquals("13", text(line, R.id.next_min));

        // After the last bus: nothing comes any more.
        AppDriver.at(23, 30, 0);
        click(line.findViewById(R.id.refresh));
        AppDriver.until(() -> "No bus information".equals(text(line, R.id.cur_no_info)), WAIT);
        assertEquals(View.GONE, line.findViewById(R.id.two_info).getVisibility());
        assertEquals("No bus information", text(line, R.id.cur_no_info));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void lineFromSearchTakesItsStopFromTheBaiduFix() {
        home();
        // As StopLineFragment opens a picked line: no stop, no direction.
        Intent intent = new Intent(AppDriver.app(), LineDetailActivity.class);
        intent.putExtra("activity", "searchActivity");
        intent.putExtra("lineName", "8路");
        intent.putExtra("lineNO", LINE_8);
        intent.putExtra("queryKey", "8");
        LineDetailActivity line = driver.open(intent);
        // The Baidu client, already running, reports at its next scan (every 10 s).
        AppDriver.until(() -> "文晖路延安路→望江路延安路".equals(text(line, R.id.startBusStop)), WAIT);
        assertEquals("文晖路延安路→望江路延安路", text(line, R.id.startBusStop));
        assertEquals(8, AppUtil.busStopData.size());
    }

    @Test
    public void oneDirectionLineKeepsItsDirection() {
        home();
        // A one-way copy of Y9路 kept on the device, which the screen reads before asking the server.
        LineEntity y9 = new LineEntity();
        y9.setNo(205);
        y9.setCityNo(412);
        y9.setName("Y9路");
        y9.setLineUpDown("1");
        y9.setUpTime("07:00-20:00");
        y9.setDownTime("07:30-20:30");
        y9.setUpMile("4.20");
        y9.setDownMile("4200");
        new LineDao().saveLine(y9);
        LineDetailActivity line = line(205, "Y9路", "河坊街延安路", 1);
        assertEquals("河坊街南山路→凤起路中河路", text(line, R.id.startBusStop));
        ShadowToast.reset();
        click(line.findViewById(R.id.exchangeTv));
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, WAIT);
        assertEquals("This line runs one way only", ShadowToast.getTextOfLatestToast());
        assertEquals("河坊街南山路→凤起路中河路", text(line, R.id.startBusStop));
    }

    @Test
    public void failedRequestShowsRetryAndRetryLoadsTheLine() {
        home();
        BusServer.unavailable = true;
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        assertEquals(View.VISIBLE, line.findViewById(R.id.lv_time_out).getVisibility());
        assertEquals(View.GONE, line.findViewById(R.id.scroll1).getVisibility());

        BusServer.unavailable = false;
        click(line.findViewById(R.id.time_out));
        AppDriver.until(() -> "文晖路延安路→望江路延安路".equals(text(line, R.id.startBusStop)), WAIT);
        assertEquals(View.GONE, line.findViewById(R.id.lv_time_out).getVisibility());
        assertEquals("文晖路延安路→望江路延安路", text(line, R.id.startBusStop));
    }

    @Test
    public void errorReportPhotosGoWithTheirCodesAndTypes() throws IOException {
        home();
        Intent intent = new Intent(AppDriver.app(), BugActivity.class).putExtra("lineName", "8路").putExtra("upDown", 1);
        BugActivity bug = driver.open(intent);
        ((CheckBox) bug.findViewById(R.id.bug_cb1)).setChecked(true);
        ((CheckBox) bug.findViewById(R.id.bug_cb3)).setChecked(true);
        ((EditText) bug.findViewById(R.id.bug_et_contact)).setText("13900001111");
        // A photo from the camera and a GIF from the gallery, then "Other" unticked again.
        takePhoto(bug);
        GridView grid = bug.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 1, 1);
        AppDriver.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
        File gif = new File(bug.getCacheDir(), "picked.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        Intent pick = shadowOf(bug).getNextStartedActivityForResult().intent;
        shadowOf(bug).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        ((CheckBox) bug.findViewById(R.id.bug_cb3)).setChecked(false);

        int before = BusServer.feedback().size();
        click(bug.findViewById(R.id.bug_bt));
        AppDriver.until(() -> BusServer.feedback().size() > before, WAIT);
        Map<String, Object> report = BusServer.feedback().get(before);
        assertEquals(2, ((List<?>) report.get("images")).size());
        assertEquals("1_2", report.get("imgCodes"));
        assertEquals("1_1", report.get("imgTypes"));
    }

    @Test
    public void errorReportRefusesEmptyInput() {
        home();
        Intent intent = new Intent(AppDriver.app(), BugActivity.class);
        intent.putExtra("lineName", "8路");
        intent.putExtra("upDown", 1);
        BugActivity bug = driver.open(intent);
        View send = bug.findViewById(R.id.bug_bt);
        EditText contact = bug.findViewById(R.id.bug_et_contact);
        int before = BusServer.feedback().size();

        click(send);
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bug.findViewById(R.id.bug_cb1)).setChecked(true);
        contact.setText("");
        click(send);
        assertEquals("Please enter a contact number", ShadowToast.getTextOfLatestToast());
        contact.setText("1234");
        click(send);
        assertEquals("Please enter a phone number of 5 to 15 digits", ShadowToast.getTextOfLatestToast());
        contact.setText("13900001111");
        ((CheckBox) bug.findViewById(R.id.bug_cb3)).setChecked(true);
        click(send);
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        AppDriver.run(1000);
        assertEquals(before, BusServer.feedback().size());
    }
}
