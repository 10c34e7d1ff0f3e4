/*
 * Shows a bus route, possibly with one transfer, on a Baidu map. onCreate reads a BuslineEntity
 * from the intent. initData parses its stop lists into bArrayListStart, bArrayListEnd and the
 * combined bArrayListAll, and requests the route geometry. initView then centres the map on the
 * first stop, opens a name label there and calls drawStop to place a marker per stop. The geometry
 * reply arrives in TransitGisLineCallBack, which parses one or two point arrays and draws each as
 * a polyline.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.GisLineHandler;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.BusstopEntity;
import cn.com.jalbevan.model.GisLineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.Utils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferMapActivity extends BaseAppCompatActivity {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * Vertical pixel offset of the name label above its point; initView replaces it with -70 or
	 * -45 depending on screen density.
	 */
	private int height = -60;
	private Marker mMarkerStop;
	private BuslineEntity busLineEntity;
	/**
	 * bArrayListAll holds the first line's stops followed by the transfer line's stops, and its
	 * index equals the zIndex of the marker drawn for that stop.
	 */
	private ArrayList<BusstopEntity> bArrayListStart, bArrayListEnd,bArrayListAll;
	private double lat;
	private double lng;

	private GisLineHandler gisLineHandler = new GisLineHandler();
	private Context context;
	private AppCompatButton button = null;
	/**
	 * Read once, when the activity object is built, from the density saved in preferences.
	 */
	private float screenDensity = PreferencesUtils.getFloat(AppUtil.CONTEXT, "SCREEN_DENSITY");
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised here, before initView creates any map objects.
		SDKInitializer.initialize(getApplicationContext());
		context = this;
		// The caller must supply a BuslineEntity under this key, because the log call and initData
		// dereference it.
		busLineEntity = (BuslineEntity) getIntent().getSerializableExtra("BuslineEntity");
		LogUtils.e("busLineEntity", busLineEntity.toString());
		initTitle();
		// initData must run before initView, since initView and drawStop read the stop lists it
		// fills.
		initData();
		initView();
	}

	private void initTitle(){
		setToolBarTitle(getString(R.string.exchange_map));

	}

	public void initView() {
		// For example, a density of 3.0 gives -70 and a density of 2.0 gives -45.
		if (screenDensity > 2.5) {
			height = -70;
		} else {
			height = -45;
		}
		mMapView = (MapView) findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		button = new AppCompatButton(Utils.getContext());
		button.getPaint().setFakeBoldText(true);

		button.setBackgroundResource(R.drawable.rmap_station_name);
		// 以第一个站点的经纬度作为地图中心点
		if (bArrayListStart != null) {
			// Coordinates are stored as strings and parsed here. If there is no start list, lat
			// and lng stay 0.0 and the label is not shown.
			lat = Double.valueOf(bArrayListStart.get(0).getBusstopLat());
			lng = Double.valueOf(bArrayListStart.get(0).getBusstopLng());
		}

		LatLng latLng = new LatLng(lat, lng);
		// Only the zoom is set here; the centre is moved to the first stop further down.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(mapstatusupdate);
		if (bArrayListStart != null) {
			LogUtils.e("getBusstopName",bArrayListStart.get(0).getBusstopName() );
			button.setText(bArrayListStart.get(0).getBusstopName());
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			button.setTextColor(getResources().getColor(R.color.text_input));
			// The same button instance is reused as the view for every label, so each marker click
			// below just retexts it and reopens it at the new position.
			mInfoWindow = new InfoWindow(button, latLng, height);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}

		if (busLineEntity != null) {
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker marker) {
					String title = marker.getTitle();
						if (title != null && title.equals("busstop")) {
								// drawStop sets each marker's zIndex to its list index, so zIndex
								// maps back to the stop. For example, the third marker has zIndex
								// 2 and reads bArrayListAll.get(2).
								button.setText(bArrayListAll.get(marker.getZIndex()).getBusstopName());

							button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
							button.setTextColor(ContextCompat.getColor(context,
									R.color.text_input));
							LatLng ll = marker.getPosition();
							mInfoWindow = new InfoWindow(button, ll, height);
							mBaiduMap.showInfoWindow(mInfoWindow);

						}
					// Returns true for every marker, marking each click as handled.
					return true;
				}
			});
			MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u1);
		}
		drawStop();
	}

	private void initData() {
		 bArrayListAll = new ArrayList<>();
		int startBusLineNo = busLineEntity.getNo();
		int startUpDown = busLineEntity.getUpDown();
		int startbusStartStopNo = busLineEntity.getStartBusstopNo();
		int startbusEndStopNo = busLineEntity.getEndBusstopNo();
		String busStartStopArray = busLineEntity.getBusStopArray();
		// The transfer-leg values stay 0 unless the entity is a transfer plan, and are still sent
		// that way to getGisLine.
		int endBusLineNo = 0;
		int endUpDown = 0;
		int endbusStartStopNo = 0;
		int endbusEndStopNo = 0;
		if (busStartStopArray != null) {
			bArrayListStart = (ArrayList<BusstopEntity>) JsonUtil.fromJson(
					busStartStopArray, new TypeToken<List<BusstopEntity>>() {
					}.getType());
			bArrayListAll.addAll(bArrayListStart);
			if (busLineEntity.isIsplan()) {
				String busEndStopArray = busLineEntity.getBusStopArray_transit();
				bArrayListEnd = (ArrayList<BusstopEntity>) JsonUtil.fromJson(
						busEndStopArray,
						new TypeToken<List<BusstopEntity>>() {
						}.getType());
				endBusLineNo = busLineEntity.getNo_transit();
				endUpDown = busLineEntity.getUpDown_transit();
				// The transfer leg's boarding stop comes from the first entry of its parsed stop
				// list rather than from a field of the entity.
				endbusStartStopNo = bArrayListEnd.get(0).getBusstopNo();
				endbusEndStopNo = busLineEntity.getEndBusstopNo_transit();
				bArrayListAll.addAll(bArrayListEnd);
			}
			// Geometry is only requested when a start stop list exists.
			getGisLine(startBusLineNo, startUpDown,
                    startbusStartStopNo, startbusEndStopNo, endBusLineNo,
					endUpDown, endbusStartStopNo, endbusEndStopNo);

		}
	}

	private void drawStop() {
		if (mMarkerStop != null) {
			mMarkerStop.remove();
        }
		if (busLineEntity != null) {
			for (int i = 0; i < bArrayListAll.size(); i++) {
				BusstopEntity st = bArrayListAll.get(i);
				// 纬度
                double lantitude = Double.valueOf(st.getBusstopLat());
				// 经度
                double longitude = Double.valueOf(st.getBusstopLng());
				LatLng pointStop = new LatLng(lantitude, longitude);
				BitmapDescriptor ic;
				// Icons by position: with 5 start stops and 4 transfer stops (9 in all), i=0 is
				// the start, i=8 the end, and i=4 and i=5 get the transfer icon. Without a
				// transfer both lists have the same size, so neither transfer branch can match.
				if (i==0) {
					ic = BitmapDescriptorFactory
							.fromResource(R.drawable.start_icon);
				}else if (i==bArrayListAll.size()-1){
					ic = BitmapDescriptorFactory
							.fromResource(R.drawable.end_pic);
				} else if (bArrayListAll.size() > bArrayListStart.size() && i == bArrayListStart.size() - 1) {
					ic = BitmapDescriptorFactory
							.fromResource(R.drawable.changetravel);
	
				} else if (i == bArrayListStart.size()) {
					ic = BitmapDescriptorFactory
							.fromResource(R.drawable.changetravel);
				} else {
					ic = BitmapDescriptorFactory
							.fromResource(R.drawable.station_rmap);
				}
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions oStepMark = new MarkerOptions()
						.title("busstop").position(pointStop).icon(ic)
						.zIndex(i);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(oStepMark);
			}
		}
	}

	private void getGisLine(int startBusLineNo, int startUpDown,
                            int startBusStartStopNo, int startBusEndStopNo, int endBusLineNo, int endUpDown, int endBusStartStopNo, int endBusEndStopNo) {
		// Order of the array: city number, then the first line's number, direction and stop range,
		// then the same four values for the transfer line.
		gisLineHandler.getTransitGisInfo(context,new TransitGisLineCallBack(),new int[] {
				AppUtil.getPreCityNo(), startBusLineNo, startUpDown, startBusStartStopNo, startBusEndStopNo,
				endBusLineNo, endUpDown, endBusStartStopNo, endBusEndStopNo });

	}

	private void drawLine(List<GisLineEntity> gisLineList) {
		List<LatLng> points = new ArrayList<>();
		for (GisLineEntity g : gisLineList) {
			double lat = g.getLat();
			double lon = g.getLng();
			LatLng latlon = new LatLng(lat, lon);
			points.add(latlon);
		}
		// A polyline needs at least two points, so a single-point or empty list draws nothing;
		// lines are 10 wide and opaque orange.
		if (points.size() > 1) {
			OverlayOptions ooPolyline = new PolylineOptions().width(10)
					.color(Color.argb(255, 255, 140, 0)).points(points);
			mBaiduMap.addOverlay(ooPolyline);
		}

	}

	@Override
	protected void onResume() {
		// The map view is forwarded the activity lifecycle so it can pause, resume and release its
		// resources.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	class TransitGisLineCallBack implements AppCallback<Object> {
		@Override
		public void call(Object obj) {
			// An empty reply is ignored; otherwise DataParse.parse must produce a JSONArray, or
			// the cast fails.
			if (!String.valueOf(obj).equals("")) {
				JSONArray mJSONArray = (JSONArray) DataParse.parse(obj);
				List<GisLineEntity> gisLineList = new ArrayList<>();
				List<GisLineEntity> e_gisLineList = new ArrayList<>();
				if ((mJSONArray == null) || (mJSONArray.length() == 0)) {
					return;
				}
				JSONObject mJson;
				try {
					// Element 0 carries gisLineArray for the first leg; element 1, read only when
					// the array has exactly two entries, carries e_gisLineArray for the transfer
					// leg.
					mJson = mJSONArray.getJSONObject(0);
					String gisLineArray = mJson.getJSONArray("gisLineArray").toString();
					gisLineList = (ArrayList<GisLineEntity>) JsonUtil.fromJson(
							gisLineArray,
							new TypeToken<List<GisLineEntity>>() {
							}.getType());
					LogUtils.e("gisLineList", gisLineList.toString());
					LogUtils.e("size", String.valueOf(gisLineList.size()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A parse error is caught per leg, so a failure in the first leg does not stop the
				// second leg from being read and drawn.
				if (gisLineList.size() > 0 && gisLineList != null) {
					drawLine(gisLineList);
				}
				if (mJSONArray.length() == 2) {
					try {
						mJson = mJSONArray.getJSONObject(1);
						String e_gisLineArray = mJson.getJSONArray("e_gisLineArray").toString();
						e_gisLineList = (ArrayList<GisLineEntity>) JsonUtil.fromJson(
								e_gisLineArray,
								new TypeToken<List<GisLineEntity>>() {
								}.getType());
						LogUtils.e("e_gisLineList", e_gisLineList.toString());
						LogUtils.e("size2", String.valueOf(e_gisLineList.size()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (e_gisLineList.size() > 0 && e_gisLineList != null) {
						drawLine(e_gisLineList);
					}
				}

			}
		}
	}
	@Override
	protected int getLayoutId() {
		// This layout must contain the MapView with id map that initView looks up.
		return R.layout.realmap;
	}
}
