/*
 * Runs phone-number sign-up: it sends an SMS verification request, counts down before a resend,
 * checks the form, and posts an RSA-encrypted registration. onClick reads the form into fields
 * such as username and password, and those fields are read again later by the broadcast receiver.
 * A background TimeEffectiveThread sends ticks to the handler, which updates the code button on
 * the thread the activity was built on. An ACTION_REGISTER broadcast without a "result" extra
 * starts a login with the stored credentials. An ACTION_LOGIN broadcast saves them to preferences
 * and finishes every activity tracked in Publicway.activities_List.
 */
package cn.com.jalbevan.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.setting.ServiceActivity;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.LoginCallBack;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.handler.LoginHandler;
import cn.com.jalbevan.handler.RegisterHandler;
import cn.com.jalbevan.handler.VerifyCodeHandler;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LoadingDialogUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Publicway;
import cn.com.jalbevan.utils.RsaUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;
import cn.com.jalbevan.view.ClearEditText;
import cn.com.jalbevan.view.LoadingDialog;
import cn.com.jalbevan.view.wheelviewselect.AgeSelector;

import com.wbtech.ums.UmsAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 注册界面
 */
public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getName();

    private Context context;

    private String userAge; // 选择的年龄段

    private Button registeractivity_register_btn, mes_btn;

    private TextView agreement_textview, age_tv;

    /**
     * Verification code typed by the user, read only when the register button is pressed.
     */
    private String verifyCode;

    private CheckBox female_checkbox, male_checkbox;

    private AgeSelector ageSelector;

    private int age_item = -1;// 年龄默认未选择

    private LoadingDialog dialog;

    /**
     * Countdown length in seconds taken from the server's "duration" field; the thread gets its
     * own copy as a value.
     */
    private int effectiveTime;

    private RegisterHandler registerHandler = new RegisterHandler();

    private LoginHandler loginHandler = new LoginHandler();

    private VerifyCodeHandler verifycodehandler = new VerifyCodeHandler();

    /**
     * Registered in onCreate for ACTION_REGISTER and ACTION_LOGIN and unregistered in onDestroy.
     * It depends on username and password having been set by an earlier register click.
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 注册广播
            if (intent.getAction().equals("ACTION_REGISTER")) {
                //注册时如果返回状态不为0，说明注册失败。
                if (intent.hasExtra("result")) {
                    // A "result" extra means registration failed, so its text is shown and no
                    // login is tried.
                    ToastUtils.show(context, intent.getStringExtra("result"));
                } else {
                    // Login arguments in the order LoginHandler.getLoginInfo receives them: phone
                    // number twice, the password (already replaced by its encrypted form), the
                    // device id, the string "1" and the integer 2. Slots 6 and 7 stay null.
                    Object[] os = new Object[8];
                    os[0] = username;
                    os[1] = password;
                    os[2] = username;
                    os[3] = android_idStr;
                    os[4] = "1";
                    os[5] = 2;
                    login(os);
                }
            }
            // 登陆广播
            if (intent.getAction().equals("ACTION_LOGIN")) {
                // Saves the credentials used for this login so later launches can read USER_NAME
                // and USER_PASS.
                PreferencesUtils.putString(context, "USER_NAME", username);
                PreferencesUtils.putString(context, "USER_PASS", password);
                //跳转至主界面
                goMainActivity();
            }
        }
    };

    /**
     * Device ANDROID_ID, read once in onCreate, saved as "equipmentInf" and sent as the fourth
     * login argument.
     */
    private String android_idStr;

    private ClearEditText phon_et, mes_ev, ps_ev;

    private String username; // 用户名

    /**
     * Holds the plain text only until the register request is built, when it is overwritten with
     * the RSA-encrypted value.
     */
    private String password;

    private String userSex; // 用户性别

    private CheckBox agreement_checkbox; // 服务协议按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window flag set before the layout is built; setBarGone holds the same choice
        // split by API level.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        context = RegisterActivity.this;
        // Tracked so goMainActivity can finish this screen together with any others in the shared
        // list.
        Publicway.activities_List.add(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REGISTER");
        intentFilter.addAction("ACTION_LOGIN");
        // Must follow the filter setup. onDestroy undoes it, so every onCreate pairs with one
        // unregister.
        registerReceiver(receiveBroadCast, intentFilter);
        android_idStr = Settings.Secure.getString(this
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // Stores the device id under "equipmentInf" for other code that reads preferences.
        PreferencesUtils.putString(context, "equipmentInf", android_idStr);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mes_btn = (Button) findViewById(R.id.mes_btn);// 获取验证码
        registeractivity_register_btn = (Button) findViewById(R.id.registeractivity_register_btn);
        registeractivity_register_btn.setText(R.string.btn_regist);
        agreement_textview = (TextView) findViewById(R.id.agreement_textview); // 服务协议
        agreement_checkbox = (CheckBox) findViewById(R.id.agreement_checkbox);
        agreement_checkbox.setOnClickListener(this);
        agreement_textview.setOnClickListener(this);
        mes_btn.setOnClickListener(this);
        registeractivity_register_btn.setOnClickListener(this);
        phon_et = (ClearEditText) findViewById(R.id.phon_et);
        mes_ev = (ClearEditText) findViewById(R.id.mes_ev);
        ps_ev = (ClearEditText) findViewById(R.id.ps_ev);
        male_checkbox = (CheckBox) findViewById(R.id.male_checkbox);
        female_checkbox = (CheckBox) findViewById(R.id.female_checkbox);
        age_tv = (TextView) findViewById(R.id.age_tv);
        age_tv.setOnClickListener(this);
        // 性别单选实现
        male_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (female_checkbox.isChecked()) {
                    female_checkbox.setChecked(false);
                }
            }
        });
        female_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (male_checkbox.isChecked()) {
                    male_checkbox.setChecked(false);
                }
            }
        });
        // 输入密码 实时监听
        ps_ev.addTextChangedListener(new EditChangedListener());
        // 服务协议按钮
        if (!agreement_checkbox.isChecked()) {
            // The register button starts disabled unless the agreement box is already ticked; the
            // agreement_checkbox case in onClick toggles it afterwards.
            registeractivity_register_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
            registeractivity_register_btn.setEnabled(false);
        }
    }


    /**
     * 显示进度条
     */
    private void showWaiting() {
        dialog = new LoadingDialog(context, getString(R.string.loading));
        dialog.setCancelableOnclick(true);
        dialog.show();
    }

    /**
     * 关闭进度条
     */
    private void closeWaiting() {
        // Skips closing once the activity is finishing, and swallows any exception thrown while
        // the dialog closes.
        if (dialog != null && !((Activity) context).isFinishing()) {
            try {
                dialog.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户注册
     */
    private void userRegister(JSONObject params) {
        // Posts to the "userRegister" endpoint. The shared loading dialog opens in onBefore and
        // closes on both error and success.
        OkhttpAbout.post(params, "userRegister",
                "", "").build().execute(new NetCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                LoadingDialogUtil.showWaiting(context);
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LoadingDialogUtil.closeWaiting(context);
            }

            @Override
            public void onSuccess(String backinfo, String state, String failMess) {
                LoadingDialogUtil.closeWaiting(context);
                // Success needs state "200" and a non-empty body; only then is the screen
                // finished. Any other reply shows the raw state and message.
                if ("200".equals(state) && !TextUtils.isEmpty(backinfo)) {
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + backinfo);
                    RegisterActivity.this.finish();
                } else {
                    ToastUtils.show(context, "state:" + state + ",msg:" + failMess);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param os 登录参数
     */
    private void login(Object[] os) {
        // The result arrives through LoginCallBack, which receives this activity.
        loginHandler.getLoginInfo(context, new LoginCallBack(this), os);
    }

    /**
     * 发送手机验证码
     */
    private void getVerifyCode(JSONObject params) {
        // Asks the server to send an SMS code. On success the reply's "duration" sets the resend
        // countdown.
        OkhttpAbout.post(params, "getVerifyCode",
                "", "").build().execute(new NetCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                LoadingDialogUtil.showWaiting(context);
                super.onBefore(request, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LoadingDialogUtil.closeWaiting(context);
                // Exact class comparison, so subclasses of SocketTimeoutException or
                // ConnectException fall through with no feedback. A timeout re-enables the button
                // as "try again".
                if (e != null && e.getClass() != null && e.getClass().equals(SocketTimeoutException.class)) {// 超时
                    mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    mes_btn.setPadding(2, 2, 2, 2);
                    mes_btn.setText(getString(R.string.tryagain));
                    mes_btn.setEnabled(true);
                } else if (e != null && e.getClass() != null && e.getClass().equals(ConnectException.class)) {// 未知错误
                    ToastUtils.show(Utils.getContext(), R.string.error_unknown);
                }

            }

            @Override
            public void onSuccess(String backinfo, String state, String failMess) {
                LoadingDialogUtil.closeWaiting(context);
                if ("200".equals(state) && !TextUtils.isEmpty(backinfo)) {
                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + backinfo);
                    try {
                        JSONObject jsonObject = new JSONObject(backinfo);
                        String effectTime = jsonObject.getString("duration");
                        // Durations under 10 are replaced by 60. For example "5" becomes 60 while
                        // "90" stays 90.
                        effectiveTime = Integer.valueOf(effectTime);
                        if (effectiveTime < 10) {
                            effectiveTime = 60;
                        }
                        // A new countdown thread starts on every successful reply; the handler
                        // disables the button on its first tick.
                        new Thread(new TimeEffectiveThread(effectiveTime))
                                .start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("8001".equals(state)) { // 该账户已注册请直接登录
                    ToastUtils.show(context, R.string.tel_already_have);
                    return;
                } else if ("8901".equals(state)) { // 错误码8901短信发送失败
                    mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    mes_btn.setPadding(2, 2, 2, 2);
                    mes_btn.setText(getString(R.string.tryagain));
                    mes_btn.setEnabled(true);
                } else {
                    ToastUtils.show(context, "state:" + state + ",msg:" + failMess);
                }
            }
        });
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.register_title));
    }

    /**
     * 关闭已打开的界面
     */
    private void goMainActivity() {

        // Finishes each tracked activity, this one included because onCreate added it, then
        // empties the list so finished activities are not kept.
        if (Publicway.activities_List != null) {
            for (int i = 0; i < Publicway.activities_List.size(); i++) {
                Publicway.activities_List.get(i).finish();
            }
        }
        Publicway.activities_List.clear();
    }

    @Override
    protected void onPause() {
        ToastUtils.cancelToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }

    /**
     * 隐藏状态栏
     */
    @SuppressLint("NewApi")
    private void setBarGone() {
        // Below API 16 only the window flag exists. From 16 on, the decor view's system UI flag
        // hides the status bar and the action bar is hidden as well.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            actionBar.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // One params object per click; only the code-request and register cases fill it.
        JSONObject params = new JSONObject();
        switch (v.getId()) {
            case R.id.mes_btn: // 获取验证码
                username = phon_et.getText().toString();
                // An empty number shows a prompt. A number that fails AppUtil.isMobileNO falls
                // through with no toast from this code.
                if (username != null && username.length() == 0) {
                    ToastUtils.show(context, R.string.inputphone_num);
                } else if (AppUtil.isMobileNO(context, username)) {
                    if (username != null) {
                        // 判断请求网络
                        if (ConnectionDetector.isConnection(context)) {
                            try {
                                // verifyType "1" is sent with each code request from this screen.
                                params.put("mobile", username);
                                params.put("verifyType", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getVerifyCode(params);
                        } else {
                            ToastUtils.show(context, R.string.no_network);
                        }
                    }
                }
                break;
            case R.id.age_tv:
                // A new AgeSelector is made on every tap. It writes the chosen text into age_tv
                // and is read later through getCurrentItem.
                ageSelector = new AgeSelector(this.context, age_tv);
                break;
            case R.id.registeractivity_register_btn:
                // Repeated taps inside DoubleClickUtil's window return at once, before the
                // analytics event or any request.
                if (DoubleClickUtil.isFastDoubleClick()) return;
                // The checks below run in order and stop at the first failure: phone present,
                // phone format, code present, sex chosen, age chosen, password present, password
                // strength, network up.
                UmsAgent.onEvent(context, "register");
                //注册
                username = phon_et.getText().toString();// 用户名
                if (username != null && username.length() == 0) {
                    ToastUtils.show(context, R.string.inputphone_num);
                } else if (AppUtil.isMobileNO(context, username)) {
                    verifyCode = mes_ev.getText().toString();// 验证码
                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtils.show(context, R.string.verifycode);
                    } else {
                        // 性别
                        if (female_checkbox.isChecked() == false
                                && male_checkbox.isChecked() == false) {
                            ToastUtils.show(context, R.string.register_sex);
                        } else {
                            // Female maps to "2" and male to "1". Male is checked last, so it
                            // would win if both boxes were somehow ticked.
                            if (female_checkbox.isChecked()) {
                                userSex = "2";
                            }
                            if (male_checkbox.isChecked()) {
                                userSex = "1";
                            }
                            // 年龄
                            userAge = age_tv.getText().toString();
                            // The age counts as chosen only if the text is non-empty and a
                            // selector exists with an index of zero or more. If the selector was
                            // never opened, the index is -1 and the age prompt appears.
                            age_item = ageSelector != null ? ageSelector.getCurrentItem() : -1;
                            if (TextUtils.isEmpty(userAge) || age_item < 0) {
                                ToastUtils.show(context, R.string.register_age);
                            } else {
                                // 密码
                                password = ps_ev.getText().toString(); ///输入密码
                                if (password != null && password.length() == 0) {
                                    ToastUtils.show(context, R.string.inputpassword_num);
                                } else {
                                    // A password rejected by AppUtil.checkSecurity stops the flow
                                    // with no toast from this method.
                                    if (AppUtil.checkSecurity(context,
                                            password)) { // 检测密码
                                        if (ConnectionDetector.isConnection(context)) {
                                            try {
                                                params.put("mobile", username);
                                                // Kept encrypted, as LoginActivity keeps USER_PASS and sends it to log in
                                                password = RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(
                                                        context, "publicKey")), password);
                                                params.put("password", password);
                                                params.put("verifyCode", verifyCode);
                                                // The wheel index is zero-based and the server value
                                                // one-based. Index 0 is sent as "1" and index 3 as
                                                // "4".
                                                params.put("userAge", String.valueOf(age_item + 1));
                                                params.put("userSex", userSex);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            /**注册 发送给服务器*/
                                            userRegister(params);
                                        } else {
                                            ToastUtils.show(context, R.string.no_network);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                break;
            case R.id.agreement_checkbox:
                //是否同意服务协议
                if (agreement_checkbox.isChecked()) {
                    registeractivity_register_btn.setBackgroundResource(R.drawable.selector_bg_loginbtn);
                    registeractivity_register_btn.setEnabled(true);
                } else {
                    registeractivity_register_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
                    registeractivity_register_btn.setEnabled(false);
                }
                break;
            case R.id.agreement_textview:
                //点击服务协议
                Intent intent = new Intent();
                // Opens the service agreement screen on top of this one; the checkbox state is
                // unchanged.
                intent.setClass(context, ServiceActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * 短信验证码定时线程
     */
    class TimeEffectiveThread implements Runnable {
        /**
         * Own countdown copy, which hides the outer field; each decrement happens only on this
         * thread.
         */
        int effectiveTime;

        public TimeEffectiveThread(int effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        @Override
        public void run() {
            // Each loop sleeps one second, decrements, then sends what=0 with the remaining
            // seconds. With 60, the button shows "59s" first and "0s" last.
            while (effectiveTime > 0) {
                try {
                    Thread.sleep(1000);
                    effectiveTime--;
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = effectiveTime;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
            // After the loop the count is zero for any positive start, so the expired message
            // follows the final tick. A start of 0 or less sends nothing.
            if (effectiveTime == 0) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Built with the activity, so it uses the Looper of the thread that created it, normally the
     * main thread. That lets the countdown thread change mes_btn safely.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    int mEffectiveTime = msg.arg1;
                    // Each tick keeps the button disabled and shows the remaining seconds followed
                    // by "s".
                    mes_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
                    mes_btn.setEnabled(false);
                    mes_btn.setPadding(2, 2, 2, 2);
                    mes_btn.setText(mEffectiveTime + "s");
                    break;
                case 1:// 过期
                    // Expiry restores the active background and the "click to get" text and
                    // re-enables the button so a new code can be requested.
                    mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    mes_btn.setPadding(2, 2, 2, 2);
                    mes_btn.setText(R.string.clicktoget);
                    mes_btn.setEnabled(true);
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * 密码输入监听
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by BaseAppCompatActivity, so the findViewById calls in initView depend
        // on this resource holding every id they look up.
        return R.layout.register_layout;
    }
}
