/*
 * Drives the app's favourite features end to end under Robolectric through AppDriver, which starts
 * the local server, grants permissions, sets the device position and opens or follows activities.
 * setUp puts every test in the same state: English preferences with the terms accepted, city 412,
 * pending first-run activity starts drained, and every favourite table in both databases emptied.
 * Each test then taps the real stars or list rows and checks the outcome through the same DAOs the
 * app uses, so a pass proves both the checkbox state and what was stored. keepInCity and
 * openCollection build shared fixtures, and oldDao reaches the DatabaseHelper database that the
 * start-up move reads from.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.jalbevan.activity.BuslinePlanSelectActivity;
import cn.com.jalbevan.activity.CollectionActivity;
import cn.com.jalbevan.activity.ExchangeBuslineActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.dao.helper.BaseMsgDbHelper;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.dao.helper.DatabaseHelper;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

/**
 * Favourites: the stars on the stop, line and trip screens, the collection under Mine, and the
 * move of favourites from the old database.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    /**
     * Entity classes whose tables setUp clears in both BaseMsgDbHelper's and DatabaseHelper's
     * databases. A new favourite kind must be added here, or rows left by one test leak into the
     * exact size checks of the next.
     */
    private static final Class<?>[] KINDS = {StopCollectEntity.class, LineCollectEntity.class, BuslineEntity.class};

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    /**
     * JUnit 4 makes a new test instance for each test method, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // The preferences below are written before any test opens a screen, so every activity
        // reads English, accepted terms and city 412 when it is created.
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(30.2855, 120.1405);
        // A fresh process: the app's context is this test's application.
        // An installed app in English, its terms accepted, in Hangzhou: no restart, no city picker.
        PreferencesUtils.putString(AppDriver.app(), "language_origin", "en_US");
        PreferencesUtils.putBoolean(AppDriver.app(), "UESD_3.1.2", true);
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", 412);
        // Drains every queued started-activity intent, so the intents a test later pulls with
        // getNextStartedActivity come from its own clicks.
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
            // the first-run restart the application asked for before the preferences above
        }
        // Both databases outlive a test: start each one without favourites.
        for (Class<?> kind : KINDS) {
            // A deleteBuilder with no where clause deletes every row of that table. Both helpers
            // are cleared because startMovesOldFavouritesOnce reads both databases.
            BaseMsgDbHelper.getHelper().getDao(kind).deleteBuilder().delete();
            DatabaseHelper.getHelper().getDao(kind).deleteBuilder().delete();
        }
    }

    @Test
    public void stopStarKeepsAndRemovesTheStop() {
        Intent intent = new Intent(AppDriver.app(), StopActivity.class);
        Bundle name = new Bundle();
        name.putString("stopName", "凤起路延安路");
        intent.putExtras(name);
        Activity stop = driver.open(intent);
        // The short run lets the stop screen finish its start-up before the star is read. The star
        // starts unchecked only because setUp emptied the stop table.
        AppDriver.run(1000);
        CheckBox star = (CheckBox) stop.findViewById(R.id.toolbar_checkbox2);
        assertFalse(star.isChecked());

        // Each click toggles the checkbox, and the screen writes or deletes the row to match. The
        // first click stores one StopCollectEntity named after the stop, and the second click
        // leaves the list empty.
        star.performClick();
        assertTrue(star.isChecked());
        List<StopCollectEntity> kept = new BusStopCollectDao().getBusStopCollect();
        assertEquals(1, kept.size());
        assertEquals("凤起路延安路", kept.get(0).getStopName());

        star.performClick();
        assertFalse(star.isChecked());
        assertTrue(new BusStopCollectDao().getBusStopCollect().isEmpty());
    }

    @Test
    public void lineStarKeepsAndRemovesTheLine() {
        Intent intent = new Intent(AppDriver.app(), LineDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lineName", "51路");
        bundle.putString("activity", "StopActivity");
        // The stored favourite is checked against lineNO 203, so this extra and the assertion
        // below must agree. Direction 0 selects one way of 51路.
        bundle.putInt("lineNO", 203);
        bundle.putString("stopName", "凤起路延安路");
        bundle.putInt("updown", 0);
        intent.putExtras(bundle);
        Activity line = driver.open(intent);
        // The line (its end stop among it) comes from the server.
        AppDriver.until(() -> AppDriver.text(line, R.id.startBusStop).contains("→"), WAIT);
        // The end-stop assertion below relies on the wait above, since the end stop arrives with
        // the server's answer.
        CheckBox star = (CheckBox) line.findViewById(R.id.toolbar_checkbox2);
        assertFalse(star.isChecked());

        star.performClick();
        assertTrue(star.isChecked());
        List<LineCollectEntity> kept = new LineCollectDao().getLineCollectList();
        assertEquals(1, kept.size());
        assertEquals(Integer.valueOf(203), kept.get(0).getLineNo());
        // 凤起路江城路 is the end stop from the server's answer, copied into the favourite when the star
        // is set.
        assertEquals("凤起路江城路", kept.get(0).getEndStopName());

        star.performClick();
        assertFalse(star.isChecked());
        assertTrue(new LineCollectDao().getLineCollectList().isEmpty());
    }

    @Test
    public void tripStarKeepsAndRemovesThePlan() {
        Intent intent = new Intent(AppDriver.app(), BuslinePlanSelectActivity.class);
        intent.putExtra("start", "凤起路延安路");
        intent.putExtra("end", "解放路建国路");
        Activity plans = driver.open(intent);
        ListView list = (ListView) plans.findViewById(R.id.busline_lv);
        // The plans come from the server.
        AppDriver.until(() -> list.getChildCount() > 1, WAIT);
        // Clicks row 1 with position and id 1, so the wait above needs at least two children. The
        // plan stored from this row must be 51路 transferring to K155路, so the server's plan order
        // decides which row this is.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The instanceof check fails the test if the screen reached within WAIT is not the trip
        // screen.
        Activity trip = driver.followUntil(plans, ExchangeBuslineActivity.class, WAIT);
        assertTrue(trip instanceof ExchangeBuslineActivity);
        CheckBox star = (CheckBox) trip.findViewById(R.id.toolbar_checkbox2);
        assertFalse(star.isChecked());

        star.performClick();
        assertTrue(star.isChecked());
        List<BuslineEntity> kept = new BuslineDao().getTransitCollectList();
        assertEquals(1, kept.size());
        assertEquals("51路", kept.get(0).getName());
        assertEquals("K155路", kept.get(0).getName_transit());

        star.performClick();
        assertFalse(star.isChecked());
        assertTrue(new BuslineDao().getTransitCollectList().isEmpty());
    }

    @Test
    public void collectionListsTheCitysFavouritesAndOpensThem() {
        // Two cities each get one stop, line and trip. The collection is opened under city 412 and
        // must list only 412's favourites, so 南京路成都路 from 411 stays hidden.
        keepInCity(411, "南京路成都路", 102);
        keepInCity(412, "凤起路延安路", 203);
        Activity collection = openCollection();
        List<String> texts = AppDriver.texts(collection);
        assertTrue(texts.contains("凤起路延安路"));
        assertFalse(texts.contains("南京路成都路"));

        ListView stops = (ListView) collection.findViewById(R.id.lv_stop);
        // Clicking the first stop row must start StopActivity and pass the stop's name in the
        // stopName extra.
        stops.performItemClick(stops.getChildAt(0), 0, 0);
        Intent opened = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("凤起路延安路", opened.getStringExtra("stopName"));

        ((ViewPager) collection.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager holds lv_line, and its rows may appear after the switch. The wait
        // needs a count of one and a laid-out first child, because a null child cannot be clicked.
        ListView lines = (ListView) collection.findViewById(R.id.lv_line);
        AppDriver.until(() -> lines.getCount() == 1 && lines.getChildAt(0) != null, WAIT);
        assertEquals(1, lines.getCount());
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        opened = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), opened.getComponent().getClassName());
        // 0 is the fallback if the extra is missing, so a missing lineNO fails against 203.
        assertEquals(203, opened.getIntExtra("lineNO", 0));

        ((ViewPager) collection.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 holds the trips, waited for the same way as the lines.
        ListView trips = (ListView) collection.findViewById(R.id.lv_transfer);
        AppDriver.until(() -> trips.getCount() == 1 && trips.getChildAt(0) != null, WAIT);
        assertEquals(1, trips.getCount());
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        Activity trip = driver.followUntil(collection, ExchangeBuslineActivity.class, WAIT);
        assertTrue(trip instanceof ExchangeBuslineActivity);
        // A trip opened from the collection is already stored, so its screen shows the star set.
        assertTrue(((CheckBox) trip.findViewById(R.id.toolbar_checkbox2)).isChecked());
    }

    @Test
    public void longPressDeletesOneAndClearEmptiesOnlyThisCity() {
        // The 411 and 412 favourites come from keepInCity, plus a second 412 stop saved under the
        // current city, so the 412 list shows two rows.
        keepInCity(411, "南京路成都路", 102);
        keepInCity(412, "凤起路延安路", 203);
        new BusStopCollectDao().saveBusStopCollect("解放路延安路", 0);
        Activity collection = openCollection();
        ListView stops = (ListView) collection.findViewById(R.id.lv_stop);
        assertEquals(2, stops.getCount());

        // The name is read before the long press because the row is gone afterwards. confirm
        // accepts the dialog the long press opens, and both the list and the database then lose
        // that one stop.
        String first = ((StopCollectEntity) stops.getItemAtPosition(0)).getStopName();
        stops.getOnItemLongClickListener().onItemLongClick(stops, stops.getChildAt(0), 0, 0);
        AppDriver.confirm();
        assertEquals(1, stops.getCount());
        assertTrue(new BusStopCollectDao().getBusStopCollectByName(first).isEmpty());

        // The short run lets the single delete settle before delete-all. btn_deleteAll then
        // empties the list and shows the no_yet_stop_y text.
        AppDriver.run(600);
        collection.findViewById(R.id.btn_deleteAll).performClick();
        AppDriver.confirm();
        assertEquals(0, stops.getCount());
        assertTrue(AppDriver.texts(collection).contains(collection.getString(R.string.no_yet_stop_y)));
        // Reading again under city 411 finds its one stop still stored, so delete-all removed only
        // city 412's stops.
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", 411);
        assertEquals(1, new BusStopCollectDao().getBusStopCollect().size());
    }

    @Test
    public void startMovesOldFavouritesOnce() throws Exception {
        // Writes favourites straight into the old DatabaseHelper tables: a stop and a line in 412,
        // and a stop in 411.
        StopCollectEntity stop = new StopCollectEntity();
        stop.setStopName("凤起路延安路");
        stop.setCityNo(412);
        stop.setCount(3);
        oldDao(StopCollectEntity.class).create(stop);
        LineCollectEntity line = new LineCollectEntity();
        line.setId(1);
        line.setCityNo(412);
        line.setLineNo(203);
        line.setUpDown(0);
        line.setLineName("51路");
        line.setEndStopName("凤起路江城路");
        oldDao(LineCollectEntity.class).create(line);
        StopCollectEntity elsewhere = new StopCollectEntity();
        elsewhere.setStopName("南京路成都路");
        elsewhere.setCityNo(411);
        oldDao(StopCollectEntity.class).create(elsewhere);

        // Starting the app to its home in 杭州 runs the move. Afterwards the DAOs return the 412
        // stop and line.
        Activity home = driver.home("杭州");
        assertTrue(home instanceof MainActivityChange);
        assertEquals("凤起路延安路", new BusStopCollectDao().getBusStopCollect().get(0).getStopName());
        assertEquals("51路", new LineCollectDao().getLineCollectList().get(0).getLineName());
        // Moved, not copied: the old database keeps only the other city's favourite.
        assertEquals(0, oldDao(LineCollectEntity.class).countOf());
        // Only the 411 stop is left in the old stop table, so the move takes the current city's
        // rows and leaves the others.
        List<StopCollectEntity> left = oldDao(StopCollectEntity.class).queryForAll();
        assertEquals(1, left.size());
        assertEquals("南京路成都路", left.get(0).getStopName());
    }

    /** Keeps a stop, a line and a trip in that city, as the stars do. */
    private static void keepInCity(int city, String stop, int lineNo) {
        // The DAOs file each favourite under the CITYNO preference, so the city is switched for
        // the saves. The previous city is restored at the end, or later screens would open in the
        // last city used here.
        int current = AppUtil.getPreCityNo();
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", city);
        new BusStopCollectDao().saveBusStopCollect(stop, 0);
        LineCollectEntity line = new LineCollectEntity();
        line.setLineNo(lineNo);
        line.setUpDown(0);
        // The line and trip names are the number plus 路, for example 203 gives 203路. The end stop
        // is always 终点.
        line.setLineName(lineNo + "路");
        line.setEndStopName("终点");
        new LineCollectDao().saveLineCollect(line, 0);
        BuslineEntity trip = new BuslineEntity();
        trip.setName(lineNo + "路");
        trip.setNo(lineNo);
        trip.setStartBusstop(stop);
        trip.setEndBusstop("终点");
        trip.setIsplan(false);
        trip.setCount(1);
        new BuslineDao().saveTransitCollect(trip);
        PreferencesUtils.putInt(AppDriver.app(), "CITYNO", current);
    }

    /** From the app's start to Mine, then "my collection". */
    private Activity openCollection() {
        // home("杭州") starts from the launcher and ends on MainActivityChange with that city
        // chosen. The collection is then reached as a user would reach it.
        Activity home = driver.home("杭州");
        // Mine, the tab a tap on its indicator selects
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab 3 is Mine. The short run lets its content appear, so colletionTv exists to be
        // clicked.
        AppDriver.run(300);
        home.findViewById(R.id.colletionTv).performClick();
        Activity collection = driver.followUntil(home, CollectionActivity.class, WAIT);
        assertTrue(collection instanceof CollectionActivity);
        return collection;
    }

    /**
     * Silences the unchecked generic cast needed to use getDao's result as Dao<T, Integer>.
     */
    @SuppressWarnings("unchecked")
    private static <T> Dao<T, Integer> oldDao(Class<T> kind) throws Exception {
        return DatabaseHelper.getHelper().getDao(kind);
    }
}
