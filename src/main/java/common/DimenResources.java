/*
 * Names the three dimension resource ids of R.dimen for use through the common package.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class DimenResources
{
    public static final int buttonSlide = R.dimen.button_slide;
    public static final int iconSize = R.dimen.icon_size;
    public static final int panelSlide = R.dimen.panel_slide;
}
