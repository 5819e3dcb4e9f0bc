/*
 * Gives each drawable in R.drawable a named constant: an ad placeholder, on and off backgrounds
 * for buttons, one cover per track, and frame sets for the flash and scatter effects. Each value
 * is read from R, so a renamed or removed resource breaks compilation here rather than at run
 * time.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class DrawableResources
{
    public static final int adPlaceholder = R.drawable.ad_placeholder;
    /**
     * Backgrounds the ambient button switches between; the tests see ambientActive while the
     * ambient sound plays and ambientInactive once it is toggled off.
     */
    public static final int ambientActive = R.drawable.ambient_active;
    public static final int ambientInactive = R.drawable.ambient_inactive;
    public static final int buttonPaused = R.drawable.button_paused;
    public static final int buttonPlaying = R.drawable.button_playing;
    /**
     * Twenty-one covers, cover01 to cover21, one per track. The tests see song position 4 open on
     * cover05 and the cycle wrap from cover21 back to cover01.
     */
    public static final int cover01 = R.drawable.cover01;
    public static final int cover02 = R.drawable.cover02;
    public static final int cover03 = R.drawable.cover03;
    public static final int cover04 = R.drawable.cover04;
    public static final int cover05 = R.drawable.cover05;
    public static final int cover06 = R.drawable.cover06;
    public static final int cover07 = R.drawable.cover07;
    public static final int cover08 = R.drawable.cover08;
    public static final int cover09 = R.drawable.cover09;
    public static final int cover10 = R.drawable.cover10;
    public static final int cover11 = R.drawable.cover11;
    public static final int cover12 = R.drawable.cover12;
    public static final int cover13 = R.drawable.cover13;
    public static final int cover14 = R.drawable.cover14;
    public static final int cover15 = R.drawable.cover15;
    public static final int cover16 = R.drawable.cover16;
    public static final int cover17 = R.drawable.cover17;
    public static final int cover18 = R.drawable.cover18;
    public static final int cover19 = R.drawable.cover19;
    public static final int cover20 = R.drawable.cover20;
    public static final int cover21 = R.drawable.cover21;
    /**
     * Seven flash frames, flash1 to flash7.
     */
    public static final int flash1 = R.drawable.flash1;
    public static final int flash2 = R.drawable.flash2;
    public static final int flash3 = R.drawable.flash3;
    public static final int flash4 = R.drawable.flash4;
    public static final int flash5 = R.drawable.flash5;
    public static final int flash6 = R.drawable.flash6;
    public static final int flash7 = R.drawable.flash7;
    /**
     * Six scatter colours. The tests step the scatter button from scatter1 to scatter6 and then
     * wrap back to scatter1.
     */
    public static final int scatter1 = R.drawable.scatter1;
    public static final int scatter2 = R.drawable.scatter2;
    public static final int scatter3 = R.drawable.scatter3;
    public static final int scatter4 = R.drawable.scatter4;
    public static final int scatter5 = R.drawable.scatter5;
    public static final int scatter6 = R.drawable.scatter6;
    public static final int spinActive = R.drawable.spin_active;
    public static final int spinInactive = R.drawable.spin_inactive;
}
