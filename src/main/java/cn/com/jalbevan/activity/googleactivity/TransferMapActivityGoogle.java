/*
 * Shows a planned trip on a Google map: either one bus leg, or two legs with a transfer when the
 * BuslineEntity from the intent is marked as a plan. initViewBase reads the entity and requests
 * the map. onMapReady then parses the stop lists from the entity's JSON strings, sends the route
 * request, centres on the first stop and draws the stop markers. The server's route answer arrives
 * through TransitGisLineCallBack, which draws one polyline per leg. The three stop lists are
 * filled by initData and read by initView and drawStop, so initData must run first.
 */
package cn.com.jalbevan.activity.googleactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the map-ready callback is implemented; markers here get the map's default click behaviour.
 */
public class TransferMapActivityGoogle extends BaseAppCompatActivity implements OnMapReadyCallback{

    private Context context;

    /**
     * bArrayListStart holds the first leg's stops and bArrayListEnd the transfer leg's stops.
     * bArrayListAll is the two joined in that order, and drawStop locates the transfer point in it
     * using the size of bArrayListStart.
     */
    private ArrayList<BusstopEntity> bArrayListEnd;
    private ArrayList<BusstopEntity> bArrayListStart;
    private ArrayList<BusstopEntity> bArrayListAll;

    private GisLineHandler gisLineHandler = new GisLineHandler();
    private BuslineEntity busLineEntity;


    private double lat;
    private double lng;

    private Marker mMarkerStop;
    private GoogleMap googleMap;
    private Button button = null;
    private GoogleMap mMap;

    @Override
    protected int getLayoutId() {
        return R.layout.realmapgoogle;
    }

    @Override
    protected void initViewBase() {
        super.initViewBase();
        context = this;
        Intent intent = getIntent();
        // The entity arrives as a Serializable extra and is read before the map is requested, so
        // it is available in onMapReady.
        busLineEntity = (BuslineEntity) intent.getSerializableExtra("BuslineEntity");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        initTitle();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // The route is asked for once the map exists, so its answer always has a map to draw on.
        initData();
        // Needs bArrayListStart, which initData has just filled.
        initView();
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.exchange_map));
    }

    public void initView() {
        // With no first-leg stops, the camera stays where it is and no stop markers are drawn.
        if (bArrayListStart != null && bArrayListStart.size() > 0) {
            // Stop coordinates are strings, so Double.valueOf parses them and throws
            // NumberFormatException on text that is not a number.
            lat = Double.valueOf(bArrayListStart.get(0).getBusstopLat());
            lng = Double.valueOf(bArrayListStart.get(0).getBusstopLng());
            LatLng latLng = new LatLng(lat, lng);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
            drawStop();
        }
    }

    private void initData() {
        bArrayListAll = new ArrayList<>();
        int lineNo = busLineEntity.getNo();
        int upDown = busLineEntity.getUpDown();
        int startBusStopNo = busLineEntity.getStartBusstopNo();
        int endBudStopNo = busLineEntity.getEndBusstopNo();
        String busStopArray = busLineEntity.getBusStopArray();
        // Stay 0 for a single-leg trip and are sent to the server as zeros.
        int lineNo_transit = 0, upDown_transit = 0, startBusstopNo_transit = 0, endBusstopNo_transit = 0;
        // An empty stop string means nothing is parsed and no route is requested, and
        // bArrayListStart stays null.
        if (!TextUtils.isEmpty(busStopArray)) {
            bArrayListStart = (ArrayList<BusstopEntity>) JsonUtil.fromJson(busStopArray, new TypeToken<List<BusstopEntity>>() {
            }.getType());
            bArrayListAll.addAll(bArrayListStart);
            if (busLineEntity.isIsplan()) {
                bArrayListEnd = (ArrayList<BusstopEntity>) JsonUtil.fromJson(busLineEntity.getBusStopArray_transit(), new TypeToken<List<BusstopEntity>>() {
                }.getType());
                lineNo_transit = busLineEntity.getNo_transit();
                upDown_transit = busLineEntity.getUpDown_transit();
                // The transfer leg's start stop is taken from the first stop in its parsed list,
                // not from a field on the entity.
                startBusstopNo_transit = bArrayListEnd.get(0).getBusstopNo();
                endBusstopNo_transit = busLineEntity.getEndBusstopNo_transit();
                bArrayListAll.addAll(bArrayListEnd);
            }
            getGisLine(lineNo, upDown, startBusStopNo, endBudStopNo, lineNo_transit, upDown_transit, startBusstopNo_transit, endBusstopNo_transit);
        }
    }

    /**
     * 绘制停靠站点集合
     */
    private void drawStop() {
        if (mMarkerStop != null) {
            mMarkerStop.remove();
        }

        if (busLineEntity == null) return;
        // Example with 5 first-leg stops and 4 transfer stops (9 in all): index 0 is the start, 8
        // the end, and 4 (the last of leg one) and 5 (the first of leg two) get the transfer icon;
        // the rest are plain. With a single leg of 5 stops, the size check fails and index 5 never
        // occurs, so no transfer icon appears.
        for (int i = 0; i < bArrayListAll.size(); i++) {
            BusstopEntity entity = bArrayListAll.get(i);
            double stopLat = Double.valueOf(entity.getBusstopLat());
            double stopLng = Double.valueOf(entity.getBusstopLng());
            LatLng latLng = new LatLng(stopLat, stopLng);
            BitmapDescriptor icon;
            if (i == 0) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
            } else if (i == bArrayListAll.size() - 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.end_pic);
            } else if (bArrayListAll.size() > bArrayListStart.size() && i == bArrayListStart.size() - 1) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.changetravel);
            } else if (i == bArrayListStart.size()) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.changetravel);
            } else {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
            }
            // After the loop, mMarkerStop refers only to the last stop's marker.
            mMarkerStop = mMap.addMarker(new MarkerOptions().position(latLng).title(entity.getBusstopName()).icon(icon));
        }
    }

    /**
     * 绘制地图路线
     *
     * @param gisLineEntities 路线坐标点
     */
    private void drawLine(List<GisLineEntity> gisLineEntities) {

        List<LatLng> latLngs = new ArrayList<>();
        for (GisLineEntity entity : gisLineEntities) {
            double pointLat = entity.getLat();
            double pointLng = entity.getLng();
            LatLng coord = new LatLng(pointLat, pointLng);
            latLngs.add(coord);
        }
        // At least two points are needed to draw a line, so a single-point leg is skipped.
        if (latLngs.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .addAll(latLngs).width(10).startCap(new RoundCap()).endCap(new RoundCap()).color(Color.argb(255, 255, 140, 0));
            if (polylineOptions != null && mMap != null && polylineOptions.getPoints() != null) {
                mMap.addPolyline(polylineOptions);
            }
        }
    }

    /**
     * Element 0 of the response carries the first leg under "gisLineArray". When the array has
     * exactly two elements, element 1 carries the transfer leg under "e_gisLineArray". Each leg is
     * parsed in its own try block, so a JSON error in the first leg still lets the second be
     * drawn.
     */
    class TransitGisLineCallBack implements AppCallback<Object> {

        @Override
        public void call(Object obj) {
            String result = String.valueOf(obj);
            if (TextUtils.isEmpty(result)) return;
            JSONArray stopArray = (JSONArray) DataParse.parse(obj);
            List<BusstopEntity> busstopEntityList_Start = new ArrayList<>();
            List<BusstopEntity> busstopEntityList_End = new ArrayList<>();

            if (stopArray == null || stopArray.length() == 0) {
                return;
            }
            try {
                JSONObject stopObj = stopArray.getJSONObject(0);
                List<GisLineEntity> allMapPoints1 = null;
                allMapPoints1 = (List<GisLineEntity>) JsonUtil.fromJson(stopObj.getJSONArray("gisLineArray").toString(), new TypeToken<List<GisLineEntity>>() {
                }.getType());
                if (allMapPoints1.size() > 0 && allMapPoints1 != null) {
                    drawLine(allMapPoints1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only a response of exactly two elements draws the second leg; any other length draws
            // just the first.
            if (stopArray.length() == 2) {
                try {
                    JSONObject stopObj = stopArray.getJSONObject(1);
                    List<GisLineEntity> allMapPoints2 = null;
                    allMapPoints2 = (List<GisLineEntity>) JsonUtil.fromJson(stopObj.getJSONArray("e_gisLineArray").toString(), new TypeToken<List<GisLineEntity>>() {
                    }.getType());
                    if (allMapPoints2.size() > 0 && allMapPoints2 != null) {
                        drawLine(allMapPoints2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void getGisLine(int lineNo, int upDown, int startBusStopNo, int endBudStopNo, int lineNo_transit, int upDown_transit, int startBusstopNo_transit, int endBusstopNo_transit) {

        // The server reads the array by position: city, line, direction, start stop and end stop,
        // then the transfer line, direction, start stop and end stop, which are all zero for a
        // single leg.
        gisLineHandler.getTransitGisInfo(context, new TransitGisLineCallBack(), new int[]{AppUtil.getPreCityNo(), lineNo, upDown, startBusStopNo, endBudStopNo, lineNo_transit, upDown_transit, startBusstopNo_transit, endBusstopNo_transit});

    }
}
