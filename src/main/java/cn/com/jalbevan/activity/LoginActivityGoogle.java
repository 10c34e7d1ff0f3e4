/*
 * Logs a user in with an email address and password and then closes every screen in the shared
 * activity list, following the same steps as the mobile login but sending an email. onCreate
 * registers the screen in Publicway.activities_List, fills the fields from saved preferences and
 * logs in at once if IS_LOGIN is set. A login tap checks that both fields are filled, picks the
 * password value to send and calls getLoginInfo. getLoginInfo posts to the international endpoint,
 * shows a waiting dialog and, on a non-empty reply, stores the login record and calls
 * goMainActivity, which saves the credentials and finishes every registered activity.
 */
package cn.com.jalbevan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.LoginCallBack;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.handler.LoginHandler;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Publicway;
import cn.com.jalbevan.utils.RsaUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.view.ClearEditText;
import cn.com.jalbevan.view.LoadingDialog;

import com.wbtech.ums.UmsAgent;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class  LoginActivityGoogle extends BaseAppCompatActivity implements View.OnClickListener {
    private Context context;

    private Button login_btn, register_btn;

    private TextView forgot_tv;

    private ClearEditText phon_et, ps_ev;

    private String username, password;

    private LoadingDialog dialog;

    private ImageView finishIv;

    /**
     * The tag is built from LoginActivity's class name, so log lines from this screen appear under
     * that name.
     */
    private final String TAG = LoginActivity.class.getName();

    /**
     * 登录展示
     */
    private LoginHandler loginHandler = new LoginHandler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_google;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);

        context = this;
        // Registering here lets goMainActivity finish this screen with the others after a
        // successful login.
        Publicway.activities_List.add(this);
        initTitle();
        initView();
    }

    /**
     * 判断用户是否登录
     */
    public boolean isLogin() {
        // 判断登录
        return PreferencesUtils.getBoolean(LoginActivityGoogle.this, "IS_LOGIN");
    }

    private void initView() {


        login_btn = (Button) findViewById(R.id.login_btn);
        register_btn = (Button) findViewById(R.id.register_btn);
        login_btn.setText(R.string.btn_login);
        register_btn.setText(R.string.register);

        forgot_tv = (TextView) findViewById(R.id.forgot_tv);

        finishIv = (ImageView) findViewById(R.id.finishIv);
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        phon_et = (ClearEditText) findViewById(R.id.phon_et);
        // The username field takes an email address here, and no number format check is made
        // later.
        phon_et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ps_ev = (ClearEditText) findViewById(R.id.ps_ev);

        // 如果登录保存了用户名，和密码，那么将其付给文本控件
        username = PreferencesUtils.getString(context, "USER_NAME");
        // USER_PASS holds the value sent on the last successful login, normally the RSA output, so
        // the password box shows that stored string.
        password = PreferencesUtils.getString(context, "USER_PASS");
        if (username != null) {
            phon_et.setText(username);
        }
        if (password != null) {
            ps_ev.setText(password);
        }

        forgot_tv.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        // A saved IS_LOGIN flag starts a login with the stored email and password before the user
        // taps anything.
        if (isLogin()) {
            getLoginInfo();
        }
    }

    private void goMainActivity() {
        // This flag is read by getLoginInfo before this method runs, so only the first successful
        // login clears and rewrites the stored login record.
        PreferencesUtils.putBoolean(AppUtil.CONTEXT, "IS_LOGIN", true);
        PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO",
                AppUtil.getPreCityNo());
        // 保存账号和密码
        PreferencesUtils.putString(context, "USER_NAME", username);
        PreferencesUtils.putString(context, "USER_PASS", password);
        if (Publicway.activities_List != null) {
            // The list includes this activity, so it finishes too, and the later clear drops every
            // reference.
            for (int i = 0; i < Publicway.activities_List.size(); i++) {
                Activity activity = Publicway.activities_List.get(i);
                activity.finish();
            }
        }
        Publicway.activities_List.clear();

    }

    @SuppressWarnings("static-access")
    private void initTitle() {
        setToolBarTitle(getString(R.string.login_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_tv:
                Intent intent = new Intent();
                intent.setClass(context, ForgetPasswordActivityGoogle.class);
                startActivity(intent);
                // 找回密码
                break;
            case R.id.login_btn:
                UmsAgent.onEvent(context, "login");

                // The email is kept in the username field, which getLoginInfo puts under "email".
                username = phon_et.getText().toString();
                String pass = ps_ev.getText().toString();
                // Only emptiness is checked, so any non-empty text is sent as the email.
                if (username == null || username.equals("")) {
                    // 请输入用户名
                    ToastUtils.show(context, R.string.email_input);
                    break;
                } else if (pass == null || pass.equals("")) {
                    // 请输入密码
                    ToastUtils.show(context, R.string.inputpassword_num);
                    break;
                } else {
                    // Text equal to the saved USER_PASS is the form already sent and is reused
                    // unchanged. For example, a saved "Q1" still shown in the box sends "Q1"
                    // again. Other text is RSA-encrypted with the key saved under "publicKey".
                    if (!pass.equals(PreferencesUtils.getString(context,
                            "USER_PASS"))) {
                        try {
                            password = RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils
                                    .getString(context, "publicKey")), pass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        password = PreferencesUtils.getString(context,
                                "USER_PASS");
                    }
                    // With no connection only a toast appears, and nothing is posted.
                    if (ConnectionDetector.isConnection(context)) {
                        getLoginInfo();
                    } else {
                        ToastUtils.show(context, R.string.no_network);
                    }
                    break;
                }
            case R.id.register_btn:
                startActivity(new Intent(context, RegisterActivityGoogle.class));
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void login(Object[] objs) {
        loginHandler.getLoginInfo(context, new LoginCallBack(this), objs);
    }

    /**
     * 显示等待加载
     */
    private void showWaiting() {
        // A new dialog replaces the field each time, so closeWaiting acts on the most recent one.
        dialog = new LoadingDialog(context, context.getResources().getString(R.string.loading));
        dialog.setCancelableOnclick(true);
        dialog.show();
    }

    /**
     * 关闭等待加载Dialog
     */
    private void closeWaiting() {
        // Closing is skipped while the activity is finishing, and any error from close is caught.
        if (dialog != null && !((Activity) context).isFinishing()) {
            try {
                dialog.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getLoginInfo() {
        // The body carries the username under "email" and the chosen password value under
        // "password".
        JSONObject params = new JSONObject();
        try {
            params.put("email", username);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to "loginForInternational", and onBefore shows the waiting dialog
        // before sending.
        OkhttpAbout.post(params, "loginForInternational", "", "")
                .build().execute(new NetCallBack() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                showWaiting();
            }

            @Override
            public void onSuccess(String response, String state, String msg) {
                LogUtils.e(TAG, "login"+response);
                closeWaiting();
                if (!TextUtils.isEmpty(response)) {
                    LoginEntity _login = JsonUtil.fromJson(response, LoginEntity.class);
                    LoginDao loginDao;
                    // IS_LOGIN is checked before goMainActivity sets it, so an automatic login
                    // keeps the existing record, while a first login clears it, binds the user id
                    // and saves the new one.
                    boolean save = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN");

                        if (!save) {
                            loginDao = new LoginDao();
                            loginDao.clean();
                            UmsAgent.bindUserid(context, _login.getUserId());
                            loginDao.saveLogin(_login);
                        }
                    goMainActivity();
                } else {
                    // An empty reply leaves the screen open and shows the state and message from
                    // the callback.
                    ToastUtils.show(context, "state:" + state + ",msg:" + msg);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Pending toasts are cancelled so that they do not stay on screen after this activity is
        // paused.
        ToastUtils.cancelToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
