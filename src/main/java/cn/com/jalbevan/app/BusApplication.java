/*
 * Sets up process-wide state at startup. The ad SDK is initialised only in the main process, along
 * with analytics and sharing. When the device language is Chinese, a repeating location client is
 * set up; otherwise only a LocationUtils listener is created, which registLocation later hands to
 * LocationUtils. Both location paths broadcast the action "LOCATIONbbbb" with the fix under
 * "GPS_DATA_AAAA". A lifecycle callback counts started activities to detect when the app went to
 * the background, and the next resume requests an interstitial ad through
 * MyInteractionExpressAdCallBack, throttled by a time gap and that class's isAdShow flag.
 */
package cn.com.jalbevan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.com.jalbevan.activity.Splash;
import cn.com.jalbevan.model.AdvertEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LanguageUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Utils;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class BusApplication extends Application{

    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    private final String TAG = BusApplication.class.getSimpleName();
    public static String toCall;
    public static String fromFile;
    /**
     * Assigned first thing in onCreate, so getInstance returns null only before the application
     * object is created.
     */
    private static BusApplication instance;
    public static boolean isCallDone;
    public List<AdvertEntity> advertEntities = new ArrayList<>();
    public static int position;
    public static String busNo;
    public static String seqId;        //用于存放线路id
    private String imgPath;
    private BDLocation bdLocation;
    public static boolean iscopySuccess;
    public Location location;
    public onChangerListener listener;
    /**
     * Counts activities between onActivityStarted and onActivityStopped. Zero after a stop means
     * no activity is visible.
     */
    private int createActivityNum = 0;
    /**
     * Set when the last started activity stops, and cleared on the next resume, which is when an
     * ad request is made.
     */
    private boolean isRunBack = false;
    /**
     * Time in milliseconds of the last ad request, used to keep requests more than five seconds
     * apart.
     */
    private long beforeRequestTime = 0;
    /**
     * The activity resumed on return from the background; the ad callback singleton gets it when a
     * request is made.
     */
    private Activity currentActivity;
    public List<AdvertEntity> getAdvertEntities() {
        return advertEntities;
    }

    public void setAdvertEntities(List<AdvertEntity> advertEntities) {
        this.advertEntities = advertEntities;
    }

    public static String getSeqId() {
        return  seqId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public static void setSeqId(String seqId) {
        BusApplication.seqId = seqId;
    }

    public BDLocation getBdLocation() {
        return bdLocation;
    }

    public void setBdLocation(BDLocation bdLocation) {
        this.bdLocation = bdLocation;
    }
    public static BusApplication getInstance() {
        return instance;
    }
    public static String android_idStr; //设备号

    public static final String RELEASE_APP_ID="YOUR_APP_ID";
    public static final String RELEASE_APP_KEY="YOUR_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
        LogUtils.isDebug = true;
        StatConfig.setDebugEnable(false);
        // Runs before anything else in the process can use WebView, because the data directory
        // suffix can only be set before WebView is first used.
        fixWebView();
        //只在主进程中进行初始化
        if (TextUtils.equals(getPackageName(), getProcessName(this))) {
            // If getProcessName returns null, the names differ and the ad SDK is not initialised
            // here, just as in secondary processes.
            initSDK();
        }
        StatService.registerActivityLifecycleCallbacks(this);
        Utils.init(this);
        ShareSDK.initSDK(this);
        //判断语言是否为中文
        PreferencesUtils.putBoolean(this, "iszh", LanguageUtil.isZh());
        //是否是中文(根据语言来判断)
        if(PreferencesUtils.getBoolean(this,"iszh")){
            //初始化定位
            SDKInitializer.initialize(this);
            // The location client is created, given its listener and configured only on the
            // Chinese-language path, so mLocationClient stays null otherwise.
            mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
            InitLocation();
        }else{
            // Only this path creates the listener, so registLocation passes null when the
            // Chinese-language path ran.
            listener = new onChangerListener();
        }
        //UmsAgent初始化
        UmsAgent.init(this, AppUtil.BASEURL);
        UmsAgent.setDebugEnabled(true);
        //日志的级别
        UmsAgent.setDebugLevel(UmsAgent.LogLevel.Verbose);
        UmsAgent.setDefaultReportPolicy(this, UmsAgent.SendPolicy.BATCH);
        //自定义事件，表示app启动
        UmsAgent.onEvent(this, "sysStart");
        //android设备Id
        android_idStr = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID read above is kept both in the static field and in preferences under
        // "android_idStr".
        PreferencesUtils.putString(this,"android_idStr",android_idStr);
        LogUtils.e(TAG,">>>>>>>>>>>>>>>>>>>设备id:"+android_idStr);
        /**
         * 注册生命周期监听
         */
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity p0) {
                // Counts starts rather than creations; the matching decrement is in
                // onActivityStopped.
                createActivityNum++;
                LogUtils.e(TAG, "onActivityCreated ======"+createActivityNum);
            }

            @Override
            public void onActivityCreated(Activity p0, Bundle p1) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.e(TAG,"onActivityResumed ======"+activity.getLocalClassName());
                // On every resume an ad already held by Splash.expressAdCallBack is shown. The
                // exceptions are when no city is stored (-1), when the city code is 403, or when
                // the screen is the splash activity, whose local class name is "activity.Splash".
                if(PreferencesUtils.getInt(AppUtil.CONTEXT,"CITYNO")!= -1){
                    if(PreferencesUtils.getInt(AppUtil.CONTEXT,"CITYNO")!=403&&!"activity.Splash".equals(activity.getLocalClassName())){
                        //展示插屏广告
                        if(Splash.expressAdCallBack!=null){
                            Splash.expressAdCallBack.showInteractionExpressAd(activity);
                        }
                    }
                }
                //从后台回到前台时请求插屏广告
                if(isRunBack){
                    // currentActivity must be set before requestInteractTemplateAD, which passes
                    // it to the callback singleton; the getInstance call after it only rebinds the
                    // same activity. The line detail screen and city 403 get no request.
                    currentActivity = activity;
                    isRunBack = false;
                    if(PreferencesUtils.getInt(AppUtil.CONTEXT,"CITYNO")!= 403&&!"activity.LineDetailActivity".equals(activity.getLocalClassName())){
                    //请求 template插屏广告
                    requestInteractTemplateAD();
                        MyInteractionExpressAdCallBack.getInstance(activity);
                    }
                }
                LogUtils.e(TAG,"onActivityResumed ======end"+activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity p0) {
            }

            @Override
            public void onActivityStopped(Activity p0) {
                // The flag is set only when the count drops to zero. Switching screens starts the
                // new activity before the old one stops, so the count goes 1, 2, 1 and the flag
                // stays false.
                createActivityNum--;
                if(createActivityNum == 0){
                    isRunBack = true;
                }else{
                    isRunBack = false;
                }
                LogUtils.e(TAG, "onActivityStopped ======"+createActivityNum+"===="+isRunBack);
            }

            @Override
            public void onActivityDestroyed(Activity p0) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity p0, Bundle p1) {

            }
        });
    }

    /**
     * 发出请求插屏广告
     */
    private void requestInteractTemplateAD(){
        // Nothing is requested while the ad SDK is not initialised, for example when onCreate ran
        // outside the main process.
        if (!ReaperAdSDK.isInited()) {
            LogUtils.e("LineDa","ReaperAdSDK is not init");
            return;
        }
        long currentTime = System.currentTimeMillis();
        // A request is sent only while no ad is showing and more than 5000 ms have passed since
        // the last one. For example, with the last request at 10000 ms, a resume at 14000 ms is
        // skipped; one at 15001 ms is sent and sets beforeRequestTime to 15001. The first call
        // passes the gap test because beforeRequestTime starts at 0.
        if ((currentTime == 0 && !MyInteractionExpressAdCallBack.isAdShow)
                || (currentTime != 0 && currentTime - beforeRequestTime > 1000 * 5
                && !MyInteractionExpressAdCallBack.isAdShow)) {
            beforeRequestTime = currentTime;
            //请求插屏广告
            ReaperAdSDK.getLoadManager().reportPV("3938");
            // The same ad space id is used for the page view report and the load; the load result
            // goes to the MyInteractionExpressAdCallBack singleton.
            ReaperAdSpace adSpace = new ReaperAdSpace("3938");
            ReaperAdSDK.getLoadManager().loadInteractionAd(adSpace, MyInteractionExpressAdCallBack.getInstance(currentActivity));
        }
    }


    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on a device this end
        // event is normally not sent.
        UmsAgent.onEvent(this, "sysEnd");
        super.onTerminate();
    }
    //初始化定位参数
    private void InitLocation(){
        // Sets high-accuracy fixes every 10000 ms in bd09ll coordinates, with GPS on and device
        // direction included. setIsNeedAddress is called twice and the later true wins, so address
        // data is returned. This method only sets options; it does not start the client.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选,默认Hight_Accuracy,设置定位模式,Hight_Accuracy高精度,Battery_Saving低功耗,Device_Sensors仅使用设备
        option.setCoorType("bd09ll");//可选，默认gcj02,设置返回的定位结果坐标系
        option.setOpenGps(true);//打开GPS
        option.setIsNeedAddress(false);//可选，默认false,设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        option.setScanSpan(10000);//可选,默认0,即仅定位1次,设置扫描间隔,单位毫秒,当设置为0时,定位SDK单次定位,否则每隔interval毫秒进行定位,最小值应该为1000
        option.setIsNeedAddress(true);   //可选,默认false,是否需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * 停止定位
     */
    public void unRegisterLocation() {
        // mLocationClient is null when onCreate took the non-Chinese path. Only the listener is
        // removed here; the client itself is not stopped.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
    }

    /**
     *地址回调
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * The fix is stored for getBdLocation before the broadcast, so receivers can also read it
         * from the application instance.
         */
        public void onReceiveLocation(BDLocation location) {
            Intent intent  =new Intent();
            intent.setAction("LOCATIONbbbb");
            intent.putExtra("GPS_DATA_AAAA",location);
            LogUtils.e("000000",location.getLatitude()+","+ location.getLongitude());
            LogUtils.e("000000", ":" +location.getCity());
            setBdLocation(location);
            sendBroadcast(intent);
        }
    }


    private class onChangerListener implements LocationUtils.OnLocationChangeListener {


        @Override
        public void onStatusChanged(String name, int status, Bundle bundle) { }
        /**
         * 上一位置信息
         * @param location
         */
        @Override
        public void getLastKnownLocation(Location location) {
        }
        /**
         * 当前位置信息
         * @param location
         */
        @Override
        public void onLocationChanged(Location location) {
            // Null updates are dropped. Otherwise the fix is stored for getLocation and broadcast
            // with the same action and extra key as the other path, so receivers handle both
            // sources alike.
            if (location != null) {
                setLocation(location);
                Intent intent  =new Intent();
                intent.setAction("LOCATIONbbbb");
                intent.putExtra("GPS_DATA_AAAA",location);
                LogUtils.e("000000",location.getLatitude()+","+ location.getLongitude());
                sendBroadcast(intent);
            }
        }
    }
    //取定位的对象
    public Location getLocation() {
        return location;
    }
    //赋值给Location对象
    public void setLocation(Location location) {
        this.location = location;
    }
    //进行监听 1000表示时间间隔  5表示定位间隔
    public void registLocation() {
        // listener is null unless onCreate took the non-Chinese path.
        LocationUtils.registerNetwork(1000, 5, listener);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so secondary dex files are loaded before
        // onCreate or any class in them is used.
        MultiDex.install(this);
    }

    /**
     * 获取进程名称
     *
     * @param context 上下文
     * @return 进程名称
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Finds this process by matching its pid against the running app processes. Returns null
        // when the list is unavailable or has no match.
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     *  Android P及以上为WebView设置数据目录后缀
     */
    private void fixWebView() {
        // Each non-main process gets its own WebView data directory suffix: its process name, or
        // the package name plus pid when the name is unknown (pid 1234 gives the package name
        // followed by 1234). A null process name counts as different from the package name. The
        // main process uses the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName =  getProcessName(BusApplication.this);
            String packageName =  getPackageName();
            String suffix = packageName + android.os.Process.myPid();
            if (!TextUtils.isEmpty(processName)) {
                suffix = processName;
            }
            if (!packageName.equals(processName)) {
                // setDataDirectorySuffix throws if WebView was already used in this process or the
                // suffix is rejected; failures are printed or ignored.
                try {
                    android.webkit.WebView.setDataDirectorySuffix(suffix);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else {
                try {
                    android.webkit.WebView.setDataDirectorySuffix(packageName);
                } catch (Exception e) {
                }
            }
        }
    }


    public void initSDK() {
        // Called from onCreate only in the main process; requestInteractTemplateAD checks isInited
        // before using the SDK.
        ReaperAdSDK.init(getApplicationContext(), BusApplication.RELEASE_APP_ID, RELEASE_APP_KEY);
    }
}
