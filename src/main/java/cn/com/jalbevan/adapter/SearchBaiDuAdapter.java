/*
 * Backs a list of address search results: each row shows an entity's name beside a fixed address
 * icon, using the shared search row layout. Rows are recycled through a ViewHolder kept in each
 * row's tag, and updateDate can swap the whole result list.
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
import cn.com.jalbevan.model.BaiDuSearchAddressEntity;

import java.util.List;

public class SearchBaiDuAdapter extends BaseAdapter {
    
    private static final String TAG = SearchBaiDuAdapter.class.getSimpleName();
    
    private Context mContext;
    
    private List<BaiDuSearchAddressEntity> baiDuSearchList;
    
    /**
     * Caches a row's two child views so that a recycled row skips findViewById; it is stored as
     * the row view's tag.
     */
    class ViewHolder {
        TextView baiDuSearchName; // 地址名称
        ImageView baiDuSearchView;
    }
    
    /**
     * Only the reference is replaced; the rows change once notifyDataSetChanged is called on this
     * adapter, and a null list makes getCount report zero.
     */
    public void updateDate(List<BaiDuSearchAddressEntity> baiDuSearchList) {
        this.baiDuSearchList = baiDuSearchList;
    }
    
    public SearchBaiDuAdapter(Context context, List<BaiDuSearchAddressEntity> baiDuSearchList) {
        mContext = context;
        this.baiDuSearchList = baiDuSearchList;
    }
    
    @Override
    public int getCount() { // 设置list中item的个数
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return baiDuSearchList == null ? 0 : baiDuSearchList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return baiDuSearchList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position; // 取数据位置值，position是从0开始取，而且都是连续取值
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // attached; otherwise the holder set here earlier is read back from the tag.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            
            // With a null root, the layout's own root layout parameters are not applied, and the
            // list view gives the row its own.
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop_history, null);
            
            viewHolder.baiDuSearchName =
                    (TextView) convertView.findViewById(R.id.search_line_stop_list_item_tv);
            viewHolder.baiDuSearchView =
                    (ImageView) convertView.findViewById(R.id.search_line_stop_list_item_iv);
            
            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        BaiDuSearchAddressEntity info = baiDuSearchList.get(position);
        
        // setBackground exists from API 16 on; older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            viewHolder.baiDuSearchView.setBackground(mContext.getResources().getDrawable(
                    R.drawable.search_baidu));
        } else {
            viewHolder.baiDuSearchView.setBackgroundDrawable(mContext.getResources().getDrawable(
                    R.drawable.search_baidu));
        }
        viewHolder.baiDuSearchName.setText(info.getName()); // 设置地址名称
        
        return convertView;
    }
    
}
