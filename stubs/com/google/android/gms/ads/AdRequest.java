// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest, used so the
// app runs without the ad SDK; it contacts no network.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build(){
            return new AdRequest();
        }
    }
}
