/*
 * Lists line search results, each shown by its name beside the fixed line icon in the shared
 * search row layout. Views are recycled through a ViewHolder kept in the row tag, and each bound
 * entity is logged.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.utils.LogUtils;

import java.util.List;

public class SearchLineAdapter extends BaseAdapter {

	private static final String TAG = StopHistoryAdapter.class.getSimpleName();
	
	private Context mContext;
	
	private List<LineHistoryEntity> lineList;
	
	/**
	 * Despite the stop-based names, these fields hold the line name text and the line icon for a
	 * row.
	 */
	class ViewHolder{
		TextView stopHistoryName; // 线路名称
		ImageView stopImageView;
	}
	
	public SearchLineAdapter(Context context, List<LineHistoryEntity> list) {
		mContext = context;
		lineList = list;
	}
	
	@Override
	public int getCount() { // 设置list中item的个数
		// A null list shows as empty rather than failing.
		return lineList == null ? 0 : lineList.size();
	}

	@Override
	public Object getItem(int position) {
		return lineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position; // 取数据位置值，position是从0开始取，而且都是连续取值
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A fresh row is inflated only when nothing is offered for reuse; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_line_stop_history, null);

			viewHolder.stopHistoryName = (TextView) convertView.findViewById(R.id.search_line_stop_list_item_tv);
			viewHolder.stopImageView = (ImageView) convertView.findViewById(R.id.search_line_stop_list_item_iv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		LineHistoryEntity info = lineList.get(position);
		// One log line is written each time a row is bound, including when scrolling rebinds
		// recycled rows.
		LogUtils.d(TAG, info.toString());
		
		// setBackground is only available from API 16; earlier versions use setBackgroundDrawable
		// with the same icon.
		if (Build.VERSION.SDK_INT >= 16) {
			viewHolder.stopImageView.setBackground(mContext.getResources().getDrawable(R.drawable.search_line));
		} else {
			viewHolder.stopImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.search_line));
		}
		viewHolder.stopHistoryName.setText(info.getName()); // 设置线路名称
		
		return convertView;
	}

}
