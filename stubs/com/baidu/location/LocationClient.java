// Stand-in for the Baidu Location SDK's LocationClient: while started, hands the device position (from Android's LocationManager) to its listeners every scan span, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    /** Names the city of a fix. */
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** The newest position the providers reported since start(). */
    private Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** One scan: deliver the current fix, then come back after the scan span (if there is one). */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            // A listener may have stopped (or restarted) the client meanwhile.
            handler.removeCallbacks(this);
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the providers and the scans; the first fix is delivered as soon as the main thread is free. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
        }
        handler.post(scan);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(scan);
        locationManager.removeUpdates(updates);
        latest = null;
    }

    /** GPS when the option opens it, and the network, as far as the device has them. */
    private List<String> providers() {
        List<String> all = locationManager.getAllProviders();
        List<String> used = new ArrayList<String>();
        if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
            used.add(LocationManager.GPS_PROVIDER);
        }
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            used.add(LocationManager.NETWORK_PROVIDER);
        }
        return used;
    }

    /** Sends the newest known position to the listeners; without any position there is nothing to send. */
    private void deliver() {
        Location fix = latest;
        for (String provider : providers()) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation();
        double[] latLng = CoordTransform.fromWgs84(fix.getLatitude(), fix.getLongitude(), option.coorType);
        location.setLatitude(latLng[0]);
        location.setLongitude(latLng[1]);
        if (option.needAddress) {
            location.setCity(cityOf(fix));
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    /** The locality of the position by the device's Geocoder, or null when it has none or fails. */
    private String cityOf(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                return found.get(0).getLocality();
            }
        } catch (IOException e) {
            // The geocoding service is unavailable: the fix goes out without a city.
        }
        return null;
    }
}
