/*
 * Base screen for the app's activities. onCreate inflates the subclass layout from getLayoutId and
 * binds a shared set of toolbar views from it. It then hides the optional widgets, installs the
 * toolbar as the action bar and calls the initViewBase hook. Subclasses show optional widgets by
 * calling their getters, and switch between a plain title group and a city group through the two
 * title setters. onStart adds a back navigation icon that finishes the activity, unless
 * isShowBacking is overridden to return false.
 */
package cn.com.jalbevan.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private static final String TAG = BaseAppCompatActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView mToolbarSubTitle;
    private TextView mToolbarSubTitle2;
    private CheckBox mToolbarCheckBox;
    private CheckBox mToolbarCheckBox2;
    private AppCompatImageButton appCompatImageButton;
    private LinearLayout cityLy;
    private TextView bus_search;
    private AppCompatTextView search_IBtn;
    private LinearLayout linearLayout_same, lineLayout_different;
    private TextView toolbar_city_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain the views used without a null check below, such as
        // bus_search, both subtitles, both check boxes and the image button, or onCreate fails.
        setContentView(getLayoutId());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        mToolbarSubTitle2 = (TextView) findViewById(R.id.toolbar_subtitle2);
        mToolbarCheckBox = (CheckBox) findViewById(R.id.toolbar_checkbox1);
        mToolbarCheckBox2 = (CheckBox) findViewById(R.id.toolbar_checkbox2);

        appCompatImageButton = (AppCompatImageButton) findViewById(R.id.toolbar_IBtn);
        search_IBtn = (AppCompatTextView) findViewById(R.id.search_IBtn);
        linearLayout_same = (LinearLayout) findViewById(R.id.ly_same);
        lineLayout_different = (LinearLayout) findViewById(R.id.ry_different);
        cityLy = (LinearLayout) findViewById(R.id.cityLy);
        toolbar_city_tv = (TextView) findViewById(R.id.toolbar_city_tv);
        bus_search = (TextView) findViewById(R.id.bus_search);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.main_search_icon);

        // Bounds are set by hand because setCompoundDrawables draws a drawable at its own bounds;
        // with empty bounds the search icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        bus_search.setCompoundDrawables(drawable, null, null, null);
        bus_search.setCompoundDrawablePadding(4);
        // Optional widgets start hidden. The getters for the check boxes, the right image button
        // and the search button make them visible when a subclass asks for them.
        mToolbarSubTitle.setVisibility(View.GONE);
        mToolbarSubTitle2.setVisibility(View.GONE);
        mToolbarCheckBox.setVisibility(View.GONE);
        mToolbarCheckBox2.setVisibility(View.GONE);
        appCompatImageButton.setVisibility(View.GONE);
        search_IBtn.setVisibility(View.GONE);


        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(getTitle());
            // The custom title view already shows the activity title, so the action bar's own
            // title is turned off to keep it from appearing twice.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }
        // Runs last, so subclass setup in initViewBase can rely on every field above being bound
        // and the action bar being installed.
        initViewBase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the navigation icon and its listener are set again every time the
        // activity comes back to the foreground.
        if (getToolbar() != null && isShowBacking()) {
            showBack();
        }
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    public LinearLayout getToolbarCityView() {
        return cityLy;
    }

    public TextView getToorbarSearchTv() {
        return bus_search;
    }

    public TextView getSubTitle() {
        return mToolbarSubTitle;
    }

    public TextView getSubTitle2() {
        return mToolbarSubTitle2;
    }

    public CheckBox getCheckBox() {
        // Asking for the check box is what reveals it, since onCreate hid it.
        mToolbarCheckBox.setVisibility(View.VISIBLE);
        return mToolbarCheckBox;
    }

    public void setCheckBoxButtonBackGround(int buttonDrawable) {
        mToolbarCheckBox.setButtonDrawable(buttonDrawable);
    }

    public CheckBox getCheckBox2() {
        mToolbarCheckBox2.setVisibility(View.VISIBLE);
        return mToolbarCheckBox2;
    }

    public void setCheckBox2ButtonBackGround(int buttonDrawable) {
        mToolbarCheckBox2.setButtonDrawable(buttonDrawable);
    }

    public void setImageButtonBackGround(int buttonDrawable) {
        appCompatImageButton.setImageResource(buttonDrawable);
    }

    public AppCompatImageButton getImageButtonRight() {
        appCompatImageButton.setVisibility(View.VISIBLE);
        return appCompatImageButton;
    }

    public AppCompatTextView getSearch_IBtn() {
        if (search_IBtn != null) {
            search_IBtn.setVisibility(View.VISIBLE);
        }
        return search_IBtn;
    }

    public void setSearch_IBtGone() {
        if (search_IBtn != null) {
            search_IBtn.setVisibility(View.GONE);
        }
    }

    public void setToolBarTitle(CharSequence title) {
        if (mToolbarTitle != null) {
            // Switching to the plain group and clearing compound drawables removes any city icon
            // left by setToolBarTitleIcon. Without a title view, it falls back to the toolbar's
            // own title and reinstalls it as the action bar.
            showSameAndGoneDifferent();
            getToolbar().setVisibility(View.VISIBLE);
            mToolbarTitle.setText(title);
            mToolbarTitle.setCompoundDrawables(null, null, null, null);
        } else {
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }

    }

    public void setToolBarTitleIcon(CharSequence title) {

        if (toolbar_city_tv != null) {
            // Switches to the city group and shows the title with the check_select icon on its
            // right, padded by 2 px. The icon gets explicit bounds for the same reason as the
            // search icon.
            showDifferentAndGoneSame();
            getToolbar().setVisibility(View.VISIBLE);
            toolbar_city_tv.setText(title);
            toolbar_city_tv.setGravity(Gravity.CENTER_HORIZONTAL);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.check_select);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            toolbar_city_tv.setCompoundDrawables(null, null, drawable, null);
            toolbar_city_tv.setCompoundDrawablePadding(2);
        } else {
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }

    }

    /**
     * Hook called at the end of onCreate, after all toolbar views are bound; empty by default.
     */
    protected void initViewBase() {

    }

    /**
     * The two groups are exclusive: one is shown while the other is GONE, and the title view
     * follows the plain group.
     */
    public void showDifferentAndGoneSame() {
        mToolbarTitle.setVisibility(View.GONE);
        linearLayout_same.setVisibility(View.GONE);
        lineLayout_different.setVisibility(View.VISIBLE);
    }

    public void showSameAndGoneDifferent() {
        mToolbarTitle.setVisibility(View.VISIBLE);
        linearLayout_same.setVisibility(View.VISIBLE);
        lineLayout_different.setVisibility(View.GONE);
    }

    public Toolbar getToolbar() {
        // Looks the toolbar up again on each call rather than reading mToolbar, so it returns null
        // when the layout has no view with this id.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    public TextView getCityTv() {
        return toolbar_city_tv;
    }

    /**
     * Subclasses return false to keep showBack from being called in onStart.
     */
    protected boolean isShowBacking() {
        return true;
    }

    protected abstract int getLayoutId();

    protected void showBack() {
        getToolbar().setNavigationIcon(R.drawable.back_selector);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastDoubleClick reports true, so a quick repeated tap does
                // not call finish again.
                if (DoubleClickUtil.isFastDoubleClick()){
                    return;
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.v(TAG, "onDestroy...");
    }
}
