/*
 * Watches the device location along two paths: updates from every enabled provider, and a 10 s
 * poll of the freshest last-known fix. Both paths feed check. check stops the service unless the
 * down reminder from ReminderDao is still stored with flag 1. It then measures the distance to the
 * stop saved as "down_lat"/"down_lng" and, within range, notifies, vibrates and stops. onDestroy
 * removes both the poll and the listener, so stopSelf ends both paths.
 */
package cn.com.jalbevan.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.com.jalbevan.R;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.MathFunction;
import cn.com.jalbevan.utils.PreferencesUtils;

/**
 * 下车提醒定时服务（只在本地）：监听位置，离 down_lat/down_lng 记录的站点约 300 米内时
 * 通知并震动，然后自行停止；下车提醒被删除或关闭后也自行停止。
 */
public class DownSchedule extends Service {

    private static final String TAG = "DownSchedule";
    /**
     * Inclusive threshold compared against the result of MathFunction.calculateDis.
     */
    private static final double REMIND_DISTANCE = 300;
    /**
     * Poll interval in milliseconds; checkTask reposts itself with it.
     */
    private static final long PERIOD = 10000;
    private static final String CHANNEL_ID = "down_reminder";
    private static final int NOTIFY_ID = 2;

    private LocationManager locationManager;
    /**
     * Set before notifying, so a listener update and a poll that both land within range before the
     * service stops produce only one notification.
     */
    private boolean reminded;
    private final Handler handler = new Handler();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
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

    /** 定时检查最近一次已知位置 */
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            Location last = null;
            try {
                // Keeps the newest fix by getTime across enabled providers; for example GPS at
                // t=1000 and network at t=1500 means the network fix is checked. A
                // SecurityException skips the check but still reschedules.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (last == null || location.getTime() > last.getTime())) {
                        last = location;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (last != null) {
                check(last);
            }
            // Reposts even after check has called stopSelf; the loop ends only when onDestroy
            // calls removeCallbacks.
            handler.postDelayed(this, PERIOD);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            try {
                // Updates come every 5000 ms or 10 m per enabled provider. A provider that refuses
                // is skipped, so the others still register.
                locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The first poll runs at once rather than after PERIOD.
        handler.post(checkTask);
    }

    private void check(Location location) {
        // 只在所监听的下车提醒仍保存且开启（flag 1）时提醒，否则停止服务
        ReminderEntity watched = new ReminderDao().getDownReminderByType();
        if (watched == null || watched.getFlag() != 1) {
            stopSelf();
            return;
        }
        // Coordinates are stored as strings and parsed below. If either is missing, this check
        // returns without stopping, so the service keeps waiting.
        String lat = PreferencesUtils.getString(this, "down_lat");
        String lng = PreferencesUtils.getString(this, "down_lng");
        if (lat == null || lng == null) {
            return;
        }
        // Both points are passed longitude first, then latitude.
        double dis = MathFunction.calculateDis(location.getLongitude(), location.getLatitude(),
                Double.parseDouble(lng), Double.parseDouble(lat));
        LogUtils.e(TAG, "distance " + dis);
        if (dis <= REMIND_DISTANCE && !reminded) {
            reminded = true;
            remind();
            // One reminder per run: the service ends right after notifying.
            stopSelf();
        }
    }

    private void remind() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; creating the same id again on a later run is
        // allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.reminders_text_down), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.reminders_text_down))
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern: no delay, 800 ms on, 400 ms off, 800 ms on; -1 plays it once without
            // repeating.
            vibrator.vibrate(new long[]{0, 800, 400, 800}, -1);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
