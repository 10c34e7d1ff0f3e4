/*
 * Lists line search history names, reading AppUtil.lineHistoryList directly in each call rather
 * than holding its own copy, so changes to that shared list show after the next redraw.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

public class LineHistoryAdapter extends BaseAdapter {

    private final static String TAG = LineHistoryAdapter.class.getSimpleName();
    private Context mContext;
    public LineHistoryAdapter(Context context){
        this.mContext =context;
    }

    @Override
    public int getCount() {
        // A null history list counts as zero rows.
        return AppUtil.lineHistoryList == null ? 0 : AppUtil.lineHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return AppUtil.lineHistoryList.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop_history,null);
            holder.lineHistoryName = (TextView) view.findViewById(R.id.search_line_stop_list_item_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        LineHistoryEntity lineHistoryEntity = AppUtil.lineHistoryList.get(position);
        // Logs each bound entry under the class's simple name before showing its name.
        LogUtils.d(TAG,lineHistoryEntity.toString());
        holder.lineHistoryName.setText(lineHistoryEntity.getName());

        return view;
    }

    class ViewHolder {
        TextView lineHistoryName;
    }
}
