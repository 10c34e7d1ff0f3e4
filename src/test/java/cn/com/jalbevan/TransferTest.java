/*
 * Drives the app's transfer screens end to end under Robolectric, through AppDriver, against
 * BusServer. The Transfer tab of the home screen sends its start and end fields to SearchActivity
 * and takes the picked stops back. BuslinePlanSelectActivity shows one page of plans per strategy
 * tab, ExchangeBuslineActivity shows a plan's legs, and the map screens draw them. The helpers
 * find the lists each screen shows and read their rows as plain text, so the assertions compare
 * strings. The server and a stored city are set before every test, a test that moves
 * BusServer.clock puts it back in finally, and the history database lasts from one test to the
 * next.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.util.List;

import server.BusServer;

import cn.com.jalbevan.activity.BuslinePlanSelectActivity;
import cn.com.jalbevan.activity.ExchangeBuslineActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.TransferMapActivity;
import cn.com.jalbevan.activity.googleactivity.TransferMapActivityGoogle;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.dao.helper.TransitHistoryDao;
import cn.com.jalbevan.fragment.newone.ExchangeFragment;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.PreferencesUtils;

/**
 * The transfer jobs: plan a trip from the Transfer tab, a plan's steps, the plan on a map,
 * and the trip history; against the stand-in server, city 杭州 (412).
 * 7路 runs 解放路南山路 … 解放路延安路 … 解放路中河路 … 解放路江城路; from 解放路延安路 8路 goes on to
 * 河坊街延安路, and from 解放路中河路 Y9路 does: two transfer plans.
 * Y9路 and K155路 share no stop, so 河坊街南山路 → 文晖路建国路 needs two transfers: no plan.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Rows are matched with contains, so these names must be spelled exactly as the server lists
     * them.
     */
    private static final String START = "解放路南山路";
    private static final String DIRECT_END = "解放路江城路";
    private static final String TRANSFER_END = "河坊街延安路";

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    /**
     * JUnit makes a new instance for every test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void server() {
        // Runs before every test, so each one has the server and a city, whether it starts from
        // the launcher or opens a screen directly.
        AppDriver.startServer();
        // The city a first start leaves chosen (the tests that start from the launcher choose it).
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", 412);
    }

    /** The home screen reached from the launcher, its Transfer tab shown; returns the tab's fragment. */
    private ExchangeFragment transferTab(FragmentActivity home) {
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        // Fails early if the launcher flow left the home activity destroyed, before the tab
        // lookups depend on it.
        assertFalse(home.isDestroyed());
        tabs.setCurrentTab(1);   // the tab a tap on its indicator selects
        // The tab's fragment may not be added at once when the tab is switched, so the lookup by
        // the current tab's tag is polled until it returns a fragment.
        AppDriver.until(() -> home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) != null,
                WAIT);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertTrue(tab instanceof ExchangeFragment);
        return (ExchangeFragment) tab;
    }

    private FragmentActivity home() {
        // Permissions and a position near the Hangzhou stops are set before the launcher starts,
        // so the first screens already find them.
        AppDriver.grantPermissions();
        AppDriver.setLocation(30.2855, 120.1405);
        return driver.home("杭州");
    }

    /** A stop picked in SearchActivity's stops mode, handed back to the screen that asked for it. */
    private void pickStop(Activity from, String typed, String stop) {
        // The tapped field must have started SearchActivity for a result in its stops mode, marked
        // by the activity extra SearchBuslineActivity. That same intent is then opened.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("SearchBuslineActivity", asked.getStringExtra("activity"));
        SearchActivity search = driver.open(asked);
        ((EditText) search.findViewById(R.id.stoplinesearch)).setText(typed);
        // The list shows once the server answers.
        AppDriver.until(() -> rowShowing(search.findViewById(R.id.stop_list), stop) >= 0, WAIT);
        ListView stops = search.findViewById(R.id.stop_list);
        // The wait only proves that such a row exists. This looks it up again to get the index to
        // tap.
        int row = rowShowing(stops, stop);
        assertTrue(stop + " offered", row >= 0);
        AppDriver.tapRow(stops, row);
        // A picked row finishes SearchActivity. Its result code and intent are passed to the
        // asking activity by hand, because Robolectric's receiveResult is what delivers a result
        // there.
        assertTrue(search.isFinishing());
        shadowOf(from).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The last row of a list that shows that text, or -1. */
    private static int rowShowing(ListView list, String text) {
        // Scans every row and keeps the last match, so when two rows hold the text the higher
        // index wins. The match is a substring match. A null list or adapter gives -1, which lets
        // the waits poll before the list exists.
        int row = -1;
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter, with no recycled view, so rows off
            // screen are read too.
            if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
                row = i;
            }
        }
        return row;
    }

    /**
     * Collects the text of this view and of every view below it, depth first, one per line.
     * Buttons and check boxes are TextViews, so their labels count as well.
     */
    private static String textsOf(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(textsOf(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The rows a list shows, each as its texts. */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each row comes out as "index: texts" on one line, with its line breaks turned into
        // spaces, so split("\n")[i] is row i.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(i).append(": ").append(textsOf(list.getAdapter().getView(i, null, list)).replace('\n', ' '))
                    .append('\n');
        }
        return all.toString();
    }

    private BuslinePlanSelectActivity plans(String start, String end) {
        Intent intent = new Intent(AppDriver.app(), BuslinePlanSelectActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        BuslinePlanSelectActivity plans = driver.open(intent);
        // The server's plans, or the tab's word that there is none.
        AppDriver.until(() -> planList(plans).getAdapter().getCount() > 0
                || ((TextView) planPage(plans).findViewById(R.id.placeholderTv)).getText().length() > 0, WAIT);
        return plans;
    }

    /** The plan list of the strategy tab shown. */
    private static ListView planList(BuslinePlanSelectActivity plans) {
        return planPage(plans).findViewById(R.id.busline_lv);
    }

    private static View planPage(BuslinePlanSelectActivity plans) {
        ViewPager pager = plans.findViewById(R.id.pager_busline);
        // The page is the fragment the pager's adapter gives for the current position. Its view
        // holds both the plan list and the placeholder.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Taps a plan and opens the steps screen it starts. */
    private ExchangeBuslineActivity openPlan(BuslinePlanSelectActivity plans, int row) {
        ListView list = planList(plans);
        // performItemClick takes a row view, a position and an id. The row index is passed as the
        // id too.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(plans).getNextStartedActivity();
        assertEquals(ExchangeBuslineActivity.class.getName(), next.getComponent().getClassName());
        return driver.open(next);
    }

    /** Job 1: pick start and end in the Transfer tab, swap, search: three strategy tabs of plans. */
    @Test
    public void plansATripFromTheTransferTab() {
        FragmentActivity home = home();
        ExchangeFragment tab = transferTab(home);
        View root = tab.getView();
        TextView start = root.findViewById(R.id.station_start_et);
        TextView end = root.findViewById(R.id.station_end_et);
        // A fresh install has no history: the fields and Search show all the same.
        assertTrue(start.isShown() && root.findViewById(R.id.search_icon_btn).isShown());

        // The fields are filled the wrong way round on purpose: end gets START and start gets
        // TRANSFER_END. Only the swap below then gives START → TRANSFER_END.
        end.performClick();
        // Only the prefix 解放路南 is typed. The row is then chosen by the full stop name.
        pickStop(home, "解放路南", START);
        start.performClick();
        pickStop(home, "河坊街", TRANSFER_END);
        assertEquals(TRANSFER_END, start.getText().toString());
        assertEquals(START, end.getText().toString());

        root.findViewById(R.id.search_exchange_btn).performClick();
        assertEquals(START, start.getText().toString());
        assertEquals(TRANSFER_END, end.getText().toString());

        root.findViewById(R.id.search_icon_btn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BuslinePlanSelectActivity.class.getName(), next.getComponent().getClassName());
        BuslinePlanSelectActivity plans = driver.open(next);

        // The title joins start and end with →, for example 解放路南山路→河坊街延安路.
        assertEquals(START + "→" + TRANSFER_END,
                ((TextView) plans.findViewById(R.id.exchange_plan_tv)).getText().toString());
        List<String> shown = AppDriver.texts(plans);
        // Every title in R.array.change_titles must appear somewhere on screen, one for each
        // strategy tab.
        for (String title : plans.getResources().getStringArray(R.array.change_titles)) {
            assertTrue(title + " tab in " + shown, shown.contains(title));
        }
        ViewPager pager = plans.findViewById(R.id.pager_busline);
        // A page may fill only after it is selected, so each of the three strategies waits until
        // its rows name both 7路 and 8路.
        for (int strategy = 0; strategy < 3; strategy++) {
            pager.setCurrentItem(strategy);
            AppDriver.until(() -> rows(planList(plans)).contains("7路") && rows(planList(plans)).contains("8路"),
                    WAIT);
            String listed = rows(planList(plans));
            assertTrue("strategy " + strategy + ": " + listed, listed.contains("7路") && listed.contains("8路"));
        }
    }

    /** Job 2: a plan's steps with the live arrival at the boarding stop; ride step → line; star → favourites. */
    @Test
    public void showsAPlansStepsAndStoresIt() {
        // The server clock set here is put back in finally, even when an assertion fails, so later
        // tests run on the system clock.
        AppDriver.at(10, 0, 0);   // buses on every line
        try {
            stepsAndStar();
        } finally {
            BusServer.clock = Clock.systemDefaultZone();
        }
    }

    private void stepsAndStar() {
        BuslinePlanSelectActivity plans = plans(START, TRANSFER_END);
        ExchangeBuslineActivity steps = openPlan(plans, 0);
        ViewPager pages = steps.findViewById(R.id.view_pager);
        // More than one page means the steps screen lets the user swipe to the other plans.
        assertTrue("plans to swipe", pages.getAdapter().getCount() > 1);

        ListView legs = legs(steps);
        // The first plan for this pair is a transfer, so it has exactly two legs: 7路 to 解放路延安路,
        // then 8路.
        assertEquals(2, legs.getAdapter().getCount());
        // bus_no_info is what a leg shows until its arrival comes in. Only row 0, the boarding
        // leg, is watched.
        String noInfo = steps.getString(R.string.bus_no_info);
        // The rows show no arrival until the server's answer.
        AppDriver.until(() -> !rows(legs).split("\n")[0].contains(noInfo), WAIT);
        String listed = rows(legs);
        assertTrue(listed, listed.contains("7路") && listed.contains("8路") && listed.contains("解放路延安路"));
        assertFalse("live arrival: " + listed, listed.split("\n")[0].contains(noInfo));

        // Tapping the boarding text of the first leg must open LineDetailActivity for 7路 at the
        // plan's start stop.
        View ride = legs.getAdapter().getView(0, null, legs).findViewById(R.id.startgeton_tv);
        ride.performClick();
        Intent line = shadowOf(steps).getNextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("7路", line.getStringExtra("lineName"));
        assertEquals(START, line.getStringExtra("stopName"));

        // The plan is read from the activity's own list, so the favourites count is asked about
        // the same entity that the star stores.
        BuslineEntity plan = planOf(steps, 0);
        BuslineDao favourites = new BuslineDao();
        // The count is 0 before a single tap on the star and 1 after it, so one tap stores exactly
        // one favourite.
        assertEquals(0, (int) favourites.getTransitNum(plan));
        CheckBox star = steps.findViewById(R.id.toolbar_checkbox2);
        star.performClick();
        assertEquals(1, (int) favourites.getTransitNum(plan));
    }

    /** The minutes the server gives for the next bus of a "line_stop_direction" of Shanghai. */
    private static String arrivalMinutes(String lineInfo) {
        try {
            // Asks the server directly, outside the app's screens, and returns timeDis of the
            // first item. A JSON error fails the test as an AssertionError instead of a checked
            // exception.
            return ((org.json.JSONArray) DataParse.parse(WebService.getArrivedBusInfo(411, lineInfo)))
                    .getJSONObject(0).getString("timeDis");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The steps (legs) of the first plan on the steps screen. */
    private static ListView legs(ExchangeBuslineActivity steps) {
        ViewPager pages = steps.findViewById(R.id.view_pager);
        // Page 0 is the first plan. listView1 in its fragment's view holds that plan's legs.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView().findViewById(R.id.listView1);
    }

    @SuppressWarnings("unchecked")
    private static BuslineEntity planOf(ExchangeBuslineActivity steps, int i) {
        // buslineEntities_List is a private field of the activity, so it is read by reflection.
        // The unchecked cast is why the warning is suppressed.
        return ((List<BuslineEntity>) ReflectionHelpers.getField(steps, "buslineEntities_List")).get(i);
    }

    /** Job 3, Google branch: the map shows each leg's shape between its stops and the stops' markers. */
    @Test
    public void showsThePlanOnAGoogleMap() {
        ExchangeBuslineActivity steps = openPlan(plans(START, TRANSFER_END), 0);
        steps.findViewById(R.id.toolbar_IBtn).performClick();
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertEquals(TransferMapActivityGoogle.class.getName(), next.getComponent().getClassName());
        TransferMapActivityGoogle map = driver.open(next);
        BuslineEntity plan = planOf(steps, 0);
        // Each leg counts its stop number plus one, and the two legs are added together. With 3
        // and 2 stops that gives 4 + 3 = 7 markers.
        int stops = plan.getStopNum() + 1 + plan.getStopNum_transit() + 1;
        // Each leg's shape comes from the server.
        AppDriver.until(() -> shown(map, "polylines").size() == 2 && shown(map, "markers").size() == stops, WAIT);
        List<?> lines = shown(map, "polylines");
        List<?> markers = shown(map, "markers");
        assertEquals(2, lines.size());
        assertEquals(plan.getStopNum() + 1 + plan.getStopNum_transit() + 1, markers.size());
    }

    /** Job 3, Chinese branch: the same on the Baidu map. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void showsThePlanOnABaiduMap() {
        // With the zh-rCN locale set by @Config, the map button must start TransferMapActivity
        // instead of the Google screen.
        ExchangeBuslineActivity steps = openPlan(plans(START, TRANSFER_END), 0);
        steps.findViewById(R.id.toolbar_IBtn).performClick();
        Intent next = shadowOf(steps).getNextStartedActivity();
        assertEquals(TransferMapActivity.class.getName(), next.getComponent().getClassName());
        TransferMapActivity map = driver.open(next);
        BuslineEntity plan = planOf(steps, 0);
        int stops = plan.getStopNum() + 1 + plan.getStopNum_transit() + 1;
        // Each leg's shape comes from the server.
        AppDriver.until(() -> polylines(map) == 2 && overlays(map).size() == 2 + stops, WAIT);
        List<?> overlays = overlays(map);
        int lines = polylines(map);
        assertEquals(2, lines);
        assertEquals(stops, overlays.size() - lines);
    }

    /** What the Google map stand-in shows (its "polylines" or "markers"); nothing until the map is ready. */
    private static List<?> shown(TransferMapActivityGoogle map, String kind) {
        // mMap stays null until the map is ready. The empty list then lets the waits keep polling
        // instead of failing.
        Object google = ReflectionHelpers.getField(map, "mMap");
        return google == null ? java.util.Collections.emptyList() : ReflectionHelpers.getField(google, kind);
    }

    private static List<?> overlays(TransferMapActivity map) {
        // Both mBaiduMap and its overlays list are private, so both are read by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mBaiduMap"), "overlays");
    }

    private static int polylines(TransferMapActivity map) {
        int lines = 0;
        for (Object o : overlays(map)) {
            if (o instanceof com.baidu.mapapi.map.Polyline) {
                lines++;
            }
        }
        return lines;
    }

    /** Job 4: a search enters the history; the tab lists it, a tap plans it again, clear empties it. */
    @Test
    public void keepsTripHistory() {
        TransitHistoryDao past = new TransitHistoryDao();
        // Empties the shared history database before the home screen reads it.
        past.removeAllTransitCollect(past.getTraHistoryEntity());   // the database outlives a test
        FragmentActivity home = home();
        // The stops chosen last time, which the tab shows again.
        PreferencesUtils.putString(home, "start_station_name", START);
        PreferencesUtils.putString(home, "end_station_name", DIRECT_END);
        ExchangeFragment tab = transferTab(home);
        ListView history = tab.getView().findViewById(R.id.search_history_lv);
        // An empty history here is what makes the count of one below prove that this search was
        // added.
        assertEquals(0, history.getAdapter().getCount());

        tab.getView().findViewById(R.id.search_icon_btn).performClick();
        driver.open(shadowOf(home).getNextStartedActivity());
        // The plans' answer enters the search in the history.
        AppDriver.until(() -> new TransitHistoryDao().getTraHistoryEntity().size() == 1, WAIT);
        // Back on the home screen, the history list must show the one entry from the database.
        driver.returnTo(home);
        assertEquals(1, history.getAdapter().getCount());
        String listed = rows(history);
        assertTrue(listed, listed.contains(START) && listed.contains(DIRECT_END));

        // A tap on the history row must start the plan screen again, with that search's start and
        // end as extras.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(BuslinePlanSelectActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(START, again.getStringExtra("start"));
        assertEquals(DIRECT_END, again.getStringExtra("end"));

        // Clearing first asks in a dialog. Only after confirming are both the list and the
        // database empty, and the fields still shown.
        AppDriver.click(tab.getView().findViewById(R.id.clear_history_search_tv));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        AppDriver.confirm();
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(new TransitHistoryDao().getTraHistoryEntity().isEmpty());
        assertTrue(tab.getView().findViewById(R.id.station_start_et).isShown());
    }

    /** Direct versus transfer plans: a direct pair lists the direct ride first, with one step. */
    @Test
    public void directPlanHasOneStepTransferPlanTwo() {
        // For the direct pair the top row must be the 7路 ride. Its plan has isIsplan false and a
        // single leg.
        BuslinePlanSelectActivity plans = plans(START, DIRECT_END);
        String listed = rows(planList(plans));
        assertTrue(listed, listed.split("\n")[0].contains("7路"));
        ExchangeBuslineActivity steps = openPlan(plans, 0);
        assertFalse(planOf(steps, 0).isIsplan());
        assertEquals(1, legs(steps).getAdapter().getCount());
    }

    /**
     * The strategy tabs put different plans first where they differ (Shanghai): 926路 direct
     * (7 stops, 13 min) for fewest transfers and shortest time, 20路 west then 24路 south (6 stops)
     * for fewest stops. That plan's second leg shows the arrival for its own direction.
     */
    @Test
    public void strategyTabsOrderThePlansAndEachLegHasItsArrival() {
        // 411 is the city for this test only. server() stores 412 again before the next test.
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", 411);
        AppDriver.at(10, 0, 0);
        try {
            BuslinePlanSelectActivity plans = plans("南京路陕西路", "淮海路成都路");
            ViewPager pager = plans.findViewById(R.id.pager_busline);
            // The top line expected on each tab, in tab order. Index 1, the fewest-stops tab, puts
            // 20路 first.
            String[] first = {"926路", "20路", "926路"};
            for (int strategy = 0; strategy < 3; strategy++) {
                pager.setCurrentItem(strategy);
                // Each page must hold exactly two plans before its top row is read.
                AppDriver.until(() -> planList(plans).getAdapter().getCount() == 2, WAIT);
                String top = rows(planList(plans)).split("\n")[0];
                assertTrue("strategy " + strategy + ": " + top, top.contains(first[strategy]));
            }

            // Row 0 of tab 1 is the 20路 then 24路 plan, so the legs below are that plan's.
            pager.setCurrentItem(1);
            ExchangeBuslineActivity steps = openPlan(plans, 0);
            ListView legs = legs(steps);
            // 24路 rides south (its direction 1) from 南京路成都路: its row shows that direction's next bus.
            String south = arrivalMinutes("103_4110306_1") + steps.getString(R.string.after_got_stop);
            // The north arrival is fetched as well, to show that the two directions differ.
            // Otherwise the row could show the wrong direction and still pass.
            String north = arrivalMinutes("103_4110306_2") + steps.getString(R.string.after_got_stop);
            // Row 1 is the 24路 leg. The wait ends when its text holds the south minutes followed
            // by after_got_stop.
            AppDriver.until(() -> rows(legs).split("\n")[1].contains(south), WAIT);
            String listed = rows(legs);
            assertTrue(listed + " / " + north, !south.equals(north) && listed.split("\n")[1].contains(south));
        } finally {
            BusServer.clock = Clock.systemDefaultZone();
        }
    }

    /** A pair two transfers apart has no plan: the tab says so and nothing enters the history. */
    @Test
    public void pairWithoutPlanShowsNoPlan() {
        // The history is counted before and after, since other tests may have left entries. A
        // search with no plan must not add one.
        int before = new TransitHistoryDao().getTraHistoryEntity().size();
        BuslinePlanSelectActivity plans = plans("河坊街南山路", "文晖路建国路");
        ListView list = planList(plans);
        // The wait in plans() ended on the placeholder, so the list is empty and the placeholder
        // says no_exchange.
        assertEquals(0, list.getAdapter().getCount());
        TextView placeholder = planPage(plans).findViewById(R.id.placeholderTv);
        assertEquals(plans.getString(R.string.no_exchange), placeholder.getText().toString());
        assertEquals(before, new TransitHistoryDao().getTraHistoryEntity().size());
    }

    /** An empty field is refused: no plan screen opens. */
    @Test
    public void emptyFieldIsRefused() {
        FragmentActivity home = home();
        PreferencesUtils.putString(home, "start_station_name", START);
        // An empty end name is stored, so the tab shows START and a blank end field.
        PreferencesUtils.putString(home, "end_station_name", "");
        ExchangeFragment tab = transferTab(home);
        assertEquals(START, ((TextView) tab.getView().findViewById(R.id.station_start_et)).getText().toString());
        tab.getView().findViewById(R.id.search_icon_btn).performClick();
        // No activity may have been started through the application, and the latest toast must be
        // no_emptyadd.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(AppDriver.app().getString(R.string.no_emptyadd), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
