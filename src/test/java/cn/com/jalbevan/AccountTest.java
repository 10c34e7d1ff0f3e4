/*
 * Drives the app's Mine tab through AppDriver against the BusServer started for each test,
 * checking account flows end to end. Screens are opened by clicking views and following the
 * activities those clicks start. Each wait lasts up to WAIT of real time for a server answer,
 * which shows up as a finished screen, a toast or a changed text. Tests without a qualifier use
 * LoginActivityGoogle and RegisterActivityGoogle with an email; zh-rCN tests use LoginActivity and
 * RegisterActivity with a phone number. Helpers either drive the UI (loginAs, register, fill) or
 * call the server directly (newUser, call) to prepare accounts fast.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.com.jalbevan.AppDriver.choose;
import static cn.com.jalbevan.AppDriver.click;
import static cn.com.jalbevan.AppDriver.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.jalbevan.activity.ForgetPasswordActivity;
import cn.com.jalbevan.activity.LoginActivity;
import cn.com.jalbevan.activity.LoginActivityGoogle;
import cn.com.jalbevan.activity.RegisterActivity;
import cn.com.jalbevan.activity.RegisterActivityGoogle;
import cn.com.jalbevan.activity.TestActivity;
import cn.com.jalbevan.activity.UserMessageActivity;
import cn.com.jalbevan.activity.WelcomeActivity;
import cn.com.jalbevan.activity.setting.AboutActivity;
import cn.com.jalbevan.activity.setting.AdviceActivity;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.driver.activity.UserExchangeDetailActivity;
import cn.com.jalbevan.driver.activity.UserExchangeGoodsActivity;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.RsaUtil;

import server.BusServer;

/**
 * The account jobs from the Mine tab: register, log in and out, a forgotten password, settings,
 * feedback, about, the points exchange and the interface test page, on both locale branches.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Counter for accounts and phone numbers, seeded from System.nanoTime so numbers differ
     * between runs; each incrementAndGet gives a new value, so no two helpers in a run build the
     * same account.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger((int) (System.nanoTime() % 1000000));
    /**
     * The password every helper-made account gets; after forgottenPassword changes it, logging in
     * with it is refused.
     */
    private static final String PASSWORD = "secret88";
    /** How long a test waits at most for the server's answer. */
    private static final long WAIT = 15000;

    /**
     * Per-test driver; its open and follow methods record activities in AppDriver's static opened
     * list.
     */
    private final AppDriver driver = new AppDriver();
    private MainActivityChange main;

    @Before
    public void start() {
        // One application a process on a device; here each test has its own, and the app's static
        // context must be this test's one, or the prefs of an earlier test leak in.
        AppDriver.startServer();
        // Granted before home() so the app's permission request is answered as granted.
        AppDriver.grantPermissions();
        // Both the GPS and network providers report this fix before the launcher activity starts.
        AppDriver.setLocation(30.2855, 120.1405);
        // Goes from the launcher to the home, tapping 杭州 when the city list shows it.
        main = driver.home("杭州");
        // The start stores tKey and publicKey from the server in prefs; newUser encrypts with
        // publicKey, so tests begin only once both are there.
        AppDriver.until(() -> PreferencesUtils.getString(AppUtil.CONTEXT, "tKey") != null
                && PreferencesUtils.getString(AppUtil.CONTEXT, "publicKey") != null, WAIT);
        assertNotNull("the start fetched the signing key", PreferencesUtils.getString(AppUtil.CONTEXT, "tKey"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Lets the switch to tab index 3 (the fourth tab) build its views before the tests look
        // them up.
        AppDriver.run(300);
    }

    // ---- the jobs ----

    @Test
    public void registerWithEmail() {
        String email = "user" + SERIAL.incrementAndGet() + "@mail.example";
        Activity login = mineLogin();
        assertTrue(login instanceof LoginActivityGoogle);
        // In the default locale the login screen opens RegisterActivityGoogle, whose phon_et field
        // takes the email.
        RegisterActivityGoogle register = (RegisterActivityGoogle) openFrom(login, R.id.register_btn);

        register(register, email);

        // A finishing register screen is the success signal; logging in with the same address then
        // proves the account exists.
        assertTrue(register.isFinishing());
        assertTrue(loginAs(mineLogin(), email, PASSWORD).isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerWithPhone() {
        // An 11-digit 139 number from SERIAL, unknown to the server.
        String phone = newPhone();
        Activity login = mineLogin();
        assertTrue(login instanceof LoginActivity);
        RegisterActivity register = (RegisterActivity) openFrom(login, R.id.register_btn);

        register(register, phone);

        assertTrue(register.isFinishing());
        assertTrue(loginAs(mineLogin(), phone, PASSWORD).isFinishing());
    }

    @Test
    public void logInAndOut() {
        // newUser registers through the server directly, so only the login screen is driven here.
        String email = newUser("user" + SERIAL.incrementAndGet() + "@mail.example");
        Activity login = mineLogin();
        // An empty form is refused with the email_input toast, read at once without a wait.
        click(login.findViewById(R.id.login_btn));
        assertEquals(string(R.string.email_input), ShadowToast.getTextOfLatestToast());

        assertTrue(loginAs(login, email, PASSWORD).isFinishing());
        // The login screen finished; resuming the home lets it refresh its account views.
        driver.returnTo(main);

        assertTrue(PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN"));
        assertNotNull(new LoginDao().getCurrentLogin().getToken());
        // Home and settings both show the account after the current_this prefix.
        String shown = string(R.string.current_this) + email;
        assertEquals(shown, text(main, R.id.tv_userNo));
        assertEquals(shown, text(openFrom(main, R.id.settingnewRl), R.id.tv_userNo));

        // Logging out asks for confirmation first; confirm taps the dialog's positive button and
        // runs the looper 100 ms.
        click(main.findViewById(R.id.settingloginBtn));
        AppDriver.confirm();
        assertFalse(PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN"));
        assertNull(new LoginDao().getCurrentLogin());
        assertEquals(string(R.string.click_login), text(main, R.id.settingloginBtn));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void forgottenPassword() {
        // The account is made through the server so only the forgot-password screen is driven.
        String phone = newUser(newPhone());
        Activity login = mineLogin();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) openFrom(login, R.id.forgot_tv);
        type(forget, R.id.phon_et_fotgot, phone);
        click(forget.findViewById(R.id.mes_btn_fotgot));
        // The code is read back from the server's record; the wait covers the request's round
        // trip.
        AppDriver.until(() -> BusServer.verifyCode(phone) != null, WAIT);
        type(forget, R.id.mes_ev_fotgot, BusServer.verifyCode(phone));
        type(forget, R.id.ps_ev_fotgot, "newpass99");
        type(forget, R.id.confirm_ps_ev_fotgot, "newpass99");
        click(forget.findViewById(R.id.btn_fotgot));
        AppDriver.until(forget::isFinishing, WAIT);
        assertTrue(forget.isFinishing());

        // The old password must now be refused; loginAs returns once the refusal toast shows.
        loginAs(login, phone, PASSWORD);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("state:8004"));
        assertTrue(loginAs(login, phone, "newpass99").isFinishing());
    }

    @Test
    public void settings() throws Exception {
        UserMessageActivity settings = (UserMessageActivity) openFrom(main, R.id.settingnewRl);

        click(settings.findViewById(R.id.more_rl_set));
        // Item index 2 of the refresh list; the assertions bind it to the 30 s label and a bus
        // speed of 30000 ms.
        choose(2);
        assertEquals("30 s", text(settings, R.id.set_tv_flush));
        assertEquals(30000, AppUtil.getBusSpeed());

        click(settings.findViewById(R.id.st_rl_upDate));
        // Item 0 of the update-mode list stores that literal text under UPDATE_STATE.
        choose(0);
        assertEquals("Update manually", PreferencesUtils.getString(AppUtil.CONTEXT, "UPDATE_STATE"));

        // With the server's default version, the check answers with this toast.
        assertEquals("Already the latest version", clickForToast(settings.findViewById(R.id.more_rl_upDate),
                "Already the latest version"));

        // An empty file in the cache directory; clearing history must delete it.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        new FileOutputStream(cached).close();
        click(settings.findViewById(R.id.more_rl_removeHistory));
        assertFalse(cached.exists());
        assertEquals(string(R.string.clear_cache), ShadowToast.getTextOfLatestToast());

        click(settings.findViewById(R.id.more_rl_share));
        // Sharing starts a chooser, so the share intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(string(R.string.share_text)));

        click(settings.findViewById(R.id.more_rl_userHelp));
        // getNextStartedActivity removes the start from the queue, so each click's start is read
        // once, in order.
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), help.getComponent().getClassName());
        // Only the presence of the extra is checked, not its value.
        assertTrue("help mode", help.hasExtra("activity"));

        click(settings.findViewById(R.id.more_rl_City));
        assertEquals(SelectCityActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedback() {
        // Advice is reached from the settings screen, not the home.
        Activity advice = openFrom(openFrom(main, R.id.settingnewRl), R.id.more_rl_advice);
        assertTrue(advice instanceof AdviceActivity);
        type(advice, R.id.advice_content, "Line 7 came late");
        type(advice, R.id.advice_contact, "13900001111");
        assertEquals(string(R.string.thanks_for_advice),
                clickForToast(advice.findViewById(R.id.advice_submit), string(R.string.thanks_for_advice)));
        // After the thanks toast, the content field is cleared.
        assertEquals("", text(advice, R.id.advice_content));
        // The server keeps each submission in order, so the last entry is this test's.
        List<Map<String, Object>> received = BusServer.feedback();
        Map<String, Object> last = received.get(received.size() - 1);
        assertEquals("advice", last.get("kind"));
        assertEquals("Line 7 came late", last.get("content"));
    }

    @Test
    public void about() {
        Activity about = openFrom(main, R.id.aboutusRl);
        assertTrue(about instanceof AboutActivity);
        // The version text is the about_version string formatted with 3.1.2, found among all shown
        // texts.
        assertTrue(AppDriver.texts(about).contains(string(R.string.about_version, "3.1.2")));

        Activity settings = openFrom(main, R.id.settingnewRl);
        assertTrue(openFrom(settings, R.id.more_rl_aboutUs) instanceof AboutActivity);
    }

    @Test
    public void pointsExchange() {
        UserExchangeGoodsActivity goods = pointsScreen();
        // A new user shows 500 points; the full-width colon is part of the expected text.
        assertEquals(string(R.string.code_point) + "：500" + string(R.string.branch), text(goods, R.id.jifen));
        // The server's goods list has five entries.
        assertEquals(5, ((ListView) goods.findViewById(R.id.lv_exchange)).getAdapter().getCount());

        // firstGoods opens the detail with the default count, so one item is exchanged.
        UserExchangeDetailActivity detail = firstGoods(goods);
        click(detail.findViewById(R.id.btn_exchange_ok));
        AppDriver.until(detail::isFinishing, WAIT);
        assertEquals("Redeemed! Show the code to use it", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        driver.returnTo(goods);
        // One exchange of the first goods costs 100 points here: 500 before, 400 after.
        String points = string(R.string.code_point) + "：400" + string(R.string.branch);
        // The points reload after the return, so the new value is waited for.
        AppDriver.until(() -> points.equals(text(goods, R.id.jifen)), WAIT);
        assertEquals(points, text(goods, R.id.jifen));
        click(goods.findViewById(R.id.btn_checkQR));
        // The code's dialog shows with the server's answer.
        AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_time) != null, WAIT);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertTrue(((TextView) qr.findViewById(R.id.tv_time)).getText().toString()
                .startsWith(string(R.string.exchange_deadline)));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void orderManagementCallsTheOtherInterfaces() throws Exception {
        // The test page is opened while logged in as a new phone user.
        loginAs(mineLogin(), newUser(newPhone()), PASSWORD);
        driver.returnTo(main);
        Activity test = openFrom(main, R.id.ordermanageRl);
        assertTrue(test instanceof TestActivity);
        // The a6 button's upload sends this file; its three bytes are checked in the server's last
        // feedback entry.
        File picture = new File(Environment.getExternalStorageDirectory(), "Android/please_wait.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }

        assertEquals(string(R.string.thanks_for_advice),
                clickForToast(test.findViewById(R.id.a6), string(R.string.thanks_for_advice)));
        List<Map<String, Object>> received = BusServer.feedback();
        assertEquals(3, ((byte[]) received.get(received.size() - 1).get("file")).length);

        // a8's call gets back the same refusal text that a wrong password gets.
        assertEquals("state:8004,msg:密码错误",
                clickForToast(test.findViewById(R.id.a8), "state:8004,msg:密码错误"));
    }

    // ---- the branches they rest on ----

    @Test
    @Config(qualifiers = "zh-rCN")
    public void verifyCodeCountsDownAndAnExistingAccountIsTold() {
        // The phone is registered first, so the code request below meets an existing account.
        String phone = newUser(newPhone());
        RegisterActivity register = (RegisterActivity) openFrom(mineLogin(), R.id.register_btn);
        type(register, R.id.phon_et, phone);
        // An existing account is reported before any code is sent.
        assertEquals(string(R.string.tel_already_have),
                clickForToast(register.findViewById(R.id.mes_btn), string(R.string.tel_already_have)));

        type(register, R.id.phon_et, newPhone());
        TextView button = register.findViewById(R.id.mes_btn);
        // The idle label is kept so the count's start shows as any change of it.
        String idle = button.getText().toString();
        click(button);
        // The count starts with the server's answer; six seconds later it is in the fifties.
        AppDriver.until(() -> !idle.equals(button.getText().toString()), WAIT);
        AppDriver.run(6000);
        // The label reads as two digits and an s, such as 54s; the regex needs exactly one digit
        // after the 5, and the button stays disabled while counting.
        assertTrue(button.getText().toString().matches("5\\ds"));
        assertFalse(button.isEnabled());
    }

    @Test
    public void wrongCodeAndWrongPasswordShowTheServersMessage() {
        String email = "user" + SERIAL.incrementAndGet() + "@mail.example";
        RegisterActivityGoogle register = (RegisterActivityGoogle) openFrom(mineLogin(), R.id.register_btn);
        type(register, R.id.phon_et, email);
        click(register.findViewById(R.id.mes_btn));
        AppDriver.until(() -> BusServer.verifyCode(email) != null, WAIT);
        String code = BusServer.verifyCode(email);
        // Any code but the real one: 000000, or 111111 when the real code happens to be 000000.
        fill(register, code.equals("000000") ? "111111" : "000000");
        String refused = "state:8004,msg:验证码错误";
        assertEquals(refused, clickForToast(register.findViewById(R.id.registeractivity_register_btn), refused));
        assertFalse(register.isFinishing());

        // A new account given a wrong password; loginAs returns when the refusal toast shows.
        Activity login = loginAs(mineLogin(), newUser("user" + SERIAL.incrementAndGet() + "@mail.example"), "wrong99");
        assertEquals("state:8004,msg:密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves IS_LOGIN false.
        assertFalse(PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aMalformedPhoneIsRefused() {
        Activity login = mineLogin();
        // A seven-digit number, refused on the device with the inputphone_num toast while the
        // screen stays open.
        type(login, R.id.phon_et, "2390000");
        type(login, R.id.ps_ev, PASSWORD);
        assertEquals(string(R.string.inputphone_num),
                clickForToast(login.findViewById(R.id.login_btn), string(R.string.inputphone_num)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateOrForcesIt() {
        UserMessageActivity settings = (UserMessageActivity) openFrom(main, R.id.settingnewRl);
        try {
            // Version 3.2.0 with 0 makes an optional update; with 1 below it is forced; finally
            // restores the default with null so later tests see no update.
            BusServer.setVersion("3.2.0", 0);
            click(settings.findViewById(R.id.more_rl_upDate));
            AppDriver.until(() -> ShadowDialog.getLatestDialog() != null
                    && "UpdateDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName()), WAIT);
            assertEquals("UpdateDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

            BusServer.setVersion("3.2.0", 1);
            click(settings.findViewById(R.id.more_rl_upDate));
            // No null check is needed here, since an UpdateDialog already showed.
            AppDriver.until(() -> "ForceUpdateDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName()),
                    WAIT);
            assertEquals("ForceUpdateDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        } finally {
            BusServer.setVersion(null, 0);
        }
    }

    @Test
    public void tooFewPointsIsTold() {
        UserExchangeDetailActivity detail = firstGoods(pointsScreen());
        // Five taps raise the count from 1 to 6; at 100 points each that is 600, more than a new
        // user's 500.
        for (int i = 0; i < 5; i++) {
            click(detail.findViewById(R.id.ibtn_up));
        }
        assertEquals("6", text(detail, R.id.tv_exchange_num));
        assertEquals(string(R.string.code_notenough),
                clickForToast(detail.findViewById(R.id.btn_exchange_ok), string(R.string.code_notenough)));
        assertFalse(detail.isFinishing());
    }

    // ---- steps ----

    /** Mine's login button: the login screen of the locale's branch. */
    private Activity mineLogin() {
        return openFrom(main, R.id.settingloginBtn);
    }

    /** Clicks a view and opens the activity that click starts. */
    private Activity openFrom(Activity from, int id) {
        // followUntil opens what the click started and returns the first running activity other
        // than from; the assert fails if none opened within WAIT.
        click(from.findViewById(id));
        Activity next = driver.followUntil(from, reached -> reached != from, WAIT);
        assertTrue("a screen opened from " + from, next != from);
        return next;
    }

    /** Types the account and password on a login screen and logs in. */
    private static Activity loginAs(Activity login, String account, String password) {
        type(login, R.id.phon_et, account);
        type(login, R.id.ps_ev, password);
        // Cleared so that a toast from earlier cannot end the wait below.
        ShadowToast.reset();
        click(login.findViewById(R.id.login_btn));
        // The server's answer closes the screen, or shows why not.
        AppDriver.until(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, WAIT);
        return login;
    }

    /** Asks for the code, then fills in and sends the whole form. */
    private static void register(Activity register, String account) {
        type(register, R.id.phon_et, account);
        click(register.findViewById(R.id.mes_btn));
        // The server issues the code when the request reaches it, so it is polled for.
        AppDriver.until(() -> BusServer.verifyCode(account) != null, WAIT);
        fill(register, BusServer.verifyCode(account));
        click(register.findViewById(R.id.registeractivity_register_btn));
        AppDriver.until(register::isFinishing, WAIT);
    }

    /** The code, the password, an age from the wheel, the sex and the terms. */
    private static void fill(Activity register, String code) {
        type(register, R.id.mes_ev, code);
        type(register, R.id.ps_ev, PASSWORD);
        // The age field opens a wheel dialog; its right button confirms the age the wheel shows.
        click(register.findViewById(R.id.age_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.right));
        click(register.findViewById(R.id.male_checkbox));
        click(register.findViewById(R.id.agreement_checkbox));
    }

    /** A logged-in new user on the points screen, opened from the settings. */
    private UserExchangeGoodsActivity pointsScreen() {
        loginAs(mineLogin(), newUser("user" + SERIAL.incrementAndGet() + "@mail.example"), PASSWORD);
        driver.returnTo(main);
        Activity goods = openFrom(openFrom(main, R.id.settingnewRl), R.id.point_rl_set);
        // The points and the goods come from the server.
        AppDriver.until(() -> text(goods, R.id.jifen).matches(".*\\d.*")
                && ((ListView) goods.findViewById(R.id.lv_exchange)).getAdapter().getCount() > 0, WAIT);
        return (UserExchangeGoodsActivity) goods;
    }

    /** The detail of the first goods in the list, opened with its exchange button. */
    private UserExchangeDetailActivity firstGoods(UserExchangeGoodsActivity goods) {
        ListView list = goods.findViewById(R.id.lv_exchange);
        // getView builds a new row from the adapter, not the one on screen; its button is clicked
        // directly.
        View row = list.getAdapter().getView(0, null, list);
        return (UserExchangeDetailActivity) openFrom(goods, row, R.id.btn_exchange);
    }

    /**
     * Like openFrom, but clicks a view inside a row and does not assert that a new screen opened.
     */
    private Activity openFrom(Activity from, View row, int id) {
        click(row.findViewById(id));
        return driver.followUntil(from, reached -> reached != from, WAIT);
    }

    /** Registers an account with the server as the register screen does; returns the account. */
    private static String newUser(String account) {
        // An @ selects the email calls (the ForInternational names with an email field); anything
        // else goes as a mobile number.
        String field = account.contains("@") ? "email" : "mobile";
        String suffix = account.contains("@") ? "ForInternational" : "";
        try {
            // verifyType 1 with getVerifyCode makes the server issue the code that is read back
            // below.
            call(new JSONObject().put(field, account).put("verifyType", "1"), "getVerifyCode" + suffix);
            String key = PreferencesUtils.getString(AppUtil.CONTEXT, "publicKey");
            // The password is RSA-encrypted with the stored publicKey; age 2 and sex 1 are fixed
            // values.
            call(new JSONObject().put(field, account)
                    .put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(key), PASSWORD))
                    .put("verifyCode", BusServer.verifyCode(account)).put("userAge", "2").put("userSex", "1"),
                    "userRegister" + suffix);
        } catch (Exception e) {
            // Any JSON or encryption failure stops the test at once.
            throw new IllegalStateException(e);
        }
        return account;
    }

    private static void call(JSONObject json, String name) {
        // A one-element array lets the anonymous callback hand its result back.
        final String[] state = new String[1];
        OkhttpAbout.post(json, name, "", "").build().execute(new NetCallBack() {
            @Override
            public void onSuccess(String result, String code, String msg) {
                state[0] = code + " " + msg;
            }
        });
        AppDriver.until(() -> state[0] != null, WAIT);
        // If no answer arrives within WAIT, state stays null and the assertion names the call that
        // failed.
        assertEquals(name, "200 ok", state[0]);
    }

    private static String newPhone() {
        // Zero-pads to eight digits after 139; for example, 42 gives 13900000042.
        return String.format("139%08d", SERIAL.incrementAndGet());
    }

    /** Clicks the view and lets the app run until that toast shows (the server's answer brings it); returns the toast. */
    private static String clickForToast(View view, String expected) {
        ShadowToast.reset();
        click(view);
        // Waits for this exact text, so an earlier, different toast is not taken; on timeout the
        // latest toast or null is returned, and the caller's assertEquals shows it.
        AppDriver.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()), WAIT);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly with no key events; a missing id throws NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String string(int id, Object... args) {
        // The args fill the string's format slots, as about_version takes 3.1.2.
        return AppDriver.app().getString(id, args);
    }
}
