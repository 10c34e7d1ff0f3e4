/*
 * Connects SettingNewFragment's widget fields to views in its inflated layout and wires ten
 * clickable views to the fragment's onViewClicked. The constructor finds each view by id, checks
 * its type and stores it in the matching fragment field. For each clickable view it also keeps the
 * view in a field of its own and attaches a listener. unbind undoes all of that, and one instance
 * serves exactly one bind: after unbind the target is null and a second call throws. The fragment
 * obtains it through ButterKnife.bind in onCreateView and releases it in onDestroyView.
 */
package cn.com.jalbevan.fragment.newone;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.jalbevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingNewFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; set to null by unbind so that a repeated unbind can be
     * detected.
     */
    private SettingNewFragment target;

    /**
     * Clickable views are kept here, apart from the fragment fields, so unbind can still remove
     * their listeners after it has nulled those fields.
     */
    private View ivHeadImgView;
    private View settingloginBtnView;
    private View noticeTvView;
    private View helpTvView;
    private View colletionTvView;
    private View ordermanageRlView;
    private View aboutusRlView;
    private View servicenewRlView;
    private View servicenewRl1View;
    private View settingnewRlView;

    /**
     * source is the fragment's root view, and every lookup searches beneath it.
     */
    public SettingNewFragment_ViewBinding(final SettingNewFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if no view with this id exists, and the description string names
        // the field and method in that error, so a layout missing any of these ids fails at bind
        // time instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_head_img, "field 'ivHeadImg' and method 'onViewClicked'");
        // castView checks that the found view really is a CircleImageView and throws with the same
        // description if not.
        target.ivHeadImg = Utils.castView(view, R.id.iv_head_img, "field 'ivHeadImg'", CircleImageView.class);
        ivHeadImgView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener passes the tapped view to the same method, which tells the views
                // apart by id.
                target.onViewClicked(v);
            }
        });
        // Display-only views use findRequiredViewAsType, which looks up and type-checks in one
        // call and attaches no listener.
        target.tvUserNo = Utils.findRequiredViewAsType(source, R.id.tv_userNo, "field 'tvUserNo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.settingloginBtn, "field 'settingloginBtn' and method 'onViewClicked'");
        target.settingloginBtn = Utils.castView(view, R.id.settingloginBtn, "field 'settingloginBtn'", AppCompatButton.class);
        settingloginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.noticeTv, "field 'noticeTv' and method 'onViewClicked'");
        target.noticeTv = Utils.castView(view, R.id.noticeTv, "field 'noticeTv'", TextView.class);
        noticeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.helpTv, "field 'helpTv' and method 'onViewClicked'");
        target.helpTv = Utils.castView(view, R.id.helpTv, "field 'helpTv'", TextView.class);
        helpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.colletionTv, "field 'colletionTv' and method 'onViewClicked'");
        target.colletionTv = Utils.castView(view, R.id.colletionTv, "field 'colletionTv'", TextView.class);
        colletionTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These icon and text views are only assigned to fields; of this group only the
        // RelativeLayout fields get click listeners.
        target.whentoorbarisshowLy = Utils.findRequiredViewAsType(source, R.id.whentoorbarisshow_ly, "field 'whentoorbarisshowLy'", LinearLayout.class);
        target.ivOrdermanage = Utils.findRequiredViewAsType(source, R.id.iv_ordermanage, "field 'ivOrdermanage'", ImageView.class);
        target.setIvOrdermanage = Utils.findRequiredViewAsType(source, R.id.set_iv_ordermanage, "field 'setIvOrdermanage'", ImageView.class);
        target.setTvOrdermanage = Utils.findRequiredViewAsType(source, R.id.set_tv_ordermanage, "field 'setTvOrdermanage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ordermanageRl, "field 'ordermanageRl' and method 'onViewClicked'");
        target.ordermanageRl = Utils.castView(view, R.id.ordermanageRl, "field 'ordermanageRl'", RelativeLayout.class);
        ordermanageRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivAboutus = Utils.findRequiredViewAsType(source, R.id.iv_aboutus, "field 'ivAboutus'", ImageView.class);
        target.setIvAboutus = Utils.findRequiredViewAsType(source, R.id.set_iv_aboutus, "field 'setIvAboutus'", ImageView.class);
        target.setTvAboutus = Utils.findRequiredViewAsType(source, R.id.set_tv_aboutus, "field 'setTvAboutus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.aboutusRl, "field 'aboutusRl' and method 'onViewClicked'");
        target.aboutusRl = Utils.castView(view, R.id.aboutusRl, "field 'aboutusRl'", RelativeLayout.class);
        aboutusRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivServicenew = Utils.findRequiredViewAsType(source, R.id.iv_servicenew, "field 'ivServicenew'", ImageView.class);
        target.setIvServicenew = Utils.findRequiredViewAsType(source, R.id.set_iv_servicenew, "field 'setIvServicenew'", ImageView.class);
        target.setTvService = Utils.findRequiredViewAsType(source, R.id.set_tv_service, "field 'setTvService'", TextView.class);
        view = Utils.findRequiredView(source, R.id.servicenewRl, "field 'servicenewRl' and method 'onViewClicked'");
        target.servicenewRl = Utils.castView(view, R.id.servicenewRl, "field 'servicenewRl'", RelativeLayout.class);
        servicenewRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Wired exactly like servicenewRl; onViewClicked sends each of the two ids to a different
        // activity.
        view = Utils.findRequiredView(source, R.id.servicenewRl1, "field 'servicenewRl1' and method 'onViewClicked'");
        target.servicenewRl1 = Utils.castView(view, R.id.servicenewRl1, "field 'servicenewRl1'", RelativeLayout.class);
        servicenewRl1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivSettingnew = Utils.findRequiredViewAsType(source, R.id.iv_settingnew, "field 'ivSettingnew'", ImageView.class);
        target.setIvSettingnew = Utils.findRequiredViewAsType(source, R.id.set_iv_settingnew, "field 'setIvSettingnew'", ImageView.class);
        target.setTvSettingnew = Utils.findRequiredViewAsType(source, R.id.set_tv_settingnew, "field 'setTvSettingnew'", TextView.class);
        view = Utils.findRequiredView(source, R.id.settingnewRl, "field 'settingnewRl' and method 'onViewClicked'");
        target.settingnewRl = Utils.castView(view, R.id.settingnewRl, "field 'settingnewRl'", RelativeLayout.class);
        settingnewRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clears target first, then nulls all twenty-four fields the constructor set on the fragment,
     * then detaches the ten listeners.
     */
    @Override
    public void unbind() {
        SettingNewFragment target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's widget fields read null until the next bind, so code running
        // after onDestroyView must not use them.
        target.ivHeadImg = null;
        target.tvUserNo = null;
        target.settingloginBtn = null;
        target.noticeTv = null;
        target.helpTv = null;
        target.colletionTv = null;
        target.whentoorbarisshowLy = null;
        target.ivOrdermanage = null;
        target.setIvOrdermanage = null;
        target.setTvOrdermanage = null;
        target.ordermanageRl = null;
        target.ivAboutus = null;
        target.setIvAboutus = null;
        target.setTvAboutus = null;
        target.aboutusRl = null;
        target.ivServicenew = null;
        target.setIvServicenew = null;
        target.setTvService = null;
        target.servicenewRl = null;
        target.servicenewRl1 = null;
        target.ivSettingnew = null;
        target.setIvSettingnew = null;
        target.setTvSettingnew = null;
        target.settingnewRl = null;

        // Each listener captures the fragment as target; removing them means the views no longer
        // hold it, and the next bind attaches fresh listeners to the same reused views.
        ivHeadImgView.setOnClickListener(null);
        ivHeadImgView = null;
        settingloginBtnView.setOnClickListener(null);
        settingloginBtnView = null;
        noticeTvView.setOnClickListener(null);
        noticeTvView = null;
        helpTvView.setOnClickListener(null);
        helpTvView = null;
        colletionTvView.setOnClickListener(null);
        colletionTvView = null;
        ordermanageRlView.setOnClickListener(null);
        ordermanageRlView = null;
        aboutusRlView.setOnClickListener(null);
        aboutusRlView = null;
        servicenewRlView.setOnClickListener(null);
        servicenewRlView = null;
        servicenewRl1View.setOnClickListener(null);
        servicenewRl1View = null;
        settingnewRlView.setOnClickListener(null);
        settingnewRlView = null;
    }
}
