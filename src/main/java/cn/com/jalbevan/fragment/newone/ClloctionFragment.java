/*
 * Builds a collections screen of three swipeable pages with a tab strip above them. On the first
 * onCreateView the layout is inflated, the ViewPager gets a MyPagerAdapter backed by the child
 * fragment manager, and the strip is bound to the pager and then styled by setTabsValue; later
 * calls reuse the same root view. The adapter takes its page titles from a string array and hands
 * out one cached child fragment per position.
 */
package cn.com.jalbevan.fragment.newone;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalbevan.R;
import cn.com.jalbevan.fragment.LineCollectFragment;
import cn.com.jalbevan.fragment.StopCollectFragment;
import cn.com.jalbevan.fragment.TransferCollectFragment;
import cn.com.jalbevan.widget.PagerSlidingTabStrip;

public class ClloctionFragment extends Fragment{

    private DisplayMetrics dm;
    private View root;
    private PagerSlidingTabStrip tabs;
    private StopCollectFragment stopFragment;
    private TransferCollectFragment transFragment;
    private LineCollectFragment lineFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in root across view re-creation, so the pager and tabs are set
        // up only once per fragment instance.
        if (root == null) {
            root = inflater.inflate(R.layout.activity_collect, container, false);
            dm = getResources().getDisplayMetrics();
            ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
            tabs = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
            tabs.setViewPager(pager);
            setTabsValue();
        } else {
            // A View can have only one parent, so a reused root is detached from the container it
            // was last in before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null){
                parent.removeView(root);
            }
        }
        return root ;
    }

    /**
     * Sizes are given in dip or sp and converted to pixels by applyDimension using dm's density,
     * and the cast truncates. For example, 4 dip at density 2.0 gives an 8 px indicator, and 0 dip
     * gives no underline at any density. dm must already be set when this runs.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线颜色
        tabs.setDividerColor(Color.parseColor("#FFFFFF"));
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColorResource(R.color.theme_title_color1);
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColorResource(R.color.theme_title_color1);
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter{

        /**
         * Filled when the adapter is constructed, so the fragment must already be attached for
         * getResources to work; its length is the page count.
         */
        private final String[] titles = getResources().getStringArray(R.array.collocation_titles);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to stops, 1 to lines and 2 to transfers. Each fragment is created
            // once and kept in the outer fields, so repeated calls return the same instance. Any
            // other position gets null.
            switch (position) {
                case 0:
                    if (stopFragment == null){
                        stopFragment =  new StopCollectFragment();
                    }
                    return stopFragment;

                case 1:
                    if (lineFragment == null){
                        lineFragment =  new LineCollectFragment();
                    }
                    return lineFragment;

                case 2:
                    if (transFragment == null){
                        transFragment = new TransferCollectFragment();
                    }
                    return transFragment;
            }

            return null ;
        }
    }

}
