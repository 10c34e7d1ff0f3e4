/*
 * Runs the main screen of a bus app: a FragmentTabHost with four fragment tabs (bus query,
 * transfer, reminders, mine) that share one toolbar, which each tab selection sets up again.
 * initViewBase registers a receiver for city-change and update broadcasts, builds the tabs, starts
 * the runtime-permission request, picks whether to open city selection, moves saved favourites
 * from the old DatabaseHelper into the newer DAOs and starts the update check. Update broadcasts
 * fill mCheckUpdateInfo, which UpdateDialogClick turns into an optional or a forced update dialog.
 * The stored "iszh" flag picks the location path: the activity's LocationClient or
 * application.registLocation, and onDestroy undoes the one it picks. Two back presses within two
 * seconds end the process.
 */
package cn.com.jalbevan.fragment.newone;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.Splash;
import cn.com.jalbevan.activity.UserMessageActivity;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.app.MyInteractionExpressAdCallBack;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.dao.helper.DatabaseHelper;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.service.PushService;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LanguageUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.PromptDialog;

import com.baidu.location.LocationClient;
import com.j256.ormlite.dao.Dao;
import com.qiangxi.checkupdatelibrary.bean.CheckUpdateInfo;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;
import com.tencent.stat.StatService;
import com.wbtech.ums.DeviceInfo;
import com.wbtech.ums.UmsAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class MainActivityChange extends BaseAppCompatActivity {

    /**
     * Public class-name tag; TAG below holds the same string and is used for this activity's own
     * log lines.
     */
    public static final String Tag = MainActivityChange.class.getName();
    private final String TAG = Tag;
    private FragmentTabHost mTabHost;
    private String[] titles;
    public static boolean adIsShow = false;
    /**
     * Assigned in initViewBase only after the tab listener is installed, so every callback that
     * reads it relies on running after initViewBase returns.
     */
    private Context context;

    private UpdateDialog mUpdateDialog;
    private ForceUpdateDialog mForceUpdateDialog;
    /**
     * Stays null until the first update broadcast reaches cityChangeReceiver; a later broadcast
     * replaces it.
     */
    private CheckUpdateInfo mCheckUpdateInfo;

    /**
     * Tab icons by tab index, in the same order as titles; createIndicator reads both arrays with
     * one index, so reordering one without the other mismatches icon and label.
     */
    private int[] mImages = new int[]{
            R.drawable.selector_tabbar_bus,
            R.drawable.selector_tabbar_exchange,
            R.drawable.selector_tabbar_remind,
            R.drawable.selector_tabbar_clloction
    };

    //得到当前城市编号
    private int cityNo;
    private BusApplication application;
    private CityDao cityDao = new CityDao();
    private List<CityEntity> cityEntityList;
    //百度地图
    private LocationClient mLocationClient;
    private int idFrom = -1;

    /**
     * File name handed to both update dialogs; apkpath is filled by CreatFile inside
     * UpdateDialogClick before either dialog is built.
     */
    private String filename = "cncombusteanew.apk";
    private String apkpath = "";

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_change;
    }

    /**
     * Step order matters: titles must exist before createIndicator and the tab listener read them,
     * and the receiver is registered here so onDestroy can unregister it.
     */
    @Override
    protected void initViewBase() {
        titles = new String[]{getString(R.string.query), getString(R.string.transfer), getString(R.string.reminders_title), getString(R.string.main_mine)};

        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_CITY");
        filter.addAction(UmsAgent.ACTIONG_UPDATE);
        // From API 33 a receiver can be registered with an export flag; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out, and older releases take the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(cityChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cityChangeReceiver, filter);
        }

        //定位
        application = (BusApplication) getApplication();
        // "iszh" is written in onResume, so at this point it holds the value stored by an earlier
        // resume, not the current locale.
        if (PreferencesUtils.getBoolean(this, "iszh")) {
            mLocationClient = application.mLocationClient;
        }

        //实例化TabHost对象，直接从xml布局中用findViewById方式获取TabHost组件
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call, since it binds the tab host to the fragment
        // manager and the content container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        //实例化各Fragment对应的Tab标签
        mTabHost.addTab(mTabHost.newTabSpec(titles[0]).setIndicator(createIndicator(0)),
                BusFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(titles[1]).setIndicator(createIndicator(1)),
                ExchangeFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(titles[2]).setIndicator(createIndicator(2)),
                RemindFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(titles[3]).setIndicator(createIndicator(3)),
                SettingNewFragment.class, null);
        // Installed after the four addTab calls, so adding tabs does not fire it; each branch
        // reconfigures the shared toolbar for the tab just chosen.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Query tab: shows the current city as the title, then starts location through
                // whichever path the "iszh" flag selects.
                if (titles[0].equals(tabId)) {
                    setBusTitle(AppUtil.getCityName());
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        //注册百度地图 服务
                        application.registLocation();
                    }

                } else if (titles[1].equals(tabId)) {
                    // Transfer tab: a new click listener is set on each selection; the click
                    // records a statistics event and sends an ACTION_START_SEARCH broadcast rather
                    // than opening a screen itself.
                    AppCompatTextView search_IBtn = getSearch_IBtn();
                    if (search_IBtn != null)
                        search_IBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Properties p = new Properties();
                                p.setProperty("name", "Transfer");
                                StatService.trackCustomKVEvent(
                                        MainActivityChange.this, "Transfer", p);
                                Intent intent = new Intent();
                                intent.setAction("ACTION_START_SEARCH");
                                sendBroadcast(intent);
                            }
                        });
                    setOtherTitle(tabId);
                } else if (titles[2].equals(tabId)) {
                    setSearch_IBtGone();
                    setOtherTitle(tabId);
                    Properties p = new Properties();
                    p.setProperty("name", "Remind");
                    StatService.trackCustomKVEvent(MainActivityChange.this, "Remind", p);

                } else if (titles[3].equals(tabId)) {
                    // Mine tab hides the whole toolbar.
                    getToolbar().setVisibility(View.GONE);
                }
            }
        });


        context = this;
        application = (BusApplication) getApplication();
        // This request is sent with PERMISSION_CODE (400), the code listener acts on, as is the
        // repeat request in onFailed. rationaleListener ignores the code and reacts to both. It
        // follows context and application, because granted permissions call listener at once.
        AndPermission.with(this)
                .requestCode(PERMISSION_CODE)
                .permission(permassion)
                .callback(listener)
                .rationale(rationaleListener)
                .start();
        //表示屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PreferencesUtils.putFloat(AppUtil.CONTEXT, "SCREEN_DENSITY", dm.density);
        // The flag is true once the usage terms were accepted; only then is HasSelectCity derived,
        // e.g. an empty city name stores false and setSelectCityToolBar then opens
        // SelectCityActivity.
        boolean used = PreferencesUtils.getBoolean(MainActivityChange.this, "UESD_3.1.2");
        String cityName = "";
        if (used) {
            //如果 同意 使用条款则 执行以下代码
            cityName = AppUtil.getCityName();
            if (TextUtils.isEmpty(cityName)) {
                PreferencesUtils.putBoolean(context, "HasSelectCity", false);
            } else {
                PreferencesUtils.putBoolean(context, "HasSelectCity", true);
            }
        }
        // When the flag is false, cityName is still "" here, so the title starts empty.
        setBusTitle(cityName);
        setSelectCityToolBar(used);
        // 将 DatabaseHelper 数据库中的收藏数据移动到 新的数据库
        moveDateFromDatabaseHelperToBaseMsgDbHelperAboutCollectEntity();
        showUpdate();

    }

    /**
     * Fires on both gaining and losing focus, so startPushService and PushService.actionStart run
     * on every focus change, not once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //启动推送服务
        startPushService();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Location is registered again on each resume; "iszh" is stored last, so later checks use the
     * locale that is current now.
     */
    @Override
    protected void onResume() {
        LogUtils.e(TAG, "onResume ======" + getLocalClassName());
        super.onResume();
        isFirstLoc = true;
        //注册百度地图 服务
        application.registLocation();
        //记录本地是中文 还是 英文
        PreferencesUtils.putBoolean(this, "iszh", LanguageUtil.isZh());
    }


    /**
     * Inflated with no parent; FragmentTabHost places the view as the tab indicator.
     */
    private View createIndicator(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
        ((ImageView) view.findViewById(R.id.tabImg)).setImageResource(mImages[i]);
        ((TextView) view.findViewById(R.id.tabTv)).setText(titles[i]);
        return view;
    }


    //获取版本号
    public String getVersion() {
        PackageManager manager = this.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            PreferencesUtils.putString(context, "UPDATE_3.1.2", version);
        } catch (Exception e) {
            e.printStackTrace();
            version = getResources().getString(R.string.can_not_get_version);
        }
        return version;
    }

    //检查更新
    private void showUpdate() {
        // SP表示程序全局保存的键值对的集合和
        if (PreferencesUtils.getString(this, "UPDATE_STATE") == null) {
            PreferencesUtils.putString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update));
            LogUtils.e("SP_UPDATE_STATE", PreferencesUtils.getString(this, "UPDATE_STATE"));
        }
        int IsMustUpdate = PreferencesUtils.getInt(this, AppUtil.ISMUSTUPDATE);
        LogUtils.e("IsMustUpdate", String.valueOf(IsMustUpdate));
        // A stored must-update value of 1 checks on every creation; otherwise the check runs only
        // when the setting equals the auto-update text and the process-wide AppUtil.UPDAET_FLAG is
        // still false, e.g. value 0, auto, flag false runs once, and a recreated activity in the
        // same process skips it.
        if (IsMustUpdate == 1) {
            UmsAgent.update(this, IsMustUpdate, 0);
        } else if (PreferencesUtils.getString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update)).equals(getResources().getString(R.string.auto_update))) {
            if (!AppUtil.UPDAET_FLAG) {
                AppUtil.UPDAET_FLAG = true;
                UmsAgent.update(this, IsMustUpdate, 0);
            }
        }
    }

    /**
     * 展示服务
     */
    private void showService() {
        boolean used = PreferencesUtils.getBoolean(MainActivityChange.this, "UESD_3.1.2");
        if (used) {
            return;
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View pics = inflater.inflate(R.layout.service_alertdialog, null);
            WebView webView = (WebView) pics.findViewById(R.id.dio_service);
            WebSettings settings = webView.getSettings();
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //支持javascript
            settings.setJavaScriptEnabled(true);
            //创建Dialog
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            //设置Dialog点击其他地方可取消
            dialog.setCanceledOnTouchOutside(true);
            //将自定义Dialog的布局设置进去
            dialog.setContentView(pics);
            dialog.show();
            WindowManager windowManager = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
            dialogParams.width = screenWidth;
            dialog.getWindow().setAttributes(dialogParams);
            //判断如果网络连接的话,就显示内容
            if (ConnectionDetector.isConnection(context)) {
                webView.loadUrl("http://www.busapp.example/service/service.html");
            }
            //获取同意按钮
            Button yes = (Button) pics.findViewById(R.id.service_yes);
            //如果点击了”同意“按钮则将“UESD_3.1.2”设置为true
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    } else {
                        dialog.cancel();
                        PreferencesUtils.putBoolean(context, "UESD_3.1.2", true);
                        boolean have_intent = PreferencesUtils.getBoolean(MainActivityChange.this, "HAVE_INTENT");
                        if (!have_intent) {
                            Intent intent = new Intent(MainActivityChange.this, SelectCityActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            //调用监听KeyCodeBack按键。
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtils.show(context, R.string.accept_service);
                        return true;
                    }
                    return false;
                }
            });

        }

    }

    // 提示更新
    public void UpdateDialogClick() {
        apkpath = CreatFile();
        if (mCheckUpdateInfo != null && mCheckUpdateInfo.getIsForceUpdate() == 0) {
            mUpdateDialog = new UpdateDialog(this);
            // API 21 and later use the white logo, earlier releases the launcher icon.
            int icon_id = Build.VERSION.SDK_INT >= 21 ? R.drawable.logo_white : R.drawable.ic_launcher;
            mUpdateDialog
                    .setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + this.getString(R.string.hava_newversion))
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename)
                    .setFilePath(apkpath)
                    .setShowProgress(true)
                    .setIconResId(icon_id)
                    .setAppName(mCheckUpdateInfo.getAppName())
                    .show();
        } else {
            forceUpdateDialogClick();
        }
    }

    /**
     * Makes a single "apk" directory under the app's external Downloads folder; the path is
     * returned whether or not mkdir succeeded.
     */
    public String CreatFile() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk");
        if (!file.exists()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getPath();
    }

    /**
     * Acts only on value 1; for example an isForceUpdate of 2 passes UpdateDialogClick's check,
     * reaches here and shows no dialog at all.
     */
    public void forceUpdateDialogClick() {
        if (mCheckUpdateInfo.getIsForceUpdate() == 1) {
            mForceUpdateDialog = new ForceUpdateDialog(this);
            mForceUpdateDialog
                    .setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + this.getString(R.string.hava_newversion))
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename)
                    .setFilePath(apkpath)
                    .show();
        }
    }

    /**
     * Description：城市变化与在线更新的广播接收器
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            final String action = intent.getAction();
            // 城市变化
            if (action.equals("CHANGE_CITY") && mTabHost.getCurrentTabTag().equals(getString(R.string.query))) {
                setBusTitle(AppUtil.getCityName());
            }
            // 更新
            if (action.equals(UmsAgent.ACTIONG_UPDATE)) {
                // A fresh info object replaces the old one even when the intent carries no extras;
                // in that case no dialog is shown.
                mCheckUpdateInfo = new CheckUpdateInfo();
                Bundle b = intent.getExtras();
                if (b != null) {
                    mCheckUpdateInfo
                            .setAppName(getString(R.string.app_name))
                            .setIsForceUpdate(b.getInt("isMustUpdate"))
                            .setNewAppReleaseTime(b.getString("time"))
                            .setNewAppUrl(b.getString("apkUrl"))
                            .setNewAppVersionName(b.getString("version"))
                            .setNewAppUpdateDesc(b.getString("description"));
                    UpdateDialogClick();
                }
            }
        }
    };


    /**
     * When the terms flag is false it is set to true at once, so the next launch takes the
     * accepted path; city selection opens unless "HAVE_INTENT" is set.
     */
    private void setSelectCityToolBar(boolean used) {
        if (!used) {
            PreferencesUtils.putBoolean(context, "UESD_3.1.2", true);
            //处理城市选择缓存（判断是否有）
            boolean have_intent = PreferencesUtils.getBoolean(MainActivityChange.this, "HAVE_INTENT");
            if (!have_intent) {
                Intent intent = new Intent(this, SelectCityActivity.class);
                startActivity(intent);
            }
            return;
        } else {
            // With terms accepted, city selection opens only when no city was recorded, as set in
            // initViewBase or the permission callbacks.
            if (!PreferencesUtils.getBoolean(context, "HasSelectCity")) {
                Intent intent = new Intent(this, SelectCityActivity.class);
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * Sets listeners again on each call, replacing earlier ones: the city view opens
     * SelectCityActivity, and the search view, guarded against fast double taps, opens
     * SearchActivity with extra "activity" set to "BusActivity".
     */
    private void setBusTitle(String cityName) {
        setToolBarTitleIcon(cityName);
        getToolbarCityView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityChange.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        getToorbarSearchTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                } else {
                    Properties p = new Properties();
                    p.setProperty("name", "Search");
                    StatService.trackCustomKVEvent(MainActivityChange.this, "Search", p);
                    Intent intent = new Intent(MainActivityChange.this, SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "BusActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        getSubTitle2().setVisibility(View.GONE);
    }

    /**
     * The title click listener does nothing, which replaces any earlier title action; the subtitle
     * gets its icon and click target but stays hidden.
     */
    private void setOtherTitle(String tag) {
        setToolBarTitle(tag);
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        getSubTitle2().setBackgroundResource(R.drawable.setting_person);
        getSubTitle2().setVisibility(View.GONE);
        getSubTitle2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityChange.this, UserMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Starts location only when a client was borrowed, it is not already running and "iszh" is
     * still true, so repeated calls from tab changes and permission callbacks do not restart it.
     */
    private void StartBDlocationApplication() {
        if (null != mLocationClient) {
            if (!mLocationClient.isStarted()) {
                if (PreferencesUtils.getBoolean(context, "iszh")) {
                    mLocationClient.start();

                }
            }
        }
    }

    /**
     * 将 DatabaseHelper 数据库中的收藏数据移动到 新的数据库
     */
    private void moveDateFromDatabaseHelperToBaseMsgDbHelperAboutCollectEntity() {
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getHelper();
        Dao<LineCollectEntity, Integer> mLineCollectEntityDao = null;
        Dao<StopCollectEntity, Integer> mStopCollectEntityDao = null;
        Dao<BuslineEntity, Integer> mBuslineCollectEntityDao = null;
        try {
            //提供了对 model 对象以及与 sql 表相关的方法
            mLineCollectEntityDao = mDatabaseHelper.getDao(LineCollectEntity.class);
            mStopCollectEntityDao = mDatabaseHelper.getDao(StopCollectEntity.class);
            mBuslineCollectEntityDao = mDatabaseHelper.getDao(BuslineEntity.class);
            // Each table has its own try block, so an SQLException in one is printed and the next
            // table is still moved; the outer catch covers a failing getDao.
            if (mLineCollectEntityDao != null) {
                try {
                    List<LineCollectEntity> mLineCollectEntities = mLineCollectEntityDao.queryBuilder().orderBy("updateTime", false).where().eq("cityNo", AppUtil.getPreCityNo()).query();
                    if (mLineCollectEntities != null && mLineCollectEntities.size() > 0) {
                        LineCollectDao mLineCollectDao = new LineCollectDao();//操作模型
                        for (LineCollectEntity en : mLineCollectEntities) {
                            mLineCollectDao.saveLineCollect(en, 0);
                        }
                        mLineCollectEntityDao.delete(mLineCollectEntities);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (mStopCollectEntityDao != null) {
                try {
                    List<StopCollectEntity> mStopCollectEntities = mStopCollectEntityDao.queryBuilder().orderBy("count", false).where().eq("cityNo", AppUtil.getPreCityNo()).query();
                    if (mStopCollectEntities != null && mStopCollectEntities.size() > 0) {
                        BusStopCollectDao mBusStopCollectDao = new BusStopCollectDao();//操作模型
                        for (StopCollectEntity en : mStopCollectEntities) {
                            // Only the stop name is carried over for a collected stop; its other
                            // fields are not copied.
                            mBusStopCollectDao.saveBusStopCollect(en.getStopName(), 0);
                        }
                        mStopCollectEntityDao.delete(mStopCollectEntities);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (mBuslineCollectEntityDao != null) {
                try {
                    List<BuslineEntity> mBuslineCollectEntities = mBuslineCollectEntityDao.queryBuilder().orderBy("updateTime", false).where().eq("cityNo", AppUtil.getPreCityNo()).query();
                    if (mBuslineCollectEntities != null && mBuslineCollectEntities.size() > 0) {
                        BuslineDao mBuslineDao = new BuslineDao();//操作模型
                        for (BuslineEntity en : mBuslineCollectEntities) {
                            mBuslineDao.saveTransitCollect(en);
                        }
                        mBuslineCollectEntityDao.delete(mBuslineCollectEntities);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: press at time t stores t; a press at t+1500 exits, while one at t+2500 shows
        // the toast again and stores the new time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否触发按键为back键或者返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // 如果两次按键时间间隔大于2秒，则不退出
                ToastUtils.show(this, R.string.comeback_desktop);
                // 更新mExitTime
                exitTime = System.currentTimeMillis();
            } else {
                //统计-结束
                UmsAgent.onEvent(context, "sysEnd");

                MyInteractionExpressAdCallBack.getInstance(null);
                finish();// 否则退出程序
                System.gc();
                // Ending the process also resets static state such as AppUtil.UPDAET_FLAG, so the
                // next launch can check for updates again.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the static Splash.isRequestOpenAd each time this screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirstLoc = false;
        Splash.isRequestOpenAd = false;

    }

    /**
     * The branch follows the current "iszh" value, matching how location was started, and the
     * receiver registered in initViewBase is removed here; skipping it would leak the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PreferencesUtils.getBoolean(this, "iszh")) {
            if (null != mLocationClient && mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        } else {
            //反注册 百度地图 服务
            LocationUtils.unregisterLocation();
        }
        unregisterReceiver(cityChangeReceiver);
    }


    private boolean isFirstLoc = true;
    /**
     * Created with the activity on the main thread, so the runOnUiThread calls in its delayed
     * tasks run their dialog right away.
     */
    private Handler handler = new Handler();

    /**
     * Device ID choice: the IMEI when it is non-empty and contains no "000000", otherwise the
     * stored ID is kept, and only when none is stored is a new one made from the first 16
     * characters of a random UUID (8 hex digits, a hyphen, 4 hex digits, a hyphen, 2 hex digits).
     */
    private void startPushService() {
        SharedPreferences reminderPushServicePref = getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE);
        SharedPreferences.Editor pushEditor = reminderPushServicePref
                .edit();
        if (!DeviceInfo.getDeviceIMEI().equalsIgnoreCase("") && !DeviceInfo.getDeviceIMEI().contains("000000")) {
            pushEditor.putString("deviceID", DeviceInfo.getDeviceIMEI());
        } else if (getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).getString("deviceID", "") == null ||
                getSharedPreferences(
                        "ReminderPushService", Context.MODE_PRIVATE)
                        .getString("deviceID", "").equals("")) {
            pushEditor.putString("deviceID", UUID.randomUUID().toString().substring(0, 16));
        }
        // The edit is applied before the service starts; when neither branch writes, apply commits
        // nothing.
        pushEditor.apply();
        PushService.actionStart(this);
    }


    //6.0 运行时权限的设置

    private final int SETTING_CODE = 300;
    private final int PERMISSION_CODE = 400;

    /**
     * Requested together in one batch; the callbacks below check different subsets of this list.
     */
    private String[] permassion = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    public PermissionListener listener
            = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> list) {
            // Success here needs phone state and both location permissions but not storage; when
            // those are present it repeats initViewBase's city and title steps and starts
            // location.
            if (requestCode == PERMISSION_CODE) {
                if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtils.e("onSucceed -->", "HavePermission");

                    String cityName = AppUtil.getCityName();
                    if (TextUtils.isEmpty(cityName)) {
                        PreferencesUtils.putBoolean(context, "HasSelectCity", false);
                    } else {
                        PreferencesUtils.putBoolean(context, "HasSelectCity", true);
                    }
                    setBusTitle(cityName);

                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        //注册百度地图 服务
                        application.registLocation();
                    }
                } else {
                    // Those three are missing even though the callback reported success, so the
                    // user is sent toward the app settings.
                    LogUtils.e("onSucceed -->", "NotHavePermission");
                    showSettingDialog();
                }

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> list) {
            if (requestCode == PERMISSION_CODE) {
                // Treated as success only when all five permissions are held, which runs the same
                // city, title and location steps as onSucceed.
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onFailed -->", "HavePermission");
                    String cityName = AppUtil.getCityName();
                    if (TextUtils.isEmpty(cityName)) {
                        PreferencesUtils.putBoolean(context, "HasSelectCity", false);
                    } else {
                        PreferencesUtils.putBoolean(context, "HasSelectCity", true);
                    }
                    setBusTitle(cityName);
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        //注册百度地图 服务
                        application.registLocation();
                    }
                } else {
                    LogUtils.e("onFailed -->", "NotHavePermission");
                    // Permissions denied with "don't ask again" can only be granted in settings,
                    // so the settings dialog follows after an 800 ms delay.
                    if (AndPermission.hasAlwaysDeniedPermission(MainActivityChange.this, list)) {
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
                        // Otherwise the same request is started again with the same code, listener
                        // and rationale.
                        AndPermission.with(MainActivityChange.this)
                                .requestCode(PERMISSION_CODE)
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
     * Keeps the Rationale in the ration field so showRational can resume the request later; the
     * dialog waits 800 ms before it appears.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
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

    private PromptDialog promptDialog;
    private Rationale ration;

    // 展示需要获取的权限
    private void showRational() {
        String mess = shouldHavePermission(true);
        (promptDialog = new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setSingle(true)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(mess)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        ration.resume();
                    }

                    @Override
                    public void onCancleClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                })).show();
    }

    //是需要进入app设置重新设置权限
    private void showSettingDialog() {
        final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
        String mess = shouldHavePermission(false);
        (promptDialog = new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setSingle(true)
                .setCanCancle(false)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(mess)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        settingService.execute();
                    }

                    @Override
                    public void onCancleClick(PromptDialog dialog) {
                        dialog.dismiss();
                        settingService.cancel();
                    }
                })).show();
    }

    /**
     * A flag of true gives the rationale texts; false gives the "not granted" texts and ends with
     * the settings-path hint. Example: only location missing with false gives the location text, a
     * "\n \n" break, then the path hint.
     */
    private String shouldHavePermission(boolean flag) {


        StringBuilder mess = new StringBuilder();
        boolean haveReadphone = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        // Storage counts as granted only when both write and read are held.
        boolean haveWrite = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean haveloc = AndPermission.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (flag) {
            if (!haveReadphone) {
                mess.append(getString(R.string.permission_phone_message) + "\n \n");
            }
            if (!haveWrite) {
                mess.append(getString(R.string.permission_save_message) + "\n \n");
            }
            if (!haveloc) {
                mess.append(getString(R.string.permission_location_message) + "\n");
            }
        } else {
            if (!haveReadphone) {
                mess.append(getString(R.string.permission_phone_no) + "\n \n");
            }
            if (!haveWrite) {
                mess.append(getString(R.string.permission_save_no) + "\n \n");
            }
            if (!haveloc) {
                mess.append(getString(R.string.permission_location_no) + "\n \n");
            }
            mess.append(getString(R.string.permission_path));

        }
        return mess.toString();
    }

}
