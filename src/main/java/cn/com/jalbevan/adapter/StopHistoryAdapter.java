/*
 * Lists recently searched stops read straight from the shared static AppUtil.busStopHistoryList
 * instead of from a list of its own. Code that changes that list must call notifyDataSetChanged on
 * this adapter for the rows to match it. Rows use the shared search row layout, the stop icon and
 * a bracketed bus stop label.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.StopHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

public class StopHistoryAdapter extends BaseAdapter {
    
    private static final String TAG = StopHistoryAdapter.class.getSimpleName();
    
    private Context mContext;
    
    class ViewHolder {
        TextView stopHistoryName; // 站点名称
        ImageView stopImageView;
    }
    
    /**
     * Takes no data; counts and items are read from the shared static list whenever they are asked
     * for.
     */
    public StopHistoryAdapter(Context context) {
        mContext = context;
    }
    
    @Override
    public int getCount() { // 设置list中item的个数
        // A null shared list shows no rows.
        return AppUtil.busStopHistoryList == null ? 0 : AppUtil.busStopHistoryList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return AppUtil.busStopHistoryList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position; // 取数据位置值，position是从0开始取，而且都是连续取值
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // Inflates and tags a holder only when there is no view to reuse.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop_history, null);
            
            viewHolder.stopHistoryName = (TextView) convertView.findViewById(R.id.search_line_stop_list_item_tv);
            viewHolder.stopImageView = (ImageView) convertView.findViewById(R.id.search_line_stop_list_item_iv);
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        // Read at bind time, so the row shows whatever the shared list holds at this index right
        // now.
        StopHistoryEntity info = AppUtil.busStopHistoryList.get(position);
        LogUtils.d(TAG, info.toString());
        
        // API 16 and later use setBackground, and older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            viewHolder.stopImageView.setBackground(mContext.getResources().getDrawable(R.drawable.search_stop));
        } else {
            viewHolder.stopImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.search_stop));
        }
        // For example, stop "X" becomes "X (label)", where the label comes from the bus_stop
        // string resource.
        viewHolder.stopHistoryName.setText(info.getStopName() + " ("
                + mContext.getResources().getString(R.string.bus_stop) + ")");
                
        return convertView;
    }
    
}
