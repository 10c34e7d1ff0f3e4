/*
 * Wraps the platform LocationManager with one static listener slot. registerNetwork picks a
 * provider, replaces any earlier subscriber, reports the last known fix once, then forwards
 * updates on the main thread through a single shared LocationListener. unregisterLocation removes
 * that listener and empties the slot, so only the latest subscriber hears updates. getCityName
 * reverse-geocodes a point independently of any subscription.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Location through Android's LocationManager, used where the Baidu SDK is not (non-Chinese
 * language). One listener at a time; registering again replaces it.
 */
public class LocationUtils {

    private static LocationManager manager;
    private static OnLocationChangeListener changeListener;
    /**
     * The same listener instance is both registered and removed, so removeUpdates always matches
     * what requestLocationUpdates added; it forwards only to whatever changeListener holds at that
     * moment.
     */
    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (changeListener != null) {
                changeListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (changeListener != null) {
                changeListener.onStatusChanged(provider, status, extras);
            }
        }

        // Provider on and off events are dropped, since the callback interface has no methods for
        // them.
        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils() {
    }

    /**
     * Requests updates from the network provider, or from GPS when the network one is off.
     *
     * @param minTime     least time between updates, ms
     * @param minDistance least distance between updates, m
     * @return false when no provider is on or the location permission is missing
     */
    public static boolean registerNetwork(long minTime, long minDistance,
            OnLocationChangeListener listener) {
        if (listener == null) {
            return false;
        }
        // Utils.init must already have run: before it, getContext is null and this line throws a
        // NullPointerException.
        manager = (LocationManager) Utils.getContext().getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            provider = LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                return false;
            }
        }
        // Unregistering before storing the new listener drops the previous subscriber, so its
        // updates stop without any notice to it.
        unregisterLocation();
        changeListener = listener;
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                // The cached fix is delivered synchronously, before any live update, and may be
                // old.
                listener.getLastKnownLocation(last);
            }
            // Passing the main Looper makes callbacks arrive on the UI thread even when this
            // method is called from a worker thread.
            manager.requestLocationUpdates(provider, minTime, minDistance, locationListener,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
            // When the permission is missing the slot is cleared, so a listener that already got a
            // last-known fix hears nothing more.
            changeListener = null;
            return false;
        }
        return true;
    }

    /** Stops the updates started by registerNetwork. */
    public static void unregisterLocation() {
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }
        changeListener = null;
    }

    /** City (locality) at the point, or null when the geocoder finds none. */
    public static String getCityName(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(Utils.getContext(), Locale.getDefault());
            // maxResults of 1 keeps only the best match. getFromLocation does network I/O and
            // blocks, so this should run off the main thread.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list != null && !list.isEmpty()) {
                return list.get(0).getLocality();
            }
        } catch (Exception e) {
            // Any failure, e.g. no geocoder backend or no network, is swallowed and ends in null.
            e.printStackTrace();
        }
        return null;
    }

    public interface OnLocationChangeListener {

        /** The provider's last known location, given once on registering. */
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
