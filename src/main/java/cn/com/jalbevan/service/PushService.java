/*
 * Keeps one MQTT connection per service instance. onStartCommand calls connect only while client
 * is null. connect creates the client with the device id as client id and sets the callback, then
 * connects and subscribes on a new thread. Each arriving message becomes a separate notification.
 * onDestroy disconnects, closes and clears client, so a later instance connects again.
 */
package cn.com.jalbevan.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * 到站提醒推送服务：以设备号（SharedPreferences "ReminderPushService" 的 deviceID）连接 MQTT，
 * 订阅 bus/reminder/设备号，每条消息弹出一条通知。
 */
public class PushService extends Service {

    private static final String TAG = "PushService";
    /** 提醒 key 的前缀：MQTT_CLIENT_ID + "/" + 设备号 */
    public static String MQTT_CLIENT_ID = "bus";

    private static final String CHANNEL_ID = "reminder";
    private static final String TOPIC = "bus/reminder/";

    private MqttClient client;
    /**
     * Incremented for each message so every push stays as its own entry instead of replacing the
     * last one.
     */
    private int notifyId = 1;

    public static void actionStart(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started again on every focus change: connect only once.
        if (client == null) {
            // An unset deviceID gives "", which is then used both as client id and as the topic
            // suffix.
            String deviceId = getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE)
                    .getString("deviceID", "");
            connect(deviceId);
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // instance has a null client and connects again.
        return START_STICKY;
    }

    private void connect(final String deviceId) {
        try {
            // MemoryPersistence keeps in-flight message state only in memory, so it is lost with
            // the process.
            client = new MqttClient("tcp://" + AppUtil.HOST + ":" + AppUtil.MQTT_PORT, deviceId,
                    new MemoryPersistence());
        } catch (MqttException e) {
            e.printStackTrace();
            return;
        }
        // The callback is registered before connecting, so messages delivered right after
        // subscribe reach showNotification.
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                LogUtils.e(TAG, "connectionLost " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                // Payload bytes are decoded as UTF-8.
                showNotification(new String(message.getPayload(), "UTF-8"));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        // MqttClient.connect and subscribe block, so they run on their own thread instead of the
        // main thread. Any MqttException there is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    MqttConnectOptions options = new MqttConnectOptions();
                    // With a clean session the broker keeps no subscription between connections,
                    // so subscribe follows every connect.
                    options.setCleanSession(true);
                    client.connect(options);
                    // QoS 1 means at-least-once delivery, so the same message can arrive, and be
                    // shown, twice.
                    client.subscribe(TOPIC + deviceId, 1);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showNotification(String payload) {
        // The server sends {"uuid","lineName","stopName","stopNum","message"}; the text is "message".
        String text = payload;
        try {
            // optString falls back to the whole payload when "message" is absent, and a non-JSON
            // payload throws, which keeps the raw text. For example {"message":"到站"} shows "到站",
            // and "hello" shows "hello".
            text = new JSONObject(payload).optString("message", payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(notifyId++, builder.build());
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            try {
                // disconnect runs only while connected; close always runs and releases the
                // client's resources.
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            client = null;
        }
        super.onDestroy();
    }
}
