/*
 * Shows the lines passing a stop, with one horizontal pager per outer list entry that pages
 * through that entry's lines. getView builds a fresh pager and two freshly inflated page views for
 * every row, and the page adapter it creates takes those two views when it is constructed. Each
 * page fills in a line name, next stop and countdown text from its entity. When tapped, a page
 * broadcasts a close action and then opens the line detail screen with that line's data.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.model.AroundLineEntity;
import cn.com.jalbevan.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class StopAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = StopAdapter.class.getSimpleName();
    /**
     * Holds only the pager built by the most recent getView call.
     */
    private MyViewPager myViewPager;
    private LayoutInflater inflater;
    /**
     * These fields are shared by all rows and replaced on every getView call. Every MyPageAdapter
     * keeps its own reference to the views list that was current when it was built.
     */
    private View firstView, secondView;
    private List<View> views;
    
    private Context mContext;
    /**
     * Each outer entry becomes one list row; its inner list supplies that row's pages.
     */
    private List<List<AroundLineEntity>> mList;
    
    /**
     * Passed on to the detail screen on tap as the stop the user came from.
     */
    private String stopName;
    
    private int width = 250;
    
    public StopAdapter(Context context, List<List<AroundLineEntity>> aroundLineList, String stopName) {
        mContext = context;
        mList = aroundLineList;
        this.stopName = stopName;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the data and asks the list view to redraw at once.
     */
    public void updateListView(List<List<AroundLineEntity>> aroundLineList) {
        mList = aroundLineList;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() { // 设置list中item的个数
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position; // 取数据位置值，position是从0开始取，而且都是连续取值
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a new pager instead of reusing a row.
        myViewPager = new MyViewPager(mContext);
        // AbsListView layout params are used because the pager is placed directly in the list view
        // as a row.
        AbsListView.LayoutParams params =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        myViewPager.setLayoutParams(params);
        
        // The list must be filled before MyPageAdapter is constructed below, because the page
        // adapter copies this reference when it is built.
        views = new ArrayList<View>();
        
        firstView = inflater.inflate(R.layout.item_stop_line_list, null);
        secondView = inflater.inflate(R.layout.item_stop_line_list1, null);
        views.add(firstView);
        views.add(secondView);
        
        myViewPager.setAdapter(new MyPageAdapter(mList.get(position)));
        // This adapter is registered as the page listener, but its three callbacks do nothing.
        myViewPager.setOnPageChangeListener(this);
        // Opens each row's pager on the second page, index 1.
        myViewPager.setCurrentItem(1);
        
        return myViewPager;
    }
    
    /**
     * Pages through one inner line list using the two captured views: index 0 uses the first
     * layout and index 1 uses the second.
     */
    class MyPageAdapter extends PagerAdapter {
        
        private List<AroundLineEntity> stops;
        private List<View> views;
        
        public MyPageAdapter(List<AroundLineEntity> list) {
            this.stops = list;
            // The outer reference is copied now, so later getView calls that replace the outer
            // field leave this adapter's pages as they are.
            this.views = StopAdapter.this.views;
        }
        
        @Override
        public int getCount() {
            return stops.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view may still be attached to a parent. It is detached
            // first, because addView rejects a child that already has a parent.
            ViewGroup viewGroup = (ViewGroup) views.get(position).getParent();
            if (viewGroup != null) {
                viewGroup.removeView(views.get(position));
            }
            
            ((ViewPager) container).addView(views.get(position));
            
            // Both page layouts must define the line, nextstop and stopnum ids, since the same
            // lookups run on either view.
            TextView lineView = (TextView) views.get(position).findViewById(R.id.line);
            TextView nextStopView = (TextView) views.get(position).findViewById(R.id.nextstop);
            TextView stopNumView = (TextView) views.get(position).findViewById(R.id.stopnum);
            
            if (position == 0) {
                lineView.setText(stops.get(position).getLineName());
                nextStopView.setText(stops.get(position).getNextBusStop());
                
                // Countdown text: null or -1 shows the minute string, 0 shows the arrived string,
                // and any other n, for example 3, is passed as "3" into the one_car_more format.
                if (stops.get(position).getStopNum() != null) {
                    
                    // The null check above lets these comparisons unbox the Integer without a
                    // NullPointerException.
                    if (stops.get(position).getStopNum() == 0) {
                        stopNumView.setText(R.string.got_stop);
                    } else if (stops.get(position).getStopNum() == -1) {
                        stopNumView.setText(R.string.minute);
                    } else {
                        stopNumView.setText(String.format(
                                mContext.getResources().getString(R.string.one_car_more), String
                                        .valueOf(stops.get(position).getStopNum())));
                    }
                    
                } else {
                    stopNumView.setText(R.string.minute);
                }
                
            } else {
                // Pages after the first use the same countdown rules as page 0.
                if (stops.size() > 1) {
                    lineView.setText(stops.get(position).getLineName());
                    nextStopView.setText(stops.get(position).getNextBusStop());
                    
                    if (stops.get(position).getStopNum() != null) {
                        
                        if (stops.get(position).getStopNum() == 0) {
                            stopNumView.setText(R.string.got_stop);
                        } else if (stops.get(position).getStopNum() == -1) {
                            stopNumView.setText(R.string.minute);
                        } else {
                            stopNumView.setText(String.format(
                                    mContext.getResources().getString(R.string.one_car_more),
                                    String.valueOf(stops.get(position).getStopNum())));
                        }
                        
                    } else {
                        stopNumView.setText(R.string.minute);
                    }
                }
            }
            // A new listener replaces the old one each time this page view is instantiated.
            views.get(position).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                
                    // The close action is sent as a broadcast before the detail screen is started.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_CLOSE_LINEDETIAL");
                    mContext.sendBroadcast(intent);
                    
                    Intent intentLine = new Intent(mContext, LineDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The listener captures position, so a tap reads the entity at this page's
                    // index when it is clicked.
                    bundle.putString("lineName", stops.get(position).getLineName()); // 线路名称
                    // Passes the simple class name of the hosting context as the screen that
                    // opened the detail.
                    bundle.putString("activity", mContext.getClass().getSimpleName());
                    bundle.putInt("lineNO", stops.get(position).getLineNo()); // 线路ID
                    bundle.putString("stopName", stopName); // 站点名称
                    bundle.putInt("updown", stops.get(position).getUoDown()); // 上下行标识获取
                    intentLine.putExtras(bundle);
                    mContext.startActivity(intentLine);
                }
            });
            
            return views.get(position);
        }
        
        /**
         * Removes the view that instantiateItem added; the view stays in views and is added again
         * on the next instantiate.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity tells whether a
            // child matches a key.
            return view == object;
        }
    }
    
    /**
     * No page-change handling is done here.
     */
    @Override
    public void onPageSelected(int position) {
    
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }
    
}
