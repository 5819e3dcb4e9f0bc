// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdSize, used so the app
// runs without the ad SDK; it contacts no network.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    final int widthDp, heightDp; // * Read by AdView

    private AdSize(int widthDp, int heightDp){
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp){
        return new AdSize(widthDp, 50); // * Banner height 50 dp
    }
}
