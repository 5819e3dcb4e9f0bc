// Stand-in for the AppLovin MAX SDK class com.applovin.mediation.ads.MaxInterstitialAd, used so
// the app runs without the ad SDK; it contacts no network. loadAd makes it ready at once; showAd
// reports displayed then hidden. Callbacks are posted to the main looper and read the listener
// when they run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad = new MaxAd() { };
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId){
        // * No ad service, the id is not used
    }
    public void setListener(MaxAdListener listener){
        this.listener = listener;
    }
    public void loadAd(){
        ready = true;
        post(0);
    }
    public boolean isReady(){
        return ready;
    }
    public void showAd(Activity activity){
        if(!ready){
            post(3);
            return;
        }
        ready = false;
        post(1);
        post(2);
    }
    /**
     * Posts one callback: 0 loaded, 1 displayed, 2 hidden, 3 display failed.
     */
    private void post(final int event){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener == null){
                    return;
                }
                switch(event){
                    case 0: listener.onAdLoaded(ad); break;
                    case 1: listener.onAdDisplayed(ad); break;
                    case 2: listener.onAdHidden(ad); break;
                    default: listener.onAdDisplayFailed(ad, new MaxError() { });
                }
            }
        });
    }
}
