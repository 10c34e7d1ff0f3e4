/*
 * Lists past transit searches as "start→end" text, or as the start station alone when an entry has
 * no end station. Each arrow character in the text is drawn as a small image through a span. Rows
 * are recycled with a ViewHolder stored in the row's tag.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.view.MyImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchBuslineHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<TransitHistoryEntity> buslineplan;
    
    public SearchBuslineHistoryAdapter(Context context, List<TransitHistoryEntity> list) {
        mContext = context;
        buslineplan = list;
    }
    
    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null; an empty list gives no rows.
        return buslineplan.size();
    }
    
    @Override
    public Object getItem(int position) {
        return buslineplan.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    class ViewHolder {
        private TextView busline_history_tv;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.searchbusline_history_item, null);
            viewHolder = new ViewHolder();
            viewHolder.busline_history_tv =
                    (TextView) convertView.findViewById(R.id.searchbuslinehistory_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // A null end station marks an entry that has only a start station, and that entry is shown
        // as plain text.
        if (buslineplan.get(position).getEndstation() != null) {
            // For example, start A and end B give "A→B", and the span target is the single arrow
            // at index 1.
            String text =
                    buslineplan.get(position).getStartstation() + "→"
                            + buslineplan.get(position).getEndstation();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Pattern p = Pattern.compile("→");
            Matcher m = p.matcher(text);
            // The same span object is set on every match; with one arrow in the text it covers
            // exactly that character.
            MyImageSpan span =
                    new MyImageSpan(mContext, R.drawable.jiantouyou_small);
            // 箭头替换为图片
            while (m.find()) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
                // either edge of the arrow.
                builder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.busline_history_tv.setText(builder);
        } else {
            viewHolder.busline_history_tv
                    .setText(buslineplan.get(position).getStartstation());
        }
        
        return convertView;
    }
}
