/*
 * Robolectric tests for MPA's covers and their speed, its sound buttons, the ambient sound, the
 * spin and the scatter. Each test opens a song through AppTest's openSong and idles the main
 * looper past the opening animations. It then clicks views and checks backgrounds, visibility,
 * animations, and the shadow state of MPA's private MediaPlayer fields, read by reflection. Cover
 * timing comes from untilNextCover, which steps the looper in 100 ms slices. imageCycleDelay is a
 * static of MPA, so it is reset after every test.
 */
package com.dalbeza.krishnasongsangrah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import common.CircularSpinAnimation;
import common.DrawableResources;
import common.IdResources;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 9 to 13: covers and their speed, sound effects, ambient sound, spin and scatter. */
public class EffectsTest extends AppTest
{
    /**
     * Runs after every test, even a failing one. 5000 ms is the interval the first test measures
     * before any speed change.
     */
    @After
    public void restoreSpeed(){
        // imageCycleDelay is static and would carry a changed speed into the next test.
        ReflectionHelpers.setStaticField(MPA.class, "imageCycleDelay", 5000L);
    }

    /**
     * Reads the state of the named MediaPlayer field through its shadow, for example STARTED or
     * PAUSED.
     */
    private State player(String field){
        return playerShadow(field).getState();
    }

    /** Looper time until the cover changes; animations make the clock run a little ahead of idle. */
    private long untilNextCover(){
        // Elapsed time is taken from the uptime clock, so the result comes in steps of about 100
        // ms. The 70 s limit ends the loop if the cover never changes, and the caller's tolerance
        // check then fails.
        long start = SystemClock.uptimeMillis();
        int cover = background(IdResources.trackImage);
        while (cover == background(IdResources.trackImage) && SystemClock.uptimeMillis() - start < 70000) {
            idle(100);
        }
        return SystemClock.uptimeMillis() - start;
    }

    /**
     * One click on the left panel moves to the next speed. The label must read shown, and the next
     * cover must arrive ms later within 500 ms; for example, "10" and 10000.
     */
    private void speed(String shown, long ms){
        click(mpa, IdResources.leftPanel);
        assertEquals(shown, text(IdResources.speedText));
        assertEquals(ms, untilNextCover(), 500);
    }

    @Test
    public void coversAdvanceAtTheSpeedTheLeftPanelSets(){
        openSong(4);
        idle(3000);
        assertEquals(DrawableResources.cover05, background(IdResources.trackImage));
        // Waits for a cover change first, so that the next measurement spans one full interval.
        untilNextCover();
        assertEquals(DrawableResources.cover06, background(IdResources.trackImage));
        assertEquals(5000, untilNextCover(), 500);
        assertEquals(DrawableResources.cover07, background(IdResources.trackImage));
        speed("10", 10000);
        speed("20", 20000);
        // The third click pauses the cycle. Sixty seconds pass and the cover stays at cover09,
        // which was reached during the 20 s step.
        click(mpa, IdResources.leftPanel);
        assertEquals("||", text(IdResources.speedText));
        idle(60000);
        assertEquals(DrawableResources.cover09, background(IdResources.trackImage));
        // After the pause the speeds go on as 1, 3 and 5, each adding one cover, so cover09
        // becomes cover12.
        speed("1", 1000);
        speed("3", 3000);
        speed("5", 5000);
        assertEquals(DrawableResources.cover12, background(IdResources.trackImage));
    }

    @Test
    public void coverCycleWrapsAfterTheLastAndStopsWhileNotInFront(){
        openSong(20);
        // Song position 20 shows the last cover. While MPA is paused, 20 s of looper time leave
        // cover21 in place; after resume, 5 s bring the wrap to cover01.
        player.pause();
        idle(20000);
        assertEquals(DrawableResources.cover21, background(IdResources.trackImage));
        player.resume();
        idle(5000);
        assertEquals(DrawableResources.cover01, background(IdResources.trackImage));
    }

    @Test
    public void soundButtonsPlayTheirSoundsWithTheirAnimations(){
        openSong(0);
        idle(3000);
        int[] buttons = {IdResources.firstSoundButton, IdResources.secondSoundButton, IdResources.thirdSoundButton};
        // The order differs from the buttons: the second button starts thirdSoundPlayer and the
        // third button starts secondSoundPlayer.
        String[] players = {"firstSoundPlayer", "thirdSoundPlayer", "secondSoundPlayer"};
        for (int i = 0; i < 3; i++) {
            View button = view(buttons[i]);
            // Keeps the button's current animation so that the click can be shown to set a
            // different Animation object, not merely restart the old one.
            Animation intro = button.getAnimation();
            assertNotEquals(State.STARTED, player(players[i]));
            button.performClick();
            assertEquals(State.STARTED, player(players[i]));
            assertNotNull(button.getAnimation());
            assertNotSame(intro, button.getAnimation());
        }
    }

    @Test
    public void ambientSoundLoopsWithItsIndicatorUntilToggledOff(){
        openSong(0);
        idle(3000);
        View indicator = view(IdResources.playingIndicator);
        click(mpa, IdResources.ambientButton);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertNotNull(indicator.getAnimation());
        assertEquals(State.STARTED, player("ambientSoundPlayer"));
        assertEquals(DrawableResources.ambientActive, background(IdResources.ambientButton));
        // Runs past the 180 s that the media info provider gives every sound. Still being STARTED
        // afterwards shows that the ambient player loops rather than completing.
        idle(DURATION + 1000);
        assertEquals(State.STARTED, player("ambientSoundPlayer"));
        click(mpa, IdResources.ambientButton);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        assertNull(indicator.getAnimation());
        // Toggling off pauses the ambient player instead of stopping it, and removes the
        // indicator's animation.
        assertEquals(State.PAUSED, player("ambientSoundPlayer"));
        assertEquals(DrawableResources.ambientInactive, background(IdResources.ambientButton));
    }

    @Test
    public void spinTurnsTheContainerOnACircleWithFlashingFrames(){
        openSong(0);
        idle(3000);
        click(mpa, IdResources.spinToggleButton);
        Animation spin = view(IdResources.spinContainer).getAnimation();
        assertTrue(spin instanceof CircularSpinAnimation);
        assertEquals(View.VISIBLE, view(IdResources.spinRightButton).getVisibility());
        assertEquals(View.INVISIBLE, view(IdResources.spinStartButton).getVisibility());
        // A quarter of the 6 s cycle (start offset -10 ms) puts the container straight below.
        Transformation t = new Transformation();
        spin.setStartTime(0);
        // With start time 0 and offset -10, time 1490 is 1500 ms into the 6000 ms cycle. Under a
        // linear interpolator that is 0.25, so the angle is pi/2, cos is 0 and sin is 1, giving
        // the translation (0, radius).
        spin.getTransformation(1490, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // The expected radius is 0.3 of the screen width in pixels. A zero width would make both
        // position checks pass trivially, which the next assertion rules out.
        float radius = 0.3f * Resources.getSystem().getDisplayMetrics().widthPixels;
        assertTrue(radius > 0);
        // Half a pixel of tolerance absorbs the float rounding of cos and sin.
        assertEquals(0, m[Matrix.MTRANS_X], 0.5f);
        assertEquals(radius, m[Matrix.MTRANS_Y], 0.5f);
        // While the spin runs, the spinRightButton background must change on each of three 100 ms
        // ticks in a row.
        for (int i = 0; i < 3; i++) {
            int frame = background(IdResources.spinRightButton);
            idle(100);
            assertNotEquals(frame, background(IdResources.spinRightButton));
        }
        click(mpa, IdResources.spinToggleButton);
        assertNull(view(IdResources.spinContainer).getAnimation());
        assertEquals(View.INVISIBLE, view(IdResources.spinRightButton).getVisibility());
        assertEquals(View.VISIBLE, view(IdResources.spinStartButton).getVisibility());
        // After toggling off, the frame stays put for 500 ms, so the frame loop stops together
        // with the spin.
        int frame = background(IdResources.spinRightButton);
        idle(500);
        assertEquals(frame, background(IdResources.spinRightButton));
    }

    @Test
    public void scatterTapShowsAndHidesTheFallingButtons(){
        openSong(0);
        idle(3000);
        assertTrue(view(IdResources.scatterLayout).getWidth() > 0);
        click(mpa, IdResources.scatterButton);
        // Waits 300 ms because the scatter button tells single clicks from double clicks: a lone
        // tap acts only once that window has passed.
        idle(300);
        // Three sample buttons from the scatter set. Each must fall with a TranslateAnimation and
        // carry the current colour, scatter1 at first.
        for (int id : new int[]{IdResources.scatter0, IdResources.scatter16, IdResources.scatter50}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
            assertTrue(view(id).getAnimation() instanceof TranslateAnimation);
            assertEquals(DrawableResources.scatter1, background(id));
        }
        click(mpa, IdResources.scatterButton);
        idle(300);
        for (int id : new int[]{IdResources.scatter0, IdResources.scatter16, IdResources.scatter50}) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
            assertNull(view(id).getAnimation());
        }
    }

    @Test
    public void scatterColourStepsOnDoubleTapOrLongPressWrapsAfterSixAndHidesTheScatter(){
        openSong(0);
        idle(3000);
        View scatter = view(IdResources.scatterButton);
        // Two clicks with no looper time between them count as a double click. The colour steps to
        // scatter2, and after 300 ms no scatter has started.
        scatter.performClick();
        scatter.performClick();
        assertEquals(DrawableResources.scatter2, background(IdResources.scatterButton));
        idle(300);
        assertEquals(View.INVISIBLE, view(IdResources.scatter0).getVisibility());
        // A single click now starts the scatter in the new colour, scatter2.
        scatter.performClick();
        idle(300);
        assertEquals(View.VISIBLE, view(IdResources.scatter0).getVisibility());
        assertEquals(DrawableResources.scatter2, background(IdResources.scatter0));
        // performLongClick returns true, so the long press is consumed. It hides the running
        // scatter, clears its animations and steps the colour once more.
        assertTrue(scatter.performLongClick());
        assertEquals(View.INVISIBLE, view(IdResources.scatter0).getVisibility());
        assertNull(view(IdResources.scatter0).getAnimation());
        // Starting from scatter2, five more steps give 3, 4, 5 and 6 and then wrap to 1, so six
        // colours are in use.
        int[] colours = {DrawableResources.scatter3, DrawableResources.scatter4, DrawableResources.scatter5,
                DrawableResources.scatter6, DrawableResources.scatter1};
        assertEquals(colours[0], background(IdResources.scatterButton));
        for (int i = 1; i < colours.length; i++) {
            scatter.performLongClick();
            assertEquals(colours[i], background(IdResources.scatterButton));
        }
    }
}
