/*
 * Receives interstitial ad events through one shared instance. A load keeps the first ad and
 * renders it unless one is already showing, and a successful render shows it in the most recently
 * given activity. isAdShow follows show and close events, so BusApplication skips new requests
 * while an ad is up.
 */
package cn.com.jalbevan.app;

import android.app.Activity;

import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

import java.util.List;

/**
 * 插屏广告
 */
public class MyInteractionExpressAdCallBack implements InteractionExpressAdListener {

    private InteractionExpressAdCallBack expressAdCallBack;
    private static MyInteractionExpressAdCallBack instance;
    private static Activity mActivity;
    public static boolean isAdShow;

    public MyInteractionExpressAdCallBack(Activity activity){
        mActivity = activity;
    }
    /**
     * Each call replaces the static activity, even for an existing instance, so the ad appears in
     * whichever activity asked last.
     */
    public static MyInteractionExpressAdCallBack getInstance(Activity activity){
        if(instance == null){
            instance = new MyInteractionExpressAdCallBack(activity);
        }
        mActivity = activity;
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads) {
        // Null or empty lists are ignored. An ad loaded while isAdShow is true replaces
        // expressAdCallBack but is not rendered.
        if (ads != null && ads.size() > 0) {
            expressAdCallBack = ads.get(0);
            if(isAdShow){
                return ;
            }
            if(expressAdCallBack!=null){
                expressAdCallBack.render();
            }
        }
    }

    @Override
    public void onFailed(String errorCode, String description) {
    }

    /**
     * Native模板广告回调接口
     */
    @Override
    public void onAdClosed(InteractionExpressAdCallBack adCallback) {
        isAdShow = false;
    }

    @Override
    public void onAdShow(InteractionExpressAdCallBack adCallback) {
        isAdShow = true;
    }

    @Override
    public void onRenderFail(InteractionExpressAdCallBack adCallback, String msg, int code) {
        adCallback.destroy();
    }

    @Override
    public void onRenderSuccess(InteractionExpressAdCallBack adCallback) {
        if(expressAdCallBack!=null){
            expressAdCallBack.showInteractionExpressAd(mActivity);
        }
    }

    @Override
    public void onAdClicked(InteractionExpressAdCallBack adCallback) {
    }

}
