package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.com.jalbevan.AppDriver.choose;
import static cn.com.jalbevan.AppDriver.click;
import static cn.com.jalbevan.AppDriver.text;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.com.jalbevan.activity.BRChooseStopActivity;
import cn.com.jalbevan.activity.BookReminderActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.SetReminderActivity;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.network.MinaService;
import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.service.DownSchedule;
import cn.com.jalbevan.service.PushService;
import server.BusServer;

/**
 * The reminder jobs: boarding reminders pushed by the server, the local drop-off alarm,
 * weekly reminders and managing them in the Reminders tab, against the stand-in server. Line 7路 of
 * Hangzhou (412) runs 解放路南山路 (serial 1) to 解放路江城路 (serial 8), buses from 06:00.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static final int LINE = 201;
    private static final String LINE_NAME = "7路";

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    private final AppDriver driver = new AppDriver();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void tearDown() {
        BusServer.clock = Clock.systemDefaultZone();
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        // The reminder table outlives a test (its helper is a static of the app).
        ReminderDao dao = new ReminderDao();
        for (ReminderEntity r : dao.getAllReminder()) {
            dao.deleteReminder(r);
        }
    }

    // ---- the jobs ----

    @Test
    public void boardingReminderIsAddedPushedAndDeleted() {
        // The 06:00 bus has just left 解放路南山路: 解放路延安路 is two stops ahead of it.
        AppDriver.at(6, 0, 30);
        MainActivityChange home = home();
        startService(PushService.class);
        Activity set = remindFromLineDetail(home, "解放路延安路");
        assertTrue(AppDriver.texts(set).contains("To 解放路江城路"));
        // A new reminder shows the values it starts with: arriving soon, boarding.
        assertEquals(set.getString(R.string.bus_coming), text(set, R.id.stop_num));
        assertEquals(set.getString(R.string.reminders_text_up), text(set, R.id.type));

        assertTrue(click(set.findViewById(R.id.reminder_stop_num)));
        choose(1); // "1 stop ahead": stopNum 2
        assertTrue(click(set.findViewById(R.id.save)));
        assertTrue(AppDriver.until(set::isFinishing, WAIT));

        ReminderEntity saved = new ReminderDao().getUpReminder(LINE, 1, "解放路延安路");
        assertEquals(2, (int) saved.getStopNum());
        assertTrue(serverState(home).contains(saved.getUuid()));
        List<String> tab = remindersTab(home);
        assertTrue(tab.toString(), tab.contains("解放路延安路") && tab.contains("Remind 1 stop(s) ahead"));

        String pushed = waitForNotification();
        assertTrue(pushed, pushed.startsWith("7路距解放路延安路还有2站"));

        // The row opens the same screen, whose delete removes it on the server and in the list.
        Activity again = openRow(home, R.id.lv_up);
        assertEquals(View.VISIBLE, again.findViewById(R.id.delete).getVisibility());
        assertTrue(click(again.findViewById(R.id.delete)));
        assertTrue(AppDriver.until(again::isFinishing, WAIT));
        assertEquals("No boarding reminder set", ShadowToast.getTextOfLatestToast());
        assertFalse(serverState(home).contains(saved.getUuid()));
        assertFalse(remindersTab(home).contains("解放路延安路"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void dropOffReminderAlertsNearTheStopThenStops() {
        MainActivityChange home = home();
        Activity set = remindFromLineDetail(home, "解放路中河路");
        assertTrue(click(set.findViewById(R.id.reminder_type)));
        choose(1); // 下车提醒
        assertTrue(click(set.findViewById(R.id.save)));
        AppDriver.until(set::isFinishing, WAIT);

        assertTrue(set.isFinishing());
        assertEquals(set.getString(R.string.remind_down_success), ShadowToast.getTextOfLatestToast());
        ReminderEntity saved = new ReminderDao().getDownReminder(LINE, 1, "解放路中河路");
        assertEquals(2, (int) saved.getMessageType());
        // Kept on the device only.
        assertEquals("[]", serverState(home));
        // Serial 5, "arriving soon": the position watched is the stop before, 解放路浣纱路's.
        assertEquals("30.27,120.145", pref("down_lat") + "," + pref("down_lng"));

        DownSchedule watch = startService(DownSchedule.class);
        AppDriver.run(11000);
        assertTrue(notifications().isEmpty());

        AppDriver.setLocation(30.2702, 120.1452);
        AppDriver.until(() -> !notifications().isEmpty(), WAIT);
        assertEquals(set.getString(R.string.reminders_text_down), notifications().get(0));
        assertTrue(shadowOf(watch).isStoppedBySelf());
    }

    @Test
    public void dropOffRowSwitchesAndItsDeleteEndsTheAlert() {
        MainActivityChange home = home();
        Activity set = remindFromLineDetail(home, "解放路中河路");
        assertTrue(click(set.findViewById(R.id.reminder_type)));
        choose(1);
        assertTrue(click(set.findViewById(R.id.save)));
        DownSchedule watch = startService(DownSchedule.class);

        // Its switch turns it off and on again, on the device alone.
        remindersTab(home);
        ListView list = (ListView) home.findViewById(R.id.lv_down);
        ShadowToast.reset();
        for (int flag : new int[]{2, 1}) {
            assertTrue(click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_reminder_down_ib_kg)));
            assertTrue(AppDriver.until(() -> new ReminderDao().getAllReminder().get(0).getFlag() == flag, WAIT));
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Deleted, it no longer alerts at its stop.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_reminder_down).performLongClick();
        AppDriver.confirm();
        assertTrue(AppDriver.until(() -> new ReminderDao().getAllReminder().isEmpty(), WAIT));
        AppDriver.setLocation(30.2702, 120.1452);
        assertTrue(AppDriver.until(() -> shadowOf(watch).isStoppedBySelf(), WAIT));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void weeklyReminderIsBookedAndEdited() {
        MainActivityChange home = home();
        startService(PushService.class);
        remindersTab(home);
        assertTrue(click(home.findViewById(R.id.reminder_ib_add)));
        BookReminderActivity book = driver.open(nextActivity(BookReminderActivity.class));
        assertFalse(book.findViewById(R.id.br_rl_stop).isEnabled());

        // The line, through the search screen in its lines mode.
        assertTrue(click(book.findViewById(R.id.br_rl_line)));
        SearchActivity search = driver.open(nextActivity(SearchActivity.class));
        ((EditText) search.findViewById(R.id.stoplinesearch)).setText("7");
        AppDriver.until(() -> rowWithText(search.findViewById(R.id.line_list), LINE_NAME) >= 0, WAIT);
        ListView lines = search.findViewById(R.id.line_list);
        int row = rowWithText(lines, LINE_NAME);
        assertTrue(LINE_NAME + " not listed", row >= 0);
        AppDriver.tapRow(lines, row);
        returnResult(book, search);
        assertEquals(LINE_NAME, text(book, R.id.br_tv_lineName));

        // The stop, from the line's stops with its hours.
        assertTrue(click(book.findViewById(R.id.br_rl_stop)));
        BRChooseStopActivity choose = driver.open(nextActivity(BRChooseStopActivity.class));
        assertEquals(choose.getString(R.string.lay_reverse), text(choose, R.id.br_choose_stop_bt));
        ListView stops = waitForList(choose, R.id.br_stop_lv);
        assertTrue(AppDriver.texts(choose).toString(), AppDriver.texts(choose).toString().contains("06:00"));
        stops.performItemClick(null, 2, 2);
        returnResult(book, choose);
        assertEquals("解放路延安路", text(book, R.id.br_tv_stopName));

        // Monday to Friday at 07:30.
        assertTrue(click(book.findViewById(R.id.br_rl_riqi)));
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            days.getListView().performItemClick(null, i, i);
        }
        AppDriver.confirm();
        assertEquals(book.getString(R.string.working_day), text(book, R.id.br_tv_riqi));
        setTime(book, 7, 30);
        assertEquals("07:30", text(book, R.id.br_tv_shijian));
        assertTrue(click(book.findViewById(R.id.br_bt_save)));
        assertTrue(AppDriver.until(book::isFinishing, WAIT));

        List<String> tab = remindersTab(home);
        assertTrue(tab.toString(), tab.contains("解放路延安路") && tab.contains("07:30"));
        String first = new ReminderDao().getAllReminder().get(0).getUuid();
        assertTrue(serverState(home).contains(first));

        // Tapping the row edits it: the old one goes, the new one is added.
        BookReminderActivity edit = (BookReminderActivity) openRow(home, R.id.lv_book);
        assertEquals(LINE_NAME, text(edit, R.id.br_tv_lineName));
        setTime(edit, 8, 15);
        assertTrue(click(edit.findViewById(R.id.br_bt_save)));
        assertTrue(AppDriver.until(edit::isFinishing, WAIT));
        List<ReminderEntity> now = new ReminderDao().getAllReminder();
        assertEquals(1, now.size());
        assertEquals("08:15", now.get(0).getAlarmTime());
        String state = serverState(home);
        assertTrue(state, state.contains(now.get(0).getUuid()) && !state.contains(first));

        // Monday 08:15 by the server: it pushes the line's next bus to the stop.
        AppDriver.at(8, 15, 0);
        String pushed = waitForNotification();
        assertTrue(pushed, pushed.startsWith("7路下一班车距解放路延安路还有"));
    }

    @Test
    public void switchAndLongPressManageReminders() {
        MainActivityChange home = home();
        startService(PushService.class);
        ReminderEntity weekly = add(weekly("解放路延安路"));
        remindersTab(home);
        ListView list = (ListView) home.findViewById(R.id.lv_book);

        View row = list.getAdapter().getView(0, null, list);
        assertTrue(click(row.findViewById(R.id.item_reminder_book_ib_kg)));
        assertTrue(AppDriver.until(() -> new ReminderDao().getAllReminder().get(0).getFlag() == 2, WAIT));
        assertTrue(serverState(home).contains(weekly.getUuid() + ":2"));
        // Switched off, it sends nothing at its time (Monday 07:30); switched on, it does.
        AppDriver.at(7, 30, 0);
        assertFalse(AppDriver.until(() -> !notifications().isEmpty(), 5000));
        assertTrue(click(row.findViewById(R.id.item_reminder_book_ib_kg)));
        assertTrue(AppDriver.until(() -> new ReminderDao().getAllReminder().get(0).getFlag() == 1, WAIT));
        assertTrue(waitForNotification().startsWith("7路下一班车距解放路延安路还有"));

        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_reminder_book).performLongClick();
        AppDriver.confirm();
        assertTrue(AppDriver.until(() -> list.getAdapter().getCount() == 0, WAIT));
        assertFalse(serverState(home).contains(weekly.getUuid()));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void limitsRefuseWithTheirMessages() {
        MainActivityChange home = home();
        // Two boarding reminders on 7路: a third on the line is refused.
        add(boarding(LINE, LINE_NAME, "解放路南山路", 1));
        add(boarding(LINE, LINE_NAME, "解放路湖滨路", 2));
        saveBoarding(home, LINE, LINE_NAME, "解放路延安路", 3);
        assertEquals(home.getString(R.string.remind_up_line_more_than_two), ShadowToast.getTextOfLatestToast());
        // A third on another line makes three in all: a fourth anywhere is refused.
        add(boarding(202, "8路", "凤起路延安路", 3));
        saveBoarding(home, 203, "51路", "凤起路延安路", 3);
        assertEquals(home.getString(R.string.remind_up_more_than_three), ShadowToast.getTextOfLatestToast());
        assertEquals(3, new ReminderDao().getReminderCountByType(4));

        // One drop-off reminder at a time.
        ReminderEntity down = boarding(LINE, LINE_NAME, "解放路江城路", 8);
        down.setMessageType(2);
        new ReminderDao().saveReminder(down);
        Activity set = setReminder(home, LINE, LINE_NAME, "解放路中河路", 5);
        assertTrue(click(set.findViewById(R.id.reminder_type)));
        choose(1);
        assertTrue(click(set.findViewById(R.id.save)));
        assertEquals(home.getString(R.string.remind_down_more_than_one), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ReminderDao().getReminderCountByType(2));

        // Three weekly reminders: the tab's + opens nothing.
        for (String stop : new String[]{"解放路南山路", "解放路湖滨路", "解放路延安路"}) {
            add(weekly(stop));
        }
        remindersTab(home);
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        assertTrue(click(home.findViewById(R.id.reminder_ib_add)));
        assertEquals(home.getString(R.string.reminders_toast_bookerr), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("three"));
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void dropOffReminderUsesTheStopsFetchedForItsScreen() {
        MainActivityChange home = home();
        new BusStopDao().clean();
        Activity set = setReminder(home, LINE, LINE_NAME, "解放路中河路", 5);
        // None stored: the screen fetches the line's stops and keeps them for the drop-off watch.
        assertTrue(AppDriver.until(() -> !new BusStopDao().getBusStop(LINE, 1).isEmpty(), WAIT));
        assertTrue(click(set.findViewById(R.id.reminder_type)));
        choose(1);
        assertTrue(click(set.findViewById(R.id.save)));
        assertEquals(set.getString(R.string.remind_down_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsShowTheirMessagesAndKeepTheRow() {
        MainActivityChange home = home();
        // A stop the line does not serve: the server refuses the add, the screen stays and says so, nothing is kept.
        Activity set = saveBoarding(home, LINE, LINE_NAME, "凤起路延安路", 20);
        assertEquals(home.getString(R.string.setting_fail_one), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertEquals(0, new ReminderDao().getReminderCountByType(4));
        assertEquals("[]", serverState(home));

        // The server dropped the device's reminders (as on a first run): switching one fails.
        ReminderEntity weekly = add(weekly("解放路延安路"));
        WebService.removeReminder(PushService.MQTT_CLIENT_ID + "/" + deviceId(home));
        remindersTab(home);
        ListView list = (ListView) home.findViewById(R.id.lv_book);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(click(row.findViewById(R.id.item_reminder_book_ib_kg)));
        String refused = home.getString(R.string.reminders_change_errtoast);
        assertTrue(AppDriver.until(() -> refused.equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertEquals(1, (int) new ReminderDao().getAllReminder().get(0).getFlag());
        assertEquals(weekly.getUuid(), new ReminderDao().getAllReminder().get(0).getUuid());
    }

    // ---- steps ----

    /** Launches the app to its home, the device by 7路, with its window focused. */
    private MainActivityChange home() {
        AppDriver.startServer();
        AppDriver.grantPermissions();
        AppDriver.setLocation(30.2705, 120.1401);
        MainActivityChange home = driver.home("杭州");
        // The window gaining focus starts the push service.
        home.onWindowFocusChanged(true);
        return home;
    }

    /** Runs the service of that class the app started, as the system does. */
    private <T extends Service> T startService(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                ServiceController<T> service = Robolectric.buildService(type, intent).create();
                services.add(service);
                return service.startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The line's detail screen as a stop's line row opens it, then its remind button. */
    private Activity remindFromLineDetail(Activity home, String stopName) {
        Intent intent = new Intent(home, LineDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("lineName", LINE_NAME);
        bundle.putString("activity", "StopActivity");
        bundle.putInt("lineNO", LINE);
        bundle.putString("stopName", stopName);
        bundle.putInt("updown", 1);
        intent.putExtras(bundle);
        Activity detail = driver.open(intent);
        // The line's stops come from the server; then its ends show.
        AppDriver.until(() -> text(detail, R.id.startBusStop).contains("→"), WAIT);
        assertTrue(AppDriver.texts(detail).contains(LINE_NAME));
        assertTrue(click(detail.findViewById(R.id.remindLy)));
        return driver.open(nextActivity(SetReminderActivity.class));
    }

    /** SetReminderActivity with the map LineDetailActivity's remind button gives it. */
    private Activity setReminder(Activity home, int lineNo, String lineName, String stopName, int serial) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lineName", lineName);
        map.put("lineNO", String.valueOf(lineNo));
        map.put("upDown", "1");
        map.put("stopName", stopName);
        map.put("stopSerial", String.valueOf(serial));
        map.put("endStop", "终点");
        return driver.open(new Intent(home, SetReminderActivity.class).putExtra("reminder", map));
    }

    /** Saves a boarding reminder; the screen closes once the server answered, or shows why it refused. */
    private Activity saveBoarding(Activity home, int lineNo, String lineName, String stopName, int serial) {
        Activity set = setReminder(home, lineNo, lineName, stopName, serial);
        ShadowToast.reset();
        assertTrue(click(set.findViewById(R.id.save)));
        assertTrue(AppDriver.until(() -> set.isFinishing() || ShadowToast.getTextOfLatestToast() != null, WAIT));
        AppDriver.run(300);
        return set;
    }

    private static ReminderEntity boarding(int lineNo, String lineName, String stopName, int serial) {
        ReminderEntity r = new ReminderEntity();
        r.setCityNo(412);
        r.setLineNo(lineNo);
        r.setLineName(lineName);
        r.setUpDown(1);
        r.setStopName(stopName);
        r.setStopSerial(serial);
        r.setStopNum(1);
        r.setFlag(1);
        r.setEndStop("终点");
        r.setMessageType(4);
        return r;
    }

    private static ReminderEntity weekly(String stopName) {
        ReminderEntity r = boarding(LINE, LINE_NAME, stopName, 3);
        r.setMessageType(3);
        r.setWeek("1,2,3,4,5,");
        r.setAlarmTime("07:30");
        r.setEndStop("解放路江城路");
        return r;
    }

    /** A reminder already set, added as the screens add it. */
    private static ReminderEntity add(ReminderEntity r) {
        assertTrue(new MinaService().addReminder(r));
        return r;
    }

    /** Opens the Reminders tab and returns its texts. */
    private List<String> remindersTab(MainActivityChange home) {
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
        if (tabs.getCurrentTab() == 2) {
            driver.returnTo(home);
        } else {
            tabs.setCurrentTab(2);
        }
        AppDriver.run(300);
        return AppDriver.texts(home);
    }

    /** Taps the first row of a reminder list and opens the screen it starts. */
    private Activity openRow(MainActivityChange home, int listId) {
        remindersTab(home);
        ListView list = (ListView) home.findViewById(listId);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(listId == R.id.lv_book ? R.id.item_reminder_book : R.id.item_reminder_up).performClick();
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        return driver.open(next);
    }

    private static Intent nextActivity(Class<?> type) {
        Intent next;
        while ((next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppDriver.run(300);
    }

    private static ListView waitForList(Activity activity, int id) {
        AppDriver.until(() -> {
            ListView list = (ListView) activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, WAIT);
        ListView list = (ListView) activity.findViewById(id);
        assertTrue("nothing listed", list.getAdapter().getCount() > 0);
        return list;
    }

    /** The first row of a list that shows that text, or -1. */
    private static int rowWithText(ListView list, String text) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void setTime(Activity activity, int hour, int minute) {
        assertTrue(click(activity.findViewById(R.id.br_rl_shijian)));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(200);
    }

    private static String waitForNotification() {
        AppDriver.until(() -> !notifications().isEmpty(), WAIT);
        assertFalse("no notification", notifications().isEmpty());
        return notifications().get(0);
    }

    private static List<String> notifications() {
        NotificationManager manager = (NotificationManager) AppDriver.app()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private static String deviceId(Context context) {
        return context.getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).getString("deviceID", "");
    }

    /**
     * The server's live reminders of this device, "uuid:flag" each, as WebService.getReminderState
     * answers (the ones dropped by the first run's removeReminder, flag 3, left out).
     */
    private static String serverState(Context context) {
        Object answer = WebService.getReminderState(PushService.MQTT_CLIENT_ID + "/" + deviceId(context));
        assertTrue(String.valueOf(answer), answer instanceof String);
        List<String> live = new ArrayList<>();
        try {
            org.json.JSONObject envelope = new org.json.JSONObject((String) answer);
            org.json.JSONArray list = envelope.optJSONArray("result");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONObject r = list.getJSONObject(i);
                if (r.getInt("flag") != 3) {
                    live.add(r.getString("uuid") + ":" + r.getInt("flag"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(String.valueOf(answer), e);
        }
        return live.toString();
    }

    private static String pref(String key) {
        return cn.com.jalbevan.utils.PreferencesUtils.getString(AppDriver.app(), key);
    }
}
