/*
 * Shows a two-button confirmation dialog as an activity, taking its message, button labels and OK
 * action from a remote interface passed as a binder in the launching intent's extras. onCreate
 * inflates the layout and calls handleIntent. handleIntent sets lock-screen visibility, reads the
 * binder, fetches the three strings and then calls setupViews to bind them. OK forwards the click
 * through the interface before finishing, and cancel just finishes.
 */
package com.norrinix.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.anyun.immo.AdLogger;
import com.anyun.immo.BundleBinderReader;
import com.anyun.immo.ScreenLockChecker;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.loader.R;

/**
 * 应用内弹窗
 */
public class ReaperConfirmActivity extends Activity {

    private static final String TAG = "ReaperDialogActivity";
    /**
     * The launcher must store the binder in the intent extras under this key, since handleIntent
     * looks it up only here.
     */
    public static final String BINDER_KEY = "binder_listener";

    private String messageText;
    private String okText;
    private String cancelText;

    private TextView messageView;
    private TextView okView;
    private TextView cancelView;
    /**
     * Stays null when no binder is found. It can still be null when setupViews runs after a caught
     * exception; the OK handler's catch then absorbs the failed call.
     */
    private IAlertDialogInterface alertInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reaper_layout_alert_dialog_activity);

        // Orientation is fixed to portrait on every API level except 26, where the request is
        // skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        // Returning here leaves the layout's own text and attaches no click listeners.
        if (intent == null) {
            return;
        }

        // Any exception escaping handleIntent is logged so that onCreate still completes.
        try {
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.debug(TAG, "handleIntent exception : " + e.getClass().getName());
        }
    }

    private void handleIntent(Intent intent) {
        // The show-when-locked flag is set or cleared to match the current lock state, so the
        // dialog appears over the keyguard only while the screen is locked.
        boolean isLocked = ScreenLockChecker.isScreenLocked(this);
        if(isLocked) {
            AdLogger.debug(TAG, "screen is locked");
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            AdLogger.debug(TAG, "screen is not locked");
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        try {
            Bundle extra = intent.getExtras();
            // This return and the null-interface return below both skip setupViews, so the buttons
            // get no listeners.
            if (extra == null) {
                AdLogger.error(TAG, " getExtras == NULL");
                return;
            }
            IBinder mBinder = BundleBinderReader.getBinder(extra, BINDER_KEY);
            if (mBinder != null) {
                alertInterface = IAlertDialogInterface.Stub.asInterface(mBinder);
            }

            if (alertInterface == null) {
                AdLogger.error(TAG, " mInterface == NULL");
                return;
            }

            // Each getter is a binder call. If one throws, the strings after it stay null, yet
            // setupViews still runs after the catch.
            messageText = alertInterface.getMessageText();
            cancelText = alertInterface.getCancelText();
            okText = alertInterface.getOkText();
        } catch (Exception e) {
            AdLogger.error(TAG, "handleIntent getExtras Exception:" + e);
        }

        // Reached after success or after a caught exception, but not after either early return.
        setupViews();
    }

    private void setupViews() {
        messageView = (TextView) findViewById(R.id.message_text);
        messageView.setText(messageText);

        cancelView = (TextView) findViewById(R.id.cancel_text);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        okView = (TextView) findViewById(R.id.ok_text);
        okView.setText(okText);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Remote failures and a null interface are both caught and logged here, and
                    // the dialog still closes.
                    alertInterface.onClickOk();
                } catch (Exception e) {
                    AdLogger.error(TAG, "onClickOk exception: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                finish();
            }

        });

    }
}
