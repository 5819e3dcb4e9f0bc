/*
 * Names the layout resource ids of R.layout: activityMain, which MA sets as its content view, the
 * player screen and five dialog layouts.
 */
package common;

import com.dalbeza.krishnasongsangrah.R;

public abstract class LayoutResources
{
    public static final int activityMain = R.layout.activity_main;
    public static final int activityPlayer = R.layout.activity_player;
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialogPermissionDenied = R.layout.dialog_permission_denied;
    public static final int dialogPhonePermission = R.layout.dialog_phone_permission;
    public static final int dialogSetAs = R.layout.dialog_set_as;
    public static final int dialogSetTone = R.layout.dialog_set_tone;
}
