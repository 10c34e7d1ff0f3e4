package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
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
import cn.com.jalbevan.activity.WelcomeActivity;
import cn.com.jalbevan.activity.googleactivity.RealMapActivityGoogle;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.dao.helper.SearchStopLineAddressHistoryDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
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

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        // The app keeps its context in a static field; each test here has its own application.
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(LAT, LNG);
        // 08:01: the 08:00 bus of 8路 up is 300 m out, 812 m before 凤起路延安路; the next leaves at 08:12.
        at(8, 1, 0);
    }

    @After
    public void tearDown() {
        BusServer.clock = Clock.systemDefaultZone();
        BusServer.unavailable = false;
        // The app's database helper is static, so its rows outlive the test: leave none behind.
        new LineDao().clean();
        new BusStopCollectDao().removeStopCollect(STOP);
        setPlanTime(30);
    }

    /** The current city's planTime as the city table keeps it (1 = the city has timetables). */
    private static void setPlanTime(int planTime) {
        CityDao cities = new CityDao();
        List<CityEntity> all = cities.getAllCity();
        cities.clean();
        for (CityEntity city : all) {
            if (city.getNo() == 412) {
                city.setPlanTime(planTime);
            }
            cities.saveCity(city);
        }
    }

    private static void at(int hour, int minute, int second) {
        BusServer.clock = Clock.fixed(LocalDateTime.of(2025, 6, 2, hour, minute, second).toInstant(ZoneOffset.UTC),
                ZoneOffset.UTC);
    }

    /** The home screen from the launcher, through the guide (Chinese) and the city picker (杭州) of a first run. */
    private MainActivityChange home() {
        Activity home = driver.launch(7000);
        for (int i = 0; i < 10 && !(home instanceof MainActivityChange && !home.isFinishing()); i++) {
            if (home instanceof WelcomeActivity) {
                click(home.findViewById(R.id.btn_guide_enter));
            } else if (home instanceof SelectCityActivity) {
                AppDriver.click(home, "杭州");
            }
            home = driver.follow(home, 600);
        }
        assertTrue(home.toString(), home instanceof MainActivityChange);
        assertEquals(412, AppUtil.getPreCityNo());
        driver.closeFinished();
        return (MainActivityChange) home;
    }

    /** The next activity started, which must be of that type, opened as the system does. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = driver.open(intent);
        // The device reports its position to the screen that has just asked for it.
        AppDriver.setLocation(LAT, LNG);
        AppDriver.run(2000);
        return activity;
    }

    private static long lastClick;

    /** A click once the app's double-click guard (500 ms by the wall clock) lets it through. */
    private static void click(View view) {
        guard();
        view.performClick();
    }

    private static void guard() {
        AppDriver.run(200);
        long wait = 510 - (Instant.now().toEpochMilli() - lastClick);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = Instant.now().toEpochMilli();
    }

    private static void tapRow(ListView list, int position) {
        guard();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String texts(Activity activity) {
        return AppDriver.texts(activity).toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        AppDriver.run(2000);
        return line;
    }

    /** A tap on the stop board at that stop's place. */
    private static void tapBoard(LineDetailActivity line, int index) {
        View board = line.findViewById(R.id.bv);
        float x = (index + 0.5f) * board.getWidth() / AppUtil.busStopData.size();
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        AppDriver.run(1500);
    }

    @Test
    public void searchShowsMatchesOpensThemAndKeepsHistory() {
        MainActivityChange home = home();
        click(home.getToorbarSearchTv());
        SearchActivity search = next(SearchActivity.class);
        EditText field = search.findViewById(R.id.stoplinesearch);

        field.setText("路");
        AppDriver.run(2000);
        String shown = texts(search);
        assertTrue(shown, shown.contains("文晖路延安路") && shown.contains("K155路"));
        click(search.findViewById(R.id.all_line));
        String all = texts(next(AllLineActivity.class));
        assertTrue(all, all.contains("Y9路"));
        click(search.findViewById(R.id.all_stop));
        all = texts(next(AllStopActivity.class));
        assertTrue(all, all.contains("凤起路湖滨路"));

        field.setText("凤起路延安");
        AppDriver.run(2000);
        assertEquals(View.GONE, search.findViewById(R.id.all_stop).getVisibility());
        tapRow((ListView) search.findViewById(R.id.stop_list), 0);
        StopActivity stop = next(StopActivity.class);
        assertTrue(texts(stop), texts(stop).contains("51路"));

        field.setText("K155");
        AppDriver.run(2000);
        tapRow((ListView) search.findViewById(R.id.line_list), 0);
        LineDetailActivity line = next(LineDetailActivity.class);
        // From a search the line opens at the stop nearest the device.
        assertTrue(texts(line), texts(line).contains("K155路"));

        field.setText("");
        AppDriver.run(1000);
        shown = texts(search);
        assertTrue(shown, shown.contains("K155路") && shown.contains(STOP));
        assertEquals(2, new SearchStopLineAddressHistoryDao().getAllHistory().size());
        click(search.findViewById(R.id.clear_history));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppDriver.run(500);
        assertTrue(new SearchStopLineAddressHistoryDao().getAllHistory().isEmpty());

        field.setText("无此站");
        AppDriver.run(2000);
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
        AppDriver.run(2000);
        String shown = texts(stop);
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
        assertEquals(8, AppUtil.busStopData.size());
        assertEquals("文晖路延安路→望江路延安路", text(line, R.id.startBusStop));
        assertEquals("3", text(line, R.id.cur_min));
        assertEquals("812m", text(line, R.id.cur_dis));
        assertEquals("1 stops", text(line, R.id.cur_stop_num));
        assertEquals("15", text(line, R.id.next_min));
        assertEquals("1.1km", text(line, R.id.next_dis));

        // It refreshes by itself every SPEED ms: a minute later the bus is a minute nearer.
        at(8, 2, 0);
        AppDriver.run(10000);
        assertEquals("2", text(line, R.id.cur_min));

        tapBoard(line, 4);
        assertEquals("6", text(line, R.id.cur_min));

        click(line.findViewById(R.id.exchangeTv));
        AppDriver.run(2000);
        assertEquals("望江路延安路→文晖路延安路", text(line, R.id.startBusStop));

        click(line.findViewById(R.id.share));
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Catch your bus on time: "));
    }

    @Test
    public void mapShowsTheLineOnGoogleMapsAndAStopOpensIt() {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.mapTv));
        RealMapActivityGoogle map = next(RealMapActivityGoogle.class);
        View mapView = findMapView(map.getWindow().getDecorView(), com.google.android.gms.maps.MapView.class);
        tapCentre(mapView);
        AppDriver.click(map, STOP);
        StopActivity stop = next(StopActivity.class);
        assertTrue(texts(stop), texts(stop).contains("51路"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mapShowsTheLineOnBaiduMapsAndAStopOpensIt() {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.mapTv));
        RealMapActivity map = next(RealMapActivity.class);
        View mapView = findMapView(map.getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class);
        tapCentre(mapView);
        AppDriver.click(map, STOP);
        StopActivity stop = next(StopActivity.class);
        // The Baidu client, already running, reports at its next scan (every 10 s).
        AppDriver.run(10000);
        assertTrue(texts(stop), texts(stop).contains("51路"));
    }

    private static View findMapView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMapView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap just above the map's centre, where the marker of the stop the map is centred on stands. */
    private static void tapCentre(View mapView) {
        float x = mapView.getWidth() / 2f;
        float y = mapView.getHeight() / 2f - 4;
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.run(500);
    }

    @Test
    public void timetableListsTheDeparturesWhereTheCityHasOne() {
        home();
        setPlanTime(1);
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        assertEquals(View.VISIBLE, line.findViewById(R.id.timeTv).getVisibility());
        click(line.findViewById(R.id.timeTv));
        ShowBustimeActiviy table = next(ShowBustimeActiviy.class);
        String shown = texts(table);
        assertTrue(shown, shown.contains("文晖路延安路") && shown.contains("06:00") && shown.contains("06:12"));
    }

    @Test
    public void otherLinesAtTheStopOpenThatLine() {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.samestationlineTv));
        StopLineActivity others = next(StopLineActivity.class);
        String shown = texts(others);
        assertTrue(shown, shown.contains("51路") && !shown.contains("8路"));
        tapRow((ListView) others.findViewById(R.id.stopline), 0);
        LineDetailActivity other = next(LineDetailActivity.class);
        assertEquals("凤起路南山路→凤起路江城路", text(other, R.id.startBusStop));
    }

    @Test
    public void errorReportSendsTextPhoneAndPhotoAndThanks() throws IOException {
        home();
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        click(line.findViewById(R.id.error_correctTv));
        BugActivity bug = next(BugActivity.class);
        ((CheckBox) bug.findViewById(R.id.bug_cb3)).setChecked(true);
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
        click(bug.findViewById(R.id.bug_bt));
        AppDriver.run(3000);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = BusServer.feedback().get(before);
        assertEquals("bug", report.get("kind"));
        assertEquals("车站牌已损坏", report.get("content"));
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
        AppDriver.run(300);
    }

    // ---- the branches these jobs rest on ----

    @Test
    public void nextBusTextsForPlannedArrivedAndUnknown() {
        home();
        // The second stop of a direction shows when the next buses leave the first.
        LineDetailActivity second = line(LINE_8, "8路", "体育场路延安路", 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.plan_time).getVisibility());
        assertEquals("Leaves in 0 min", text(second, R.id.cur_time));
        assertEquals("Leaves in 11 min", text(second, R.id.next_time));

        at(8, 3, 40);
        LineDetailActivity line = line(LINE_8, "8路", STOP, 1);
        assertEquals(View.VISIBLE, line.findViewById(R.id.cur_arrive).getVisibility());
        assertEquals("Arrived", text(line, R.id.tv_cur_arrive));
        assertEquals("13", text(line, R.id.next_min));

        // After the last bus: nothing comes any more.
        at(23, 30, 0);
        click(line.findViewById(R.id.refresh));
        AppDriver.run(1500);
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
        AppDriver.run(10000);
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
        click(line.findViewById(R.id.exchangeTv));
        AppDriver.run(1000);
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
        AppDriver.run(2000);
        assertEquals(View.GONE, line.findViewById(R.id.lv_time_out).getVisibility());
        assertEquals("文晖路延安路→望江路延安路", text(line, R.id.startBusStop));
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
