// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAd, used so the app runs
// without the ad SDK; it contacts no network.
package com.applovin.mediation;

public interface MaxAd
{
}
