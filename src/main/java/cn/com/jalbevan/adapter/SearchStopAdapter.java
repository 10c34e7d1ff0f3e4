/*
 * Lists stop search results from a list passed in, each as the stop name followed by a bracketed
 * bus stop label, beside the fixed stop icon. It shares the row layout, ViewHolder recycling,
 * API-level background switch and per-row logging with the other search adapters.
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
import cn.com.jalbevan.utils.LogUtils;

import java.util.List;

public class SearchStopAdapter extends BaseAdapter {
    
    private static final String TAG = StopHistoryAdapter.class.getSimpleName();
    
    private Context mContext;
    
    /**
     * Set only in the constructor, so callers that change the results must change this same list
     * and then refresh the adapter.
     */
    private List<StopHistoryEntity> stopList;
    
    class ViewHolder {
        TextView stopHistoryName; // 站点名称
        ImageView stopImageView;
    }
    
    public SearchStopAdapter(Context context, List<StopHistoryEntity> list) {
        mContext = context;
        stopList = list;
    }
    
    @Override
    public int getCount() { // 设置list中item的个数
        // A null list reports zero rows.
        return stopList == null ? 0 : stopList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return stopList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position; // 取数据位置值，position是从0开始取，而且都是连续取值
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // Only a missing convertView triggers inflation and view lookups; reused rows take their
        // holder from the tag.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop_history, null);
            
            viewHolder.stopHistoryName =
                    (TextView) convertView.findViewById(R.id.search_line_stop_list_item_tv);
            viewHolder.stopImageView =
                    (ImageView) convertView.findViewById(R.id.search_line_stop_list_item_iv);
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        StopHistoryEntity info = stopList.get(position);
        LogUtils.d(TAG, info.toString());
        
        // API 16 and later use setBackground; older levels fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            viewHolder.stopImageView.setBackground(mContext.getResources().getDrawable(
                    R.drawable.search_stop));
        } else {
            viewHolder.stopImageView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.search_stop));
        }
        // For example, stop "X" is shown as "X (label)", where the label is the bus_stop string
        // resource.
        viewHolder.stopHistoryName.setText(info.getStopName() + " ("
                + mContext.getResources().getString(R.string.bus_stop) + ")"); // 设置站点名称
        
        return convertView;
    }
    
}
