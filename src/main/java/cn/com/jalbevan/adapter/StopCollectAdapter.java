/*
 * Lists saved stops by name. The list starts as the one given to the constructor or setList, but
 * each notifyDataSetChanged reloads it from the stop collection DAO before the list view redraws.
 * After any refresh, the stored data is what the rows show.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.BusStopCollectDao;
import cn.com.jalbevan.model.StopCollectEntity;

import java.util.List;

public class StopCollectAdapter extends BaseAdapter {
    /**
     * Read on every refresh through notifyDataSetChanged.
     */
    BusStopCollectDao dao_station = new BusStopCollectDao();
    private Context mContext;
    private List<StopCollectEntity> list;
    
    private LayoutInflater inflater;
    
    class ViewHolder {
        
        TextView tv_name_station;
        
    }
    
    public StopCollectAdapter(Context context, List<StopCollectEntity> list) {
        this.mContext = context;
        this.list = list;
    }
    
    public List<StopCollectEntity> getList() {
        return list;
    }
    
    /**
     * Swaps the list without a redraw; the next notifyDataSetChanged replaces it again with the
     * DAO's data.
     */
    public void setList(List<StopCollectEntity> list) {
        this.list = list;
    }
    
    // 刷新前从数据库重新读取收藏站点
    @Override
    public void notifyDataSetChanged() {
        // The reload must come before the super call, so the list view asks getCount and getView
        // against fresh data.
        list = dao_station.getBusStopCollect();
        super.notifyDataSetChanged();
        
    }
    
    @Override
    public int getCount() {
        // The list is read directly, so both the constructor list and the DAO result must be
        // non-null.
        return list.size();
        
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        if (convertView == null) {
            
            holder = new ViewHolder();
            
            // The inflater is fetched only when a new row has to be inflated, not for recycled
            // rows.
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_stop_listview, null);
            
            holder.tv_name_station = (TextView) convertView.findViewById(R.id.tv_name_station);
            
            convertView.setTag(holder);
        } else {
            
            holder = (ViewHolder) convertView.getTag();
            
        }
        StopCollectEntity stopEntity = list.get(position);
        holder.tv_name_station.setText(stopEntity.getStopName());
        
        return convertView;
        
    }
    
}
