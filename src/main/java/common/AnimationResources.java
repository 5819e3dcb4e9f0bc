/*
 * Gives each animation resource in R.anim a named int constant, so code in the common package
 * refers to R.anim through this class. It is abstract and holds nothing but these constants.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class AnimationResources
{
    public static final int ambientIndicator = R.anim.ambient_indicator;
    public static final int bounce = R.anim.bounce;
    public static final int buttonPress = R.anim.button_press;
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int hideControls = R.anim.hide_controls;
    public static final int openEnter = R.anim.open_enter;
    public static final int openExit = R.anim.open_exit;
    public static final int scatterEnd = R.anim.scatter_end;
    public static final int showControls = R.anim.show_controls;
    public static final int speedChange = R.anim.speed_change;
}
