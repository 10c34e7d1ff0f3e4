/*
 * Runs the launch screen: it records the launch day and may clear cached line, stop, city and
 * favourite data, checks runtime permissions, and then starts the startup network requests and a
 * delayed jump to the next screen. Permission handling goes through AndPermission: the listener
 * either starts the same startup sequence (getVersion, Getparm, getSysParam, loadCity, initView)
 * or sends the user to a rationale or settings dialog. Results from settings and from
 * PermissionActivity come back through onActivityResult and rejoin that flow. initView may preload
 * an interstitial ad into a static field, then posts a runnable that opens WelcomeActivity or
 * MainActivityChange after SPLASH_DISPLAY_LENGHT milliseconds. onDestroy removes that runnable.
 */
package cn.com.jalbevan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.MyInteractionExpressAdCallBack;
import cn.com.jalbevan.callBack.CityCallBack;
import cn.com.jalbevan.callBack.GetCurVersionCallBack;
import cn.com.jalbevan.callBack.GetSysParamCallback;
import cn.com.jalbevan.callBack.NetCallBack;
import cn.com.jalbevan.callBack.RemoveReminderCallBack;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.dao.helper.AdvertsToDao;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.dao.helper.CityDaoNew;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.dao.helper.StartTimeOfAppDao;
import cn.com.jalbevan.fragment.newone.MainActivityChange;
import cn.com.jalbevan.handler.ADHandler;
import cn.com.jalbevan.handler.CityHandler;
import cn.com.jalbevan.handler.GetCurVersionHandler;
import cn.com.jalbevan.handler.ParamHandler;
import cn.com.jalbevan.handler.ReminderHandler;
import cn.com.jalbevan.model.NewCityEntity;
import cn.com.jalbevan.model.StartTimeOfAppEntity;
import cn.com.jalbevan.service.PushService;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.CryptValiUtil;
import cn.com.jalbevan.utils.DataCleanUtils;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.widget.PromptDialog;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.google.gson.reflect.TypeToken;
import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.DeviceInfo;
import com.wbtech.ums.UmsAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    private final String TAG = Splash.class.getName();
    Context context;
    /**
     * 设置停留时间
     */
    private int SPLASH_DISPLAY_LENGHT = 5000;
    AdvertsDao advertsFromDao;
    AdvertsToDao advertsToDao;
    ReminderHandler reminderHandler = new ReminderHandler();
    ReminderDao reminderDao = new ReminderDao();
    ImageView welcomeBg;
    File file;
    String toFile;
    /**
     * Static, so it is shared by every Splash instance in the process. onConfigurationChanged sets
     * it to false and nothing here sets it back, so from then on initView schedules no ad and no
     * redirect.
     */
    public static boolean onrotaion = true;
    ADHandler adHandler = new ADHandler();
    private GetCurVersionHandler getCurVersionHandler = new GetCurVersionHandler();
    ParamHandler getSysHandler = new ParamHandler();
    private String cityNo;
    private Runnable runnable;
    private Rationale ration;

    /**
     * Permissions asked for in one batch. The full array is tested in onCreate, onFailed and after
     * the settings screen, while onSucceed only needs phone state and the two location
     * permissions.
     */
    private String[] permassion = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
    /**
     * Request code handed to the AndPermission settings dialog; the settings result comes back to
     * onActivityResult under this code.
     */
    private final int SPLASH_SETTING_CODE = 100;
    /**
     * Request code for every AndPermission request; both listener callbacks ignore any other code.
     */
    private final int SPLASH_PERMISSION_CODE = 200;

    /**
     * Holds the delayed redirect runnable so that onDestroy can remove it by reference.
     */
    private Handler Intenthandler = new Handler();
    private CityHandler cityHandler = new CityHandler();

    @BindView(R.id.skip_view)
    TextView skipView;

    @BindView(R.id.splash_container)
    FrameLayout splashContainer;

    /**
     * 是否已请求插屏广告
     */
    public static boolean isRequestOpenAd = false;
    /**
     * Set only after an ad renders successfully, and static so it outlives this activity, which
     * finishes once the redirect runs.
     */
    public static InteractionExpressAdCallBack expressAdCallBack;

    /**
     * 需要向用户说明权限用途时的回调
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        // Keeps the rationale so showRational can resume it later, and shows the dialog 800 ms
        // later on the UI thread.
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            ration = rationale;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRational();
                        }
                    });
                }
            }, 800);
        }
    };

    /**
     * Used only for the 800 ms delays before the rationale and settings dialogs; the redirect uses
     * Intenthandler.
     */
    private Handler handler = new Handler();
    /**
     * 提示用户处理权限申请后的回调
     */
    public PermissionListener listener = new PermissionListener() {
        // Success only needs phone state plus fine and coarse location; storage and camera are not
        // checked on this path.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == SPLASH_PERMISSION_CODE) {
                // 通过权限处理

                if (AndPermission.hasPermission(Splash.this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtils.e("onSucceed -->", "HavePermission");
                    // getVersion must run before Getparm, because it stores "versionno" in
                    // preferences and Getparm reads that value back.
                    getVersion();
                    Getparm();
                    getSysParam();
                    loadCity();
                    initView();
                } else {
                    LogUtils.e("onSucceed -->", "NotHavePermission");
                    showSettingDialog();
                }
            }
        }

        // Called when some permissions were denied; if all of them turn out to be granted anyway,
        // the normal startup runs.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == SPLASH_PERMISSION_CODE) {
                // 拒绝请求权限，在这里处理自己的逻辑。
                if (AndPermission.hasPermission(Splash.this, permassion)) {
                    LogUtils.e("onFailed -->", "HavePermission");
                    getVersion();
                    Getparm();
                    getSysParam();
                    loadCity();
                    initView();
                } else {
                    LogUtils.e("onFailed -->", "NotHavePermission");
                    // A permanent denial can no longer be requested in the app, so after 800 ms
                    // the user is sent to the settings dialog instead.
                    if (AndPermission.hasAlwaysDeniedPermission(Splash.this, deniedPermissions)) {
                        LogUtils.e("onFailed -->", "allwaysNotHavePermission");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSettingDialog();
                                    }
                                });
                            }
                        }, 800);
                    } else {
                        // A plain denial asks again with the same listener and rationale, so this
                        // loops until every permission is granted or one is denied for good.
                        AndPermission.with(Splash.this)
                                .requestCode(SPLASH_PERMISSION_CODE)
                                .permission(permassion)
                                .callback(listener)
                                .rationale(rationaleListener)
                                .start();
                    }
                }
            }
        }
    };


    /**
     * The window background is set before super.onCreate and before the layout, so the chosen
     * drawable is what shows while the activity starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String preCityNo = String.valueOf(PreferencesUtils.getInt(AppUtil.CONTEXT, "CITYNO"));
        if ("417".equals(preCityNo)) { // 特定城市使用专用欢迎背景
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.welcome_new));
        }
        super.onCreate(savedInstanceState);

        // When Splash is not the root of its task, another task already owns the app, so this
        // instance closes at once and skips all setup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.splash);
        ButterKnife.bind(this);
        // A "CityCode" extra overrides the stored city; Integer.valueOf throws
        // NumberFormatException if it is not numeric.
        cityNo = getIntent().getStringExtra("CityCode");
        if (cityNo != null && !cityNo.equals("")) {
            // HAVE_INTENT records whether this launch carried a city code; it is written as false
            // otherwise, so it never keeps a value from an older launch.
            PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO", Integer.valueOf(cityNo));
            PreferencesUtils.putBoolean(AppUtil.CONTEXT, "HAVE_INTENT", true);
        } else {
            PreferencesUtils.putBoolean(AppUtil.CONTEXT, "HAVE_INTENT", false);

        }
        context = this;
        /*
        得到启动时间
         */
        cleanSomeDate();
        UmsAgent.onEvent(context, "sysStart");

        // When every permission is already held, the AndPermission request goes straight to the
        // listener's callbacks. Otherwise PermissionActivity runs first and its answer comes back
        // under request code 1.
        if (AndPermission.hasPermission(this, permassion)) {
            AndPermission.with(this).requestCode(SPLASH_PERMISSION_CODE).permission(permassion).callback(listener).rationale(rationaleListener).start();
        } else {
            Intent PermissionIntent = new Intent(this, PermissionActivity.class);
            startActivityForResult(PermissionIntent, 1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume>>>>>>");
    }

    /**
     * 设置透明状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        // API 21 and up lays content under a transparent status bar; API 19 and 20 only get the
        // translucent flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when system bars change.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {

            // Translucent status bar

            Window window = activity.getWindow();

            WindowManager.LayoutParams winParams = window.getAttributes();

            // The flag is OR-ed into the current flags so other window flags are kept.
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            window.setAttributes(winParams);

        }
    }

    /**
     * 初始化布局和主页、欢迎页的切换
     */
    private void initView() {
        // Does nothing after a configuration change, because onrotaion is then false.
        if (onrotaion) {

            PreferencesUtils.putBoolean(Splash.this,
                    "NOTICE_ON", true);
            // The ad is only requested when the stored CITYNO is neither -1 nor 403.
            // isRequestOpenAd is set even if the SDK turns out not to be initialised.
            if (PreferencesUtils.getInt(AppUtil.CONTEXT, "CITYNO") != -1 && PreferencesUtils.getInt(AppUtil.CONTEXT, "CITYNO") != 403) {
                requestInteractTemplateAD();
                isRequestOpenAd = true;
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs after SPLASH_DISPLAY_LENGHT (5000 ms) on the main thread.
                    if (AppUtil.isFirstRunAppTime()) {
                        DataCleanUtils.cleanCurDatabases(Splash.this);
                    }
                    // If the "UESD_3.1.2" flag is not set, a reminder-removal request is sent for
                    // the id made of PushService.MQTT_CLIENT_ID, "/" and the device IMEI. The
                    // "iszh" flag then chooses between WelcomeActivity and the main page. This
                    // code never sets the flag.
                    if (!PreferencesUtils.getBoolean(Splash.this, "UESD_3.1.2")) {
                        reminderHandler.removeReminder(Splash.this,
                                new RemoveReminderCallBack(Splash.this),
                                new String[]{PushService.MQTT_CLIENT_ID
                                        + "/"
                                        + DeviceInfo
                                        .getDeviceIMEI()});

                        if (PreferencesUtils.getBoolean(context, "iszh")) {
                            Intent local = new Intent();
                            local.setClass(Splash.this,
                                    WelcomeActivity.class);
                            startActivity(local);
                            Splash.this.finish();
                        } else {
                            Intent main = new Intent(Splash.this,
                                    MainActivityChange.class);// 跳转到主页面
                            startActivity(main);
                            Splash.this.finish();
                        }
                    } else {
                        Intent main = new Intent(Splash.this,
                                MainActivityChange.class);// 跳转到主页面
                        startActivity(main);
                        Splash.this.finish();
                    }
                }
            };
            // The runnable is kept in a field so onDestroy can cancel it. If the activity is
            // destroyed within the 5 seconds, no navigation happens.
            Intenthandler.postDelayed(runnable, SPLASH_DISPLAY_LENGHT);
        }

    }

    /**
     * 请求插屏模板广告
     */
    private void requestInteractTemplateAD() {

        // Without an initialised SDK the method only logs and returns; expressAdCallBack keeps
        // whatever value it had.
        if (!ReaperAdSDK.isInited()) {
            LogUtils.e(TAG, "ReaperAdSDK is not init");
            return;
        }

        // A page view is reported for the same space id that the ad is then loaded from.
        ReaperAdSDK.getLoadManager().reportPV("3937");
        ReaperAdSpace testSpace = new ReaperAdSpace("3937");
        // Load, render and show all arrive as callbacks. A load failure and a click are ignored.
        ReaperAdSDK.getLoadManager().loadInteractionAd(testSpace, new InteractionExpressAdListener() {
            @Override
            public void onFailed(String errorMsg, String code) {
            }

            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) {
                // Only the first ad in the list is rendered; a null or empty list, or a null first
                // entry, renders nothing.
                if (list != null && list.size() > 0) {
                    InteractionExpressAdCallBack InteractionExpressAdCallBack = list.get(0);
                    if (InteractionExpressAdCallBack == null) {
                        return;
                    }
                    //模板渲染
                    InteractionExpressAdCallBack.render();
                }
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack InteractionExpressAdCallBack) {
                // Keeps the rendered ad in the static field; it is not shown here.
                expressAdCallBack = InteractionExpressAdCallBack;
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack InteractionExpressAdCallBack, String msg, int code) {
                // An ad that fails to render is destroyed right away and never stored.
                InteractionExpressAdCallBack.destroy(); //释放资源
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack InteractionExpressAdCallBack) {
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack InteractionExpressAdCallBack) {
                // MyInteractionExpressAdCallBack.isAdShow follows visibility: true when the ad is
                // shown, false when it is closed.
                MyInteractionExpressAdCallBack.isAdShow = true;
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack InteractionExpressAdCallBack) {
                MyInteractionExpressAdCallBack.isAdShow = false;
            }
        });
    }


    /**
     * Copies the file in 1024-byte chunks and returns 0 on success or -1 if any exception is
     * thrown, for example when a path cannot be opened.
     */
    public int CopySdcardFile(String fromFile, String toFile) {

        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, so the loop stops there.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); // 将内容写入文件
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 获取系统参数
     */
    private void getSysParam() {
        // The request carries the stored city number from AppUtil.getPreCityNo as a single-element
        // array; the result goes to GetSysParamCallback.
        getSysHandler.getSysParam(context, new GetSysParamCallback(
                context), new Integer[]{AppUtil.getPreCityNo()});
    }

    /**
     * 获得版本号
     */
    private void getVersion() {
        // The installed version string is stored under "versionno" before the request, so later
        // requests can read it even if this one fails.
        final String curVersion = CommonUtil.getCurVersion(this);
        PreferencesUtils.putString(context, "versionno", curVersion);
        // The arguments are the integer 1 and the current version, handed to the handler as an
        // Object array.
        getCurVersionHandler.getCurVersion(this, new GetCurVersionCallBack(this), new Object[]{1, curVersion});


    }

    /**
     * Posts the encrypted version parameters to /travel_api/getParm and stores the returned tKey
     * and publicKey. getCityInfo later uses tKey in its signature.
     */
    private void Getparm() {

        JSONObject params = new JSONObject();



        int lenth = 0;
        String data = null;

        try {
            String versionno = PreferencesUtils.getString(context, "versionno");
            LogUtils.e(TAG, versionno);

            params.put("versionNo", versionno);
            params.put("versionType", "2");
            // The body is the 3DES-encrypted JSON {"versionNo": ..., "versionType": "2"}.
            data = CryptValiUtil.encrypt3DES(params.toString());

            // lenth is the length of the plain JSON, not of the encrypted text. If building or
            // encrypting throws, data stays null and lenth stays 0, and the request is still sent.
            lenth = params.toString().length();
            LogUtils.e(TAG, "length>>>>>>");

            LogUtils.e(TAG, "param:::::::::::>>" + data);

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtils.e(TAG, data);
        String android_idStr = PreferencesUtils.getString(context, "android_idStr");
        String time = TimeUtils.getCurrentTimeToString();
        // The sign is an MD5 of data, then time, then the stored android_idStr, joined in that
        // order; tKey is not part of this signature.
        String tkey = CryptValiUtil.encoderByMd52String(data + time + android_idStr, null);
        // The stored android_idStr is sent under the "imei" parameter name.
        OkHttpUtils.post()
                .url(AppUtil.SERVER_URL + "/travel_api/getParm")
                .addParams("parm", data)
                .addParams("imei", android_idStr)
                .addParams("lenth", lenth + "")
                .addParams("time", time)
                .addParams("sign", tkey)
                .build()
                .execute(new NetCallBack() {
                    @Override
                    public void onSuccess(String msg, String errorCode, String errorMsg) {
                        LogUtils.e(TAG, "getParm");
                        try {
                            // Only the onSuccess callback is overridden. A body that is not a JSON
                            // object is logged, and the old tKey and publicKey are kept.
                            JSONObject jsonObject = new JSONObject(msg);
                            String tKey = JsonUtils.getString(jsonObject, "tKey");
                            String publicKey = JsonUtils.getString(jsonObject, "publicKey");
                            // Both values are written to preferences as returned, which may
                            // replace earlier values.
                            PreferencesUtils.putString(context, "tKey", tKey);
                            PreferencesUtils.putString(context, "publicKey", publicKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onrotaion = false;
    }

    private void loadCity() {
        // The city list is fetched asynchronously by CityHandler and handled in CityCallBack with
        // the application context, so the callback does not hold this activity.
        cityHandler.getAllBaseArea2(getApplicationContext(), new CityCallBack(getApplicationContext()), false);  // 异步请求
    }

    /**
     * 获得城市信息
     */
    private void getCityInfo() {

        // Reads the local city list first and returns when it is null. The request itself does not
        // use the list.
        CityDaoNew cityDaoNew = new CityDaoNew();
        final List<NewCityEntity> allCityList = cityDaoNew.getCityList();
        JSONObject params = new JSONObject();
        if (allCityList == null || allCityList.size() < 0) {
            return;
        }
        String cityScreen = "";
        int lenth = 0;
        String data = null;
        try {
            params.put("versionNo", PreferencesUtils.getString(context, "versionno"));
            params.put("versionType", "2");
            params.put("cityScreen", cityScreen);
            data = CryptValiUtil.encrypt3DES(params.toString());
            lenth = params.toString().length();
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.e(TAG, data);
        String time = TimeUtils.getCurrentTimeToString();
        String android_idStr = PreferencesUtils.getString(context, "android_idStr");
        String tKey = PreferencesUtils.getString(context, "tKey");
        // Unlike Getparm, this signature appends the tKey saved from getParm, so it depends on
        // that response having been stored.
        String key = CryptValiUtil.encoderByMd52String(data + time + android_idStr + tKey, null);
        OkHttpUtils.post()
                .url(AppUtil.SERVER_URL + "/travel_api/getCityList")
                .addParams("parm", data)   //加密参数
                .addParams("time", time)
                .addParams("imei", android_idStr) // 设备唯一标识
                .addParams("sign", key) // 签名串
                .addParams("lenth", lenth + "") // 数据长度
                .build()
                .execute(new NetCallBack() {
                    @Override
                    public void onSuccess(String msg, String errorCode, String errorMsg) {
                        LogUtils.e(TAG, ">>>>>>>>" + msg);
                        // 缓存城市列表
                        if (!TextUtils.isEmpty(msg)) {
                            // The response may be a bare JSON array of cities or an object with a
                            // "cityList" array. Either way the local table is cleared and
                            // refilled.
                            if (msg.startsWith("[")) {
                                List<NewCityEntity> cityList = (List<NewCityEntity>) JsonUtil.fromJson(msg, new TypeToken<List<NewCityEntity>>() {
                                }.getType());
                                CityDaoNew cityDaoNew = new CityDaoNew();
                                // clean runs before the inserts, so the table ends up holding
                                // exactly the server list, with no leftovers or duplicates.
                                cityDaoNew.clean();
                                for (NewCityEntity newCityEntity : cityList) {
                                    cityDaoNew.saveNewCity(newCityEntity);
                                    LogUtils.e(TAG, ">>>>>>>>CITY" + newCityEntity.toString());

                                }
                                // Only the bare-array branch resets the current city to the stored
                                // city number; the object branch does not.
                                CityCommon.setCurrentCity(AppUtil.getPreCityNo());
                            } else if (msg.startsWith("{")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    // If the "cityList" key is missing, nothing is cleared or
                                    // saved.
                                    JSONArray cityList = JsonUtils.getJSONArray(jsonObject, "cityList");
                                    if (cityList != null) {
                                        List<NewCityEntity> newCitylist = (List<NewCityEntity>) JsonUtil.fromJson(cityList.toString(), new TypeToken<List<NewCityEntity>>() {
                                        }.getType());

                                        CityDaoNew cityDaoNew = new CityDaoNew();
                                        cityDaoNew.clean();
                                        for (NewCityEntity newCityEntity : newCitylist) {
                                            cityDaoNew.saveNewCity(newCityEntity);
                                            LogUtils.e(TAG, ">>>>>>>>CITY" + newCityEntity.toString());

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                });
    }


    /**
     * Records today's start, then clears cached data when the first recorded start is from another
     * calendar day and the current hour is 5 or later.
     */
    private void cleanSomeDate() {
        StartTimeOfAppDao startTimeOfAppDao = new StartTimeOfAppDao();
        Date now = new Date();
        // Saving comes first, so today's date is stored even when the method returns early.
        saveStartTime(startTimeOfAppDao, now);
        // With no first start time there is nothing to compare against, and no cleanup happens.
        StartTimeOfAppEntity startTimeOfAppFirst = startTimeOfAppDao.getfirstStartime();
        if (startTimeOfAppFirst == null) {
            return;
        }
        // Only the day is stored, so the first start parses to midnight of that day; only the date
        // part is compared.
        Date dateBegin = stringToDate(startTimeOfAppFirst.getTimeStart());
        if (!isNotSameDateAndAfterFour_am(dateBegin, now, getHour(now))) {//不是同一天，并且时间晚大于四点

            return;
        }
        LineDao lineDao = new LineDao();
        LineCollectDao lineCollectDao = new LineCollectDao();
        BusStopDao busStopDao = new BusStopDao();
        CityDao cityDao = new CityDao();
        // Clears the city, line and bus-stop tables and removes all favourite lines, then resets
        // the start-time table to hold only today.
        cityDao.clean();
        lineDao.clean();
        lineCollectDao.removeAllLineCollect();
        busStopDao.clean();
        startTimeOfAppDao.clean();
        saveStartTime(startTimeOfAppDao, now);
        return;
    }

    /**
     * The Date argument is replaced by a new Date, so the caller's value is not used; only the
     * yyyy-MM-dd form of the current day is stored.
     */
    private void saveStartTime(StartTimeOfAppDao startTimeOfAppDao, Date now) {
        now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dataString = format.format(now);
        StartTimeOfAppEntity startTimeOfAppEntity = new StartTimeOfAppEntity();
        startTimeOfAppEntity.setTimeStart(dataString);
        startTimeOfAppDao.saveStartTime(startTimeOfAppEntity);
    }

    /**
     * Both dates are turned into calendars and compared on year, month and day. The result is true
     * only when the days differ and hour is greater than 4.
     */
    private boolean isNotSameDateAndAfterFour_am(Date dateBegin, Date dateEnd, int hour) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(dateBegin);
        Calendar yesToToday = Calendar.getInstance();
        yesToToday.setTime(dateEnd);
        boolean notSameDate = (!(endCalendar.get(Calendar.YEAR) == (yesToToday.get(Calendar.YEAR)) && endCalendar
                .get(Calendar.MONTH) == (yesToToday.get(Calendar.MONTH)) && endCalendar
                .get(Calendar.DAY_OF_MONTH) == yesToToday.get(Calendar.DAY_OF_MONTH)));
        // hour comes from getHour and runs 0 to 23. A different day with hour 4 (04:xx) gives
        // false; the same case with hour 5 gives true.
        if (notSameDate && hour > 4) {
            return true;
        }
        return false;
    }

    private Date stringToDate(String dateString) {
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // This form of parse returns null instead of throwing when the text does not match
        // yyyy-MM-dd.
        Date dateValue = dateFormat
                .parse(dateString, position);
        return dateValue;
    }

    /**
     * Returns the 24-hour clock hour, 0 to 23, in the default time zone.
     */
    private int getHour(Date date) {
        int hour;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * 提示Dialog
     */
    private PromptDialog promptDialog;

    /**
     * Shown from the rationale callback; the text lists each permission still missing, using the
     * "_message" strings.
     */
    private void showRational() {

        String perminsiionPrompt = shouldHavePermission(true);

        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(0)
                .setAnimationEnable(true)
                .setSingle(true)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(perminsiionPrompt)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // Resuming the stored Rationale lets AndPermission continue the request;
                        // ration is set in the rationale listener before this dialog opens.
                        ration.resume();
                    }

                    @Override
                    public void onCancleClick(PromptDialog dialog) {
                        // Cancel only dismisses the dialog, so the stored rationale is not
                        // resumed.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 显示设置的提示Dialog
     */
    private void showSettingDialog() {

        // The settings service is tied to SPLASH_SETTING_CODE, so returning from the settings
        // screen comes back to onActivityResult under that code.
        final SettingService settingService = AndPermission.defineSettingDialog(this, SPLASH_SETTING_CODE);
        String perminsiionPrompt = shouldHavePermission(false);
        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(2)
                .setAnimationEnable(false)
                .setSingle(true)
                .setCanCancle(false)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(perminsiionPrompt)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // Opens the system settings for this app; the dialog cannot be cancelled,
                        // so the user must pick one of the two buttons.
                        settingService.execute();
                    }

                    @Override
                    public void onCancleClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // Cancelling is handed to the settings service instead of closing the
                        // activity.
                        settingService.cancel();
                    }
                }).show();

    }

    /**
     * Handles two request codes: the settings screen (SPLASH_SETTING_CODE) and PermissionActivity
     * (1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case SPLASH_SETTING_CODE: {
                // Returning from settings needs every permission in permassion. If one is still
                // missing, the settings dialog opens again, so the user loops until all are
                // granted.
                if (AndPermission.hasPermission(this, permassion)) {
                    LogUtils.e("onActivityResult -->", "HavePermission");
                    getVersion();
                    Getparm();
                    getSysParam();
                    loadCity();
                    initView();
                } else {
                    LogUtils.e("onActivityResult -->", "NotHavePermission");
                    showSettingDialog();
                }
            }
            break;
            case 1:
                // Only RESULT_OK is handled. The "name" extra must be "agree" to start the
                // permission request; any other value ends the process.
                if (Activity.RESULT_OK == resultCode) {
                    String name = data.getStringExtra("name");
                    if ("agree".equals(name)) {
                        AndPermission.with(this).
                                requestCode(SPLASH_PERMISSION_CODE).permission(permassion).
                                callback(listener).rationale(rationaleListener).start();
                    } else {
                        // finish is followed by System.exit(0), which ends the whole process, not
                        // just this screen.
                        finish();
                        System.gc();
                        System.exit(0);
                    }
                }
                break;
        }
    }

    /**
     * Builds the dialog text from the permission groups still missing. alway=true uses the
     * rationale "_message" strings; false uses the "_no" strings and adds the permission_path text
     * at the end.
     */
    private String shouldHavePermission(boolean alway) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean phonePermission = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean storagePermission = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean locationPermission = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean cameraPermission = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.CAMERA);
        // Each missing group adds its string plus "\n \n" as a spacer. For example, with only
        // camera missing and alway=false the result is permission_camera_no, "\n \n", then
        // permission_path.
        if (alway) {
            if (!phonePermission) {
                stringBuilder.append(getString(R.string.permission_phone_message));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!storagePermission) {
                stringBuilder.append(getString(R.string.permission_save_message));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!locationPermission) {
                stringBuilder.append(getString(R.string.permission_location_message));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!cameraPermission) {
                // In the rationale text the camera entry ends with a single newline, since it is
                // always the last entry there.
                stringBuilder.append(getString(R.string.permission_camera_message));
                stringBuilder.append("\n");
            }
        } else {
            if (!phonePermission) {
                stringBuilder.append(getString(R.string.permission_phone_no));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!storagePermission) {
                stringBuilder.append(getString(R.string.permission_save_no));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!locationPermission) {
                stringBuilder.append(getString(R.string.permission_location_no));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            if (!cameraPermission) {
                stringBuilder.append(getString(R.string.permission_camera_no));
                stringBuilder.append("\n");
                stringBuilder.append(" ");
                stringBuilder.append("\n");
            }
            stringBuilder.append(getString(R.string.permission_path));
        }
        return stringBuilder.toString();
    }

    /*
    销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending redirect so a destroyed Splash never starts the next screen; if
        // initView never ran, runnable is still null.
        Intenthandler.removeCallbacks(runnable);
        // Dismissing an open dialog here keeps it from outliving its window.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }
}
