// Stand-in for Google Maps' GoogleMap: the state of one map view (camera, markers, polylines, info window, my-location button, listeners); no map is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        /** Returns true when handled; false lets the map show the info window and centre the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        /** Returns true when handled; false lets the map centre the device position. */
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    /** In drawing order: the last one is on top. */
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    /** A new map shows the whole world around (0, 0). */
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private int mapType = MAP_TYPE_NORMAL;
    private ImageButton myLocationButton;
    private Marker infoWindowMarker;
    private TextView infoWindow;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnCameraIdleListener onCameraIdleListener;

    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    /** Moves the camera (there is no animation to watch). */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    /** Moves the camera within the zoom preferences; the idle listener hears of it on the main thread. */
    private void setCamera(CameraPosition position) {
        camera = CameraPosition.fromLatLngZoom(position.target, Math.max(minZoom, Math.min(maxZoom, position.zoom)));
        placeInfoWindow();
        cameraSettled();
    }

    /** Several moves in a row settle once. */
    private void cameraSettled() {
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) {
            setCamera(camera);
        }
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
        if (camera.zoom > zoom) {
            setCamera(camera);
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** Shows or hides the my-location button (top right of the map view). */
    public void setMyLocationEnabled(boolean enabled) {
        // The real GoogleMap throws SecurityException without location permission and draws the
        // device's location dot; this stub checks nothing and adds only the button.
        if (enabled && myLocationButton == null) {
            myLocationButton = new ImageButton(view.getContext());
            myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            myLocationButton.setContentDescription("My Location");
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myLocationClicked();
                }
            });
            view.addView(myLocationButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        } else if (!enabled && myLocationButton != null) {
            view.removeView(myLocationButton);
            myLocationButton = null;
        }
    }

    private void myLocationClicked() {
        if (onMyLocationButtonClickListener != null && onMyLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(newest.getLatitude(), newest.getLongitude())));
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Removes every marker, polyline and the info window. */
    public void clear() {
        markers.clear();
        polylines.clear();
        removeInfoWindow();
    }

    /** Used by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
    }

    /** Used by Marker.showInfoWindow: the title in a box above the marker's icon; a tap on it reaches the listener. */
    public void showInfoWindow(final Marker marker) {
        if (marker.getTitle() == null || !markers.contains(marker)) {
            return;
        }
        removeInfoWindow();
        infoWindowMarker = marker;
        infoWindow = new TextView(view.getContext());
        infoWindow.setText(marker.getTitle());
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setPadding(16, 8, 16, 8);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Used by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            removeInfoWindow();
        }
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        infoWindow.measure(unspecified, unspecified);
        Point anchor = toScreenLocation(infoWindowMarker.getPosition());
        Rect icon = infoWindowMarker.iconBounds(anchor);
        infoWindow.setTranslationX(anchor.x - infoWindow.getMeasuredWidth() / 2f);
        infoWindow.setTranslationY(icon.top - infoWindow.getMeasuredHeight());
    }

    /** A linear projection: the camera target at the view's centre, 256 * 2^zoom pixels around the world. */
    private Point toScreenLocation(LatLng latLng) {
        // Latitude is scaled linearly, unlike the real map's Mercator projection, so away from the
        // target, markers, taps and the info window land off from where the real map puts them.
        double scale = 256 * Math.pow(2, camera.zoom) / 360;
        long x = Math.round(view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale);
        long y = Math.round(view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale);
        return new Point((int) x, (int) y);
    }

    /** A drag on the map view moved the finger by (dx, dy) pixels: the map follows it. */
    void panBy(float dx, float dy) {
        double scale = 256 * Math.pow(2, camera.zoom) / 360;
        camera = CameraPosition.fromLatLngZoom(new LatLng(camera.target.latitude + dy / scale,
                camera.target.longitude - dx / scale), camera.zoom);
        placeInfoWindow();
    }

    void gestureFinish() {
        cameraSettled();
    }

    /** A tap at view pixel (x, y) on the topmost marker there: the listener, else info window and centring. */
    void tap(float x, float y) {
        Marker hit = null;
        for (int i = markers.size() - 1; i >= 0 && hit == null; i--) {
            Marker marker = markers.get(i);
            Rect icon = marker.iconBounds(toScreenLocation(marker.getPosition()));
            if (x >= icon.left && x <= icon.right && y >= icon.top && y <= icon.bottom) {
                hit = marker;
            }
        }
        if (hit == null) {
            return;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit)) {
            return;
        }
        hit.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
    }

    /** The view is gone: drop everything, and tell the listeners nothing more. */
    void destroy() {
        clear();
        handler.removeCallbacks(idle);
        onMarkerClickListener = null;
        onInfoWindowClickListener = null;
        onMyLocationButtonClickListener = null;
        onCameraIdleListener = null;
    }
}
