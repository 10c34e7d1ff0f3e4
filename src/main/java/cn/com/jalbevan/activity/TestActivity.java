/*
 * Test screen whose buttons each build a sample JSON request body, send it to one server endpoint,
 * and log or toast the reply. onViewClicked picks the body by button id and hands it to one of
 * three senders. testInterfaceLogin delegates to OkhttpAbout.post. testInterfaceOther and post
 * build the request themselves: they 3DES-encrypt the JSON, record its plaintext length and add an
 * MD5 signature. The current LoginDao record supplies token and userId. The changeStr counter,
 * moved by two extra buttons, supplies the changeStep of the phone and email change requests.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base64.Base64;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.networkaboutokhttp.OkhttpAbout;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.CryptValiUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.RsaUtil;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>  这个page是测试界面  </b>
 */

public class TestActivity extends AppCompatActivity {
    /**
     * Assigned by TestActivity_ViewBinding after ButterKnife.bind. Buttons a1 to a13 all route
     * their clicks to onViewClicked.
     */
    Button a1;
    Button a2;
    Button a3;
    Button a4;
    Button a5;
    Button a6;
    Button a7;
    Button a8;
    Button a9;
    Button a10;
    Button a11;
    Button a12;
    Button a13;
    /**
     * Step buttons that raise or lower changeStr through onNumberAddClicked and
     * onNumberPlusClicked.
     */
    Button numberAdd;
    Button numberPlus;
    private Context context;
    private String TAG = TestActivity.class.getName();
    /**
     * Step number sent as changeStep by the a8 and a9 requests. It starts at 1 and has no bounds,
     * so pressing minus twice from 1 sends "-1".
     */
    private int changeStr = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Kept so the anonymous callbacks, toasts and preference reads share the activity as their
        // Context.
        context = TestActivity.this;
        // Must follow setContentView: the binding looks up every button in the window's view tree
        // and throws if one is absent.
        ButterKnife.bind(this);

    }


    /**
     * 其他接口
     */
    private void testInterfaceOther(JSONObject jsonObject, final String interfaceName, String token, String userId) {
        //3des加密用户信息
        //要加密的json字符串
        String param = null;
        try {
            param = CryptValiUtil.encrypt3DES(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Length of the plaintext JSON, not of the cipher text; for {"a":"b"} it is "9".
        String lenth = jsonObject.toString().length() + "";
        LogUtils.e(TAG, param);
        String time = TimeUtils.getCurrentTimeToString();
        // Device identifier stored in preferences under "android_idStr". The signature below
        // hashes param, time, imei, token, userId and the stored tKey, concatenated in exactly
        // that order.
        String imei = PreferencesUtils.getString(context, "android_idStr");
        //签名
        String sign = CryptValiUtil.encoderByMd52String(param + time + imei + token + userId + PreferencesUtils.getString(context, "tKey"), null);
        //post
        OkHttpUtils.post()
                .url(AppUtil.SERVER_URL + "/travel/" + interfaceName)
                .addParams("parm", param)//加密后的json字符串
                .addParams("time", time)//当前服务器请求时间
                .addParams("imei", imei)//android系统标识
                .addParams("token", token)//token登录令牌
                .addParams("userId", userId)//用户Id
                .addParams("lenth", lenth + "")//加密前的json字符串长度
                .addParams("sign", sign)//验签
                .build()
                .execute(new NetCallBack() {

                    @Override
                    public void onSuccess(String object, String state, String msg) {
                        // A toast appears whenever state is not "200" or the body is empty; only a
                        // 200 reply with content is logged.
                        if (!"200".equals(state) || TextUtils.isEmpty(object)) {
                            ToastUtils.show(context, "state:" + state + ",msg:" + msg);
                        } else {
                            LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>返回:" + object);


                        }
                    }
                });
    }

    /**
     * 登录或未登录的公用接口
     */
    private void testInterfaceLogin(JSONObject jsonObject, final String interfaceName, String token, String userId) {
        // The request is built by OkhttpAbout.post from the same four arguments; this method only
        // adds the reply handling it shares with testInterfaceOther.
        OkhttpAbout.post(jsonObject, interfaceName, token, userId).build()
                .execute(new NetCallBack() {

                    @Override
                    public void onSuccess(String object, String state, String msg) {
                        if (!"200".equals(state) || TextUtils.isEmpty(object)) {
                            ToastUtils.show(context, "state:" + state + ",msg:" + msg);
                        } else {
                            LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>返回:" + object);


                        }
                    }
                });

    }

    //意见反馈要上传文件所以要写个特殊的post
    private void post(JSONObject jsonObject) {
        //3des加密用户信息
        //要加密的json字符串
        String param = null;
        try {
            param = CryptValiUtil.encrypt3DES(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String lenth = jsonObject.toString().length() + "";
        LogUtils.e(TAG, param);
        String time = TimeUtils.getCurrentTimeToString();
        String imei = PreferencesUtils.getString(context, "android_idStr");
        String tKey = PreferencesUtils.getString(context, "tKey");
        // Token and userId come from a fresh LoginDao lookup instead of parameters. The only
        // caller, onViewClicked, reaches this after its own lookup returned a record.
        LoginEntity loginEntity = new LoginDao().getCurrentLogin();
        String token = loginEntity.getToken();
        String userId = loginEntity.getUserId();
        // Signed like testInterfaceOther: MD5 of param, time, imei, token, userId and tKey
        // concatenated in that order.
        String sign = CryptValiUtil.encoderByMd52String(param + time + imei + token + userId + tKey, null);
        //上传文件
        String url = Environment.getExternalStorageDirectory().getPath() + "/Android/please_wait.png";
        // A fixed image under the external storage root, sent as multipart part "file" named
        // please_wait.png alongside the signed form fields.
        final File file = new File(url);

        OkHttpUtils.post()
                .url(AppUtil.SERVER_URL + "/travel/setFeedBack")
                .addParams("parm", param)//加密后的json字符串
                .addParams("time", time)//当前服务器请求时间
                .addParams("imei", imei)//android系统标识
                .addParams("sign", sign)//亲求报文签名 md5（parm+time+imei+token+userId+tKey）
                .addParams("lenth", lenth)//加密前的json字符串长度
                .addParams("token", token)//token登录令牌
                .addParams("userId", userId)//用户Id
                .addFile("file", "please_wait.png", file)
                .build()
                .execute(new NetCallBack() {
                    @Override
                    public void onSuccess(String response, String state, String msg) {
                        // The reply is logged in every case, but the thank-you toast appears only
                        // when state is "200"; other states show the user nothing.
                        LogUtils.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>setFeedBack返回结果:" + response);
                        if ("200".equals(state)) {
                            ToastUtils.show(context, getString(R.string.thanks_for_advice));
                        }
                    }
                });
    }


    /**
     * Click handler for a1 to a13: builds the JSON body for the tapped button's endpoint and sends
     * it. It returns without sending when LoginDao has no current login, even for the endpoints
     * that pass an empty token and userId.
     */
    public void onViewClicked(View view) {
        //请求参数
        //这里除了通用参数，还要其他的一般都是json对象
        JSONObject jsonObject = new JSONObject();
        LoginDao loginDao = new LoginDao();
        LoginEntity login = loginDao.getCurrentLogin();
        if (login == null) {
            return;
        }
        String token = login.getToken();
        String userId = login.getUserId();
        // Cases using testInterfaceLogin pass empty token and userId; the testInterfaceOther cases
        // and the feedback post use the login's values.
        switch (view.getId()) {
            case R.id.a1://登录获取验证码,也是无论登陆与否都需要传递的参数  testInterfaceLogin
                try {

                    jsonObject.put("mobile", PreferencesUtils.getString(context, "USER_NAME"));
                    // verifyType "1" goes with a mobile number; the email variant under a7 sends
                    // "2".
                    jsonObject.put("verifyType", "1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "getVerifyCode", "", "");

                break;
            case R.id.a2://注册 testInterfaceLogin
                try {
                    jsonObject.put("mobile", PreferencesUtils.getString(context, "USER_NAME"));
                    // The password is RSA-encrypted with the public key kept in preferences under
                    // "publicKey". The RSA calls can throw checked exceptions, which is why these
                    // cases catch Exception rather than only JSONException.
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("verifyCode", "518729");
                    jsonObject.put("userAge", "20");
                    jsonObject.put("userSex", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "userRegister", "", "");

                break;
            case R.id.a3://国际注册  testInterfaceLogin
                try {
                    jsonObject.put("email", "tester@mail.example");
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("verifyCode", "369224");
                    jsonObject.put("userAge", "20");
                    jsonObject.put("userSex", "1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "userRegisterForInternational", "", "");

                break;
            case R.id.a4://忘记密码  testInterfaceLogin
                try {
                    jsonObject.put("mobile", PreferencesUtils.getString(context, "USER_NAME"));
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("verifyCode", "123456");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "forgotPassword", "", "");
                break;
            case R.id.a5://国际忘记密码 testInterfaceLogin
                try {
                    jsonObject.put("email", "tester@mail.example");
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("verifyCode", "392158");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "forgotPasswordForInternational", "", "");
                break;
            case R.id.a6://意见反馈  特殊接口 和上传文件在一起
                try {
                    jsonObject.put("userId", userId);
                    jsonObject.put("adviceType", "1");
                    // The text is Base64-encoded from its default-charset bytes before it goes
                    // into the JSON, which post then 3DES-encrypts as a whole.
                    jsonObject.put("adviceContent", Base64.encode("通卡就打开撒可富解释了".getBytes()));
                    jsonObject.put("cityNo", AppUtil.getPreCityNo());
                    // Same key and same value as above, so the body still holds a single
                    // adviceType of "1".
                    jsonObject.put("adviceType", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent through post rather than the generic senders because this request carries a
                // file part.
                post(jsonObject);

                break;
            case R.id.a7://国际注册验证码  testInterfaceLogin
                try {
                    jsonObject.put("email", "tester@mail.example");
                    jsonObject.put("verifyType", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "getVerifyCodeForInternational", "", "");
                break;
            case R.id.a8://国内修改手机号 testInterfaceOther
                try {
                    jsonObject.put("userId", userId);
                    // changeStep comes from the counter that the number buttons adjust, so one
                    // button can send each step in turn, e.g. 1, then 2 after one press of
                    // numberAdd.
                    jsonObject.put("changeStep", String.valueOf(changeStr));
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("oldPhone", PreferencesUtils.getString(context, "USER_NAME"));
                    jsonObject.put("newPhone", PreferencesUtils.getString(context, "USER_NAME"));
                    jsonObject.put("verifyCode", "123456");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceOther(jsonObject, "changePhone", token, userId);
                break;
            case R.id.a9://国际修改邮箱 testInterfaceOther
                try {
                    jsonObject.put("userId", userId);
                    jsonObject.put("changeStep", String.valueOf(changeStr));
                    jsonObject.put("password", RsaUtil.encrypt(RsaUtil.getPublicKey(PreferencesUtils.getString(context, "publicKey")), "PASSWORD_PLACEHOLDER"));
                    jsonObject.put("oldEmail", "tester@mail.example");
                    jsonObject.put("newEmail", "tester@mail.example");
                    jsonObject.put("verifyCode", "123456");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                testInterfaceOther(jsonObject, "changeEmail", token, userId);
                break;
            case R.id.a10://公告列表  根据城市编码传递 testInterfaceLogin
                try {
                    // cityNo is read from AppUtil.getPreCityNo, the same source the feedback body
                    // uses.
                    jsonObject.put("cityNo", AppUtil.getPreCityNo());
                    //分页
                    jsonObject.put("isPage", "0");//是否分页
                    jsonObject.put("page", "1");//显示第几页
                    jsonObject.put("pageSize", "2");//每页显示几条信息

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "getNoticeList", "", "");

                break;
            case R.id.a11://软件版本更新 testInterfaceLogin
                // The current version string is read from preferences under "versionno" and logged
                // before sending.
                String versionStr = PreferencesUtils.getString(context, "versionno");
                LogUtils.e(TAG, versionStr);
                try {
                    jsonObject.put("versionNo", versionStr);

                    jsonObject.put("versionType", "2");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                testInterfaceLogin(jsonObject, "getVersion", "", "");

                break;
            case R.id.a12://实名认证 登陆后才能使用的参数 testInterfaceOther
                try {
                    jsonObject.put("userId", userId);
                    // The name is Base64-encoded the same way as adviceContent; the card number is
                    // sent unchanged.
                    jsonObject.put("name", Base64.encode("张三".getBytes()));
                    jsonObject.put("IdentityCardNo", "000000000000000000");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                testInterfaceOther(jsonObject, "realName", token, userId);

                break;

            // a13 lands here, so tapping it sends nothing.
            default:
                break;
        }
    }

    public void onNumberAddClicked() {
        // There is no limit in either direction; the toast shows the new value, e.g. 1 becomes 2.
        changeStr++;
        ToastUtils.show(context, String.valueOf(changeStr));
    }

    public void onNumberPlusClicked() {
        changeStr--;
        ToastUtils.show(context, String.valueOf(changeStr));
    }
}
