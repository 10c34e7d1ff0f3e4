// Stand-in for the customised Cobub Razor UmsAgent (com.wbtech.ums): logs events and asks the server for a new version.
package com.wbtech.ums;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UmsAgent {

    /** Action of the broadcast that announces a new version. */
    public static final String ACTIONG_UPDATE = "UpdateLibrary";

    private static final String TAG = "UmsAgent";

    public enum LogLevel {
        Verbose
    }

    public enum SendPolicy {
        BATCH
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static Context sContext;
    private static String sBaseUrl;
    private static boolean sDebug;
    private static LogLevel sLogLevel = LogLevel.Verbose;
    private static SendPolicy sPolicy = SendPolicy.BATCH;
    private static String sUserId;

    /** Keeps the application context and the server url the update check posts to. */
    public static void init(Context context, String baseUrl) {
        sContext = context.getApplicationContext();
        sBaseUrl = baseUrl;
    }

    static Context getContext() {
        return sContext;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static void setDebugLevel(LogLevel level) {
        sLogLevel = level;
    }

    /** Events are logged right away, so the policy is only kept. */
    public static void setDefaultReportPolicy(Context context, SendPolicy policy) {
        sPolicy = policy;
    }

    /**
     * Only logs; Razor stores the event and uploads it to its server.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + (sUserId != null ? " user " + sUserId : ""));
    }

    public static void bindUserid(Context context, String userId) {
        sUserId = userId;
        Log.i(TAG, "bind user " + userId);
    }

    /**
     * Posts the current version name to baseUrl/update on a background thread. When the server
     * answers N0001 with a newer version, broadcasts ACTIONG_UPDATE within this app with the
     * extras isMustUpdate (int; 1 when either the server or the caller says so), time, apkUrl,
     * version and description. An up-to-date answer is logged, and toasted when the user asked
     * (manual 1); a failure is only logged.
     */
    public static void update(Context context, final int isMustUpdate, final int manual) {
        final Context app = context.getApplicationContext();
        final String url = sBaseUrl + "/update";
        final String version = CommonUtil.getCurVersion(app);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url)
                            .post(new FormBody.Builder().add("version", version).build()).build();
                    Response response = CLIENT.newCall(request).execute();
                    String body;
                    try {
                        body = response.body().string();
                    } finally {
                        response.close();
                    }
                    JSONObject envelope = new JSONObject(body);
                    JSONObject result = envelope.optJSONObject("result");
                    if (!"N0001".equals(envelope.optString("state")) || result == null) {
                        debug("up to date (" + version + "), manual=" + manual);
                        if (manual == 1) {
                            toast(app, "Already the latest version");
                        }
                        return;
                    }
                    Intent intent = new Intent(ACTIONG_UPDATE);
                    intent.setPackage(app.getPackageName());
                    intent.putExtra("isMustUpdate", Math.max(isMustUpdate, result.optInt("isMustUpdate")));
                    intent.putExtra("time", result.optString("time"));
                    intent.putExtra("apkUrl", result.optString("apkUrl"));
                    intent.putExtra("version", result.optString("version"));
                    intent.putExtra("description", result.optString("description"));
                    debug("new version " + result.optString("version"));
                    app.sendBroadcast(intent);
                } catch (Exception e) {
                    Log.e(TAG, "update check failed", e);
                }
            }
        }).start();
    }

    /** What the library tells a user who asked for the check. */
    private static void toast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void debug(String msg) {
        if (sDebug && sLogLevel == LogLevel.Verbose) {
            Log.v(TAG, msg);
        }
    }
}
