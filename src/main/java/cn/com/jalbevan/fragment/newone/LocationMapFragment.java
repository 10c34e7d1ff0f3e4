/*
 * Shows a Baidu map centred on the device location and plots nearby bus stops as labelled markers,
 * and tapping a marker opens StopActivity for that stop. Location arrives by broadcast: the first
 * fix centres the map and asks AroundHandler for stops through an AroundCallBack, and the reply is
 * parsed into dataAroundStop and drawn as markers whose zIndex is their list index. Dragging the
 * map far enough clears the markers and requests stops around the new centre. Only the reply whose
 * callback is still currentAround is applied. onResume starts the location client and onPause
 * stops it.
 */
package cn.com.jalbevan.fragment.newone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.AroundHandler;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.GpsIsOpenUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.MathFunction;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.utils.Utils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment：定位 / 附近站点fragment
 */
public class LocationMapFragment extends Fragment implements BaiduMap.OnMapClickListener {

	/**
	 * Set to the hosting activity in onCreate; used for receiver registration, toasts, network
	 * checks and as the launch context for StopActivity.
	 */
	private Context context;
	/**
	 * Inflated once and reused when the view is recreated, so the map and its markers survive.
	 */
	private View root;
	private ImageButton im_btn_loc;// 重新定位按钮
	private LinearLayout transit_Ly;//换乘
	private LinearLayout goThere_Ly;//到这里去
	/**
	 * Taken from the application object in onCreateView; stays null until then, which is why start
	 * and stop check for null.
	 */
	private LocationClient mLocationClient;//获取GPS定位数据

	private TextureMapView mMapView;
	// 百度地图对象
	private BaiduMap mBaiduMap;

	private double latFrom = 0, longFrom = 0;// 出发点经纬度
    /**
     * Only the first location broadcast centres the map and fetches stops, and nothing here sets
     * this back to true. After that, recentring goes through loadMap with the latest latitude and
     * longitude.
     */
    private boolean isFirstLoc = true;// 是否首次定位
	private BitmapDescriptor mCurrentMarker = null;// 定位图
	private MyLocationConfiguration.LocationMode mCurrentMode;

	boolean useDefaultIcon = true;
    private String address = null;
    /**
     * Last coordinates received by broadcast. They start at 0,0, so loadMap before any fix targets
     * 0,0.
     */
    private double latitude, longitude;// 百度自己的获取所在位置的 经纬度
    private String startname_Mylocation;
    private String comFrom = "";
	/**
	 * Each entry has the keys name, dis, lat and lng. An entry's index equals its marker's zIndex.
	 * A new list replaces it on a drag, and it is set to null in onDestroy.
	 */
	List<Map<String, Object>> dataAroundStop = new ArrayList<Map<String, Object>>();
    /**
     * Zoom level used for the initial view and every recentring.
     */
    private float zoomF = 18;//设置默认缩放比例

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised here so that it is ready before onCreateView inflates the
        // TextureMapView.
        super.onCreate(savedInstanceState);
        context = getActivity();
        //定位初始化
        SDKInitializer.initialize(getActivity().getApplicationContext());

    }
    /**
     * 切换城市 / 接收定位数据
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// loadMap recentres on the stored coordinates and also tries to start the location
			// client.
			if (intent.getAction().equals("CHANGE_CITY")) {
				loadMap();//定位
                StartBDlocationApplication();
			}
            // The extra holds a BDLocation. Coordinates are always stored, but only the first fix
            // recentres the map and requests stops.
            if (intent.getAction().equals("LOCATIONbbbb")) {
				if (intent.hasExtra("GPS_DATA_AAAA")){
					BDLocation locaiton = (BDLocation) intent.getExtras().get("GPS_DATA_AAAA");
					latitude = locaiton.getLatitude();
					longitude = locaiton.getLongitude();
					if (isFirstLoc) {
						isFirstLoc = false;
						getBDlocation(locaiton);//百度定位
					}
				}
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is null only on the first call. Later calls detach it from its previous parent,
		// because a view can have only one parent.
		if (root == null) {
			root = inflater.inflate(R.layout.station_map, container, false);
			if (!ConnectionDetector.isConnection(context)) {
				ToastUtils.show(context, R.string.no_network);
			}
			initMap(root);
			mLocationClient = ((BusApplication) getActivity().getApplication()).mLocationClient;//获取GPS定位数据
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// Registered each time the view is created and unregistered in onDestroyView, so
		// broadcasts are handled only while the view exists.
		IntentFilter intent = new IntentFilter();
		intent.addAction("CHANGE_CITY");
		intent.addAction("LOCATIONbbbb");
		context.registerReceiver(receiveBroadCast, intent);//注册广播接受者

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		context.unregisterReceiver(receiveBroadCast);
	}

	//百度定位成功后得到位置信息
	private void getBDlocation(BDLocation locaiton) {
			// A null location leaves the map unchanged.
			if (locaiton != null) {

			latitude = locaiton.getLatitude();
				longitude = locaiton.getLongitude();

			// Accuracy and direction of 0 draw a plain location dot with no accuracy circle and no
			// heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)//精度圈
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0)//方向
					.latitude(latitude)
					.longitude(longitude).build();
			mBaiduMap.setMyLocationData(locData);
			// 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,
					true, null));
				LatLng ll = new LatLng(latitude, longitude);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(zoomF);

				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
				// Without a connection the map is still centred, but no stop request is made.
				if (ConnectionDetector.isConnection(context)) {
					getAround(locaiton);//获取附近公交站点
				}
			}

	}
    //启动百度定位
	private void StartBDlocationApplication() {
		// The client is started only if it exists, is not running and GPS is reported on. With GPS
		// off a toast is shown instead, and a running client is left alone.
		boolean isShow = false;//判断gps设置是否打开
		isShow = GpsIsOpenUtil.isOPen(context);
		if (!(mLocationClient == null) && !mLocationClient.isStarted()) {
				if(isShow){
					mLocationClient.start();
				}else{
					ToastUtils.show(Utils.getContext(),R.string.cannotlocation);
				}
		}

	}

	//加载地图
	private void loadMap() {
		// Recentres on the coordinates already stored and does not wait for a new fix.
		StartBDlocationApplication();
		LatLng ll = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(zoomF);

		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	//初始化
	private void initMap(View root) {
		//定位
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_map);
		// This mode is passed to setMyLocationConfigeration in getBDlocation.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;//NORMAL设置定位图层的模式

		//初始化地图
		mMapView = (TextureMapView) root.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();//baidumap 一个地图实体
		mMapView.showZoomControls(true);//显示缩放控件
		mMapView.showScaleControl(true);
		mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);
		mBaiduMap.setMyLocationEnabled(true);//允许定位图层
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomF);
		mBaiduMap.animateMapStatus(msu);
		// The listener is a field initialiser, so it already exists when initMap runs from
		// onCreateView.
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);//对更新地图状态进行监听的接口。
		//定位
		im_btn_loc = (ImageButton) root
				.findViewById(R.id.im_btn_loc_map);
		im_btn_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadMap();//加载地图
			}
		});
	}
	/**
	 * The new callback becomes currentAround before the request is sent, so a reply to any earlier
	 * request fails the identity check and is dropped. Parameters are the city number, latitude
	 * and longitude as strings.
	 */
	private void getAround(BDLocation locaiton) {
		currentAround = new AroundCallBack(context, mBaiduMap, locaiton);
		aroundHandler.getMainAroundBusStop(context, currentAround, new Object[]{AppUtil.getPreCityNo(), String.valueOf(locaiton.getLatitude()), String.valueOf(locaiton.getLongitude())});
	}


	//构造附近站点打点数据
	class AroundCallBack implements AppCallback<Object> {
		/**
		 * Each instance keeps the location its request was made for, so distances are measured
		 * from that point and not from the latest fix.
		 */
		Context context;
		BaiduMap mBaiduMap;
		BDLocation locaiton;

		public AroundCallBack(Context context, BaiduMap mBaiduMap, BDLocation locaiton) {
			this.context = context;
			this.mBaiduMap = mBaiduMap;
			this.locaiton = locaiton;
		}

		@Override
		public void call(Object o) {
			// Skipped when parsing gives null, when dataAroundStop is null after onDestroy, or
			// when a newer request has replaced this callback.
			JSONArray trans = (JSONArray) DataParse.parse(o, false);
    		if (trans != null && dataAroundStop != null && this == currentAround) {
    			
    		
    		// For each stop, dis is the distance from the request location, with longitude passed
    		// before latitude, truncated by intValue (152.8 becomes 152). lat and lng are kept as
    		// strings.
    		int flen = trans.length();
    		try {
    		
    			for (int i = 0; i < flen; i++) {
    				JSONObject temp1 = trans.getJSONObject(i);
    				Map<String, Object> data = new HashMap<String, Object>();
    				data.put("name", temp1.getString("name"));
    				double disDoub = temp1.getDouble("lng");
    				double disDouble2 = temp1.getDouble("lat");
    				data.put("dis", Double.valueOf(MathFunction.calculateDis(
    						locaiton.getLongitude(),
    						locaiton.getLatitude(),
    						disDoub,
    						disDouble2)).intValue());
    				data.put("lat", temp1.getString("lat"));
    				data.put("lng", temp1.getString("lng"));
    				// Entries are appended in reply order, and marker indices depend on that
    				// order.
    				dataAroundStop.add(data);

    				
    			}

	    		// One Button serves as a template: its text is set for each stop and fromView
	    		// snapshots it into a separate bitmap for each marker.
	    		Button button = new Button(context);
	    		button.getPaint().setFakeBoldText(true);
	    		button.setBackgroundResource(R.drawable.map_busname_dot);// 设置图片		

				if (mBaiduMap != null) {
		    		int nofRoad = dataAroundStop.size();//附近站点
		    		// Removes all earlier overlays, then draws a marker for every entry in the
		    		// list.
		    		mBaiduMap.clear();
		    		for (int i = 0; i < nofRoad; i++) {
		    			button.setText(dataAroundStop.get(i).get("name").toString());
		    			button.setTextColor(getResources().getColor(
		    					R.color.text_input));
		    			button.setLayoutParams(
		    					new ViewGroup.LayoutParams(
		    							ViewGroup.LayoutParams.FILL_PARENT,
		    							ViewGroup.LayoutParams.FILL_PARENT));
		    			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(button);

		    			String latString = dataAroundStop.get(i).get("lat").toString();
		    			String lngString = dataAroundStop.get(i).get("lng").toString();
		    			double lat = Double.valueOf(latString);
		    			double lng = Double.valueOf(lngString);
		    			LatLng ll = new LatLng(lat, lng);

		    			// zIndex doubles as the list index; the third stop gets zIndex 2, and a
		    			// click on it reads dataAroundStop.get(2).
		    			MarkerOptions option = new MarkerOptions().position(ll)
		    					.icon(bitmap).zIndex(i).draggable(true);
						//设置生长动画
						option.animateType(MarkerOptions.MarkerAnimateType.grow);
		    			//通过addOverlay方法可以向地图上添加自定义图层：
		    			mBaiduMap.addOverlay(option);
		    		}

		    	

	    		//设置marker点的点击
		    	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){

		    		// Registered again on every applied reply, replacing the previous listener.
		    		@Override
		    		public boolean onMarkerClick(Marker marker) {
		    			//防止快速点击
		    			if (DoubleClickUtil.isFastDoubleClick()) {
		    				// A quick repeat tap returns false, so the event is not consumed and
		    				// no activity opens.
		    				return false;
		    			}

						//将元素置顶
		    			marker.setToTop();

		    			// For flag 0, 1 or 2, StopActivity gets the stop name and the simple class
		    			// name of the context. Any other value only raises the marker.
		    			if(SearchBuslineActivity.flag == 1|| SearchBuslineActivity.flag ==0 ){
		    				String stationName = dataAroundStop.get(marker.getZIndex()).get("name").toString();
		    				Intent stopIntent = new Intent();
		    				stopIntent.setClass(AroundCallBack.this.context, StopActivity.class);
		    				Bundle date = new Bundle();
		    				date.putString("stopName", stationName);
							date.putString("activity",AroundCallBack.this.context.getClass().getSimpleName());
		    				stopIntent.putExtras(date);
		    				startActivity(stopIntent);
		    			}
		    			if(SearchBuslineActivity.flag==2){
		    				String stationName = dataAroundStop.get(marker.getZIndex()).get("name").toString();
		    				Intent stopIntent = new Intent();
		    				stopIntent.setClass(AroundCallBack.this.context, StopActivity.class);
		    				Bundle date = new Bundle();
		    				date.putString("stopName", stationName);
							date.putString("activity",AroundCallBack.this.context.getClass().getSimpleName());
		    				stopIntent.putExtras(date);
		    				startActivity(stopIntent);
		    			}
		    			// Returning true marks the click as handled.
		    			return true;
		    		}

		    	});

			}

    		} catch (JSONException e) {
				// A malformed entry ends the loop. Entries added before it stay in the list, and
				// no markers are drawn for this reply.
				e.printStackTrace();
			}
 
    		}
		}

	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onResume() {
        // mMapView exists here because onCreateView runs before onResume. The client is restarted
        // because onPause stops it.
        mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
			//重新启动百度地图定位
			StartBDlocationApplication();
			super.onResume();
	}

	@Override
	public void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		//不用时停止百度定位
		if (mLocationClient != null) {
			// Stops the client only if it is running, to save location updates while paused.
			if (mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		}

		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After onDestroy, dataAroundStop is null, so a late reply fails its null check and draws
		// nothing.
		latFrom=0;
		longFrom=0;
		//停止定位
		mBaiduMap.setMyLocationEnabled(false);
		mBaiduMap.clear();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		mMapView=null;

		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		if (dataAroundStop != null) {
			dataAroundStop.clear();
			dataAroundStop = null;
		}

	}
	/**
	 * A single handler instance is used for every nearby-stop request.
	 */
	private AroundHandler aroundHandler = new AroundHandler();//获取附近几个站点信息
	// Only the reply to the latest nearby-stop request is used.
	private AroundCallBack currentAround;

	/**
	 * Records the map target when a gesture starts. When it finishes, a move of more than one
	 * screen pixel on either axis discards the stops and fetches new ones. Start (100,200) and
	 * finish (101,200) give disX 1, which is ignored, while (103,200) triggers a refresh.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener =new BaiduMap.OnMapStatusChangeListener() {
		LatLng startLng;
		LatLng finishLng;

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {//地图状态改变开始
			startLng = mapStatus.target;
		}

		// The overload with an int is empty; only the one-argument version sets startLng.
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {//地图状态改变结束
			LogUtils.i("onMapStatusChangeStart","==-->滚动状态停止");
			finishLng = mapStatus.target;
			// Identical targets, such as a zoom with no pan, skip the pixel check entirely.
			if(startLng!=null && finishLng!=null && (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude)){
				Projection projection = mBaiduMap.getProjection();
				Point point = projection.toScreenLocation(startLng);
				Point point2 = projection.toScreenLocation(finishLng);
				double disX = Math.abs(point2.x - point.x);
				double disY = Math.abs(point2.y - point.y);
				//对像素差进行计算，当大于1时才认为触发拖动地图
				if(disX > 1 || disY > 1){
					if(dataAroundStop != null){
						dataAroundStop.clear();
						dataAroundStop = null;
						dataAroundStop = new ArrayList<Map<String, Object>>();
					}
					mBaiduMap.clear();

					// Wrapping the new centre in a BDLocation reuses getAround, so distances are
					// measured from the map centre.
					BDLocation location = new BDLocation();
					location.setLatitude(finishLng.latitude);
					location.setLongitude(finishLng.longitude);
					if (ConnectionDetector.isConnection(context)) {
						getAround(location);//获取附近公交站点
					}
				}
			}
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {//地图状态变化中
			LogUtils.i("onMapStatusChange","==-->滚动状态改变");
		}
	};


}
