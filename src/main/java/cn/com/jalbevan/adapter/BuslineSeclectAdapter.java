/*
 * Lists route plans. Each row shows a 1-based "programme" number, the route's line names and a
 * summary of total time and stop count. A transfer plan (isIsplan true) joins both legs' names
 * with "->", which is drawn as an arrow image, and its time and stops are summed over both legs.
 * The summary's separator depends on the "iszh" preference.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.view.MyImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuslineSeclectAdapter extends BaseAdapter {

    private Context mContext;
    private List<BuslineEntity> buslineEntityList;

    public BuslineSeclectAdapter(Context context,
                                 List<BuslineEntity> buslineEntityList) {
        this.mContext = context;
        this.buslineEntityList = buslineEntityList;
    }

    @Override
    public int getCount() {
        return buslineEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null or empty list, this returns the position itself as an Integer rather than an
        // entity.
        if (buslineEntityList != null && buslineEntityList.size() > 0) {
            return buslineEntityList.get(position);
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.busline_select_item, null);
            viewHolder = new ViewHolder();
            viewHolder.busline_plan_name = (TextView) convertView.findViewById(R.id.busline_plan_name);
            viewHolder.busline_exchange_name = (TextView) convertView.findViewById(R.id.busline_exchange_name);
            viewHolder.busline_exchange_time = (TextView) convertView.findViewById(R.id.busline_exchange_time);
            viewHolder.busline_exchange_howlong = (TextView) convertView.findViewById(R.id.busline_exchange_howlong);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (buslineEntityList != null && buslineEntityList.size() > 0) {

            BuslineEntity buslineEntity = buslineEntityList.get(position);
            // Plan numbers start from 1, so position 0 is labelled programme + "1".
            viewHolder.busline_plan_name.setText(mContext.getResources().getString(R.string.programme) + String.valueOf(position + 1));
            if(buslineEntity.isIsplan()){

                // Example: legs named "12" and "34" give "12->34". The "->" characters are then
                // covered by the arrow drawable.
                String oldStr = buslineEntity.getName() + "->"+ buslineEntity.getName_transit();
                SpannableStringBuilder builder = new SpannableStringBuilder(oldStr);
//创建正则表达式模式和匹配器
                Pattern p = Pattern.compile("->");
                Matcher m=p.matcher(oldStr);
//设置匹配到的文本的位置
                int start=0;

                // The ImageSpan draws the jiantouyou_small drawable in place of the matched "->"
                // characters.
                MyImageSpan span = new MyImageSpan(mContext,R.drawable.jiantouyou_small);
                while(m.find()){
                    start=m.start();
                    int end=m.end();
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                viewHolder.busline_exchange_name.setText(builder);

            }else {
                String listStr  = buslineEntity.getName();
                viewHolder.busline_exchange_name.setText(listStr);
            }
            int timeConsuming = 0;
            int stopNum = 0 ;

            if(buslineEntity != null && buslineEntity.isIsplan()) {
                // Example: a transfer plan with timeDis 10 and timeDis_transit 15 passes 25 to
                // TimeUtils.getDoubleTime. Its stop counts 4 and 6 give 10.
                timeConsuming = buslineEntity.getTimeDis() + buslineEntity.getTimeDis_transit();
                stopNum = buslineEntity.getStopNum()+buslineEntity.getStopNum_transit();
            } else {
                timeConsuming = buslineEntity.getTimeDis();
                stopNum = buslineEntity.getStopNum();
            }

            String time = TimeUtils.getDoubleTime(timeConsuming);
            // When the "iszh" preference is true, the time and stop count share one line separated
            // by tabs. Otherwise the stop count moves to a new line.
            String str = mContext.getResources().getString(R.string.time_consuming)+time
                    +(PreferencesUtils.getBoolean(mContext, "iszh")? "\t\t\t" : "\n")
                    +mContext.getResources().getString(R.string.after)+ String.valueOf(stopNum)
                    +mContext.getResources().getString(R.string.stap);
            viewHolder.busline_exchange_time.setText(str);
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * Holds the plan label, which is "programme" followed by the 1-based position.
         */
        private TextView busline_plan_name;// 第几种方案
        private TextView busline_exchange_name;// 交通路线
        private TextView busline_exchange_time;// 交通时间
        private TextView busline_exchange_howlong;// 经过多少站

    }
}
