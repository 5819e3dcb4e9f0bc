// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAdListener, used so the
// app runs without the ad SDK; it contacts no network.
package com.applovin.mediation;

public interface MaxAdListener
{
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
