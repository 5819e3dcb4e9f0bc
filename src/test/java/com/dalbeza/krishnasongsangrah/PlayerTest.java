/*
 * Drives the player screen through Robolectric: each test opens one song from the list, lets
 * looper time pass, presses player buttons or fires media events, then checks the title, cover,
 * times, seek bar and the shadow MediaPlayer's state. The times read as mm:ss for a single run,
 * and as run number and elapsed over total once a repeat count above one is chosen. The assertions
 * treat a song as 03:00 long. Completions come either from letting a whole song play or from
 * invoking the shadow's completion listener directly.
 */
package com.dalbeza.krishnasongsangrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import common.DrawableResources;
import common.IdResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Jobs 1 to 8: choosing, playing and moving through the songs. */
public class PlayerTest extends AppTest
{
    @Test
    public void tapOnASongOpensThePlayerOnIt(){
        // Indexes are zero-based: index 4 is the fifth song, which shows cover05, and the list
        // holds 21 songs, indexes 0 to 20.
        openSong(4);
        assertEquals(4, MA.selectedTrack);
        assertEquals(21, ((android.widget.ListView) ma.findViewById(IdResources.songList)).getCount());
        idle(100);
        assertEquals("Baaje Re Muraliya Baaje", text(IdResources.trackNameText));
        assertEquals(ShadowMediaPlayer.State.STARTED, trackPlayer().getState());
        assertEquals(DrawableResources.cover05, background(IdResources.trackImage));
    }

    @Test
    public void playingSongUpdatesTimesAndBar(){
        openSong(0);
        idle(90000);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals("Aarti Kunj Bihari Ki", text(IdResources.trackNameText));
        assertEquals("01:30", text(IdResources.positionText));
        assertEquals("03:00", text(IdResources.durationText));
        // At 90 000 ms into a 180 s song the bar, whose maximum is 100, reads 90 / 180 × 100 = 50.
        assertEquals(50, bar().getProgress());
        assertEquals(100, bar().getMax());
    }

    @Test
    public void playPausePausesAndResumes(){
        openSong(2);
        idle(10000);
        click(mpa, IdResources.playPauseButton);
        assertEquals(State.PAUSED, trackPlayer().getState());
        // While paused, five seconds of looper time leave the position at 00:10; after resuming,
        // five more reach 00:15.
        idle(5000);
        assertEquals("00:10", text(IdResources.positionText));
        click(mpa, IdResources.playPauseButton);
        assertEquals(State.STARTED, trackPlayer().getState());
        idle(5000);
        assertEquals("00:15", text(IdResources.positionText));
    }

    @Test
    public void nextAndPreviousWrapAndResetTheRepeatRun(){
        // Index 20 is the last of the 21 songs, so next wraps to index 0 and previous from 0 wraps
        // back to 20.
        openSong(20);
        // One tap on the repeat control sets the count to 11, so the song plays as eleven runs and
        // the times switch to run and elapsed-total form.
        click(mpa, IdResources.repeatLayout);
        idle(DURATION + 500);
        // One full song plus half a second puts playback in the second run.
        assertEquals("2 / 11", text(IdResources.positionText));
        click(mpa, IdResources.nextButton);
        idle(100);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals("Aarti Kunj Bihari Ki", text(IdResources.trackNameText));
        // Changing song restarts the run at 1 and the elapsed time at 00:00, while the total stays
        // 11 × 03:00 = 33:00 because the count is kept.
        assertEquals("1 / 11", text(IdResources.positionText));
        assertEquals("00:00 / 33:00", text(IdResources.durationText));
        click(mpa, IdResources.previousButton);
        idle(100);
        assertEquals("Yehi Asha Lekar Aati Hu", text(IdResources.trackNameText));
        // A second previous goes to index 19, so each press moves by one song.
        click(mpa, IdResources.previousButton);
        idle(100);
        assertEquals("Vasudev Sutam Devam", text(IdResources.trackNameText));
    }

    @Test
    public void stopResetsThePlayerAndPlayStartsSongOne(){
        openSong(3);
        click(mpa, IdResources.repeatLayout);
        idle(5000);
        click(mpa, IdResources.stopButton);
        idle(1000);
        assertEquals(State.STOPPED, trackPlayer().getState());
        // Stopping hides the repeat control and stop button and puts song one on screen with
        // zeroed times, although index 3 was playing.
        assertEquals(View.INVISIBLE, view(IdResources.repeatLayout).getVisibility());
        assertEquals(View.INVISIBLE, view(IdResources.stopButton).getVisibility());
        assertEquals("Aarti Kunj Bihari Ki", text(IdResources.trackNameText));
        assertEquals("00:00", text(IdResources.positionText));
        assertEquals("00:00", text(IdResources.durationText));
        assertEquals(0, bar().getProgress());

        click(mpa, IdResources.playPauseButton);
        idle(1000);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals(View.VISIBLE, view(IdResources.repeatLayout).getVisibility());
        assertEquals(View.VISIBLE, view(IdResources.stopButton).getVisibility());
        // The count after play is 1, not the 11 chosen before stop, so stop also resets the count.
        assertEquals("1", text(IdResources.repeatCountText));
        assertEquals("Aarti Kunj Bihari Ki", text(IdResources.trackNameText));
        assertEquals("00:01", text(IdResources.positionText));
        assertEquals("03:00", text(IdResources.durationText));
    }

    @Test
    public void draggingTheBarSeeksAndUpdatesResume(){
        openSong(1);
        idle(1000);
        SeekBar bar = bar();
        // Between touch start and touch stop, half a second of playback does not move the bar off
        // the dragged value 50.
        mpa.onStartTrackingTouch(bar);
        bar.setProgress(50);
        idle(500);
        assertEquals(50, bar.getProgress());
        // Releasing seeks to 50 % of 03:00, shown as 01:30; ten more seconds give 01:40, and 100 /
        // 180 × 100 truncates to 55.
        mpa.onStopTrackingTouch(bar);
        idle(100);
        assertEquals("01:30", text(IdResources.positionText));
        idle(10000);
        assertEquals("01:40", text(IdResources.positionText));
        assertEquals(55, bar.getProgress());

        // A stopped player cannot seek; a device throws, the shadow asserts.
        click(mpa, IdResources.stopButton);
        // ASSERT makes the shadow fail the test on any call invalid in the player's current state,
        // so a seek on the stopped player would show up here.
        trackPlayer().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        bar.setProgress(50);
        mpa.onStopTrackingTouch(bar);
        idle(1000);
        assertEquals(State.STOPPED, trackPlayer().getState());
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", text(IdResources.positionText));
    }

    @Test
    public void repeatPlaysTheSongCountTimesThenStops(){
        openSong(5);
        click(mpa, IdResources.repeatLayout);
        // At 30 s the first of eleven runs reads 00:30 of 11 × 03:00 = 33:00.
        assertEquals("11", text(IdResources.repeatCountText));
        idle(30000);
        assertEquals("1 / 11", text(IdResources.positionText));
        assertEquals("00:30 / 33:00", text(IdResources.durationText));
        idle(DURATION);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals("2 / 11", text(IdResources.positionText));
        // Nine forced completions move from run 2 to run 11 without waiting through nine more
        // songs of looper time.
        for (int run = 3; run <= 11; run++) {
            trackPlayer().invokeCompletionListener();
            idle(100);
        }
        assertEquals("11 / 11", text(IdResources.positionText));
        // When run 11 ends, the player stays on the same song in PLAYBACK_COMPLETED with zeroed
        // times and bar, instead of moving on as a single run does.
        idle(DURATION);
        assertEquals(State.PLAYBACK_COMPLETED, trackPlayer().getState());
        assertEquals("Bade Hi Dayalu Hain", text(IdResources.trackNameText));
        assertEquals("00:00", text(IdResources.positionText));
        assertEquals("00:00", text(IdResources.durationText));
        assertEquals(0, bar().getProgress());

        // Play after the last run starts again from run 1 and keeps 11 as the count.
        click(mpa, IdResources.playPauseButton);
        idle(20500);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals("1 / 11", text(IdResources.positionText));
        assertEquals("00:20 / 33:00", text(IdResources.durationText));
        // Pausing and resuming at once keeps the elapsed time, so one more second reads 00:21.
        click(mpa, IdResources.playPauseButton);
        click(mpa, IdResources.playPauseButton);
        idle(1000);
        assertEquals("00:21 / 33:00", text(IdResources.durationText));
    }

    @Test
    public void completionWithOneRunPlaysTheNextSongAndItsCover(){
        // With the default single run, a completion on the last song wraps to song one.
        openSong(20);
        idle(1000);
        trackPlayer().invokeCompletionListener();
        // The cover changes inside the completion call itself, before any looper time passes; the
        // title is read only after idle(100).
        assertEquals(DrawableResources.cover01, background(IdResources.trackImage));
        idle(100);
        assertEquals(State.STARTED, trackPlayer().getState());
        assertEquals("Aarti Kunj Bihari Ki", text(IdResources.trackNameText));
        // The next completion moves on to index 1 and cover02.
        trackPlayer().invokeCompletionListener();
        assertEquals(DrawableResources.cover02, background(IdResources.trackImage));
        idle(100);
        assertEquals("Shri Krishna Chalisa", text(IdResources.trackNameText));
    }

    @Test
    public void repeatCountCyclesBackToOneAndClearsTheRun(){
        openSong(0);
        // Each tap advances the count through 1, 11, 21, 28, 51, 108 and back to 1.
        for (String count : new String[]{"11", "21", "28"}) {
            click(mpa, IdResources.repeatLayout);
            assertEquals(count, text(IdResources.repeatCountText));
        }
        // A full run plus about 28 s lands in run 2: elapsed 3:00 + 0:28 = 03:28 of 28 × 03:00 =
        // 1:24:00, while the bar follows the song alone, 28 / 180 × 100 truncating to 15.
        idle(DURATION + 27920);
        assertEquals("2 / 28", text(IdResources.positionText));
        assertEquals("03:28 / 1:24:00", text(IdResources.durationText));
        assertEquals(15, bar().getProgress());
        for (String count : new String[]{"51", "108", "1"}) {
            click(mpa, IdResources.repeatLayout);
            assertEquals(count, text(IdResources.repeatCountText));
        }
        // Back at a count of 1 the run is cleared: times return to single-song form and keep the
        // position within the song, 00:28.
        idle(100);
        assertEquals("00:28", text(IdResources.positionText));
        assertEquals("03:00", text(IdResources.durationText));
        // Choosing 11 again starts at run 1, with elapsed equal to the song position, 00:29 of
        // 33:00.
        click(mpa, IdResources.repeatLayout);
        idle(100);
        assertEquals("1 / 11", text(IdResources.positionText));
        assertEquals("00:29 / 33:00", text(IdResources.durationText));
    }

    /**
     * Looks up the player's seek bar, whose maximum is 100 as checked above.
     */
    private SeekBar bar(){
        return view(IdResources.progressSeekBar);
    }
}
