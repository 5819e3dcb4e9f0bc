/*
 * Names the string resources of R.string: the ad unit ids, the default time text and the help
 * texts. It also names the trackNames array of R.array, which MA loads as its song list.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class StringResources
{
    public static final int bannerAdUnitId = R.string.banner_ad_unit_id;
    public static final int defaultTime = R.string.default_time;
    public static final int helpAlarm = R.string.help_alarm;
    public static final int helpContact = R.string.help_contact;
    public static final int helpNotification = R.string.help_notification;
    public static final int helpRingtone = R.string.help_ringtone;
    public static final int helpWallpaper = R.string.help_wallpaper;
    public static final int interstitialAdUnitId = R.string.interstitial_ad_unit_id;
    public static final int trackNames = R.array.track_names;
}
