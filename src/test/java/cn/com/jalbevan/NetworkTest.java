/*
 * Exercises the app's network layer against the bus server that AppDriver starts before each test.
 * Query calls go through WebService, and their answers are turned into JSON by DataParse. Account
 * calls are posted through OkhttpAbout, and Answer collects the callback while AppDriver.until
 * waits for it. Reminders are added through MinaService and come back as PushService
 * notifications. Arrival times depend on a clock that the tests pin with AppDriver.at. Password
 * tests need the splash screen to store publicKey and tKey first, because passwords are
 * RSA-encrypted with the stored key.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Clock;
import java.util.Collections;
import java.util.List;

import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.network.MinaService;
import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.service.PushService;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.RsaUtil;
import server.BusServer;

/**
 * The network classes against the stand-in server: one test per call family through
 * WebService, OkhttpAbout and MinaService, and the error paths the app checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * City number passed to every server call in this class; 杭州 stops and lines are looked up
     * under it.
     */
    private static final int HANGZHOU = 412;
    /** 8路, up: 文晖路延安路 .. 望江路延安路, a stop every 556 m, buses every 12 min from 06:00. */
    private static final int LINE_8 = 202;

    /** How long a test waits at most for the server's answer. */
    private static final long WAIT = 15000;

    @Before
    public void setUp() {
        AppDriver.startServer();
        // A fresh process: the app's context is this test's application.
    }

    @After
    public void tearDown() {
        // Puts the server's clock back on real time, so a time pinned in one test does not carry
        // into the next.
        BusServer.clock = Clock.systemDefaultZone();
    }

    private static JSONArray parse(Object answer) {
        // Every WebService answer used here parses to a JSON array; any other type fails the cast
        // with ClassCastException, while a null answer passes through as null.
        return (JSONArray) DataParse.parse(answer);
    }

    @Test
    public void nearbyStopsComeNearestFirstWithTheRadiusUsed() throws Exception {
        // Zeroing the radius first means the 500 asserted at the end can only have been stored by
        // this call.
        AppUtil.MINRADIUS = 0;
        // A point next to 体育场路延安路, so that stop must come first in the list.
        JSONArray stops = parse(WebService.getMainAroundBusStop(HANGZHOU, "30.2855", "120.1405"));
        assertEquals("体育场路延安路", stops.getJSONObject(0).getString("name"));
        // Checks the sort: each stopDis is no smaller than the one before it, which also holds
        // when stops are at equal distance.
        for (int i = 1; i < stops.length(); i++) {
            assertTrue(stops.getJSONObject(i - 1).getInt("stopDis") <= stops.getJSONObject(i).getInt("stopDis"));
        }
        assertEquals(500, AppUtil.MINRADIUS);
    }

    @Test
    public void lineStopsAndTheBusOnTheRoad() throws Exception {
        // Direction 1 lists the stops from 文晖路延安路, the order the LINE_8 comment gives for the up
        // direction.
        JSONArray stops = parse(WebService.getBusStopInfo(HANGZHOU, LINE_8, 1));
        assertEquals(8, stops.length());
        assertEquals("文晖路延安路", stops.getJSONObject(0).getString("name"));
        assertEquals(5, stops.getJSONObject(4).getInt("serial"));

        // At 08:03 only the 08:00 bus runs, 900 m out: past stop 2, two stops before stop 5.
        AppDriver.at(8, 3, 0);
        // Stops are 556 m apart, so stop 2 is at 556 m and stop 3 at 1112 m; the bus at 900 m is
        // therefore counted at serial 2. Stop 5 lies 4 × 556 = 2224 m from the start, which is
        // 1324 m ahead of the bus, with stops 3 and 4 still in between. The test expects "5" as
        // the minutes string.
        JSONObject buses = parse(WebService.getAllBusByStopNew(HANGZHOU, LINE_8, 1, 5, "")).getJSONObject(0);
        JSONArray all = buses.getJSONArray("resultAllBus");
        assertEquals(1, all.length());
        assertEquals(2, all.getJSONObject(0).getInt("busStopSerial"));
        JSONObject next = buses.getJSONArray("resultNearBus").getJSONObject(0);
        assertEquals(2, next.getInt("stopNum"));
        assertEquals("5", next.getString("timeDis"));
    }

    @Test
    public void transferPlansDirectAndWithOneTransfer() throws Exception {
        JSONObject direct = parse(WebService.getTransitPolicyNew(HANGZHOU, "体育场路延安路", "西湖大道延安路", 1))
                .getJSONObject(0);
        // Flag 1 marks a plan without a transfer; stopNum counts the stops ridden on 8路.
        assertEquals(1, direct.getInt("flag"));
        assertEquals("8路", direct.getString("name"));
        assertEquals(4, direct.getInt("stopNum"));

        JSONObject transfer = parse(WebService.getTransitPolicyNew(HANGZHOU, "文晖路延安路", "解放路秋涛路", 1))
                .getJSONObject(0);
        // Flag 2 marks a plan with one transfer: ride 8路 first, then change to 7路 at 解放路延安路.
        assertEquals(2, transfer.getInt("flag"));
        assertEquals("8路", transfer.getString("name"));
        assertEquals("解放路延安路", transfer.getString("estartBusstop"));
        assertEquals("7路", transfer.getString("ename"));
    }

    /** What a NetCallBack receives: {result, code, msg}, or the error. */
    private static final class Answer extends NetCallBack {
        String[] success;
        Exception error;

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            // NetCallBack's own error handling runs first; the error is then kept so that travel
            // can report it.
            super.onError(call, e, id);
            error = e;
        }

        @Override
        public void onSuccess(String result, String code, String msg) {
            success = new String[]{result, code, msg};
        }
    }

    /** Posts through OkhttpAbout as the account screens do and waits for the callback. */
    private static String[] travel(String name, String... keyValues) throws Exception {
        JSONObject params = new JSONObject();
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Answer answer = new Answer();
        OkhttpAbout.post(params, name, "", "").build().execute(answer);
        // Stops waiting at the first callback of either kind, or after WAIT ms.
        AppDriver.until(() -> answer.success != null || answer.error != null, WAIT);
        // The message shows the error, so a failed call fails here with its cause rather than as a
        // missing answer.
        assertNull(String.valueOf(answer.error), answer.error);
        assertNotNull(name + " gave no answer", answer.success);
        return answer.success;
    }

    /** Runs the splash screen until it has stored the keys of getParm. */
    private static void fetchKeys() {
        // Permissions are granted first so the splash screen goes on to fetch the keys instead of
        // stopping to ask for them.
        AppDriver.grantPermissions();
        new AppDriver().open(AppDriver.launcherIntent());
        AppDriver.until(() -> PreferencesUtils.getString(AppUtil.CONTEXT, "publicKey") != null, WAIT);
        assertNotNull(PreferencesUtils.getString(AppUtil.CONTEXT, "tKey"));
    }

    private static String rsa(String password) throws Exception {
        // Reads the key that fetchKeys stored, so it must run after fetchKeys.
        return RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(AppUtil.CONTEXT, "publicKey")), password);
    }

    @Test
    public void loginFailsWithTheWrongPasswordAndPassesWithTheRightOne() throws Exception {
        fetchKeys();
        // The last eight digits of nanoTime, zero-padded, give a new number on each run, so
        // registering does not hit a number from an earlier run.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        String[] code = travel("getVerifyCode", "mobile", mobile, "verifyType", "1");
        assertEquals("200", code[1]);
        // The verification code comes back in the result JSON, so the test can register without an
        // SMS.
        String verifyCode = new JSONObject(code[0]).getString("code");
        assertEquals("200", travel("userRegister", "mobile", mobile, "password", rsa("secret1"),
                "verifyCode", verifyCode, "userAge", "2", "userSex", "1")[1]);

        String[] wrong = travel("login", "mobile", mobile, "password", rsa("secret2"));
        // A wrong password gives code 8004 with an empty result rather than a LoginEntity.
        assertEquals("8004", wrong[1]);
        assertEquals("", wrong[0]);

        String[] right = travel("login", "mobile", mobile, "password", rsa("secret1"));
        assertEquals("200", right[1]);
        LoginEntity login = JsonUtil.fromJson(right[0], LoginEntity.class);
        assertFalse(login.getUserId().isEmpty());
        assertFalse(login.getToken().isEmpty());
    }

    @Test
    public void tamperedKeyIsRejectedWithAnEmptyResult() throws Exception {
        fetchKeys();
        // Appending one character is enough to change tKey, and the server answers every call made
        // with it with 8003.
        PreferencesUtils.putString(AppUtil.CONTEXT, "tKey", PreferencesUtils.getString(AppUtil.CONTEXT, "tKey") + "x");
        String[] answer = travel("login", "mobile", "13900000000", "password", rsa("secret1"));
        assertEquals("8003", answer[1]);
        assertEquals("", answer[0]);
    }

    @Test
    public void addedReminderIsPushedAsANotification() throws Exception {
        // At 08:00 no bus of 8路 is within three stops of 解放路延安路 (stop 5).
        AppDriver.at(8, 0, 0);
        // A new deviceID for each run keeps this subscription apart from earlier ones.
        AppUtil.CONTEXT.getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).edit()
                .putString("deviceID", "net" + System.nanoTime()).commit();
        PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO", HANGZHOU);
        // The push service has to be running before buses move, because a bus already pushed is
        // not pushed again.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        ReminderEntity reminder = new ReminderEntity();
        reminder.setCityNo(HANGZHOU);
        reminder.setLineNo(LINE_8);
        reminder.setLineName("8路");
        reminder.setUpDown(1);
        reminder.setStopName("解放路延安路");
        reminder.setStopSerial(5);
        // The reminder fires when a bus is 3 stops before stop 5, that is when it has passed stop
        // 2.
        reminder.setStopNum(3);
        reminder.setMessageType(4);
        reminder.setFlag(1);
        try {
            assertTrue(new MinaService().addReminder(reminder));
            boolean stored = false;
            for (ReminderEntity row : new ReminderDao().getAllReminder()) {
                stored |= reminder.getUuid().equals(row.getUuid());
            }
            assertTrue(stored);

            // Three minutes after its departure a bus has passed stop 2, three stops before: each bus is
            // pushed once, so go from bus to bus until one is pushed after the service has subscribed.
            NotificationManager manager = (NotificationManager) AppDriver.app()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Buses leave every 12 minutes, so the loop looks at 08:03, 08:15, 08:27 and 08:39,
            // each three minutes after a departure. It gives each bus up to 10 s and stops at the
            // first notification.
            for (int bus = 0; bus < 4 && shadowOf(manager).getAllNotifications().isEmpty(); bus++) {
                AppDriver.at(8, 3 + 12 * bus, 0);
                AppDriver.until(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);
            }
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("8路距解放路延安路还有3站，请准备上车",
                    shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            // Runs even on failure, so neither the service nor the reminder on the server and in
            // the DAO outlives the test.
            push.destroy();
            new MinaService().deleteReminder(reminder);
        }
    }

    @Test
    public void noDataIsNullAndBroadcast() {
        // Beijing: no stop of Hangzhou within 2 km.
        assertNull(DataParse.parse(WebService.getMainAroundBusStop(HANGZHOU, "39.9", "116.4")));
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        // The last broadcast sent is the app's no-data notice.
        assertEquals("N0002", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void unansweredCallGivesTheTimeoutMessage() throws IOException {
        // The device's proxy for this thread accepts the connection and never answers.
        final Thread caller = Thread.currentThread();
        ProxySelector old = ProxySelector.getDefault();
        // Port 0 picks any free port; the socket is never read from, so connections are queued in
        // the backlog and never answered.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            final SocketAddress address = silent.getLocalSocketAddress();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(Thread.currentThread() == caller
                            ? new Proxy(Proxy.Type.HTTP, address) : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            // On timeout WebService returns the string resource id instead of a JSON string.
            Object answer = WebService.getSysParam(HANGZHOU);
            assertEquals(R.string.error_timeout, answer);
            assertNull(DataParse.parse(answer));
            // Lets the main looper show the toast that the timeout posted.
            AppDriver.run(100);
            assertEquals(AppDriver.app().getString(R.string.error_timeout), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the JVM-wide selector, so later tests connect normally.
            ProxySelector.setDefault(old);
        }
    }
}
