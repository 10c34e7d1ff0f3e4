/*
 * Route-planning screen with a start field and an end field. Tapping either field opens
 * SearchActivity for a result, and the chosen stop name is written to the field and stored under
 * the preference keys start_station_name or end_station_name. On creation the fields are filled
 * first from those preferences, then from any launch extras. The search button or a history row
 * broadcasts ACTION_CLOSE_BUSLINEPLANSELECT and then opens BuslinePlanSelectActivity with "start"
 * and "end". History rows come from TransitHistoryDao and are reloaded on every resume. onDestroy
 * unregisters both receivers, clears the two preference keys and empties
 * Publicway.activities_List.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.SearchBuslineHistoryAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.TransitHistoryDao;
import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Publicway;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBuslineActivity extends BaseAppCompatActivity implements
		View.OnClickListener {

	private TextView clear_history_search_tv;
	private ListView search_history_lv;
	private ImageView image;
	private TextView station_start_et;
	private TextView station_end_et;
	private Button search_exchange_btn;
	private Button search_icon_btn;
	private TransitHistoryDao dao;
	/**
	 * Static, so every instance and any other class see the last choice. It is set just before
	 * SearchActivity is launched.
	 */
	public static int flag;// 跳转到搜索站点界面时选择的是起点(1)还是终点(2)
	public static String KEY_SEARCH_TRANSIT = "searchresultTransit";
	public static String KEY_POSITION = "POSITION";
	private Context context;
	private List<TransitHistoryEntity> busline_history_list;// 搜索历史数据
	private SearchBuslineHistoryAdapter seaBusHistoryAapter;
	/**
	 * These request codes route each picked stop name to the matching field in onActivityResult.
	 */
	private final int requescode_start = 1;
	private final int requescode_end = 2;
	private String startstation_search = "";
	private String endstation_search = "";
	private ScrollView scrollView;
	/**
	 * When non-empty, this name replaces the start field's text at search time. Choosing a start
	 * through SearchActivity or swapping the fields resets it to empty.
	 */
	private String startname_FromStationMap_str = "";// 地图界面传来的起点名
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		context = this;
		dao = new TransitHistoryDao();
		initTitle();
		initview();
		 
		// Both receivers are registered here and unregistered in onDestroy, so they stay live for
		// the whole lifetime of the activity.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("CHANGE_CITY");
		registerReceiver(receiveBroadCast, intentfilter);
		IntentFilter intentFilter = new IntentFilter(
				"ACTION_CLOSE_SEARCHBUSLINE");
		registerReceiver(closeReceiver, intentFilter);
		
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_CLOSE_SEARCHBUSLINE")) {
				finish();
				return;
			}
		}
	};

	/**
	 * 切换城市时广播
	 */
	private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// A city change empties both fields but leaves the stored preference values unchanged.
			if (action.equals("CHANGE_CITY")) {
				station_start_et.setText("");
				station_end_et.setText("");
				return;
			}
		}
	};



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers to the base key-down handling.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.search_exchangeline_activity;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null data updates anything, so a cancelled search leaves the
		// field as it was. The start branch also clears the map-supplied name so the picked stop
		// wins, while the end branch leaves that name in place.
		switch (requestCode) {
		case requescode_start:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String stopName = data.getStringExtra("stopName");
					PreferencesUtils.putString(context, "start_station_name", stopName);
					station_start_et.setText(stopName);
					startname_FromStationMap_str = "";
				}
			}
			break;
		case requescode_end:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String stopName2 = data.getStringExtra("stopName");
					station_end_et.setText(stopName2);
					PreferencesUtils.putString(context, "end_station_name", stopName2);
				}
			}
			break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initview() {
		scrollView = (ScrollView) this.findViewById(R.id.act_solution_4_sv);
		scrollView.smoothScrollTo(0, 0);
		clear_history_search_tv = (TextView) this
				.findViewById(R.id.clear_history_search_tv);
		clear_history_search_tv.setOnClickListener(this);
		station_start_et = (TextView) this.findViewById(R.id.station_start_et);
		station_end_et = (TextView) this.findViewById(R.id.station_end_et);

		
		// Stored names are applied first so the launch extras below can override them.
		String startStation = PreferencesUtils.getString(context, "start_station_name");
		if (startStation != null) {
			station_start_et.setText(startStation);
		}
		String endStation = PreferencesUtils.getString(context, "end_station_name");
		if (endStation != null) {
			station_end_et.setText(endStation);
		}
		
		
		//启动时如果会传值
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)	{
			// The extras are applied in order start_station_from, then end_station, then stopName.
			// If both start_station_from "A" and stopName "B" are present, the field and the
			// preference end up as "B".
			if ( bundle.containsKey("start_station_from")) {
				String startStationString = bundle.getString("start_station_from");
				PreferencesUtils.putString(context, "start_station_name", startStationString);
				station_start_et.setText(startStationString);
			}
		}
		if(bundle != null)	{
			if ( bundle.containsKey("end_station")) {
				// "start_station" is read only when "end_station" is present. It may be null,
				// which the search click tolerates.
				startname_FromStationMap_str = bundle.getString("start_station");
				
				String endStationString = bundle.getString("end_station");
				PreferencesUtils.putString(context, "end_station_name", endStationString);
				station_end_et.setText(endStationString);
			}
		}
		if(bundle != null)	{
			if(bundle.containsKey("stopName")) {
				String stopName = bundle.getString("stopName");
				station_start_et.setText(stopName);
				PreferencesUtils.putString(context, "start_station_name",stopName);
			}
		}

		station_start_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				Bundle bundle = new Bundle();
				// Sends "SearchBuslineActivity", which SearchActivity matches to show the
				// stop-search hint.
				bundle.putString("activity", context.getClass().getSimpleName());
				intent.putExtras(bundle);
				startActivityForResult(intent, requescode_start);
			}
		});
		station_end_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activity", context.getClass().getSimpleName());
				intent.putExtras(bundle);
				startActivityForResult(intent, requescode_end);
			}
		});
		search_exchange_btn = (Button) this
				.findViewById(R.id.search_exchange_btn);
		search_icon_btn = (Button) this.findViewById(R.id.search_icon_btn);
		// 搜索历史
		search_history_lv = (ListView) this
				.findViewById(R.id.search_history_lv);
		// refreshTransitHistoryListview refills this same list object and then notifies the
		// adapter.
		busline_history_list = new ArrayList<TransitHistoryEntity>();
		seaBusHistoryAapter = new SearchBuslineHistoryAdapter(context,busline_history_list);
		search_history_lv.setAdapter(seaBusHistoryAapter);
		search_history_lv.setOnItemClickListener(new BuslineHistoryItemListen());
		search_icon_btn.setOnClickListener(this);
		search_exchange_btn.setOnClickListener(this);
	}

	/**
	 * 初始title
	 */
	private void initTitle() {
		setToolBarTitle(getString(R.string.exchangebusline_title));
	}

	private void finishActivity(){
		if (Publicway.activities_List != null) {
			for (int i = 0; i < Publicway.activities_List.size(); i++) {
				Publicway.activities_List.get(i).finish();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both texts are read at the start of every click, so the swap and the search work on the
		// current field contents.
		startstation_search = station_start_et.getText().toString();
		endstation_search = station_end_et.getText().toString();
		switch (v.getId()) {
		case R.id.search_icon_btn:// 搜索按钮
			if (ConnectionDetector.isConnection(context)) {// 判断网络是否可用
				//如果地图返回搜索站点传来的地址
				if(startname_FromStationMap_str != null && !startname_FromStationMap_str.equals(""))
				{
					startstation_search = startname_FromStationMap_str;
				}
				
				if (startstation_search != null
						&& startstation_search.length() > 0) {
					if (endstation_search != null
							&& endstation_search.length() > 0) {
						
						// The close broadcast goes out before the new plan screen starts, so any
						// receiver registered for that action can finish first.
						Intent intentClose = new Intent();
						intentClose.setAction("ACTION_CLOSE_BUSLINEPLANSELECT");
						sendBroadcast(intentClose);
						
						Intent intent = new Intent();
						intent.setClass(this, BuslinePlanSelectActivity.class);
						intent.putExtra("start", startstation_search);
						intent.putExtra("end", endstation_search);
						startActivity(intent);
					} else {
						ToastUtils.show(context,
								R.string.no_emptyadd);
					}
				} else {
					ToastUtils.show(context,
							R.string.no_emptyadd);
				}
			} else {
				ToastUtils.show(context, R.string.no_network);
			}
			break;
		case R.id.search_exchange_btn:// 上下切换按钮
			// Swaps the two texts using the values read above. For example, start "A" and end "B"
			// become start "B" and end "A". The map name is cleared so the swapped start is what
			// gets searched.
			station_start_et.setText(endstation_search);
			station_end_et.setText(startstation_search);
			startname_FromStationMap_str = "";
			break;
		case R.id.clear_history_search_tv:// 清空搜索记录
			if (dao == null) {
				return;
			}
			// Ignores a rapid second tap so that only one confirmation dialog opens.
			if (DoubleClickUtil.isFastDoubleClick()) {
				return;
			}
			final List<TransitHistoryEntity> allTranHis = dao
					.getTraHistoryEntity();
			// An empty history returns without a dialog. A null result still reaches the dialog.
			if (allTranHis!=null && allTranHis.size() == 0) {
				return;
			}
			AlertDialog.Builder buidler = new AlertDialog.Builder(context);
			buidler.setTitle(R.string.sure_to_delete_his);
			buidler.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Deletes the records from the dao, then the refresh reloads the list
							// from the dao so it shows what remains.
							dao.removeAllTransitCollect(allTranHis);
							if (allTranHis != null)
								allTranHis.clear();
							refreshTransitHistoryListview();
						}
					});
			buidler.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			buidler.create().show();
			break;
		}
	}

	private void refreshTransitHistoryListview() {
		// The history area stays invisible unless the dao returns at least one record. If the dao
		// or its result is null, the list contents are left unchanged.
		scrollView.setVisibility(View.INVISIBLE);
		if (dao != null) {
			List<TransitHistoryEntity> allTranHis1 = dao
					.getTraHistoryEntity();
			if (allTranHis1 != null) {
				if(allTranHis1.size()>0)
				{
					scrollView.setVisibility(View.VISIBLE);
				}
				busline_history_list.clear();
				// 刷新前，清空
				busline_history_list.addAll(allTranHis1);
				// 更新LIST
				seaBusHistoryAapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 搜索历史列表单击事件
	 * 
	 */
	private class BuslineHistoryItemListen implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (ConnectionDetector.isConnection(context)) {// 判断网络是否可用
				// Re-queries the dao and indexes it by the tapped position, which relies on the
				// dao returning rows in the same order used to fill the list.
				TransitHistoryEntity traschEn = dao.getTraHistoryEntity()
						.get(position);
				if (traschEn != null) {
					Intent intentClose = new Intent();
					intentClose.setAction("ACTION_CLOSE_BUSLINEPLANSELECT");
					sendBroadcast(intentClose);
					startstation_search = traschEn.getStartstation();
					endstation_search = traschEn.getEndstation();
					Intent intent = new Intent();
					intent.setClass(SearchBuslineActivity.this,
							BuslinePlanSelectActivity.class);
					intent.putExtra("start", startstation_search);
					intent.putExtra("end", endstation_search);
					startActivity(intent);
				} 
			}	 else {
					ToastUtils.show(context, R.string.no_network);
			}
		}
	}

	/**
	 * listview搜索历史删除事件
	 * 
	 */
	private class OnLongItemListen implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, View view,
				final int position, long id) {
			// Asks for confirmation, then deletes the long-pressed entry by id and reloads the
			// list. Returning true consumes the long press.
			AlertDialog.Builder buidler = new AlertDialog.Builder(context);
			buidler.setTitle("提示");
			buidler.setMessage("删除该记录？");
			buidler.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (dao == null) {
								return;
							}
							if (DoubleClickUtil.isFastDoubleClick()) {
								return;
							}
							TransitHistoryEntity entity = (TransitHistoryEntity) parent
									.getItemAtPosition(position);
							dao.removeTransitCollet(entity.getId());
							refreshTransitHistoryListview();
						}
					});
			buidler.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			buidler.create().show();
			return true;
		}
	}

	@Override
	protected void onResume() {
		// Reloads history on every return to the screen, so records added by the plan screen
		// appear.
		refreshTransitHistoryListview();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ToastUtils.cancelToast();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared activity list and both stored station names, so the next launch starts
		// with empty fields unless extras supply names.
		if (Publicway.activities_List != null)
			Publicway.activities_List.clear();
		PreferencesUtils.removeKey(context, "start_station_name");
		PreferencesUtils.removeKey(context, "end_station_name");
		if (closeReceiver != null)
			unregisterReceiver(closeReceiver);
		if (receiveBroadCast != null)
			unregisterReceiver(receiveBroadCast);
		station_start_et.setText("");
		station_end_et.setText("");
		
		
	}

	
}
