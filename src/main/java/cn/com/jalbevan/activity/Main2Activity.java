/*
 * Hosts the home screen as a WebView that shows an HTML page unpacked into app storage. If that
 * page is missing, the activity downloads a zip with DownloadManager; the completion broadcast
 * checks the status, a worker thread unzips the archive, and PlayHandler loads the resulting file
 * URL on the main thread. A terms dialog appears until accepted, and the toolbar opens city
 * selection or the user screen. cityChangeReceiver refreshes the city and, for update broadcasts,
 * fills mCheckUpdateInfo before showing an optional or forced update dialog. onResume triggers the
 * update check, and pressing back twice within two seconds ends the process.
 */
package cn.com.jalbevan.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.jsbridgeutils.HostJsScope;
import cn.com.jalbevan.jsbridgeutils.InjectedChromeClient;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DisplayTool;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.FileDirUtilNew;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.ZipUtil;

import com.qiangxi.checkupdatelibrary.bean.CheckUpdateInfo;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 主界面（首页）
 */
public class Main2Activity extends BaseAppCompatActivity {

    /**
     * Read by initWebView, loadHtml and PlayHandler; initWebView skips all WebView setup when this
     * is null.
     */
    WebView web;
    /**
     * Shown and advanced by CustomChromeClient.onProgressChanged, hidden once a page reaches 100.
     */
    ProgressBar progressBar1;
    /**
     * Created in onCreate; upZip's worker thread posts the page URL through it so that loadUrl
     * runs on the thread that created the handler.
     */
    private PlayHandler playHandler;
    private Context mContext;

    /**
     * Id returned by enqueue; checkDownloadStatus queries only this id. downloadManager stays null
     * until createDownloadTask runs, and onDestroy uses that to tell whether the download receiver
     * was registered.
     */
    private long lastDownloadId = 0L;
    private DownloadManager downloadManager = null;
    private ForceUpdateDialog mForceUpdateDialog;
    private UpdateDialog mUpdateDialog;
    // 下载apk
    private CheckUpdateInfo mCheckUpdateInfo;

    /**
     * Expects mCheckUpdateInfo to be filled first, as cityChangeReceiver does just before calling
     * it. apkpath is set before either dialog is built. A flag of 0 shows the dismissible dialog;
     * any other value goes to forceUpdateDialogClick, which shows only for exactly 1, so a value
     * of 2 shows nothing.
     */
    public void UpdateDialogClick() {
        apkpath = CreatFile();
        if (mCheckUpdateInfo.getIsForceUpdate() == 0) {
            mUpdateDialog = new UpdateDialog(Main2Activity.this);
            mUpdateDialog.setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + "有更新啦")
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename)
                    .setFilePath(apkpath)
                    .setShowProgress(true)
                    .setIconResId(R.drawable.ic_launcher)
                    .setAppName(mCheckUpdateInfo.getAppName())
                    .show();
        } else {
            forceUpdateDialogClick();
        }
    }

    /**
     * Builds an "apk" directory under the app-specific external Downloads directory and returns
     * its path; the path is returned whether or not mkdir created it.
     */
    public String CreatFile() {
        //Environment 获取的外部存储器路径
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk");
        //判断文件是否存在
        if (dir.exists() == false) {
            try {
                //创建文件夹
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取这个路径
        String a = dir.getPath();
        return a;
    }

    /**
     * Shown only when the force flag is exactly 1; it reuses the filename and the apkpath that
     * UpdateDialogClick has just set.
     */
    public void forceUpdateDialogClick() {
        if (mCheckUpdateInfo.getIsForceUpdate() == 1) {
            mForceUpdateDialog = new ForceUpdateDialog(Main2Activity.this);
            mForceUpdateDialog.setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + getString(R.string.hava_newversion))
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename)
                    .setFilePath(apkpath)
                    .show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes right after super.onCreate so views exist before setBusTitle and
        // initWebView use them; the handler is also created before any download or unzip can post
        // to it.
        ButterKnife.bind(this);
        mContext = this;
        playHandler = new PlayHandler(this);
        //声明需要接收的广播
        IntentFilter filter = new IntentFilter();
        //声明点击城市切换后对应的广播
        filter.addAction("CHANGE_CITY");
        //自动升级
        filter.addAction("UpdateLibrary");
        //注册接收器: from API 33 only broadcasts of this app reach it, so no other app can offer an update
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(cityChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cityChangeReceiver, filter);
        }
        BusApplication mApp = (BusApplication) getApplication();
        setBusTitle();
        initWebView();
        showService();
    }

    /**
     * 服務條款彈出框
     */
    private void showService() {
        if (!PreferencesUtils.getBoolean(mContext, "UESD_3.1.2")) {
            AlertDialog serviceDialog = new AlertDialog.Builder(mContext).create();
            // The content view is set on the window after show(), replacing the dialog's default
            // layout with the terms layout.
            serviceDialog.show();
            serviceDialog.setCanceledOnTouchOutside(false);
            Window window = serviceDialog.getWindow();
            window.setContentView(R.layout.service_alertdialog);
            WebView webView = (WebView) window.findViewById(R.id.dio_service);
            WebSettings webSettings = webView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setJavaScriptEnabled(true);
            // The terms page loads only when a connection exists; the accept button works either
            // way.
            if (ConnectionDetector.isConnection(this)) {
                webView.loadUrl("http://www.bus-service.example/service/service.html");
            }
            Button serviceOK = (Button) window.findViewById(R.id.service_yes);
            serviceOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores a rapid second tap so the preference write and the city screen
                    // launch run once.
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    serviceDialog.cancel();
                    PreferencesUtils.putBoolean(mContext, "UESD_3.1.2", true);
                    // On first acceptance, the city list opens unless HAVE_INTENT is already true.
                    if (!PreferencesUtils.getBoolean(mContext, "HAVE_INTENT")) {
                        Intent intent = new Intent(mContext, SelectCityActivity.class);
                        startActivity(intent);
                    }
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                    // Returning true consumes back, and touch-outside is disabled above, so the
                    // accept button is the only way to close the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtils.show(mContext, R.string.accept_service);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void initWebView() {
        if (web != null) {
            //允许JavaScript执行
            web.getSettings().setJavaScriptEnabled(true);
            //允许JavaScript打开新窗口
            web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            //支持viewport属性   ， 让js中的 meta 标签中的 initial-scale 起作用，无此项缩放无效
            web.getSettings().setUseWideViewPort(true);
            //隐藏缩放控件
            web.getSettings().setDisplayZoomControls(false);
            //允许访问文件
            web.getSettings().setAllowFileAccess(true);
            //出现缩放按钮
            web.getSettings().setBuiltInZoomControls(true);
            //支持自动缩放
            web.getSettings().setSupportZoom(true);
            //以概览方式加载网页， web 内容宽度太宽，出现了左右滑动，此项设置改善web兼容性
            web.getSettings().setLoadWithOverviewMode(true);
            //禁用应用缓存
            web.getSettings().setAppCacheEnabled(false);
            // Passes "HostApp" and HostJsScope to the injecting chrome client, which also drives
            // the progress bar.
            web.setWebChromeClient(new CustomChromeClient("HostApp", HostJsScope.class));
            // When the unpacked index page is already on disk, it loads at once; otherwise the zip
            // is fetched, and the page arrives later through upZip and PlayHandler.
            if (FileDirUtilNew.isFileExists(FileDirUtilNew.getDiskFireDir(this, "html") + "/html/indexmor.html")) {
                loadHtml();
            } else {
                createDownloadTask();
            }
        }
    }

    /**
     * 标题栏设置
     */
    private void setBusTitle() {
        //设置左侧logo
        setToolBarTitleIcon(AppUtil.getCityName());
        //设置titile点击监听
        getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开城市列表
                Intent intent = new Intent(Main2Activity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });
        //右侧按钮图片设置,显示个人账户到信息部分
        AppCompatImageButton button_to_user_account = getImageButtonRight();
        //获取按钮父组件
        ViewGroup.LayoutParams layoutParams = button_to_user_account.getLayoutParams();
        //定义按钮的宽度和高度
        layoutParams.width = DisplayTool.getInstance(this).convertDP2PX(30);
        layoutParams.height = DisplayTool.getInstance(this).convertDP2PX(30);
        button_to_user_account.setLayoutParams(layoutParams);
        button_to_user_account.setBackgroundResource(R.drawable.setting_person);
        //右侧按钮点击监听
        button_to_user_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                //打开用户中心
                Intent intent = new Intent(Main2Activity.this, UserMessageActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Called only when the index page exists, so the downloaded archive directory is no longer
     * needed and is deleted.
     */
    private void loadHtml() {
        //加载本地已解压的页面
        web.loadUrl("file://" + FileDirUtilNew.getDiskFireDir(this, "html") + "/html/indexmor.html");
        //删除下载压缩包的目录
        FileDirUtilNew.deleteDir(FileDirUtilNew.getDiskFireDir(this, "htmlzip"));
    }

    /**
     * 创建下载任务
     */
    private void createDownloadTask() {
        // Downloads silently, never over roaming, to htmlzip/html.zip in the app's external files,
        // the same path upZip reads. The completion receiver is registered only after enqueue has
        // produced lastDownloadId.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtil.SERVER_URL + "/examples/html.zip"));
        //不显示下载界面
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setTitle("下载");
        request.setDescription("apk正在下载");
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalFilesDir(mContext, "htmlzip",
                "html.zip");
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        lastDownloadId = downloadManager.enqueue(request);
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 检查下载状态
     */
    private void checkDownloadStatus() {
        // Only a successful status leads to unzipping; a failure is just logged. A later onCreate
        // downloads again because the index page is still missing.
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(lastDownloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            // Status is read from the first row for lastDownloadId; if the query returns no row,
            // nothing happens.
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    LogUtils.e("downloadManager", ">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    LogUtils.e("downloadManager", ">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    LogUtils.e("downloadManager", ">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogUtils.e("downloadManager", ">>>下载完成");
                    upZip();
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogUtils.e("downloadManager", ">>>下载失败");
                    break;
            }
        }
    }

    /**
     * 解压zip
     */
    public void upZip() {
        // Unzipping runs off the main thread. If unzipFile throws IOException or returns false, b
        // stays false and no message is posted, so the WebView is left unloaded.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String uri = FileDirUtilNew.getDiskFireDir(mContext,"htmlzip")+"/html.zip";
                LogUtils.e("uri", uri);
                String s = FileDirUtilNew.getDiskFireDir(mContext, "html");
                boolean b = false;
                try {
                    b = ZipUtil.unzipFile(uri, s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (b) {
                    LogUtils.e("loadUrl", "file://" + s);
                    Message message = new Message();
                    // The posted URL points to the same index path that initWebView checks, so the
                    // next launch finds it and uses loadHtml.
                    message.obj = "file://" + s + "/html/indexmor.html";
                    playHandler.sendMessage(message);
                }
            }
        }).start();
    }


    @Override
    protected boolean isShowBacking() {
        return false;
    }

    /**
     * Holds the activity weakly and drops the message if the activity has been collected;
     * otherwise it loads msg.obj as a URL.
     */
    private class PlayHandler extends Handler {
        WeakReference<Main2Activity> mActivity;

        PlayHandler(Main2Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Main2Activity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            web.loadUrl(msg.obj.toString());
        }
    }

    /**
     * 升级相关
     **/
    private String filename = "cncombusteanew.apk";
    private String apkpath = "";

    /**
     * Receives every download-complete broadcast; checkDownloadStatus narrows this to
     * lastDownloadId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    /**
     * Handles both actions registered in onCreate; other actions fall through both checks
     * untouched.
     */
    private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {//广播接收器
        public void onReceive(Context context, Intent intent) {//重写onReceive方法
            String action = intent.getAction();//获取广播内容

            //如果是切换城市广播
            if (action.equals("CHANGE_CITY")) {
                //清除路线规划页设置过的起点站与终点站，避免城市改变的时候,还会显示上次的城市站点名称
                PreferencesUtils.removeKey(mContext, "start_station_name");
                PreferencesUtils.removeKey(mContext, "end_station_name");
                //重新设置左侧logo
                setToolBarTitleIcon(AppUtil.getCityName());
            }
            //如果是自动升级广播
            if (action.equals("UpdateLibrary")) {
                // A fresh update object replaces the old one on every update broadcast, but a
                // dialog appears only when extras are present. Size 13.6 and version code 2 are
                // fixed values. A missing isMustUpdate reads as 0 through Bundle.getInt, which
                // leads to the dismissible dialog.
                mCheckUpdateInfo = new CheckUpdateInfo();

                //ums更新
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    mCheckUpdateInfo.setAppName(getString(R.string.app_name))//app的名称、必传
                            .setIsForceUpdate(extras.getInt("isMustUpdate"))//是否强制更新
                            .setNewAppReleaseTime(extras.getString("time"))//app发布时间 、必传
                            .setNewAppSize(13.6f)//app的大小，单位M
                            .setNewAppUrl(extras.getString("apkUrl"))//apk下载地址 、必传
                            .setNewAppVersionCode(2)//app最新的VersionCode 、必传
                            .setNewAppVersionName(extras.getString("version"))//app最新版本名称、必传
                            .setNewAppUpdateDesc(extras.getString("description"));//最新版本更新内容描述、必传

                    UpdateDialogClick();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //设置左侧图标
        setToolBarTitleIcon(AppUtil.getCityName());
        // Runs on every resume, after the city icon is refreshed in case the city changed on
        // another screen.
        showUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 加载显示升级信息
     */
    private void showUpdate() {
        //首次进入程序自动选择自动升级
        String updateState = PreferencesUtils.getString(this, "UPDATE_STATE");
        // The first run stores the auto-update label, so later reads of UPDATE_STATE compare
        // against that same string.
        if (TextUtils.isEmpty(updateState)) {
            PreferencesUtils.putString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update));
            LogUtils.e("SP_UPDATE_STATE", PreferencesUtils.getString(this, "UPDATE_STATE"));
        }
        int isMustUpdate = PreferencesUtils.getInt(this, AppUtil.ISMUSTUPDATE);
        LogUtils.e("IsMustUpdate", String.valueOf(isMustUpdate));
        //强制更新时直接检查更新
        if (isMustUpdate == 1) {
            UmsAgent.update(this, isMustUpdate, 0);
        } else {
            String state = PreferencesUtils.getString(this, "UPDATE_STATE", getResources().getString(R.string.auto_update));
            if (state.equals(getResources().getString(R.string.auto_update))) {
                if (!AppUtil.UPDAET_FLAG) {
                    AppUtil.UPDAET_FLAG = true;
                    UmsAgent.update(this, isMustUpdate, 0);
                }
            }
        }
    }

    //退出程序click事件处理控件--退出双击家时间
    private long exitTime = 0;

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 differs by
     * 1500, which is within 2000, so it logs sysEnd, finishes and exits the process. A press at
     * 12500 instead differs by 2500, so the toast shows again and the time resets. Returning true
     * keeps back from closing the activity on its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(this, R.string.comeback_desktop);
                exitTime = System.currentTimeMillis();
            } else {
                //ums退出程序统计
                UmsAgent.onEvent(mContext, "sysEnd");
                finish();
                System.gc();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //下载广播只在创建下载任务时注册
        if (downloadManager != null) {
            unregisterReceiver(receiver);
        }
        //程序终止时注销广播
        unregisterReceiver(cityChangeReceiver);
    }
    //inject web chrome client
    public class CustomChromeClient extends InjectedChromeClient {

        /**
         * Hands the injected name and class to InjectedChromeClient unchanged.
         */
        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress runs from 0 to 100; the bar hides at 100 and otherwise shows the current
            // value.
            if(progress==100){
                progressBar1.setVisibility(View.GONE);
            }else{
                progressBar1.setVisibility(View.VISIBLE);
                progressBar1.setProgress(progress);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
