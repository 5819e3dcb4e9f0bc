package com.dalbeza.krishnasongsangrah;

import common.AnimationResources;
import common.CircularSpinAnimation;
import common.CrashHandler;
import common.DimenResources;
import common.DrawableResources;
import common.DualClickListener;
import common.IdResources;
import common.LayoutResources;
import common.RawResources;
import common.SeekPositionCalculator;
import common.StringResources;
import common.StyleResources;
import common.AdLifecycleHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Besides being the screen, the activity is itself the completion listener of trackPlayer and the
 * change listener of progressSeekBar, so onCompletion and the three SeekBar callbacks further down
 * are invoked by those objects. It also reads and writes the static fields selectedTrack and
 * interstitialShown of MA, so their values are shared with code outside this class.
 */
public class MPA extends Activity  implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Shared by every debounced button here, in this screen and in its dialogs alike. A click is
     * accepted only when at least 1000 ms of elapsedRealtime have passed since the last accepted
     * one, so a chooser tap made within a second of the set-as tap is ignored and has to be
     * repeated.
     */
    private long lastClickTime = 0; // * Prevent multiple click events
    /**
     * Filled in onCreate by API level before any chooser button can read it; the chooser passes it
     * to isAnyPermissionMissing and, when something is missing, to requestPermissions with request
     * code 1, which onRequestPermissionsResult handles.
     */
    private static String[] requiredPermissions; // * Permission names
    /**
     * Loaded from preferences under the key "isNever" in onResume with true as the default, and
     * written back by saveNeverAsk; only the phone-permission dialog's never button sets it to
     * false.
     */
    private static boolean askAgain = true; // * False once the user picks never ask
    /**
     * Requested with request code 4 from onCreate when it is not yet granted;
     * onRequestPermissionsResult reads only the first result for that code.
     */
    private static final String[] phoneStatePermission = {Manifest.permission.READ_PHONE_STATE}; // * Phone state permission
    /**
     * Written by the chooser buttons just before showToneSetDialog, which reads it both for the
     * help text and to decide what its set button does; onActivityResult does not read it.
     */
    private static int dialogAction = 0; // * 0:none, 1:ringtone, 2:alarm, 3:contact, 4:notification, 5:wallpaper
    /**
     * Read again at every repost of imageCycleRunnable, so a new value takes effect from the next
     * scheduled step; the speed handler always cancels the chain before changing it and scheduling
     * again.
     */
    private static long imageCycleDelay = 5000L; // * Image cycle delay
    /**
     * Written on every progressRunnable tick, so at completion it holds the position from the last
     * tick, at most about 100 ms before the end of the run; onCompletion multiplies it to get the
     * offset of the next run.
     */
    private static long currentPositionMs = 0; // * Snapshot of current playback position
    /**
     * Added to the live position to get the time played over all runs; resetPlaybackState and
     * resetIfEnded set it back to 0.
     */
    private static long trackStartOffsetMs = 0; // * Offset for elapsed play time
    /**
     * Recomputed on each tick as trackStartOffsetMs plus the live position and shown only when
     * repeatCount is above 1.
     */
    private static long totalPlayedMs = 0; // * Total play time cache
    /**
     * Counts the run now playing, starting at 1; onCompletion increments it before each replay and
     * compares it with repeatCount to decide whether another run follows.
     */
    private static int repeatIndex = 1; // * Current repeat counter
    /**
     * 1 means tracks advance one after another; any larger value makes onCompletion replay the
     * same track that many times and then stop. The repeat layout cycles it through 1, 11, 21, 28,
     * 51 and 108.
     */
    private static int repeatCount = 1; // * Total repeat count
    /**
     * Set by onCompletion once the last repeat has finished and cleared by the prepared callback;
     * while it is true a play tap goes through playTrack for the current track instead of calling
     * start on the completed player.
     */
    private static boolean playlistEnded = false; // * Flag when the repeat cycle finished
    /**
     * Copied from the tab position when the tone dialog opens and on every tab change;
     * applyWallpaper reads it only on API 24 and above.
     */
    private static int wallpaperTarget = 0; // * 0:home, 1:lock, 2:both
    /**
     * Fit keeps the cover's aspect ratio at screen width; full screen stretches it to the full
     * screen width and height.
     */
    private static int wallpaperScaleMode = 0; // * 0:fit, 1:full screen
    /**
     * The activity-private preferences from getPreferences; isFirstRun opens the same file again
     * to keep its "RanBefore" flag next to "isNever".
     */
    private SharedPreferences preferences; // * Preferences for never ask flag
    /**
     * 51 slots, one for each scatter view in the layout.
     */
    private final Animation[] scatterAnims = new Animation[51]; // * Scatter animations
    /**
     * initScatterButtons fills slots 0 to 50; startScatterAnimation spaces them with i / 50 across
     * the layout width, so slot 0 sits at the left edge and slot 50 at the right edge.
     */
    private final Button[] scatterButtons = new Button[51]; // * Scatter buttons array
    /**
     * Decides whether a single click on the scatter button starts or stops the effect;
     * stepScatterFrame also clears it when it hides an active scatter.
     */
    private boolean scatterActive = false; // * Flag if scatter visible
    /**
     * Stays in 0..5 and selects drawables scatter1 to scatter6, both for the falling icons and for
     * the scatter button itself; stepScatterFrame wraps it from 6 back to 0.
     */
    private int scatterStep = 0; // * Current scatter color step
    /**
     * Only the left panel's click handler reads and changes it; the value 0 after the pause step
     * means the next tap gives step 1.
     */
    private int speedStep = 3; // * Speed cycle index
    /**
     * Starts at 1, so the first tap on the repeat layout moves to step 2 and 11 repeats; the stop
     * button puts it back to 1.
     */
    private int repeatStep = 1; // * Repeat cycle index
    /**
     * Created once in onCreate and reused by every saveNeverAsk call instead of opening a new
     * editor each time.
     */
    private SharedPreferences.Editor preferencesEditor; // * Preferences editor
    /**
     * spinStartButton shows the flicker frames while the spin is off, and spinRightButton shows
     * the flash frames while it is on; spinToggleButton switches between the two states.
     */
    private Button playPauseButton, spinStartButton, spinToggleButton, spinRightButton, spinStopButton, ambientToggleButton; // * Control buttons
    private Button firstSoundButton, secondSoundButton, thirdSoundButton, scatterButton; // * Sound buttons and scatter button
    private Button nextButton, previousButton, stopButton, setAsButton; // * Media control buttons
    private RelativeLayout rightPanel, leftPanel, repeatLayout, scatterLayout; // * Panels and containers
    /**
     * trackPlayer is one instance reused for every track through reset in playTrack; the other
     * four are built from raw resources in onCreate. stopAllPlayers releases all five and sets
     * each field to null, which is why every later use checks for null first.
     */
    private MediaPlayer trackPlayer, firstSoundPlayer, secondSoundPlayer, thirdSoundPlayer, ambientSoundPlayer; // * Players
    /**
     * While repeatCount is 1, trackPositionText and trackDurationText show position and duration;
     * above 1 they show the run counter and the accumulated and total play times.
     */
    private TextView trackNameText, trackPositionText, trackDurationText, speedText, repeatCountText; // * Info texts
    private SeekBar progressSeekBar; // * Seek bar
    /**
     * Converts between milliseconds and the seek bar's 0..100 progress and formats times for the
     * texts.
     */
    private SeekPositionCalculator seekCalculator; // * Seek calculations
    private Animation secondButtonAnim, firstButtonAnim, thirdButtonAnim; // * Animations for sound buttons
    private Animation firstButtonSlideAnim, secondButtonSlideAnim, scatterStartAnim, scatterEndAnim, speedChangeAnim, showControlsAnim, hideControlsAnim; // * More animations
    /**
     * Width and height of the parabola the scatter icons land on, taken from scatterLayout's size
     * minus the margins.
     */
    private int scatterOffsetX, scatterOffsetY; // * Scatter motion params
    /**
     * Both come from the iconSize dimension and are subtracted so the last icon still fits inside
     * the layout.
     */
    private float scatterMarginX, scatterMarginY; // * Scatter margins
    private ImageView playingIndicator, trackImage; // * Playing indicator and image
    /**
     * Rebuilt on every applyWallpaper call from the cover currently shown.
     */
    private Bitmap wallpaperBitmap; // * Generated wallpaper bitmap
    /**
     * Each show method assigns a new Dialog to its field and the buttons dismiss it through that
     * field; permissionDialog is shared by the denied-permission and the phone-permission dialogs,
     * so the later one replaces the reference.
     */
    private Dialog confirmDialog, toneSetDialog, setAsChooserDialog, permissionDialog; // * Dialogs
    /**
     * Only its null check is used: it decides whether phoneStateReceiver is registered in onCreate
     * and unregistered on back and destroy.
     */
    private TelephonyManager telephonyManager; // * Telephony for incoming calls
    /**
     * Created by loadInterstitialAd; showSetAsDialog shows it when it is ready, and its hide
     * callback sets the field to null, so a later set-as tap can load a new one only while
     * MA.interstitialShown is still false.
     */
    private MaxInterstitialAd interstitialAd; // * AppLovin MAX interstitial
    /**
     * Built once in onCreate and reused by loadBannerAd.
     */
    private AdRequest adRequest; // * AdMob request
    private AdView bannerAd; // * AdMob banner
    /**
     * Holds the single banner view; with no network at creation it gets a placeholder background
     * instead of an ad.
     */
    FrameLayout adContainer; // * Ad container
    private LinearLayout spinContainer; // * Spin container
    /**
     * A new instance is built on each switch to the spin state; switching off only clears it from
     * the container.
     */
    private CircularSpinAnimation spinAnimation; // * Spin animation
    /**
     * Paused in onPause and updated in onResume and onDestroy, alongside the banner's own pause,
     * resume and destroy calls.
     */
    private AdLifecycleHelper lifecycleHelper; // * Lifecycle helper
    /**
     * Incremented once per slot on every start, so 51 per start and its parity flips each time;
     * the parabola size is recomputed only while it is even. Starting at 0, the first start
     * recomputes, the count becomes 51, the second start reuses the old size, and the third, at
     * 102, recomputes again.
     */
    private int scatterStepCount = 0; // * Next scatter step count
    /**
     * One index shared by flashRunnable and flickerRunnable; it stays in 0..6 because both wrap it
     * at the array length.
     */
    private int flashIndex = 0; // * Flash/flicker index
    /**
     * Seven frames, indexes 0 to 6, that the two flash runnables show in turn.
     */
    private final int[] flashDrawables = {DrawableResources.flash1,DrawableResources.flash2,DrawableResources.flash3,DrawableResources.flash4,DrawableResources.flash5,DrawableResources.flash6,DrawableResources.flash7}; // * Spin flicker drawables
    /**
     * Each of these handlers belongs to the thread that constructs the activity and carries one
     * runnable, so removeCallbacksAndMessages(null) on a handler stops just that runnable's chain.
     */
    private final Handler flashHandler = new Handler(); // * Flash handler
    private final Handler flickerHandler = new Handler(); // * Flicker handler
    private final Handler imageCycleHandler = new Handler(); // * Image cycle handler
    private final Handler progressHandler = new Handler(); // * Progress updater
    /**
     * Tells resumePlayers whether to restart trackPlayer after a call or a dialog; pauseAllPlayers
     * leaves it unchanged, so a track the user had paused stays paused.
     */
    private boolean trackPlaying = false; // * Main track playing flag
    /**
     * True while the repeat layout and stop button are shown. The stop button sets it false; a
     * play tap while it is false starts track 0 afresh, and onStopTrackingTouch refuses to seek.
     */
    private boolean controlsVisible = false; // * Controls visible flag
    /**
     * Tells resumePlayers whether to restart the ambient loop; the ambient button and
     * stopAllPlayers set it.
     */
    private boolean ambientOn = false; // * Ambient toggle state
    /**
     * Chooses which branch the spin toggle runs; true while the ring spins and flashRunnable
     * animates spinRightButton.
     */
    private boolean spinOn = false; // * Spin toggle state
    /**
     * Holds the Handler that delays the intro slide by two seconds.
     */
    private Handler slideHandler; // * Slide intro handler
    /**
     * Index-aligned with trackRawIds and trackNames: index n is the cover for the same song as raw
     * track n and name n.
     */
    private final int[] trackDrawables = {
        DrawableResources.cover01,
        DrawableResources.cover02,
        DrawableResources.cover03,
        DrawableResources.cover04,
        DrawableResources.cover05,
        DrawableResources.cover06,
        DrawableResources.cover07,
        DrawableResources.cover08,
        DrawableResources.cover09,
        DrawableResources.cover10,
        DrawableResources.cover11,
        DrawableResources.cover12,
        DrawableResources.cover13,
        DrawableResources.cover14,
        DrawableResources.cover15,
        DrawableResources.cover16,
        DrawableResources.cover17,
        DrawableResources.cover18,
        DrawableResources.cover19,
        DrawableResources.cover20,
        DrawableResources.cover21
    }; // * Track cover image drawables
    /**
     * Advanced by the slideshow independently of trackIndex, and set to trackIndex when a track
     * starts from onCreate; applyWallpaper uses it, so the wallpaper is the cover on screen, not
     * necessarily the playing track's.
     */
    private int trackImageIndex = 0; // * Current image index
    /**
     * Filled by applyWallpaper from the default display just before scaling the bitmap.
     */
    private int screenWidth = 0, screenHeight = 0; // * Screen dimensions
    /**
     * Its length, 21, drives the wraparound in next, previous and completion: index 20 goes on to
     * 0 and index 0 goes back to 20.
     */
    private final int[] trackRawIds = {
        RawResources.track01,
        RawResources.track02,
        RawResources.track03,
        RawResources.track04,
        RawResources.track05,
        RawResources.track06,
        RawResources.track07,
        RawResources.track08,
        RawResources.track09,
        RawResources.track10,
        RawResources.track11,
        RawResources.track12,
        RawResources.track13,
        RawResources.track14,
        RawResources.track15,
        RawResources.track16,
        RawResources.track17,
        RawResources.track18,
        RawResources.track19,
        RawResources.track20,
        RawResources.track21
    }; // * Hindu devotional songs - Raw resource IDs for different audios
    /**
     * The write methods keep only the count reported by available() divided by the divisor at
     * trackIndex; for example 2,400,000 bytes with divisor 12 keep the first 200,000, while
     * divisor 1 keeps everything. The notification tone divides by ten times the divisor.
     */
    private final int[] trackSizeDivisors = {4, 12, 1, 1, 7, 2, 5, 9, 5, 6, 6, 7, 4, 10, 8, 1, 9, 3, 6, 5, 5}; // * Divisors that trim each track when it is saved as a tone
    /**
     * Also used as the saved file name with ".mp3" appended and as the title in the API 29 delete
     * queries, so changing a name changes which earlier MediaStore row is matched.
     */
    private final String[] trackNames = {
        "Aarti Kunj Bihari Ki",
        "Shri Krishna Chalisa",        
        "Hare Krishna Hare Rama Mantra",
        "Shri Krishna Mantra",
        "Baaje Re Muraliya Baaje",
        "Bade Hi Dayalu Hain",
        "Banke Bihari Ki Bansuri",
        "Chhoti Chhoti Gaiya",        
        "Kali Deh Pe Khelan Aayo Re",
        "Krishna Mayi Radha Bhayi Re",
        "Maiya Mori Mai Nahi Makhan",
        "Maiya Yashoda",
        "Mor Mukut Sir Kanan Kundal",
        "Nand Ke Anand Bhayo",        
        "Om Jai Shree Radhe Jai",
        "Shlok Naham Vasami Vaikunthe",
        "Shri Krishna Govind Hare Murari",
        "Shri Krishna Kahi Re",
        "Tu Tedha Teri Tedhi Hai Najariya",
        "Vasudev Sutam Devam",
        "Yehi Asha Lekar Aati Hu"
    }; // * Hindu devotional songs - String array of song names
    /**
     * Selects the song in all three index-aligned arrays; next, previous and completion keep it in
     * 0..20, and the stop button resets it to 0.
     */
    private int trackIndex = 0; // * Current track index
    /**
     * Registered in onCreate for phone state changes. Ringing and off-hook both pause, and idle
     * calls resumePlayers, which restarts only what the trackPlaying and ambientOn flags say was
     * playing.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras(); // * From incoming call
            // Intents without extras or without a state string are ignored, so nothing is paused
            // or resumed for them.
            if (extras != null) {
                String state = extras.getString(TelephonyManager.EXTRA_STATE);
                if (state != null) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        pauseAllPlayers(); // * Pause if ringing
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        resumePlayers(); // * Resume when idle
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        pauseAllPlayers(); // * Pause during a call
                    }
                }
            }
        }
    };
    /**
     * Shows frames 1 to 6, then 0, every 100 ms, so one loop takes 700 ms. flickerRunnable
     * advances the same flashIndex.
     */
    private final Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(flashIndex < flashDrawables.length){
                    flashIndex++;
                    if(flashIndex == flashDrawables.length){
                        flashIndex = 0;
                    }
                    // The index advances before the frame is drawn, so starting from 0 the first
                    // frame shown is index 1.
                    spinRightButton.setBackgroundResource(flashDrawables[flashIndex]);
                }
                // The runnable reposts itself, so one post starts an endless chain that only
                // removeCallbacks stops; posting again without removing first would run two chains
                // at once.
                flashHandler.postDelayed(flashRunnable, 100); // * Repeat every 100 ms
            } catch (Exception e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }
        }
    };
    /**
     * Works like flashRunnable but draws on spinStartButton, the button visible while the spin is
     * off, and reposts on flickerHandler so the two chains can be stopped separately.
     */
    private final Runnable flickerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(flashIndex < flashDrawables.length){
                    flashIndex++;
                    if(flashIndex == flashDrawables.length){
                        flashIndex = 0;
                    }
                    spinStartButton.setBackgroundResource(flashDrawables[flashIndex]);
                }
                flickerHandler.postDelayed(flickerRunnable, 100); // * Repeat every 100 ms
            } catch (Exception e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }
        }
    };
    /**
     * Shows covers 1 to 20, then 0, one step per imageCycleDelay. At 5000 ms the 21 covers take 105
     * s. The delay is read at each post, so a new speed applies after the next cancel and
     * schedule.
     */
    private final Runnable imageCycleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if(trackImageIndex < trackDrawables.length){
                    trackImageIndex++;
                    if(trackImageIndex == trackDrawables.length){
                        trackImageIndex = 0;
                    }
                    trackImage.setBackgroundResource(trackDrawables[trackImageIndex]);
                }
                // Reposting here with the static delay keeps the chain alive until
                // cancelImageCycle removes it.
                imageCycleHandler.postDelayed(imageCycleRunnable, imageCycleDelay); // * Repeat after the current delay
            } catch (Exception e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }
        }
    };
    /**
     * Posted by scheduleProgressUpdate from the prepared callback and after a seek, and removed
     * before any reset or when playback ends, because every run reads trackPlayer. Each run
     * reposts itself every 100 ms. With repeatCount 11 and a 180000 ms track, the total is
     * 1,980,000 ms; on run 3 with an offset of 359800 and a position of 60000 ms, the texts show
     * "3 / 11" and the times for 419800 of 1980000 ms.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The name is set on every tick, so it follows trackIndex after next, previous or
            // completion without a separate update.
            trackNameText.setText(trackNames[trackIndex]);

            long perRunDuration = trackPlayer.getDuration(); // * Duration of one run
            long progress = trackPlayer.getCurrentPosition();
            // perRunDuration is a long, so the product is computed in long arithmetic; 108 runs of
            // a 600000 ms track give 64,800,000 ms.
            long totalDurationAllRuns = repeatCount * perRunDuration;

            // Snapshot that onCompletion reads after the run ends, when the player can no longer
            // give its position.
            currentPositionMs = progress;
            totalPlayedMs = trackStartOffsetMs + progress;

            // With one run the texts are ordinary position and duration; otherwise the position
            // text becomes the run counter.
            if(repeatCount == 1){
                trackPositionText.setText(seekCalculator.formatTime(progress));
                trackDurationText.setText(seekCalculator.formatTime(perRunDuration));
            } else {
                trackPositionText.setText(String.format("%s / %s", repeatIndex, repeatCount));
                trackDurationText.setText(String.format("%s / %s", seekCalculator.formatTime(totalPlayedMs), seekCalculator.formatTime(totalDurationAllRuns)));
            }

            // The bar covers one run only, from 0 to 100, while the text may show the total over
            // all runs.
            progressSeekBar.setProgress(seekCalculator.getProgressPercentage(progress, perRunDuration)); // * Update progress bar

            progressHandler.postDelayed(this, 100); // * Refresh every 100 ms
        }
    };
    /**
     * All setup runs in order inside one try, so an exception at any step stops the rest of the
     * setup and is only logged. The fields and views must be found before the listeners that use
     * them are set, and trackPlayer and seekCalculator must exist before playTrack's prepared
     * callback fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            super.onCreate(savedInstanceState);

            // * Catch defaultUncaughtException
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

            // The layout must be set before any findViewById below can find its views.
            setContentView(LayoutResources.activityPlayer);

            // On API 36 the window draws behind the system bars, and the insets listener pads the
            // root view by the bars' top and bottom sizes so the content stays clear of them.
            if(Build.VERSION.SDK_INT >= 36){
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false); // * Draw behind the system bars
                final View contentView = findViewById(IdResources.rootLayout); // * Root content view
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // * Force not full screen
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN); // * Leave full screen
                contentView.requestLayout(); // * Re-do layout
                ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets){
                        // Only top and bottom padding is applied; left and right stay 0.
                        v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                        // Returning CONSUMED stops child views from applying the same insets again
                        // on top of this padding.
                        return WindowInsetsCompat.CONSUMED;
                    }
                });
            }

            // overrideActivityTransition exists from API 34; older versions set the close
            // animation with overridePendingTransition in onBackPressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, AnimationResources.openEnter, AnimationResources.openExit); // * override transition, works only on API 34+
            }

            adRequest = new AdRequest.Builder().build();

            adContainer = findViewById(IdResources.adContainer); // * Ad container UI

            // The banner view is built in code and placed into the container after removeAllViews,
            // so the container holds exactly this one banner.
            bannerAd = new AdView(this);

            bannerAd.setAdUnitId(getString(StringResources.bannerAdUnitId));

            adContainer.removeAllViews();

            adContainer.addView(bannerAd);

            // Network is checked once at creation; without it the placeholder background is shown
            // instead of loading the banner or the interstitial.
            if(hasNetworkConnection()){

                // Resource 0 removes any background so the loaded banner shows alone.
                adContainer.setBackgroundResource(0);

                loadBannerAd();
                // The interstitial is loaded only while MA.interstitialShown is false;
                // showSetAsDialog checks the same flag before showing it.
                if(!MA.interstitialShown){ // * Load interstitial ad only while none was shown
                    loadInterstitialAd();
                }
            } else {
                adContainer.setBackgroundResource(DrawableResources.adPlaceholder);
            }

            // From API 33 the storage read is requested as READ_MEDIA_AUDIO; below that the
            // external storage read and write permissions are requested instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                requiredPermissions = new String[]{ // * Permissions request to control
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_MEDIA_AUDIO
                };
            } else {
                requiredPermissions = new String[]{ // * Permissions request to control
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
            }

            lifecycleHelper = new AdLifecycleHelper(this); // * Inject into helper, and let it manage lifecycle

            // getPreferences gives a preference file private to this activity; the editor created
            // next is kept for saveNeverAsk.
            preferences = this.getPreferences(MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            playPauseButton = findViewById(IdResources.playPauseButton);
            spinStartButton = findViewById(IdResources.spinStartButton);
            spinToggleButton = findViewById(IdResources.spinToggleButton);
            ambientToggleButton = findViewById(IdResources.ambientButton);

            repeatLayout = findViewById(IdResources.repeatLayout);
            repeatCountText = findViewById(IdResources.repeatCountText);
            stopButton = findViewById(IdResources.stopButton);

            previousButton = findViewById(IdResources.previousButton);
            nextButton = findViewById(IdResources.nextButton);

            setAsButton = findViewById(IdResources.setAsButton);

            rightPanel = findViewById(IdResources.rightPanel);
            leftPanel = findViewById(IdResources.leftPanel);

            progressSeekBar = findViewById(IdResources.progressSeekBar);

            trackNameText = findViewById(IdResources.trackNameText);
            trackPositionText = findViewById(IdResources.positionText);
            trackDurationText = findViewById(IdResources.durationText);
            speedText = findViewById(IdResources.speedText);

            Resources resources = getResources();

            scatterLayout =  findViewById(IdResources.scatterLayout);

            scatterButton = findViewById(IdResources.scatterButton);
            // Both margins come from the same iconSize dimension.
            scatterMarginX = resources.getDimension(DimenResources.iconSize);
            scatterMarginY = resources.getDimension(DimenResources.iconSize);

            thirdSoundButton = findViewById(IdResources.thirdSoundButton);
            firstSoundButton = findViewById(IdResources.firstSoundButton);
            secondSoundButton = findViewById(IdResources.secondSoundButton);

            playingIndicator = findViewById(IdResources.playingIndicator);

            spinContainer = findViewById(IdResources.spinContainer);
            spinStopButton = findViewById(IdResources.spinStopButton);
            spinRightButton = findViewById(IdResources.spinRightButton);

            trackImage = findViewById(IdResources.trackImage);
            // The first cover is set here so the image has a background before playback starts;
            // the selected track's cover replaces it a few steps later.
            trackImage.setBackgroundResource(trackDrawables[0]);

            // Must run before any scatter click, because start, stop and step all iterate the full
            // array.
            initScatterButtons();

            // MediaPlayer.create returns null when it fails, which is why the click handlers check
            // each of these players for null before starting it.
            secondSoundPlayer = MediaPlayer.create(this, RawResources.secondSound);
            firstSoundPlayer = MediaPlayer.create(this, RawResources.firstSound);
            thirdSoundPlayer = MediaPlayer.create(this, RawResources.firstSound);
            ambientSoundPlayer = MediaPlayer.create(this, RawResources.ambientSound);

            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // The receiver is registered only when the telephony service exists, and the same
            // check guards every unregister call.
            if(telephonyManager != null)  {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                registerReceiver(phoneStateReceiver, intentFilter); // * Register receiver for phone state
            }

            // * To pause current playing music during phone call if have permission
            if(isAnyPermissionMissing(this, phoneStatePermission)){
                ActivityCompat.requestPermissions(MPA.this,phoneStatePermission,4);
            }

            // Only schedules the slide-in; the panels and sound buttons appear two seconds later.
            playIntroAnimation(); // * Start with intro animation

            speedChangeAnim = AnimationUtils.loadAnimation(this, AnimationResources.speedChange); // * Load speed change animation

            // The index chosen before this screen opened; it selects the song, the name and the
            // cover in the index-aligned arrays.
            trackIndex = MA.selectedTrack; // * Current selected track position

            // One player for all tracks; playTrack resets it before loading each new source.
            trackPlayer = new MediaPlayer(); // * Create single player for selected track

            seekCalculator = new SeekPositionCalculator();

            // Seeks are applied only when the finger lifts, in onStopTrackingTouch.
            progressSeekBar.setOnSeekBarChangeListener(this); // * Set on seek bar change listener

            trackPlayer.setOnCompletionListener(this); // * SET ON COMPLETION LISTENER

            showControlsAnim = AnimationUtils.loadAnimation(this, AnimationResources.showControls); // * Load show controls animation
            hideControlsAnim = AnimationUtils.loadAnimation(this, AnimationResources.hideControls); // * Load hide controls animation

            // * Start default selected track
            playTrack(trackIndex);
            // trackImageIndex is set to the same index so the slideshow continues from the cover
            // of the playing track.
            trackImage.setBackgroundResource(trackDrawables[trackIndex]);
            trackImageIndex = trackIndex;

            // controlsVisible is false when a new activity starts, so the repeat layout and stop
            // button always appear with the show animation at creation.
            if(!controlsVisible){
                repeatLayout.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                repeatLayout.startAnimation(showControlsAnim);
                stopButton.startAnimation(showControlsAnim);
                controlsVisible = true;
            }

            setAsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{

                        // Taps within 1000 ms of the last accepted one are ignored, so a double
                        // tap cannot open two chooser flows.
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {

                            lastClickTime = SystemClock.elapsedRealtime();

                            // * Call to working method
                            MPA.this.showSetAsDialog();
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Each press animation is loaded once and reused for every click on its button.
            firstButtonAnim = AnimationUtils.loadAnimation(
                    this,
                    AnimationResources.buttonPress
            );

            firstSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        firstSoundButton.startAnimation(firstButtonAnim);

                        if(firstSoundPlayer != null){
                            firstSoundPlayer.start(); // * Play first sound
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            secondButtonAnim = AnimationUtils.loadAnimation(
                    MPA.this,
                    AnimationResources.buttonPress
            );

            secondSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        secondSoundButton.startAnimation(secondButtonAnim);

                        if(thirdSoundPlayer != null){
                            thirdSoundPlayer.start(); // * Play third sound
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            thirdButtonAnim = AnimationUtils.loadAnimation(
                    this,
                    AnimationResources.bounce
            );

            thirdSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{

                        thirdSoundButton.startAnimation(thirdButtonAnim);

                        if(secondSoundPlayer != null){
                            secondSoundPlayer.start(); // * Play second sound
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            scatterStartAnim = AnimationUtils.loadAnimation(
                    this,
                    AnimationResources.bounce
            );

            scatterEndAnim = AnimationUtils.loadAnimation(
                    this,
                    AnimationResources.scatterEnd
            );

            // A single click toggles the scatter on or off, and a double click advances its color;
            // the long click below does the same as a double click.
            scatterButton.setOnClickListener(new DualClickListener(){
                @Override
                public void onDoubleClick(View view) {
                    MPA.this.stepScatterFrame();
                }

                @Override
                public void onSingleClick(View view) {
                    if(!scatterActive){
                        MPA.this.startScatterAnimation();
                    } else {
                        MPA.this.stopScatterAnimation();
                    }
                }
            });

            scatterButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MPA.this.stepScatterFrame();
                    // Returning true marks the long press as handled.
                    return true; // * Consume event.
                }
            });

            // Switches between two states: spin on shows the rotating ring and the flash frames on
            // spinRightButton, and spin off hides them and restores the flicker frames on
            // spinStartButton.
            spinToggleButton.setOnClickListener(new View.OnClickListener() {

                // Read once when the listener is created, from the system display metrics rather
                // than the window.
                final float screenWidthPx = Resources.getSystem().getDisplayMetrics().widthPixels;

                @Override
                public void onClick(View view) {

                    try{
                        if(!spinOn){

                            // The flicker chain is stopped because the button it draws on is
                            // hidden while the ring spins.
                            spinToggleButton.setBackgroundResource(DrawableResources.spinActive);
                            spinStartButton.setVisibility(View.INVISIBLE);
                            flickerHandler.removeCallbacks(flickerRunnable);
                            flickerHandler.removeCallbacksAndMessages(null);

                            // The ring's radius is 30 percent of the screen width, for example 324
                            // px on a 1080 px wide screen.
                            float radius = (float) (screenWidthPx * 0.3);

                            // A new animation is built for each switch to on, with the radius
                            // computed above.
                            spinAnimation = new CircularSpinAnimation(spinContainer, radius);
                            spinAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // One pass lasts 6000 ms, repeats without end and uses a linear
                            // interpolator, so its speed stays even across the pass.
                            spinAnimation.setDuration(6000L);
                            spinAnimation.setStartOffset(-10);
                            spinAnimation.setFillAfter(true);
                            spinAnimation.setFillEnabled(true);
                            spinAnimation.setRepeatCount(Animation.INFINITE);
                            spinAnimation.setRepeatMode(Animation.INFINITE);
                            spinAnimation.setInterpolator(new LinearInterpolator());

                            // Shown before the animation starts so they move with the container
                            // from the first frame.
                            spinStopButton.setVisibility(View.VISIBLE);
                            spinRightButton.setVisibility(View.VISIBLE);

                            spinContainer.setAnimation(spinAnimation);
                            spinContainer.startAnimation(spinAnimation);

                            // * Start flash handler.
                            flashHandler.removeCallbacks(flashRunnable);
                            // Any earlier flash chain is removed first so that only one chain
                            // draws the frames.
                            flashHandler.postDelayed(flashRunnable, 100);

                            spinOn = true;
                        }
                        else{
                            // Clearing the animation stops the repeating spin; the container
                            // returns to its layout position.
                            spinContainer.clearAnimation();

                            flashHandler.removeCallbacks(flashRunnable);
                            flashHandler.removeCallbacksAndMessages(null);

                            spinStopButton.setVisibility(View.INVISIBLE);
                            spinRightButton.setVisibility(View.INVISIBLE);
                            spinToggleButton.setBackgroundResource(DrawableResources.spinInactive);
                            spinStartButton.setVisibility(View.VISIBLE);

                            // * Start flicker Handler.
                            flickerHandler.postDelayed(flickerRunnable, 100);

                            // The flag is set last, after all view changes, so the next click
                            // chooses the on branch.
                            spinOn = false;
                        }
                    } catch (Exception e){
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Toggles the ambient loop and its animated indicator together; pausing rather than
            // stopping the player lets a later start continue from the same position.
            ambientToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(!ambientOn){
                            playingIndicator.setVisibility(View.VISIBLE);
                            // A new indicator animation is loaded on each switch to on.
                            Animation ambientAnimation = AnimationUtils.loadAnimation(
                                    MPA.this,
                                    AnimationResources.ambientIndicator
                            );

                            playingIndicator.startAnimation(ambientAnimation);
                            if(ambientSoundPlayer != null){
                                ambientSoundPlayer.start();
                            }

                            ambientToggleButton.setBackgroundResource(DrawableResources.ambientActive);

                            ambientOn = true;
                        } else {
                            playingIndicator.clearAnimation();
                            playingIndicator.setVisibility(View.INVISIBLE);
                            if(ambientSoundPlayer != null){
                                if(ambientSoundPlayer.isPlaying()){
                                    ambientSoundPlayer.pause();
                                }
                            }

                            ambientToggleButton.setBackgroundResource(DrawableResources.ambientInactive);

                            ambientOn = false;
                        }
                    } catch (Exception e){
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // * Loop the ambient sound
            ambientSoundPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Restarting from the completion callback repeats the ambient sound
                            // until it is paused or released; the null check covers the listener
                            // firing after stopAllPlayers has cleared the field.
                            if(ambientSoundPlayer != null){
                                ambientSoundPlayer.start();
                            }
                        }
                    }
            );

            // Goes back one track, wrapping from index 0 to the last index 20, then resets the
            // repeat counters so the new track starts at run 1.
            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // playTrack takes the index as a parameter, so the field is updated just
                        // after it; progressRunnable only reads trackIndex once playback has been
                        // prepared.
                        if (trackIndex > 0) {
                            playTrack(trackIndex - 1);
                            trackIndex--;
                        } else {
                            playTrack(trackRawIds.length - 1);
                            trackIndex = trackRawIds.length - 1;
                        }
                        trackPlaying = true;

                        if(!controlsVisible){
                            repeatLayout.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.VISIBLE);
                            repeatLayout.startAnimation(showControlsAnim);
                            stopButton.startAnimation(showControlsAnim);
                            controlsVisible = true;
                        }

                        // Reset after switching so the run counter and accumulated time of the old
                        // track do not carry over.
                        resetPlaybackState();

                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Four cases: a playing track is paused; after a stop, when controlsVisible is false,
            // track 0 starts afresh and the controls reappear; after the last repeat the current
            // track restarts; otherwise the paused player resumes.
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (trackPlayer != null && trackPlayer.isPlaying()) {
                            trackPlayer.pause();
                            trackPlaying = false;
                            playPauseButton.setBackgroundResource(DrawableResources.buttonPaused);
                        } else {
                            if (!controlsVisible) {
                                // After stop the player is in the stopped state and cannot be
                                // started again without reset and prepare, which playTrack does.
                                playTrack(0);
                                repeatLayout.setVisibility(View.VISIBLE);
                                // The repeat count was set back to 1 by the stop button, so the
                                // text is reset to match.
                                repeatCountText.setText("1");
                                stopButton.setVisibility(View.VISIBLE);
                                repeatLayout.startAnimation(showControlsAnim);
                                stopButton.startAnimation(showControlsAnim);
                                controlsVisible = true;
                            } else {
                                if(playlistEnded) {
                                    // playTrack reloads the track, and its prepared callback
                                    // clears playlistEnded and restarts the progress updates.
                                    playTrack(trackIndex);
                                }
                                else {
                                    // Resumes from the paused position; the progress chain was not
                                    // removed by the pause, so the texts keep updating.
                                    if (trackPlayer != null) {
                                        trackPlayer.start();
                                        playPauseButton.setBackgroundResource(DrawableResources.buttonPlaying);
                                    }
                                    trackPlaying = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Advances one track, wrapping from the last index 20 back to 0, then resets the
            // repeat counters.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        if (trackIndex < trackRawIds.length - 1) {
                            playTrack(trackIndex + 1);
                            trackIndex++;
                        } else {
                            playTrack(0);
                            trackIndex = 0;
                        }
                        trackPlaying = true;
                        if(!controlsVisible){
                            repeatLayout.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.VISIBLE);
                            repeatLayout.startAnimation(showControlsAnim);
                            stopButton.startAnimation(showControlsAnim);
                            controlsVisible = true;
                        }
                        resetPlaybackState();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Cycles the repeat count through 1, 11, 21, 28, 51 and 108 and back to 1. Going back
            // to 1 resets the counters at once; the higher counts call resetIfEnded, so a cycle in
            // progress keeps its run number. For example, a tap during run 5 of 11 moves to 21 and
            // playback continues with run 6 of 21.
            repeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        repeatCountText.startAnimation(scatterEndAnim);
                        // Incremented before the branches, so from step 1 the first tap selects
                        // 11.
                        repeatStep++;
                        if(repeatStep == 1){
                            repeatCount = 1;
                            repeatCountText.setText("1");
                            resetPlaybackState(); // * Change take effect instantly
                        } else if(repeatStep == 2){
                            repeatCount = 11;
                            repeatCountText.setText("11");
                            resetIfEnded(); // * Change take effect when current cycle ends
                        } else if(repeatStep == 3){
                            repeatCount = 21;
                            repeatCountText.setText("21");
                            resetIfEnded(); // * Change take effect when current cycle ends
                        } else if(repeatStep == 4){
                            repeatCount = 28;
                            repeatCountText.setText("28");
                            resetIfEnded(); // * Change take effect when current cycle ends
                        } else if(repeatStep == 5){
                            repeatCount = 51;
                            repeatCountText.setText("51");
                            resetIfEnded(); // * Change take effect when current cycle ends
                        } else if(repeatStep == 6){
                            repeatCount = 108;
                            repeatCountText.setText("108");
                            resetIfEnded(); // * Change take effect when current cycle ends
                            // Setting 0 here makes the next tap's increment land on step 1.
                            repeatStep = 0; // * Reset step
                        }

                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Stops playback, hides the controls and returns everything to the first track with
            // one run and empty time texts.
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        controlsVisible = false;
                        // Only a playing track is stopped; a paused track is left paused, and the
                        // next play tap goes through playTrack anyway because controlsVisible is
                        // now false.
                        if (trackPlayer != null && trackPlayer.isPlaying()) {
                            trackPlayer.stop();
                            playPauseButton.setBackgroundResource(DrawableResources.buttonPaused);
                        }

                        trackPlaying = false;
                        // Reset so a later play, seek or set-as uses track 0.
                        trackIndex = 0; // * Reset track index
                        // The hide animation starts before the views are made invisible, in the
                        // same step.
                        repeatLayout.startAnimation(hideControlsAnim);
                        stopButton.startAnimation(hideControlsAnim);
                        repeatLayout.setVisibility(View.INVISIBLE);
                        stopButton.setVisibility(View.INVISIBLE);

                        // The progress chain is removed so it cannot overwrite the reset texts
                        // below.
                        progressHandler.removeCallbacks(progressRunnable);
                        progressHandler.removeCallbacksAndMessages(null);

                        // Shows the first track's name and the default time text so the screen
                        // matches trackIndex 0.
                        trackNameText.setText(trackNames[0]);
                        progressSeekBar.setProgress(0);
                        trackDurationText.setText(getResources().getString(StringResources.defaultTime));
                        trackPositionText.setText(getResources().getString(StringResources.defaultTime));

                        // Matches the repeat layout's state to one run, so its next tap moves to
                        // 11 again.
                        repeatStep = 1; // * Reset step
                        repeatCount = 1; // * Reset repeat count
                        resetPlaybackState(); // * Reset track
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Changes how long each cover stays in the slideshow; the existing comment gives the
            // order of the steps.
            leftPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        speedText.startAnimation(speedChangeAnim);
                        // speedStep starts at 3 to match the 5000 ms default of imageCycleDelay, so
                        // the first tap moves to 10 seconds. After "||" (step 6) it resets to 0,
                        // and the next tap gives 1 second.
                        speedStep++;
                        // Each step cancels the running chain before changing the delay and
                        // scheduling again, so exactly one chain runs afterwards.
                        if(speedStep == 1){
                            cancelImageCycle();
                            imageCycleDelay = 1000L;
                            speedText.setText("1"); // * Initialize text for speed step
                            scheduleImageCycle(); // * Image cycle for 1 sec
                        } else if(speedStep == 2){
                            cancelImageCycle();
                            imageCycleDelay = 3000L;
                            speedText.setText("3"); // * Initialize text for speed step
                            scheduleImageCycle(); // * Image cycle for 3 sec
                        } else if(speedStep == 3){
                            cancelImageCycle();
                            imageCycleDelay = 5000L;
                            speedText.setText("5"); // * Initialize text for speed step
                            scheduleImageCycle(); // * Image cycle for 5 sec
                        } else if(speedStep == 4){
                            cancelImageCycle();
                            imageCycleDelay = 10000L;
                            speedText.setText("10"); // * Initialize text for speed step
                            scheduleImageCycle(); // * Image cycle for 10 sec
                        } else if(speedStep == 5){
                            cancelImageCycle();
                            imageCycleDelay = 20000L;
                            speedText.setText("20"); // * Initialize text for speed step
                            scheduleImageCycle(); // * Image cycle for 20 sec
                        } else if(speedStep == 6){
                            // This step cancels without scheduling, so the slideshow stays stopped
                            // until the next tap or the next onResume.
                            cancelImageCycle();
                            speedText.setText("||"); // * Initialize text for speed step
                            speedStep = 0; // * Reset step
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // On API 35 and above back is handled by this callback, and onBackPressed acts only up
            // to API 34, so one cleanup path runs for each version.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){ // * For Api 35 and above
                // * Set on back press behaviour for android 15+
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        new OnBackInvokedCallback() {
                            public void onBackInvoked() {

                                // The callback repeats the cleanup that onBackPressed does for
                                // older versions: ads paused, the preference saved, players
                                // released, counters and handler chains cleared and the receiver
                                // unregistered.
                                if (bannerAd != null) {
                                    bannerAd.pause(); // * Prev ad pause.
                                }

                                saveNeverAsk(); // * Save never ask permission preference
                                // Releases all players and sets them to null, so nothing started
                                // after this point can use them.
                                stopAllPlayers();

                                cancelImageCycle(); // * Cancel image cycle
                                resetPlaybackState();
                                resetIfEnded(); // * Reset tracks
                                repeatCount = 1; // * Reset repeat count

                                // The progress chain must be removed after the player is released,
                                // since each run reads trackPlayer.
                                progressHandler.removeCallbacks(progressRunnable);
                                progressHandler.removeCallbacksAndMessages(null);

                                flickerHandler.removeCallbacks(flickerRunnable);
                                flickerHandler.removeCallbacksAndMessages(null);

                                flashHandler.removeCallbacks(flashRunnable);
                                flashHandler.removeCallbacksAndMessages(null);

                                // Unregistering a receiver that is not registered throws
                                // IllegalArgumentException, so the call is wrapped and only
                                // logged.
                                try {
                                    if(telephonyManager != null){
                                        unregisterReceiver(phoneStateReceiver); // * Unregister receiver
                                    }

                                } catch (Exception e) {
                                    Log.e("MPA", String.valueOf(e)); // ! Normal exception
                                }

                                // The default back handling finishes the activity; the close
                                // transition is set right after it.
                                MPA.super.onBackPressed();
                                MPA.this.overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, AnimationResources.closeEnter, AnimationResources.closeExit);
                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Acts only up to API 34; from API 35 the callback registered in onCreate does the same work.
     */
    @Override
    public void onBackPressed(){

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // * For Api 34 and below
            if (bannerAd != null) {
                bannerAd.pause(); // * Prev ad pause.
            }

            // Saved before the players are stopped, so the preference is kept even if a later step
            // fails.
            saveNeverAsk(); // * Save never ask permission preference
            stopAllPlayers();

            cancelImageCycle(); // * Cancel image cycle
            // Reset before resetPlaybackState, so the next instance starts with one run.
            repeatCount = 1; // * Reset repeat count
            resetPlaybackState();
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler.removeCallbacksAndMessages(null);

            flashHandler.removeCallbacks(flashRunnable);
            flashHandler.removeCallbacksAndMessages(null);

            flickerHandler.removeCallbacks(flickerRunnable);
            flickerHandler.removeCallbacksAndMessages(null);

            // Wrapped because unregistering a receiver that is no longer registered throws
            // IllegalArgumentException.
            try {
                if (telephonyManager != null) {
                    unregisterReceiver(phoneStateReceiver); // * Unregister receiver
                }
            } catch (Exception e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }

            super.onBackPressed();

            // API 34 uses overrideActivityTransition, and older versions the older
            // overridePendingTransition call, both with the same close animations.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // * Only for android 14
                // * Override transition for android 14, works only on API 34+
                overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, AnimationResources.closeEnter, AnimationResources.closeExit);
            }
            else{ // * For older versions
                overridePendingTransition(AnimationResources.closeEnter, AnimationResources.closeExit);
            }
        }
    }
    /**
     * Stops the slideshow and flash chains and pauses the banner and the ad helper; the players
     * are not paused here, so audio continues while the screen is in the background.
     */
    @Override
    protected void onPause(){
        // Saved here because onPause is the last callback that is sure to run before the process
        // may be ended in the background.
        saveNeverAsk(); // * Save never ask permission preference
        cancelImageCycle();
        flashHandler.removeCallbacks(flashRunnable);
        flashHandler.removeCallbacksAndMessages(null);

        flickerHandler.removeCallbacks(flickerRunnable);
        flickerHandler.removeCallbacksAndMessages(null);

        if (bannerAd != null) {
            bannerAd.pause(); // * Pause on main activity.
        }

        // Called before super.onPause, after the banner is paused.
        lifecycleHelper.pause(); // * Lifecycle pause.
        super.onPause();
    }
    /**
     * Resumes the banner and restarts the slideshow and both flash chains; because onPause removed
     * them, each resume starts one new chain of each.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume(); // * Resume
        }

        // Loaded on every resume so a value saved by an earlier instance is in place before a
        // permission result arrives.
        loadNeverAsk(); // * Load never ask
        scheduleImageCycle();
        lifecycleHelper.update(); // * Lifecycle update.

        // Both chains are posted whatever the spin state; they share flashIndex but draw on
        // different buttons.
        flashHandler.postDelayed(flashRunnable, 100);
        flickerHandler.postDelayed(flickerRunnable, 100);
    }
    @Override
    public void onDestroy() {
        saveNeverAsk(); // * Save never ask permission preference
        // This repeats the back cleanup because the activity can end without a back press. If back
        // already ran, the players are null and stopAllPlayers skips them.
        stopAllPlayers();

        // If a back path ran first, this repeats its work; the handler removals and counter resets
        // do nothing the second time.
        cancelImageCycle(); // * Cancel image cycle
        repeatCount = 1; // * Reset repeat count
        resetPlaybackState();
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.removeCallbacksAndMessages(null);

        flashHandler.removeCallbacks(flashRunnable);
        flashHandler.removeCallbacksAndMessages(null);

        flickerHandler.removeCallbacks(flickerRunnable);
        flickerHandler.removeCallbacksAndMessages(null);

        // A second unregister after back throws IllegalArgumentException, which the try only logs.
        try{
            if(telephonyManager != null){
                unregisterReceiver(phoneStateReceiver); // * Unregister receiver
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }

        // The banner is destroyed only here, after the players and chains are cleared.
        if (bannerAd != null) {
            bannerAd.destroy(); // * Destroy
        }

        lifecycleHelper.update();
        super.onDestroy();
    }
    /**
     * Loads raw track index into the shared player and starts it once prepared. The index must be
     * 0 to 20; the resource is opened before the try, so an invalid index throws to the caller
     * instead of being logged.
     */
    public void playTrack(int index) {
        AssetFileDescriptor afd = getResources().openRawResourceFd(trackRawIds[index]);
        try {
            // The progress chain is removed first so no tick reads the player while it is being
            // reset.
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler.removeCallbacksAndMessages(null);

            // reset returns the player to the idle state from any state, the only state in which
            // setDataSource is allowed.
            trackPlayer.reset();

            // The descriptor's start offset and declared length select the one raw resource within
            // the packed file.
            trackPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            // The caller may close the descriptor once setDataSource has returned.
            afd.close();
            // prepareAsync returns at once; playback begins in the prepared callback.
            trackPlayer.prepareAsync();

            // The prepared event arrives through the player's event handler on the main looper, so
            // this listener, set right after prepareAsync on the main thread, is in place before
            // it fires.
            trackPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // mp is the prepared player; starting it here is the only place a new track
                    // begins to play.
                    mp.start();
                    trackPlaying = true;
                    playlistEnded = false;
                    playPauseButton.setBackgroundResource(DrawableResources.buttonPlaying);
                    progressSeekBar.setProgress(0);
                    // The bar's range is fixed at 0..100 and the progress is a percentage of one
                    // run.
                    progressSeekBar.setMax(100);
                    // The progress chain restarts only after the player is prepared, because each
                    // tick reads the duration and position.
                    scheduleProgressUpdate();
                }
            });

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Called by trackPlayer at the end of each run. With repeatCount 1 it moves to the next track
     * with wraparound and shows its cover. Otherwise it replays the same track until repeatIndex
     * reaches repeatCount: with 11 repeats it replays after runs 1 to 10 and enters the end state
     * after run 11.
     */
    @Override
    public void onCompletion(MediaPlayer mp){
        try{
            if (repeatCount == 1) {
                // Index 20 wraps to 0, so tracks play in a loop without end while repeatCount is
                // 1.
                if (trackIndex < trackRawIds.length - 1) {
                    playTrack(trackIndex + 1);
                    trackIndex++;
                } else {
                    playTrack(0);
                    trackIndex = 0;
                }

                // The cover is set to the new track here; next and previous do not change the
                // cover.
                trackImage.setBackgroundResource(trackDrawables[trackIndex]);
            } else {
                if (repeatIndex < repeatCount) {
                    // For example, with the last tick at 179900 ms, the offset after run 1 is
                    // 179900 and after run 2 is 359800, so the total keeps growing across runs.
                    trackStartOffsetMs = currentPositionMs * repeatIndex;
                    // Incremented before the replay, so the text shows the new run's number from
                    // its first tick.
                    repeatIndex++;
                    playTrack(trackIndex);
                } else {
                    // End state: the play button shows paused, the counters return to run 1 and
                    // the texts return to their defaults; a play tap then restarts the track for
                    // another full cycle.
                    playlistEnded = true;
                    playPauseButton.setBackgroundResource(DrawableResources.buttonPaused);
                    trackPlaying = false;

                    resetPlaybackState();

                    // The chain is removed after resetPlaybackState so it cannot write a stale
                    // total into the cleared texts.
                    progressHandler.removeCallbacks(progressRunnable);
                    progressHandler.removeCallbacksAndMessages(null);
                    progressSeekBar.setProgress(0);

                    trackDurationText.setText(getResources().getString(StringResources.defaultTime));
                    trackPositionText.setText(getResources().getString(StringResources.defaultTime));
                }
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Posts without removing first, so callers remove any earlier post before calling it, as
     * playTrack and onStopTrackingTouch do.
     */
    public void scheduleProgressUpdate(){
        progressHandler.postDelayed(progressRunnable, 100); // * 100 ms delay started
    }
    /**
     * Progress changes during a drag are ignored; the new position is applied only when the touch
     * ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        // * Nothing
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
        // Stops the updates so the running chain does not move the thumb away from the finger
        // during a drag.
        progressHandler.removeCallbacks(progressRunnable);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar){
        // Converts the 0..100 progress into milliseconds of this run, seeks there, then restarts
        // updates. After stop the player cannot seek, so the bar goes back to 0.
        progressHandler.removeCallbacks(progressRunnable);
        if (!controlsVisible) {
            seekBar.setProgress(0);
            return;
        }
        // The seek applies within the current run only; trackStartOffsetMs is unchanged, so the
        // total shown becomes the offset plus the new position.
        int duration = trackPlayer.getDuration();
        int position = seekCalculator.progressToTimer(seekBar.getProgress(), duration);
        trackPlayer.seekTo(position);
        scheduleProgressUpdate();
    }
    /**
     * Every slot 0 to 50 must get a view, since the scatter methods call methods on every element
     * without null checks.
     */
    private void initScatterButtons() {
        try{
            scatterButtons[0] = findViewById(IdResources.scatter0);
            scatterButtons[1] = findViewById(IdResources.scatter1);
            scatterButtons[2] = findViewById(IdResources.scatter2);
            scatterButtons[3] = findViewById(IdResources.scatter3);
            scatterButtons[4] = findViewById(IdResources.scatter4);
            scatterButtons[5] = findViewById(IdResources.scatter5);
            scatterButtons[6] = findViewById(IdResources.scatter6);
            scatterButtons[7] = findViewById(IdResources.scatter7);
            scatterButtons[8] = findViewById(IdResources.scatter8);
            scatterButtons[9] = findViewById(IdResources.scatter9);
            scatterButtons[10] = findViewById(IdResources.scatter10);
            scatterButtons[11] = findViewById(IdResources.scatter11);
            scatterButtons[12] = findViewById(IdResources.scatter12);
            scatterButtons[13] = findViewById(IdResources.scatter13);
            scatterButtons[14] = findViewById(IdResources.scatter14);
            scatterButtons[15] = findViewById(IdResources.scatter15);
            scatterButtons[16] = findViewById(IdResources.scatter16);
            scatterButtons[17] = findViewById(IdResources.scatter17);
            scatterButtons[18] = findViewById(IdResources.scatter18);
            scatterButtons[19] = findViewById(IdResources.scatter19);
            scatterButtons[20] = findViewById(IdResources.scatter20);
            scatterButtons[21] = findViewById(IdResources.scatter21);
            scatterButtons[22] = findViewById(IdResources.scatter22);
            scatterButtons[23] = findViewById(IdResources.scatter23);
            scatterButtons[24] = findViewById(IdResources.scatter24);
            scatterButtons[25] = findViewById(IdResources.scatter25);
            scatterButtons[26] = findViewById(IdResources.scatter26);
            scatterButtons[27] = findViewById(IdResources.scatter27);
            scatterButtons[28] = findViewById(IdResources.scatter28);
            scatterButtons[29] = findViewById(IdResources.scatter29);
            scatterButtons[30] = findViewById(IdResources.scatter30);
            scatterButtons[31] = findViewById(IdResources.scatter31);
            scatterButtons[32] = findViewById(IdResources.scatter32);
            scatterButtons[33] = findViewById(IdResources.scatter33);
            scatterButtons[34] = findViewById(IdResources.scatter34);
            scatterButtons[35] = findViewById(IdResources.scatter35);
            scatterButtons[36] = findViewById(IdResources.scatter36);
            scatterButtons[37] = findViewById(IdResources.scatter37);
            scatterButtons[38] = findViewById(IdResources.scatter38);
            scatterButtons[39] = findViewById(IdResources.scatter39);
            scatterButtons[40] = findViewById(IdResources.scatter40);
            scatterButtons[41] = findViewById(IdResources.scatter41);
            scatterButtons[42] = findViewById(IdResources.scatter42);
            scatterButtons[43] = findViewById(IdResources.scatter43);
            scatterButtons[44] = findViewById(IdResources.scatter44);
            scatterButtons[45] = findViewById(IdResources.scatter45);
            scatterButtons[46] = findViewById(IdResources.scatter46);
            scatterButtons[47] = findViewById(IdResources.scatter47);
            scatterButtons[48] = findViewById(IdResources.scatter48);
            scatterButtons[49] = findViewById(IdResources.scatter49);
            scatterButtons[50] = findViewById(IdResources.scatter50);
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Colors every icon with the current step's drawable, then lets the icons fall over 3.5 s onto
     * a parabola across the layout. Indexes 0 to 15 and 35 to 50 get an animation in the first
     * block and every even index in the second, so only the odd indexes 17 to 33 are not made
     * visible here.
     */
    private void startScatterAnimation() {
        try{
            // The scatter button bounces as the effect starts.
            scatterButton.startAnimation(scatterStartAnim);
            scatterActive = true;
            // * Enable scatter color
            for (int i = 0; i < scatterButtons.length; i++) {
                // * Scatter color set
                if (scatterStep == 0) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter1);
                } else if (scatterStep  == 1) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter2);
                } else if (scatterStep  == 2) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter3);
                } else if (scatterStep  == 3) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter4);
                } else if (scatterStep  == 4) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter5);
                } else if (scatterStep == 5) {
                    scatterButtons[i].setBackgroundResource(DrawableResources.scatter6);
                }
            }
            // Runs on the first start and then on every second start, as the scatterStepCount
            // field describes; a start in between reuses the size from the last recompute.
            if (scatterStepCount % 2 == 0) {
                // * Recompute the parabola size from the layout
                scatterOffsetX = (int) (scatterLayout.getWidth() - scatterMarginX);
                // The height leaves 50 px more than the margin free at the bottom.
                scatterOffsetY = (int) (scatterLayout.getHeight() - scatterMarginY - 50);
            }
            // A failure at any index stops the loop, and the outer catch only logs it.
            for (int i = 0; i < scatterButtons.length; i++) {
                scatterStepCount++;
                // * Scatter configuration
                if(i < 16 || i > 34){
                    // Integer division: with scatterOffsetX 1000, i 7 gives 7000 / 50 = 140.
                    int dx = scatterOffsetX * i / 50;
                    // The parabola runs from 0 at both ends to scatterOffsetY in the middle, in long
                    // arithmetic so that large layouts do not overflow. With scatterOffsetX 1000
                    // and scatterOffsetY 800, i 0 gives dx 0 and dy 0, i 25 gives dx 500 and dy
                    // 800, and i 50 gives dx 1000 and dy 0. A positive dy moves the button down
                    // the screen. If scatterOffsetX is 0, the division throws ArithmeticException,
                    // which the outer catch only logs.
                    int dy = (int) (-(long) scatterOffsetY * (dx - scatterOffsetX / 2) * (dx - scatterOffsetX / 2) * 4 / ((long) scatterOffsetX * scatterOffsetX) + scatterOffsetY);
                    // Both horizontal values are dx, so each icon moves only down, from its x
                    // offset to dy below it; the parabola comes from where the icons end, not from
                    // the path they travel.
                    scatterAnims[i] = new TranslateAnimation(Animation.ABSOLUTE, dx, Animation.ABSOLUTE, dx, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, dy);
                    scatterAnims[i].setDuration(3500); // * 3.5 sec duration
                    scatterButtons[i].startAnimation(scatterAnims[i]); // * Start scatter animation on buttons
                    // Keeps each icon at its end position after the 3.5 s, until stop or step
                    // clears the animation.
                    scatterAnims[i].setFillAfter(true);
                    scatterButtons[i].setVisibility(View.VISIBLE);
                }
                if(i % 2 == 0){
                    // Same formula as above; with width 1000 and height 800, i 10 gives dx 200 and
                    // dy = -800 * 90000 * 4 / 1000000 + 800 = 512.
                    int dx = scatterOffsetX * i / 50;
                    int dy = (int) (-(long) scatterOffsetY * (dx - scatterOffsetX / 2) * (dx - scatterOffsetX / 2) * 4 / ((long) scatterOffsetX * scatterOffsetX) + scatterOffsetY);
                    scatterAnims[i] = new TranslateAnimation(Animation.ABSOLUTE, dx, Animation.ABSOLUTE, dx, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, dy);
                    scatterAnims[i].setDuration(3500); // * 3.5 sec duration
                    scatterButtons[i].startAnimation(scatterAnims[i]); // * Start scatter animation on buttons
                    scatterAnims[i].setFillAfter(true); // * After finish
                    scatterButtons[i].setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }

    /**
     * Clears and hides all 51 icons and shows the current step's drawable on the scatter button.
     */
    private void stopScatterAnimation() {
        try{
            scatterButton.startAnimation(scatterEndAnim);
            for (Button btn : scatterButtons) {
                btn.clearAnimation();
                btn.setVisibility(View.INVISIBLE);
            }

            // The button's drawable follows scatterStep, so it shows the color the next start will
            // use.
            if (scatterStep == 0) {
                scatterButton.setBackgroundResource(DrawableResources.scatter1);
            } else if (scatterStep  == 1) {
                scatterButton.setBackgroundResource(DrawableResources.scatter2);
            } else if (scatterStep  == 2) {
                scatterButton.setBackgroundResource(DrawableResources.scatter3);
            } else if (scatterStep  == 3) {
                scatterButton.setBackgroundResource(DrawableResources.scatter4);
            } else if (scatterStep  == 4) {
                scatterButton.setBackgroundResource(DrawableResources.scatter5);
            } else if (scatterStep == 5) {
                scatterButton.setBackgroundResource(DrawableResources.scatter6);
            }

            scatterActive = false;

        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Advances the color step from 0 to 5 with wraparound. If the scatter is showing, it hides all
     * icons and marks it inactive, so the next single click starts it again in the new color;
     * either way the button shows the new step's drawable.
     */
    private void stepScatterFrame() {
        try{
            scatterButton.startAnimation(scatterEndAnim);
            scatterStep = scatterStep + 1;
            // The steps are 0 to 5, one for each of the six scatter drawables.
            if (scatterStep == 6) {
                scatterStep = 0;
            }

            // When active, the icons are hidden rather than recolored, since their drawables were
            // set at start.
            if (scatterActive) {
                for (Button btn : scatterButtons) {
                    btn.clearAnimation();
                    btn.setVisibility(View.INVISIBLE);
                }

                if (scatterStep == 0) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter1);
                } else if (scatterStep  == 1) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter2);
                } else if (scatterStep  == 2) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter3);
                } else if (scatterStep  == 3) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter4);
                } else if (scatterStep  == 4) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter5);
                } else if (scatterStep == 5) {
                    scatterButton.setBackgroundResource(DrawableResources.scatter6);
                }

                scatterActive = false;
                return;
            }

            // Reached only when no scatter was showing; the button alone takes the new color.
            if (scatterStep == 0) {
                scatterButton.setBackgroundResource(DrawableResources.scatter1);
            } else if (scatterStep  == 1) {
                scatterButton.setBackgroundResource(DrawableResources.scatter2);
            } else if (scatterStep  == 2) {
                scatterButton.setBackgroundResource(DrawableResources.scatter3);
            } else if (scatterStep  == 3) {
                scatterButton.setBackgroundResource(DrawableResources.scatter4);
            } else if (scatterStep  == 4) {
                scatterButton.setBackgroundResource(DrawableResources.scatter5);
            } else if (scatterStep == 5) {
                scatterButton.setBackgroundResource(DrawableResources.scatter6);
            }

        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * After a two-second delay, slides six views in from offsets given by dimension resources over
     * 500 ms each and makes them visible in the same run.
     */
    private void playIntroAnimation() {
        try{
            slideHandler = new Handler();

            // All animations are created when the delayed runnable runs, not when the intro is
            // scheduled.
            Runnable slideRunnable = new Runnable() {
                @Override
                public void run() {
                    // From one icon width to the left (a negative x) to the layout position, so
                    // the button slides in from the left; the next animation mirrors it from the
                    // right.
                    firstButtonSlideAnim = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            -MPA.this.getResources().getDimension(DimenResources.iconSize),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    firstButtonSlideAnim.setDuration(500);
                    firstButtonSlideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    firstSoundButton.startAnimation(firstButtonSlideAnim);
                    firstButtonSlideAnim.setFillEnabled(true);
                    firstButtonSlideAnim.setFillAfter(true);

                    secondButtonSlideAnim = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            MPA.this.getResources().getDimension(DimenResources.iconSize),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    secondButtonSlideAnim.setDuration(500);
                    secondButtonSlideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    secondSoundButton.startAnimation(secondButtonSlideAnim);
                    secondButtonSlideAnim.setFillEnabled(true);
                    secondButtonSlideAnim.setFillAfter(true);

                    // The right panel slides in from the left by the panelSlide dimension, and the
                    // left panel from the right by the same amount.
                    Animation slideAnimLeft = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            -MPA.this.getResources().getDimension(DimenResources.panelSlide),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    slideAnimLeft.setDuration(500);
                    slideAnimLeft.setInterpolator(new AccelerateDecelerateInterpolator());
                    rightPanel.startAnimation(slideAnimLeft);
                    slideAnimLeft.setFillEnabled(true);
                    slideAnimLeft.setFillAfter(true);

                    Animation slideAnimRight = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            MPA.this.getResources().getDimension(DimenResources.panelSlide),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    slideAnimRight.setDuration(500);
                    slideAnimRight.setInterpolator(new AccelerateDecelerateInterpolator());
                    leftPanel.startAnimation(slideAnimRight);
                    slideAnimRight.setFillEnabled(true);
                    slideAnimRight.setFillAfter(true);

                    Animation slideAnimLeftTop = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            -MPA.this.getResources().getDimension(DimenResources.buttonSlide),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    slideAnimLeftTop.setDuration(500);
                    slideAnimLeftTop.setInterpolator(new AccelerateDecelerateInterpolator());
                    thirdSoundButton.startAnimation(slideAnimLeftTop);
                    slideAnimLeftTop.setFillEnabled(true);
                    slideAnimLeftTop.setFillAfter(true);

                    Animation slideAnimRightTop = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            MPA.this.getResources().getDimension(DimenResources.iconSize),
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f,
                            Animation.ABSOLUTE,
                            0.0f);
                    slideAnimRightTop.setDuration(500);
                    slideAnimRightTop.setInterpolator(new AccelerateDecelerateInterpolator());
                    scatterButton.startAnimation(slideAnimRightTop);
                    slideAnimRightTop.setFillEnabled(true);
                    slideAnimRightTop.setFillAfter(true);

                    // The views become visible in the same run in which their slides start, so
                    // they appear at their offset positions and move into place.
                    firstSoundButton.setVisibility(View.VISIBLE);
                    secondSoundButton.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.VISIBLE);
                    leftPanel.setVisibility(View.VISIBLE);
                    thirdSoundButton.setVisibility(View.VISIBLE);
                    scatterButton.setVisibility(View.VISIBLE);
                }
            };

            // The delay is 2 * 1000 = 2000 ms after onCreate schedules it.
            slideHandler.postDelayed(slideRunnable, 2 * 1000);
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    
    /**
     * Posts without removing first, so each call must follow a cancelImageCycle or a state with no
     * chain running; two posts in a row would run two chains that each repost.
     */
    private void scheduleImageCycle() {
        imageCycleHandler.postDelayed(imageCycleRunnable, imageCycleDelay);
    }
    /**
     * Both calls clear the handler, which only ever carries imageCycleRunnable.
     */
    private void cancelImageCycle() {
        imageCycleHandler.removeCallbacks(imageCycleRunnable);
        imageCycleHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Returns true at the first permission not granted and false when all are granted; an empty
     * list gives false.
     */
    private boolean isAnyPermissionMissing(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
    /**
     * Code 1 is the storage and contacts set from the chooser, and code 4 is the phone-state
     * permission from onCreate. For code 1, a denial with no rationale shows the settings dialog,
     * a denial with a rationale shows a toast, and only when all are granted is write-settings
     * access requested next; the user then taps the chooser button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // * Permissions to manage contacts, write system settings, pick contacts

        if (requestCode == 1) {

            // isGranted starts true, so a result with no entries also leads to the write-settings
            // step, which does nothing when writing is already allowed.
            boolean isGranted = true;
            boolean isDenied = false;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns false after the user chose not
                    // to be asked again, which is treated as a permanent denial.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        isGranted = false;
                        isDenied = true;
                    } else {
                        Toast.makeText(this, "Permission denied, Please accept all permission for use it!", Toast.LENGTH_LONG).show();
                        isGranted = false;
                    }
                }
            }
            // Both checks run independently, but isDenied true always comes with isGranted false,
            // so at most one of the two dialogs or steps follows.
            if (isDenied) {
                showPermissionDeniedDialog();
            }
            if (isGranted) {
                requestWriteSettingsPermission();
            }
        }
        // * Permissions for phone calls regarding

        else if (requestCode == 4 && grantResults.length > 0) {

            // Code 4: the toasts and dialogs here concern pausing music during calls. Only the
            // first result is read; an interrupted request with no results is ignored.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // isFirstRun records its flag on the first call, so the confirmation dialog
                // appears once for this preference file.
                if(isFirstRun()){
                    showConfirmDialog(); // * Show confirmation dialog
                }
            }

            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // The permission is permanently denied and the user has not chosen never ask,
                    // so the settings dialog is offered. That dialog's never button sets
                    // askAgain to false, and the value is saved on pause.
                    if (askAgain) {
                        showPhonePermissionDialog();
                    }
                } else {
                    // This denial can be asked again, so a toast explains the reason instead of
                    // the settings dialog.
                    Toast.makeText(this, "Please allow permission if you want to pause music during phone call!", Toast.LENGTH_LONG).show();
                    if(isFirstRun()){
                        showConfirmDialog(); // * Show confirmation dialog
                    }
                }
            }

        }
    }
    /**
     * Also releases every player and sets it to null, so nothing may use them afterwards. It is
     * called only by the back paths and onDestroy. The ambient flag is cleared so the toggle shows
     * the off state.
     */
    private void stopAllPlayers() {
        // Each field is set to null right after release, because calling methods on a released
        // player throws IllegalStateException.
        releasePlayer(firstSoundPlayer);
        firstSoundPlayer = null;
        releasePlayer(thirdSoundPlayer);
        thirdSoundPlayer = null;
        releasePlayer(secondSoundPlayer);
        secondSoundPlayer = null;
        // The track player is handled inline so the play button and trackPlaying are updated when
        // it was playing.
        if (trackPlayer != null) {
            if (trackPlayer.isPlaying()) {
                trackPlayer.stop();
                trackPlaying = false;
                playPauseButton.setBackgroundResource(DrawableResources.buttonPaused);
            }
            trackPlayer.release();
            trackPlayer = null;
        }

        // * Hide playing indicator
        playingIndicator.clearAnimation();
        // The indicator is hidden together with the ambient player it stands for.
        playingIndicator.setVisibility(View.INVISIBLE); // * Hide indicator

        // * Stop ambient sound player
        releasePlayer(ambientSoundPlayer);
        ambientSoundPlayer = null;
        ambientToggleButton.setBackgroundResource(DrawableResources.ambientInactive);
        // Cleared so that resumePlayers does not try to start the released ambient player.
        ambientOn = false;
    }
    /**
     * Stops the player if it plays and releases it; null is skipped.
     */
    private void releasePlayer(MediaPlayer player) {
        // isPlaying is checked first so that stop is called only on a playing player; release then
        // frees the player in any state.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
    /**
     * Pauses only the track and the ambient loop, not the short sound players, and leaves
     * trackPlaying and ambientOn unchanged, which lets resumePlayers restart exactly what was
     * playing.
     */
    private void pauseAllPlayers() {
        if (trackPlayer != null && trackPlayer.isPlaying()) {
            trackPlayer.pause();
        }
        if (ambientSoundPlayer != null && ambientSoundPlayer.isPlaying()) {
            ambientSoundPlayer.pause();
        }
    }
    /**
     * Called after a call ends and when a dialog closes; each player starts again only if its flag
     * is set and it has not been released.
     */
    private void resumePlayers() {

        if(trackPlaying){
            if (trackPlayer != null) {
                trackPlayer.start();
            }
        }

        if(ambientOn){
            if (ambientSoundPlayer != null) {
                ambientSoundPlayer.start();
            }
        }
    }
    /**
     * Returns the repeat position to run 1 with no accumulated time; repeatCount itself is left as
     * it is.
     */
    private void resetPlaybackState() {
        try{
            repeatIndex = 1;
            currentPositionMs = 0;
            trackStartOffsetMs = 0;
            totalPlayedMs = 0;
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Clears the counters only when repeatIndex is above repeatCount; otherwise the current cycle
     * continues under the new count.
     */
    private void resetIfEnded() {
        try{
            if (repeatIndex > repeatCount) {
                repeatIndex = 1;
                currentPositionMs = 0;
                trackStartOffsetMs = 0;
                totalPlayedMs = 0;
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Returns true only for the first call on this preference file and records "RanBefore" at
     * once, so every later call returns false.
     */
    private boolean isFirstRun(){
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE); // * Retrieve last session data
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            SharedPreferences.Editor editor = preferences.edit(); // * Set first session data
            editor.putBoolean("RanBefore", true);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
        return !ranBefore;
    }
    private void saveNeverAsk(){
        try{
            // The key "isNever" stores askAgain as it is, so true means the phone-permission
            // dialog may still be shown.
            preferencesEditor.putBoolean("isNever", askAgain); // * Save never ask preference
            // commit writes synchronously before returning, which matters on the back and destroy
            // paths.
            preferencesEditor.commit(); // * Commit changes
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    private void loadNeverAsk(){
        try{
            // With nothing saved the default is true, so the dialog is allowed until the never
            // button has been pressed.
            askAgain = preferences.getBoolean("isNever", true); // * Load never ask preference
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Builds a new interstitial for the ad unit id from the string resources and starts loading
     * it; this listener does nothing, and showSetAsDialog installs its own when it shows the ad.
     */
    private void loadInterstitialAd() {
        // * AppLovin MAX interstitial ad load.
        interstitialAd = new MaxInterstitialAd(
                getResources().getString(StringResources.interstitialAdUnitId)
        );

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // * Interstitial ad is ready to show.
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // * Interstitial ad failed to load.
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // * Interstitial ad is displayed.
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // * Interstitial ad is hidden.
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // * Interstitial ad is clicked.
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // * Interstitial ad failed to display.
            }
        });
        interstitialAd.loadAd();
    }
    /**
     * The adaptive size is set before loadAd, since a banner view needs its size before its first
     * load.
     */
    private void loadBannerAd(){
        AdSize adSize = buildAdaptiveBannerSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }
    /**
     * Converts the screen width from pixels to density-independent units for the adaptive size;
     * for example 1080 px at density 2.625 gives 411 after the cast.
     */
    private AdSize buildAdaptiveBannerSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // * Return the adaptive banner ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Returns true only when there is an active network that reports itself available; a missing
     * connectivity service or no active network gives false.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
        return false;
    }
    /**
     * Pauses the banner, the slideshow and the players before the chooser opens. If an
     * interstitial is ready and none has been shown yet, it shows the ad and opens the chooser
     * only after the ad is hidden or fails to display; otherwise it may start loading an ad for a
     * later tap and opens the chooser at once.
     */
    private void showSetAsDialog() {
        try{
            if (bannerAd != null) {
                bannerAd.pause(); // * Banner ad pause.
            }

            cancelImageCycle(); // * Stop image cycle
            pauseAllPlayers(); // * Pause players

            if (interstitialAd != null && interstitialAd.isReady() && !MA.interstitialShown) { // * Show interstitial ad only while none was shown
                // The method returns right after showing the ad, so the chooser comes only from
                // the listener installed below.
                interstitialAd.showAd(MPA.this);

                // * Set listener for ad callbacks
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        // * Interstitial ad is ready to show.
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // * Interstitial ad failed to load.
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        // * Interstitial ad is displayed.
                    }

                    // Marks an interstitial as shown, so neither this screen nor the load in
                    // onCreate loads or shows another while the flag stays true.
                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // * Interstitial ad is hidden.
                        MA.interstitialShown = true; // * Update app state.

                        if (interstitialAd != null) {
                            interstitialAd = null; // * Null the interstitial ad object
                        }

                        // The chooser opens only after the ad closes, while the players stay
                        // paused.
                        showSetAsChooser(); // * Show the set-as dialog after the ad
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        // * Interstitial ad is clicked.
                    }

                    // If the ad cannot be displayed, the chooser opens anyway so the set-as flow
                    // continues.
                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        // * Interstitial ad failed to display.
                        showSetAsChooser(); // * Show the set-as dialog without the ad
                    }
                });
                return;
            }
            // This load only prepares an ad for a later tap; the chooser below opens without
            // waiting for it.
            if (hasNetworkConnection() && interstitialAd == null && !MA.interstitialShown) {
                // * Load interstitial ad
                loadInterstitialAd();
            }
            // * Show the dialog directly
            showSetAsChooser();
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Opens the set-as chooser, which cannot be cancelled by a touch outside or by back, so only
     * its buttons close it. The four tone buttons share one pattern: debounce, record
     * dialogAction, request missing permissions, then ask for write-settings access, and only when
     * both are in place dismiss the chooser and open the tone dialog.
     */
    private void showSetAsChooser(){
        try {
            if (bannerAd != null) {
                bannerAd.pause(); // * Banner ad pause.
            }

            // API 36 gets its own dialog theme; all the dialogs here choose their theme the same
            // way.
            if (Build.VERSION.SDK_INT >= 36) {
                setAsChooserDialog = new Dialog(this, StyleResources.dialogThemeApi36);
            } else {
                setAsChooserDialog = new Dialog(this, StyleResources.dialogTheme);
            }

            // The title feature has to be requested before setContentView.
            setAsChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setAsChooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setAsChooserDialog.setContentView(LayoutResources.dialogSetAs);
            setAsChooserDialog.setTitle("");
            setAsChooserDialog.setCanceledOnTouchOutside(false);
            setAsChooserDialog.setCancelable(false);
            setAsChooserDialog.getWindow().getAttributes().windowAnimations = StyleResources.dialogAnimation; // * Set animation
            setAsChooserDialog.show();

            Button ringtoneButton = setAsChooserDialog.findViewById(IdResources.ringtoneButton);
            ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            dialogAction = 1; // * Set as ringtone

                            // While permissions are being requested the chooser stays open, so
                            // after granting them the user taps the same button again.
                            if (isAnyPermissionMissing(MPA.this, requiredPermissions)) {
                                ActivityCompat.requestPermissions(MPA.this, requiredPermissions, 1);
                            } else {
                                // Writing the system ringtone setting needs write-settings access,
                                // which is separate from runtime permissions and is granted on a
                                // system screen.
                                if (!Settings.System.canWrite(MPA.this)) {
                                    requestWriteSettingsPermission();
                                } else {
                                    setAsChooserDialog.dismiss();
                                    showToneSetDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button alarmButton = setAsChooserDialog.findViewById(IdResources.alarmButton);
            alarmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            dialogAction = 2; // * Set as alarm tone

                            if (isAnyPermissionMissing(MPA.this, requiredPermissions)) {
                                ActivityCompat.requestPermissions(MPA.this, requiredPermissions, 1);
                            } else {
                                if (!Settings.System.canWrite(MPA.this)) {
                                    requestWriteSettingsPermission();
                                } else {
                                    setAsChooserDialog.dismiss();
                                    showToneSetDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button contactButton = setAsChooserDialog.findViewById(IdResources.contactButton);
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            dialogAction = 3; // * Set as contact ringtone

                            if (isAnyPermissionMissing(MPA.this, requiredPermissions)) {
                                ActivityCompat.requestPermissions(MPA.this, requiredPermissions, 1);
                            } else {
                                if (!Settings.System.canWrite(MPA.this)) {
                                    requestWriteSettingsPermission();
                                } else {
                                    setAsChooserDialog.dismiss();
                                    showToneSetDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button notificationButton = setAsChooserDialog.findViewById(IdResources.notificationButton);
            notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            dialogAction = 4; // * Set as notification tone

                            if (isAnyPermissionMissing(MPA.this, requiredPermissions)) {
                                ActivityCompat.requestPermissions(MPA.this, requiredPermissions, 1);
                            } else {
                                if (!Settings.System.canWrite(MPA.this)) {
                                    requestWriteSettingsPermission();
                                } else {
                                    setAsChooserDialog.dismiss();
                                    showToneSetDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // The wallpaper path makes none of the permission and write-settings checks that the
            // tone buttons make.
            Button wallpaperButton = setAsChooserDialog.findViewById(IdResources.wallpaperButton);
            wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            dialogAction = 5; // * Set as wallpaper

                            setAsChooserDialog.dismiss();
                            showToneSetDialog();
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // * Cancel restores image cycle, ad and players
            Button setAsCancelButton = setAsChooserDialog.findViewById(IdResources.setAsCancelButton);
            // Cancel undoes the pauses from showSetAsDialog: it reschedules the slideshow, resumes
            // the banner and restarts the players that were playing.
            setAsCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            setAsChooserDialog.dismiss();
                            scheduleImageCycle();
                            if (bannerAd != null) {
                                bannerAd.resume();
                            }
                            resumePlayers(); // * Resume players.
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });
        } catch (NullPointerException e) {
            Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
        }
    }

    /**
     * Reads the screen size, decodes the cover now shown, scales it by the chosen mode and sets it
     * on the chosen screens. In fit mode a 1000 by 1500 cover on a 1080 by 2340 screen becomes
     * 1080 by 1620, keeping its ratio; full screen stretches it to 1080 by 2340.
     */
    private void applyWallpaper() {

        try {
            // * Get screen width and height
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            // The display's size gives the target width and height for scaling and for the
            // suggested wallpaper dimensions.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            try {
                // If reading the size fails, the previous screenWidth and screenHeight are kept,
                // which start at 0.
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (Exception e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }

            // * Load the current track image
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), trackDrawables[trackImageIndex]);

            // * Calculate the aspect ratio of the image
            float imageWidth = originalBitmap.getWidth();
            // The ratio is width over height, so the fit height is the screen width divided by it.
            float imageHeight = originalBitmap.getHeight();
            float aspectRatio = imageWidth / imageHeight;

            // * Calculate the height based on the screen width and aspect ratio
            int calculatedHeight = (int) (screenWidth / aspectRatio);

            // Below API 24 the scale mode is not offered, so the cover is always stretched to the
            // full screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // * API 24+
                if (wallpaperScaleMode == 0) { // * Fit

                    wallpaperBitmap = Bitmap.createScaledBitmap(originalBitmap, screenWidth, calculatedHeight, true);
                } else { // * Full screen
                    // Full-screen mode decodes the cover again and ignores its aspect ratio.
                    wallpaperBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), trackDrawables[trackImageIndex]), screenWidth, screenHeight, true);
                }
            } else {
                wallpaperBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), trackDrawables[trackImageIndex]), screenWidth, screenHeight, true);
            }

            // The suggested dimensions match the screen size so the wallpaper is not enlarged
            // beyond it.
            wallpaperManager.setWallpaperOffsetSteps(1, 1);
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // * API 24+ supports home/lock targets
                    // Home and lock use setBitmap with a flag; both screens use the plain
                    // setBitmap call, which applies the image to home and lock together.
                    if (wallpaperTarget == 0) { // * Call home screen method
                        wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_SYSTEM); // * Set home screen wallpaper
                        Toast.makeText(this, "Wallpaper has been set on home screen!", Toast.LENGTH_SHORT).show();
                    } else if (wallpaperTarget == 1) { // * Call lock screen method
                        wallpaperManager.setBitmap(wallpaperBitmap, null, true, WallpaperManager.FLAG_LOCK); // * Set lock screen wallpaper
                        Toast.makeText(this, "Wallpaper has been set on lock screen!", Toast.LENGTH_SHORT).show();
                    } else if (wallpaperTarget == 2) {
                        // * Call both (home and lock) screens methods.
                        wallpaperManager.setBitmap(wallpaperBitmap); // * Set both screen/home and lock wallpaper
                        Toast.makeText(this, "Wallpaper has been set on both screen!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Below API 24 one call sets the wallpaper with no choice of screen.
                    wallpaperManager.setBitmap(wallpaperBitmap);
                    Toast.makeText(this, "Wallpaper has been set successfully!", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Log.e("MPA", String.valueOf(e)); // ! Normal exception
            }
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }

    /**
     * Shown when a chooser permission was permanently denied; it can be dismissed, and its
     * settings button opens the app's details screen where the permission can be granted.
     */
    private void showPermissionDeniedDialog(){
        try{
            if (Build.VERSION.SDK_INT >= 36) {
                permissionDialog = new Dialog(this, StyleResources.dialogThemeApi36);
            }
            else{
                permissionDialog = new Dialog(this, StyleResources.dialogTheme);
            }

            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            permissionDialog.setContentView(LayoutResources.dialogPermissionDenied);
            permissionDialog.setTitle("");
            // Unlike the chooser and the tone dialog, this dialog may be dismissed by back or by a
            // touch outside.
            permissionDialog.setCanceledOnTouchOutside(true);
            permissionDialog.setCancelable(true);
            permissionDialog.getWindow().getAttributes().windowAnimations = StyleResources.dialogAnimation; // * Set animation
            permissionDialog.show();

            ImageView permissionCloseImageView = permissionDialog.findViewById(IdResources.closeButton);
            permissionCloseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button permissionSettingsButton = permissionDialog.findViewById(IdResources.settingsButton);
            permissionSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // Settings open first, then the dialog closes.
                        openAppSettings();
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });
        } catch (NullPointerException e) {
            Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
        }
    }
    /**
     * For the phone permission. The never button sets askAgain to false, which keeps this
     * dialog from showing again once the value is saved.
     */
    private void showPhonePermissionDialog(){
        // Built like the denied-permission dialog, with an added never button; permissionDialog
        // then refers to this dialog.
        try{
            if (Build.VERSION.SDK_INT >= 36) {
                permissionDialog = new Dialog(this, StyleResources.dialogThemeApi36);
            }
            else{
                permissionDialog = new Dialog(this, StyleResources.dialogTheme);
            }

            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            permissionDialog.setContentView(LayoutResources.dialogPhonePermission);
            permissionDialog.setTitle("");
            permissionDialog.setCanceledOnTouchOutside(true);
            permissionDialog.setCancelable(true);
            permissionDialog.getWindow().getAttributes().windowAnimations = StyleResources.dialogAnimation; // * Set animation
            permissionDialog.show();

            ImageView permissionCloseImageView = permissionDialog.findViewById(IdResources.closeButton);
            permissionCloseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button permissionNeverButton = permissionDialog.findViewById(IdResources.neverAskButton);
            permissionNeverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Only the in-memory value changes here; saveNeverAsk stores it on the
                        // next pause, back or destroy.
                        askAgain = false;
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            Button permissionSettingsButton = permissionDialog.findViewById(IdResources.settingsButton);
            permissionSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        openAppSettings();
                        permissionDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });
        } catch (NullPointerException e) {
            Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
        }
    }
    /**
     * Opens the confirmation dialog for the action in dialogAction, showing its help text and, for
     * wallpaper on API 24 and above, the screen and scale tabs. Cancel resumes everything; set
     * runs the chosen action and, except for the contact and alarm paths, also resumes the banner,
     * the slideshow and the players.
     */
    private void showToneSetDialog(){
        try{
            if (Build.VERSION.SDK_INT >= 36) {
                toneSetDialog = new Dialog(this, StyleResources.dialogThemeApi36);
            }
            else{
                toneSetDialog = new Dialog(this, StyleResources.dialogTheme);
            }
            toneSetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            toneSetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toneSetDialog.setContentView(LayoutResources.dialogSetTone);
            toneSetDialog.setTitle("");
            toneSetDialog.setCanceledOnTouchOutside(false);
            toneSetDialog.setCancelable(false);
            toneSetDialog.getWindow().getAttributes().windowAnimations = StyleResources.dialogAnimation; // * Set animation
            toneSetDialog.show();

            // One second after showing, the banner is paused and the slideshow cancelled again.
            new Handler().postDelayed(new Runnable() {
                public void run()
                {
                    if (bannerAd != null) {
                        bannerAd.pause(); // * Banner ad pause.
                    }
                    cancelImageCycle();
                }
            }, 1000);

            TextView helpTextView = toneSetDialog.findViewById(IdResources.helpText);

            // Values 1 to 5 each pick one help text; any other value leaves the text as it is in
            // the layout.
            if (dialogAction == 1) {
                helpTextView.setText(getResources().getString(StringResources.helpRingtone));
            }
            else if (dialogAction == 2) {
                helpTextView.setText(getResources().getString(StringResources.helpAlarm));
            }
            else if (dialogAction == 3) {
                helpTextView.setText(getResources().getString(StringResources.helpContact));
            }
            else if (dialogAction == 4) {
                helpTextView.setText(getResources().getString(StringResources.helpNotification));
            }
            else if (dialogAction == 5) {
                helpTextView.setText(getResources().getString(StringResources.helpWallpaper));

                // The target and scale tabs exist only on API 24 and above, where WallpaperManager
                // accepts screen flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    RelativeLayout wallpaperTargetLayout = toneSetDialog.findViewById(IdResources.screenLayout);
                    wallpaperTargetLayout.setVisibility(View.VISIBLE);

                    RelativeLayout scaleLayoutHolder = toneSetDialog.findViewById(IdResources.scaleModeLayout);
                    scaleLayoutHolder.setVisibility(View.VISIBLE);

                    TabLayout wallpaperScreenTabLayout = toneSetDialog.findViewById(IdResources.screenTabs);
                    // The selected tab is read at once, so the default tab applies even if the
                    // user never changes it.
                    MPA.wallpaperTarget = wallpaperScreenTabLayout.getSelectedTabPosition();
                    wallpaperScreenTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            int position = tab.getPosition();  // * Current selected tab position.

                            if (position == 0) {
                                MPA.wallpaperTarget = 0; // * Set wallpaper target home
                            }
                            if (position == 1) {
                                MPA.wallpaperTarget = 1; // * Set wallpaper target lock
                            }
                            if (position == 2) {
                                MPA.wallpaperTarget = 2; // * Set wallpaper target both
                            }

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });

                    TabLayout scaleMode = toneSetDialog.findViewById(IdResources.scaleModeTabs);
                    // Same for the scale mode: the default tab's position is copied before any
                    // change.
                    MPA.wallpaperScaleMode = scaleMode.getSelectedTabPosition();
                    scaleMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            int position = tab.getPosition();  // * Current selected tab position.

                            if (position == 0) {
                                MPA.wallpaperScaleMode = 0; // * Set wallpaper scale mode fit
                            }
                            if (position == 1) {
                                MPA.wallpaperScaleMode = 1; // * Set wallpaper scale mode full screen
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });

                }

            }

            // Cancel undoes the pauses and restarts the players that were playing.
            Button cancelButton = toneSetDialog.findViewById(IdResources.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            toneSetDialog.dismiss();
                            resumePlayers();
                            if (bannerAd != null) {
                                bannerAd.resume();
                            }
                            scheduleImageCycle(); // * Cycle image.
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });

            // Each action runs in a runnable that a new thread posts straight back to the UI
            // thread, so the file and MediaStore work runs on the main thread, and trackIndex is
            // read when the runnable runs.
            Button setToneButton = toneSetDialog.findViewById(IdResources.setButton);
            setToneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if (SystemClock.elapsedRealtime() - lastClickTime >= 1000) {
                            lastClickTime = SystemClock.elapsedRealtime();
                            // The ringtone result appears as a toast only when writeRingtone
                            // returns true.
                            if (dialogAction == 1) {

                                new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if(writeRingtone(trackRawIds[trackIndex])) {
                                                    Toast.makeText(getApplicationContext(), "Ringtone has been set!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                                // The dialog closes and the players resume right away, without
                                // waiting for the posted write.
                                toneSetDialog.dismiss();
                                resumePlayers();
                                if (bannerAd != null) {
                                    bannerAd.resume();
                                }
                                scheduleImageCycle(); // * Cycle image.
                            }
                            else if (dialogAction == 2) {
                                // After the alarm tone is written, the system's set-alarm screen
                                // is opened as a new task; if no app handles it, the exception is
                                // only logged.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if(writeAlarmTone(trackRawIds[trackIndex])) {
                                                    Toast.makeText(getApplicationContext(), "Alarm tone has been set!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                                toneSetDialog.dismiss();
                                resumePlayers();
                                try {
                                    Intent intent = new Intent(
                                            android.provider.AlarmClock.ACTION_SET_ALARM);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Log.e("MPA", String.valueOf(e)); // ! Normal exception
                                }
                            }
                            else if (dialogAction == 3) {
                                // The contact path leaves the tone dialog open; onActivityResult
                                // dismisses it and resumes everything after a contact has been
                                // picked.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                pickContact();
                                            }
                                        });
                                    }
                                }.start();
                            }
                            else if (dialogAction == 4) {
                                // The notification tone gets a new file name on every call, built
                                // from the current time.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                if(writeNotificationTone(trackRawIds[trackIndex])) {
                                                    Toast.makeText(getApplicationContext(), "Notification tone has been set!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                                toneSetDialog.dismiss();
                                resumePlayers();
                                if (bannerAd != null) {
                                    bannerAd.resume();
                                }
                                scheduleImageCycle(); // * Cycle image.
                            }
                            else if (dialogAction == 5) {
                                // applyWallpaper shows its own toast for each target.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                applyWallpaper();
                                            }
                                        });
                                    }
                                }.start();
                                toneSetDialog.dismiss();
                                resumePlayers();
                                if (bannerAd != null) {
                                    bannerAd.resume();
                                }
                                scheduleImageCycle(); // * Cycle image.
                            }
                        }
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });
        } catch (NullPointerException e) {
            Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
        }
    }
    /**
     * Opens the system contact picker with request code 3, which onActivityResult handles.
     */
    private void pickContact(){
        try{
            Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(pickContact, 3);
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Does nothing when writing is already allowed; otherwise it opens the system write-settings
     * screen for this package with request code 2, and onActivityResult then tells the user to tap
     * again.
     */
    private void requestWriteSettingsPermission(){
        if(!android.provider.Settings.System.canWrite(MPA.this)){
            // The toast names the app by its label from the package manager.
            Toast.makeText(MPA.this, "Please enable this permission for " + this.getApplicationInfo().loadLabel(this.getPackageManager()).toString(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, 2);
        }
    }
    /**
     * Shown once, on the first permission result after the phone permission is granted or
     * soft-denied; only its OK button closes it.
     */
    private void showConfirmDialog(){
        try{
            if (Build.VERSION.SDK_INT >= 36) {
                confirmDialog = new Dialog(this, StyleResources.dialogThemeApi36);
            }
            else{
                confirmDialog = new Dialog(this, StyleResources.dialogTheme);
            }
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.setContentView(LayoutResources.dialogConfirm);
            confirmDialog.setTitle("");
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            confirmDialog.getWindow().getAttributes().windowAnimations = StyleResources.dialogAnimation; // * Set animation
            confirmDialog.show();
            Button okayButton = confirmDialog.findViewById(IdResources.okButton);
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        confirmDialog.dismiss();
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            });
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }

    /**
     * Saves the first part of raw track rawId as "name.mp3" in the app's external Ringtones
     * folder, registers it in MediaStore and makes it the default ringtone. It returns false when
     * reading or writing the file fails or a NullPointerException occurs, and true otherwise,
     * including when the MediaStore insert or the setting step fails.
     */
    public boolean writeRingtone(int rawId) {

        try{
            // The raw id comes from the caller, while the divisor and file name come from
            // trackIndex, so both refer to the current track only when the caller passes
            // trackRawIds[trackIndex].
            InputStream input = this.getBaseContext().getResources().openRawResource(rawId);
            byte[] bytes;
            try {
                // available() divided by the track's divisor gives the byte count kept; 2,400,000
                // with divisor 4 keeps 600,000.
                bytes = new byte[input.available()/trackSizeDivisors[trackIndex]];
                input.read(bytes);
                input.close();
            } catch (IOException e) {
                return false;
            }
            OutputStream output = null;
            String fileName = trackNames[trackIndex] + ".mp3";
            // getExternalFilesDir is the app-specific folder, so the file is written there without
            // the storage permission.
            File f = new File(getExternalFilesDir(Environment.DIRECTORY_RINGTONES), fileName);
            String filePath = f.getPath();
            try {
                // An existing file of the same name is overwritten by the stream opened below, so
                // saving the same track again replaces it.
                if (!f.exists()) {
                    f.createNewFile();
                }
                output = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
            try {
                output.write(bytes);
                output.flush();
                output.close();
            } catch (IOException e) {
                return false;
            }
            // Asks the media scanner to pick up the new file.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
            File sourceFile = new File(filePath);

            ContentResolver resolver = getApplicationContext().getContentResolver();

            ContentValues values = new ContentValues();
            // From API 29 MediaStore rows use RELATIVE_PATH instead of a file path, so the values
            // differ by version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            } else {
                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, fileName);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            }


            // Before API 29 the row points at the saved file's path through DATA, so no copy is
            // needed; from API 29 the bytes are copied into a new MediaStore item.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());

                if (uri != null) {
                    // Removes an earlier row for the same path so the insert that follows does not
                    // duplicate it.
                    resolver.delete(uri, MediaStore.MediaColumns.DATA + "=\"" + sourceFile.getAbsolutePath() + "\"", null);
                }

                // * Inserts the ringtone-file into the media store
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                if (newUri != null) {
                    Uri insertedUri = resolver.insert(newUri, values);
                    try {
                        // Setting the default ringtone needs write-settings access, which the
                        // chooser checked before this dialog opened.
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                getApplicationContext(),
                                android.media.RingtoneManager.TYPE_RINGTONE,
                                insertedUri
                        );
                        if (insertedUri != null) {
                            Settings.System.putString(resolver, Settings.System.RINGTONE, insertedUri.toString());
                        }
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
                return true;
            } else {
                // Q (API 29) only: an earlier ringtone row is removed by title before inserting.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    // On API 29 only, an earlier ringtone row with the track name as title is
                    // removed before inserting.
                    resolver.delete(
                            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                            MediaStore.MediaColumns.TITLE + " = \"" + trackNames[trackIndex] + "\" AND " + MediaStore.Audio.Media.IS_RINGTONE + " = 1",
                            null
                    );
                }

                // The insert creates an empty item in the Ringtones folder of the primary external
                // volume; its bytes are written next.
                Uri uri = resolver.insert(
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        values
                );

                if (uri == null) {
                    return true;
                } else {
                    // try-with-resources closes the stream when the block ends.
                    try (OutputStream os = resolver.openOutputStream(uri)) {

                        boolean success = false;
                        // The whole saved file is read into memory in one array before writing it
                        // to the new item.
                        int sizeFile = (int) sourceFile.length();
                        byte[] bytesFile = new byte[sizeFile];

                        try {
                            BufferedInputStream buf = new BufferedInputStream(
                                    new FileInputStream(sourceFile.getAbsolutePath())
                            );
                            buf.read(bytesFile, 0, bytesFile.length);
                            buf.close();

                            os.write(bytesFile);
                            os.close();
                            os.flush();

                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }
                        if(!success){
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    try {
                        // The same setting steps as before API 29, now with the content URI of the
                        // new item.
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                getApplicationContext(),
                                android.media.RingtoneManager.TYPE_RINGTONE,
                                uri
                        );
                        Settings.System.putString(resolver, Settings.System.RINGTONE, uri.toString());
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            return false;
        }
    }
    /**
     * Same flow as writeRingtone with the Alarms folder, the IS_ALARM flag, the TYPE_ALARM default
     * and the ALARM_ALERT setting, and the same return values.
     */
    private boolean writeAlarmTone(int rawId){
        try{
            InputStream input = this.getBaseContext().getResources().openRawResource(rawId);
            byte[] bytes;
            try {
                // The same trim as the ringtone: available() divided by the divisor for
                // trackIndex.
                bytes = new byte[input.available()/trackSizeDivisors[trackIndex]];
                input.read(bytes);
                input.close();
            } catch (IOException e) {
                return false;
            }
            OutputStream output = null;
            String fileName = trackNames[trackIndex] + ".mp3";
            // Alarm tones go to the app's external Alarms folder under the track name.
            File f = new File(getExternalFilesDir(Environment.DIRECTORY_ALARMS), fileName);
            String filePath = f.getPath();
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                output = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
            try {
                output.write(bytes);
                output.flush();
                output.close();
            } catch (IOException e) {
                return false;
            }
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
            File sourceFile = new File(filePath);

            ContentResolver resolver = getApplicationContext().getContentResolver();

            ContentValues values = new ContentValues();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_ALARMS);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
            } else {
                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, fileName);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
            }

            // Before API 29 the row points at the file path; from API 29 the bytes are copied into
            // the new item.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());

                if (uri != null) {
                    resolver.delete(uri, MediaStore.MediaColumns.DATA + "=\"" + sourceFile.getAbsolutePath() + "\"", null);
                }

                // * Inserts the alarm-file into the media store
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                if (newUri != null) {
                    Uri insertedUri = resolver.insert(newUri, values);
                    try {
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                getApplicationContext(),
                                android.media.RingtoneManager.TYPE_ALARM,
                                insertedUri
                        );
                        if (insertedUri != null) {
                            Settings.System.putString(resolver, Settings.System.ALARM_ALERT, insertedUri.toString());
                        }
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
                return true;
            } else {
                // On API 29 only, an earlier alarm row with the track name as title is removed
                // before inserting.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    resolver.delete(
                            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                            MediaStore.MediaColumns.TITLE + " = \"" + trackNames[trackIndex] + "\" AND " + MediaStore.Audio.Media.IS_ALARM + " = 1",
                            null
                    );
                }

                Uri uri = resolver.insert(
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        values
                );

                if (uri == null) {
                    return true;
                } else {
                    // The item is filled from the saved file in the same way as for the ringtone.
                    try (OutputStream os = resolver.openOutputStream(uri)) { // * Output stream
                        boolean success = false;

                        int sizeFile = (int) sourceFile.length(); // * File size
                        byte[] bytesFile = new byte[sizeFile]; // * Byte array for file

                        try {
                            BufferedInputStream buf = new BufferedInputStream(
                                    new FileInputStream(sourceFile)
                            );
                            buf.read(bytesFile, 0, bytesFile.length); // * Read file
                            buf.close(); // * Close input stream

                            os.write(bytesFile); // * Write file
                            os.close(); // * Close output stream
                            os.flush(); // * Flush output stream

                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }

                        if (!success) {
                            return false;
                        }

                    } catch (Exception e) {
                        return false;
                    }
                    // The new item becomes the default alarm sound.
                    try {
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                getApplicationContext(),
                                android.media.RingtoneManager.TYPE_ALARM,
                                uri
                        );
                        Settings.System.putString(resolver, Settings.System.ALARM_ALERT, uri.toString());
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Code 2 reports whether write-settings access was granted. Code 3 with RESULT_OK saves and
     * registers the ringtone file as writeRingtone does, without making it the default, reads the
     * picked contact's id and name, stores the new item's URI as that contact's custom ringtone,
     * then closes the tone dialog and resumes. A cancelled pick leaves the tone dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{

            // * Result of the write settings screen
            if(requestCode == 2){
                 // Either way the user has to tap the chooser button again; this only reports the
                 // new state.
                 if(Settings.System.canWrite(this)){
                     Toast.makeText(this, "System settings changed, Please click again for use it!", Toast.LENGTH_SHORT).show();
                 } else {
                     Toast.makeText(this, "Please enable system settings for use it!", Toast.LENGTH_SHORT).show();
                 }
            }

            // * Contact picked for a custom ringtone
            else if (requestCode == 3) {
                if (resultCode == RESULT_OK) {

                    // The picker result carries no track, so the current trackIndex decides which
                    // song is saved.
                    int rawId = trackRawIds[trackIndex];
                    InputStream input = this.getBaseContext().getResources().openRawResource(rawId);
                    byte[] bytes;
                    try {
                        // The same trim as writeRingtone: available() divided by the divisor for
                        // trackIndex.
                        bytes = new byte[input.available()/trackSizeDivisors[trackIndex]];
                        input.read(bytes);
                        input.close();
                    } catch (IOException e) {
                        return;
                    }
                    OutputStream output = null;
                    String fileName = trackNames[trackIndex] + ".mp3";
                    File f = new File(getExternalFilesDir(Environment.DIRECTORY_RINGTONES), fileName);
                    String filePath = f.getPath();
                    try {
                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        output = new FileOutputStream(filePath);
                    } catch (FileNotFoundException e) {
                        return;
                    } catch (IOException e) {
                        return;
                    }
                    try {
                        output.write(bytes);
                        output.flush();
                        output.close();
                    } catch (IOException e) {
                        return;
                    }
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
                    File sourceFile = new File(filePath);

                    ContentResolver resolver = getApplicationContext().getContentResolver();

                    ContentValues values = new ContentValues();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    } else {
                        values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, fileName);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    }

                    // Stays null if the insert fails, in which case the contact update below
                    // carries no ringtone value.
                    Uri uri = null;
                    // Before API 29 the inserted row points at the saved file, so no copy follows.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        Uri oldUri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                        if (oldUri != null) {
                            resolver.delete(oldUri, MediaStore.MediaColumns.DATA + "=\"" + sourceFile.getAbsolutePath() + "\"", null);
                        }
                        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                        if (newUri != null) {
                            uri = resolver.insert(newUri, values);
                        }
                    } else {

                        // On API 29 only, an earlier ringtone row with the track name as title is
                        // removed before inserting.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            resolver.delete(
                                    MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                    MediaStore.MediaColumns.TITLE + " = \"" + trackNames[trackIndex] + "\" AND " + MediaStore.Audio.Media.IS_RINGTONE + " = 1",
                                    null
                            );
                        }

                        uri = resolver.insert(
                                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                values
                        );

                        // From API 29 the new item is filled with the saved file's bytes; a write
                        // failure returns without touching the contact.
                        if (uri != null) {
                            try (OutputStream os = resolver.openOutputStream(uri)) {

                                int sizeFile = (int) sourceFile.length();
                                byte[] bytesFile = new byte[sizeFile];
                                try {
                                    BufferedInputStream buf = new BufferedInputStream(
                                            new FileInputStream(sourceFile)
                                    );
                                    buf.read(bytesFile, 0, bytesFile.length);
                                    buf.close();
                                    os.write(bytesFile);
                                    os.close();
                                    os.flush();
                                } catch (IOException e) {
                                    Log.e("MPA", String.valueOf(e)); // ! Normal exception
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                        }
                    }

                    try {
                        // The picked contact's URI; its last path segment is kept as rawContactId.
                        Uri contactUri = data.getData();

                        String rawContactId = null;
                        if (contactUri != null) {

                            rawContactId = contactUri.getLastPathSegment();
                        }
                        String[] projection = {ContactsContract.Contacts._ID,
                                ContactsContract.Contacts.DISPLAY_NAME,
                                ContactsContract.Contacts.HAS_PHONE_NUMBER};

                        String contactId = null;
                        Cursor cursor = null;
                        if (contactUri != null) {
                            // Queries the picked contact for its id, display name and whether it
                            // has a phone number; only the id and name are read.
                            cursor = resolver.query(contactUri,
                                    projection,
                                    null,
                                    null,
                                    null);
                        }
                        if (cursor != null) {
                            cursor.moveToFirst();
                        }

                        if (cursor != null) {
                            int idIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                            contactId = cursor.getString(idIndex);
                        }

                        int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                        String name = cursor.getString(nameIndex);

                        // The contact URI is rebuilt from the queried id before the update.
                        contactUri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI, contactId
                        );

                        cursor.close();

                        ContentValues contactValues = new ContentValues();
                        contactValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        if (uri != null) {
                            contactValues.put(
                                    ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString()
                            );
                        }
                        // Writes the custom ringtone value to the rebuilt contact URI.
                        resolver.update(contactUri, contactValues, null, null);

                        Toast.makeText(this, "Ringtone assigned to: " + name, Toast.LENGTH_LONG).show();

                        // The tone dialog closes only after a successful assignment.
                        toneSetDialog.dismiss();

                        scheduleImageCycle(); // * Cycle image

                        if (bannerAd != null) {
                            bannerAd.resume();
                        }

                        resumePlayers(); // * Resume players
                    } catch (NullPointerException e) {
                        Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
                    } catch (Exception e) {
                        Log.e("MPA", String.valueOf(e)); // ! Normal exception
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e("MPA", String.valueOf(e)); // ! Null pointer exception
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
    /**
     * Same flow as writeRingtone with the Notifications folder, the IS_NOTIFICATION flag, the
     * TYPE_NOTIFICATION default and the NOTIFICATION_SOUND setting, and the same return values,
     * but the tone is ten times shorter and its file name comes from the time.
     */
    private boolean writeNotificationTone(int rawId){
        try{
            InputStream input = this.getBaseContext().getResources().openRawResource(rawId);
            byte[] bytes;
            try {
                // Ten times the divisor keeps a tenth of the ringtone's length: 2,400,000 bytes
                // with divisor 5 keep 48,000.
                bytes = new byte[input.available()/(trackSizeDivisors[trackIndex]*10)];
                input.read(bytes);
                input.close();
            } catch (IOException e) {
                return false;
            }
            OutputStream output = null;
            // The file name uses the current time, so each call creates a new file instead of
            // replacing an earlier one.
            String fileName = "Nt"+ System.currentTimeMillis() + ".mp3";
            File f = new File(getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS), fileName);
            String filePath = f.getPath();
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
                output = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
            try {
                output.write(bytes);
                output.flush();
                output.close();
            } catch (IOException e) {
                return false;
            }
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath)));
            File sourceFile = new File(filePath);

            ContentResolver resolver = getApplicationContext().getContentResolver();

            ContentValues values = new ContentValues();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // From API 29 the row is placed in the Notifications folder through RELATIVE_PATH.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            } else {
                values.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, fileName);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());

                if (uri != null) {
                    resolver.delete(uri, MediaStore.MediaColumns.DATA + "=\"" + sourceFile.getAbsolutePath() + "\"", null);
                }

                // * Inserts the notification-file into the media store
                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(sourceFile.getAbsolutePath());
                if (newUri != null) {
                    Uri insertedUri = resolver.insert(newUri, values);
                    try {
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                this,
                                android.media.RingtoneManager.TYPE_NOTIFICATION,
                                insertedUri
                        );
                        if (insertedUri != null) {
                            Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, insertedUri.toString());
                        }
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
                return true;
            } else {

                // On API 29 the delete matches the track name as title, while this row's display
                // name is the time-based file name.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    resolver.delete(
                            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                            MediaStore.MediaColumns.TITLE + " = \"" + trackNames[trackIndex] + "\" AND " + MediaStore.Audio.Media.IS_NOTIFICATION + " = 1",
                            null
                    );
                }

                Uri uri = resolver.insert(
                        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        values
                );

                if (uri == null) {
                    return true;
                } else {
                    // The new item is filled from the saved file in the same way as for the
                    // ringtone.
                    try (OutputStream os = resolver.openOutputStream(uri)) {

                        boolean success = false;
                        int sizeFile = (int) sourceFile.length();
                        byte[] bytesFile = new byte[sizeFile];

                        try {
                            BufferedInputStream buf = new BufferedInputStream(
                                    new FileInputStream(sourceFile)
                            );
                            buf.read(bytesFile, 0, bytesFile.length);
                            buf.close();

                            os.write(bytesFile);
                            os.close();
                            os.flush();

                            success = true;
                        } catch (IOException e) {
                            success = false;
                        }

                        if (!success) {
                            return false;
                        }

                    } catch (Exception e) {
                        return false;
                    }
                    // The new item becomes the default notification sound.
                    try {
                        android.media.RingtoneManager.setActualDefaultRingtoneUri(
                                this,
                                android.media.RingtoneManager.TYPE_NOTIFICATION,
                                uri
                        );
                        Settings.System.putString(resolver, Settings.System.NOTIFICATION_SOUND, uri.toString());
                        return true;
                    } catch (Throwable t) {
                        Log.e("MPA", String.valueOf(t)); // ! Normal exception
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {
            return false;
        }
    }
    /**
     * Opens this app's details screen in system settings so the user can grant a permanently
     * denied permission.
     */
    private void openAppSettings(){
        try{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            // NEW_TASK starts the settings screen in its own task, and NO_HISTORY with
            // EXCLUDE_FROM_RECENTS keeps it out of the back stack and the recent-apps list once
            // the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.startActivity(intent);
        } catch (Exception e) {
            Log.e("MPA", String.valueOf(e)); // ! Normal exception
        }
    }
}
