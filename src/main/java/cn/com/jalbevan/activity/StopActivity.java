/*
 * Shows the bus lines that serve one stop near the device's current position, and lets the user
 * mark that stop as a favourite. The stop comes from the "stopName" extra. On each resume the
 * activity requests location permissions. Once they are granted, it starts either the shared
 * LocationClient or the application's own location registration. The fix arrives through a
 * broadcast that calls loadLine, and LineCallBack groups the returned lines by name into stops,
 * which backs the StopAdapter list. Pull-to-refresh restarts location the same way, and a close
 * broadcast lets another screen finish this one.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.StopAdapter;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.AroundHandler;
import cn.com.jalbevan.model.AroundLineEntity;
import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LoadingDialogUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.PromptDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.wbtech.ums.UmsAgent;
import com.yalantis.phoenix.PullToRefreshView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StopActivity extends BaseAppCompatActivity {

    /**
     * Read from the launching extras in onCreate and used as the toolbar title, the favourites key
     * and a query argument, so it must be set before initTitle and initView run.
     */
    private String stopName;
    private ListView stopList;
    /**
     * Holds one inner list per distinct line name, filled by LineCallBack. The same instance is
     * handed to StopAdapter, so it is cleared and refilled in place and never reassigned.
     */
    private List<List<AroundLineEntity>> stops = new ArrayList<>();
    private AroundHandler aroundHandler = new AroundHandler();
    private BusStopCollectDao busStopCollectDao = new BusStopCollectDao();
    /**
     * Mirrors whether stopName is stored as a favourite. It is set before the checkbox changes in
     * changeStoreCheckBoxState, so the checkbox listener does not save or remove the stop a second
     * time.
     */
    private boolean isCollection;
    private StopAdapter stopAdapter;
    private Context context;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Holds the last received fix, written by the location receiver and passed to loadLine as
     * strings.
     */
    private Double latitude;
    private Double longitude;

    private CheckBox coll;
    /**
     * Assigned only when the "iszh" preference is set. Otherwise it stays null and every start
     * path falls back to application.registLocation().
     */
    private LocationClient mLocationClient;
    private PromptDialog promptDialog;
    /**
     * Lists both location permissions; every hasPermission check in this class requires all of
     * them.
     */
    private String[] permassion = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    private final int SETTING_CODE = 600;
    private final int PERMISSION_CODE = 700;
    private Handler handler = new Handler();
    /**
     * Kept by rationaleListener so the prompt dialog's confirm button can resume the pending
     * permission request.
     */
    private Rationale ration;

    /**
     * Reads the extra as a BDLocation when "iszh" is set and as a platform Location otherwise,
     * matching the provider that was started. After loading lines it stops the LocationClient or
     * unregisters the platform listener, so one fix gives one load until the next refresh or
     * resume.
     */
    private BroadcastReceiver receiverLocationBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("LOCATIONbbbb")) {
                if (PreferencesUtils.getBoolean(context, "iszh")) {
                    BDLocation location = (BDLocation) intent.getExtras().get("GPS_DATA_AAAA");
                    latitude = location.getLatitude(); // 获取纬度信息
                    longitude = location.getLongitude(); // 获取经度信息
                } else {
                    Location location = (Location) intent.getExtras().get(
                            "GPS_DATA_AAAA");
                    if (location != null) {
                        latitude = location.getLatitude(); // 获取纬度信息
                        longitude = location.getLongitude(); // 获取经度信息
                    }
                }

                loadLine(String.valueOf(latitude), String.valueOf(longitude));
                if (mLocationClient != null && mLocationClient.isStarted()
                        && PreferencesUtils.getBoolean(context, "iszh")) {
                    mLocationClient.stop();
                } else {
                    LocationUtils.unregisterLocation();
                }

            }
        }

    };

    private Intent intent;
    private BusApplication application;
    /**
     * Lets another screen finish this activity by broadcasting "ACTION_CLOSE_STOP".
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_CLOSE_STOP")) {
                StopActivity.this.finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        intent = getIntent();
        context = this;

        // The waiting dialog stays up until LineCallBack closes it, which happens only after a
        // location fix and a server reply.
        LoadingDialogUtil.showWaiting(StopActivity.this);
        application = (BusApplication) getApplication();
        if (PreferencesUtils.getBoolean(this, "iszh")) {
            mLocationClient = application.mLocationClient;
        }
        IntentFilter filterLocationBroadCast = new IntentFilter(
                "LOCATIONbbbb");
        // Registered here, before location is started in onResume, so the first fix is received;
        // it is unregistered in onDestroy.
        registerReceiver(receiverLocationBroadCast, filterLocationBroadCast);
        Bundle bundle = intent.getExtras();
        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE_STOP");

        registerReceiver(closeReceiver, intentFilter);

        // Without this extra, stopName stays null.
        if (bundle != null && bundle.containsKey("stopName")) {
            stopName = bundle.getString("stopName");
        }
        initTitle();
        initView();

        // 频道busBusstopDetail
        UmsAgent.onEvent(this, "busBusstopDetail");
    }

    @Override
    protected void onResume() {

        // Asked again on every resume, so returning from the system settings page retries location
        // with the new grant; listener and rationaleListener handle the outcome.
        AndPermission.with(this).requestCode(PERMISSION_CODE).permission(permassion).callback(listener)
                .rationale(rationaleListener).start();
        // Re-read from the database on every resume so the checkbox matches the stored favourites.
        changeStoreCheckBoxState(coll);
        super.onResume();

    }

    /**
     * Explains why location is needed. Confirming calls ration.resume() to continue the system
     * request, and cancelling only closes the dialog.
     */
    private void showRational() {
        String permission = shouldHavePermission(true);
        (promptDialog = new PromptDialog(this)
                .setDialogType(0)
                .setAnimationEnable(true)
                .setSingle(true)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(permission)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse),
                        new PromptDialog.OnPositiveListener() {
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

    /**
     * Both callbacks check the permissions again instead of trusting the reported outcome, and
     * start location whenever all are held. When onSucceed finds them missing, it goes straight to
     * the settings dialog.
     */
    public PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == PERMISSION_CODE) {
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onSucceed -->", "HavePermission");
                    if (mLocationClient != null && !mLocationClient.isStarted()
                            && PreferencesUtils.getBoolean(context, "iszh")) {
                        mLocationClient.start();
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
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == PERMISSION_CODE) {
                if (AndPermission.hasPermission(getApplicationContext(), permassion)) {
                    LogUtils.e("onFailed -->", "HavePermission");
                    if (mLocationClient != null && !mLocationClient.isStarted()
                            && PreferencesUtils.getBoolean(context, "iszh")) {
                        mLocationClient.start();
                    } else {
                        application.registLocation();
                    }
                } else {
                    LogUtils.e("onFailed -->", "NotHavePermission");
                    // When the permission is permanently denied, the settings dialog appears on
                    // the UI thread after 800 ms. Otherwise the request is issued again, which can
                    // lead back here after each refusal.
                    if (AndPermission.hasAlwaysDeniedPermission(StopActivity.this, deniedPermissions)) {
                        LogUtils.e("onFailed -->", "allwaysNotHavePermission");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StopActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSettingDialog();
                                    }
                                });
                            }
                        }, 800);

                    } else {
                        AndPermission.with(StopActivity.this)
                                .requestCode(PERMISSION_CODE)
                                .permission(permassion)
                                .callback(listener)
                                .rationale(rationaleListener).start();
                    }
                }
            }
        }
    };

    /**
     * Saves the rationale for showRational, then shows the explanation dialog on the UI thread
     * after an 800 ms delay.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            ration = rationale;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StopActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRational();
                        }
                    });
                }
            }, 800);
        }
    };


    private void showSettingDialog() {
        // The dialog cannot be cancelled by touch. Confirming opens the system settings page
        // through SettingService with SETTING_CODE, and refusing cancels it.
        final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
        String permission = shouldHavePermission(false);
        (promptDialog = new PromptDialog(this)
                .setDialogType(2)
                .setAnimationEnable(true)
                .setSingle(true)
                .setCanCancle(false)
                .setTitleText(getString(R.string.prompt_info))
                .setContentText(permission)
                .setPositiveListener(getString(R.string.excusme_sure), getString(R.string.btn_refuse),
                        new PromptDialog.OnPositiveListener() {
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
     * 权限提示
     */
    private String shouldHavePermission(boolean isFirst) {
        // With isFirst, returns the location explanation only while permissions are missing, and
        // an empty string otherwise. Without it, returns the missing-permission text plus a blank
        // line when needed, always followed by the settings-path hint.
        StringBuilder hintList = new StringBuilder();
        boolean per = AndPermission.hasPermission(getApplicationContext(), permassion);
        if (isFirst) {
            if (!per) {
                hintList.append(getString(R.string.permission_location_message) + "\n");
            }
        } else {
            if (!per) {
                hintList.append(getString(R.string.permission_location_no) + "\n" + " " + "\n");
            }
            hintList.append(getString(R.string.permission_path));
        }
        return hintList.toString();
    }

    // 初始化title
    public void initTitle() {
        setToolBarTitle(stopName);
        coll = getCheckBox2();

        // Checking saves the stop and unchecking removes it. isCollection skips both when the
        // stored state already matches, and removal also requires a stored row for stopName.
        coll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                Log.i("ischecked", String.valueOf(ischecked));
                List<StopCollectEntity> stopsName = busStopCollectDao
                        .getBusStopCollectByName(stopName);
                if (ischecked) {
                    if (isCollection == false) {
                        busStopCollectDao.saveBusStopCollect(stopName, 0);
                        ToastUtils.show(context, R.string.collocation_success);
                        isCollection = true;
                    }
                } else {
                    if (stopsName != null && stopsName.size() != 0) {
                        if (isCollection == true) {
                            busStopCollectDao.removeStopCollect(stopName);
                            ToastUtils.show(context, R.string.collocation_canle);
                            isCollection = false;
                        }
                    }
                }
            }
        });
    }

    public void initView() {
        stopList = (ListView) findViewById(R.id.list_stop);
        stopAdapter = new StopAdapter(this, stops, stopName);
        stopList.setAdapter(stopAdapter);

        // 刷新
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // After a fixed 2 s delay the spinner is hidden and location starts again; the new fix
        // reloads the lines through the location receiver.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        if (mLocationClient != null && !mLocationClient.isStarted()
                                && PreferencesUtils.getBoolean(context, "iszh")) {
                            mLocationClient.start();
                        } else {
                            application.registLocation();
                        }
                    }
                }, 2 * 1000);
            }
        });
    }

    /**
     * Queries lines for this stop around lat/lng with the preferred city number; the reply goes to
     * a new LineCallBack.
     */
    public void loadLine(String lat, String lng) {
        aroundHandler.getMainBaseLineByBusStop(this, new LineCallBack(), new Object[]{
                        AppUtil.getPreCityNo(), stopName, lat, lng, 2},
                false);
    }

    /**
     * Closes the waiting dialog, then rebuilds stops from the first element's "lineArray". Lines
     * are grouped by name in first-seen order, and a group of exactly two is ordered by
     * sortLineByIsSide. For example, names A, B, A give the groups [A, A] and [B].
     */
    class LineCallBack implements AppCallback<Object> {

        @Override
        public void call(Object result) {

            LoadingDialogUtil.closeWaiting(StopActivity.this);
            // A null parse result leaves the list unchanged, although the waiting dialog is
            // already closed.
            JSONArray arr = (JSONArray) DataParse.parse(result);
            if (arr != null) {
                // Cleared before parsing, so if parsing throws partway the adapter shows only the
                // groups built so far.
                stops.clear();
                try {
                    JSONObject obj = arr.getJSONObject(0);
                    JSONArray linesArr = obj.getJSONArray("lineArray");
                    List<AroundLineEntity> entities = new ArrayList<AroundLineEntity>();
                    List<String> sortNum = new ArrayList<String>();

                    List<Object> lineList = JSONObjectPaser.parse(linesArr,
                            AroundLineEntity.class);
                    List<String> lineNames = new ArrayList<String>();

                    // First pass keeps every entity and records each name once, in order.
                    for (int i = 0; i < lineList.size(); i++) {
                        AroundLineEntity lineEntity = (AroundLineEntity) lineList.get(i);
                        entities.add(lineEntity);

                        String name = lineEntity.getName();
                        boolean flag = true;
                        for (int j = 0; j < lineNames.size(); j++) {
                            if (name.equals(lineNames.get(j))) {
                                flag = false;
                            }
                        }
                        if (flag) {
                            lineNames.add(name);
                        }
                    }
                    // Second pass gathers every entity with each name, comparing each name against
                    // all entities.
                    for (int i = 0; i < lineNames.size(); i++) {
                        List<AroundLineEntity> between = new ArrayList<AroundLineEntity>();
                        String str = lineNames.get(i);
                        for (int j = 0; j < entities.size(); j++) {
                            AroundLineEntity entity = entities.get(j);
                            if (str.equals(entity.getName())) {
                                between.add(entity);
                            }
                        }
                        if (between.size() == 2) {
                            stops.add(sortLineByIsSide(between));
                        } else {
                            stops.add(between);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopAdapter.notifyDataSetChanged();

            }
        }

    }

    // 判断是否收藏
    public void changeStoreCheckBoxState(CheckBox coll) {
        // An empty list means the stop is not a favourite. isCollection is set before setChecked,
        // so the listener's guard sees the matching state and writes nothing.
        List<StopCollectEntity> list = busStopCollectDao.getBusStopCollectByName(stopName);
        if (list.isEmpty()) {
            isCollection = false;
            coll.setChecked(false);
        } else {
            isCollection = true;
            coll.setChecked(true);
        }

    }


    // 给相同的线路上下行排序
    public List<AroundLineEntity> sortLineByIsSide(List<AroundLineEntity> list) {

        // Builds a new list of the same size: appends keep order and every other case inserts at
        // the front. For two items, the second ends first unless its isSide is 1. For example,
        // isSide 1 then 0 gives [second, first], 0 then 0 also gives [second, first], and 0 then 1
        // keeps the order.
        List<AroundLineEntity> between = new ArrayList<AroundLineEntity>();

        for (int i = 0; i < list.size(); i++) {
            AroundLineEntity entity = list.get(i);
            if (i == 0 && entity.getIsSide() == 0) {
                between.add(entity);
            } else if (i == 1 && entity.getIsSide() == 1) {
                between.add(entity);
            } else if (i == 0 && entity.getIsSide() == 1) {
                between.add(entity);
            } else {
                between.add(0, entity);
            }
        }
        return between;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stop;
    }

    @Override
    protected void onPause() {
        // Cancels any toast shown through ToastUtils when the screen pauses.
        ToastUtils.cancelToast();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate and are unregistered here. An open prompt
        // dialog is dismissed so its window does not outlive the activity.
        if (receiverLocationBroadCast != null) {
            unregisterReceiver(receiverLocationBroadCast);
        }

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }

        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        super.onDestroy();
    }

}
