/*
 * Shows each entry of a transfer route's child list as a row with a station name. Row views that
 * are handed back for reuse keep a ViewHolder in their tag. Items come from the base class's
 * mDatas and are cast to ExchageBuslineChildEntity, so the list passed in must hold only that
 * subtype.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.ExchageBuslineChildEntity;
import cn.com.jalbevan.model.SearchBuslineEntity;

import java.util.List;

/**
 * 描述:换乘线路adapter
 */
public class ExchageBuslineChildAdapt extends ExchageBuslineBaseObjectListAdapter {

    public ExchageBuslineChildAdapt(Context context, List<? extends SearchBuslineEntity> list) {
        super(context, list);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and looked up only for a new row; a reused row gets its holder back
        // from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = (View) mInflater.inflate(R.layout.exchange_layout_list_child_item_, null);
            vh.first_view = convertView.findViewById(R.id.first_lineview);
            vh.terminus_station_Iv = (ImageView) convertView.findViewById(R.id.terminus_station_Iv);
            vh.last_lineview = convertView.findViewById(R.id.last_lineview);
            vh.textView_nextstationname = (TextView) convertView
                    .findViewById(R.id.textView_nextstationname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ExchageBuslineChildEntity tempModel = (ExchageBuslineChildEntity) mDatas.get(position);
        // Only the station name is set. The line views and the terminus icon keep whatever state
        // the layout gives them.
        vh.textView_nextstationname.setText(tempModel.getStationName());
        return convertView;
    }

    class ViewHolder {
         View last_lineview;
         View first_view;
         ImageView terminus_station_Iv;
         TextView textView_nextstationname;
    }

    /**
     * Every row reports itself enabled, so each one can be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

}
