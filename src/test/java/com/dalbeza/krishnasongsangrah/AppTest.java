package com.dalbeza.krishnasongsangrah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import common.IdResources;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part shared by the job tests: media info for the MediaPlayer shadow (Robolectric
 * decodes no audio), MA launched and a song tapped, looper time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    static final int DURATION = 180000; // * Every song lasts 3 minutes, every sound too
    MA ma;
    MPA mpa;
    ActivityController<MPA> player;

    @Before
    public void host(){
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        MA.interstitialShown = false;
    }

    @After
    public void closePlayer(){
        // MPA keeps its counters in statics; onDestroy resets them for the next test.
        if (player != null && !mpa.isDestroyed()) {
            player.pause().stop().destroy();
        }
    }

    /** Launches MA, taps the song at position and starts the MPA that the tap asked for. */
    MPA openSong(int position){
        ma = Robolectric.buildActivity(MA.class).setup().get();
        ListView songs = ma.findViewById(IdResources.songList);
        songs.performItemClick(null, position, position);
        player = Robolectric.buildActivity(MPA.class, shadowOf(ma).getNextStartedActivity()).setup();
        mpa = player.get();
        idle(0);
        return mpa;
    }

    static void idle(long ms){
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    <T extends View> T view(int id){
        return mpa.findViewById(id);
    }

    String text(int id){
        return ((TextView) mpa.findViewById(id)).getText().toString();
    }

    /** The shadow of the MPA player held in field (trackPlayer, ambientSoundPlayer, ...). */
    ShadowMediaPlayer playerShadow(String field){
        return shadowOf((android.media.MediaPlayer) org.robolectric.util.ReflectionHelpers.getField(mpa, field));
    }

    ShadowMediaPlayer trackPlayer(){
        return playerShadow("trackPlayer");
    }

    /** The drawable resource that the view's background was set from. */
    int background(int id){
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    static void click(Activity activity, int id){
        activity.findViewById(id).performClick();
    }
}
