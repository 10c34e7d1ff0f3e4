package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.jalbevan.activity.AllLineActivity;
import cn.com.jalbevan.activity.AllStopActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.dao.helper.SearchStopLineAddressHistoryDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;

/**
 * The line and stop jobs (issue 8): search, a stop, a line in real time, its map, timetable, other
 * lines at the stop and the error report, run against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LineTest {

    /** Hangzhou, near 体育场路延安路 on line 8路. */
    private static final double LAT = 30.2855;
    private static final double LNG = 120.1405;

    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(LAT, LNG);
    }

    /** Home screen reached from the launcher. */
    private MainActivityChange home() {
        Activity home = driver.launch(15000);
        assertTrue(home.toString(), home instanceof MainActivityChange);
        return (MainActivityChange) home;
    }

    /** The next activity started, which must be of that type; opened as the system does. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = driver.open(intent);
        AppDriver.run(3000);
        return activity;
    }

    private static void tapRow(ListView list, int position) {
        AppDriver.run(600);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String texts(Activity activity) {
        return AppDriver.texts(activity).toString();
    }

    @Test
    public void searchShowsMatchesAndHistory() {
        MainActivityChange home = home();
        AppDriver.run(600);
        home.getToorbarSearchTv().performClick();
        SearchActivity search = next(SearchActivity.class);
        EditText field = search.findViewById(R.id.stoplinesearch);

        field.setText("路");
        AppDriver.run(2000);
        String shown = texts(search);
        assertTrue(shown, shown.contains("凤起路延安路") && shown.contains("K155路"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.all_stop).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.all_line).getVisibility());
        AppDriver.run(600);
        search.findViewById(R.id.all_line).performClick();
        assertTrue(texts(next(AllLineActivity.class)).contains("Y9路"));
        AppDriver.run(600);
        search.findViewById(R.id.all_stop).performClick();
        assertTrue(texts(next(AllStopActivity.class)).contains("望江路建国路"));

        field.setText("K155");
        AppDriver.run(2000);
        tapRow((ListView) search.findViewById(R.id.line_list), 0);
        LineDetailActivity line = next(LineDetailActivity.class);
        assertTrue(texts(line), texts(line).contains("K155路"));

        field.setText("");
        AppDriver.run(1000);
        assertTrue(texts(search), texts(search).contains("K155路"));
        assertEquals(1, new SearchStopLineAddressHistoryDao().getAllHistory().size());

        field.setText("无此站");
        AppDriver.run(2000);
        assertEquals(View.GONE, search.findViewById(R.id.stop_name).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.line_name).getVisibility());
    }
}
