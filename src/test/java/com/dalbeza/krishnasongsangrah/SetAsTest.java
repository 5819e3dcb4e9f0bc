/*
 * Exercises the set-as chooser reached from the player: each tone option cuts the song's raw audio
 * into a file under the app's external files directory, inserts it into MediaStore and points a
 * system setting or a contact at it, while the wallpaper option scales the shown cover. Two test
 * doubles sit underneath: Contacts answers the contacts authority with one contact and records the
 * last update, and the Wallpapers shadow captures bitmaps handed to WallpaperManager. Tests reach
 * each option through chooser, then toneDialog, then tap, and poll the looper until the result
 * appears. Other tests check permission and write-settings gating, failure on an unwritable file,
 * and the banner and one-time interstitial with and without a network.
 */
package com.dalbeza.krishnasongsangrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import common.DrawableResources;
import common.IdResources;
import common.RawResources;
import common.StringResources;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs 14, 15, 16 and 19: the set-as chooser, its tones, contact ringtone, wallpaper and ads. */
public class SetAsTest extends AppTest
{
    /**
     * Every tone row is inserted under this URI, and each stored setting or contact ringtone must
     * start with it and a slash.
     */
    static final Uri MEDIA = MediaStore.Audio.Media.getContentUri("external_primary");

    @Test
    public void tonesSaveACutOfTheSongAndBecomeTheDefault() throws Exception {
        openSong(4); // * trackSizeDivisors[4] is 7
        grant();
        String name = text(IdResources.trackNameText);
        // Ringtone and alarm files must be raw length / 7 bytes and the notification file a tenth
        // of that, both with integer division: a 7 000 006-byte track gives 1 000 000 and 100 000.
        int cut = rawLength(RawResources.track05) / 7;
        // Each row holds, in order: chooser button, expected help text, files directory,
        // MediaStore flag column, Settings key, RingtoneManager type and expected toast.
        Object[][] tones = {
            {IdResources.ringtoneButton, StringResources.helpRingtone, Environment.DIRECTORY_RINGTONES, MediaStore.Audio.Media.IS_RINGTONE,
                Settings.System.RINGTONE, RingtoneManager.TYPE_RINGTONE, "Ringtone has been set!"},
            {IdResources.alarmButton, StringResources.helpAlarm, Environment.DIRECTORY_ALARMS, MediaStore.Audio.Media.IS_ALARM,
                Settings.System.ALARM_ALERT, RingtoneManager.TYPE_ALARM, "Alarm tone has been set!"},
            {IdResources.notificationButton, StringResources.helpNotification, Environment.DIRECTORY_NOTIFICATIONS, MediaStore.Audio.Media.IS_NOTIFICATION,
                Settings.System.NOTIFICATION_SOUND, RingtoneManager.TYPE_NOTIFICATION, "Notification tone has been set!"}};
        for (Object[] tone : tones) {
            // Each tone starts from a freshly opened chooser, since toneDialog taps Set as every
            // time.
            Dialog dialog = toneDialog((Integer) tone[0]);
            assertEquals(mpa.getString((Integer) tone[1]), ((TextView) dialog.findViewById(IdResources.helpText)).getText().toString());
            tap(dialog, IdResources.setButton);
            awaitToast((String) tone[6]);
            File[] files = mpa.getExternalFilesDir((String) tone[2]).listFiles();
            // Each tone writes to its own directory, so exactly one file is expected there.
            assertEquals(1, files.length);
            boolean notification = Environment.DIRECTORY_NOTIFICATIONS.equals(tone[2]);
            // Notification files are named Nt, digits and .mp3; the others take the song title.
            assertTrue(files[0].getName(), notification ? files[0].getName().matches("Nt\\d+\\.mp3") : files[0].getName().equals(name + ".mp3"));
            assertEquals(notification ? cut / 10 : cut, files[0].length());
            // Inserts accumulate over the loop, so the latest belongs to the tone just set.
            ShadowContentResolver.InsertStatement insert = last(resolver());
            assertEquals(MEDIA, insert.getUri());
            assertEquals(files[0].getName(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals(tone[2], insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            assertTrue(insert.getContentValues().getAsBoolean((String) tone[3]));
            // The stored setting and RingtoneManager's default for the same type must name the
            // same row.
            String uri = Settings.System.getString(resolver(), (String) tone[4]);
            assertTrue(uri, uri.startsWith(MEDIA + "/"));
            assertEquals(Uri.parse(uri), RingtoneManager.getActualDefaultRingtoneUri(mpa, (Integer) tone[5]));
        }
        // Setting the alarm tone also starts the set-alarm screen, seen as the next activity the
        // application started.
        Intent clock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, clock.getAction());
    }

    @Test
    public void contactRingtoneGoesToThePickedContact() throws Exception {
        openSong(0); // * trackSizeDivisors[0] is 4
        grant();
        // Registered under the contacts authority, the provider receives the app's contact query
        // and update.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Dialog dialog = toneDialog(IdResources.contactButton);
        ShadowActivity shadow = shadowOf(mpa);
        while (shadow.getNextStartedActivityForResult() != null) { } // * The phone-state request from onCreate
        tap(dialog, IdResources.setButton);
        // The pick request appears only after posted work runs, so the looper is idled in 10 ms
        // steps, up to 300 times, until it shows.
        for (int i = 0; i < 300 && shadow.peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // The tone dialog stays open during the pick and closes only once the result arrives.
        assertTrue(dialog.isShowing());
        // The result names contact 7, the id the provider's query returns with the name Radha used
        // in the toast.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Ringtone assigned to: Radha", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The file is named after the song and sized raw length / 4 with integer division, the
        // divisor for index 0.
        File file = new File(mpa.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), text(IdResources.trackNameText) + ".mp3");
        assertEquals(rawLength(RawResources.track01) / 4, file.length());
        // The update goes to the picked contact's URI, and its custom ringtone points into MEDIA.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), contacts.updated);
        String ringtone = contacts.values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        assertTrue(ringtone, ringtone.startsWith(MEDIA + "/"));
        assertEquals(MEDIA, last(resolver()).getUri());
    }

    @Test
    @Config(shadows = Wallpapers.class)
    public void wallpaperIsTheShownCoverScaledOnTheChosenScreens() throws Exception {
        openSong(4); // * No grants: the wallpaper needs none
        // The cover is read from the player's image, so the test follows whichever cover index 4
        // shows.
        int cover = background(IdResources.trackImage);
        Bitmap source = BitmapFactory.decodeResource(mpa.getResources(), cover);
        int width = mpa.getWindowManager().getDefaultDisplay().getWidth();
        // Fit keeps the cover's aspect at full display width: a 1080-wide display and a 1200 × 800
        // cover give 1080 / 1.5 = 720 pixels tall; full uses the display height.
        int fit = (int) (width / (source.getWidth() / (float) source.getHeight()));
        int full = mpa.getWindowManager().getDefaultDisplay().getHeight();
        // The captured bitmaps are static and outlive one test, so both are cleared first.
        Wallpapers.home = Wallpapers.lock = null;
        // Tab positions: screen 0 home, 1 lock, 2 both; scale 0 fit, 1 full, as the checked sizes
        // and toasts show.
        setWallpaper(0, 0, "home screen");
        assertSize(width, fit, Wallpapers.home);
        assertNull(Wallpapers.lock);
        // Setting only the lock screen leaves the earlier home bitmap in place.
        setWallpaper(1, 1, "lock screen");
        assertSize(width, full, Wallpapers.lock);
        assertSize(width, fit, Wallpapers.home);
        Bitmap lock = Wallpapers.lock;
        // Both screens get a new full-size bitmap, so lock is replaced rather than kept.
        setWallpaper(2, 1, "both screen");
        assertSize(width, full, Wallpapers.home);
        assertNotSame(lock, Wallpapers.lock);
        assertSize(width, full, Wallpapers.lock);
    }

    @Test
    public void adsShowABannerOnlineAndTheInterstitialOnceBeforeTheChooser(){
        openSong(0);
        // Online, the container's first child is the banner, laid out with a height and no
        // placeholder background.
        FrameLayout ads = view(IdResources.adContainer);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(ads.getChildAt(0).getHeight() > 0); // * The stand-in has a size once loaded
        assertNull(ads.getBackground());
        idle(1000);
        // The first Set as tap shows the interstitial before any dialog; its displayed and hidden
        // callbacks are posted to the main looper, so the chooser appears only after idle(0).
        click(mpa, IdResources.setAsButton);
        assertNull(ShadowDialog.getLatestDialog()); // * The interstitial is up
        assertFalse(MA.interstitialShown);
        idle(0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(MA.interstitialShown);
        tap(chooser, IdResources.setAsCancelButton);
        assertFalse(chooser.isShowing());
        idle(1000);
        // A second tap opens a new chooser at once, so the interstitial runs only once.
        click(mpa, IdResources.setAsButton);
        assertNotSame(chooser, ShadowDialog.getLatestDialog()); // * Straight to the chooser, no ad
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineThePlaceholderShowsAndNoInterstitialRuns(){
        // Removing the active network before the player opens selects the offline path.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openSong(0);
        FrameLayout ads = view(IdResources.adContainer);
        // Offline, the container shows the placeholder drawable and the banner has no height.
        assertEquals(DrawableResources.adPlaceholder, shadowOf(ads.getBackground()).getCreatedFromResId());
        assertEquals(0, ads.getChildAt(0).getHeight());
        idle(1000);
        click(mpa, IdResources.setAsButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Even after posted work runs, no interstitial was shown.
        idle(0);
        assertFalse(MA.interstitialShown);
    }

    @Test
    public void toneOptionsWaitForPermissionsAndWriteSettingsButWallpaperDoesNot(){
        openSong(0);
        Dialog chooser = chooser();
        // Without grants, the ringtone option asks for three permissions with request code 1 and
        // leaves the same chooser showing.
        tap(chooser, IdResources.ringtoneButton);
        ShadowActivity.PermissionsRequest request = shadowOf(mpa).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_MEDIA_AUDIO),
                Arrays.asList(request.requestedPermissions));
        assertSame(chooser, ShadowDialog.getLatestDialog());
        grant();
        // With permissions granted, the write-settings app op is set to errored so
        // Settings.System.canWrite reports false.
        shadowOf((AppOpsManager) mpa.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), mpa.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(Settings.System.canWrite(mpa));
        // Alarm, contact and notification each open the manage-write-settings screen for this
        // package with request code 2, and the chooser stays up.
        for (int option : new int[] {IdResources.alarmButton, IdResources.contactButton, IdResources.notificationButton}) {
            tap(chooser, option);
            ShadowActivity.IntentForResult screen = shadowOf(mpa).getNextStartedActivityForResult();
            assertEquals(2, screen.requestCode);
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.getAction());
            assertEquals("package:" + mpa.getPackageName(), screen.intent.getDataString());
            assertSame(chooser, ShadowDialog.getLatestDialog());
            assertTrue(chooser.isShowing());
        }
        // The wallpaper option needs neither grant: it closes the chooser and opens its own dialog
        // with the wallpaper help text.
        tap(chooser, IdResources.wallpaperButton);
        assertFalse(chooser.isShowing());
        assertEquals(mpa.getString(StringResources.helpWallpaper),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(IdResources.helpText)).getText().toString());
    }

    @Test
    public void aToneThatCannotBeWrittenReportsFailureAndSetsNothing(){
        openSong(0);
        grant();
        // A directory now occupies the path the ringtone file would take, so it cannot be written
        // as a file; mkdirs returning true shows the path was free before.
        assertTrue(new File(mpa.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), text(IdResources.trackNameText) + ".mp3").mkdirs());
        // writeRingtone is called directly; on failure there is no toast, no MediaStore insert and
        // no ringtone setting.
        assertFalse(mpa.writeRingtone(RawResources.track01));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(resolver()).getInsertStatements().isEmpty());
        assertNull(Settings.System.getString(resolver(), Settings.System.RINGTONE));
    }

    /** The host's contacts provider: one contact, Radha, id 7; it keeps the last update. */
    public static class Contacts extends ContentProvider
    {
        /**
         * URI of the last update call, read by the contact test.
         */
        Uri updated;
        /**
         * Values of the last update, holding the custom ringtone.
         */
        ContentValues values;

        @Override public boolean onCreate(){ return true; }
        /**
         * Whatever is asked, one three-value row comes back; MatrixCursor.addRow throws unless the
         * projection has exactly three columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order){
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"7", "Radha", 1});
            return cursor;
        }
        /**
         * Records the target and values and reports one row changed.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args){
            updated = uri;
            this.values = values;
            return 1;
        }
        @Override public String getType(Uri uri){ return null; }
        @Override public Uri insert(Uri uri, ContentValues values){ return null; }
        @Override public int delete(Uri uri, String selection, String[] args){ return 0; }
    }

    /**
     * The host's wallpaper service. Robolectric's ShadowWallpaperManager names a class SDK 35 does
     * not have (android.app.wallpaper.WallpaperDescription), so WallpaperManager cannot load with it.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers
    {
        /**
         * Last bitmap set per screen, static so the test can read them without the shadow
         * instance.
         */
        static Bitmap home, lock;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which){
            // A call with both flags sets home and lock to the same bitmap; one flag alone leaves
            // the other field as it was.
            if ((which & WallpaperManager.FLAG_SYSTEM) != 0) {
                home = bitmap;
            }
            if ((which & WallpaperManager.FLAG_LOCK) != 0) {
                lock = bitmap;
            }
            // Returns 1 as the wallpaper id.
            return 1;
        }
    }

    /**
     * Opens a fresh wallpaper dialog, selects the screen and scale tabs by position, taps Set and
     * waits for the toast naming where.
     */
    private void setWallpaper(int screen, int scale, String where) throws Exception {
        Dialog dialog = toneDialog(IdResources.wallpaperButton);
        ((TabLayout) dialog.findViewById(IdResources.screenTabs)).getTabAt(screen).select();
        ((TabLayout) dialog.findViewById(IdResources.scaleModeTabs)).getTabAt(scale).select();
        tap(dialog, IdResources.setButton);
        awaitToast("Wallpaper has been set on " + where + "!");
    }

    private static void assertSize(int width, int height, Bitmap bitmap){
        // Comparing one width-x-height string shows both sizes when either differs.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Grants the same three permissions the ringtone option requests.
     */
    private void grant(){
        shadowOf(mpa.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Taps Set as; the first time the interstitial runs before the chooser. */
    private Dialog chooser(){
        idle(1000);
        click(mpa, IdResources.setAsButton);
        // Runs posted work, including the interstitial callbacks on the first tap, before reading
        // the dialog.
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog toneDialog(int option){
        // The latest dialog after tapping an option is that option's own dialog, used for the
        // wallpaper too.
        tap(chooser(), option);
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id){
        idle(1000);
        // performClick runs the view's click listener directly, without touch events.
        dialog.findViewById(id).performClick();
    }

    /** The work is posted from a started thread, so the looper is idled until its toast shows. */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about three seconds, idling the looper each
        // time.
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Resetting clears the toast so a later wait or null check cannot see one from an earlier
        // step.
        ShadowToast.reset();
    }

    private ContentResolver resolver(){
        // Insert statements and settings are read through this application resolver and its
        // shadow.
        return mpa.getApplicationContext().getContentResolver();
    }

    private ShadowContentResolver.InsertStatement last(ContentResolver resolver){
        java.util.List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        // The latest insert; with no inserts, get(-1) throws IndexOutOfBoundsException.
        return inserts.get(inserts.size() - 1);
    }

    private int rawLength(int raw) throws Exception {
        // Reads the whole raw resource to count its bytes; try-with-resources closes the stream.
        try (InputStream in = mpa.getResources().openRawResource(raw)) {
            return in.readAllBytes().length;
        }
    }
}
