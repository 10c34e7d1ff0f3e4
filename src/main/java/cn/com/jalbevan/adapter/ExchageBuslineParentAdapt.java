/*
 * Builds one list row per bus leg of a transfer route, showing board and alight stops, line name
 * with direction, stop count, travel time and whole-course distance. getView calls initData for
 * each row, which parses that leg's JSON stop array into a transfer-station name and a child list
 * of every stop after the first. The stop count then picks which stop and arrow to show. The
 * expand button toggles a per-position flag in map_Isexpand and redraws, and an expanded row fills
 * its nested ListView from the child list just built.
 */
package cn.com.jalbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.model.BusstopEntity;
import cn.com.jalbevan.model.ExchageBuslineChildEntity;
import cn.com.jalbevan.model.SearchBuslineEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DisplayTool;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.utils.ToastUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ExchageBuslineParentAdapt extends ExchageBuslineBaseObjectListAdapter {

	private Context mContext;
	/**
	 * Child list rebuilt by the latest initData call; getView depends on it holding the current
	 * row's stops because it calls initData for that row just before building the nested adapter.
	 */
	private List<ExchageBuslineChildEntity> mChildList;
	List<SearchBuslineEntity> searchBuslineEntities;
	/**
	 * Keyed by row position and read back by the nested list's item click to find the tapped stop.
	 */
	SparseArray<List<ExchageBuslineChildEntity>> list_child_map;// 把数组放入集合里面
	/**
	 * Filled only for legs with at least two stops, from the stop at index 1.
	 */
	SparseArray<String> transit_station_map;// 换乘站的名字的集合
	SparseArray<Boolean> map_Isexpand;// 展开标记集合
	private SparseArray<Boolean> hasMeasured;
	/**
	 * While true, every getView call resets each row's expand and measured flags to false;
	 * ParentButtonLisener clears it so later redraws keep the toggles.
	 */
	private boolean ifFirst = true;
	private int maxHeight;
	ViewHolder holder;
	/**
	 * Stop count of the leg last parsed by initData; getView reads it right after calling
	 * initData, so it belongs to the same row.
	 */
	int size_array;// 流通景的长度

	/**
	 * Keeps the caller's list by reference through an unchecked cast, so changes to that list
	 * appear on the next redraw.
	 */
	public ExchageBuslineParentAdapt(Context context,
			List<? extends SearchBuslineEntity> mDatas) {
		super(context, mDatas);

		transit_station_map = new SparseArray<String>();
		list_child_map = new SparseArray<List<ExchageBuslineChildEntity>>();
		hasMeasured = new SparseArray<Boolean>();

		searchBuslineEntities = (List<SearchBuslineEntity>) mDatas;
		map_Isexpand = new SparseArray<Boolean>();
		mContext = context;
	}

	@Override
	public int getCount() {
		return searchBuslineEntities.size();
	}

	/**
	 * Parses the stop array of the leg at postion into the transfer-station name and a fresh child
	 * list; index 0 is skipped and every stop from index 1 on becomes a child entry. Example: four
	 * stops give a child list of stops 1 to 3 and stop 1's name as transfer station; zero or one
	 * stop gives no entries.
	 */
	private void initData(int postion) {
		mChildList = new ArrayList<ExchageBuslineChildEntity>();
		mChildList.clear();

		if (searchBuslineEntities == null || searchBuslineEntities.size() <= 0) {
			return;
		}

			// 获取是流通的字段
			String busStopArray = searchBuslineEntities.get(postion)
					.getBusStopArray();

			// Defaults to an empty list, so a blank or missing stop array counts as zero stops and
			// size_array becomes 0.
			List<BusstopEntity> busStops = new ArrayList<BusstopEntity>();
		if (busStopArray != null && busStopArray.length() > 0) {
			busStops = JsonUtil.fromJson(busStopArray,
					new TypeToken<List<BusstopEntity>>() {
					}.getType());
		}

		// Returns here when parsing yields null, leaving size_array and both maps as they were.
		if (busStops == null) {
			return;
		}
		size_array = busStops.size();
		for (int i = 0; i < size_array; i++) {

			if (size_array >= 2) {
				if (i == 1) {
					String transit_station_name = busStops.get(i)
							.getBusstopName();// 下面title的换乘站的名字，一般只有一个，所以写进集合中
					transit_station_map.put(postion, transit_station_name);

				}

				// Copies line name, stop name, line number and up/down direction of each stop
				// after the first into a child entry.
				if (i >= 1 && i < size_array) {
					// 从流通中，经过站，其它站集合中获得数据
					BusstopEntity busstopEntity = busStops.get(i);

					String buslineethName = busstopEntity.getBuslineName();
					String stationsName = busstopEntity.getBusstopName();
					Integer updown = busstopEntity.getUpDown();
					Integer buslineNo = busstopEntity.getBuslineNo();
					ExchageBuslineChildEntity exchageBuslineChildEntity = new ExchageBuslineChildEntity(
							buslineethName, stationsName, buslineNo, updown);
					mChildList.add(exchageBuslineChildEntity);

					// 把集合放入到数组中
					list_child_map.put(postion, mChildList);

				}
			}

		}
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		if (ifFirst) {
			for (int i = 0; i < searchBuslineEntities.size(); i++) {
				map_Isexpand.put(i, false);// 因为都没有展开
				hasMeasured.put(i, false);
			}
		}
		View view = null;
		// New rows start with the nested list hidden; reused rows get their holder back from the
		// view tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.exchange_layout_list_item_new,
					null);
			holder = new ViewHolder();

			holder.startgeton_tv = (TextView) view
					.findViewById(R.id.startgeton_tv);
			holder.buslinehowstop_tv = (TextView) view
					.findViewById(R.id.buslinehowstop_tv);
			holder.througstation_tv = (TextView) view
					.findViewById(R.id.througstation_tv);

			holder.startbuslinename_tv = (TextView) view
					.findViewById(R.id.startbuslinename_tv);
			holder.endstopname_tv = (TextView) view
					.findViewById(R.id.endstopname_tv);
			holder.time_consuming_tv = (TextView) view
					.findViewById(R.id.time_consuming_tv);
			holder.distance_tv = (TextView) view
					.findViewById(R.id.distance_tv);
			holder.whatname_nextstation_tv = (TextView) view
					.findViewById(R.id.whatname_nextstation_tv);
			holder.imageView_nextstation = (ImageView) view
					.findViewById(R.id.imageView_nextstation);
			holder.first_lineview = view
					.findViewById(R.id.first_lineview_parent);
			holder.first_lineview1 = view.findViewById(R.id.first_lineview1);

			holder.extand_btn = (Button) view.findViewById(R.id.extand_btn);
			holder.last_lineview1 = view.findViewById(R.id.last_lineview1);

			holder.terminus_station_Iv1 = (ImageView) view
					.findViewById(R.id.terminus_station_Iv1);
			holder.listViewChild = (ListView) view
					.findViewById(R.id.listView_child);
			holder.seclineView = view.findViewById(R.id.seclineView);
			holder.relativelayout_middle = (RelativeLayout) view
					.findViewById(R.id.relativelayout_middle);

			holder.textView8_transfer_station_name = (TextView) view
					.findViewById(R.id.textView8_transfer_station_name);
			holder.terminus_station_relative = (RelativeLayout) view
					.findViewById(R.id.terminus_station_relative);
			holder.relativelayout = (RelativeLayout) view
					.findViewById(R.id.relativelayout);
			holder.textView9_getdown = (TextView) view
					.findViewById(R.id.textView9_getdown);
			holder.animationIV = (ImageView) view
					.findViewById(R.id.animationIV);

			holder.listViewChild.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// 这里就是给数据进行偷换的，就是把需要显示的东西放到这个里面
		if (searchBuslineEntities != null && searchBuslineEntities.size() > 0) {
			SearchBuslineEntity searchBuslineEntity = searchBuslineEntities
					.get(postion);
			if (searchBuslineEntity != null) {

				// Must run before any read of size_array, transit_station_map or mChildList below,
				// since those hold the data of the row parsed last.
				initData(postion);// 这个是把插入listview的数据给创建出来

				// 这里是显示上车的


				String getup_str = mContext.getString(R.string.getup_bus);
				String startBusstop = searchBuslineEntity.getStartBusstop();

				// Styles only the appended board-bus suffix: the span starts at the end of the
				// stop name, so a 3-char name and 2-char suffix give range 3 to 5, at 14dp and the
				// primary color.
				SpannableStringBuilder style = new SpannableStringBuilder();
				AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
						DisplayTool.getInstance(mContext).convertDP2PX(14));
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
						ContextCompat.getColor(mContext, R.color.colorPrimary));
				style.append(startBusstop + getup_str);
				// Text is set only when both parts are non-null, since the span offsets need their
				// lengths.
				if (startBusstop != null && getup_str != null) {
					style.setSpan(absoluteSizeSpan, startBusstop.length(),
							startBusstop.length() + getup_str.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style.setSpan(foregroundColorSpan, startBusstop.length(),
							startBusstop.length() + getup_str.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.startgeton_tv.setText(style);
				}

				// 当前线路的名字

				// 获得线路的名字
				String goto_start = "("
						+ mContext.getResources().getString(
								R.string.bound_to_one)
						+ searchBuslineEntity.getToBusStop() + ")";

				holder.endstopname_tv.setText("");

				holder.startbuslinename_tv.setText(searchBuslineEntity
						.getName() + goto_start);

				// 花费的时间和经过的站数
				String time = TimeUtils.getDoubleTime(searchBuslineEntity
						.getTimeDis());
				String bletwbu = mContext.getResources().getString(
						R.string.time_consuming);
				String stop = searchBuslineEntity.getStopNum() + "";
				String zhan = mContext.getResources().getString(
						R.string.stap);

				String linefeed = "\n";// 狗家晓得什么时候需要换行
				// When the "iszh" preference is true, tabs keep stop count and time on one line;
				// otherwise a newline splits them, and the same separator goes before the distance
				// text.
				if (PreferencesUtils.getBoolean(mContext, "iszh")) {
					linefeed = "\t\t\t";
				} else {
					linefeed = "\n";
				}

				// Builds the after-label, stop count and stop unit, then the separator, then the
				// time label and formatted time.
				String nextstations_str = mContext.getResources().getString(
						R.string.after)
						+ stop + zhan + linefeed;
				nextstations_str += bletwbu + time;// 经过的站数
				String getdown_str = mContext
						.getString(R.string.getdown_bus);
				String endBusstop = searchBuslineEntity.getEndBusstop();

				// The same span objects style the alight suffix, with the range starting at the
				// end of endBusstop.
				SpannableStringBuilder style_getdown = new SpannableStringBuilder();
				style_getdown.append(endBusstop + getdown_str);
				if (endBusstop != null && getdown_str != null) {
					style_getdown.setSpan(absoluteSizeSpan,
							endBusstop.length(), endBusstop.length()
									+ getdown_str.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style_getdown.setSpan(foregroundColorSpan,
							endBusstop.length(), endBusstop.length()
									+ getdown_str.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.textView8_transfer_station_name
							.setText(style_getdown);
				}

				// 第一个就是下面的排布，如果只有一个的话
				if (size_array == 0 || size_array == 1) {

					holder.whatname_nextstation_tv
							.setText(searchBuslineEntity.getEndBusstop());
					holder.extand_btn.setVisibility(View.INVISIBLE);
				} else {
					// 如果流通长度是值为2，直接就是显示的终点站
					if (size_array == 2) {
						holder.whatname_nextstation_tv
								.setText(searchBuslineEntity.getEndBusstop());
						holder.extand_btn.setVisibility(View.VISIBLE);// 显示展开按钮
					}
					// 如果集合值为3，下面直接显示的换乘站
					else if (size_array == 3) {
						String station_str = transit_station_map.get(postion);
						holder.whatname_nextstation_tv.setText(station_str);

						holder.extand_btn.setVisibility(View.VISIBLE);// 显示展开按钮
					}
					// 如果集合值为大于等于4，那么下面的显示的也是换乘区
					else {
						String station_str = transit_station_map.get(postion);
						holder.whatname_nextstation_tv.setText(station_str);
						holder.extand_btn.setVisibility(View.VISIBLE);// 显示展开按钮

						holder.extand_btn
								.setBackgroundResource(R.drawable.icon_down);

					}

				}

				// 全程距离
				StringBuilder sb = new StringBuilder();

				// A missing distance counts as 0 and falls to the unknown-distance text; only a
				// positive value is formatted by TimeUtils.getDistance.
				Integer stopDis = searchBuslineEntity.getStopDis();

				if (stopDis == null) {
					stopDis = 0;
				}

				if (stopDis > 0) {
					String count = TimeUtils.getDistance(stopDis);

					sb.append(nextstations_str + linefeed
							+ mContext.getResources().getString(
									R.string.whole_course)
							+ count);

				} else {
					sb.append(nextstations_str + linefeed
							+ mContext.getResources().getString(
									R.string.whole_course_unknow));
				}

				holder.througstation_tv.setText(sb);
				holder.terminus_station_relative.setVisibility(View.VISIBLE);
			}

			// Position picks icons and connector lines: the first row gets the start icon and
			// hides its upper line, middle rows use board/alight icons, and the last row gets the
			// end picture and hides last_lineview1. A single-row list takes only this first
			// branch, which then sets the end picture itself.
			if (postion == 0) {
				// 当是第一个的时候
				if (searchBuslineEntity.isIsplan()) {
					holder.last_lineview1.setVisibility(View.VISIBLE);
				} else {
					holder.last_lineview1.setVisibility(View.INVISIBLE);
				}

				String buslineEth = searchBuslineEntity.getBusArrivedinfo();
				LogUtils.e("businfo",buslineEth);
				holder.buslinehowstop_tv.setText(buslineEth);
				holder.first_lineview.setVisibility(View.INVISIBLE);

				holder.relativelayout.setVisibility(View.VISIBLE);
				holder.imageView_nextstation
						.setImageResource(R.drawable.search_start_icon);

				if (searchBuslineEntities.size() == 1) {
					holder.terminus_station_Iv1
							.setImageResource(R.drawable.search_end_pic);
				} else {
					holder.terminus_station_Iv1
							.setImageResource(R.drawable.searchhistory_getdown);

				}

			} else if (postion > 0 && postion < mDatas.size() - 1) {
				if (searchBuslineEntity.isIsplan()) {
					holder.last_lineview1.setVisibility(View.VISIBLE);
				} else {
					holder.last_lineview1.setVisibility(View.INVISIBLE);
				}
				holder.buslinehowstop_tv.setText(searchBuslineEntity.getBusArrivedinfo());
				holder.relativelayout.setVisibility(View.VISIBLE);
				holder.first_lineview.setVisibility(View.VISIBLE);
				holder.imageView_nextstation
						.setImageResource(R.drawable.searchhistory_getup);
				holder.terminus_station_Iv1
						.setImageResource(R.drawable.searchhistory_getdown);

			} else if (postion == mDatas.size() - 1) {
				holder.last_lineview1.setVisibility(View.INVISIBLE);
				holder.first_lineview.setVisibility(View.VISIBLE);
				holder.relativelayout.setVisibility(View.VISIBLE);
				String buslineEth = searchBuslineEntity.getBusArrivedinfo();
				holder.buslinehowstop_tv.setText(buslineEth);
				holder.imageView_nextstation
						.setImageResource(R.drawable.searchhistory_getup);

				holder.terminus_station_Iv1
						.setImageResource(R.drawable.search_end_pic);

			}

			// Without a connection this shows a toast; otherwise it sends the
			// ACTION_CLOSE_LINEDETIAL broadcast before starting LineDetailActivity for this leg's
			// boarding stop.
			holder.startgeton_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击跳转到相应的页面
					if (ConnectionDetector.isConnection(mContext)) {

						// 发送关闭线路详情的广播
						Intent intent_close_detial = new Intent();
						intent_close_detial.setAction("ACTION_CLOSE_LINEDETIAL");
						mContext.sendBroadcast(intent_close_detial);

						// postion is captured as final, so the click reads the entity at this
						// row's position when tapped.
						SearchBuslineEntity recordsBean = searchBuslineEntities
								.get(postion);
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, LineDetailActivity.class);
						// Bundle carries the source tag, line name, line number, stop name and
						// up/down direction.
						Bundle dataBundle = new Bundle();
						dataBundle.putString("activity", "ExchageBusline");
						dataBundle.putString("lineName",
								recordsBean.getName());
						dataBundle.putInt("lineNO",
								recordsBean.getNo());
						dataBundle.putString("stopName",
								recordsBean.getStartBusstop());// 这个名字是站的名字
						dataBundle.putInt("updown",
								recordsBean.getUpDown());
						mIntent.putExtras(dataBundle);
						mContext.startActivity(mIntent);

					} else {
						ToastUtils.show(mContext,
								R.string.no_network);
					}
				}
			});

			/**
			 * 终点站那里
			 */
			holder.textView8_transfer_station_name
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 点击跳转到相应的页面
							if (ConnectionDetector.isConnection(mContext)) {
								// 发送关闭线路详情的广播
								Intent intent_close_detial = new Intent();
								intent_close_detial
										.setAction("ACTION_CLOSE_LINEDETIAL");
								mContext.sendBroadcast(intent_close_detial);

								// Same flow as the boarding click, but passes the alight stop from
								// getEndBusstop as stopName.
								SearchBuslineEntity recordsBean = searchBuslineEntities
										.get(postion);
								Intent mIntent = new Intent();
								mIntent.setClass(mContext,
										LineDetailActivity.class);
								Bundle dataBundle = new Bundle();
								dataBundle.putString("activity",
										"ExchageBusline");
								dataBundle.putString("lineName",
										recordsBean.getName());
								dataBundle.putInt("lineNO",
										recordsBean.getNo());
								dataBundle.putString("stopName",
										recordsBean.getEndBusstop());// 这个名字是站的名字
								dataBundle.putInt("updown",
										recordsBean.getUpDown());
								mIntent.putExtras(dataBundle);
								mContext.startActivity(mIntent);

							} else {
								ToastUtils.show(mContext,
										R.string.no_network);
							}
						}
					});

			// 从map_Isexpand中找出当前的是否是展开的，来判断的箭头方向
			if (map_Isexpand != null && Boolean.TRUE.equals(map_Isexpand.get(postion))) {
				holder.extand_btn.setBackgroundResource(R.drawable.icon_up);

				ExchageBuslineChildAdapt exchageBuslineChildAdapt = new ExchageBuslineChildAdapt(
						mContext, mChildList);

				holder.listViewChild.setAdapter(exchageBuslineChildAdapt);
				holder.listViewChild.setVisibility(View.VISIBLE);

				holder.listViewChild
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int childpostion, long id) {

								// 点击跳转到相应的页面
								if (ConnectionDetector.isConnection(mContext)) {

									// 发送关闭线路详情的广播
									Intent intent_close_detial = new Intent();
									intent_close_detial
											.setAction("ACTION_CLOSE_LINEDETIAL");
									mContext.sendBroadcast(intent_close_detial);

									Intent mIntent = new Intent();
									mIntent.setClass(view.getContext(),
											LineDetailActivity.class);
									Bundle dataBundle = new Bundle();
									// The stored list for this row and the adapter's list both
									// hold this leg's stops from index 1 on in the same order, so
									// childpostion indexes the tapped stop.
									ExchageBuslineChildEntity exchageBuslineChildEntity = list_child_map
											.get(postion).get(childpostion);

									dataBundle.putString("activity",
											"ExchageBusline");
									dataBundle.putString("lineName",
											exchageBuslineChildEntity
													.getBuslineName());
									dataBundle.putInt("lineNO",
											exchageBuslineChildEntity.getBuslineNo());
									dataBundle.putString("stopName",
											exchageBuslineChildEntity
													.getStationName());// 这个名字是站的名字
									dataBundle.putInt("updown",
											exchageBuslineChildEntity.getUpDown());
									mIntent.putExtras(dataBundle);
									view.getContext().startActivity(mIntent);

								} else {
									ToastUtils.show(mContext,
											R.string.no_network);
								}

							}
						});
			} else {
				holder.listViewChild.setVisibility(View.GONE);
				holder.extand_btn.setBackgroundResource(R.drawable.icon_down);
			}

			// 给扩展按钮加监听，只在按钮上加了
			holder.extand_btn.setOnClickListener(new ParentButtonLisener());
			holder.extand_btn.setTag(postion);// 把位置存入标签里面
		}

		return view;
	}

	/**
	 * 扩展按钮的监听器
	 */
	private class ParentButtonLisener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Cleared before toggling so the next getView keeps the flags instead of resetting
			// them all to false.
			ifFirst = false;
			int postion = (Integer) view.getTag();// 点击的位置
			// A missing or false flag counts as collapsed, so the first click expands the row.
			if (Boolean.TRUE.equals(map_Isexpand.get(postion))) {
				map_Isexpand.put(postion, false);

			} else {
				map_Isexpand.put(postion, true);
			}
			notifyDataSetChanged();// 更新列表，目的是为了让listview展开，并且更新view
		}
	}

	/**
	 * 子view持有者
	 */
	class ViewHolder {
		RelativeLayout relativelayout_middle;
		TextView textView8_transfer_station_name;
		TextView textView9_getdown;
		// 就是上面显示的站的图标
		ImageView imageView_nextstation;

		TextView distance_tv;
		TextView whatname_nextstation_tv;
		// 就是下车的图标
		ImageView terminus_station_Iv1;

		// 经过的站数
		TextView througstation_tv;
		ListView listViewChild;
		Button extand_btn;
		// 线路名称
		TextView startbuslinename_tv;
		// 线路终点站
		TextView endstopname_tv;// 没用
		// 时间
		TextView time_consuming_tv;// 没用
		// 线路名称前面的小
		ImageView imageView1_busicon;
		// 终点站的名称
		RelativeLayout terminus_station_relative;
		// 终点两条线
		View first_lineview;
		View seclineView;
		View first_lineview1;
		View last_lineview1;

		View linearLayout_line;
		// 第一个的，下面的线和“点”
		RelativeLayout relativelayout;
		AnimationDrawable animationDrawable;
		TextView startgeton_tv;

		// 到达信息
		TextView buslinehowstop_tv;

		ViewTreeObserver vto;
		ImageView animationIV;
	}

	// 不可点击
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
