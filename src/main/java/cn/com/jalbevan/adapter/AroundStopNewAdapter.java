/*
 * Backs a flat list of nearby stops, one row per StopEntity. Each row puts the stop name and its
 * rounded distance into a single TextView. The distance part is set at an absolute 14 dp size by a
 * span, while the name keeps the view's own size.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.DisplayTool;

import java.util.List;

public class AroundStopNewAdapter extends BaseAdapter {
	private static final String TAG = AroundStopNewAdapter.class.getSimpleName();
	private Context mContext;
	private List<StopEntity> stopList;

	public AroundStopNewAdapter(Context context, List<StopEntity> stopList) {
		this.mContext = context;
		this.stopList = stopList;
	}

	@Override
	public int getCount() {
		return stopList.size() != 0 ? stopList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return stopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stop, null);
			viewHolder.stopName = (TextView) convertView.findViewById(R.id.stopname);
			viewHolder.stopDis = (TextView) convertView.findViewById(R.id.stopdis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The distance text is computed first because the span's range depends on where the name
		// ends.
		String stopName = stopList.get(position).getName();
		String stopDisText = "";
		int stopDis = stopList.get(position).getStopDis();
		// Unknown distances (-1 or 0) give an empty suffix. Otherwise the value is rounded to the
		// nearest 50 m, with halves going up, and prefixed with two tabs to separate it from the
		// name. For example, 74 becomes "\t\t(50m)" and 75 becomes "\t\t(100m)".
		if (stopDis == -1 || stopDis == 0) {
			stopDisText = "";
		} else {
			int ysus = stopDis % 50;
			int shangs = (int) stopDis / 50;
			if (ysus < 25) {
				stopDisText = "\t\t(" + shangs * 50 + "m)";
			} else {
				shangs = shangs + 1;
				stopDisText = "\t\t(" + shangs * 50 + "m)";
			}
		}

		SpannableStringBuilder stopDisSpanableBuilder = new SpannableStringBuilder();
		// AbsoluteSizeSpan with a plain int takes pixels, so 14 dp is converted through
		// DisplayTool first.
		AbsoluteSizeSpan stopDisSpan = new AbsoluteSizeSpan(
				DisplayTool.getInstance(mContext).convertDP2PX(14.0F));
		if (stopName != null) {
			// 显示站点名称
			stopDisSpanableBuilder.append(stopName + stopDisText);
			// The span runs from the end of the name to the end of the whole text, covering only
			// the distance suffix. With an empty suffix it has zero length.
			stopDisSpanableBuilder.setSpan(stopDisSpan, stopName.length(),
					(stopName + stopDisText).length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.stopName.setText(stopDisSpanableBuilder);
		}

		return convertView;
	}

	class ViewHolder {
		TextView stopName;
		TextView stopDis;
	}
}
