/*
 * Settings page that shows the login state, sends taps on its rows to other activities and handles
 * logout. Its widget fields are package-private so SettingNewFragment_ViewBinding can fill them
 * and route every wired click to onViewClicked. onCreateView binds those fields and onDestroyView
 * releases them, so they are non-null only between those two calls. Login state is kept in
 * preferences under IS_LOGIN, USER_NAME and USER_PASS. onResume reads that state to set the button
 * text and user label, the login button either confirms a logout or opens a login screen, and
 * logout removes the stored keys and clears the LoginDao.
 */
package cn.com.jalbevan.fragment.newone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.CollectionActivity;
import cn.com.jalbevan.activity.LoginActivity;
import cn.com.jalbevan.activity.LoginActivityGoogle;
import cn.com.jalbevan.activity.TestActivity;
import cn.com.jalbevan.activity.UserMessageActivity;
import cn.com.jalbevan.activity.WelcomeActivity;
import cn.com.jalbevan.activity.setting.AboutActivity;
import cn.com.jalbevan.activity.setting.NoticeActivity;
import cn.com.jalbevan.activity.setting.ServiceActivity;
import cn.com.jalbevan.activity.setting.ServiceActivity1;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置fragment
 */
public class SettingNewFragment extends Fragment {

    /**
     * Handle returned by ButterKnife.bind; onDestroyView uses it to null the bound fields and drop
     * their click listeners.
     */
    Unbinder unbinder;
    CircleImageView ivHeadImg;
    TextView tvUserNo;
    AppCompatButton settingloginBtn;
    TextView noticeTv;
    TextView helpTv;
    TextView colletionTv;
    LinearLayout whentoorbarisshowLy;
    ImageView ivOrdermanage;
    ImageView setIvOrdermanage;
    TextView setTvOrdermanage;
    RelativeLayout ordermanageRl;
    ImageView ivAboutus;
    ImageView setIvAboutus;
    TextView setTvAboutus;
    RelativeLayout aboutusRl;
    ImageView ivServicenew;
    ImageView setIvServicenew;
    TextView setTvService;
    RelativeLayout servicenewRl;
    RelativeLayout servicenewRl1;
    ImageView ivSettingnew;
    ImageView setIvSettingnew;
    TextView setTvSettingnew;
    RelativeLayout settingnewRl;

    /**
     * Inflated once and reused whenever the fragment's view is recreated.
     */
    private View root;
    private Context mContext;
    /**
     * Last IS_LOGIN value read, refreshed in onResume and again on each login-button click right
     * before it is used.
     */
    private boolean islogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container; it is detached first
        // because a View can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_setting_new, container, false);
        } else {
            //如果root.getParent != null,就把root从父控件中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // Binding runs on every call, even when root is reused, so each onCreateView gets a fresh
        // Unbinder to pair with the next onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound widget field, so nothing may touch them after this until the
        // next onCreateView.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onResume() {
        // The single = stores the preference in islogin and tests it in one step; an unset flag
        // counts as logged out.
        if (islogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false)) {//如果登录过
            tvUserNo.setVisibility(View.VISIBLE);
            settingloginBtn.setText(R.string.login_out);

            // The label reads the localized prefix followed by the stored USER_NAME.
            tvUserNo.setText(mContext.getString(R.string.current_this) + PreferencesUtils.getString(AppUtil.CONTEXT, "USER_NAME"));
        } else {
            settingloginBtn.setText(R.string.click_login);
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between the two states.
            tvUserNo.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 执行注销操作
     */
    private void logout() {
        // USER_PASS is read before anything is removed so that it can be written back if the
        // removal below does not fully succeed.
        String userPass = PreferencesUtils.getString(AppUtil.CONTEXT, "USER_PASS");
        boolean isLogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false);
        // Logout proceeds only when a password is stored and the flag is true; in every other case
        // the user is told they are not logged in.
        if (userPass != null && isLogin) {
            boolean f1 = PreferencesUtils.removeKey(AppUtil.CONTEXT, "USER_PASS");
            boolean f2 = PreferencesUtils.removeKey(AppUtil.CONTEXT, "IS_LOGIN");
            // Both removals must report success before LoginDao is cleared and the button and
            // label switch to the logged-out state.
            if (f1 && f2) {
                ToastUtils.show(mContext, R.string.login_out_already);
                LoginDao loginDao = new LoginDao();
                loginDao.clean();
                settingloginBtn.setText(R.string.click_login);
                tvUserNo.setVisibility(View.INVISIBLE);
            } else {
                // If either removal reported failure, both keys are written back with the values
                // read above, leaving the user logged in.
                PreferencesUtils.putString(AppUtil.CONTEXT, "USER_PASS", userPass);
                PreferencesUtils.putBoolean(AppUtil.CONTEXT, "IS_LOGIN", isLogin);
                ToastUtils.show(mContext, R.string.login_out_fail);
            }
        } else {
            ToastUtils.show(mContext, R.string.login_not);
        }
    }


    /**
     * Receives the clicks wired by SettingNewFragment_ViewBinding and dispatches on the view id;
     * most rows just open one activity each.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //通知中心
            case R.id.noticeTv:

                startActivity(new Intent(mContext, NoticeActivity.class));

                break;
            //使用帮助
            case R.id.helpTv:
                Intent intent = new Intent(mContext, WelcomeActivity.class);
                Bundle bundle = new Bundle();
                // The only extra set, under the key "activity", is this class's simple name,
                // SettingNewFragment.
                bundle.putString("activity", getClass().getSimpleName());
                intent.putExtras(bundle);
                startActivity(intent);


                break;
            //我的收藏
            case R.id.colletionTv:
                startActivity(new Intent(mContext, CollectionActivity.class));
                break;
            //订单管理
            case R.id.ordermanageRl:
                startActivity(new Intent(mContext, TestActivity.class));
                break;
            //关于我们
            case R.id.aboutusRl:
                startActivity(new Intent(mContext, AboutActivity.class));

                break;
            case R.id.servicenewRl1:
                startActivity(new Intent(mContext, ServiceActivity1.class));
                break;
            case R.id.servicenewRl:

                startActivity(new Intent(mContext, ServiceActivity.class));
                break;
            //设置
            case R.id.settingnewRl:

                startActivity(new Intent(mContext, UserMessageActivity.class));
                break;
            //头像
            case R.id.iv_head_img:
                // Head image taps arrive here but start nothing.
                break;
            //登录or注销
            case R.id.settingloginBtn:
                // The flag is re-read instead of trusting the value from onResume, because a
                // logout since then may have changed it.
                if (islogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN", false)) {//如果登录过
                    //点击就注销
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.sure_to_login_out);  //提示
                    // Only the positive button calls logout; the negative listener is empty, so
                    // cancelling just closes the dialog.
                    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出登录
                            logout();
                        }
                    });
                    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    // When logged out, the "iszh" preference picks the screen: LoginActivity if
                    // true, the alternative login activity otherwise.
                    if (PreferencesUtils.getBoolean(mContext, "iszh")) {

                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        startActivity(new Intent(mContext, LoginActivityGoogle.class));
                    }
                }
                break;
        }
    }
}
