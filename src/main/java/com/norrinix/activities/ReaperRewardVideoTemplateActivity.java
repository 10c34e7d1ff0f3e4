/*
 * Shows a cached native ad full-screen as a rewarded video with a countdown, then reveals the
 * close button and tells the reward listener the video completed and the reward is verified.
 * onCreate takes the ad and the listener from AdCacheManager, makes the ad's view the content, and
 * 50 ms later starts the countdown. A main-looper handler then ticks once a second until the count
 * reaches zero. onDestroy destroys the ad and drops both references, and back presses are ignored.
 */
package com.norrinix.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.anyun.immo.AdLogger;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;

public class ReaperRewardVideoTemplateActivity extends Activity {
    private static final String TAG = "ReaperRewardVideoTemplateActivity";
    /**
     * Seconds left. It is read from the ad's reward config in startCountdown and decremented by
     * the handler.
     */
    private int countdown;
    private NativeAdCallBack nativeAd;
    private RewardedVideoAdListener rewardListener;

    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // With a starting count of 3, the handler shows 3, 2 and 1 one second apart, and the
            // fourth message, at zero, shows the close button. A starting count of 0 shows it at
            // once.
            if(countdown == 0) {
                // 倒计时结束，显示关闭按钮
                showCloseButton();

                // After onDestroy clears the listener, a late zero tick still swaps the buttons
                // but reports nothing.
                if (rewardListener != null) {
                    rewardListener.onVideoComplete();
                    rewardListener.onRewardVerify(true, 0, "");
                }
            } else {
                updateCountdownText(countdown);

                // The next tick is queued before the decrement, so the text shown always equals
                // the value on entry.
                sendEmptyMessageDelayed(0, 1000);

                countdown--;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLogger.debug(TAG, "onCreate");

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        if (decorView != null) {
            decorView.removeAllViews();
        }

        // The ad must already be cached before this activity starts, because setupAdView
        // dereferences it immediately.
        nativeAd = AdCacheManager.getNativeAdCallBack();
        rewardListener = AdCacheManager.getRewardedVideoAdListener();
        View view = setupAdView();

        setContentView(view);
        // Posted on the content view's queue 50 ms later, so it runs after setContentView has
        // placed the ad view whose gift layout and close button startCountdown looks up.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountdown();
            }
        }, 50);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLogger.debug(TAG, "onDestroy");
        if (nativeAd != null) {
            nativeAd.destroyNativeAd();
        }
        nativeAd = null;
        rewardListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdLogger.debug(TAG, "onResume");

        if (nativeAd != null) {
            // Playback resumes each time the activity returns to the foreground.
            nativeAd.resumeVideo();
        }
    }

    /**
     * The empty body swallows the back key, so back never finishes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reverses the initial state set in startCountdown: gift layout hidden, close button shown.
     */
    private void showCloseButton() {
        // 隐藏礼品层
        View giftLayout = findViewById(R.id.reaper_reward_video_gift_layout);
        View closeBtn = findViewById(R.id.reaper_reward_video_close);
        giftLayout.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
    }

    private void startCountdown() {
        // A dislike finishes the activity at any point, even mid-countdown.
        nativeAd.setOnDislikeListener(new OnDislikeListener() {
            @Override
            public void onDislike(String feedback) {
                finish();
            }
        });

        // Every object in this chain must be non-null for the countdown to start.
        countdown = nativeAd.getAdInfo().getAdSense().getRewardVideoConfig().getCountdownSeconds();
        View giftLayout = findViewById(R.id.reaper_reward_video_gift_layout);
        View closeBtn = findViewById(R.id.reaper_reward_video_close);
        giftLayout.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.GONE);

        // The first message is handled without delay, so the full count appears immediately.
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * 配置窗口并返回广告view
     */
    private View setupAdView() {
        View nativeAdView = nativeAd.getAdView();
        Window decorWindow = getWindow();
        // Zero padding, full width and a transparent background let the ad view fill the window
        // edge to edge.
        decorWindow.getDecorView().setPadding(0 , 0, 0, 0);
        WindowManager.LayoutParams wlp = decorWindow.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        decorWindow.setAttributes(wlp);
        decorWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        return nativeAdView;
    }

    private void updateCountdownText(int countdown) {
        TextView countdownText = (TextView) findViewById(R.id.reaper_ad_reward_video_gift_text_view);
        // The remaining seconds are passed as the format argument of the string resource.
        countdownText.setText(getResources().getString(R.string.reaper_reward_video_template_get_reward, String.valueOf(countdown)));
    }
}
