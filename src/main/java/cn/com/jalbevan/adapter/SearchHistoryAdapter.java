/*
 * Shows a mixed search history in which each entry's type picks both the icon and the text. Stops
 * show their name plus a bus stop label, lines their line name, and addresses their landmark name.
 * It uses the same row layout and ViewHolder recycling as the other search adapters, and it logs
 * each entry as it is bound.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.SearchStopLineAddressHistoryEntity;
import cn.com.jalbevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    
    private static final String TAG = LineHistoryAdapter.class.getSimpleName();
    
    private Context context;
    
    /**
     * This empty starting list is replaced by the constructor's argument.
     */
    private List<SearchStopLineAddressHistoryEntity> historyList =
            new ArrayList<SearchStopLineAddressHistoryEntity>();
    
    public SearchHistoryAdapter(Context context, List<SearchStopLineAddressHistoryEntity> historyList) {
        super();
        this.context = context;
        this.historyList = historyList;
    }
    
    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields zero rows.
        return historyList.size() == 0 ? 0 : historyList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder tagged only when no recycled view is offered;
        // otherwise the tagged holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_search_line_stop_history, null);
            viewHolder.historyType = (ImageView) convertView.findViewById(R.id.search_line_stop_list_item_iv);
            viewHolder.historyName = (TextView) convertView.findViewById(R.id.search_line_stop_list_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        SearchStopLineAddressHistoryEntity info = historyList.get(position);
        LogUtils.d(TAG, info.toString());
        
        // Type 1 is a stop, 2 a line and 3 an address; any other value leaves the icon and text
        // untouched, so a recycled row keeps its previous content.
        int type = info.getType();
        if (type == 1) {
            // 站点类型
            viewHolder.historyType.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.search_stop));
            // For example, a stop named X shows as "X (label)", with the label taken from the
            // bus_stop string resource.
            viewHolder.historyName.setText(info.getStopName() + " ("
                    + context.getResources().getString(R.string.bus_stop) + ")");
        } else if (type == 2) {
            // 线路类型
            viewHolder.historyType.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.search_line));
            viewHolder.historyName.setText(info.getLineName());
        } else if (type == 3){
            // 地址类型
            viewHolder.historyType.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.search_baidu));
            viewHolder.historyName.setText(info.getLandMarkName());
        }
        return convertView;
    }
    
    /**
     * Holds the icon and name views found once for each inflated row.
     */
    class ViewHolder {
        
        ImageView historyType;
        
        TextView historyName;
    }
}
