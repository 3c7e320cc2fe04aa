/*
 * Drives the started app through Robolectric and checks the radar's sweep, reading the radar's
 * private fields by reflection and each zombie's angle, alpha, detection and position directly.
 * Time moves only when pass idles the main looper, and frames are drawn only when a test calls
 * onDraw on an off-screen canvas, so each check follows a chosen mix of elapsed time and drawn
 * frames. Setup picks the red radar through the chooser, and teardown destroys the activity unless
 * a test already has.
 */
package com.ixritec.zombieradarsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The sweep, the alarm, pause and resume, and leaving, with a radar chosen in the started app. */
@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {
    private ActivityController<SceneControllerActivity> controller;
    private RadarView radar;
    private Canvas screen;

    @Before
    public void chooseARadar() {
        controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();
        SceneControllerActivityTest.choose(controller.get().findViewById(R.id.choose_radar_red));
        radar = controller.get().findViewById(R.id.radar_view);
        // Bitmap.createBitmap throws when a side is zero, so this relies on choose having waited
        // for the radar to be laid out.
        screen = new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** Leaves the app, so that no sweep from this test runs on into the next. */
    @After
    public void leave() {
        // destroyRecyclesTheBitmaps destroys the activity itself, so the check skips a second
        // destroy.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * Reads a private field by name, found only on the owner's own class since getDeclaredField
     * skips superclasses; a missing field or denied access becomes an AssertionError, so the test
     * fails instead of erroring.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass on the main looper, where the sweep runs. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RadarView.RadarObject[] zombies() {
        return field(radar, "mObjects");
    }

    private int scannerRotation() {
        return ((RadarView.RadarObject) field(radar, "mScanner")).rotation;
    }

    /**
     * Joins every zombie's left,top pair into one string, so two snapshots differ when any zombie
     * has moved.
     */
    private String positions() {
        StringBuilder positions = new StringBuilder();
        for (RadarView.RadarObject zombie : zombies()) positions.append(zombie.left).append(',').append(zombie.top).append(' ');
        return positions.toString();
    }

    /** Draws as many frames as a lit zombie takes to fade out. */
    private void drawUntilFaded() {
        // Integer division floors, so one extra frame covers the remainder: with a step of 10,
        // 255/10 + 1 = 26 frames lower alpha by 260, past 255.
        for (int i = 0; i < 255 / RadarView.ALPHA_DEC + 1; i++) radar.onDraw(screen);
    }

    @Test
    public void sweepLightsZombiesThatFadeAndMoveAtTheNextTurn() {
        assertEquals(RadarView.MAX_OBJECT_NUMBER, zombies().length);
        pass(3000);
        int rotation = scannerRotation();
        // After three seconds the scanner is expected past 250 degrees but not yet round to 0, so
        // some zombies lie behind the sweep and some ahead of it.
        assertTrue(rotation > 250 && rotation < 359);
        for (RadarView.RadarObject zombie : zombies()) {
            assertTrue(zombie.visible);
            assertEquals(zombie.angle <= rotation, zombie.isDetected);
            // A zombie is lit to full alpha once the sweep reaches its angle, and stays at 0 until
            // then.
            assertEquals(zombie.angle <= rotation ? 255f : 0f, zombie.alpha, 0f);
        }

        // One frame lowers every lit zombie's alpha by exactly one step.
        radar.onDraw(screen);
        for (RadarView.RadarObject zombie : zombies()) {
            if (zombie.isDetected) assertEquals(255f - RadarView.ALPHA_DEC, zombie.alpha, 0f);
        }

        // After 800 more milliseconds and a full fade every alpha is 0, and the next 200
        // milliseconds are expected to bring the turn that places the zombies elsewhere.
        pass(800);
        drawUntilFaded();
        for (RadarView.RadarObject zombie : zombies()) assertEquals(0f, zombie.alpha, 0f);
        String before = positions();
        pass(200);
        assertNotEquals(before, positions());
    }

    @Test
    public void aTurnWhoseFirstFrameIsPastZeroMovesFadedZombies() {
        pass(3000);
        drawUntilFaded();
        String before = positions();
        ((RadarView.RadarObject) field(radar, "mScanner")).setRotation(3);
        assertNotEquals(before, positions());
    }

    @Test
    public void nearZombiePlaysTheAlarm() {
        SoundManager sounds = controller.get().mSoundManager;
        SoundPool pool = field(sounds, "mSoundPool");
        // Each turn places ten zombies at random; about a quarter land near, so 30 turns can't miss.
        for (int turn = 0; turn < 30 && !shadowOf(pool).wasResourcePlayed(R.raw.zombie_alarm); turn++) {
            // The loop ends early as soon as the shadow pool reports the alarm resource as played.
            pass(4000);
            drawUntilFaded();
        }
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.zombie_alarm));
    }

    @Test
    public void pauseStopsTheSweepAndResumeStartsIt() {
        SceneControllerActivity.FragmentScene scene =
                (SceneControllerActivity.FragmentScene) controller.get().getFragmentManager().findFragmentById(R.id.scene_container);
        pass(500);
        // Hiding without pausing leaves the sweep running, so the rotation still changes.
        scene.onSceneHide(false);
        int rotation = scannerRotation();
        pass(500);
        assertNotEquals(rotation, scannerRotation());

        // controller.pause runs the activity's onPause, which calls onSceneHide(true); that is
        // expected to stop the rotation and clear every detection.
        controller.pause();
        rotation = scannerRotation();
        pass(500);
        assertEquals(rotation, scannerRotation());
        for (RadarView.RadarObject zombie : zombies()) assertFalse(zombie.isDetected);

        // Resume reaches the scene through onSceneShow(true), which is expected to restart the
        // sweep.
        controller.resume();
        pass(500);
        assertNotEquals(rotation, scannerRotation());
    }

    @Test
    public void destroyRecyclesTheBitmaps() {
        controller.pause().stop().destroy();
        assertTrue(((Bitmap) field(radar, "mScannerImage")).isRecycled());
        assertTrue(((Bitmap) field(radar, "mZombieImage")).isRecycled());
    }

    @Test
    public void circleGeometry() {
        // A bare view built on the application is enough, since these sums need no layout and no
        // running sweep.
        RadarView view = new RadarView(RuntimeEnvironment.getApplication());
        assertEquals(100, view.getOnCircleX(0, 100));
        assertEquals(0, view.getOnCircleY(0, 100));
        assertEquals(0, view.getOnCircleX(Math.PI / 2, 100));
        // cos and sin of PI/2 are not exact in doubles, yet the integer results still come to 0
        // and 100.
        assertEquals(100, view.getOnCircleY(Math.PI / 2, 100));
        // Points (1,1) and (4,5) are 3 apart in x and 4 in y, so the distance is 5.
        assertEquals(5, view.getDistBetweenPoints(1, 1, 4, 5));
    }
}
