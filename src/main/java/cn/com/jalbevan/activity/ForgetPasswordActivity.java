/*
 * Runs the password-reset screen for a mobile number: the user asks for a verification code, then
 * submits number, code and a new password. The code button drives a countdown: a background
 * TimeEffectiveThread ticks once a second and posts messages to the UI-thread handler, which shows
 * the seconds left on the disabled button and re-enables it at zero. The countdown length comes
 * either from the "duration" field of the getVerifyCode reply or from a VerifyCodeEntity carried
 * by an "ACTION_VERIFYCODE" broadcast. onClick validates the fields in order and only then calls
 * getVerifyCode or userForgetPwd, which post JSON through OkhttpAbout; a successful reset finishes
 * the activity.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.model.VerifyCodeEntity;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.LoadingDialogUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.RsaUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;
import cn.com.jalbevan.view.ClearEditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = ForgetPasswordActivity.class.getName();

    private Button forget_register_btn;
    private Button forget_mes_btn;

    private ClearEditText phon_et_fotgot;
    private ClearEditText mes_ev_fotgot;
    private ClearEditText ps_ev_fotgot;
    private ClearEditText confirm_ps_ev_fotgot;

    private String username, verifyCode;
    private String password;

    private Context context;

    /**
     * Seconds for the latest countdown, written by both the broadcast receiver and the
     * getVerifyCode callback; each TimeEffectiveThread gets its own copy, so later writes here do
     * not change a countdown already running.
     */
    private int effectiveTime; ///有效期

    /**
     * Handles "ACTION_VERIFYCODE" broadcasts: an extra named "result" puts the code button back in
     * a retry state, otherwise a countdown starts.
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_VERIFYCODE")) {
                Bundle bundle = intent.getExtras();
                // A "result" key wins over a VerifyCodeEntity in the same bundle.
                if (bundle != null && bundle.containsKey("result")) {

                    forget_mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    forget_mes_btn.setPadding(2, 2, 2, 2);
                    forget_mes_btn.setText(R.string.tryagain);
                    forget_mes_btn.setEnabled(true);

                } else {
                    // When the bundle has no entity, no new time is read and the thread below
                    // starts from whatever effectiveTime already holds; a value of 0 resets the
                    // button at once.
                    if (bundle != null && bundle.containsKey("ACTION_VERIFYCODE")) {
                        VerifyCodeEntity verifyCodeEntity = (VerifyCodeEntity) bundle.getSerializable("ACTION_VERIFYCODE");

                        effectiveTime = verifyCodeEntity.getEffecticeTime();
                        // Example: an effective time of 5 becomes 300 seconds, while 10 stays a
                        // 10-second countdown.
                        if (effectiveTime < 10) {  //低于10时按分钟换算成秒

                            effectiveTime = effectiveTime * 60;

                        }

                    }

                    // onReceive runs on the main thread; the worker only sleeps and counts, and
                    // the handler brings each tick back to the main thread.
                    new Thread(new TimeEffectiveThread(effectiveTime)).start();

                }
            }

            intent.getAction().equals("CLEARN_DATA");

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.forgetpassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen hides the status bar; with the window background cleared, the layout has to
        // paint the whole screen itself.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        context = this;
        // Only this custom action is delivered; the receiver touches forget_mes_btn only when a
        // broadcast arrives on the main thread, which is after onCreate has set it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_VERIFYCODE");
        // The flags overload of registerReceiver exists from API 33; RECEIVER_NOT_EXPORTED means
        // only broadcasts from this app reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiveBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveBroadCast, intentFilter);
        }
        initView();
        initViewBase();
    }

    private void initView() {
        forget_register_btn = (Button) findViewById(R.id.btn_fotgot);
        forget_register_btn.setText(getResources().getString(R.string.sure));
        forget_mes_btn = (Button) findViewById(R.id.mes_btn_fotgot);
        phon_et_fotgot = (ClearEditText) findViewById(R.id.phon_et_fotgot);
        mes_ev_fotgot = (ClearEditText) findViewById(R.id.mes_ev_fotgot);
        ps_ev_fotgot = (ClearEditText) findViewById(R.id.ps_ev_fotgot);
        confirm_ps_ev_fotgot = (ClearEditText) findViewById(R.id.confirm_ps_ev_fotgot);

        // Both buttons share this activity as listener, and onClick tells them apart by view id.
        forget_register_btn.setOnClickListener(this);
        forget_mes_btn.setOnClickListener(this);

    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.forgot));
    }


    /**
     * Counts down from the given seconds on a worker thread; it never touches views itself and
     * reports only through handler messages.
     */
    class TimeEffectiveThread implements Runnable {

        int effectiveTime;

        public TimeEffectiveThread(int effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        @Override
        public void run() {
            // Example: starting at 60, each one-second sleep is followed by a decrement and a
            // post, giving 59, 58, … 0, so the label first changes after a second and the last
            // tick reads "0s". If sleep throws, that decrement is skipped and the loop just sleeps
            // again.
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
            // Only a run that ends exactly at 0 sends the reset message; a start value of 0 sends
            // it immediately, a negative one sends nothing.
            if (effectiveTime == 0) {
                handler.sendEmptyMessage(1);
            }

        }

    }

    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and every button change below runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is one tick: arg1 holds the seconds left, and the button stays
                // disabled and greyed while counting.
                case 0:
                    int effectiveTime = msg.arg1;
                    forget_mes_btn.setBackgroundResource(R.drawable.selector_button_register_unclick);
                    forget_mes_btn.setEnabled(false);
                    forget_mes_btn.setPadding(2, 2, 2, 2);
                    forget_mes_btn.setText(effectiveTime + "s");
                    break;
                // Message 1 ends the countdown and restores the enabled "get code" state.
                case 1:
                    forget_mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    forget_mes_btn.setPadding(2, 2, 2, 2);
                    forget_mes_btn.setText(R.string.clicktoget);
                    forget_mes_btn.setEnabled(true);

                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }

        }

    };

    /**
     * Requests a code for the number in jsonObject; the waiting dialog opens before the request
     * and is closed in both onError and onSuccess.
     */
    private void getVerifyCode(JSONObject jsonObject) {
        OkhttpAbout.post(jsonObject, "getVerifyCode", "", "").build().execute(new NetCallBack() {

            @Override
            public void onBefore(Request request, int id) {
                LoadingDialogUtil.showWaiting(context);
                super.onBefore(request, id);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                LoadingDialogUtil.closeWaiting(context);

                // Exception classes are compared exactly: a timeout re-enables the button for a
                // retry, a refused connection only shows a toast, and any other error leaves the
                // button as it was.
                if (e != null && e.getClass() != null && e.getClass().equals(SocketTimeoutException.class)) {
                    forget_mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    forget_mes_btn.setPadding(2, 2, 2, 2);
                    forget_mes_btn.setText(R.string.tryagain);
                    forget_mes_btn.setEnabled(true);
                } else if (e != null && e.getClass() != null && e.getClass().equals(ConnectException.class)) {
                    ToastUtils.show(Utils.getContext(), R.string.error_unknown);
                }

            }

            @Override
            public void onSuccess(String result, String status, String message) {
                LoadingDialogUtil.closeWaiting(context);

                // The body is parsed as JSON only when the status is "200" and the body is
                // non-empty.
                if ("200".equals(status) && !TextUtils.isEmpty(result)) {

                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        String effectiveTimeStr = json.getString("duration");


                        effectiveTime = Integer.valueOf(effectiveTimeStr);//有效时间
                        // Example: a duration of "5" gives a 60-second countdown, while "120"
                        // gives 120; here small values are not read as minutes as in the broadcast
                        // path.
                        if (effectiveTime < 10) {  //低于10时按60计
                            effectiveTime = 60;
                        }

                        new Thread(new TimeEffectiveThread(effectiveTime)).start();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if ("8002".equals(status)) {
                    // Status "8002" shows the server's own message text.
                    ToastUtils.show(context, message);


                } else if ("8901".equals(status)) {
                    // Status "8901" returns the button to its retry state without a toast.
                    forget_mes_btn.setBackgroundResource(R.drawable.selector_button_historyrecord);
                    forget_mes_btn.setPadding(2, 2, 2, 2);
                    forget_mes_btn.setText(R.string.tryagain);
                    forget_mes_btn.setEnabled(true);

                } else {
                    ToastUtils.show(context, "state:" + status + ",msg:" + message);
                }


            }
        });
    }

    /**
     * Submits the reset; a "200" reply with a non-empty body closes the screen, while any other
     * reply shows status and message in a toast and keeps the form filled in.
     */
    private void userForgetPwd(JSONObject jsonObject) {
        OkhttpAbout.post(jsonObject, "forgotPassword", "", "").build().execute(new NetCallBack() {

            @Override
            public void onBefore(Request request, int id) {
                LoadingDialogUtil.showWaiting(context);
                super.onBefore(request, id);
            }


            @Override
            public void onSuccess(String result, String status, String message) {
                LoadingDialogUtil.closeWaiting(context);

                if ("200".equals(status) && !TextUtils.isEmpty(result)) {

                    LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>:" + result);

                    finish();


                } else {
                    ToastUtils.show(context, "state:" + status + ",msg:" + message);
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh JSONObject per click, so no keys carry over from an earlier request.
        JSONObject jsonObject = new JSONObject();
        switch (v.getId()) {

            // Checks run in order: number non-empty, number accepted by AppUtil.isMobileNO, code
            // non-empty, password non-empty, password accepted by AppUtil.checkSecurity,
            // confirmation equal. Empty fields and a mismatch get a toast here; a failed AppUtil
            // check just ends the click in this method.
            case R.id.btn_fotgot:
                username = phon_et_fotgot.getText().toString();
                if (username != null && username.length() == 0) {
                    ToastUtils.show(context, R.string.inputphone_num);
                } else {
                    if (AppUtil.isMobileNO(context, username)) {
                        verifyCode = mes_ev_fotgot.getText().toString();
                        if (verifyCode != null && verifyCode.length() == 0) {
                            ToastUtils.show(context, R.string.verifycode);
                        } else {
                            String password = ps_ev_fotgot.getText().toString();
                            if (password != null && password.length() == 0) {
                                ToastUtils.show(context, R.string.inputpassword_num);
                            } else {
                                if (AppUtil.checkSecurity(context, password)) {
                                    String rspassword = confirm_ps_ev_fotgot.getText().toString();
                                    if (rspassword == null || rspassword.equals(password)) {

                                        try {
                                            jsonObject.put("mobile", username);
                                            // The password is RSA-encrypted with the public key
                                            // stored in preferences under "publicKey"; number and
                                            // code go as typed. If this throws, the catch only
                                            // prints the trace and the request below still goes
                                            // out with whatever keys were put before the failure.
                                            jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), password));
                                            jsonObject.put("verifyCode", verifyCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Connectivity is checked after the body is built, so an
                                        // offline click costs only a toast.
                                        if (ConnectionDetector.isConnection(context)) {
                                            userForgetPwd(jsonObject);
                                        } else {
                                            ToastUtils.show(context, R.string.no_network);
                                        }
                                    } else {
                                        ToastUtils.show(context, R.string.confirm_psw);
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            // Requests a code with verifyType "2" after the same empty and format checks on the
            // number; the countdown starts only once the server replies.
            case R.id.mes_btn_fotgot:

                username = phon_et_fotgot.getText().toString();
                if (username != null && username.length() == 0) {
                    ToastUtils.show(context, R.string.inputphone_num);
                } else {
                    if (AppUtil.isMobileNO(context, username)) {

                        if (username != null) {

                            if (ConnectionDetector.isConnection(context)) {
                                try {
                                    jsonObject.put("mobile", username);
                                    jsonObject.put("verifyType", "2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                getVerifyCode(jsonObject);
                            } else {
                                ToastUtils.show(context, R.string.no_network);
                            }

                        }
                    }
                }
                break;


        }
    }

    @Override
    protected void onPause() {
        // Drops any visible toast when the screen leaves the foreground.
        ToastUtils.cancelToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除广播接收器
        if (receiveBroadCast != null) {
            // Pairs with the registration in onCreate, so the receiver no longer references this
            // activity once it is destroyed.
            unregisterReceiver(receiveBroadCast);
        }

    }
}
