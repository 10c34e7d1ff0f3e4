/*
 * Builds the bus home screen: a list of stops near the user, a banner of adverts, a notice bar and
 * shortcut buttons for recharge, the station map and e-tickets. onCreate registers four broadcast
 * receivers, and onCreateView inflates the layout once and starts three requests: the advert
 * count, the notice count and the nearby stops. Location broadcasts fill latitude and longitude
 * and then trigger a new nearby-stop request. The async callbacks refill the shared static
 * stopList in place and refresh the adapter, and a city-change broadcast reloads notices, stops
 * and adverts. onResume and onPause start and stop location updates and the line-refresh timer,
 * and onDestroy unregisters every receiver.
 */
package cn.com.jalbevan.fragment.newone;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.StationMapActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.adapter.AroundStopNewAdapter;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.callBack.CityCallBack;
import cn.com.jalbevan.callBack.GetAdvertNumCallBack;
import cn.com.jalbevan.callBack.NoticeTipCallBack;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.AdvertsDao;
import cn.com.jalbevan.dao.helper.AdvertsToDao;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.handler.ADHandler;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.AroundHandler;
import cn.com.jalbevan.handler.CityHandler;
import cn.com.jalbevan.handler.NoticeHandler;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.model.AroundLineEntity;
import cn.com.jalbevan.model.BannerModel;
import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.GlideUtils;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.utils.ToastUtils;

import com.allenliu.versionchecklib.v2.builder.UIData;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.tencent.stat.StatService;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Pager bus Fragment
 * 
 * @className BusFragment
 */
public class BusFragment extends Fragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String> {
    /**
     * Fed by initAdvertPic from the img list; a banner position is also used as an index into the
     * url list on click.
     */
    private BGABanner mBanner;
    /**
     * Kept across onCreateView calls so the layout is inflated and wired only once; later calls
     * detach it from its old parent and return it again.
     */
    private View root;
    private ImageView image;
    private PullToRefreshView mPullToRefreshView;
    private LinearLayout cityLy;
    private Context context;
    private ListView aroundstopline;
    private TextView search;
    /**
     * After a line response this holds one entry per stop in stopList, and every entry points to
     * the same list of lines.
     */
    private List<List<AroundLineEntity>> lineList = new ArrayList<List<AroundLineEntity>>();
    private Timer timer;
    private TimerTask task;
    /**
     * Static and handed to the adapter by reference, so callbacks must clear and refill this list
     * rather than assign a new one, or the adapter would keep showing stale data.
     */
    public static List<StopEntity> stopList = new ArrayList<StopEntity>();
    private AroundHandler aroundHandler = new AroundHandler();
    private int lineNum = 0;
    /**
     * Boxed and null until the first location broadcast arrives; requests build strings with
     * latitude + "", so before a fix the server gets the text "null".
     */
    private Double latitude;
    private Double longitude;
    private String fileType;
    /**
     * Read by timeHandler on every tick to choose which stop's lines to reload.
     */
    private StopEntity nowClickStop;
    private int nowClickPosition = -1;
    private LinearLayout linearLayout_same;
    private LinearLayout noNetwork;
    private Button reTry;
    private NotMessageBroadcast notReceiveMessage = new NotMessageBroadcast();
    private TextView tv = null;
    private LinearLayout lv_no_around = null;
    /**
     * Set true in onPause, so onResume restarts the line timer only after the fragment has paused
     * at least once.
     */
    private boolean isRequest = false;
    private LocationClient mLocationClient;
    private BusApplication application;
    private AroundStopNewAdapter stopAdapter;
    private RelativeLayout search_rl_nitice;
    private NoticeEntity noticeEntity;
    private ImageButton search_ib_close;
    private TextView search_tv_notice_title;
    private RelativeLayout whentoorbarishide_ly;
    private LinearLayout ly_different_bus ;
    private TextView bus_search;
    private TextView stationTv;
    private TextView rechargeTv;
    private TextView elec_ticketTv;

    private  AdvertsDao advertsDao = new AdvertsDao();
    private ADHandler adHandler = new ADHandler();
    /**
     * img and url are parallel lists built in the same loop, so index i in both belongs to the
     * same advert.
     */
    private List<String> img = new ArrayList<String>();
    private List<String> url = new ArrayList<String>();
    private AdvertsToDao advertsToDao  ;

    /**
     * Lets only the first location broadcast after start or pull-to-refresh reload the stops; the
     * receiver clears it and the refresh runnable sets it again.
     */
    private boolean firstLocation = true;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment; timer ticks from the background Timer thread are handed over here
     * before any network request is made.
     */
    private Handler timeHandler = new Handler() {
        // 软引用
        private SoftReference<Context> contextRef = null;
        @Override
        public void handleMessage(Message msg) {
            // getActivity() returns null once the fragment is detached, and in that case the tick
            // is ignored and no request is sent.
            contextRef = new SoftReference<Context>(getActivity());
            // 根据软引用得到context对象
            Context context = contextRef.get();
            if (context != null) {
                loadAroundLine(nowClickStop.getName());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fires on the "N0002" action and only re-evaluates whether the empty-stop footer text should
     * be visible.
     */
    class NotMessageBroadcast extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showNoArround();
        }
    }

    NoticeDao dao = new NoticeDao();
    private NoticeHandler noticeHandler = new NoticeHandler();

    private BroadcastReceiver receiveNoticeBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // NOTICE_READ hides the notice bar; NOTICE_NOREAD reloads the newest stored notice and
            // shows it.
            if (intent.getAction().equals("NOTICE_READ")) {
                search_rl_nitice.setVisibility(View.GONE);
            }
            if (intent.getAction().equals("NOTICE_NOREAD")) {
                showLatestNotice();
                //收到系统公告消息
            }
        }
    };

    private BroadcastReceiver receiverLocationBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both conditions are needed: only this action is handled, and only while
            // firstLocation is still set, so repeated location updates do not send repeated stop
            // requests.
            if (intent.getAction().equals("LOCATIONbbbb") && firstLocation) {
                firstLocation = false;
                Object myLocation = intent.getExtras().get("GPS_DATA_AAAA");
                // The "iszh" preference picks the location source: a Baidu BDLocation when true, a
                // platform Location when false. If the extra has the other type, the coordinates
                // stay unchanged but stops are still reloaded.
                if (PreferencesUtils.getBoolean(context,"iszh")){
                    if (myLocation instanceof BDLocation){
                        BDLocation bdLocation = (BDLocation)myLocation;
                    longitude = bdLocation.getLongitude();
                    latitude = bdLocation.getLatitude();
                }
                }else {
                    if (myLocation instanceof Location){
                        Location law = (Location)myLocation;
                        latitude = law.getLatitude();
                        longitude = law.getLongitude();
                    }
                }
                loadAroundStop();
                stopAdapter.notifyDataSetChanged();
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First creation inflates, wires the views and sends the three start-up requests; any
        // later call only reuses root.
        if (root == null) {
            root = inflater.inflate(R.layout.bus_new_material_design, container, false);
            initView(root);
            getAdvertNum();
            loadNotice();
            loadAroundStop();

        } else {
            //获取到当前Fragment 的root的parent
            ViewGroup parent = (ViewGroup) root.getParent();
            //如果存在，将root从中移除
            if ( parent != null ) parent.removeView( root);
        }
        return root;
    }

    /**
     * Reads the previous request time before overwriting it, so the server gets the old timestamp,
     * the city number and type 2. The new time is stored right away, whether or not the request
     * later succeeds.
     */
    private void getAdvertNum(){
        String lastTime = PreferencesUtils.getString(AppUtil.CONTEXT,
                "ADVERT_LAST_TIME");
        adHandler.getAdvertNum(context, new GetAdvertNumCallBack(getActivity()), new Object[]{AppUtil.getPreCityNo(), lastTime, 2});
        PreferencesUtils.putString(AppUtil.CONTEXT, "ADVERT_LAST_TIME", TimeUtils.getCurrentTimeInString());
    }

    private CityHandler cityHandler = new CityHandler();

    /**
     * Requests all base areas, with the result handled by CityCallBack; the false flag is passed
     * through as it stands.
     */
    private void loadCity(){
        cityHandler.getAllBaseArea(context, new CityCallBack(getActivity()),false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // context is the host Activity; it is later used to register and unregister receivers and
        // to start activities.
        context = getActivity();
        application = (BusApplication) getActivity().getApplication();

        IntentFilter noticeFilter = new IntentFilter();
        // NotMessageBroadcast listens for the "N0002" action.
        noticeFilter.addAction("N0002");
        getActivity().registerReceiver(notReceiveMessage, noticeFilter);
        IntentFilter receiveNoticeFilter = new IntentFilter();
        receiveNoticeFilter.addAction("NOTICE_READ");
        receiveNoticeFilter.addAction("NOTICE_NOREAD");
        getActivity().registerReceiver(receiveNoticeBroadCast,
                receiveNoticeFilter);
        // Location fixes arrive as broadcasts with the "LOCATIONbbbb" action and the fix in the
        // "GPS_DATA_AAAA" extra.
        IntentFilter loctionFilter = new IntentFilter("LOCATIONbbbb");
        getActivity().registerReceiver(receiverLocationBroadCast, loctionFilter);
        IntentFilter cityChangeFilter = new IntentFilter();
        // CHANGE_CITY and ACTION_GETADVERNUM are added to receiveNoticeFilter, and that filter is
        // then used to register receiveBroadCast.
        receiveNoticeFilter.addAction("CHANGE_CITY");
        receiveNoticeFilter.addAction("ACTION_GETADVERNUM");
        getActivity().registerReceiver(receiveBroadCast, receiveNoticeFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With "iszh" set, the Baidu client is taken from the application; otherwise
        // mLocationClient keeps whatever value it already had.
        if (PreferencesUtils.getBoolean(context,"iszh")) {
            mLocationClient = application.mLocationClient;
        }
        // The Baidu client is started only when it exists, is stopped and "iszh" is set; in every
        // other case, including a client that is already running, the application's own location
        // registration runs instead.
        if ( mLocationClient != null && !mLocationClient.isStarted() && PreferencesUtils.getBoolean(context,"iszh"))
            mLocationClient.start();
        else
            application.registLocation();
        // The network check runs on every resume, so the list and the no-network panel switch as
        // connectivity changes between visits.
        isConnNetwork();
        checkFirstNotice();
        // Restarts periodic line updates only after an earlier pause, and only when a stop has
        // been chosen.
        if (isRequest) {
            if (nowClickStop != null) {
                startTimer();
            }
        }
    }

    private void initView(View view) {
        mBanner = (BGABanner) view.findViewById(R.id.banner_main_flip_bottom);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        search = (TextView) view.findViewById(R.id.search);
        aroundstopline = (ListView) view.findViewById(R.id.stopList_new);
        // The adapter shares the static stopList, so notifyDataSetChanged is enough to show
        // refilled data.
        stopAdapter = new AroundStopNewAdapter(context, stopList);
        View bottom = LayoutInflater.from(context).inflate(R.layout.no_around_stop, null);
        tv = (TextView) bottom.findViewById(R.id.no_around_stop);
        // The footer carries the "no nearby stop" text and is added with isSelectable false, so
        // click positions map straight onto stopList because there is no header.
        aroundstopline.addFooterView(bottom, null, false);
        aroundstopline.setAdapter(stopAdapter);
        aroundstopline.setDivider(null);
        aroundstopline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                  @Override
                                                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                      // Fast repeat taps are dropped so StopActivity is
                                                      // not opened twice.
                                                      if (DoubleClickUtil.isFastDoubleClick()) {
                                                          return;
                                                      }
                                                      if (!ConnectionDetector.isConnection(context)) {
                                                          ToastUtils.show(context, R.string.no_network);
                                                          return;
                                                      }
                                                      // Sends a custom key-value statistics event before
                                                      // opening the stop detail screen.
                                                      Properties prop = new Properties();
                                                      prop.setProperty("name", "MianSite");
                                                      StatService.trackCustomKVEvent(getActivity(), "MianSite", prop);
                                                      // StopActivity receives only the stop name, under
                                                      // the "stopName" key.
                                                      Intent busLine = new Intent(context, StopActivity.class);
                                                      Bundle name = new Bundle();
                                                      name.putString("stopName", stopList.get(position).getName());
                                                      busLine.putExtras(name);
                                                      context.startActivity(busLine);
                                                  }
                                              }
        );

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the spinner is hidden and location is restarted: stop
                // the current source, set firstLocation again, then start either the Baidu client
                // or the application's registration, so that the next fix reloads the stops.
                mPullToRefreshView.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                                if ( mLocationClient != null && mLocationClient.isStarted() && PreferencesUtils.getBoolean(context,"iszh"))
                                    mLocationClient.stop();
                                else
                                    LocationUtils.unregisterLocation();
                                firstLocation = true;
                                if (mLocationClient != null && PreferencesUtils.getBoolean(context,"iszh")){
                                    mLocationClient.start();
                                }else if (application != null){
                                    application.registLocation();
                                }
                            }
                        }, 1000);
            }
        });
        noNetwork = (LinearLayout) view.findViewById(R.id.no_network);
        reTry = (Button) view.findViewById(R.id.network_retry);
        // Retry re-checks connectivity to switch the panels and also reloads the city data.
        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isConnNetwork();
                loadCity();  // 网络重新加载应该也把城市也重新加载下把
            }
        });
        search_rl_nitice = (RelativeLayout) view.findViewById(R.id.search_rl_notice);
        // Stays hidden until showLatestNotice finds a stored notice.
        search_rl_nitice.setVisibility(View.GONE);
        search_tv_notice_title = (TextView) view
                .findViewById(R.id.search_tv_notice_title1);
        search_ib_close = (ImageButton) view.findViewById(R.id.search_ib_close);
        ly_different_bus = view.findViewById(R.id.ly_different_bus);
        whentoorbarishide_ly = view.findViewById(R.id.whentoorbarishide_ly_bus);
        cityLy = view.findViewById(R.id.cityLy);
        bus_search = view.findViewById(R.id.bus_search);
        rechargeTv = view.findViewById(R.id.rechargeTv);
        stationTv = view.findViewById(R.id.stationTv);
        elec_ticketTv = view.findViewById(R.id.elec_ticketTv);

        // Only these three shortcuts get this fragment as their listener here; the notice close
        // button and notice title are wired in showLatestNotice.
        rechargeTv.setOnClickListener(this);
        stationTv.setOnClickListener(this);
        elec_ticketTv.setOnClickListener(this);
        Drawable drawable = null;
        drawable = ContextCompat.getDrawable(context, R.drawable.main_search_icon1);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bus_search.setCompoundDrawables(drawable, null, null, null);
        bus_search.setCompoundDrawablePadding(4);
        showToolbar();
    }


    /**
     * Hides both toolbar sections whenever the view is built.
     */
    private void showToolbar(){
        ly_different_bus.setVisibility(View.GONE);

        whentoorbarishide_ly.setVisibility(View.GONE);



    }



    /**
     * Sends the city number and the current coordinates as strings; AroundBusStopCallBack handles
     * the reply.
     */
    public void loadAroundStop() {
        LogUtils.i("longitude", longitude + "");
        LogUtils.i("latitude", latitude + "");
        aroundHandler.getMainAroundBusStop(context,
                new AroundBusStopCallBack(), new Object[]{
                        AppUtil.getPreCityNo(), latitude + "", longitude + ""
                });
        LogUtils.e("loadAroundStopAppUtil.getPreCityNo()", String.valueOf(AppUtil.getPreCityNo()));
    }

    /**
     * Asks for the lines through the given stop near the current coordinates, with a fixed 1 and a
     * false flag; BusLineCallBack handles the reply.
     */
    public void loadAroundLine(String busStopName) {
        aroundHandler.getMainBaseLineByBusStop(getActivity(),
                new BusLineCallBack(), new Object[]{
                        AppUtil.getPreCityNo(), busStopName, latitude + "",
                        longitude + "", 1,
                }, false);
    }

    /**
     * 更新附近站点
     */
    class AroundBusStopCallBack implements AppCallback<Object> {
        @Override
        public void call(Object data) {
            JSONArray result = (JSONArray) DataParse.parse(data);
            // A null parse result empties the stop list, so the screen shows no stops instead of
            // the previous city's or area's stops.
            if (result == null) {
                stopList.clear();
                stopAdapter.notifyDataSetChanged();
            } else {
                JSONArray array = result;
                LogUtils.i("TH_temp", array.toString());
                stopList.clear();
                try {
                    // Each element must carry no, name, lat, lng and stopDis, or a JSONException
                    // ends the loop.
                    for (int i = 0; i < array.length(); i++) {
                        StopEntity tmp = new StopEntity();
                        tmp.setNo(array.getJSONObject(i).getInt("no"));
                        tmp.setName(array.getJSONObject(i).getString("name"));
                        tmp.setLat(array.getJSONObject(i).getDouble("lat"));
                        tmp.setLng(array.getJSONObject(i).getDouble("lng"));
                        tmp.setStopDis(array.getJSONObject(i).getInt("stopDis"));
                        stopList.add(tmp);
                    }
                    // The footer is updated before the adapter refresh, so the "no nearby stop"
                    // text matches the new list.
                    showNoArround();
                    stopAdapter.notifyDataSetChanged(); //更新站点数据
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新附近路线
     */
    class BusLineCallBack implements AppCallback<Object> {
        @Override
        public void call(Object data) {
            // Expects an array whose first object holds lineNum and lineArray.
            JSONArray result = (JSONArray) DataParse.parse(data);
            JSONArray array = result;
            JSONObject obj = null;
            List<AroundLineEntity> items = null;
            if (array != null) {
                lineList.clear();
                try {
                    obj = array.getJSONObject(0);
                    lineNum = obj.getInt("lineNum");
                    JSONArray dataA = obj.getJSONArray("lineArray");
                    items = new ArrayList<AroundLineEntity>();
                    List<AroundLineEntity> lines = null;
                    try {
                        // The parsed list is copied into lineList_all, and the same list is then
                        // added once per stop. For example, 3 stops and 5 lines give lineList 3
                        // entries, each the same 5-line list.
                        lines = (List<AroundLineEntity>) (List) JSONObjectPaser.parse(dataA, AroundLineEntity.class);
                        List<AroundLineEntity> lineList_all = new ArrayList<AroundLineEntity>();
                        if (lines != null) {
                            for (int i = 0; i < lines.size(); i++) {
                                lineList_all.add(lines.get(i));
                            }
                            for (int i = 0; i < stopList.size(); i++) {
                                lineList.add(lineList_all);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when the response is null or parsing failed, so the list is always redrawn
            // after a reply.
            stopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开启定时器,更新站点附近线路
     */
    public void startTimer() {
        // Timer.schedule runs the first tick after 15 000 ms and then repeats every
        // AppUtil.getBusSpeed() milliseconds. Each call creates a new Timer and task.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts message 1; the request
                // itself is made from timeHandler.
                Message msg = new Message();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        timer.schedule(task, 15 * 1000, AppUtil.getBusSpeed());

    }

    public void showNoArround() {
        // An empty or null stop list also clears lineList, so lines never outlive the stops they
        // belong to.
        if (stopList==null || stopList.size() == 0) {
            lineList.clear();
            // If tv is null, a detached footer view is inflated only so the visibility call has a
            // target; it is not added to the list.
            if (tv == null) {
                View bottom = LayoutInflater.from(context).inflate(R.layout.no_around_stop, null);
                tv = (TextView) bottom.findViewById(R.id.no_around_stop);
            }
            tv.setVisibility(View.VISIBLE);
        } else {
            if (tv == null) {
                View bottom = LayoutInflater.from(context).inflate(R.layout.no_around_stop, null);
                tv = (TextView) bottom.findViewById(R.id.no_around_stop);
            }
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 停止更新线路
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Uses the external cache directory when external storage is mounted or not removable, and
     * otherwise the app's internal cache directory.
     */
    public static File getDiskCacheDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    // 点击事件

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The notice close and title cases respond only after showLatestNotice has set this
            // fragment as their listener.
            case R.id.search_ib_close: {
                search_rl_nitice.setVisibility(View.GONE);
                break;
            }
            case R.id.search_tv_notice_title1: {
                showNotice();
                break;
            }
            case R.id.rechargeTv:{
                    // 充值功能跳转去第三方充值平台
                    if (!ConnectionDetector.isConnection(context)) {
                        ToastUtils.show(context, R.string.no_network);
                    }
                // A package lookup decides the path: if the recharge app is installed it is
                // launched by its launch intent, otherwise a web page is opened.
                if (checkAppInstalled(getActivity(),"com.tcps.cardpay")){
                    startActivity(getActivity().getPackageManager().getLaunchIntentForPackage("com.tcps.cardpay"));
                }else {
                    Uri uri = Uri.parse("http://www.cardrecharge.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            }
            case R.id.stationTv:{
                if (!ConnectionDetector.isConnection(context)) {
                    ToastUtils.show(context, R.string.no_network);
                }
                Intent intent = new Intent(context, StationMapActivity.class);
                context.startActivity(intent);
                break;
            }
            case R.id.elec_ticketTv:{
                if (!ConnectionDetector.isConnection(context)) {
                    ToastUtils.show(context, R.string.no_network);
                }
                // The e-ticket shortcut only shows a message saying the feature is being tested.
                ToastUtils.show(context,"此功能正在测试，敬请期待");
                break;
            }

        }
    }


    /**
     * 加载公告
     */

    private void loadNotice() {
        // Sends the city number and the last notice time; NoticeTipCallBack handles the count.
        noticeHandler.getNoticeCountByTimeNew(
                context,
                new NoticeTipCallBack(context),
                new Object[]{AppUtil.getPreCityNo(),
                        AppUtil.getNoticeTime()});
    }


    /**
     * 首次加载的公告
     */
    private void showLatestNotice() {

        // Only the first stored notice is shown. Its title is saved under FIRST_NOTICE so that
        // checkFirstNotice can tell later whether the displayed notice is still the newest.
        List<NoticeEntity> noticeList = dao.getAllNotice();
        if (!noticeList.isEmpty()) {
            noticeEntity = noticeList.get(0);
            PreferencesUtils.putString(context, "FIRST_NOTICE", noticeEntity.getTitle());
            search_rl_nitice.setVisibility(View.VISIBLE);
            search_tv_notice_title.setText(noticeEntity.getTitle());
            // 设置点击事件
            search_ib_close.setOnClickListener(this);
            search_tv_notice_title.setOnClickListener(this);
        }

    }

    /**
     * 查看某一公告的dialog
     */
    private void showNotice() {
        // Hides the bar and marks the current notice read in storage before the dialog opens.
        search_rl_nitice.setVisibility(View.GONE);
        if (noticeEntity != null) {
            dao.setNoticeRead(noticeEntity);
        }


        View view = LayoutInflater.from(context).inflate(R.layout.notice_dialog,
                null);
        final Dialog dialog_show = new Dialog(context, R.style.MyDialog);
        dialog_show.setCanceledOnTouchOutside(true);
        dialog_show.setContentView(view);
        dialog_show.show();
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The dialog is sized to two thirds of the screen; for example, a 1080x1920 display gives
        // a 720x1280 window. The size is applied after show(), once the window exists.
        int width = dm.widthPixels * 2 / 3;
        int height = dm.heightPixels * 2 / 3;
        WindowManager.LayoutParams params = dialog_show.getWindow()
                .getAttributes();
        params.width = width;
        // 设置dialog的高度为屏幕高度的2/3
        params.height = height;
        dialog_show.getWindow().setAttributes(params);

        Button all_notice = (Button) view.findViewById(R.id.all_notice);
        TextView title = (TextView) view.findViewById(R.id.content);
        title.setText(noticeEntity.getContent());
        all_notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From the dialog the user can open the full notice list, and the dialog is
                // dismissed right after the activity starts.
                Intent intent = new Intent(context, NoticeActivity.class);
                context.startActivity(intent);
                dialog_show.dismiss();
            }
        });
    }

    /**
     * Returns false for a null or empty name. getPackageInfo throws NameNotFoundException when the
     * package is absent, which leaves info null, so the result is false.
     */
    private boolean checkAppInstalled(Context context, String pkgName){
        if (pkgName == null || pkgName.isEmpty()){
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName,0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null ? false:true;
    }

    /**
     * Builds the version-check dialog data with a fixed title, the given download URL and a fixed
     * message.
     */
    private UIData crateUIData(String downloadUrl){
        UIData uiData = UIData.create();
        uiData.setTitle("提示");
        uiData.setDownloadUrl(downloadUrl);
        uiData.setContent("下载最新版本方便充");
        return uiData;
    }


    public boolean isLogin() {
        // Reads the stored "IS_LOGIN" flag through the application-wide context.
        boolean isLogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN");
        return isLogin;
    }



    private void initAdvertPic() {
        // Adverts come from the application-wide cache, which other code fills and
        // receiveBroadCast clears on a city change.
        List<AdvertEntity> advertList = BusApplication.getInstance().getAdvertEntities();
        BannerModel bannerModel = new BannerModel();

           // With adverts, img and url are rebuilt together and the banner autoplays with this
           // fragment as adapter and delegate. With none, a single placeholder image is shown and
           // autoplay is turned off.
           if (advertList != null && advertList.size() !=0) {

               LogUtils.e("advertList",advertList.toString());
               img.clear();
               url.clear();
               for (int i = 0; i < advertList.size(); i++) {
                   AdvertEntity ad = advertList.get(i);
                   // 加载图片
                   img.add(ad.getFilePath());
                   url.add(ad.getLinkUrl());
               }
               bannerModel.setImgs(img);
               mBanner.setAutoPlayAble(true);
               mBanner.setAdapter(this);
               mBanner.setData(bannerModel.imgs, bannerModel.tips);
               mBanner.setDelegate(this);

           } else {
               mBanner.setData(new int[]{R.drawable.backgroud_icon_grey});
               mBanner.setAutoPlayAble(false);
           }
        }


    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
        // Each banner page loads its image path as a thumbnail through Glide.
        GlideUtils.getInstance().loadThumbnailImage(context, itemView, model);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
     // The banner position indexes url directly, which relies on img and url having been filled in
     // the same order.
     String newUrl =     url.get(position);
        if (!TextUtils.isEmpty(newUrl) && !"null".equals(newUrl)) {
            if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(newUrl);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                String http = "http://" + newUrl;
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(http);
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }

    /**
     * 检查已经有通知但是没有展示的情况
     */
    public void checkFirstNotice() {
        // This method can only hide the bar: with no notices, or when the newest title differs
        // from FIRST_NOTICE, it hides it, and when the titles match it hides the bar only if the
        // notice flag is 1.
        List<NoticeEntity> noticeList = dao.getAllNotice();
        if (noticeList.size() == 0) {
            search_rl_nitice.setVisibility(View.GONE);
        } else {
            NoticeEntity ne = noticeList.get(0);
            String firstTitle = ne.getTitle();
            String localName = PreferencesUtils.getString(context, "FIRST_NOTICE");
            if (firstTitle.equals(localName)) {
                if(ne.getFlag().intValue() == 1){
                    search_rl_nitice.setVisibility(View.GONE);
                }
            }else{
                search_rl_nitice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 判断是否有网络
     */
    public void isConnNetwork() {
        // Shows either the stop list or the no-network panel, never both.
        if (ConnectionDetector.isConnection(context)) {
            aroundstopline.setVisibility(View.VISIBLE);
            noNetwork.setVisibility(View.GONE);
        } else {
            aroundstopline.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the line timer, marks that a pause happened so onResume may restart it, resets the
        // clicked position and releases the location source chosen by the same test as onResume.
        stop();
        isRequest = true;
        nowClickPosition = -1;
        if ( mLocationClient != null && mLocationClient.isStarted() && PreferencesUtils.getBoolean(context,"iszh"))
            mLocationClient.stop();
        else
            LocationUtils.unregisterLocation();
    }

    @Override
    public void onDestroy() {
        // All four receivers registered in onCreate are unregistered through the same Activity
        // context that registered them, before the Glide disk cache is cleared.
        if (receiverLocationBroadCast != null) {
            context.unregisterReceiver(receiverLocationBroadCast);
        }
        if (receiveNoticeBroadCast != null) {
            context.unregisterReceiver(receiveNoticeBroadCast);
        }
        if (notReceiveMessage != null) {
            context.unregisterReceiver(notReceiveMessage);
        }
        if (receiveBroadCast != null) {
            context.unregisterReceiver(receiveBroadCast);
        }
        GlideUtils.getInstance().clearDiskCache(context);
        super.onDestroy();
    }
    /**
     * CHANGE_CITY reloads notices and stops, clears the cached adverts so the banner shows the
     * placeholder, and then asks for the new city's advert count. ACTION_GETADVERNUM rebuilds the
     * banner from the adverts the application now holds.
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHANGE_CITY")) {// 切换城市
                LogUtils.e("CityNo", AppUtil.getPreCityNo() + "");
                loadNotice();
                loadAroundStop();
                BusApplication.getInstance().setAdvertEntities(null);
                initAdvertPic();
                getAdvertNum();
            } else if (intent.getAction().equals("ACTION_GETADVERNUM")) {
                LogUtils.e("aCTION", "aCTION");
                initAdvertPic();
            }
        }
    };



}
