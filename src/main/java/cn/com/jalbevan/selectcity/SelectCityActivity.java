/*
 * Lets the user pick a city from a locally cached list with letter index, a one-entry location
 * header and a search fragment. Choosing a city stores it through CityCommon, broadcasts
 * CHANGE_CITY and closes the activity. Setup registers a receiver for location and city-change
 * broadcasts, requests location permission, and fills the list from CityDao, asking CityHandler
 * for a network load when the cache is empty or null. Location comes from the application's
 * BDLocation client when the "iszh" preference is set, otherwise from app.registLocation. The
 * first fix received renames the header entry and stops location.
 */
package cn.com.jalbevan.selectcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.CityCallBack;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.handler.CityHandler;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.GpsIsOpenUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;
import cn.com.jalbevan.widget.PromptDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.EntityWrapper;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class SelectCityActivity extends BaseAppCompatActivity {

    private IndexableLayout indexableLayout;
    private LinearLayout baseView;
    private SearchFragment mSearchFragment;
    private SearchView mSearchView;
    private FrameLayout mProgressBar;
    private List<CityEntity> mDatas;
    private CityAdapter adapter;
    private Context mContext;
    private LocationClient mLocationClient;
    private BusApplication mApplication;
    /**
     * Gates the receiver so that only the first location broadcast renames the header and stops
     * location; the retry button sets it back to true.
     */
    private boolean isFirstLoc = true;
    private List<CityEntity> gpsCity;
    /**
     * Header section backed by gpsCity; it must be notified after gpsCity's single entry is
     * renamed.
     */
    private SimpleHeaderAdapter gpsHeaderAdapter;
    private CityDao cityDao = new CityDao();
    /**
     * City number of the last name match in setSelectCityTitle; it keeps its value between calls.
     */
    private int cityNo = 0;
    private FrameLayout noNetwork;
    private Button btnRetry;
    private List<CityEntity> cityEntityList;
    /**
     * Rationale saved by rationaleListener so that showRational, run later, can resume the same
     * request.
     */
    private Rationale ration;
    /**
     * Both location permissions are always requested and checked together as a pair.
     */
    private String[] permassion = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private final int SETTING_CODE = 800;
    /**
     * Created with the activity, on the main thread; used to post the permission dialogs 800 ms
     * after a callback.
     */
    private Handler handler = new Handler();
    private final int PERMISSION_CODE = 900;
    private PromptDialog promptDialog;
    private double latitude, longitude;

    @Override
    protected void initViewBase() {
        mContext = SelectCityActivity.this;
        mApplication = (BusApplication) getApplication();
        // With "iszh" set, the application's shared client is used; otherwise mLocationClient
        // stays null here.
        if (PreferencesUtils.getBoolean(SelectCityActivity.this, "iszh")) {
            mLocationClient = mApplication.mLocationClient;
        }

        // The receiver is registered before the permission request, because a granted request goes
        // on to start location.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATIONbbbb");
        filter.addAction("CHANGE_CITY");
        registerReceiver(receiveBroadCast, filter);

        //先判断权限，再定位
        AndPermission.with(SelectCityActivity.this)
                .requestCode(PERMISSION_CODE)
                .permission(permassion)
                .callback(listener)
                .rationale(rationaleListener).start();

        setToolBarTitle(getString(R.string.select_city));
        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        indexableLayout = (IndexableLayout) findViewById(R.id.indexableLayout);
        mSearchView = (SearchView) findViewById(R.id.searchview);
        mProgressBar = (FrameLayout) findViewById(R.id.progress);
        noNetwork = (FrameLayout) findViewById(R.id.no_network);
        baseView = (LinearLayout) findViewById(R.id.baseView);
        btnRetry = (Button) findViewById(R.id.btnRetry);

        // initRecycle must come after this, since it binds mDatas to the adapter and the search
        // fragment.
        mDatas = initDatas();
        initRecycle();
        // A null or empty cache triggers a network load. The list is still built, so the location
        // header and no-network panel work either way.
        if (mDatas == null||( mDatas != null && mDatas.size() == 0 )) {
            loadCity();
        }
        initSearch();
    }

    //初始化RecyclerView
    private void initRecycle() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityAdapter(this);
        indexableLayout.setAdapter(adapter);
        indexableLayout.setCompareMode(0);
        indexableLayout.showAllLetter(false);
        // onFinished runs once the library has grouped mDatas. Only then does the search fragment
        // get the same list and the progress overlay hide.
        adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
            @Override
            public void onFinished(List<EntityWrapper<CityEntity>> datas) {
                mSearchFragment.bindDatas(mDatas);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        indexableLayout.setOverlayStyle_Center();
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityEntity entity) {
                // Without a connection nothing is saved and the activity stays open.
                if (!ConnectionDetector.isConnection(mContext)) {
                    ToastUtils.show(mContext, R.string.no_network);
                    return;
                }
                // Rows from mDatas have originalPosition 0 or more. The else branch handles the
                // location header entry.
                if (originalPosition >= 0) {
                    // Choosing a list city marks that a city was picked (which enables Back) and
                    // clears any saved start and end station names before switching.
                    PreferencesUtils.putBoolean(mContext, "HasSelectCity", true); // 是否选择过城市
                    PreferencesUtils.removeKey(mContext, "start_station_name");
                    PreferencesUtils.removeKey(mContext, "end_station_name");
                    CityCommon.setCurrentCity(entity.getNo());
                    Intent intent = new Intent();
                    intent.setAction("CHANGE_CITY");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // While the header still shows the "locating" placeholder, a tap only shows a
                    // wait message.
                    if (getString(R.string.locaing).equals(entity.getCityName())) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.locating_waiting));
                    } else if (entity != null && !TextUtils.isEmpty(entity.getCityName())) {
                        PreferencesUtils.putBoolean(mContext, "HasSelectCity", true);
                        setSelectCityTitle(entity.getCityName());
                    }
                }
            }
        });
        // A single placeholder entry; the receiver later replaces its name with the located city.
        gpsCity = initGPSCityDatas();


        String currentCity = getString(R.string.currentcity);
        gpsHeaderAdapter = new SimpleHeaderAdapter<CityEntity>(adapter, getString(R.string.city_location), currentCity, gpsCity);
        indexableLayout.addHeaderAdapter(gpsHeaderAdapter);

        // The no-network panel shows only when the cache was empty, not null, and there is no
        // connection. A null mDatas falls to the else branch and shows the list.
        if (mDatas !=null && mDatas.size()==0 && !ConnectionDetector.isConnection(this)) {
            indexableLayout.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
        }else{
            indexableLayout.setVisibility(View.VISIBLE);
            noNetwork.setVisibility(View.GONE);
        }

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the cities and restarts location with isFirstLoc reset, so the
                // next fix renames the header again. Without a connection the panel stays visible.
                if (mDatas != null && ConnectionDetector.isConnection(SelectCityActivity.this)) {
                    indexableLayout.setVisibility(View.VISIBLE);
                    noNetwork.setVisibility(View.GONE);
                    loadCity();
                    isFirstLoc = true;
                    StartBDlocationApplication();
                }else{
                    indexableLayout.setVisibility(View.GONE);
                    noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    //判断是城市是否开通
    private void setSelectCityTitle(String name) {
        // The scan does not stop at the first match, so if names repeat, the last match's number
        // wins. Example: a located name matching city 12 sets cityNo to 12, switches the current
        // city, broadcasts and closes. With no match, only a toast is shown.
        boolean haveFind = false;
        cityEntityList = new ArrayList<>();
        cityEntityList = cityDao.getAllNetCityList();
        for (CityEntity cityEntity : cityEntityList) {
            // Null entries and entries without a name are skipped, not compared.
            if (cityEntity != null && cityEntity.getCityName() != null) {
                if (cityEntity.getCityName().equals(name)) {
                    cityNo = cityEntity.getNo();
                    haveFind = true;
                }
            }
        }
        if (haveFind) {
            CityCommon.setCurrentCity(cityNo);
            Intent intent = new Intent();
            intent.setAction("CHANGE_CITY");
            sendBroadcast(intent);
            finish();
        } else {
            ToastUtils.show(SelectCityActivity.this, R.string.allow_city);
        }
    }

    @Override
    protected void onResume() {
        // Location is started again on every resume, including on return from the system settings
        // screen.
        super.onResume();
        StartBDlocationApplication();
    }

    /**
     * With "iszh" set, this starts the shared client only when it exists, is not already running
     * and GPS is open; a closed GPS gives a toast instead. Without "iszh", it hands off to
     * app.registLocation, and the receiver then expects a plain Location extra.
     */
    private void StartBDlocationApplication() {
        BusApplication app = (BusApplication) getApplication();
        if (PreferencesUtils.getBoolean(SelectCityActivity.this, "iszh")) {
            mLocationClient = app.mLocationClient;
            boolean isOppen = GpsIsOpenUtil.isOPen(mContext);
                if (mLocationClient != null && !mLocationClient.isStarted()) {
                    if (isOppen) {
                        mLocationClient.start();
                    } else {
                        ToastUtils.show(Utils.getContext(), R.string.cannotlocation);
                    }
                }
        } else {
            app.registLocation();
        }

    }


    /**
     * Returns the DAO's list as is, since the new ArrayList is replaced at once. Callers check the
     * result for both null and empty.
     */
    private List<CityEntity> initDatas() {
        List<CityEntity> datas = new ArrayList<>();
        datas = cityDao.getAllCity();
        return datas;
    }

    /**
     * The entry starts with the "locating" text; onItemClick compares against that text to tell
     * that no fix has arrived yet.
     */
    private List<CityEntity> initGPSCityDatas() {
        List<CityEntity> datas = new ArrayList<>();
        datas.add(new CityEntity(getString(R.string.locaing)));
        return datas;
    }

    private CityHandler cityHandler = new CityHandler();

    /**
     * Network fetch of all areas; its result is handled by CityCallBack, not by this method.
     */
    private void loadCity() {
        cityHandler.getAllBaseArea(this,new CityCallBack(this),true);
    }

    /**
     * The fragment starts hidden. Any non-blank query shows it and a blank one hides it. Every
     * query, blank ones included, is passed on. Returning false keeps the SearchView's default
     * handling.
     */
    private void initSearch() {
        // commitAllowingStateLoss avoids an exception when the transaction runs after state is
        // saved, at the cost of the change not being restored.
        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Example: "  " trims to length 0, so a query of only spaces hides the fragment.
                if (newText.trim().length() > 0) {
                    if (mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(mSearchFragment).commitAllowingStateLoss();
                    }
                } else {
                    if (!mSearchFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
                    }
                }
                mSearchFragment.bindQueryText(newText);
                return false;
            }
        });
    }

    /**
     * Back first closes an open search and clears its query. The activity is left only when search
     * is already hidden.
     */
    @Override
    public void onBackPressed() {
        if (!mSearchFragment.isHidden()) {
            mSearchView.setQuery(null, false);
            getSupportFragmentManager().beginTransaction().hide(mSearchFragment).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles two actions. LOCATIONbbbb carries a fix under GPS_DATA_AAAA and is read only while
     * isFirstLoc is true. CHANGE_CITY reloads the cached list.
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATIONbbbb")) {
                if (intent.hasExtra("GPS_DATA_AAAA") && isFirstLoc) {
                    Object object = intent.getExtras().get("GPS_DATA_AAAA");
                    // "iszh" decides the expected extra type: a BDLocation that carries its own
                    // city name, or a plain Location whose city LocationUtils looks up from the
                    // coordinates.
                    if (PreferencesUtils.getBoolean(context, "iszh")) {
                        if (object instanceof BDLocation) {
                            BDLocation location = (BDLocation) object;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            LogUtils.e("ACTION_LOCATION", latitude + "");
                            gpsCity.get(0).setCityName(location.getCity());
                        }
                    } else {
                        if (object instanceof Location) {
                            Location location = (Location) object;
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            String cityName = LocationUtils.getCityName(latitude, longitude);
                            gpsCity.get(0).setCityName(cityName);
                        }

                    }
                    // The refresh and the flag reset run whatever the extra's type, so the first
                    // broadcast with the extra ends header updates until retry.
                    gpsHeaderAdapter.notifyDataSetChanged();
                    isFirstLoc = false;
                    // The shared client is stopped only when it is running and "iszh" is set. In
                    // every other case the LocationUtils listener is unregistered.
                    if (mLocationClient != null && mLocationClient.isStarted() && PreferencesUtils.getBoolean(context, "iszh")) {
                        mLocationClient.stop();
                    }else{
                        LocationUtils.unregisterLocation();
                    }
                }
            } else if (intent.getAction().equals("CHANGE_CITY")) {
                // Rebinding from the DAO lets data written by whoever sent CHANGE_CITY appear
                // here. The header is notified too, since the rebind goes through the main
                // adapter.
                mDatas = initDatas();
                adapter.setDatas(mDatas, new IndexableAdapter.IndexCallback<CityEntity>() {
                    @Override
                    public void onFinished(List<EntityWrapper<CityEntity>> datas) {
                        mSearchFragment.bindDatas(mDatas);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
                gpsHeaderAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until a city has ever been chosen, the Back key is consumed and a prompt is shown.
        // Returning true keeps onBackPressed from running, so the user cannot leave without
        // choosing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean hasSelectCity = PreferencesUtils.getBoolean(mContext, "HasSelectCity");
            if (hasSelectCity) {
                return super.onKeyDown(keyCode, event);
            } else {
                ToastUtils.show(mContext, R.string.select_city);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar back arrow is offered only when a city was chosen before and the DAO also has a
     * current city.
     */
    @Override
    protected boolean isShowBacking() {
        CityDao cityDao = new CityDao();
        CityEntity currentCity = cityDao.getCurrentCity();
        boolean hasCity = PreferencesUtils.getBoolean(mContext, "HasSelectCity");
        if (hasCity && currentCity !=null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undoes setup: unregisters the receiver from initViewBase, hides the keyboard, and dismisses
     * a showing dialog so its window is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
        HideKeyboard(baseView);
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
    }

    /**
     * isActive is true when a view is using the input method. The token from v's window is used to
     * close it.
     */
    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The toolbar arrow goes through onBackPressed, not onKeyDown, so the HasSelectCity check in
     * onKeyDown does not run for it.
     */
    @Override
    protected void showBack() {
        getToolbar().setNavigationIcon(R.drawable.back_selector);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(baseView);
                onBackPressed();
            }
        });
    }

    /**
     * Both callbacks check the permissions again themselves instead of relying on which callback
     * fired. If both permissions are held, location starts.
     */
    public PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。
            if (requestCode == PERMISSION_CODE) {
                // 申请权限成功
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onSucceed -->", "HavePermission");
                    StartBDlocationApplication();
                } else {
                    // 用户拒绝了权限请求，判断权限时发现的。
                    LogUtils.e("onSucceed -->", "NotHavePermission");
                    // onSucceed without the permissions goes straight to the settings dialog.
                    showSettingDialog();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == PERMISSION_CODE) {
                // 申请权限失败
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onFailed -->", "HavePermission");
                    StartBDlocationApplication();
                } else {
                    LogUtils.e("onFailed -->", "NotHavePermission");
                    //用户拒绝了权限申请且勾选不再提示
                    if (AndPermission.hasAlwaysDeniedPermission(SelectCityActivity.this, deniedPermissions)) {
                        LogUtils.e("onFailed -->", "allwaysNotHavePermission");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The Handler posts to the main thread, so runOnUiThread runs the
                                // dialog at once here.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSettingDialog();
                                    }
                                });
                            }
                        }, 800);
                    } else {
                        AndPermission.with(SelectCityActivity.this).requestCode(PERMISSION_CODE)
                                .permission(permassion)
                                .callback(listener).rationale(rationaleListener)
                                .start();

                    }
                }

            }
        }
    };

    /**
     * Stores the Rationale and shows the explanation dialog 800 ms later. The dialog's confirm
     * button resumes the request; cancel just closes the dialog.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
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

    private void showRational() {
        // With is true, the text names the location permission only while it is missing, so the
        // text is empty once it is granted.
        String ss = shouldHavePermission(true);
        promptDialog = new PromptDialog(this).setDialogType(0).setAnimationEnable(true).setSingle(true).setTitleText(getString(R.string.prompt_info)).setContentText(ss)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // 如果用户继续：
                        ration.resume();
                    }

                    @Override
                    public void onCancleClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }


    //提示用户去打开指定权限
    private void showSettingDialog() {
        // This dialog cannot be cancelled. Confirm opens the app's settings through SettingService
        // under SETTING_CODE; refuse cancels that service.
        final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
        String ss = shouldHavePermission(false);
        promptDialog = new PromptDialog(this).setDialogType(2).setAnimationEnable(true).setSingle(true).setCanCancle(false).setTitleText(getString(R.string.prompt_info)).setContentText(ss)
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
                }).show();
    }

    /**
     * Builds the dialog text. With is true, it holds the location line only when the permissions
     * are missing. With is false, it holds that missing line plus a blank line, then always the
     * settings-path hint. Example: missing permissions with is false give the no-permission text,
     * "\n \n", then the path text.
     */
    private String shouldHavePermission(boolean is) {
        StringBuilder permissionMess = new StringBuilder();
        boolean locationPermission = AndPermission.hasPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        if (is) {
            if (!locationPermission) {
                permissionMess.append(getString(R.string.permission_location_city)+"\n");
            }
        } else {
            if (!locationPermission) {
                permissionMess.append(getString(R.string.permission_location_no)+"\n \n");
            }
            permissionMess.append(getString(R.string.permission_path));
        }

        return permissionMess.toString();
    }


}
