// Stand-in for the Baidu Map SDK's BaiduMap: the state of one map view (camera, overlays, info window, listeners); nothing is rendered.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        /** Returns whether the click was handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /** Reasons given to onMapStatusChangeStart. */
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** In drawing order: the last one is on top. */
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    /** A new map looks at the centre of Beijing. */
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Adds a Marker (for MarkerOptions) or a Polyline (for PolylineOptions). */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    void toTop(Marker marker) {
        if (overlays.remove(marker)) {
            overlays.add(marker);
        }
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        removeInfoWindow();
    }

    /** Shows the window's view on the map view, replacing the window shown before. */
    public void showInfoWindow(InfoWindow window) {
        removeInfoWindow();
        infoWindow = window;
        if (window.view.getParent() != null) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** Puts the info window's bottom centre yOffset pixels below its position's point. */
    void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        View window = infoWindow.view;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        Point point = getProjection().toScreenLocation(infoWindow.position);
        window.setTranslationX(point.x - window.getMeasuredWidth() / 2f);
        window.setTranslationY(point.y + infoWindow.yOffset - window.getMeasuredHeight());
    }

    /** Changes the camera at once; the listener hears of it on the main thread. */
    public void setMapStatus(MapStatusUpdate update) {
        change(update);
    }

    /** Changes the camera (there is no animation to watch); the listener hears of it on the main thread. */
    public void animateMapStatus(MapStatusUpdate update) {
        change(update);
    }

    private void change(MapStatusUpdate update) {
        final MapStatus from = status;
        final MapStatus to = update.applyTo(from);
        status = to;
        placeInfoWindow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = onMapStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(from);
                    listener.onMapStatusChangeStart(from, REASON_DEVELOPER_ANIMATION);
                    listener.onMapStatusChange(to);
                    listener.onMapStatusChangeFinish(to);
                }
            }
        });
    }

    /** A drag on the map view begins. */
    void gestureStart() {
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(status);
            onMapStatusChangeListener.onMapStatusChangeStart(status, REASON_GESTURE);
        }
    }

    /** The drag moved the finger by (dx, dy) pixels: the map follows it. */
    void panBy(float dx, float dy) {
        double scale = Projection.pixelsPerDegree(status.zoom);
        status = new MapStatus(new LatLng(status.target.latitude + dy / scale,
                status.target.longitude - dx / scale), status.zoom);
        placeInfoWindow();
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(status);
        }
    }

    void gestureFinish() {
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap at view pixel (x, y): the topmost marker under it (highest zIndex, then latest) is clicked. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.contains(projection, x, y) && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                    hit = marker;
                }
            }
        }
        if (hit != null && onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(hit);
        }
    }

    /** Shows or hides the my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The position that the my-location layer shows. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** A projection for the current camera and view size. */
    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    /** The view is gone: drop everything, and tell the listeners nothing more. */
    void destroy() {
        clear();
        onMarkerClickListener = null;
        onMapStatusChangeListener = null;
    }
}
