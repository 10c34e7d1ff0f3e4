/*
 * Builds a bus home screen with an advert banner, a notice bar, a search entry and an expandable
 * list of nearby stops, where each group expands to show the lines through that stop. Requests are
 * answered asynchronously. A location broadcast sets latitude and longitude and requests stops,
 * and that callback refills the static stopList. Expanding a group requests that stop's lines and
 * starts a Timer, which asks again periodically through timeHandler. Receivers registered in
 * onCreate and unregistered in onDestroy react to city changes, advert counts, notice read state
 * and location. firstLocation gates location fixes so only one per resume, pause or
 * pull-to-refresh reloads stops.
 */
package cn.com.jalbevan.fragment.googleabout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.adapter.AroundStopLineAdapter;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.callBack.CityCallBack;
import cn.com.jalbevan.callBack.GetAdvertNumCallBack;
import cn.com.jalbevan.callBack.NoticeTipCallBack;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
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

import com.yalantis.phoenix.PullToRefreshView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the notice bar views and as the adapter and delegate of the
 * advert banner, with each banner item modelled by its image path string.
 */
public class BusFragmentGoogle extends Fragment implements View.OnClickListener, BGABanner.Adapter<ImageView, String>, BGABanner.Delegate<ImageView, String> {

    /**
     * Cached across onCreateView calls, so the view is inflated and the first loads run only once
     * per fragment instance.
     */
    private View root;
    private Context context;

    private BGABanner mBanner;
    private PullToRefreshView mPullToRefreshView;

    private TextView search;
    private ExpandableListView aroundstopline;//周边的站点
    private LinearLayout noNetwork;
    private Button reTry;
    /**
     * Static, so it is shared by every instance and outlives the fragment. Indexes match the group
     * positions of the expandable list, and AroundBusStopCallBack replaces its contents in place.
     */
    public static List<StopEntity> stopList = new ArrayList<StopEntity>();//周边站点
    private AroundStopLineAdapter stopAdapter;

    /**
     * Both stay null until the first location broadcast; until then String.valueOf sends them to
     * the server as the text "null".
     */
    private Double longitude;  //经度
    private Double latitude; //纬度
    /**
     * Holds one child list per stop group. BusLineCallBack fills it with the same list for every
     * group, namely the lines of the stop last requested.
     */
    private List<List<AroundLineEntity>> lineList = new ArrayList<List<AroundLineEntity>>();//周边站点下方的线路
    private AroundHandler aroundHandler = new AroundHandler();
    /**
     * Copied from the lineNum field of the line response and handed to the adapter.
     */
    private int lineNum = 0;

    /**
     * Its name is what timeHandler re-requests lines for on each timer tick.
     */
    private StopEntity nowClickStop;//当前选中的站点 计时器使用

    private TimerTask task;
    private Timer timer;
    /**
     * -1 means no group is open. onPause resets it, so after a resume the next expansion counts as
     * a new stop and restarts the timer.
     */
    private int nowClickPosition = -1;//当前打开的站点

    //通知栏模块
    private NoticeEntity noticeEntity;
    /**
     * Registered for the "N0002" action; each delivery re-evaluates whether the empty-list footer
     * shows.
     */
    NotMessageBroadcast notReceiveMessage = new NotMessageBroadcast();//字段广播 如果周边站点无变化 进行显示
    TextView tv = null;
    /**
     * Set only in onPause, so onResume restarts the timer only when returning from a pause and not
     * on the first resume.
     */
    private boolean isRequest = false;//用于控制onPause方法 如果周边站点界面 上次是onpause状态 进行判断

    private ADHandler adHandler = new ADHandler();
    /**
     * img and url are parallel lists filled in advert order, so banner position i opens
     * url.get(i).
     */
    private List<String> img = new ArrayList<String>();
    private List<String> url = new ArrayList<String>();
    private BusApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = (BusApplication) getActivity().getApplication();
        // On a repeat call, the existing view is reused instead of inflating again and reloading.
        if (root == null) {//优化Fragment的每次重复创建
            //实例化view
            root = inflater.inflate(R.layout.bus_new_google, container, false);
            context = getActivity();
            initView(root);

            //获取轮播广告数量
            getAdvertNum();
            //获取最新的群通知
            loadNotice();

            // Runs before any location is known, so it requests stops with null coordinates; the
            // location receiver requests again once a fix arrives.
            loadAroundStop();

        } else {
            // A view that still has a parent cannot be added to a new container, so it is detached
            // before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The four receivers are registered on the activity and unregistered in onDestroy through
        // the context field, which onCreateView sets.
        super.onCreate(savedInstanceState);
        //广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("N0002");
        getActivity().registerReceiver(notReceiveMessage,filter);
        //已读未读广播
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("NOTICE_READ");
        filter2.addAction("NOTICE_NOREAD");
        getActivity().registerReceiver(receiveNoticeBroadCast,filter2);
        //位置广播
        IntentFilter locationintentFilter = new IntentFilter("LOCATIONbbbb");
        getActivity().registerReceiver(receiverLocationBroadCast, locationintentFilter);
        //修改城际之后更新公告和周边站点数据
        IntentFilter controlBroadCast = new IntentFilter();
        controlBroadCast.addAction("CHANGE_CITY");
        controlBroadCast.addAction("ACTION_GETADVERNUM");
        getActivity().registerReceiver(receiveBroadCast,controlBroadCast);
    }

    /**
     * Sends the city number, the time of the previous request and 2, then stores the current time
     * so the next call sends this moment as its last time.
     */
    private void getAdvertNum(){
        String advertLastTime = PreferencesUtils.getString(AppUtil.CONTEXT,"ADVERT_LAST_TIME");
        adHandler.getAdvertNum(getActivity(),new GetAdvertNumCallBack(getActivity()),new Object[]{AppUtil.getPreCityNo(),advertLastTime,2});
        PreferencesUtils.putString(AppUtil.CONTEXT,"ADVERT_LAST_TIME",TimeUtils.getCurrentTimeInString());
    }

    /**
     * 城际改变的广播
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CHANGE_CITY reloads notices, stops and adverts for the new city. ACTION_GETADVERNUM
            // only rebuilds the banner from adverts already cached on the application.
            if (intent.getAction().equals("CHANGE_CITY")) {
                LogUtils.e("CityNo", AppUtil.getPreCityNo() + "");
                //如果更换了城市 重新获取 通知的数量和界面的展示
                loadNotice();
                loadAroundStop();
                //修改城际之后要获取广告数量
                BusApplication.getInstance().setAdvertEntities(null);
                initAdvertPic();
                getAdvertNum();
            }else if(intent.getAction().equals("ACTION_GETADVERNUM")){
                initAdvertPic();
            }
        }
    };

    private NoticeHandler noticeHandler = new NoticeHandler();

    /**
     * 城际业务
     */
    private CityHandler cityHandler = new CityHandler();

    private void loadCity() {
        //获取后台城际接口
        cityHandler.getAllBaseArea(getActivity(), new CityCallBack(getActivity()), false);
    }

    /**
     * Each resume refreshes the network view, lets the next location fix reload stops, re-checks
     * the notice bar and, after a pause, resumes polling for the open stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判断网络状态
        isConnNetwork();
        //获取一次位置
        firstLocation = true;
        //检测第一次通知的操作 如果通知发生变化了 更换图显
        checkFirstNotice();
        //如果是再次启动 那么重新启动计时器重新请求
        if (isRequest) {
            if (nowClickStop != null) {
                startTimer();
            }
        }
    }

    /**
     * Binds views and listeners. context must already be set because the footer inflater uses it.
     */
    private void initView(View view) {
        mBanner = (BGABanner) view.findViewById(R.id.banner_main_flip);
        //下拉刷新控件
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        //搜索按钮控件
        search = (TextView) view.findViewById(R.id.search);
        //周边站点
        aroundstopline = (ExpandableListView) view.findViewById(R.id.stopList);
        // The adapter receives the same list objects, so the callbacks mutate them in place and
        // call notifyDataSetChanged instead of passing new lists.
        stopAdapter = new AroundStopLineAdapter(getActivity(), stopList, lineList);
        //设置footerView 没有周边站点的时候 提示
        View footerView = LayoutInflater.from(context).inflate(R.layout.no_around_stop, null);
        tv = (TextView) footerView.findViewById(R.id.no_around_stop);
        // The footer is not selectable; showNoArround toggles its text to show an empty state.
        aroundstopline.addFooterView(footerView, null, false);

        aroundstopline.setAdapter(stopAdapter);
        aroundstopline.setDivider(null);
        //搜索点击事件 跳入详情
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that come too fast after the previous one are ignored, so only one
                // SearchActivity opens.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    // 双击事件
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "BusActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        aroundstopline.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Read before the loop so that all groups are checked when collapsing the others.
                int groupCount = aroundstopline.getExpandableListAdapter().getGroupCount();
                //参数i代表该父元素的位置
                if (nowClickPosition != i) {
                    // Only switching to a different group swaps the polled stop, restarts the
                    // timer from zero and empties the old lines. Re-expanding the same group just
                    // reloads its lines.
                    nowClickPosition = i;
                    nowClickStop = stopList.get(i);
                    //停止计时器
                    stop();
                    //开启计时器
                    startTimer();
                    //先清空线路数据 不然会出现线路显示错误
                    lineList.clear();
                    stopAdapter.notifyDataSetChanged();
                }
                // Lines are requested on every expansion, including the same stop again.
                loadAroundLine(stopList.get(i).getName());
                // Collapses every other group so that at most one stop is open. For example,
                // expanding group 2 of 4 collapses 0, 1 and 3.
                for (int j = 0; j < groupCount; j++) {
                    //将非此Group组折叠
                    if (j != i) {
                        aroundstopline.collapseGroup(j);
                    }
                }
            }
        });
        //下拉刷新监听
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh requests nothing itself. After one second it hides the indicator,
                // collapses the open group and re-arms firstLocation, so the next location
                // broadcast reloads stops.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(false);
                        aroundstopline.collapseGroup(nowClickPosition);
                        firstLocation = true;
                    }
                }, 1000);
            }
        });
        //无网络的页面
        noNetwork = (LinearLayout) view.findViewById(R.id.no_network);
        reTry = (Button) view.findViewById(R.id.network_retry);
        // Retry re-checks connectivity to swap the list and error views, then requests the city
        // data again.
        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果有网络，重新加载周边站点
                isConnNetwork();
                //重新获取后台城际接口
                loadCity();
            }
        });
        search_rl_nitice = (RelativeLayout) view.findViewById(R.id.search_rl_notice);
        search_tv_notice_title = (TextView) view.findViewById(R.id.search_tv_notice_title);
        search_ib_close = (ImageButton) view.findViewById(R.id.search_ib_close);
    }

    /**
     * 加载周边站点
     */
    public void loadAroundStop() {
        // Sends the saved city number and the current coordinates as strings;
        // AroundBusStopCallBack handles the reply.
        aroundHandler.getMainAroundBusStop(context, new AroundBusStopCallBack(), new Object[]{AppUtil.getPreCityNo(), String.valueOf(latitude), String.valueOf(longitude)});
    }

    /**
     * 加载周边站点的线路
     *
     * @param stopName
     */
    public void loadAroundLine(String stopName) {
        // Also sends the stop name and the extra values 1 and false; BusLineCallBack handles the
        // reply.
        aroundHandler.getMainBaseLineByBusStop(getActivity(), new BusLineCallBack(), new Object[]{AppUtil.getPreCityNo(), stopName, String.valueOf(latitude), String.valueOf(longitude), 1},false);

    }

    /**
     * 周边站点列表回调
     */
    class AroundBusStopCallBack implements AppCallback<Object> {

        @Override
        public void call(Object response) {
            // A null result from DataParse empties the list. Otherwise each element must carry no,
            // name, lat, lng and stopDis.
            JSONArray array = (JSONArray) DataParse.parse(response);
            if (array != null) {
                StopEntity stopEntity;
                // The list is cleared before parsing. If a later element lacks a key, the
                // JSONException leaves only the stops parsed so far, and neither the footer nor
                // the adapter is updated.
                stopList.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        stopEntity = new StopEntity();
                        stopEntity.setNo(array.getJSONObject(i).getInt("no"));
                        stopEntity.setName(array.getJSONObject(i).getString("name"));
                        stopEntity.setLat(array.getJSONObject(i).getDouble("lat"));
                        stopEntity.setLng(array.getJSONObject(i).getDouble("lng"));
                        stopEntity.setStopDis(array.getJSONObject(i).getInt("stopDis"));
                        stopList.add(stopEntity);
                    }
                    showNoArround();
                    stopAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty result clears the stops but leaves the footer visibility as it was.
                stopList.clear();
                stopAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 周边公交站对应的线路列表回调
     */
    class BusLineCallBack implements AppCallback<Object> {

        @Override
        public void call(Object response) {
            // Expects the first element to hold lineNum and lineArray. Other elements are not
            // read.
            JSONArray array = (JSONArray) DataParse.parse(response);
            if (array != null) {
                lineList.clear();
                JSONObject obj;
                try {
                    obj = array.getJSONObject(0);
                    lineNum = obj.getInt("lineNum");
                    stopAdapter.setLineNum(lineNum);
                    JSONArray lineArray = obj.getJSONArray("lineArray");
                    List<AroundLineEntity> entityList = new ArrayList<AroundLineEntity>();
                    try {
                        // JSONObjectPaser returns a raw list, so it is cast through List to the
                        // entity type. A parse failure is caught here and leaves lineList empty.
                        entityList = (List<AroundLineEntity>) (List) JSONObjectPaser.parse(lineArray, AroundLineEntity.class);
                        List<AroundLineEntity> entitys = new ArrayList<AroundLineEntity>();
                        if (entityList != null) {
                            for (int j = 0; j < entityList.size(); j++) {
                                entitys.add(entityList.get(j));
                            }
                            // Adds the same copied list once per stop. For example, 3 stops and 2
                            // lines give lineList three references to one 2-item list, so
                            // whichever group is open shows these lines.
                            for (int i = 0; i < stopList.size(); i++) {
                                lineList.add(entitys);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            // Runs even when the response is null, so the adapter always reflects the current
            // lineList.
            stopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计时器触发时请求线路接口
     */
    private Handler timeHandler = new Handler() {
        private SoftReference<Context> exerciseActivitySoftReference = null;

        @Override
        public void handleMessage(Message msg) {
            // 创建软引用对象
            exerciseActivitySoftReference = new SoftReference<Context>(
                    getActivity());
            // getActivity() is null once the fragment is detached, and in that case the tick sends
            // no request.
            if (exerciseActivitySoftReference.get() != null) {
                //请求线路接口
                loadAroundLine(nowClickStop.getName());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 没有周边站点时显示提示
     */
    public void showNoArround() {
        // An empty stop list also drops any lines, so no children outlive their groups.
        if (stopList == null || stopList.size() == 0) {
            lineList.clear();
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new Timer each call. The first tick comes after 15 seconds and later ticks every
     * AppUtil.getBusSpeed() milliseconds. Callers stop the previous timer first.
     */
    public void startTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // 自动更新班次轨迹 以毫秒为单位
        timer.schedule(task, 15 * 1000, AppUtil.getBusSpeed());
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer always builds a new
     * one.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 字段广播 如果周边站点无变化 进行显示
     */
    class NotMessageBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNoArround();
        }
    }

    /**
     * Requests the notice count for the current city from the stored notice time;
     * NoticeTipCallBack handles the reply.
     */
    private void loadNotice() {
        //传递开始的标记 结束的时间
        noticeHandler.getNoticeCountByTimeNew(getActivity(), new NoticeTipCallBack(getActivity()), new Object[]{AppUtil.getPreCityNo(), AppUtil.getNoticeTime()});
    }

    private RelativeLayout search_rl_nitice;
    private TextView search_tv_notice_title;
    private ImageButton search_ib_close;

    /**
     * Takes the first notice from the DAO, stores its title under FIRST_NOTICE for
     * checkFirstNotice to compare, shows the bar and routes its clicks to onClick.
     */
    private void showLatestNotice() {
        List<NoticeEntity> noticeEntities = dao.getAllNotice();
        if (!noticeEntities.isEmpty()) {
            noticeEntity = noticeEntities.get(0);
            PreferencesUtils.putString(context, "FIRST_NOTICE", noticeEntity.getTitle());
            search_rl_nitice.setVisibility(View.VISIBLE);
            search_tv_notice_title.setText(noticeEntity.getTitle());
            search_ib_close.setOnClickListener(this);
            search_tv_notice_title.setOnClickListener(this);
        }
    }

    /**
     * 显示通知dialog
     */
    private void showNotice() {
        search_rl_nitice.setVisibility(View.GONE);
        dao.setNoticeRead(noticeEntity);//通知设为已读
        View view = LayoutInflater.from(context).inflate(R.layout.notice_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();

        Button allMessage = (Button) view.findViewById(R.id.all_notice);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(noticeEntity.getContent());
        allMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Closing the bar only hides it, while tapping the title also marks the notice read through
     * showNotice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ib_close:
                search_rl_nitice.setVisibility(View.GONE);
                break;
            case R.id.search_tv_notice_title:
                showNotice();
                break;
        }
    }

    public boolean isLogin() {
        boolean isLogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN");
        return isLogin;
    }

    /**
     * With cached adverts, it rebuilds img and url, turns on auto-play and sets this fragment as
     * adapter and delegate. With none, it shows one local drawable without auto-play.
     */
    private void initAdvertPic(){
        List<AdvertEntity> advertEntities = BusApplication.getInstance().getAdvertEntities();
        BannerModel model = new BannerModel();
        if(advertEntities!=null && advertEntities.size()!=0){
            LogUtils.e("advertList",advertEntities.toString());
            img.clear();
            url.clear();
            for (int i=0;i<advertEntities.size();i++){
                AdvertEntity advert = advertEntities.get(i);
                img.add(advert.getFilePath());
                url.add(advert.getLinkUrl());
            }
            model.setImgs(img);
            mBanner.setAutoPlayAble(true);
            mBanner.setAdapter(this);
            mBanner.setData(model.imgs,model.tips);
            mBanner.setDelegate(this);
        }else{
            mBanner.setData(new int[]{ R.drawable.banner11});
            mBanner.setAutoPlayAble(false);
        }

    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
            // model is the advert's file path, loaded as a thumbnail into the banner item.
            GlideUtils.getInstance().loadThumbnailImage(context,itemView,model);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
        String advertUrl = url.get(position);
        if(!TextUtils.isEmpty(advertUrl) && !"null".equals(advertUrl)){

            if(!advertUrl.startsWith("http://") && !advertUrl.startsWith("https://")){
                advertUrl = "http://"+advertUrl;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(advertUrl));
                startActivity(intent);
            }else{
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(advertUrl));
                startActivity(intent);
            }

        }

    }

    /**
     * 获取缓存目录
     *
     * @param context
     * @return
     */
    public static File getDiskCacheDir(Context context) {
        // Uses the external cache directory when external storage is mounted or not removable, and
        // the internal cache directory otherwise.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    /**
     * Shared by showLatestNotice, showNotice and checkFirstNotice, so they all see the same first
     * notice.
     */
    NoticeDao dao = new NoticeDao();

    /**
     * Only ever hides the bar. It hides it when there are no notices, when the first title differs
     * from the stored FIRST_NOTICE, or when that notice has flag 1.
     */
    public void checkFirstNotice() {
        List<NoticeEntity> allEntity = dao.getAllNotice();
        if (allEntity.size() == 0) {
            search_rl_nitice.setVisibility(View.GONE);
        } else {
            NoticeEntity entity = allEntity.get(0);
            //第一条公告一样
            if (entity.getTitle().equals(PreferencesUtils.getString(context, "FIRST_NOTICE"))) {
                //第一条公告状态是 已读状态
                if (entity.getFlag() == 1) {
                    //设置成不显示状态
                    search_rl_nitice.setVisibility(View.GONE);
                }
            } else {
                //第一条公告不一样 设为不显示
                search_rl_nitice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows either the stop list or the no-network panel based on the current connection. It does
     * not reload data.
     */
    public void isConnNetwork() {
        boolean connection = ConnectionDetector.isConnection(context);
        if (connection) {
            aroundstopline.setVisibility(View.VISIBLE);
            noNetwork.setVisibility(View.GONE);
        } else {
            aroundstopline.setVisibility(View.GONE);
            noNetwork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops polling, forgets the open group and re-arms firstLocation so the next resume reloads
     * stops from a fresh fix.
     */
    @Override
    public void onPause() {
        super.onPause();
        stop();
        isRequest = true;
        nowClickPosition = -1;
        firstLocation = true;
        LocationUtils.unregisterLocation();
    }

    /**
     * Unregisters all four receivers registered in onCreate, then clears the Glide disk cache
     * before the superclass call.
     */
    @Override
    public void onDestroy() {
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
     * While true, the next location broadcast updates the coordinates and reloads stops, then sets
     * it false so later fixes are ignored.
     */
    private boolean firstLocation = true;//是否是第一次获取到定位
    /**
     * 监听通知已读/未读的广播
     */
    private BroadcastReceiver receiveNoticeBroadCast = new BroadcastReceiver() {
        // NOTICE_READ hides the bar. NOTICE_NOREAD shows the latest stored notice again.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NOTICE_READ")) {
                search_rl_nitice.setVisibility(View.GONE);
            }
            if (intent.getAction().equals("NOTICE_NOREAD")) {
                showLatestNotice();
            }
        }
    };

    /**
     * 监听位置更换的广播事件
     */
    private BroadcastReceiver receiverLocationBroadCast = new BroadcastReceiver() {
        // Reads the Location from the "GPS_DATA_AAAA" extra, but only for the first broadcast
        // after firstLocation was re-armed.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("LOCATIONbbbb")) {
                if(firstLocation){
                    firstLocation = false;
                    Location lol = (Location) intent.getExtras().get("GPS_DATA_AAAA");
                    longitude = lol.getLongitude();
                    latitude = lol.getLatitude();
                    LogUtils.e("receiverLocationBroadCast","获取到定位了");
                    loadAroundStop();
                }
            }
        }
    };
}
