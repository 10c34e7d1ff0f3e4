/*
 * Runs an email sign-up screen: the user first requests a verification code, then submits email,
 * code, sex, age choice and password, and the password is encrypted under a public key kept in
 * preferences. Clicks go through onClick, which checks the fields in a fixed order and hands a
 * JSON body to getVerifyCode or userRegister. Both post through OkhttpAbout and share one
 * LoadingDialog through showWaiting and closeWaiting. A successful code request starts a worker
 * thread that counts down once per second and posts each value to handler, which relabels mes_btn
 * on the main thread. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * reacts to register results and logins.
 */
package cn.com.jalbevan.activity;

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
import android.view.Window;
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
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Publicway;
import cn.com.jalbevan.utils.RsaUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;
import cn.com.jalbevan.view.ClearEditText;
import cn.com.jalbevan.view.LoadingDialog;
import cn.com.jalbevan.view.SystemBarTintManager;
import cn.com.jalbevan.view.wheelviewselect.AgeSelector;
import cn.com.jalbevan.view.wheelviewselect.WheelDialog;
import cn.com.jalbevan.view.wheelviewselect.WheelViewNew;

import com.wbtech.ums.UmsAgent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivityGoogle extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivityGoogle.class.getName();

    private TextView age_tv, agreement_textview;
    private WheelViewNew picker = null;
    private LoadingDialog dialog;
    private Context context;
    private Button registeractivity_register_btn, mes_btn;
    //注册处理类
    private RegisterHandler registerHandler = new RegisterHandler();
    private CheckBox agreement_checkbox, male_checkbox, female_checkbox;
    private ClearEditText phon_et, mes_ev, ps_ev;
    /**
     * Filled from the form by onClick just before a request is sent; the login broadcast writes
     * emailaddress and the password field to preferences.
     */
    private String android_idStr, emailaddress, password, verifyCode, userSex, userAge;
    /**
     * Index chosen in the age selector, where -1 means no choice and blocks registration; the
     * request sends age_item + 1, so index 0 goes out as "1".
     */
    private int age_item = -1;//用户选择栏目的索引值，初始值为-1

    private AgeSelector ageSelector;
    /**
     * Seconds the code countdown starts from, taken from the server's duration and raised to 60
     * when it is below 10.
     */
    private int effectiveTime;//验证码有效时间(单位秒)
    private LoginHandler loginHandler = new LoginHandler();
    private VerifyCodeHandler verifycodehandler = new VerifyCodeHandler();

    //广播接收
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A register broadcast shows a toast only when the sender attached a result string;
            // without that extra it is ignored.
            if (intent.getAction().equals("ACTION_REGISTER") && intent.hasExtra("result")) {
                String result = intent.getStringExtra("result");
                ToastUtils.show(context, result);
            }

            // A login broadcast stores the entered email under USER_NAME and the password field
            // under USER_PASS, then closes every tracked activity, this one included.
            if (intent.getAction().equals("ACTION_LOGIN")) {
                PreferencesUtils.putString(context, "USER_NAME", emailaddress);
                PreferencesUtils.putString(context, "USER_PASS", password);
                goMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //调用父类方法
        super.onCreate(savedInstanceState);
        // 隐藏系统状态条
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        this.context = this;
        // Adds this screen to the shared list that goMainActivity later finishes in bulk.
        Publicway.activities_List.add(this);
        //注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REGISTER");
        intentFilter.addAction("ACTION_LOGIN");
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the activity.
        registerReceiver(receiveBroadCast, intentFilter);
        // The device's Android ID is read from secure settings and stored in preferences under
        // equipmentInf.
        android_idStr = Settings.Secure.getString(this.getContentResolver(), "android_id");
        PreferencesUtils.putString(context, "equipmentInf", android_idStr);
        initView();
    }

    public void initSystemBarNew() {
        // Only above API 18, where the translucent status flag exists; on older releases the
        // method changes nothing.
        if (Build.VERSION.SDK_INT > 18) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true); // 启用状态栏着色
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.black);
        }
    }

    /**
     * @description 初始化控件
     */
    private void initView() {
        mes_btn = (Button) findViewById(R.id.mes_btn);
        registeractivity_register_btn = (Button) findViewById(R.id.registeractivity_register_btn);
        registeractivity_register_btn.setText(R.string.btn_regist);
        agreement_textview = (TextView) findViewById(R.id.agreement_textview);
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

        // The two sex boxes act as one choice: checking one clears the other, but clicking the
        // checked one again leaves both clear, which onClick then rejects.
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

        //监听密码输入框
        ps_ev.addTextChangedListener(new EditChangedListener());

        // Register starts disabled with the inactive background; only the agreement checkbox
        // branch in onClick turns it back on.
        if (!agreement_checkbox.isChecked()) {
            registeractivity_register_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
            registeractivity_register_btn.setEnabled(false);
        }
    }

    /**************
     * description: 打开加载的等待提示
     * params: []
     * return: void
     **************/
    private void showWaiting() {
        // Each call builds a new dialog and overwrites the field, so closeWaiting only closes the
        // latest one.
        dialog = new LoadingDialog(context, getString(R.string.loading));
        dialog.setCancelableOnclick(true);
        dialog.show();
    }

    /**************
     * description: 关闭加载的等待提示
     * params: []
     * return: void
     **************/
    private void closeWaiting() {
        // Skipped once the activity is finishing, and any failure while closing is only printed,
        // so a callback arriving after finish leaves the dialog alone.
        if (null != dialog && !((Activity) context).isFinishing()) {
            try {
                dialog.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***************
     description: 用户注册
     params: [object]
     return: void
     ***************/
    private void userRegister(JSONObject postObject) {
        // Posts the register body to userRegisterForInternational; the waiting dialog opens in
        // onBefore and closes in onSuccess.
        OkhttpAbout.post(
                postObject,
                "userRegisterForInternational",
                "",
                "").build()
                .execute(new NetCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showWaiting();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onSuccess(String response, String state, String msg) {
                        closeWaiting();
                        // Success needs both state 200 and a non-empty body, and then the screen
                        // simply finishes; any other state shows the raw state and message in a
                        // toast.
                        if ("200".equals(state) && !TextUtils.isEmpty(response)) {
                            LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + response);
                            finish();
                        } else {
                            ToastUtils.show(context, "state:" + state + ",msg:" + msg);
                        }

                    }
                });
    }

    private void login(Object[] object) {
        // Passes the array on to LoginHandler together with a LoginCallBack bound to this
        // activity.
        loginHandler.getLoginInfo(context, new LoginCallBack(this), object);
    }

    /***************
     description:获取验证码
     params: [object]
     return: void
     ***************/
    private void getVerifyCode(JSONObject postObject) {
        // Posts the email to getVerifyCodeForInternational; error and result paths both close the
        // waiting dialog before they touch mes_btn.
        OkhttpAbout.post(
                postObject,
                "getVerifyCodeForInternational",
                "",
                "").build()
                .execute(new NetCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showWaiting();
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        closeWaiting();
                        // Compares exact classes, so only a plain SocketTimeoutException turns
                        // mes_btn into a retry button and only a plain ConnectException shows the
                        // unknown-error toast; any other error just closes the dialog.
                        if (null != e && null != e.getClass() && e.getClass().equals(SocketTimeoutException.class)) {
                            mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                            mes_btn.setPadding(2, 2, 2, 2);
                            mes_btn.setText(R.string.tryagain);
                            mes_btn.setEnabled(true);
                        } else if (null != e && null != e.getClass() && e.getClass().equals(ConnectException.class)) {
                            ToastUtils.show(Utils.getContext(), R.string.error_unknown);
                        }
                    }

                    @Override
                    public void onSuccess(String response, String state, String msg) {
                        closeWaiting();
                        if ("200".equals(state) && !TextUtils.isEmpty(response)) {
                            LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + response);
                            try {
                                JSONObject object = new JSONObject(response);
                                String durationStr = object.getString("duration");
                                // Example: duration "30" gives a 30-second countdown, while "5" is
                                // below 10 and becomes 60.
                                effectiveTime = Integer.valueOf(durationStr);
                                if (effectiveTime < 10) {
                                    effectiveTime = 60;
                                }
                                // The countdown sleeps on its own thread and reports through
                                // handler, so the one-second waits never block the UI thread.
                                Thread timerRunable = new Thread(new TimeEffectiveThread(effectiveTime));
                                timerRunable.start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // State 8001 shows the server's message, 8901 puts mes_btn back into
                            // its retry look, and any other state shows state and message
                            // together.
                            if ("8001".equals(state)) {
                                ToastUtils.show(context, msg);
                            } else if ("8901".equals(state)) {
                                mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                                mes_btn.setPadding(2, 2, 2, 2);
                                mes_btn.setText(R.string.tryagain);
                                mes_btn.setEnabled(true);
                            } else {
                                ToastUtils.show(context, "state:" + state + ",msg:" + msg);
                            }
                        }
                    }
                });
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.register_title));
    }

    /**
     * 关闭所有已记录的界面
     */
    private void goMainActivity() {
        // Finishes every activity in Publicway.activities_List, including this one added in
        // onCreate, then empties the list so finished screens are not kept in it.
        if (Publicway.activities_List != null) {
            for (int i = 0; i < Publicway.activities_List.size(); i++) {
                Publicway.activities_List.get(i).finish();
            }
        }
        Publicway.activities_List.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广播发送
        if (null != receiveBroadCast) {
            // Undoes the registration made in onCreate.
            unregisterReceiver(receiveBroadCast);
        }
    }

    /**
     * @description 设置帮助隐藏条
     */
    private void setBarGone() {
        // Below API 16 the window full-screen flag is used; newer releases hide the status bar
        // through system UI visibility and also hide the action bar.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            // Remember that you should never show the action bar if the
            // status bar is hidden, so hide that too if necessary.
            getActionBar().hide();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.agreement_textview:
                //转跳服务条款界面
                intent = new Intent();
                intent.setClass(context, ServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.agreement_checkbox:
                //监听服务条款是否勾选
                if (agreement_checkbox.isChecked()) {
                    registeractivity_register_btn.setBackgroundResource(R.drawable.selector_bg_loginbtn);
                    registeractivity_register_btn.setEnabled(true);
                } else {
                    registeractivity_register_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
                    registeractivity_register_btn.setEnabled(false);
                }
                break;
            case R.id.age_tv:
                // A new AgeSelector is built on every tap, and the register branch reads its
                // current item, so age counts as chosen only after this view has been tapped.
                ageSelector = new AgeSelector(context, age_tv);
                break;
            case R.id.registeractivity_register_btn:
                //获取用户名和验证码
                UmsAgent.onEvent(context, "register");
                // Checks run in this order: email, verification code, sex, age, empty password,
                // AppUtil.checkSecurity, then network; the first failure shows its toast and
                // stops.
                emailaddress = phon_et.getText().toString();
                if (null != emailaddress && 0 == emailaddress.length()) {
                    ToastUtils.show(context, R.string.email_input);
                } else if (!TextUtils.isEmpty(verifyCode = mes_ev.getText().toString())) {
                    //选择性别
                    if (female_checkbox.isChecked() || male_checkbox.isChecked()) {
                        // If both boxes were somehow checked, male wins because its assignment
                        // runs last.
                        if (female_checkbox.isChecked()) {
                            userSex = "2";
                        }
                        if (male_checkbox.isChecked()) {
                            userSex = "1";
                        }
                    } else {
                        ToastUtils.show(context, R.string.register_sex);
                        return;
                    }

                    //select age
                    userAge = age_tv.getText().toString();
                    // Example: a selector at item 2 gives age_item 2 and userAge "3" in the
                    // request; with no selector yet, age_item is -1 and the age toast is shown.
                    age_item = ageSelector != null ? ageSelector.getCurrentItem() : -1;
                    if (TextUtils.isEmpty(userAge) || age_item < 0) {
                        ToastUtils.show(context, R.string.register_age);
                        return;
                    }

                    String pass = ps_ev.getText().toString();
                    // An empty password shows a toast; a password that fails AppUtil.checkSecurity
                    // gets no message from this method.
                    if (null != pass && 0 == pass.length()) {
                        ToastUtils.show(context, R.string.inputpassword_num);
                    } else if (AppUtil.checkSecurity(context, pass)) {
                        //是否有网络
                        if (ConnectionDetector.isConnection(context)) {
                            //用户注册
                            JSONObject object = new JSONObject();
                            try {
                                object.put("email", emailaddress);
                                // The password goes into the body only after encryption with the
                                // public key stored under publicKey in preferences.
                                object.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), pass));
                                object.put("verifyCode", verifyCode);
                                object.put("userAge", String.valueOf(age_item + 1));
                                object.put("userSex", userSex);
                            } catch (Exception e) {
                                // If building the body throws, the error is only printed and
                                // userRegister still runs with whatever fields were already added.
                                e.printStackTrace();
                            }
                            //注册请求
                            userRegister(object);
                        }else {
                            ToastUtils.show(context, R.string.no_network);
                        }
                    }
                } else {
                    ToastUtils.show(context, R.string.verifycode);
                }
                break;
            case R.id.mes_btn:
                // Asking for a code needs only the email; the body adds verifyType "1".
                emailaddress = phon_et.getText().toString();
                if (null != emailaddress && 0 == emailaddress.length()) {
                    ToastUtils.show(context, R.string.email_input);
                } else if (null != emailaddress) {
                    //联网获取验证码
                    if (ConnectionDetector.isConnection(context)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("email", emailaddress);
                            object.put("verifyType", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getVerifyCode(object);
                    } else {
                        ToastUtils.show(context, R.string.no_network);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a wheel dialog of five age choices; confirming stores the wheel index in age_item and
     * its label in age_tv, and cancelling only clears the wheel data.
     */
    private void showDialogWheelMoney() {
        String sUnit = getString(R.string.age_unit);
        WheelDialog builder = new WheelDialog(this)
                .builder()
                .setTitle(getString(R.string.register_age))
                .setNegativeButton(getString(R.string.excusme_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.clearData();
                    }
                });
        builder.setPositiveButton(getString(R.string.excusme_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cent = (String) picker.getCenterItem();
                age_item = picker.getCurrentItem();
                age_tv.setText(cent);
                picker.clearData();
            }
        });
        this.picker = builder.getPicker();
        // Items 0 to 3 are 20-year ranges with the age unit appended, and item 4 is a fixed label
        // without the unit.
        for (int i = 0; i <= 4; i++) {
            StringBuilder sb = new StringBuilder();
            if (i == 0) {
                sb.append("0~20").append(sUnit);
                picker.addData(sb + "");
            } else if (i == 1) {
                sb.append("21~40").append(sUnit);
                picker.addData(sb + "");
            } else if (i == 2) {
                sb.append("41~60").append(sUnit);
                picker.addData(sb + "");
            } else if (i == 3) {
                sb.append("61~80").append(sUnit);
                picker.addData(sb + "");
            } else if (i == 4) {
                sb.append("其他");
                picker.addData(sb + "");
            }
        }

        // The wheel opens on the first range.
        picker.setCenterItem(0);
        builder.show();
    }

    /**
     * 文本框变化事件
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    @Override
    protected void onPause() {
        // Cancels any pending toast so it does not stay over the next screen.
        ToastUtils.cancelToast();
        super.onPause();
    }

    /**
     * Counts down from the given seconds, sleeping one second per step and posting the remaining
     * value with what 0; reaching zero posts what 1. Example: a start of 3 posts 2, 1, 0 and then
     * the reset message.
     */
    class TimeEffectiveThread implements Runnable {

        int effectiveTime;

        public TimeEffectiveThread(int effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        @Override
        public void run() {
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
            // Holds after a normal countdown from a positive start; a start below zero skips the
            // loop and sends no reset.
            if (effectiveTime == 0) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created with the activity on the main thread, so messages from TimeEffectiveThread run on
     * the UI thread, where mes_btn may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick shows the remaining seconds and keeps mes_btn disabled, so a second
                // code request cannot start during the countdown.
                case 0:
                    int time = msg.arg1;
                    mes_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
                    mes_btn.setEnabled(false);
                    mes_btn.setPadding(2, 2, 2, 2);
                    mes_btn.setText(time + "s");
                    break;
                // Countdown finished: mes_btn is enabled again with its request label.
                case 1:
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

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen.
        return R.layout.register_layout_google;
    }
}
