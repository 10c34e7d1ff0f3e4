/*
 * Lists collected bus lines, one text row each: line name, three spaces, a bound-for label, then
 * the end stop. Rows come from AppUtil.lineCollectList, which getCount copies into the list field
 * each time it runs. getItem and getView therefore read whatever that shared list held at the last
 * count.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.utils.AppUtil;

import java.util.List;

public class LineCollectAdapter extends BaseAdapter {

    private Context mContext;
    private List<LineCollectEntity> list;
    private LayoutInflater inflater;
    LineCollectDao dao_line= new LineCollectDao();


    public LineCollectAdapter(Context mContext, List<LineCollectEntity> list){
        this.mContext =mContext;
        this.list= list;
    }

    public List<LineCollectEntity> getList() {
        return list;
    }

    /**
     * A list set here is replaced by AppUtil.lineCollectList at the next getCount call.
     */
    public void setList(List<LineCollectEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Rebinding to the shared list here keeps count and rows in step; the list passed to the
        // constructor serves only until the first count.
        list  = AppUtil.lineCollectList;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_line_listview, null);
            holder.tv_name_line = (TextView) view.findViewById(R.id.tv_name_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Joins name, three spaces, label and end stop, e.g. a line named 12 gives "12   "
        // followed by the label and stop name.
        LineCollectEntity lineHistoryEntity = list.get(position);
        holder.tv_name_line.setText(lineHistoryEntity.getLineName() +"   " + mContext.getResources().getString(R.string.bound_one) +lineHistoryEntity.getEndStopName());

        return view;
    }

    class ViewHolder {
        TextView tv_name_line;
    }
}
