/*
 * Shows a Baidu map centered on coordinates passed in the launching intent and marks nearby bus
 * stops fetched through AroundHandler. onCreate sets up the map before initLocation, which reads
 * the "lat"/"lng" extras and, when the "iszh" preference is true, centers the map there and
 * requests stops around that point. Each pan that moves the map center by more than one screen
 * pixel clears the markers and the stop list, then requests stops around the new center. Each
 * request gets a fresh AroundCallBack held in currentAround; its reply fills dataAroundStop and
 * draws one labelled marker per stop, whose z-index is the stop's list index so a tap can find the
 * stop and open StopActivity.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.AroundHandler;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.MathFunction;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationMapSecondActivity extends BaseAppCompatActivity implements View.OnClickListener, BaiduMap.OnMapClickListener{

	private Context context;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Current center used by loadMap; only initLocation sets it, so without the extras the
	 * recenter button animates to latitude 0, longitude 0.
	 */
	private double latitude; // 纬度
	private double longitude; // 经度
	// 地图当前模式
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private LinearLayout transit_Ly,goThere_Ly;
	/**
	 * Coordinates taken from the intent extras; they stay 0 when no "lat" extra is present and are
	 * reset to 0 in onDestroy.
	 */
	private double latFrom = 0,longFrom = 0;

	// 定位相关
	private LocationClient mLocationClient;
	private boolean isFirstLoc = true;// 是否首次定位
	private BitmapDescriptor mCurrentMarker = null;
    boolean useDefaultIcon = true;
    private ImageButton im_btn_loc;
    private String address = null,comFrom="";
    private String startname_Mylocation;
	//附近站点
	List<Map<String,Object>> dataAroundStop=new ArrayList<Map<String,Object>>();
	private ImageView image;
	/**
	 * Zoom level shared by the initial zoom in initMap, the centering in initLocation and the
	 * recenter button.
	 */
	private float zoomF=18.0f;
	private AroundHandler aroundHandler=new AroundHandler();
	// Only the reply to the latest nearby-stop request is used.
	private AroundCallBack currentAround;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised with the application context before initMap obtains the map
		// from the MapView.
		SDKInitializer.initialize(getApplicationContext());
		context=this;
		boolean check=ConnectionDetector.isConnection(this);
		// A missing connection only shows a toast; the screen is still built, and each stop
		// request checks connectivity again.
		if(!check){
			ToastUtils.show(context, R.string.no_network);
		}
		initTitle();
		// initMap must run before initLocation, which uses mBaiduMap.
		initMap();
        //地图定位
		initLocation();
	}
	//地图定位
	private void initLocation(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Only "lat" is checked; "lng" is read alongside it, and Bundle.getDouble yields 0.0
			// if that key is absent.
			if (bundle.containsKey("lat")) {
				latFrom = bundle.getDouble("lat");
				longFrom = bundle.getDouble("lng");
				boolean iszh = PreferencesUtils.getBoolean(context, "iszh");
				// Centering and the stop request happen only when the "iszh" preference is true;
				// otherwise the map keeps its default center and no stops are loaded.
				if (iszh) {
					BDLocation location = new BDLocation();
					latitude = latFrom;
					longitude = longFrom;
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					// The passed coordinates are fed to the location layer as if they were the
					// device position, so the location dot sits on the requested point.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(0)
							.direction(0)
							.latitude(latFrom)
							.longitude(longFrom).build();
					mBaiduMap.setMyLocationEnabled(true);
					mBaiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(latFrom, longFrom);
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(zoomF);
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(builder.build()));
					if (ConnectionDetector.isConnection(context)) {
						getAround(latitude, longitude);
					}
				}
			}
		}
	}

	//回到当前经纬度
	private void loadMap() {
		LatLng ll = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(zoomF);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}
	private void initMap() {
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_map);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(true);
		// 地图logo移到左上角
		mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// Sets only the zoom; the center is applied later by initLocation or by a pan.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomF);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		//地图上回到我的位置
		im_btn_loc = (ImageButton) findViewById(R.id.im_btn_loc_map);
		im_btn_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMap();
			}
		});

	}
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		LatLng startLng;
		LatLng finishLng;
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			// Only the one-argument start callback records the starting center; the overload with
			// a reason code leaves startLng unchanged.
			startLng = mapStatus.target;
		}
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			LogUtils.i("onMapStatusChangeStart", "==-->滚动状态停止");
			finishLng = status.target;
			// Both centers are projected with the map's current projection and compared in pixels,
			// so a reload needs more than one pixel of movement on either axis. Example: start
			// (540, 960) and finish (541, 960) give dx = 1 and dy = 0, so nothing reloads; a zoom
			// without a pan keeps the same target and fails the first check.
			if (startLng != null && finishLng != null) {
				if (startLng.latitude != finishLng.latitude
						|| startLng.longitude != finishLng.longitude) {
					Projection projection = mBaiduMap.getProjection();
					Point startPoint = projection.toScreenLocation(startLng);
					Point finishPoint = projection.toScreenLocation(finishLng);
					double disXMap = Math.abs(finishPoint.x - startPoint.x);
					double disYMap = Math.abs(finishPoint.y - startPoint.y);
					if(disXMap>1||disYMap>1){
						// The list is replaced by a new empty one so the next reply's stops start
						// at index 0 and match the marker z-indexes used for lookup.
						if(dataAroundStop!=null){
							dataAroundStop.clear();
							dataAroundStop = null;
							dataAroundStop = new ArrayList<Map<String,Object>>();
						}
						// Old markers are removed before the request, so the map stays empty until
						// the reply arrives or if there is no connection.
						mBaiduMap.clear();
						BDLocation loc=new BDLocation();
						loc.setLatitude(finishLng.latitude);
						loc.setLongitude(finishLng.longitude);
						boolean isConnection=ConnectionDetector.isConnection(context);
						if(isConnection){
							getAround(finishLng.latitude, finishLng.longitude);
						}
					}
				}
			}
		}
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			LogUtils.i("onMapStatusChange", "==-->滚动状态改变");
		}
	};
	@Override
	public void onMapClick(LatLng arg0) {
	}
	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}
	// 初始化标题
	private void initTitle() {
		setToolBarTitle(getString(R.string.stationmap_title));
	}

	//附近站点
	private void getAround(double latitude, double longitude) {
		// Replacing currentAround makes any earlier callback still in flight discard its reply.
		currentAround = new AroundCallBack(context, mBaiduMap, latitude, longitude);
		aroundHandler.getAround(context, currentAround, latitude, longitude);
	}
	@Override
	public void onClick(View v) {
	}


	/**
	 * Holds the query point of one request so distances are measured from the center that was
	 * asked about, not from where the map is now.
	 */
	class AroundCallBack implements AppCallback<Object>{

		Context context;
		private double latitude;
		private double longtitude;
		BaiduMap mBaiduMap;
		public AroundCallBack(Context context, BaiduMap mBaiduMap, double latitude, double longtitude){
			this.context = context;
			this.mBaiduMap = mBaiduMap;
			this.latitude = latitude;
			this.longtitude = longtitude;
		}

		@Override
		public void call(Object object) {
			// Stale replies, and replies arriving after onDestroy nulled the list, are dropped.
			if(this != currentAround || dataAroundStop == null){
				return;
			}
			JSONArray dataStop = (JSONArray) DataParse.parse(object,false);
			if(dataStop!=null){
				int lentgh = dataStop.length();
				try {
					for (int i = 0; i < lentgh; i++) {
						JSONObject iteObj =  dataStop.getJSONObject(i);
						Map<String,Object> listmap = new HashMap<String, Object>();
						listmap.put("name", iteObj.getString("name"));
						double lng = iteObj.getDouble("lng");
						double lat = iteObj.getDouble("lat");
						// Distance from the query point is passed longitude first and truncated to
						// an int, e.g. 123.9 becomes 123; lat and lng are kept as strings and
						// parsed back when the marker is placed.
						listmap.put("dis",  Double.valueOf(MathFunction.calculateDis(longtitude, latitude, lng, lat)).intValue() );
						listmap.put("lat", iteObj.getString("lat"));
						listmap.put("lng", iteObj.getString("lng"));
						dataAroundStop.add(listmap);
					}
					
					// One Button serves as a template: for each stop its text is set and fromView
					// renders a separate bitmap from it.
					Button view = new Button(context);
					view.getPaint().setFakeBoldText(true);
					view.setBackgroundResource(R.drawable.map_busname_dot);
					if(mBaiduMap!=null){
						// The loop draws every entry in dataAroundStop, which only the pan handler
						// empties, so entries left from earlier replies are drawn too.
						int len=dataAroundStop.size();
						mBaiduMap.clear();
						for (int i = 0; i < len; i++) {
							view.setText(dataAroundStop.get(i).get("name").toString());
							view.setTextColor(getResources().getColor(R.color.text_input));
							view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
							BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
									.fromView(view);
							double lat1=Double.valueOf(dataAroundStop.get(i).get("lat").toString());
							double lng1=Double.valueOf(dataAroundStop.get(i).get("lng").toString());
							LatLng latLng = new LatLng(lat1,lng1);
							//在地图上添加marker，并显示
							MarkerOptions option = new MarkerOptions().position(latLng)
									.icon(bitmapDescriptor).zIndex(i).draggable(true);
							option.animateType(MarkerOptions.MarkerAnimateType.grow);//动画效果
							mBaiduMap.addOverlay(option);
						}
						mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(Marker arg0) {
								// A fast repeated tap returns false, so the map's default marker
								// handling runs and no screen opens.
								if(DoubleClickUtil.isFastDoubleClick()){
									return false;
								}
								arg0.setToTop();
								// Flags 0, 1 and 2 all open StopActivity with the stop name and
								// this activity's simple class name; any other flag value just
								// consumes the tap.
								if(SearchBuslineActivity.flag==1||SearchBuslineActivity.flag==0){
									String stopName_find = dataAroundStop.get(arg0.getZIndex()).get("name").toString();
									Intent intent = new Intent();
									intent.setClass(context, StopActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("stopName", stopName_find);
									bundle.putString("activity", context.getClass().getSimpleName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
								if(SearchBuslineActivity.flag==2){
									String stopName_find = dataAroundStop.get(arg0.getZIndex()).get("name").toString();
									Intent intent = new Intent();
									intent.setClass(context, StopActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("stopName", stopName_find);
									bundle.putString("activity", context.getClass().getSimpleName());
									intent.putExtras(bundle);
									startActivity(intent);
								}
								return true;
							}
						});

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else{
				// A null parse result is reported as no nearby stops.
				if(mBaiduMap!=null){
					ToastUtils.show(context, R.string.no_around_stop);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		mMapView.onPause(); 
		ToastUtils.cancelToast();
		// With iszh true, the Baidu LocationClient is stopped only if it exists and is running;
		// otherwise the LocationUtils registration is removed.
		boolean iszh = PreferencesUtils.getBoolean(this, "iszh");
		if (iszh) {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.stop();
			}
		} else {
			LocationUtils.unregisterLocation();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Resets the passed coordinates so they are not reused.
		latFrom = 0.0;
		longFrom = 0.0;
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Overlays are cleared while the map still exists, before mMapView.onDestroy releases it.
		mBaiduMap.clear();
		mMapView.onDestroy();
		mMapView = null;
		if(mCurrentMarker!=null){
			mCurrentMarker.recycle();
		}
		// Nulling the list makes any callback that arrives later return at its first check.
		if(dataAroundStop!=null){
			dataAroundStop.clear();
			dataAroundStop=null;
		}
		super.onDestroy();
	}
	@Override
	protected int getLayoutId() {
		// Supplies the layout, which must contain bmapView and im_btn_loc_map for initMap.
		return R.layout.station_map_second;
	}

	@Override
	protected boolean isShowBacking() {
		return true;
	}

}
