/*
 * Hosts the app's main screen: a five-tab FragmentTabHost whose query and map tabs use one of two
 * fragment sets depending on the "iszh" preference, with a toolbar that is retitled on each tab
 * change. initViewBase builds the tabs, registers the city-change receiver, starts the runtime
 * permission request and shows the agreement dialog. The permission callbacks then set the city
 * toolbar and start location once the grants are confirmed. The context and application fields are
 * shared by the listeners and must be set before any tab switch or callback runs. onResume checks
 * for updates and re-registers location, every focus change starts the push service, and onDestroy
 * stops the location client and unregisters the receiver.
 */
package cn.com.jalbevan.fragment.newone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.UserMessageActivity;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.fragment.googleabout.BusFragmentGoogle;
import cn.com.jalbevan.fragment.googleabout.LocationMapFragmentGoogle;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.service.PushService;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.PromptDialog;

import com.baidu.location.LocationClient;
import com.wbtech.ums.DeviceInfo;
import com.wbtech.ums.UmsAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Supplies the layout and setup hook to BaseAppCompatActivity through getLayoutId and
 * initViewBase; all setup work happens in initViewBase rather than in a constructor or an onCreate
 * override.
 */
public class MainActivityNew extends BaseAppCompatActivity {
    public static final String Tag = MainActivityNew.class.getName();
    private FragmentTabHost mTabHost;
    private Context context;
    private BusApplication application;
    private CityDao cityDao;
    private List<CityEntity> cityEntityList;
    private String[] titles;//选项卡标题
    /**
     * Icons for the five tabs, in the same order as titles. createIndicator reads both arrays with
     * the same index, so the two must keep the same length and order.
     */
    private int[] mImages = new int[]{R.drawable.selector_tabbar_bus, R.drawable.selector_tabbar_exchange, R.drawable.selector_tabbar_location, R.drawable.selector_tabbar_remind, R.drawable.selector_tabbar_clloction};
    /**
     * Number of the city matched by name in setSelectCityTitle, applied only if the user confirms
     * the switch.
     */
    private int cityNo;//当前城市编号
    private LocationClient mLocationClient;
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Created on the main thread at construction, so runnables posted here for the delayed
     * permission dialogs run on the UI thread.
     */
    private Handler handler = new Handler();
    private PromptDialog promptDialog;
    /**
     * The five runtime permissions requested at start. onFailed requires all of them, while
     * onSucceed checks only the phone and location ones.
     */
    private String[] permassion = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code given to the settings dialog built by AndPermission.defineSettingDialog.
     */
    private final int SETTING_CODE = 300;
    /**
     * Tags the permission request; both callbacks ignore results that carry any other code.
     */
    private final int PERMISSION_CODE = 400;
    /**
     * Rationale saved by rationaleListener so that the prompt dialog's confirm button can resume
     * the pending request later.
     */
    private Rationale ration;
    /**
     * Guards showService so the agreement dialog opens at most once per activity instance, even
     * though initViewBase reaches showService twice.
     */
    private boolean serviceDialogShown = false;

    /**
     * The city DAO is built at construction, so setSelectCityTitle can query it at any later
     * point.
     */
    public MainActivityNew() {
        this.cityDao = new CityDao();
    }

    @Override
    protected boolean isShowBacking() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    protected void initViewBase() {
        // Tab titles also serve as tab tags. onTabChanged and cityChangeReceiver identify tabs by
        // comparing tags to these strings, so two equal titles would make the tabs
        // indistinguishable.
        titles = new String[]{getString(R.string.query), getString(R.string.transfer), getString(R.string.stationmap_title), getString(R.string.reminders_title), getString(R.string.collection)};
        //城市变化时城市选择发送广播接收处理
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_CITY");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(cityChangeReceiver, filter);

        BusApplication application = (BusApplication) getApplication();
        // mLocationClient stays null unless the "iszh" preference is true;
        // StartBDlocationApplication checks for null before using it.
        if (PreferencesUtils.getBoolean(this, "iszh")) {
            mLocationClient = application.mLocationClient;
        }

        //实例化tabHost对象
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);
        //得到fragment的个数
        int count = titles.length;
        // Both branches add five tabs in the same order, and only tabs 0 and 2 differ between the
        // two fragment sets. Tab indices used in setSelectCityToolBar therefore mean the same tab
        // either way.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec spec = null;
            if (PreferencesUtils.getBoolean(this, "iszh")) {
                if (i == 0) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, BusFragment.class, null);
                } else if (i == 1) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, ExchangeFragment.class, null);
                } else if (i == 2) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, LocationMapFragment.class, null);
                } else if (i == 3) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, RemindFragment.class, null);
                } else if (i == 4) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, ClloctionFragment.class, null);
                }
            } else {
                if (i == 0) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, BusFragmentGoogle.class, null);
                } else if (i == 1) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, ExchangeFragment.class, null);
                } else if (i == 2) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, LocationMapFragmentGoogle.class, null);
                } else if (i == 3) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, RemindFragment.class, null);
                } else if (i == 4) {
                    spec = mTabHost.newTabSpec(titles[i]).setIndicator(createIndicator(i));
                    mTabHost.addTab(spec, ClloctionFragment.class, null);
                }
            }
        }

        // 当选项卡变化时执行该方法
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab 0 refreshes location each time it is selected, while the other four tabs
                // only retitle the toolbar. This listener reads context and application, which are
                // assigned a few lines below but before setSelectCityToolBar performs the first
                // tab switch.
                if (titles[0].equals(tabId)) {
                    setOtherTitle(tabId);
                    //重新定位
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        MainActivityNew.this.application.registLocation();
                    }
                } else if (titles[1].equals(tabId))
                    setOtherTitle(tabId);
                else if (titles[2].equals(tabId))
                    setOtherTitle(tabId);
                else if (titles[3].equals(tabId))
                    setOtherTitle(tabId);
                else if (titles[4].equals(tabId))
                    setOtherTitle(tabId);
            }
        });

        //获取相关信息用于后面的请求
        context = this;
        this.application = (BusApplication) getApplication();
        //首先进行权限的检查
        AndPermission.with(this).requestCode(PERMISSION_CODE).permission(permassion).callback(listener).rationale(rationaleListener)
                .start();
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        // dm.density is Android's scale factor, e.g. 1.0 at 160 dpi and 3.0 at 480 dpi, not a
        // dots-per-inch count; that factor is what is saved as SCREEN_DENSITY.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float densityDPI = dm.density;
        PreferencesUtils.putFloat(AppUtil.CONTEXT, "SCREEN_DENSITY", densityDPI);
        // 使用提示弹出框
        showService();
        //获取跳转来源
        Bundle extras = getIntent().getExtras();
        // With no extras, idFrom stays -1 and the activity stays on tab 0. With extras but no "id"
        // key, getInt returns 0, which selects the transfer tab.
        if (extras != null)
            idFrom = extras.getInt("id");
        setSelectCityToolBar();
    }

    /*
     * 开启定位
     */
    private void StartBDlocationApplication() {
        // Starts the location client only when it exists, is not already running and "iszh" is
        // set; otherwise the call does nothing.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            if (PreferencesUtils.getBoolean(context, "iszh")) {
                mLocationClient.start();
            }
        }
    }

    /*
     * 判断城市是否进行了切换，进行相应的处理
     * 刷新MainActivity的toolbar标题
     * 初始化其它界面之后
     */
    private void setSelectCityTitle(String cityName) {
        // Looks the name up among all network cities. If several entries match, the last one sets
        // cityNo; if none match, cityNo keeps its earlier value.
        cityEntityList = new ArrayList<>();
        cityEntityList = cityDao.getAllNetCityList();
        for (CityEntity entity : cityEntityList) {
            if (entity.getCityName().equals(cityName))
                cityNo = entity.getNo();
        }
        LogUtils.e("flag", "设置标题");
        // The dialog appears only when the given city differs from the current one. Confirming
        // switches to cityNo, and either button then refreshes the bus toolbar.
        if (!cityName.equals(AppUtil.getCityName())) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt);
            builder.setMessage(getString(R.string.location_city) + cityName + "," + getString(R.string.is_change_city));
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setBusTitle();
                }
            });
            builder.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CityCommon.setCurrentCity(cityNo);
                    //设置标题
                    setBusTitle();
                }
            });
            builder.show();
        }
    }

    /*
     * 刷新ToolBar标题
     */
    private void setSelectCityToolBar() {
        // showService checks this same flag plus serviceDialogShown, so when initViewBase has
        // already opened the dialog this second call does nothing.
        if (!PreferencesUtils.getBoolean(this, "UESD_3.1.2")) {
            showService();
        }
        // Maps the launch source to a tab: 0 to transfer (tab 1), 1 to query (tab 0), 2 to map
        // (tab 2), 3 to collection (tab 4), 4 to reminders (tab 3). Any other value, including the
        // default -1, leaves the current tab unchanged.
        if (idFrom == 0) {
            setToolBarTitle(getString(R.string.searchbusline_title));
            mTabHost.setCurrentTab(1);
        }
        if (idFrom == 1) {
            setToolBarTitle(getString(R.string.query));
            // Tab 0 is already current after the tabs are added, and TabHost ignores a switch to
            // the current tab, so onTabChanged does not run here; that is why the title is set
            // directly on the line above.
            mTabHost.setCurrentTab(0);
        }
        if (idFrom == 2) {
            setToolBarTitle(getString(R.string.stationmap_title));
            mTabHost.setCurrentTab(2);
        }
        if (idFrom == 3) {
            setToolBarTitle(getString(R.string.collection));
            mTabHost.setCurrentTab(4);
        }
        if (idFrom == 4) {
            setToolBarTitle(getString(R.string.reminders_title));
            mTabHost.setCurrentTab(3);
        }
    }

    /**
     * Launch source read from the "id" extra; -1 means no extras were supplied.
     */
    private int idFrom = -1;

    /*
     * 设置实时公交的Toolbar
     * 左右图标点击事件
     */
    private void setBusTitle() {
        //左上角界面标题城市名称设置
        setToolBarTitleIcon(AppUtil.getCityName());
        //左上角标题设置change点击跳转
        getToolbarCityView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the city name opens SelectCityActivity. A later CHANGE_CITY broadcast
                // refreshes this toolbar through cityChangeReceiver while tab 0 is current.
                Intent intent = new Intent(MainActivityNew.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        //右上角个人设置点击事件
        getSubTitle2().setBackgroundResource(R.drawable.setting_person);
        // The personal-settings button gets its icon and click handler but is set to GONE, so it
        // takes no taps while hidden.
        getSubTitle2().setVisibility(View.GONE);
        getSubTitle2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityNew.this, UserMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
     * 设置其它界面的Toolbar
     */
    private void setOtherTitle(String title) {
        //其它界面左右图标设置
        setToolBarTitle(title);
        // Installs a listener that does nothing on the toolbar title view, so tapping the title on
        // these tabs triggers no action.
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        getSubTitle2().setBackgroundResource(R.drawable.setting_person);
        getSubTitle2().setVisibility(View.GONE);
        getSubTitle2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityNew.this, UserMessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /*
 * 城市变化时城市选择发送广播接收处理
 */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while the current tab's tag equals the query title, which is tab 0; on the
            // other tabs the broadcast is ignored.
            if (intent.getAction().equals("CHANGE_CITY") && mTabHost.getCurrentTabTag().equals(getString(R.string.query))) {
                setBusTitle();
            }
        }
    };

    /*
     * 使用协议提示弹出框
     */
    private void showService() {
        // The UESD_3.1.2 preference records acceptance. Once the accept button has been tapped,
        // the dialog is not shown again on later launches.
        if (!PreferencesUtils.getBoolean(this, "UESD_3.1.2") && !serviceDialogShown) {
            serviceDialogShown = true;
            AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
            mAlertDialog.show();
            // With outside touches disabled and the back key consumed below, the accept button is
            // the only way to close the dialog.
            mAlertDialog.setCanceledOnTouchOutside(false);
            final AlertDialog dialog = mAlertDialog;
            Window window = dialog.getWindow();
            //在下面两行前一定要调用create()，否则会报异常
            window.setContentView(R.layout.service_alertdialog);
            WebView service = (WebView) window.findViewById(R.id.dio_service);
            WebSettings webSettings = service.getSettings();
            // 设置WebView属性，能够执行Javascript脚本
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // JavaScript is enabled for the agreement page, which is requested only when
            // ConnectionDetector reports a connection. Offline, the WebView stays empty but the
            // accept button still works.
            webSettings.setJavaScriptEnabled(true);
            // 加载需要显示的网页
            if (ConnectionDetector.isConnection(context))
                service.loadUrl("http://www.bus-service.example/service/service.html");
            Button service_yes = (Button) window.findViewById(R.id.service_yes);
            service_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 防抖
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Saves acceptance, then opens city selection unless the HAVE_INTENT
                    // preference is already true.
                    dialog.cancel();
                    PreferencesUtils.putBoolean(context, "UESD_3.1.2", true);
                    if (!PreferencesUtils.getBoolean(MainActivityNew.this, "HAVE_INTENT")) {
                        Intent intent = new Intent(MainActivityNew.this, SelectCityActivity.class);
                        startActivity(intent);
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Consumes the back key and shows a toast, so the dialog cannot be dismissed
                    // before the agreement is accepted; other keys fall through.
                    if (i == KeyEvent.KEYCODE_BACK) {
                        // 未接受协议时拦截返回键
                        ToastUtils.show(context, R.string.accept_service);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 开启消息推送服务
     */
    private void startPushService() {
        // Makes sure a device ID is stored before PushService.actionStart runs.
        SharedPreferences pushSharedPreferences = getSharedPreferences("ReminderPushService",
                0);
        SharedPreferences.Editor pushServerEdit = pushSharedPreferences.edit();
        // An empty IMEI, or one containing "000000", is treated as unusable. In that case the
        // stored deviceID is reused, and a new one is generated only if none is stored yet.
        if (DeviceInfo.getDeviceIMEI().equalsIgnoreCase("")
                || DeviceInfo.getDeviceIMEI().contains("000000")) {
            if (getSharedPreferences("ReminderPushService", 0
            ).getString("deviceID", ""
            ) == null
                    || getSharedPreferences("ReminderPushService",
                    0
            ).getString("deviceID", ""
            ).equals("")) {
                // A random UUID string is 36 characters with hyphens, and the first 16 are kept;
                // for example, 123e4567-e89b-12d3-a456-426614174000 gives 123e4567-e89b-12.
                String str = UUID.randomUUID().toString();
                str = str.substring(0, 16);
                pushServerEdit.putString("deviceID", str);
            }
        } else {
            // A usable IMEI replaces any stored deviceID, including a previously generated random
            // one.
            pushServerEdit.putString("deviceID", DeviceInfo
                    .getDeviceIMEI());
        }
        // apply() writes to disk asynchronously, but the in-memory preferences update at once, so
        // reads right after this see the new value.
        pushServerEdit.apply();
        PushService.actionStart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether focus is gained or lost, so the device ID write and
        // the push service start repeat many times per session.
        startPushService();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check runs on every resume; showUpdate itself limits optional updates to once
        // while AppUtil.UPDAET_FLAG stays set.
        showUpdate();
        isFirstLoc = true;
        // Location registration runs on each resume regardless of the "iszh" preference.
        application.registLocation();
    }

    /*
     * 选项卡图标设置
     */
    private View createIndicator(int i) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied; the tab widget supplies its own.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);

        ImageView iv = (ImageView) v.findViewById(R.id.tabImg);
        iv.setImageResource(mImages[i]);

        TextView tv = (TextView) v.findViewById(R.id.tabTv);
        tv.setText(titles[i]);
        return v;
    }

    /*
     * 获取版本号
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            // Reads this package's versionName, saves it under UPDATE_3.1.2 and returns it. If the
            // lookup throws, a fallback string is returned and nothing is saved.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            PreferencesUtils.putString(context, "UPDATE_3.1.2", version);
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getString(R.string.can_not_get_version);
        }
    }

    /**
     * 检查服务器端APK版本，更新客户端版本。
     */
    private void showUpdate() {
        // On first run there is no stored UPDATE_STATE, so the auto-update label is stored as the
        // default mode.
        if (PreferencesUtils.getString(this, "UPDATE_STATE") == null) {
            PreferencesUtils.putString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update));// 设置默认值为自动更新
            LogUtils.e("SP_UPDATE_STATE", PreferencesUtils.getString(this, "UPDATE_STATE"));
        }
        int mIsMustUpdate = PreferencesUtils.getInt(this, AppUtil.ISMUSTUPDATE);
        LogUtils.e("IsMustUpdate", String.valueOf(mIsMustUpdate));

        // A stored ISMUSTUPDATE of 1 triggers the update call on every resume. Otherwise the call
        // happens only in auto-update mode, and only once while AppUtil.UPDAET_FLAG remains true,
        // because the flag is set before the call.
        if (mIsMustUpdate == 1) {
            UmsAgent.update(this, mIsMustUpdate, 0);
        } else if (PreferencesUtils.getString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update)).equals(getResources().getString(R.string.auto_update))) {
            if (!AppUtil.UPDAET_FLAG) {

                AppUtil.UPDAET_FLAG = true;

                UmsAgent.update(this, mIsMustUpdate, 0);
            }
        }
    }

    private void showRational() {
        // The message lists only the permission groups that are still missing, using the rationale
        // wording.
        String message =shouldHavePermission(true);
        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(0).
                setAnimationEnable(true).setSingle(true).setTitleText(getString(R.string.prompt_info)).setContentText(message).setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
                // Resuming the saved rationale asks the system for the permissions again. The
                // cancel button only closes the dialog and leaves the request unresumed.
                ration.resume();
            }

            @Override
            public void onCancleClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
            }
        }).show();
    }

    private void showSettingDialog() {
        // The settings service is bound to SETTING_CODE. Its execute and cancel calls, made by the
        // two buttons, tell the library whether the user agreed to go to the app's settings.
        final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
        String message =shouldHavePermission(false);
        promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(2).
                setAnimationEnable(true).setSingle(true).setCanCancle(false).setTitleText(getString(R.string.prompt_info)).setContentText(message).setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
                settingService.execute();
            }

            @Override
            public void onCancleClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
                settingService.cancel();
            }
        }).show();
    }

    private String shouldHavePermission(boolean isRationale){
         /*
            提示消息
         */
        StringBuilder message=new StringBuilder();
        // A group counts as granted only when every permission passed for it is granted, so
        // storage needs both read and write.
        boolean isPhone=AndPermission.hasPermission(this.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean isStorage=AndPermission.hasPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isLocation=AndPermission.hasPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
        // Example with only location missing: rationale mode returns permission_location_message
        // plus a newline, while settings mode returns permission_location_no, a blank line, then
        // permission_path. With nothing missing, rationale mode returns an empty string, while
        // settings mode still returns permission_path.
        if(isRationale){//判断是否再次询问权限
            if (!isPhone){
                message.append(getString(R.string.permission_phone_message) + "\n \n");
            }
            if (!isStorage){
                message.append(getString(R.string.permission_save_message) + "\n \n");
            }
            if (!isLocation){
                message.append(getString(R.string.permission_location_message) + "\n");
            }
        }else{//权限设置
            if (!isPhone){
                message.append(getString(R.string.permission_phone_no) + "\n \n");
            }
            if (!isStorage){
                message.append(getString(R.string.permission_save_no) + "\n \n");
            }
            if (!isLocation){
                message.append(getString(R.string.permission_location_no) + "\n \n");
            }
            message.append(getString(R.string.permission_path));
        }
        return message.toString();
    }

    private RationaleListener rationaleListener=new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Kept in the field because showRational runs later and needs it to resume the
            // request.
            ration=rationale;
            // The dialog is posted 800 ms later on the main-thread handler. runOnUiThread then
            // runs it directly, since the handler's thread is already the UI thread.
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

    public PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode==PERMISSION_CODE){
                // On success, the grant is rechecked against the phone and location permissions
                // only, and storage is not required here. If any of those three is still missing,
                // the settings dialog is shown instead.
                if (AndPermission.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LogUtils.e("onSucceed -->", "HavePermission");
                    //初始化
                    setBusTitle();
                    //重新定位
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        application.registLocation();
                    }
                } else {
                    LogUtils.e("onSucceed -->", "NotHavePermission");
                    showSettingDialog();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, final List<String> grantedPermissions) {
            if (requestCode==PERMISSION_CODE){
                // Even in the failure callback, all five permissions may already be held; in that
                // case the normal start-up path runs.
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onFailed -->", "HavePermission");
                    //初始化
                    setBusTitle();
                    //重新定位
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        StartBDlocationApplication();
                    } else {
                        application.registLocation();
                    }
                } else {
                    LogUtils.e("onFailed -->", "NotHavePermission");
                    // A permission denied with "don't ask again" can only be granted from the
                    // settings page, so the settings dialog is shown after 800 ms. Otherwise the
                    // same request starts again with the same callbacks, repeating until all are
                    // granted or one is permanently denied.
                    if (AndPermission.hasAlwaysDeniedPermission(MainActivityNew.this, grantedPermissions)) {
                        LogUtils.e("onFailed -->", "allwaysNotHavePermission");
                        //不再提示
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
                        AndPermission.with(MainActivityNew.this).requestCode(PERMISSION_CODE)
                                .permission(permassion)
                                .callback(listener)
                                .rationale(rationaleListener)
                                .start();
                    }
                }
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // isFirstLoc is reset to true in onResume, so it is true only while the activity is
        // resumed.
        isFirstLoc = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is assigned only when "iszh" is true, and it is stopped only if it is
        // running.
        if (PreferencesUtils.getBoolean(this, "iszh")) {
            if (mLocationClient != null && mLocationClient.isStarted())
                mLocationClient.stop();
        }

        //注销广播
        unregisterReceiver(cityChangeReceiver);
    }
}
