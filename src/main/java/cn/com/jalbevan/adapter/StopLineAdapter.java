/*
 * Binds a list of DetailOherLine items to list rows, one row per item, each showing a line name,
 * the next stop and an arrival text. Rows are reused through a ViewHolder kept in each view's tag,
 * so inflation and findViewById run only for fresh views.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.DetailOherLine;

import java.util.List;

public class StopLineAdapter extends BaseAdapter {
    private List<DetailOherLine> stopLine;
    private Context mContext;
    public StopLineAdapter(List<DetailOherLine> stopLine, Context mContext) {
        this.stopLine = stopLine;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return stopLine.size() == 0 ? 0 : stopLine.size();
    }

    @Override
    public Object getItem(int position) {
        return stopLine.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle; otherwise the holder stored by
        // setTag is reused, which requires every row passed back to have been built here.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stop_line,null);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            holder.nextStop = (TextView) convertView.findViewById(R.id.nextstop);
            holder.stopNum = (TextView) convertView.findViewById(R.id.stopnum);
            convertView.setTag(holder);
        }else{
            holder =  (ViewHolder) convertView.getTag();
        }
        // A null name or next stop leaves the TextView untouched, so a recycled row keeps the text
        // of the item it showed before.
        if(stopLine.get(position).getLineName()!=null){
            holder.line.setText(stopLine.get(position).getLineName());
        }
        if(stopLine.get(position).getNextBusStop()!=null){
            holder.nextStop.setText(stopLine.get(position).getNextBusStop());
        }
        Integer stopNum = stopLine.get(position).getStopNum();
        String  arrived = stopLine.get(position).getArrived();
        // The arrival text depends on stopNum and arrived. A value of -1, or either value missing,
        // gives R.string.minute. 0 with arrived "0" joins one_car, "<1" and stap. 0 with "1" uses
        // one_car_stop. Any other count, e.g. 3, is formatted into one_car_more as "3".
        if(stopNum!=null && arrived!=null){
                if(stopNum==-1){
                    holder.stopNum.setText(R.string.minute);
                }else if(stopNum==0 && arrived.equals("0")){
                    holder.stopNum.setText(mContext.getResources().getString(R.string.one_car)+"<1"+mContext.getResources().getString(R.string.stap));
                }else if(stopNum==0 && arrived.equals("1")){
                    holder.stopNum.setText(R.string.one_car_stop);
                }else{
                    String str = String.format(mContext.getResources().getString(R.string.one_car_more), String.valueOf(stopNum));
                    holder.stopNum.setText(str);
                }
        }else{
            holder.stopNum.setText(R.string.minute);
        }
        return convertView;
    }

    class ViewHolder{
        TextView line;
        TextView nextStop;
        TextView stopNum;
    }
}
