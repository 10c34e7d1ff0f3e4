/*
 * Shows saved bus routes as list rows. Each row draws a start-to-end stop text with an arrow image
 * in place of "->", plus one line name, or two line names and a second arrow for a transfer plan.
 * Row data is read from the shared AppUtil.buslineList each time the count is asked, and rows are
 * recycled through a tagged ViewHolder.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.view.MyImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferCollectAdapter extends BaseAdapter {
    BuslineDao dao_transfer = new BuslineDao();
    private Context mContext;
    private List<BuslineEntity> list ;
    private LayoutInflater inflater;

    public TransferCollectAdapter(Context mContext, List<BuslineEntity> list){
        this.mContext = mContext;
        this.list = list;
    }
    public List<BuslineEntity> getList() {
        return list;
    }
    public void setList(List<BuslineEntity> list) {
        this.list = list;
    }

    public int getCount() {
        // Each count request replaces list with AppUtil.buslineList. Items given to the
        // constructor or setList are therefore only used until the list view first asks for the
        // count, and getItem and getView then read the shared list.
        list = AppUtil.buslineList;
        return list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Builds "start->end", where end is getEndBusstop_transit for a plan and getEndBusstop
     * otherwise. Each "->" match is then covered with an image span of R.drawable.jiantouyou, so
     * those two characters draw as an arrow. For example, "A->B" gets the span over positions 1 to
     * 3.
     */
    private void showTextTips(TextView text,BuslineEntity map){
        if(map.isIsplan()){
            String str = map.getStartBusstop()+ "->"+map.getEndBusstop_transit();
            SpannableStringBuilder style=new SpannableStringBuilder(str);
            Pattern p = Pattern.compile("->");
            Matcher m = p.matcher(str );
            MyImageSpan span = new MyImageSpan(mContext,R.drawable.jiantouyou);
            while (m.find()) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image span from growing when text is inserted
                // at either edge.
                style.setSpan(span,m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(style);
        }else{
            String str = map.getStartBusstop()+ "->"+map.getEndBusstop();
            SpannableStringBuilder style=new SpannableStringBuilder(str);
            Pattern p = Pattern.compile("->");
            Matcher m = p.matcher(str );
            MyImageSpan span = new MyImageSpan(mContext,R.drawable.jiantouyou);
            while (m.find()) {
                style.setSpan(span,m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setText(style);
        }
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_transfer_listview, null);
            holder.ss_stop = (TextView) convertView.findViewById(R.id.ss_stop);
            holder.tv_startLine = (TextView) convertView.findViewById(R.id.tv_startLine);
            holder.tv_endLine = (TextView) convertView.findViewById(R.id.tv_endLine);
            holder.iv_jiantou2 = (ImageView) convertView.findViewById(R.id.iv_jiantou2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        BuslineEntity e= list.get(position);
        showTextTips(holder.ss_stop,e);
        // Plans fill both line names and show the second arrow. Single routes hide them with
        // INVISIBLE, which keeps their space in the layout. The hidden end-line view may still
        // hold text from a recycled row.
        if (e.isIsplan()){
            holder.tv_startLine.setText(e.getName());
            holder.tv_endLine.setText( e.getName_transit());
            holder.tv_endLine.setVisibility(View.VISIBLE);
            holder.iv_jiantou2.setVisibility(View.VISIBLE);
        }else {
            holder.tv_startLine.setText(e.getName());
            holder.tv_endLine.setVisibility(View.INVISIBLE);
            holder.iv_jiantou2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    class ViewHolder{
        TextView ss_stop;//起点-终点
        TextView tv_startLine;//起点线路名
        TextView tv_endLine;//终点线路名
        ImageView iv_jiantou2;
    }
}
