/*
 * Shows a Google map around the device's position and draws a labelled marker for each nearby bus
 * stop; tapping a marker opens StopActivity. City changes and location fixes arrive as broadcasts
 * registered in onCreate. The first fix after creation, or after a city change, moves the camera
 * and asks aroundHandler for stops around it. Once onMapReady has run initMap, and if location
 * permission was granted, each camera stop triggers onCameraIdle, which clears the map and queries
 * around the camera target. AroundCallBack turns each JSON reply into the shared dataAroundStop
 * list, and setMarks renders each stop name into an icon through fromView.
 */
package cn.com.jalbevan.fragment.googleabout;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.AroundHandler;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.MathFunction;
import cn.com.jalbevan.utils.ToastUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapFragmentGoogle extends Fragment implements OnMapReadyCallback, GoogleMap
        .OnMyLocationButtonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener {
    public LocationMapFragmentGoogle() {
    }

    /**
     * Last fix taken from a broadcast or getBDlocation; loadMap animates to it, so before any fix
     * arrives it still holds the 0.0 field defaults.
     */
    private double latitude, longitude;
    private MapView mMapView;
    private GoogleMap mMap;
    private View root;
    private ImageView ivCenter;
    // 是否首次定位
    private boolean isFirstLoc = true;
    private BusApplication application;
    /**
     * Icon for the stop currently being added; setMarks overwrites it on every loop pass.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor mCurrentMarker = null;
    /**
     * Holds only the marker added last, so removing it takes away one marker; mMap.clear in
     * onCameraIdle and onDestroy removes the rest.
     */
    private Marker marker;
    private Context mContext;

    /**
     * Stops around the last query centre, each with name, dis, and lat/lng kept as strings;
     * onDestroy sets it to null, which onCameraIdle and AroundCallBack check before use.
     */
    List<Map<String, Object>> dataAroundStop = new ArrayList<Map<String, Object>>();
    private float zoomF = 18.0f;
    /**
     * Raised only after initMap has run, so broadcasts that arrive before the map exists are
     * ignored instead of reaching a null mMap.
     */
    private boolean isMapReady = false; // Initial state is false
    /**
     * A CHANGE_CITY broadcast re-arms the first-fix flag and animates to the stored fix. A
     * LOCATIONbbbb broadcast carrying GPS_DATA_AAAA updates the stored fix once the map is ready,
     * but only the first such fix after arming recentres the map and fetches stops.
     */
    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHANGE_CITY") && isMapReady) {
                isFirstLoc = true;
                loadMap();
            }

            if (intent.getAction().equals("LOCATIONbbbb")) {
                if (intent.hasExtra(("GPS_DATA_AAAA")) && isMapReady) {
                    Location location = (Location) intent.getExtras().get("GPS_DATA_AAAA");
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    if (isFirstLoc) {
                        // Cleared before getBDlocation, so later fixes only update latitude and
                        // longitude without recentring the map each time.
                        isFirstLoc = false;
                        getBDlocation(location);
                    }
                }
            }
        }
    };
    private AroundHandler aroundHandler = new AroundHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CITY");
        intentFilter.addAction("LOCATIONbbbb");
        // Paired with unregisterReceiver at the end of onDestroy.
        getActivity().registerReceiver(receiveBroadCast, intentFilter);
        application = (BusApplication) getActivity().getApplication();
        isFirstLoc = true;
        application.registLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; on reuse it is first detached from its
        // old parent, because a view can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.station_map_google, container, false);
            // Gets the MapView from the XML layout and creates it
            mMapView = (MapView) root.findViewById(R.id.map);
            ivCenter = (ImageView) root.findViewById(R.id.ivCenter);
            if (mMapView != null) {
                // Initialises the MapView
                mMapView.onCreate(null);
                // Set up the MapView
                mMapView.getMapAsync(this);
            }

            // Only warns: the map still loads, and each stop query is skipped later by its own
            // connection check.
            if (!ConnectionDetector.isConnection(getActivity())) {
                ToastUtils.show(getActivity(), R.string.no_network);
            }

        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(application.getApplicationContext());

        mMap = googleMap;
        // initMap needs mMap set first, and the ready flag goes up only after the listeners are in
        // place.
        initMap(root);
        isMapReady = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A repeat tap inside the double-click window returns false, so the map applies its
        // default marker handling instead of opening StopActivity again.
        if (DoubleClickUtil.isFastDoubleClick()) {
            return false;
        }
        // For flags 0, 1 and 2, StopActivity opens with the marker title as stopName and the host
        // activity's simple class name; for any other flag the tap is consumed with no action.
        if (SearchBuslineActivity.flag == 1 || SearchBuslineActivity.flag == 0) {
            String name = marker.getTitle();
            Intent intent = new Intent();
            intent.setClass(getActivity(), StopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("stopName", name);
            bundle.putString("activity", getActivity().getClass().getSimpleName());
            intent.putExtras(bundle);
            startActivity(intent);
        }
        if (SearchBuslineActivity.flag == 2) {
            String name = marker.getTitle();
            Intent intent = new Intent();
            intent.setClass(getActivity(), StopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("stopName", name);
            bundle.putString("activity", getActivity().getClass().getSimpleName());
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Center the camera on the user's current location.
        loadMap();
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    @Override
    public void onCameraIdle() {

        if (mMap != null) {
            // The query centre is where the camera stopped, not the device fix, so panning loads
            // stops for the area on screen.
            LatLng bdMapStatus = mMap.getCameraPosition().target;
            if (dataAroundStop != null) {
                // A fresh list replaces the old one, and mMap.clear removes every marker before
                // the new query; offline, the map is left empty. After onDestroy the null list
                // skips all of this.
                dataAroundStop.clear();
                dataAroundStop = null;
                dataAroundStop = new ArrayList<Map<String, Object>>();
                mMap.clear();
                if(ConnectionDetector.isConnection(getActivity())){
                    getAround(bdMapStatus.latitude, bdMapStatus.longitude);
                }
            }
        }

    }

    // GPS
    private void getBDlocation(Location bdlocation) {
        if (bdlocation != null) {
            latitude = bdlocation.getLatitude();
            longitude = bdlocation.getLongitude();
            LatLng centerGPS = new LatLng(latitude, longitude);
            // Jumps without animation to zoom 16; loadMap animates to the same zoom instead.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerGPS,16));
            if (ConnectionDetector.isConnection(getActivity().getApplicationContext())) {
                getAround(latitude, longitude);
            }
        }
    }

    private void loadMap() {
        LatLng centerGPS = new LatLng(latitude, longitude);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerGPS,16));
    }

    private void initMap(View view) {
        // The user can zoom only between 6 and 20.
        mMap.setMinZoomPreference(6.0f);
        mMap.setMaxZoomPreference(20.0f);

        //set the map type to normal
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Set a listener for marker click.
        mMap.setOnMarkerClickListener(this);

        // Without either location permission the method returns here, so the my-location layer,
        // its button listener, the camera idle listener and the zoom controls are never set up,
        // and panning loads no stops. Only the marker click listener stays active.
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationButtonClickListener(this);
        //Set a listener for map register callback.
        mMap.setOnCameraIdleListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    private void getAround(double lat, double lng) {
        // Each request gets its own callback carrying the query centre, so distances in the reply
        // are measured from that centre even if the camera moves before the reply arrives.
        aroundHandler.getAround(getActivity(), new AroundCallBack(getActivity(), mMap, lat, lng), lat, lng);
    }

    private void setMarks(List<Map<String, Object>> data) {
        // An empty list still removes the last marker and adds nothing.
        int number = data.size();
        if (marker != null) {
            marker.remove(); // Remove the previous marker.
        }
        for (int i = 0; i < number; i++) {
            Map<String, Object> map = data.get(i);
            // The TextView is never attached to a window; fromView measures it and draws it into a
            // bitmap.
            TextView lpTextify = new TextView(getActivity());
            lpTextify.getPaint().setFakeBoldText(true); // font type
            lpTextify.setBackgroundResource(R.drawable.map_busname_dot);
            String name = (String) map.get("name");
            // AroundCallBack stores coordinates as strings, so they are parsed back here; a
            // non-numeric value throws NumberFormatException.
            double latitude = Double.valueOf((String) map.get("lat"));
            double longitude = Double.valueOf((String) map.get("lng"));

            lpTextify.setText(name);
            lpTextify.setTextColor(Color.BLACK);
            lpTextify.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mCurrentMarker = fromView(lpTextify);
            LatLng stopGPS = new LatLng(latitude, longitude);
            marker = mMap.addMarker(new MarkerOptions()
                    .position(stopGPS)
                    .title(name)
                    .icon(mCurrentMarker));
            marker.hideInfoWindow();// Hide the info window

        }
    }

    /**
     * Fills dataAroundStop from one reply and draws it; context and googleMap are stored, but call
     * works through the fragment's own fields.
     */
    class AroundCallBack implements AppCallback<Object> {

        Context context;
        GoogleMap googleMap;
        double lat, lng;

        public AroundCallBack(Context context, GoogleMap googleMap, double lat, double lng) {
            this.context = context;
            this.googleMap = googleMap;
            this.lat = lat;
            this.lng=lng;
        }

        @Override
        public void call(Object objj) {

            // The parse result is cast straight to JSONArray, so any other non-null type throws
            // ClassCastException.
            JSONArray oJsonArray = (JSONArray) DataParse
                    .parse(objj, false);
            // After onDestroy the list is null: a late reply draws nothing, as in LocationMapFragment.
            if (oJsonArray != null && dataAroundStop != null) {
                int len = oJsonArray.length();
                // Cleared again so the list holds only this reply's stops, even if an earlier
                // reply already filled it.
                dataAroundStop.clear();
                try {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = oJsonArray.getJSONObject(i);
                        Map<String, Object> itemObj = new HashMap<String, Object>();
                        itemObj.put("name", jsonObj.getString("name"));
                        double lon = jsonObj.getDouble("lng");
                        double stopLat = jsonObj.getDouble("lat");
                        // Longitude comes before latitude for both points, and intValue truncates
                        // the distance, so 57.8 becomes 57.
                        itemObj.put("dis",
                                Double.valueOf(MathFunction.calculateDis(lng,lat,lon,stopLat)).intValue()
                        );
                        itemObj.put("lat", jsonObj.getString("lat"));
                        itemObj.put("lng", jsonObj.getString("lng"));
                        dataAroundStop.add(itemObj);
                    }
                    // Markers are drawn only after the whole array parses; a JSONException on any
                    // item leaves the earlier items in the list but draws none of them.
                    setMarks(dataAroundStop);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The MapView needs these lifecycle calls forwarded to work; here they run before the
        // fragment's own.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationUtils.unregisterLocation();
        // Lowered first so any broadcast that arrives before the receiver is unregistered is
        // ignored.
        isMapReady = false;
        if (mMap != null) {
            mMap.setMyLocationEnabled(false);
            mMap.clear();
        }
        if (marker != null) {
            marker.remove();
        }
        mMapView.onDestroy();
        if (mCurrentMarker != null) {
            mCurrentMarker = null;
        }
        // A null list makes late AroundCallBack replies and later onCameraIdle calls do nothing.
        if (dataAroundStop != null) {
            dataAroundStop.clear();
            dataAroundStop = null;
        }
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    /**
     * Convert view to BitmapDescriptor.
     *
     * @param view Convert the view to Bitmap for adding to the map.
     * @return BitmapDescriptor.
     */
    public BitmapDescriptor fromView(View view) {
        // A null view gives a null icon.
        if (view == null) return null;

        // View layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Create bitmap
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // The map keeps the bitmap it is given, and the one below is recycled: it gets a copy.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));

        if (bitmap != null) {
            bitmap.recycle();
        }

        // Frees the view's cache after the bitmap has been copied and recycled.
        view.destroyDrawingCache();

        return bitmapDescriptor;
    }
}
