/*
 * Shows a numbered list of departure times in a RecyclerView, one row per timetable entry. Each
 * FromTimeViewHolder inflates its layout through BaseViewHolder, and onBindViewHolder hands the
 * list and position to setData, which writes the serial number and the time.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.BusTableEntity;

import java.util.List;

public class FromTimeAdapter extends RecyclerView.Adapter<FromTimeAdapter.FromTimeViewHolder> {

    private Context mContext;
    private List<BusTableEntity> fromtime_list ;

    public FromTimeAdapter(Context mContext, List<BusTableEntity> fromtime_list){
        this.mContext =mContext;
        this.fromtime_list=fromtime_list;
    }
    @Override
    public FromTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FromTimeViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(FromTimeViewHolder holder, int position) {
        holder.setData(fromtime_list,position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return fromtime_list== null ? 0 :fromtime_list.size();
    }

    public class FromTimeViewHolder extends BaseViewHolder<List<BusTableEntity>>{
        TextView serialTv;
        TextView fromTimeTv;

        public FromTimeViewHolder(ViewGroup group) {
            super(group, R.layout.itme_fromtime_layout);
            serialTv= (TextView) getView(R.id.serialTv);
            fromTimeTv= (TextView) getView(R.id.fromTimeTv);
        }

        @Override
        public void setData(List<BusTableEntity> datas, int pos) {
            if(fromtime_list!=null&&fromtime_list.size()>0){
                BusTableEntity busTableEntity = fromtime_list.get(pos);
                serialTv.setText(String.valueOf(pos + 1));
                String fromTime = busTableEntity.getFromTime();
                if(TextUtils.isEmpty(fromTime)){
                    fromTime="--";
                }
                fromTimeTv.setText(fromTime);
            }
        }
    }
}
