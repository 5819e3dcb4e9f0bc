/*
 * Names the dialog animation style and two dialog themes from R.style, one of them named for API
 * 36.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class StyleResources
{
    public static final int dialogAnimation = R.style.DialogAnimation;
    public static final int dialogTheme = R.style.DialogTheme;
    public static final int dialogThemeApi36 = R.style.DialogThemeApi36;
}
