/*
 * Shows search results for a text query as two short lists, one of matching stops and one of
 * matching lines. A tap leads either to a detail screen or, when the fragment was opened as a
 * picker, back to the calling activity as a result. The argument constructor starts the request at
 * once through LineHandler and passes itself as the callback. call parses the reply into stopList
 * and lineList, which are the same list objects the adapters were built on, so filling them in
 * place and notifying the adapters is what updates the screen. show then sets the header and "all"
 * button visibility from the list sizes and the caller name held in come, and every tapped stop or
 * line is also saved to the search history.
 */
package cn.com.jalbevan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.AllLineActivity;
import cn.com.jalbevan.activity.AllStopActivity;
import cn.com.jalbevan.activity.BookReminderActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.adapter.SearchLineAdapter;
import cn.com.jalbevan.adapter.SearchStopAdapter;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.SearchStopLineAddressHistoryDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.model.SearchStopLineAddressHistoryEntity;
import cn.com.jalbevan.model.StopHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.widget.NoScrollListView;

import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopLineFragment extends Fragment implements AppCallback<Object> {

	private SearchStopAdapter stopAdapter;
	private SearchLineAdapter lineAdapter;
	private NoScrollListView stopListView;
	private NoScrollListView lineListView;
	private TextView stopName;
	private TextView lineName;
	private TextView addressName;
	private Button all_stop;
	private Button all_line;
	/**
	 * Never replaced, only cleared and refilled, because the adapters keep a reference to these
	 * exact instances.
	 */
	private List<StopHistoryEntity> stopList = new ArrayList<StopHistoryEntity>();
	private List<LineHistoryEntity> lineList = new ArrayList<LineHistoryEntity>();
	int load_Index = 0;
	private LineHandler handler = new LineHandler();
	private ScrollView search;
	private SearchStopLineAddressHistoryDao historyDao = new SearchStopLineAddressHistoryDao();
	/**
	 * Compared against "BookReminderActivity" and "SearchBuslineActivity"; any other value takes
	 * the default browsing behaviour.
	 */
	private String come;// 判断从哪个页面跳转过来
	private String searchContent;

	NotMessageBroadcast notReceiveMessage = new NotMessageBroadcast();

	/**
	 * The third request argument is a mode flag chosen from the caller: 1 for
	 * BookReminderActivity, 2 for SearchBuslineActivity and 0 otherwise, sent with the current
	 * city number and the query. comeActiviyt must be non-null, since equals is called on it.
	 */
	public StopLineFragment(String content, String comeActiviyt, Context context) {
		LogUtils.i("来自哪个Activity", comeActiviyt);
		come = comeActiviyt;
		this.searchContent = content;
		if (comeActiviyt.equals("BookReminderActivity")) {
			LogUtils.i("BookReminderActivity", "开始请求数据了");
			UmsAgent.onEvent(context, "busLineDetail");
			handler.getLineBusStop(context, this, new Object[] {
					AppUtil.getPreCityNo(), searchContent, 1 });
		} else if (comeActiviyt.equals("SearchBuslineActivity")) {
			LogUtils.i("SearchBuslineActivity", "开始请求数据了");
			UmsAgent.onEvent(context, "busBusstopDetail");
			handler.getLineBusStop(context, this, new Object[] {
					AppUtil.getPreCityNo(), searchContent, 2 });
		} else {
			Log.i("BusActivity", "开始请求数据了");
			handler.getLineBusStop(context, this, new Object[] {
					AppUtil.getPreCityNo(), searchContent, 0 });
		}

	}

	/**
	 * Leaves come and searchContent null and sends no request.
	 */
	public StopLineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflatre, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflatre.inflate(
				R.layout.fragment_stopline, container, false);
		stopListView = (NoScrollListView) root.findViewById(R.id.stop_list);
		lineListView = (NoScrollListView) root.findViewById(R.id.line_list);
		search = (ScrollView) root.findViewById(R.id.search);
		stopAdapter = new SearchStopAdapter(getActivity(), stopList);
		lineAdapter = new SearchLineAdapter(getActivity(), lineList);
		stopName = (TextView) root.findViewById(R.id.stop_name);
		lineName = (TextView) root.findViewById(R.id.line_name);
		addressName = (TextView) root.findViewById(R.id.address_name);
		all_stop = (Button) root.findViewById(R.id.all_stop);
		all_line = (Button) root.findViewById(R.id.all_line);
		stopListView.setAdapter(stopAdapter);
		lineListView.setAdapter(lineAdapter);
		stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (DoubleClickUtil.isFastDoubleClick()) {

					return;
				}

				// The history record takes the tapped stop's name and number, with type 1 marking
				// it as a stop; saveHistory also receives the name itself.
				StopHistoryEntity stopHistoryEntity = stopList.get(position);
				SearchStopLineAddressHistoryEntity searchStopLineAddressHistoryEntity = new SearchStopLineAddressHistoryEntity();
				searchStopLineAddressHistoryEntity.setStopName(stopHistoryEntity
						.getStopName());
				searchStopLineAddressHistoryEntity.setStopNo(stopHistoryEntity
						.getStopNo());
				searchStopLineAddressHistoryEntity.setType(1);
				historyDao.saveHistory(
						searchStopLineAddressHistoryEntity, 1,
						stopHistoryEntity.getStopName());

				// Opened from SearchBuslineActivity, the fragment acts as a stop picker. The name
				// goes back as a RESULT_OK result and the host closes instead of opening
				// StopActivity.
				if (come.equals("SearchBuslineActivity")) {
					Intent intent = new Intent(getActivity(),
							SearchBuslineActivity.class);
					intent.putExtra("stopName", stopList.get(position)
							.getStopName());
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							StopActivity.class);
					Bundle bundle = new Bundle();
					// queryKey carries the original search text along with the chosen stop.
					bundle.putString("activity", "searchActivity");
					bundle.putString("queryKey", searchContent);
					bundle.putString("stopName", stopList.get(position)
							.getStopName());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}

		});
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (DoubleClickUtil.isFastDoubleClick()) {

					return;
				}

				LineHistoryEntity lineHistoryEntity = lineList.get(position);
				SearchStopLineAddressHistoryEntity searchStopLineAddressHistoryEntity = new SearchStopLineAddressHistoryEntity();
				searchStopLineAddressHistoryEntity.setLineName(lineHistoryEntity.getName());
				searchStopLineAddressHistoryEntity.setLineNo(lineHistoryEntity.getNo());
				// Type 2 marks a line and matches the 2 passed to saveHistory, just as 1 marks a
				// stop in the stop listener.
				searchStopLineAddressHistoryEntity.setType(2);
				historyDao.saveHistory(searchStopLineAddressHistoryEntity, 2, lineHistoryEntity.getName());
				// As a line picker for BookReminderActivity, the name and number go back with
				// result code 1 and the host finishes.
				if (come.equals("BookReminderActivity")) {
					Intent intent = new Intent(getActivity(),
							BookReminderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("lineName", lineList.get(position)
							.getName());
					bundle.putInt("lineNo", lineList.get(position).getNo());
					intent.putExtras(bundle);
					getActivity().setResult(1, intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							LineDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("activity", "searchActivity");
					bundle.putString("lineName", lineList.get(position)
							.getName());
					// The number goes under "lineNO" here, while the picker branch uses "lineNo".
					bundle.putInt("lineNO", lineList.get(position).getNo());
					bundle.putString("queryKey", searchContent);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}

		});

		return root;
	}

	@Override
	public void onResume() {

		// Registered on each resume and unregistered in onPause, so the receiver is attached only
		// while the fragment is in the foreground and is not registered twice.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("N0002");
		getActivity().registerReceiver(notReceiveMessage, intentFilter);

		super.onResume();
	}

	/**
	 * 收到消息
	 * 
	 * @param data
	 */
	@Override
	public void call(Object data) {
		// The reply is expected as a JSON array whose first object holds both result arrays. A
		// null parse skips the list update, but show still runs below.
		JSONArray temp = (JSONArray) DataParse.parse(data);
		JSONObject json;
		if (temp != null) {
			LogUtils.i("temp", temp.toString());
			try {
				json = temp.getJSONObject(0);
				// org.json's getJSONArray throws JSONException when the key is absent. A missing
				// resultBusStop therefore jumps to the catch, and lineList keeps its old content
				// as well.
				JSONArray busStopJson = json.getJSONArray("resultBusStop");
				if (busStopJson != null) {
					stopList.clear();
					for (int i = 0; i < busStopJson.length(); i++) {
						// Only the stop name is taken from each entry; no stop number is set here.
						StopHistoryEntity entity = new StopHistoryEntity();
						entity.setStopName(busStopJson.getJSONObject(i)
								.getString("busStopName"));
						stopList.add(entity);

					}
				}
				JSONArray lineJson = json.getJSONArray("resultLine");
				if (lineJson != null) {
					lineList.clear();
					for (int j = 0; j < lineJson.length(); j++) {
						LineHistoryEntity entity = new LineHistoryEntity();
						entity.setName(lineJson.getJSONObject(j).getString(
								"lineName"));
						// getInt throws if lineNo is absent or not numeric, which ends parsing
						// with the lines read so far.
						entity.setNo(lineJson.getJSONObject(j).getInt("lineNo"));
						lineList.add(entity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both adapters are notified, since both lists were refilled. The "all" buttons get
			// their listeners only in the default branch, after the first result arrives, so
			// before that they do nothing.
			if (come.equals("BookReminderActivity")) {
				lineAdapter.notifyDataSetChanged();
				stopAdapter.notifyDataSetChanged();
			} else if (come.equals("SearchBuslineActivity")) {
				stopAdapter.notifyDataSetChanged();
				lineAdapter.notifyDataSetChanged();
			} else {
				lineAdapter.notifyDataSetChanged();
				stopAdapter.notifyDataSetChanged();

				// 分别跳转
				all_stop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DoubleClickUtil.isFastDoubleClick()) {
							return;
						}
						// The full stop list opens with the same search text.
						Intent all_stop = new Intent(getActivity(),
								AllStopActivity.class);
						all_stop.putExtra("searchContent", searchContent);
						startActivity(all_stop);
					}
				});

				// 分别跳转
				all_line.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DoubleClickUtil.isFastDoubleClick()) {
							return;
						}
						Intent all_line = new Intent(getActivity(),
								AllLineActivity.class);
						all_line.putExtra("searchContent", searchContent);
						startActivity(all_line);
					}
				});
			}
		}

		show();
	}

	/**
	 * A header hides when its list is empty. An "all" button shows only with five or more entries,
	 * and only when the caller does not use that list as a picker. For example, 4 stops hide
	 * all_stop, 7 stops from a default caller show it, and 7 stops from SearchBuslineActivity keep
	 * it hidden.
	 */
	public void show() {
		if (stopList.isEmpty()) {
			stopName.setVisibility(View.GONE);
		} else {
			stopName.setVisibility(View.VISIBLE);
			if (stopList.size() < 5) {
				all_stop.setVisibility(View.GONE);
			} else {
				if (come.equals("SearchBuslineActivity")) {
					all_stop.setVisibility(View.GONE);
				} else {
					all_stop.setVisibility(View.VISIBLE);
				}
			}
		}
		if (lineList.isEmpty()) {
			lineName.setVisibility(View.GONE);
		} else {
			lineName.setVisibility(View.VISIBLE);
			if (lineList.size() < 5) {
				all_line.setVisibility(View.GONE);
			} else {
				if (come.equals("BookReminderActivity")) {
					all_line.setVisibility(View.GONE);
				} else {
					all_line.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// notReceiveMessage is assigned when the fragment is constructed, so the receiver
		// registered in onResume is removed here.
		if (notReceiveMessage != null) {
			getActivity().unregisterReceiver(notReceiveMessage);
		}
	}

	/**
	 * Only logs each "N0002" broadcast it receives and changes no state.
	 */
	class NotMessageBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i("========0000=====", "notReceiveMessage没有接收到消息");
		}

	}

}
