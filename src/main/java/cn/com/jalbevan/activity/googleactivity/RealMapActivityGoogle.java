/*
 * Shows one bus line on a Google map and keeps its buses moving. When the map is ready, the camera
 * centres on the coordinates passed in the intent. The buses in AppUtil.busData, the stops in
 * AppUtil.busStopData and the line's route are then drawn, and bus positions are polled from the
 * server every five seconds. Route points come from GisLineDao when it has them; otherwise they
 * come from the server and are saved through the dao before drawing. The timer posts to pbHandler,
 * so loading and redrawing run on the main thread. onPause stops polling and onResume restarts it.
 */
package cn.com.jalbevan.activity.googleactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.GisLineDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.BusHandler;
import cn.com.jalbevan.handler.GisLineHandler;
import cn.com.jalbevan.model.BusEntity;
import cn.com.jalbevan.model.GisLineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the map's marker-click and info-window-click listener in
 * onMapReady, so those two callbacks can only fire once mMap exists.
 */
public class RealMapActivityGoogle extends BaseAppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * 车辆定时任务线程
     */
    private TimerTask task;
    /**
     * 页面传值
     */
    private Intent mIntent;
    /**
     * Set from the "lat" and "lng" extras and used only as the initial camera centre.
     */
    private double lat;
    private double lng;

    /**
     * Name of the stop to highlight, from the "stopName" extra; null when the extra is absent,
     * which disables the highlight.
     */
    private String stopNameStr;
    /**
     * 公交车标记
     */
    private List<Marker> busMarker = new ArrayList<>();

    private Context context;

    private GisLineHandler gisLineHandler = new GisLineHandler();
    private BusHandler busHandler = new BusHandler();

    private GoogleMap mMap;
    /**
     * 被点击的线路
     */
    private int lineNo = -1;
    /**
     * 方向
     */
    private int upDown = -1;

    /**
     * Returns whichever Timer onTimeLoadBus created last; it is null before the map is ready.
     */
    public Timer getTimer() {
        return timer;
    }

    private Timer timer = null;
    /**
     * Holds only the most recently added stop marker, not the whole set.
     */
    private Marker mMarkerStop;
    /**
     * Counts onResume calls so the first resume can be told apart from later ones.
     */
    private int count = 0;
    private GisLineDao gisLineDao = new GisLineDao();

    @Override
    protected int getLayoutId() {
        return R.layout.realmapgoogle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        // The key is "lineNO" with capital NO. Bundle.getInt gives 0 for a missing key, so the -1
        // field defaults are replaced even when the extra is not sent.
        lineNo = extras.getInt("lineNO");
        upDown = extras.getInt("upDown");
        stopNameStr = extras.getString("stopName");
        lat = extras.getDouble("lat");
        lng = extras.getDouble("lng");
        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE_REALMAP");
        // Registered here and unregistered in onDestroy, so the close broadcast is heard for the
        // whole life of the screen.
        registerReceiver(closeReceiver, intentFilter);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady arrives later; until then mMap is null and nothing can be drawn.
        mapFragment.getMapAsync(this);
        initTitle();
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.map));
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // With no stop data loaded, tapping an info window does nothing.
        if(AppUtil.busStopData.isEmpty()) return;

        /** 关闭查询站点的activity */
        Intent intent = new Intent();
        // Broadcasts ACTION_CLOSE_STOP to ask an open stop screen to close before a new
        // StopActivity is started for the tapped stop.
        intent.setAction("ACTION_CLOSE_STOP");
        sendBroadcast(intent);
        sendBroadcast(intent);
        /** 查询站点 */
        Intent it = new Intent();
        it.setClass(context, StopActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("stopName", marker.getTitle());
        // Passes the simple class name "RealMapActivityGoogle" so StopActivity can tell which
        // screen opened it.
        bundle2.putString("activity", context.getClass().getSimpleName());
        it.putExtras(bundle2);
        startActivity(it);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker added here is tagged "bus" or "stop". Returning true for buses consumes the
        // click, so no info window opens. Returning false lets a stop show its title window, whose
        // tap leads to onInfoWindowClick.
        if (marker.getTag().equals("bus")) {
            return true;
        }
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Markers设置可点击状态
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        LatLng latLng = new LatLng(lat, lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        // Draws everything before the timer is started; the first server refresh then comes one
        // second later.
        initView();
        onTimeLoadBus();
    }

    /**
     * 返回页面时重新绘制车辆
     */
    @Override
    protected void onResume() {
        // count is 0 only on the first resume, when onMapReady later draws the buses and starts
        // the timer. Later resumes redraw from AppUtil.busData and restart the timer onPause cancelled.
        if (count != 0) {
            drawBus();
            onTimeLoadBus();
        }
        count++;
        super.onResume();
    }

    /**
     * 初始化视图，绘制线路，车辆，站点
     */
    public void initView() {
        drawBus();
        drawStop();
        getGisLine();
    }

    /**
     * 一、站点相关逻辑
     */

    /**
     * 绘制停靠站点集合
     */
    private void drawStop() {
        // Because mMarkerStop keeps just the last marker added, only that one marker is removed
        // here.
        if (mMarkerStop != null) {
            mMarkerStop.remove();
        }
        if (AppUtil.busStopData.isEmpty()) return;

        for (int i = 0; i < AppUtil.busStopData.size(); i++) {
            StopEntity entity = AppUtil.busStopData.get(i);
            double stopLat = entity.getLat();
            double stopLng = entity.getLng();
            LatLng latLng = new LatLng(stopLat, stopLng);
            BitmapDescriptor icon;
            // The first stop gets the start icon, the last gets the end icon and the rest get the
            // plain icon. The highlighted-stop icon only replaces a middle stop's icon. With 10
            // stops and stopNameStr matching index 4, index 4 gets cur_station_rmap; if it matched
            // index 0, the start icon would stay.
            if (i == 0) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
            } else if (i == AppUtil.busStopData.size() - 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.end_pic);
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
            }
            if (stopNameStr != null && stopNameStr.equals(entity.getName()) && i != 0 && i != AppUtil.busStopData.size() - 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.cur_station_rmap);
            }
            mMarkerStop = mMap.addMarker(new MarkerOptions().position(new LatLng(entity.getLat(), entity.getLng())).title(entity.getName()).icon(icon));
            mMarkerStop.setTag("stop");
            // Unlike the icon rule, this has no index check, so the named stop's window opens even
            // at either end. The map shows one info window at a time, so if the name repeats, the
            // later stop keeps its window open.
            if (stopNameStr != null && stopNameStr.equals(entity.getName())) {
                mMarkerStop.showInfoWindow();
            }
        }
    }

    /**
     * 二、线路相关逻辑
     */

    /**
     * 画线路
     */
    private void drawLine(List<GisLineEntity> gisLineEntities) {
        List<LatLng> latLngs = new ArrayList<>();
        for (GisLineEntity entity : gisLineEntities) {
            double pointLat = entity.getLat();
            double pointLng = entity.getLng();
            LatLng coord = new LatLng(pointLat, pointLng);
            latLngs.add(coord);
        }
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(latLngs).width(10).startCap(new RoundCap()).endCap(new RoundCap()).color(Color.argb(255, 255, 140, 0));
        mMap.addPolyline(polylineOptions);
    }

    /**
     * 三、车辆相关逻辑
     */

    /**
     * 绘制运营车辆
     */
    private void drawBus() {
        // Old bus markers are removed first, so each refresh replaces the set instead of piling
        // markers on top.
        for (Marker marker : busMarker) marker.remove();
        busMarker.clear();
        for (BusEntity entity : AppUtil.busData) {
            double busLat = entity.getLat();
            double busLng = entity.getLng();
            // When the map is not ready yet, no markers are added, but the old list has still been
            // cleared.
            if (mMap != null) {
                BitmapDescriptor bmDes_bus = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(busLat, busLng)).icon(bmDes_bus));
                marker.setTag("bus");
                busMarker.add(marker);
            }
        }
    }

    /**
     * 定时加载运营车辆
     */
    private void onTimeLoadBus() {
        // A cancelled Timer cannot be scheduled again, so a fresh one is built each time.
        // Cancelling the old one first keeps only one polling timer running.
        if (timer != null) timer.cancel();
        timer = new Timer();
        task = new TimerTask() { // TimerTask的子类
            @Override
            public void run() { // 在任务被执行时调用
                // Timer runs the task on its own background thread, so run only posts a message
                // and leaves the drawing to pbHandler. The what value is never checked.
                Message message = new Message();
                message.what = 1;
                pbHandler.sendMessage(message);
            }
        };
        // Started at time 0, loads happen at 1 s, 6 s, 11 s and so on, until onPause cancels the
        // timer.
        timer.schedule(task, 1000, 5000); // 1秒后每5秒执行
    }

    /**
     * 从服务器加载车辆
     */
    Handler pbHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // This handler is created with the activity on the main thread. loadBus, and the
            // BusCallback that follows, therefore start from the main thread.
            loadBus();
        }
    };

    /**
     * 关闭当前页面
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent2) {
            if (intent2.getAction().equals("ACTION_CLOSE_REALMAP")) {
                finish();
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Handles route points fetched from the server. Each point is stamped with city, line and
     * direction and saved, so the next getGisLine for the same line and direction can read them
     * from GisLineDao instead.
     */
    class GisLineCallBack implements AppCallback<Object> {

        @Override
        public void call(Object obj) {
            String realmap = String.valueOf(obj);
            // An empty response stops here, before any parsing.
            if (realmap.equals(""))
                return;
            JSONArray realmapArry = (JSONArray) DataParse.parse(obj);
            if (realmapArry == null) return;
            if (realmapArry.length() == 0) return;
            // Any failure while parsing or saving is only printed, and no line is drawn. Points
            // saved before the failure stay stored.
            try {
                List<Object> list = JSONObjectPaser.parse(realmapArry, GisLineEntity.class);
                int size = list.size();
                List<GisLineEntity> gisLineEntities = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    GisLineEntity gpr = (GisLineEntity) list.get(i);
                    gpr.setCityNo(AppUtil.getPreCityNo());
                    gpr.setLineNo(lineNo);
                    gpr.setUpDown(upDown);
                    gisLineDao.saveGisLine(gpr);
                    gisLineEntities.add(gpr);
                }
                drawLine(gisLineEntities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces AppUtil.busData with the "resultAllBus" array inside the first element of the
     * response, then redraws the bus markers.
     */
    class BusCallback implements AppCallback<Object> {
        @Override
        public void call(Object obj) {
            JSONArray array = (JSONArray) DataParse.parse(obj);
            if (array == null) return;
            JSONArray busArray1;
            try {
                // The shared list is emptied before parsing. If parsing throws, busData stays
                // empty and drawBus is skipped, so the markers from the last refresh stay on the
                // map.
                AppUtil.busData.clear();
                JSONObject busObj = array.getJSONObject(0);
                busArray1 = busObj.getJSONArray("resultAllBus");

                if (busArray1 != null) {
                    for (int i = 0; i < busArray1.length(); i++) {
                        BusEntity entity = (BusEntity) JsonUtils.jsonToBean(busArray1.getJSONObject(i), BusEntity.class);
                        AppUtil.busData.add(entity);
                    }
                }
                drawBus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadBus() {
        int cityNo = AppUtil.getPreCityNo();
        // The values are passed by position to getAllBusByStopNew: city, line, direction, then 999
        // and an empty string.
        busHandler.getAllBusByStopNew(context, new BusCallback(), new Object[]{cityNo, lineNo, upDown, 999, ""});
    }

    private void getGisLine() {
        // Stored points are used first; only an empty or null result triggers a server request,
        // whose callback draws and stores the route.
        List<GisLineEntity> gisLineEntities = gisLineDao.getGisLine(lineNo, upDown);
        if (gisLineEntities != null && !gisLineEntities.isEmpty()) {
            drawLine(gisLineEntities);
        } else {
            gisLineHandler.getGisLineInfo(context, new GisLineCallBack(), new int[]{AppUtil.getPreCityNo(), lineNo, upDown});
        }
    }

    @Override
    protected void onPause() {
        if (timer != null) {
            // Stops polling while the screen is hidden; onResume builds a new timer.
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer needs no handling here because onPause, which runs before onDestroy, has
        // already cancelled it.
        for (Marker marker : busMarker) {
            marker.remove();
        }

        if (mMarkerStop != null) {
            mMarkerStop.remove();
        }

        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();
    }
}
