/*
 * Feeds an expandable list in which each group is a nearby stop and each child is a line serving
 * that stop. lineList is indexed in parallel with stopList. When lineNum is above 3, every group
 * gets one extra trailing child, a "see more" row that opens StopActivity for that stop. Ordinary
 * line rows open LineDetailActivity, or NoNetworkActivity when offline, and pass the line name,
 * number, direction and stop name. updateData only swaps the list references, so the list view
 * sees new data only after the caller notifies the adapter.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.NoNetworkActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.model.AroundLineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;

import java.util.List;

public class AroundStopLineAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<StopEntity> stopList;
    /**
     * lineList.get(i) holds the lines for stopList.get(i), so both lists must have the same length
     * and order.
     */
    private List<List<AroundLineEntity>> lineList;
    /**
     * This is a single threshold for the whole adapter, not a per-group count: once it exceeds 3,
     * every group shows the extra "see more" child.
     */
    private int lineNum;

    public AroundStopLineAdapter(Context context, List<StopEntity> stopList, List<List<AroundLineEntity>> lineList) {
        this.context = context;
        this.stopList = stopList;
        this.lineList = lineList;
    }

    /**
     * No notifyDataSetChanged is issued here, and the click listeners already bound read these
     * fields when tapped, so they see the swapped lists.
     */
    public void updateData(List<StopEntity> stopList, List<List<AroundLineEntity>> lineList) {
        this.stopList = stopList;
        this.lineList = lineList;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    @Override
    public int getGroupCount() {
        return stopList.size() != 0 ? stopList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a stop with 3 lines and lineNum 5 reports 4 children, and child index 3 is the
        // "see more" row. With lineNum 3 the same stop reports 3 children. An empty lineList
        // yields 0 without indexing into it.
        if (lineNum > 3) {
            return lineList.size() != 0 ? lineList.get(groupPosition).size() + 1 : 0;
        }
        return lineList.size() != 0 ? lineList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stopList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (lineNum > 3) {
            // 添加更多线路
            if (childPosition == lineList.get(groupPosition).size()) {
                return context.getResources().getString(R.string.see_more);
            }
            return lineList.get(groupPosition).get(childPosition);
        }
        return lineList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Group rows reuse recycled views through the tag holder, so only the text is rebound on
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stop, null);
            viewHolder.stopName = (TextView) convertView.findViewById(R.id.stopname);
            viewHolder.stopDis = (TextView) convertView.findViewById(R.id.stopdis);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.stopName.setText(stopList.get(groupPosition).getName());

        int stopDis = stopList.get(groupPosition).getStopDis();
        // A distance of -1 or 0 is treated as unknown and shown blank.
        if (stopDis == -1 || stopDis == 0) {
            viewHolder.stopDis.setText("");
        } else {
            // Rounds to the nearest 50 m, with halves going up. For 137, the remainder is 37 and
            // the quotient 2, and since 37 ≥ 25 it shows (150m). For 120, the remainder 20 keeps
            // the quotient, giving (100m).
            int ysus = stopDis % 50;
            int shangs = (int) stopDis / 50;
            if (ysus < 25) {
                viewHolder.stopDis.setText("(" + shangs * 50 + "m)");
            } else {
                shangs = shangs + 1;
                viewHolder.stopDis.setText("(" + shangs * 50 + "m)");
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Line rows are inflated fresh on every call instead of reusing convertView, so a recycled
        // "see more" view is never rebound as a line row.
        if (childPosition != lineList.get(groupPosition).size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_line, null);
            TextView line = (TextView) convertView.findViewById(R.id.line);
            TextView nextStop = (TextView) convertView.findViewById(R.id.nextstop);
            TextView stopNum = (TextView) convertView.findViewById(R.id.stopnum);
            LinearLayout content = (LinearLayout) convertView.findViewById(R.id.content);
            // 线路名称
            if (lineList.get(groupPosition).get(childPosition).getLineName() != null) {
                line.setText(lineList.get(groupPosition).get(childPosition).getLineName());
            }
            // 最近站点
            if (lineList.get(groupPosition).get(childPosition).getNextBusStop() != null) {
                nextStop.setText(lineList.get(groupPosition).get(childPosition).getNextBusStop());
            }
            // 站点数
            Integer nums = lineList.get(groupPosition).get(childPosition).getStopNum();
            String arri = lineList.get(groupPosition).get(childPosition).getArrived();
            // If either value is missing, the minute string is shown. Otherwise the cases are: -1
            // shows the minute string; 0 with arrived "0" shows one_car followed by "<1" and stap;
            // 0 with arrived "1" shows one_car_stop. Any other count, for example 3, is formatted
            // into one_car_more as "3".
            if (nums != null && arri != null) {
                // 分钟
                if (nums == -1) {
                    stopNum.setText(R.string.minute);
                } else if (nums == 0 && arri.equals("0")) {
                    stopNum.setText(context.getResources().getString(R.string.one_car)
                            + "<1" + context.getResources().getString(R.string.stap));
                } else if (nums == 0 && arri.equals("1")) {
                    stopNum.setText(R.string.one_car_stop);
                } else {
                    stopNum.setText(String.format(context.getResources().getString(R.string.one_car_more), String.valueOf(nums)));
                }
            } else {
                stopNum.setText(R.string.minute);
            }

            // 查询线路
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Both branches build the same bundle, and connectivity only decides which
                    // activity receives it.
                    boolean isConnection = ConnectionDetector.isConnection(context);
                    if (isConnection) {
                        Intent intent = new Intent(context, LineDetailActivity.class);
                        Bundle bunble = new Bundle();
                        bunble.putString("lineName", lineList.get(groupPosition).get(childPosition).getLineName());
                        bunble.putString("activity", "BusActivity");
                        bunble.putInt("lineNO", lineList.get(groupPosition).get(childPosition).getLineNo());
                        bunble.putInt("updown", lineList.get(groupPosition).get(childPosition).getUpDown());
                        bunble.putString("stopName", stopList.get(groupPosition).getName());
                        intent.putExtras(bunble);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NoNetworkActivity.class);
                        Bundle bunble = new Bundle();
                        bunble.putString("lineName", lineList.get(groupPosition).get(childPosition).getLineName());
                        bunble.putString("activity", "BusActivity");
                        bunble.putInt("lineNO", lineList.get(groupPosition).get(childPosition).getLineNo());
                        bunble.putInt("updown", lineList.get(groupPosition).get(childPosition).getUpDown());
                        bunble.putString("stopName", stopList.get(groupPosition).getName());
                        intent.putExtras(bunble);
                        context.startActivity(intent);
                    }
                }
            });
        }

        // The extra row replaces convertView with the item_show_more layout. Its tap passes just
        // the stop name, so StopActivity can list all lines at that stop.
        if (lineNum > 3) {
            // 添加更多线路
            if (childPosition == lineList.get(groupPosition).size()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_show_more, null);
                TextView showMore = (TextView) convertView.findViewById(R.id.show_more);
                showMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DoubleClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent(context, StopActivity.class);
                        Bundle bunble = new Bundle();
                        bunble.putString("stopName", stopList.get(groupPosition).getName());
                        intent.putExtras(bunble);
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView stopName;
        TextView stopDis;
    }

    class ViewHolder1 {
        LinearLayout content;
        TextView line;
        TextView nextStop;
        TextView stopNum;
    }
}
