/*
 * Shows a bus line on a map: its stops as markers, its route as a polyline, and the line's buses
 * as markers refreshed every five seconds. onCreate reads the line, direction, chosen stop and
 * coordinates from the intent, then initView sets up the map and calls drawBus, drawStop and
 * getGisLine in turn. drawBus starts a Timer whose ticks post to pbHandler on the main thread.
 * pbHandler requests fresh bus data and redraws the bus markers from AppUtil.busData, the list
 * that BusCallback fills. Stop markers come from AppUtil.busStopData, and each stop marker's
 * z-index doubles as its position in that list. The timer is cancelled in onPause and restarted in
 * onResume.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.GisLineDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.BusHandler;
import cn.com.jalbevan.handler.GisLineHandler;
import cn.com.jalbevan.model.BusEntity;
import cn.com.jalbevan.model.GisLineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图界面类
 * 		
 */
public class RealMapActivity extends BaseAppCompatActivity
{

	private Context context;

	// 实时地图类
	private MapView mMapView = null;
	// 公交站点标注
	private Marker mMarkerStop;

	// 公交车辆列表
	private List<Marker> busMarker = null;
	// 公交线路图
	private GisLineHandler gisLineHandler = new GisLineHandler();

	// 百度地图
	private BaiduMap mBaiduMap;
	// 站点信息弹出框
	private InfoWindow mInfoWindow;
	// 公交信息标注View
	private AppCompatButton button = null;


	// 接收StopActivity中传递的数据
	private Intent mIntent;
	// 线路号,线路上下行
	private int lineNo = -1, upDown = -1;

	// 站点名称
	private String stopNameStr;
	// 定义坐标
	private double lat, lng;

	private Timer timer = null;
	private TimerTask task;
	private LinearLayout transit_Ly;

	/**
	 * Counts onResume calls; see onResume for why the first call is treated differently.
	 */
	private int count = 0;

	/**
	 * Vertical pixel offset of the stop-name info window from its marker. onCreate always replaces
	 * this default with -70 or -45.
	 */
	private int height = -60;

	/**
	 * Read from preferences through AppUtil.CONTEXT when the activity is constructed, which is
	 * before onCreate runs.
	 */
	private float screenDensity = PreferencesUtils.getFloat(AppUtil.CONTEXT,"SCREEN_DENSITY");

	public Timer getTimer()
	{
		return timer;
	}

	GisLineDao gisLineDao = new GisLineDao();

	private BusHandler busHandler = new BusHandler();

	// 定时器
	Handler pbHandler = new Handler()
	{
		// Built with the no-argument Handler constructor during construction, so it runs on the
		// thread that created the activity. This lets the Timer thread hand all map work over to
		// it.
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Each tick first asks for fresh bus positions, then redraws from whatever
			// AppUtil.busData holds at that moment.
			loadBus();
			if (msg.what == 1)
			{
				LatLng busPoint;
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

				// Every old bus marker is removed from the map and the list is cleared before new
				// markers are added, so markers never pile up across ticks.
				if (!busMarker.isEmpty())
				{
					for (int i = 0; i < busMarker.size(); i++)
					{
						if (busMarker.get(i) != null)
						{
							busMarker.get(i).remove();
						}
					}

				}
				busMarker.clear();

				for (BusEntity bus : AppUtil.busData)
				{
					double bus_lat = bus.getLat();
					double bus_lng = bus.getLng();
					busPoint = new LatLng(bus_lat, bus_lng);
					// zIndex 100 and the title bus set bus markers apart from stop markers, whose
					// z-index is their stop position. The marker click listener does nothing for
					// bus-titled markers.
					MarkerOptions ooA = new MarkerOptions().position(busPoint).icon(bitmapDescriptor).zIndex(100);
					if (mBaiduMap != null)
					{
						Marker mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
						mMarkerA.setTitle("bus");
						busMarker.add(mMarkerA);
					}
				}
			}
		}
	};
	private BroadcastReceiver closeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context receiverContext, Intent intent)
		{
			// Lets other screens close this map by broadcasting ACTION_CLOSE_REALMAP. The receiver
			// is registered in onCreate and unregistered in onDestroy.
			if (intent.getAction().equals("ACTION_CLOSE_REALMAP"))
			{
				finish();
			}
		}
	};

	class BusCallback implements AppCallback<Object>
	{
		@Override
		public void call(Object data)
		{
			// Only the first element's resultAllBus array is read. busData is cleared before
			// parsing, so a JSONException part-way through leaves it holding just the buses read
			// so far. A null parse result leaves the old list untouched.
			JSONArray jsonArray = (JSONArray) DataParse.parse(data);
			if(jsonArray != null){
				try {
					AppUtil.busData.clear();
					JSONObject object = jsonArray.getJSONObject(0);
					JSONArray resultAllBus = object.getJSONArray("resultAllBus");
					if(resultAllBus != null){
						for (int i = 0; i < resultAllBus.length(); i++) {
							BusEntity bus = (BusEntity) JsonUtils.jsonToBean(resultAllBus.getJSONObject(i),
									BusEntity.class);
							AppUtil.busData.add(bus);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// 获取Intent
		mIntent = this.getIntent();
		// The launching intent must carry extras, because lineNO, upDown, stopName, lat and lng
		// are all read from them.
		Bundle bundle = mIntent.getExtras();
		lineNo = bundle.getInt("lineNO");
		upDown = bundle.getInt("upDown");
		stopNameStr = bundle.getString("stopName");
		lat = bundle.getDouble("lat");
		lng = bundle.getDouble("lng");

		// 注册关闭广播接收器
		IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE_REALMAP");
		registerReceiver(closeReceiver, intentFilter);

		// Picks a larger offset on denser screens: a density of 3.0 gives -70, while 2.0 or any
		// value up to 2.5 gives -45.
		if(screenDensity>2.5){
			height=-70;
		}else{
			height=-45;
		}
		setToolBarTitle(getString(R.string.map));
		initView();
	}

	@Override
	protected void onResume()
	{
		// The MapView has to receive the activity's lifecycle calls, here and in onPause and
		// onDestroy.
		mMapView.onResume();
		// The first resume skips drawBus because initView has just started the timer. Later
		// resumes follow an onPause that cancelled it, so they start a new one.
		if (count != 0)
		{
			drawBus();
		}
		count = count + 1;
		super.onResume();
	}

	public void initView()
	{
		mMapView = (MapView) this.findViewById(R.id.map);
		busMarker = new ArrayList<Marker>();
		mBaiduMap = mMapView.getMap();
		// 定义地图状态
		LatLng latLng = new LatLng(lat, lng);
		// Zoom level 16 is applied at once. Centering on the intent's coordinates happens further
		// down, and only when stop data exists.
		MapStatusUpdate msuZoomTo = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.setMapStatus(msuZoomTo);


		// One shared button serves as the info-window view for both tapped stops and the
		// preselected stop, so each use resets its text, layout and click handler.
		button = new AppCompatButton(Utils.getContext());
		button.getPaint().setFakeBoldText(true);
		button.setBackgroundResource(R.drawable.rmap_station_name);
		
		// The marker click listener, the status listener and the centering animation are all set
		// only when busStopData already holds stops at this point.
		if (!AppUtil.busStopData.isEmpty()){
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
			{
				public boolean onMarkerClick(final Marker marker)
				{
					String title = marker.getTitle();
					if (title != null)
					{
						if (title.equals("busstop"))
						{
							// The marker's z-index is the stop's index in busStopData, as set in
							// drawStop, so the tapped marker maps back to its stop name.
							button.setText(AppUtil.busStopData.get(marker.getZIndex()).getName());
							button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							button.setTextColor(ContextCompat.getColor(context, R.color.text_input));
							button.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									// Broadcasts ACTION_CLOSE_STOP before starting StopActivity
									// with the stop name and this class's simple name, so any
									// receiver registered for that action can close its screen
									// first.
									Intent intent = new Intent();
									intent.setAction("ACTION_CLOSE_STOP");
									sendBroadcast(intent);

									Intent stopIntent = new Intent();
									stopIntent.setClass(context, StopActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("stopName", AppUtil.busStopData.get(marker.getZIndex()).getName());
									bundle.putString("activity", context.getClass().getSimpleName());
									stopIntent.putExtras(bundle);
									startActivity(stopIntent);
								}
							});
							LatLng ll = marker.getPosition();
							mInfoWindow = new InfoWindow(button, ll, height);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}

						if (title.equals("bus"))
						{
						}
					}
					// Returning true marks the click as handled for every marker, bus markers
					// included.
					return true;
				}
			});

			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
			{
				/**
				 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
				 * 
				 * @param status
				 *            地图状态改变开始时的地图状态
				 */
				public void onMapStatusChangeStart(MapStatus status, int reason)
				{

				}

				@Override
				public void onMapStatusChangeStart(MapStatus mapStatus)
				{

				}

				/**
				 * 地图状态变化中
				 * 
				 * @param status
				 *            当前地图状态
				 */
				public void onMapStatusChange(MapStatus status)
				{
				}

				/**
				 * 地图状态改变结束
				 * 
				 * @param status
				 *            地图状态改变结束后的地图状态
				 */
				public void onMapStatusChangeFinish(MapStatus status)
				{

				}
			});

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
		}

		// Bus refresh starts first, then the stop markers are drawn. The route line comes last,
		// drawn either from the local store or after a network request.
		drawBus();
		drawStop();
		getGisLine();

	}

	/**
	 * 
	 * 添加公交车位置图层
	 */
	private void drawBus()
	{

		// Each call creates a new Timer, which is why onPause must cancel the one held in timer.
		// The first tick comes after 1 s, then one every 5 s.
		timer = new Timer();
		task = new TimerTask()
		{

			@Override
			public void run()
			{
				// The Timer thread must not touch the map, so it only posts a message with what=1
				// to pbHandler.
				Message message = new Message();
				message.what = 1;
				pbHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 5000);
	}

	private void drawStop()
	{
		// 站点图层
		if (mMarkerStop != null)
		{
			mMarkerStop.remove();
		}

		// 选择知否显示搜索站点
		LogUtils.e("AppUtil.busStopData",AppUtil.busStopData.toString());
		if (!AppUtil.busStopData.isEmpty())
		{
			for (int i = 0; i < AppUtil.busStopData.size(); i++)
			{
				StopEntity stop = AppUtil.busStopData.get(i);
				double latB = stop.getLat();
				double lngB = stop.getLng();

								
				LatLng pointB = new LatLng(latB, lngB);

				BitmapDescriptor bdB = null;
				// Icons are chosen by position: the first stop gets the start icon and the last
				// stop the end icon. With a single stop, i is 0 and the start icon wins, because
				// that branch is tested first.
				if (i == 0)
				{
					bdB = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
				}
				else if (i == (AppUtil.busStopData.size() - 1))
				{
					bdB = BitmapDescriptorFactory.fromResource(R.drawable.end_pic);
				}
				else
				{
					bdB = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
				}

				// The stop named in the intent gets its info window opened now. Unless it is the
				// first or last stop, it also gets the current-station icon.
				if (stopNameStr != null && stopNameStr.equals(stop.getName()))
				{
					button.setText(stopNameStr);
					button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					button.setTextColor(getResources().getColor(R.color.text_input));
					button.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{

							Intent intent = new Intent();
							intent.setAction("ACTION_CLOSE_STOP");
							sendBroadcast(intent);

							Intent stopIntent = new Intent();
							stopIntent.setClass(context, StopActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("stopName", stopNameStr);
							bundle.putString("activity", context.getClass().getSimpleName());
							stopIntent.putExtras(bundle);
							startActivity(stopIntent);
						}
					});

					mInfoWindow = new InfoWindow(button, pointB, height);
					mBaiduMap.showInfoWindow(mInfoWindow);
					// 当前站点（起点和终点保留原图标）
					if(i!=0&&i!=AppUtil.busStopData.size()-1){
						bdB = BitmapDescriptorFactory.fromResource(R.drawable.cur_station_rmap);
					}

				}

				// zIndex(i) stores the list position so the click listener can look the stop up
				// again; the busstop title is what that listener checks.
				MarkerOptions ooB = new MarkerOptions().title("busstop").position(pointB).icon(bdB).zIndex(i);
				mBaiduMap.addOverlay(ooB);
			}
		}
	}

	// 采点划线
	private void drawLine(List<GisLineEntity> gisline)
	{
		// Points are joined in list order, so gisline must already be in route order.
		List<LatLng> points = new ArrayList<LatLng>();
		for (GisLineEntity gis : gisline)
		{
			double lt = gis.getLat();
			double lg = gis.getLng();
			LatLng point1 = new LatLng(lt, lg);
			points.add(point1);
		}
		OverlayOptions mOverlayOptions = null;
		// Drawn with width 10 in a fully opaque colour (alpha 255).
		mOverlayOptions = new PolylineOptions().width(10).color(Color.argb(255, 255, 140, 0)).points(points);
		mBaiduMap.addOverlay(mOverlayOptions);
	}

	/**
	 * 获取当前线路上的所有运营的车辆信息 包括未发车的
	 */
	public void loadBus()
	{
		// Arguments go in the order city number, line, direction, 999 and an empty string. The
		// reply is handled by BusCallback.
		busHandler.getAllBusByStopNew(context, new BusCallback(),
				new Object[]
				{ AppUtil.getPreCityNo(), lineNo, upDown, 999, "" });
	}

	/**
	 * 读取公交线路信息
	 */
	private void getGisLine()
	{
		// Route points already stored for this line and direction are drawn directly. Only a null
		// or empty result triggers a network request.
		List<GisLineEntity> gisline = gisLineDao.getGisLine(lineNo, upDown);
		if (gisline == null || gisline.isEmpty())
		{
			gisLineHandler.getGisLineInfo(context, new GisLineCallBack(), new int[]
			{ AppUtil.getPreCityNo(), lineNo, upDown });
		}
		else
		{
			drawLine(gisline);
		}

	}

	class GisLineCallBack implements AppCallback<Object>
	{

		@Override
		public void call(Object data)
		{
			String result = String.valueOf(data);
			// An empty reply, or a parsed array that is null or empty, leaves the map without a
			// route line.
			if (!result.equals(""))
			{
				JSONArray jsonArray = (JSONArray) DataParse.parse(data);
				if (jsonArray == null || jsonArray.length() == 0)
				{

				}
				else
				{
					try
					{
						List<Object> gisLineJsListTotal = JSONObjectPaser.parse(jsonArray, GisLineEntity.class);
						int size = gisLineJsListTotal.size();
						List<GisLineEntity> gisLines = new ArrayList<GisLineEntity>();
						for (int i = 0; i < size; i++)
						{
							GisLineEntity gislineEntity = (GisLineEntity) gisLineJsListTotal.get(i);
							// Each point is stamped with city, line and direction before it is
							// saved. The next getGisLine call for the same line and direction then
							// finds it in gisLineDao and skips the network.
							gislineEntity.setCityNo(AppUtil.getPreCityNo());
							gislineEntity.setLineNo(lineNo);
							gislineEntity.setUpDown(upDown);
							gisLineDao.saveGisLine(gislineEntity);
							gisLines.add(gislineEntity);
						}

						drawLine(gisLines);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			}
		}

	}

	@Override
	protected void onPause()
	{
		mMapView.onPause();
		// Cancelling stops further ticks; drawBus creates a new timer on the next resume.
		if (timer != null)
		{
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		mMapView.onDestroy();
		// Empties the marker list once the map view has been torn down.
		busMarker.clear();

		if (closeReceiver != null)
		{
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}

	private View.OnClickListener backListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.realmap;
	}

}
