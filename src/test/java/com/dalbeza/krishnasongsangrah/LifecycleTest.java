/*
 * Robolectric tests of how MPA handles permission results, phone call broadcasts, the back key,
 * the pause, resume and destroy lifecycle, and its uncaught-exception handler. Permission results
 * are fed straight into onRequestPermissionsResult, with request code 4 for the phone permission
 * and 1 for contacts. The dialogs and toasts they cause are read from ShadowDialog and
 * ShadowToast, and stored flags are read from MPA's own preferences. Calls are simulated by
 * broadcasting a phone state change. loopsAfter tells which background loops still run by
 * comparing backgrounds before and after looper time.
 */
package com.dalbeza.krishnasongsangrah;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewRootImpl;

import common.CrashHandler;
import common.IdResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 17, 18, 20 and 21: permission results, calls, back and the lifecycle, the crash handler. */
public class LifecycleTest extends AppTest
{
    /**
     * Single-entry permission array used with request code 4.
     */
    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Two-entry array used with request code 1. Grant results are passed in this same order: read,
     * then write.
     */
    static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    @Before
    public void predictiveBack(){
        // The manifest's enableOnBackInvokedCallback: Robolectric's package parser never reads it.
        RuntimeEnvironment.getApplication().getApplicationInfo().privateFlagsExt |=
                ApplicationInfo.PRIVATE_FLAG_EXT_ENABLE_ON_BACK_INVOKED_CALLBACK;
    }

    @Test
    public void permissionResultsOpenDialogsAndKeepNeverAsk(){
        openSong(0);
        // openSong has already made MPA request a permission, and the request code it used is
        // checked here.
        ShadowActivity.PermissionsRequest request = shadowOf(mpa).getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        // Granting the phone permission on first run shows the confirm dialog and stores RanBefore
        // as true.
        mpa.onRequestPermissionsResult(4, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(prefs().getBoolean("RanBefore", false));
        confirm.findViewById(IdResources.okButton).performClick();
        assertFalse(confirm.isShowing());

        // Contacts with write denied show the denied dialog. Its settings button opens the details
        // screen for this package and closes the dialog.
        mpa.onRequestPermissionsResult(1, CONTACTS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        Dialog denied = ShadowDialog.getLatestDialog();
        denied.findViewById(IdResources.settingsButton).performClick();
        Intent settings = shadowOf(mpa).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + mpa.getPackageName(), settings.getDataString());
        assertFalse(denied.isShowing());

        mpa.onRequestPermissionsResult(4, PHONE, new int[]{PERMISSION_DENIED});
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing());
        // The check comes after player.pause(), so it holds whether isNever is written on the
        // click or when MPA pauses. Either way the stored value is false.
        phone.findViewById(IdResources.neverAskButton).performClick();
        assertFalse(phone.isShowing());
        player.pause();
        assertFalse(prefs().getBoolean("isNever", true));
    }

    @Test
    public void contactsResultsToastOrAskForWriteSettings(){
        openSong(0);
        // With a rationale to show for READ_CONTACTS, a denied read produces only a toast and no
        // dialog.
        shadowOf(mpa.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        mpa.onRequestPermissionsResult(1, CONTACTS, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("Permission denied, Please accept all permission for use it!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(mpa).clearNextStartedActivities(); // * The phone permission request
        mpa.onRequestPermissionsResult(1, CONTACTS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertNull(shadowOf(mpa).getNextStartedActivity()); // * canWrite is true by default
        // With WRITE_SETTINGS refused in AppOps, two contacts grants lead to a toast and to the
        // write-settings screen, started for result with request code 2.
        setCanWrite(false);
        mpa.onRequestPermissionsResult(1, CONTACTS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enable this permission for "));
        ShadowActivity.IntentForResult write = shadowOf(mpa).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(2, write.requestCode);

        // A canceled result while still refused toasts one message; an OK result once allowed
        // toasts another.
        shadowOf(mpa).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please enable system settings for use it!", ShadowToast.getTextOfLatestToast());
        setCanWrite(true);
        shadowOf(mpa).receiveResult(write.intent, Activity.RESULT_OK, null);
        assertEquals("System settings changed, Please click again for use it!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneConfirmOnlyOnFirstRunAndNeverAskLoaded(){
        openSong(0);
        shadowOf(mpa.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], true);
        mpa.onRequestPermissionsResult(4, PHONE, new int[]{PERMISSION_DENIED});
        assertEquals("Please allow permission if you want to pause music during phone call!", ShadowToast.getTextOfLatestToast());
        // The dialog count stays at 1 across the denial with rationale and the grant that follows,
        // so neither result opens a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        mpa.onRequestPermissionsResult(4, PHONE, new int[]{PERMISSION_GRANTED});
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        shadowOf(mpa.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], false);
        // Without a rationale, a denial opens one more dialog, which is closed with its
        // closeButton.
        mpa.onRequestPermissionsResult(4, PHONE, new int[]{PERMISSION_DENIED});
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(IdResources.closeButton).performClick();

        // Never ask stored while paused is what onResume loads.
        player.pause();
        // commit() writes synchronously, so the resume that follows reads isNever as false.
        prefs().edit().putBoolean("isNever", false).commit();
        player.resume();
        mpa.onRequestPermissionsResult(4, PHONE, new int[]{PERMISSION_DENIED});
        // With isNever loaded as false, a further denial opens no dialog and the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void callsPauseAndIdleResumes(){
        openSong(0);
        idle(100);
        // Both ringing and off-hook pause the track, and idle restarts it each time.
        assertEquals(State.STARTED, trackPlayer().getState());
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(State.PAUSED, trackPlayer().getState());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(State.STARTED, trackPlayer().getState());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(State.PAUSED, trackPlayer().getState());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(State.STARTED, trackPlayer().getState());
    }

    @Test
    public void idleKeepsWhatTheUserPaused(){
        openSong(0);
        idle(1000);
        // The user pauses before the call, so the idle state afterwards must restart neither the
        // track nor the ambient sound.
        click(mpa, IdResources.playPauseButton);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(State.PAUSED, trackPlayer().getState());
        assertFalse(((android.media.MediaPlayer) ReflectionHelpers.getField(mpa, "ambientSoundPlayer")).isPlaying());
    }

    @Test
    public void backStopsEverythingAndReturnsToMa(){
        openSong(3);
        idle(1000);
        // For song position 3, one tap on repeatLayout sets repeatCount to 11.
        click(mpa, IdResources.repeatLayout);
        assertEquals(11, (int) ReflectionHelpers.getStaticField(MPA.class, "repeatCount"));
        player.windowFocusChanged(true);
        ViewRootImpl root = mpa.getWindow().getDecorView().getViewRootImpl();
        long now = SystemClock.uptimeMillis();
        // Sends a full down and up pair of KEYCODE_BACK through the view root instead of calling
        // onBackPressed directly.
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle(0);
        assertTrue(mpa.isFinishing());
        assertFalse(ma.isFinishing());
        // Back releases the track player and sets its field to null, resets repeatCount to 1 and
        // saves isNever, while MA stays alive underneath.
        assertNull(ReflectionHelpers.getField(mpa, "trackPlayer"));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(MPA.class, "repeatCount"));
        assertTrue(prefs().contains("isNever"));
        // 6000 ms is longer than the 5 s cover interval, so a cover loop still running would show
        // up here.
        assertEquals(List.of(), loopsAfter(6000));
    }

    @Test
    public void pauseStopsLoopsResumeRestartsThemDestroyReleases(){
        openSong(0);
        player.pause();
        // While paused, no loop changes in 6 s; after resume, all three change within 5 s.
        assertEquals(List.of(), loopsAfter(6000));
        player.resume();
        assertEquals(3, loopsAfter(5000).size());
        idle(1000);
        click(mpa, IdResources.repeatLayout);
        // Going through destroy without the back key gives the same release and the same
        // repeatCount reset.
        player.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(mpa, "trackPlayer"));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(MPA.class, "repeatCount"));
    }

    @Test
    public void crashHandlerLogsAndHandsOn(){
        // The default handler is shared by the whole JVM, so it is saved here and restored in
        // finally to keep it from leaking into other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is installed before openSong, so CrashHandler captures it as its
        // previous handler when MPA installs CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            openSong(0);
            Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(installed instanceof CrashHandler);
            RuntimeException crash = new RuntimeException("crash");
            // Called directly instead of by throwing, so the test thread keeps running. The same
            // throwable must reach the recording handler, finish MPA and be logged under tag MPA.
            installed.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            assertTrue(mpa.isFinishing());
            assertTrue(ShadowLog.getLogsForTag("MPA").stream().anyMatch(item -> item.throwable == crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    /**
     * Activity.getPreferences names its file after the activity's class, so this reads MPA's own
     * preferences.
     */
    SharedPreferences prefs(){
        return mpa.getPreferences(Activity.MODE_PRIVATE);
    }

    void call(String state){
        // After the broadcast, idle(0) runs the queued receiver on the main looper before the
        // caller checks the player state.
        mpa.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle(0);
    }

    void setCanWrite(boolean allowed){
        // Settings.System.canWrite follows this AppOps mode for the uid and package, and
        // MODE_ERRORED makes it false.
        shadowOf(mpa.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), mpa.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Which of the cover, flash and flicker loops changed their view within ms. */
    List<String> loopsAfter(long ms){
        // The three views are the cover, spinRightButton and spinStartButton. Results are reported
        // by each view id's resource entry name.
        int[] ids = {IdResources.trackImage, IdResources.spinRightButton, IdResources.spinStartButton};
        int[] before = new int[3];
        for (int i = 0; i < 3; i++) {
            before[i] = background(ids[i]);
        }
        idle(ms);
        List<String> changed = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Compares drawable resource ids, so a loop that cycles back to the same drawable
            // within ms counts as unchanged.
            if (background(ids[i]) != before[i]) {
                changed.add(mpa.getResources().getResourceEntryName(ids[i]));
            }
        }
        // The list is empty when nothing changed, which the tests compare against List.of().
        return changed;
    }
}
