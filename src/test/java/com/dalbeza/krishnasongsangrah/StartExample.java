package com.dalbeza.krishnasongsangrah;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import common.IdResources;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app the way a person would: the song list, a tap, then the player. The host's part:
 * Robolectric decodes no audio, so every song is given a length of 3 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start(){
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MA list = Robolectric.buildActivity(MA.class).setup().get();
        ListView songs = list.findViewById(IdResources.songList);
        for (int i = 0; i < songs.getCount(); i++) {
            System.out.println((i + 1) + ". " + songs.getItemAtPosition(i));
        }
        int song = Integer.parseInt(System.getProperty("song", "5")) - 1;
        songs.performItemClick(null, song, song);
        MPA player = Robolectric.buildActivity(MPA.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("Playing: " + ((TextView) player.findViewById(IdResources.trackNameText)).getText()
                + "  " + ((TextView) player.findViewById(IdResources.positionText)).getText()
                + " / " + ((TextView) player.findViewById(IdResources.durationText)).getText());
    }
}
