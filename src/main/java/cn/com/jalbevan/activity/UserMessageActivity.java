/*
 * Settings screen that shows login state, city, refresh interval, update mode and app version, and
 * sends taps on each row to a dialog, another screen or an action. onCreate loads two string
 * arrays and registers a broadcast receiver. It then finds the views, sets the title, attaches one
 * shared click listener and shows the version, in that order, because the listener setup needs the
 * views already found. Login state lives in shared preferences under IS_LOGIN, USER_NAME and
 * USER_PASS: onResume and the ACTION_LOGIN broadcast refresh the labels from it, and logout clears
 * it. An update broadcast carries release details that become a normal or a forced update dialog.
 */
package cn.com.jalbevan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.setting.AboutActivity;
import cn.com.jalbevan.activity.setting.AdviceActivity;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.activity.setting.ServiceActivity;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.driver.activity.UserExchangeGoodsActivity;
import cn.com.jalbevan.selectcity.SelectCityActivity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DataCleanUtils;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LanguageUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ShareUitl;
import cn.com.jalbevan.utils.ToastUtils;

import com.qiangxi.checkupdatelibrary.bean.CheckUpdateInfo;
import com.qiangxi.checkupdatelibrary.dialog.ForceUpdateDialog;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;
import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.UmsAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class UserMessageActivity extends BaseAppCompatActivity {
    private TextView tvLoginOut,more_tv_vity,set_tv_flush,st_tv_update,tv_userNo,tv_Phone;
    private CircleImageView iv_head_img;
    /**
     * Cached login flag, read by the logout row, the head image and the products row. It is set in
     * initView_s and onResume only; the ACTION_LOGIN broadcast changes the labels but not this
     * value.
     */
    private boolean islogin;
    private int userNo;
    private AlertDialog alertDialog;
    private EditText editText;
    private String PhoneNum;
    private Context context;
    private Dialog dialog;
    /**
     * Filled only by the update broadcast; UpdateDialogClick and forceUpdateDialogClick read it,
     * so it must be set before either runs.
     */
    private CheckUpdateInfo mCheckUpdateInfo;
    private UpdateDialog mUpdateDialog;
    private ForceUpdateDialog mForceUpdateDialog;
    /**
     * File name handed to both update dialogs; apkpath is the directory, and CreatFile sets it
     * each time UpdateDialogClick runs.
     */
    private String filename = "cncombusteanew.apk";
    private String apkpath = "";
    private ImageView newImageView,set_color;

    /**
     * which_int pairs by index with the flush_str labels: index 0 is 15000, 1 is 20000 and 2 is
     * 30000. initView_s and flushDialog both rely on this order.
     */
    private int[] which_int = {15000, 20000, 30000},color_int = {R.color.theme_title_color1, R.color.theme_title_color2, R.color.theme_title_color3, R.color.theme_title_color4};
    /**
     * flush_str is loaded in onCreate and indexed 0 to 2, so the resource array needs at least
     * three entries.
     */
    private String[] flush_str,color_str = {"橙色", "蓝色", "红色", "绿色"};
    /**
     * Loaded in onCreate; index 1 is stored as the default mode when none is saved, so the array
     * needs at least two entries.
     */
    private String[] update_method;
    private int[] whichColor_int = {0,1,2,3};
    private View paramView, shardView, noticeView, adviceView, serviceView, helpView, updateView, cacheView, aboutView,setUpdateView,logoutView,point_rl_set,colorView,cityView;
    private View more_rl_City;
    private RelativeLayout logout;
    @Override
    protected int getLayoutId() {
        return R.layout.user_message_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background so only the layout draws behind the content.
        super.getWindow().setBackgroundDrawable(null);
        context = this;
        // Both arrays must be loaded before initView_s, which indexes flush_str and update_method.
        flush_str = getResources().getStringArray(R.array.flush_str);
        update_method = getResources().getStringArray(R.array.update_method);
        // The receiver below has branches only for login, city change and update results; any
        // other registered action reaches onReceive and matches none of them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GETUSERLEVER");
        intentFilter.addAction("ACTION_LOGIN");
        intentFilter.addAction("CHANGE_CITY");
        intentFilter.addAction(UmsAgent.ACTIONG_UPDATE);
        // From API 33 a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps it to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, intentFilter);
        }
        // initClickEvent attaches listeners to views that initView_s looks up, so it must come
        // after it.
        initView_s();
        initTitle();
        initClickEvent();
        setVersion();
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String aciton = intent.getAction();
            // Only the labels change here; islogin keeps its old value until the next onResume.
            if (aciton.equals("ACTION_LOGIN")) {
                tv_userNo.setVisibility(View.VISIBLE);
                tvLoginOut.setText(R.string.login_out);
                tv_userNo.setText((getResources().getString(R.string.current_this)) + PreferencesUtils.getString(AppUtil.CONTEXT, "USER_NAME"));
            }  else if (aciton.equals("CHANGE_CITY")){
                more_tv_vity.setText(AppUtil.getCityName());
            }else if (aciton.equals(UmsAgent.ACTIONG_UPDATE)){
                // A new info object is built for every update broadcast. If the broadcast carries
                // no extras, nothing is filled and no dialog opens.
                mCheckUpdateInfo = new CheckUpdateInfo();
                Bundle extras = intent.getExtras();
                if (extras!=null){
                    // isMustUpdate picks the dialog: 0 gives the normal one and 1 the forced one.
                    // The version code is always set to 2 rather than read from the extras.
                    mCheckUpdateInfo.setAppName(getString(R.string.app_name))
                            .setIsForceUpdate(extras.getInt("isMustUpdate"))
                            .setNewAppReleaseTime(extras.getString("time"))
                            .setNewAppUrl(extras.getString("apkUrl"))
                            .setNewAppVersionCode(2)
                            .setNewAppVersionName(extras.getString("version"))
                            .setNewAppUpdateDesc(extras.getString("description"));
                    UpdateDialogClick();
                }
            }

        }
    };
    /**
     * Makes sure the download directory exists, then shows a dialog built from mCheckUpdateInfo. A
     * force flag of 0 shows the normal dialog. Any other value goes to forceUpdateDialogClick,
     * which acts only on 1, so a flag of 2 opens no dialog.
     */
    public void UpdateDialogClick() {	//显示更新对话框，非强制更新时用普通对话框
        apkpath = CreatFile();
        if (mCheckUpdateInfo != null && mCheckUpdateInfo.getIsForceUpdate() == 0) {
            mUpdateDialog = new UpdateDialog(UserMessageActivity.this);
            // Lollipop and later use the white logo as the dialog icon; older versions use the
            // launcher icon.
            int iconResId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.logo_white : R.drawable.ic_launcher;
            mUpdateDialog.setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + getString(R.string.hava_newversion))
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename).setFilePath(apkpath)
                    .setShowProgress(true)
                    .setIconResId(iconResId)
                    .setAppName(mCheckUpdateInfo.getAppName())
                    .show();
        }else {
            forceUpdateDialogClick();
        }
    }

    /**
     * Returns the path of an apk folder under the app-specific external Downloads directory,
     * creating the folder when it is absent. The path is returned whether or not mkdir succeeds.
     */
    public String CreatFile(){//创建apk存储目录
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File newFile = new File(dir,"apk");
        // 判断目录是否存在，如果不存在则创建
        if (!newFile.exists()) {
            try {
                newFile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String succ_path = newFile.getPath();
        return succ_path;
    }
    /**
     * Acts only when the force flag is 1, and reuses the apkpath that UpdateDialogClick has just
     * set, so it is meant to be reached through that method.
     */
    public void forceUpdateDialogClick() {
        if (mCheckUpdateInfo.getIsForceUpdate() == 1) {
            mForceUpdateDialog = new ForceUpdateDialog(this);
            mForceUpdateDialog.setAppSize(mCheckUpdateInfo.getNewAppSize())
                    .setDownloadUrl(mCheckUpdateInfo.getNewAppUrl())
                    .setTitle(mCheckUpdateInfo.getAppName() + getString(R.string.hava_newversion))
                    .setReleaseTime(mCheckUpdateInfo.getNewAppReleaseTime())
                    .setVersionName(mCheckUpdateInfo.getNewAppVersionName())
                    .setUpdateDesc(mCheckUpdateInfo.getNewAppUpdateDesc())
                    .setFileName(filename).setFilePath(apkpath)
                    .show();
        }
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; Android reports a leaked receiver if this is
        // skipped, and throws if it runs twice.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.action_settings));
    }

    /**
     * Runs each time the screen returns to the front, so the labels pick up a login made in
     * LoginActivity or a city chosen in SelectCityActivity.
     */
    @Override
    protected void onResume() {
        /*判断语言*/
        PreferencesUtils.putBoolean(this, "iszh", LanguageUtil.isZh());
        /*获取城市名称*/
        more_tv_vity.setText(AppUtil.getCityName());
        islogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false);
        // The same label logic as initView_s. On logout the screen finishes, so the else branch
        // mainly covers the first display.
        if (islogin){
            tv_userNo.setVisibility(View.VISIBLE);
            tvLoginOut.setText(R.string.login_out);
            tv_userNo.setText((getResources().getString(R.string.current_this)) + PreferencesUtils.getString(AppUtil.CONTEXT, "USER_NAME"));
        }else {
            tvLoginOut.setText(R.string.click_login);
            tv_userNo.setText(R.string.login_not);
        }
        super.onResume();
    }

    /**
     * Looks up every view the listeners and labels need and sets the initial login, refresh and
     * update labels from preferences.
     */
    private void initView_s() {
        iv_head_img = (CircleImageView) this.findViewById(R.id.iv_head_img);
        //我的产品
        point_rl_set = this.findViewById(R.id.point_rl_set);
        islogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false);
        tv_userNo = (TextView) this.findViewById(R.id.tv_userNo);
        tvLoginOut = (TextView) this.findViewById(R.id.tvLoginOut);
        if (islogin) {
            tv_userNo.setVisibility(View.VISIBLE);
            tvLoginOut.setText(R.string.login_out);
            tv_userNo.setText((getResources().getString(R.string.current_this)) + PreferencesUtils.getString(AppUtil.CONTEXT, "USER_NAME"));
        } else {
            tvLoginOut.setText(R.string.click_login);
            tv_userNo.setText(R.string.login_not);
        }

        paramView = this.findViewById(R.id.more_rl_set);
        set_tv_flush = (TextView) this.findViewById(R.id.set_tv_flush);
        noticeView = this.findViewById(R.id.more_rl_notice);
        shardView = this.findViewById(R.id.more_rl_share);
        adviceView = this.findViewById(R.id.more_rl_advice);
        serviceView = this.findViewById(R.id.more_rl_service);
        helpView = this.findViewById(R.id.more_rl_userHelp);
        updateView = this.findViewById(R.id.more_rl_upDate);
        cacheView = this.findViewById(R.id.more_rl_removeHistory);
        aboutView = this.findViewById(R.id.more_rl_aboutUs);
        setUpdateView = this.findViewById(R.id.st_rl_upDate);
        st_tv_update = (TextView) this.findViewById(R.id.st_tv_upDate);
        newImageView = (ImageView) findViewById(R.id.more_iv_new);

        /*刷新*/
        int time = PreferencesUtils.getInt(AppUtil.CONTEXT, "SPEED", 0);
        // Maps the stored interval in milliseconds to its label. Unset (0) or any other value
        // falls to the default, so 25000 shows flush_str[0], the same label as 15000.
        switch (time) {
            case 15000:
                set_tv_flush.setText(flush_str[0]);
                break;
            case 20000:
                set_tv_flush.setText(flush_str[1]);
                break;
            case 30000:
                set_tv_flush.setText(flush_str[2]);
                break;
            default:
                set_tv_flush.setText(flush_str[0]);
                break;
        }

        // First run: saves update_method[1] so that setUpdateState always finds a saved string to
        // compare.
        if (PreferencesUtils.getString(AppUtil.CONTEXT, "UPDATE_STATE") == null) {
            PreferencesUtils.putString(AppUtil.CONTEXT, "UPDATE_STATE", update_method[1]);
        }
        String state = PreferencesUtils.getString(AppUtil.CONTEXT, "UPDATE_STATE");
        st_tv_update.setText(state);


        logout = (RelativeLayout) this.findViewById(R.id.logout);
        // When logged in, the tap asks for confirmation, clears the stored credentials and closes
        // the screen; when logged out, it opens the login screen.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islogin){
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserMessageActivity.this);
                    builder.setTitle(R.string.sure_to_login_out);
                    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                            // The settings screen closes right after the credentials are cleared,
                            // so it does not keep showing the logged-in labels.
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    startActivity(new Intent(UserMessageActivity.this, LoginActivity.class));
                }

            }
        });

        iv_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head image acts only when logged out; a logged-in tap does nothing.
                if (!islogin) {
                    Intent intent = new Intent(UserMessageActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        /*选择城市*/
        more_rl_City = (RelativeLayout) this.findViewById(R.id.more_rl_City);
        // initClickEvent attaches the listener to more_rl_City, and onResume and the CHANGE_CITY
        // broadcast write the city name into more_tv_vity.
        more_tv_vity = (TextView) this.findViewById(R.id.more_tv_vity);
    }

    /*
    * 清除缓存
    * */
    private void cleanCache() {
        // Clears the app databases, then broadcasts CLEARN_DATA so that any receiver registered
        // for it can react, and confirms with a toast.
        DataCleanUtils.cleanCurDatabases(this);
        Intent cleardata = new Intent();
        cleardata.setAction("CLEARN_DATA");
        UserMessageActivity.this.sendBroadcast(cleardata);
        ToastUtils.show(context, R.string.clear_cache);
    }

    /*
    *
    * 检查更新
    * */
    private void update(){
        try {
            // Starts an update check. The receiver above handles UmsAgent.ACTIONG_UPDATE
            // broadcasts, which is how update details reach this screen. A thrown exception is
            // only printed, so a failed check shows nothing.
            UmsAgent.update(this,0,1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * 设置版本号
    *
    * */

    private void setVersion(){
        TextView more_tv_upDate = (TextView) this.findViewById(R.id.more_tv_upDate);
        String versionName = CommonUtil.getCurVersion(this);
        // Shows the installed version name with a V prefix.
        more_tv_upDate.setText("V " + versionName);
    }

    /**
     * Preselects the saved mode. The loop keeps the last matching index, or 0 if none matches. The
     * equals call relies on initView_s having stored a default first.
     */
    private void setUpdateState(){
        int up_cont = 0;
        for (int i = 0; i < update_method.length; i++) {
            if (PreferencesUtils.getString(AppUtil.CONTEXT, "UPDATE_STATE").equals(update_method[i])) {
                up_cont = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_setting);
        builder.setSingleChoiceItems(update_method, up_cont, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fast repeated tap is ignored and leaves the dialog open.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The label and the preference change together, so the next opening preselects
                // this choice.
                st_tv_update.setText(update_method[which]);

                PreferencesUtils.putString(AppUtil.CONTEXT, "UPDATE_STATE", update_method[which]);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Kept in the shared dialog field, which flushDialog also overwrites.
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /*
    *
    * 选择刷新间隔，选择后在设置中显示选择后的模式
    * */
    private void flushDialog() {
        // Finds the index of the saved interval. With nothing saved (0) or an unknown value it
        // stays 0, so the 15000 entry is preselected, matching the default label in initView_s.
        int key_cont = 0;
        for (int i = 0; i < which_int.length; i++) {
            if (PreferencesUtils.getInt(AppUtil.CONTEXT, "SPEED", 0) == which_int[i]) {
                key_cont = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.referch_setting);
        builder.setSingleChoiceItems(flush_str, key_cont, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                set_tv_flush.setText(flush_str[which]);
                // Stores the millisecond value, not the label: choosing index 2 stores 30000.
                PreferencesUtils.putInt(AppUtil.CONTEXT, "SPEED", which_int[which]);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    //设置点击事件
    private void initClickEvent() {
        // Every row shares one listener, which tells the rows apart by view identity.
        paramView.setOnClickListener(listener);
        noticeView.setOnClickListener(listener);
        shardView.setOnClickListener(listener);
        adviceView.setOnClickListener(listener);
        serviceView.setOnClickListener(listener);
        helpView.setOnClickListener(listener);
        updateView.setOnClickListener(listener);
        setUpdateView.setOnClickListener(listener);
        cacheView.setOnClickListener(listener);
        aboutView.setOnClickListener(listener);
        point_rl_set.setOnClickListener(listener);
        more_rl_City.setOnClickListener(listener);
    }
    /*点击事件处理*/
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Class tovc = null;
            if (DoubleClickUtil.isFastDoubleClick()) {
                return;
            }
            if (v == paramView)
                flushDialog();
            if (v == noticeView)
                tovc = NoticeActivity.class;
            if (v == shardView)
                ShareUitl.shareLink(UserMessageActivity.this, getResources().getString(R.string.share_text) + "http://www.app-share.example/");
            if (v == adviceView)
                tovc = AdviceActivity.class;
            if (v == serviceView)
                tovc = ServiceActivity.class;
            if (v == helpView) {
                // Help reuses the guide screen and passes this class's simple name under the
                // activity key. WelcomeActivity treats the presence of that key as help mode and
                // shows different pages.
                Intent help = new Intent(UserMessageActivity.this, WelcomeActivity.class);
                Bundle bundle = new Bundle();
                String this_cont = getClass().getSimpleName();
                bundle.putString("activity", this_cont);
                help.putExtras(bundle);
                startActivity(help);
            }
            if (v == updateView)
                update();
            if (v == setUpdateView)
                setUpdateState();
            if (v == cacheView)
                cleanCache();
            if (v == aboutView)
                tovc = AboutActivity.class;
            if (tovc != null) {
                Intent it = new Intent();
                it.setClass(v.getContext(), tovc);
                startActivity(it);
            }
            if (v == point_rl_set){
                // Uses the cached islogin, so a login made through the broadcast counts here only
                // after onResume.
                if (islogin){
                    startActivity(new Intent(UserMessageActivity.this, UserExchangeGoodsActivity.class));
                }else {
                    startActivity(new Intent(UserMessageActivity.this, LoginActivity.class));
                }

            }
            if (v == more_rl_City){
                startActivity(new Intent(UserMessageActivity.this, SelectCityActivity.class));
            }
        }
    };

    /**
     * Removes USER_PASS, IS_LOGIN and OrderNo. If either of the first two removals reports
     * failure, both keys are written back with their previous values and a failure toast is shown.
     * A missing password or a false flag counts as not logged in.
     */
    private void logout() {
        String userPass = PreferencesUtils.getString(AppUtil.CONTEXT, "USER_PASS");
        boolean isLogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false);
        if (userPass != null&&isLogin) {
            boolean flag1 = PreferencesUtils.removeKey(AppUtil.CONTEXT, "USER_PASS");
            boolean flag2 = PreferencesUtils.removeKey(AppUtil.CONTEXT, "IS_LOGIN");
            PreferencesUtils.removeKey(context, "OrderNo");
            if (flag1 && flag2) {
                ToastUtils.show(context, R.string.login_out_already);
            } else {
                PreferencesUtils.putString(AppUtil.CONTEXT, "USER_PASS", userPass);
                PreferencesUtils.putBoolean(AppUtil.CONTEXT, "IS_LOGIN", isLogin);
                ToastUtils.show(context, R.string.login_out_fail);
            }
        }else {
            ToastUtils.show(context, R.string.login_not);
        }
    }
}
