/*
 * Shows a bus timetable with two departures per row. Row p shows entries 2p and 2p+1, labelled
 * with 1-based numbers, and the departure time comes from getFromTime. The row count is the entry
 * count halved and rounded up, so the last row of an odd-sized list carries a single departure.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.BusTableEntity;

import java.util.List;

public class BusTimeTableAdapter extends BaseAdapter {
	List<BusTableEntity> list;
	Context mContext;

	public BusTimeTableAdapter(List<BusTableEntity> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		if (list != null) {
			// Example: 5 entries give 5 / 2 + 1 = 3 rows, and 4 entries give 2 rows.
			return list.size() % 2 == 0 ? list.size() / 2
					: list.size() / 2 + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.size() / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bus_timetable, null);
			viewHolder.timeNo1 = (TextView) convertView
					.findViewById(R.id.b_t_tv_no1);
			viewHolder.time1 = (TextView) convertView
					.findViewById(R.id.b_t_tv_time1);
			viewHolder.timeNo2 = (TextView) convertView
					.findViewById(R.id.b_t_tv_no2);
			viewHolder.time2 = (TextView) convertView
					.findViewById(R.id.b_t_tv_time2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For row 1 this reads entries 2 and 3 and labels them "3" and "4".
		viewHolder.timeNo1.setText(position * 2 + 1 + "");
		viewHolder.time1.setText(list.get(position * 2).getFromTime());
		// the last row of an odd-sized list has no second entry
		if (position * 2 + 1 < list.size()) {
			viewHolder.timeNo2.setText(position * 2 + 2 + "");
			viewHolder.time2.setText(list.get(position * 2 + 1).getFromTime());
		} else {
			// Clearing is needed because a recycled view would otherwise still show the previous
			// row's second departure.
			viewHolder.timeNo2.setText("");
			viewHolder.time2.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView timeNo1;// 第几班公交车
		TextView time1;// 出发时间
		TextView timeNo2;
		TextView time2;
	}
}
