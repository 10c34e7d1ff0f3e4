/*
 * Drives the app from its launcher entry through the terms screen, permission requests and city
 * choice to the home. It then tests the home's city switch, nearby stops, notices, adverts and
 * service pages against the local server. No @Before resets anything: each test reaches its
 * starting state through splash(), home() or homeInHangzhou(). These start the server, clear
 * queued started activities and, where needed, grant permissions before the first screen opens.
 * Assertions read the UI through AppDriver.texts, stored data through the app's DAOs and
 * preferences, and Robolectric shadows for toasts, dialogs, started intents and loaded URLs. Waits
 * poll for up to WAIT milliseconds, because server answers and app threads arrive asynchronously.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalbevan.activity.PermissionActivity;
import cn.com.jalbevan.activity.Splash;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.activity.WelcomeActivity;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.activity.setting.ServiceActivity;
import cn.com.jalbevan.activity.setting.ServiceActivity1;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.fragment.newone.BusFragment;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The first start and the home's own jobs (city, stops near me, notices, adverts, service
 * pages), run from the launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /** A point in Hangzhou by the server's stop 体育场路延安路. */
    private static final double LAT = 30.2855, LNG = 120.1405;

    /** Its row in the Query tab: the stop and its distance. */
    private static final String STOP_ROW = "体育场路延安路\t\t(50m)";

    /**
     * JUnit 4 makes a new instance per test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /** The launcher's Splash, the server running; the app's own restart on its first start is this launch. */
    private Splash splash() {
        AppDriver.startServer();
        // Clearing queued starts after the server is up means the intents read later come from
        // this launch, not from application start-up.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        return driver.open(AppDriver.launcherIntent());
    }

    /** How long a test waits at most for what the app, its threads or the server do. */
    private static final long WAIT = 15000;

    /** First start with the permissions held, the user choosing 杭州, then the device's fix near its stops. */
    private MainActivityChange home() {
        MainActivityChange home = homeInHangzhou();
        // Reports the position and waits until the nearby row 体育场路延安路 with its 50m distance
        // appears, so callers can tap that row at once.
        AppDriver.standAtUntil(LAT, LNG, () -> AppDriver.texts(home).contains(STOP_ROW), WAIT);
        return home;
    }

    /** First start, the permissions held, the user choosing 杭州 (this launch is the app's first-run restart). */
    private MainActivityChange homeInHangzhou() {
        AppDriver.startServer();
        // Permissions are granted before Splash opens, so no permission request screen interrupts
        // the path to the home.
        AppDriver.grantPermissions();
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        return driver.home("杭州");
    }

    /** The terms screen, answered with that button; returns what it gives back to Splash. */
    private Intent answerTerms(Splash splash, boolean tick, int button) {
        // The checkbox is set before the button is pressed; for example, tick false with btn_think
        // answers "think". The screen must finish, and its result intent carries the answer in the
        // name extra.
        PermissionActivity terms = (PermissionActivity) driver.followUntil(splash, PermissionActivity.class, WAIT);
        ((CheckBox) terms.findViewById(R.id.check)).setChecked(tick);
        terms.findViewById(button).performClick();
        assertTrue(terms.isFinishing());
        return shadowOf(terms).getResultIntent();
    }

    private static String text(int id) {
        return AppDriver.app().getString(id);
    }

    @Test
    public void launcherIntentOpensSplash() {
        Intent launcher = AppDriver.launcherIntent();
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Activity opened = splash();
        assertTrue(opened instanceof Splash);
        assertFalse(opened.isFinishing());
    }

    @Test
    public void firstStartShowsTermsAsksPermissionsThenHomeAndCityList() {
        Splash splash = splash();
        Intent answer = answerTerms(splash, true, R.id.btn_agree);
        assertEquals("agree", answer.getStringExtra("name"));
        // Robolectric does not hand a finished activity's result back by itself, so receiveResult
        // gives Splash the terms answer as if PermissionActivity had returned it.
        shadowOf(splash).receiveResult(new Intent(splash, PermissionActivity.class), Activity.RESULT_OK, answer);
        Activity cities = driver.followUntil(splash, SelectCityActivity.class, WAIT);
        // The permissions were asked for and granted, the server answered, the home opened the city list.
        assertTrue(cities instanceof SelectCityActivity);
        // tKey is written once the server answers. The index letters H and S with 杭州 and 上海 show
        // the list has been drawn, and the city table must hold exactly those two cities.
        AppDriver.until(() -> PreferencesUtils.getString(AppUtil.CONTEXT, "tKey") != null
                && AppDriver.texts(cities).containsAll(Arrays.asList("H", "杭州", "S", "上海")), WAIT);
        assertTrue(PreferencesUtils.getString(AppUtil.CONTEXT, "tKey").length() > 0);
        assertEquals(2, new CityDao().getAllCity().size());
        List<String> texts = AppDriver.texts(cities);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("H", "杭州", "S", "上海")));
        // Choosing 杭州 opens the home, which must show the city name and the four tab titles.
        AppDriver.click(cities, "杭州");
        Activity home = driver.followUntil(cities, MainActivityChange.class, WAIT);
        assertTrue(home instanceof MainActivityChange);
        List<String> shown = Arrays.asList("杭州", text(R.string.query), text(R.string.transfer),
                text(R.string.reminders_title), text(R.string.main_mine));
        AppDriver.until(() -> AppDriver.texts(home).containsAll(shown), WAIT);
        assertTrue(AppDriver.texts(home).containsAll(shown));
    }

    @Test
    public void termsNeedTheCheckboxAndTheirLinksShowTheServicePages() {
        Splash splash = splash();
        PermissionActivity terms = (PermissionActivity) driver.followUntil(splash, PermissionActivity.class, WAIT);
        // Agreeing without the tick keeps the terms screen open and only shows the toast.
        terms.findViewById(R.id.btn_agree).performClick();
        assertFalse(terms.isFinishing());
        assertEquals("请先阅读并同意隐私协议与服务条款", ShadowToast.getTextOfLatestToast());
        // Its two links show the two service pages, each the page its text names.
        TextView tip = terms.findViewById(R.id.service_tip);
        android.text.Spanned text = (android.text.Spanned) tip.getText();
        // The tip holds two ClickableSpans, and each click opens a dialog whose dio_service
        // WebView loads a page. A span whose text contains Terms must load the service page, one
        // containing Privacy must load service1, and any other span fails.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, links.length);
        for (android.text.style.ClickableSpan link : links) {
            String named = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(tip);
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.dio_service);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(named + ": " + url, named.contains("Terms") ? url.endsWith("/service/service.html")
                    : named.contains("Privacy") && url.endsWith("/service/service1.html"));
        }
    }

    @Test
    public void thinkAgainEndsTheApp() {
        Splash splash = splash();
        Intent answer = answerTerms(splash, false, R.id.btn_think);
        assertEquals("think", answer.getStringExtra("name"));
        // Ending the app calls System.exit. This manager allows everything but throws from
        // checkExit, turning the exit into an exception the test catches, with "exit 0" checking
        // the status. The finally restores the previous manager for later tests.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every permission check, so only the exit is blocked.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            shadowOf(splash).receiveResult(new Intent(splash, PermissionActivity.class), Activity.RESULT_OK, answer);
            // Reached only if receiveResult returned without the app trying to exit.
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsLeadToTheSettingsPromptAndNoHome() {
        // Denying the PERMISSIONS set up front makes the permission library really ask.
        shadowOf(AppDriver.app()).denyPermissions(AppDriver.PERMISSIONS);
        Splash splash = splash();
        Intent answer = answerTerms(splash, true, R.id.btn_agree);
        shadowOf(splash).receiveResult(new Intent(splash, PermissionActivity.class), Activity.RESULT_OK, answer);
        // The library opens its screen once to check for rationales, then to ask: the user refuses.
        Activity request;
        do {
            // Each pass runs 100 ms of the looper, then builds the next started intent as the
            // library's PermissionActivity. The loop stops on the instance that has issued a
            // request.
            AppDriver.run(100);
            request = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class,
                    shadowOf(AppDriver.app()).getNextStartedActivity()).setup().get();
        } while (shadowOf(request).getLastRequestedPermission() == null);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Answers every asked permission with PERMISSION_DENIED under the same request code, as a
        // refusing user would.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked, denied);
        // Six seconds give the app time to react to the refusal before the latest dialog is
        // checked.
        AppDriver.run(6000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        Intent started;
        // Every remaining started intent must have no component, since starting the home would
        // name one. The assertion message shows that class name if one was started.
        while ((started = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent() == null ? null : started.getComponent().getClassName(),
                    started.getComponent());
        }
        // No tKey means the app never reached the server call that the granted path makes.
        assertNull(PreferencesUtils.getString(AppUtil.CONTEXT, "tKey"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseFirstStartShowsTheGuideAndLaterStartGoesHome() {
        // Under the zh-rCN qualifier the first launch reaches WelcomeActivity, and its enter
        // button leads to the city list.
        AppDriver.grantPermissions();
        Activity guide = driver.followUntil(splash(), WelcomeActivity.class, WAIT);
        assertTrue(guide instanceof WelcomeActivity);
        guide.findViewById(R.id.btn_guide_enter).performClick();
        Activity cities = driver.followUntil(guide, SelectCityActivity.class, WAIT);
        assertTrue(cities instanceof SelectCityActivity);
        AppDriver.until(() -> AppDriver.find(cities.getWindow().getDecorView(), "上海") != null, WAIT);
        AppDriver.click(cities, "上海");
        // Choosing 上海 stores city 411 at once, before any later start.
        assertEquals(411, AppUtil.getPreCityNo());
        // A later start: straight to the home, with the city kept.
        Activity home = driver.followUntil(driver.open(AppDriver.launcherIntent()), MainActivityChange.class, WAIT);
        assertTrue(home instanceof MainActivityChange);
        AppDriver.until(() -> AppDriver.texts(home).contains("上海"), WAIT);
        assertTrue(AppDriver.texts(home).contains("上海"));
    }

    @Test
    public void cityListSearchesAndTheChosenCityFollowsOnTheHome() {
        MainActivityChange home = home();
        AppDriver.click(home, "杭州");
        SelectCityActivity cities = (SelectCityActivity) driver.followUntil(home, SelectCityActivity.class, WAIT);
        ((SearchView) cities.findViewById(R.id.searchview)).setQuery("上", false);
        View found = cities.getSupportFragmentManager().findFragmentById(R.id.search_fragment).getView();
        AppDriver.until(() -> AppDriver.texts(found).equals(Arrays.asList("上海")), WAIT);
        assertEquals(Arrays.asList("上海"), AppDriver.texts(found));
        AppDriver.click(found, "上海");
        // The city screen finishes, and the home's title follows the new city 411.
        AppDriver.until(() -> cities.isFinishing() && AppDriver.texts(home).contains("上海"), WAIT);
        assertTrue(cities.isFinishing());
        assertEquals(411, AppUtil.getPreCityNo());
        assertTrue(AppDriver.texts(home).toString(), AppDriver.texts(home).contains("上海"));
    }

    @Test
    public void nearbyStopsOpenTheirLines() {
        MainActivityChange home = home();
        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.toString(), texts.contains(STOP_ROW));
        assertFalse(texts.contains(text(R.string.lay_no_around_stop)));
        AppDriver.click(home, STOP_ROW);
        Activity stop = driver.followUntil(home, StopActivity.class, WAIT);
        assertTrue(stop instanceof StopActivity);
        // The stop screen asks for the position again; the device reports it.
        AppDriver.setLocation(LAT, LNG);
        // 8路 is a line through the stop in the server's answer, shown once the position is
        // reported again.
        AppDriver.until(() -> AppDriver.texts(stop).contains("8路"), WAIT);
        assertTrue(AppDriver.texts(stop).toString(), AppDriver.texts(stop).contains("8路"));
    }

    @Test
    public void noStopsAroundShowsTheNoStopState() {
        Activity home = homeInHangzhou();
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        // Counting only broadcasts added after this size skips those sent before the position was
        // reported. The point 30.10, 120.00 is one the server answers with no stop near.
        int before = sent.size();
        // The server's answer, no stop near, is broadcast (N0002) to the home.
        AppDriver.standAtUntil(30.10, 120.00, () -> sent.subList(before, sent.size()).stream()
                .anyMatch(intent -> "N0002".equals(intent.getAction())), WAIT);
        // A short run after the broadcast lets the home redraw with the no-stop text.
        AppDriver.run(100);
        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.toString(), texts.contains(text(R.string.lay_no_around_stop)));
        assertFalse(texts.contains(STOP_ROW));
    }

    @Test
    public void withoutNetworkAStopDoesNotOpen() {
        MainActivityChange home = home();
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline. The tap must then show the no_network
        // toast and start nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppDriver.click(home, STOP_ROW);
        assertEquals(text(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void noticesShowInTheBarAndTheNoticeCentre() {
        MainActivityChange home = home();
        // Hangzhou's and every city's notices are new: the bar shows the newest, its dialog the text.
        AppDriver.until(() -> AppDriver.texts(home).contains("积分兑换上线"), WAIT);
        assertTrue(AppDriver.texts(home).contains("积分兑换上线"));
        AppDriver.click(home, "积分兑换上线");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the newest notice's text, which starts with 即日起.
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("即日起"));
        dialog.findViewById(R.id.all_notice).performClick();
        NoticeActivity centre = (NoticeActivity) driver.followUntil(home, NoticeActivity.class, WAIT);
        assertTrue(AppDriver.texts(centre).containsAll(Arrays.asList("积分兑换上线", "Y9路旅游专线开通", "春节期间公交运营调整")));
        // Opening one marks it read and shows its text; a long press deletes it.
        AppDriver.click(centre, "Y9路旅游专线开通");
        // Notice id 3 is the one titled Y9路旅游专线开通, and its flag is 1 once it has been opened.
        assertEquals(1, new NoticeDao().getNoticeById(3).getFlag().intValue());
        assertTrue(AppDriver.texts(centre).toString(), AppDriver.texts(centre).contains(
                "Y9路旅游专线自4月1日起开通，途经河坊街、中河路等站，每20分钟一班。"));
        View row = AppDriver.find(centre.getWindow().getDecorView(), "Y9路旅游专线开通");
        // Walks up from the title's text view to its notice_layout row, the view the long press is
        // sent to.
        while (row.getId() != R.id.notice_layout) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppDriver.confirm();
        // Three notices minus the deleted one leaves two.
        assertEquals(2, new NoticeDao().getAllNotice().size());
        // Delete all, confirmed.
        AppDriver.click(centre.findViewById(R.id.notice_bt));
        AppDriver.confirm();
        assertTrue(new NoticeDao().getAllNotice().isEmpty());
        assertTrue(AppDriver.texts(centre).contains(text(R.string.nonew_notice)));
    }

    @Test
    public void bannerShowsTheCityAdvertsAndOpensTheirLinks() {
        MainActivityChange home = home();
        // Waits for all four conditions: two banner adverts in memory, one stored type-1 advert,
        // the picture folder preference, and 1.png written into that folder.
        AppDriver.until(() -> BusApplication.getInstance().getAdvertEntities().size() == 2
                && new AdvertsDao().getAdvertByType(1).size() == 1
                && PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH") != null
                && new File(PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH"), "1.png").isFile(), WAIT);
        List<AdvertEntity> banner = BusApplication.getInstance().getAdvertEntities();
        assertEquals(2, banner.size());
        assertEquals("http://127.0.0.1:28081/adverts/4.png", banner.get(1).getFilePath());
        // The type-1 advert (the start page's) is stored with its picture.
        List<AdvertEntity> stored = new AdvertsDao().getAdvertByType(1);
        assertEquals(1, stored.size());
        assertTrue(new File(PreferencesUtils.getString(AppUtil.CONTEXT, "FROMFILE_PATH"), "1.png").isFile());
        BusFragment query = (BusFragment) home.getSupportFragmentManager().findFragmentByTag(text(R.string.query));
        // Calls the fragment's banner handler directly with the second advert's picture path at
        // position 1. It must start an ACTION_VIEW with that advert's link, not the picture's
        // path.
        query.onBannerItemClick(null, null, banner.get(1).getFilePath(), 1);
        Intent link = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.bus-service.example/hz.html", link.getDataString());
    }

    @Test
    public void servicePagesTopUpAndETicket() {
        MainActivityChange home = home();
        // Top-up opens a web page by intent, while e-ticket only shows a toast.
        AppDriver.click(home, text(R.string.lay_recharge));
        Intent web = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals("http://www.cardrecharge.example", web.getDataString());
        AppDriver.click(home, text(R.string.lay_e_ticket));
        assertEquals("此功能正在测试，敬请期待", ShadowToast.getTextOfLatestToast());
        // Both service activities, opened directly, must load their own page into wv_service.
        ServiceActivity terms = driver.open(new Intent(home, ServiceActivity.class));
        ServiceActivity1 privacy = driver.open(new Intent(home, ServiceActivity1.class));
        assertEquals("http://www.transit.example/service/service.html",
                shadowOf((WebView) terms.findViewById(R.id.wv_service)).getLastLoadedUrl());
        assertEquals("http://www.transit.example/service/service1.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_service)).getLastLoadedUrl());
    }
}
