/*
 * Starts the activity through its full Robolectric lifecycle and works it as a user would,
 * clicking the colour choices and the on-screen back button or calling onBackPressed, then checks
 * what the view switcher, the choices, the radar and the ad banner show. The chooser is the
 * switcher's first child and a radar its second, and the views are looked up once in setup and
 * reused. Ad checks read the messages the ad classes log under the tag Ads and the banner's
 * slide-in animation, so they need no network.
 */
package com.ixritec.zombieradarsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher does: the chooser, a radar, back and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SceneControllerActivityTest {
    private ActivityController<SceneControllerActivity> controller;
    private SceneControllerActivity activity;
    private ViewSwitcher switcher;
    private View red, blue, green, back;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SceneControllerActivity.class).setup();
        activity = controller.get();
        switcher = activity.findViewById(R.id.switcher);
        red = activity.findViewById(R.id.choose_radar_red);
        blue = activity.findViewById(R.id.choose_radar_blue);
        green = activity.findViewById(R.id.choose_radar_green);
        back = activity.findViewById(R.id.but_back);
    }

    /** Leaves the app, so that no sweep from this test runs on into the next. */
    @After
    public void leave() {
        // No test here destroys the activity itself, so teardown destroys it every time.
        controller.pause().stop().destroy();
    }

    /** Taps a colour and lets the radar lay itself out, as the screen does before the next tap. */
    static void choose(View choice) {
        choice.performClick();
        // RadarViewTest.chooseARadar relies on this wait before it reads the radar's width and
        // height.
        RadarViewTest.pass(100);
    }

    private void assertChooser() {
        // Child 0 is the chooser, and all three choices must be shown and enabled for it to count.
        assertEquals(0, switcher.getDisplayedChild());
        for (View choice : new View[] {red, blue, green}) {
            assertTrue(choice.isShown());
            assertTrue(choice.isEnabled());
        }
    }

    @Test
    public void startShowsTheChooserTheBackButtonAndTheBanner() {
        assertChooser();
        assertTrue(back.isShown());
        assertTrue(activity.findViewById(R.id.ad_banner).isShown());
    }

    @Test
    public void choosingAColourShowsItsRadarAndDisablesTheChoices() {
        choose(blue);

        // Child 1 is the radar, and its circle image must come from the blue drawable.
        assertEquals(1, switcher.getDisplayedChild());
        assertTrue(activity.findViewById(R.id.radar_view).isShown());
        ImageView circle = activity.findViewById(R.id.radar_circle);
        assertEquals(R.drawable.radar_blue, shadowOf(circle.getDrawable()).getCreatedFromResId());
        assertFalse(red.isEnabled() || blue.isEnabled() || green.isEnabled());
    }

    @Test
    public void backLeavesTheRadarForTheChooserThenLeavesTheApp() {
        choose(green);
        // Three seconds of sweep leave zombies detected, so the checks after back show that
        // leaving resets them and stops the rotator.
        RadarViewTest.pass(3000);
        // The scene takes the first back itself, so the activity shows the interstitial instead of
        // finishing; with the chooser up, the second back reaches the default handling and
        // finishes the activity.
        activity.onBackPressed();
        assertChooser();
        RadarView radar = activity.findViewById(R.id.radar_view);
        for (RadarView.RadarObject zombie : (RadarView.RadarObject[]) RadarViewTest.field(radar, "mObjects")) {
            assertFalse(zombie.isDetected);
        }
        assertFalse(((ValueAnimator) RadarViewTest.field(radar, "radarRotator")).isRunning());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onScreenBackDoesTheSame() {
        choose(red);
        // The on-screen button is expected to take the same two steps as the system back.
        back.performClick();
        assertChooser();
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    /** The banner's vertical offset at the start of its slide-in, in banner heights. */
    private static float slideInStart(View banner) {
        Animation slide = banner.getAnimation();
        assertTrue(slide instanceof TranslateAnimation);
        // Sizes the animation as a 100 by 50 view in a 100 by 50 parent, so a vertical translation
        // relative to the view or its parent comes out in units of 50.
        slide.initialize(100, 50, 100, 50);
        slide.setStartTime(0);
        Transformation t = new Transformation();
        // At time 0 the transformation holds the slide's starting offset.
        slide.getTransformation(0, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        // Dividing by the height of 50 gives banner heights: a start one height below is 50 / 50 =
        // 1, one height above is -1.
        return values[Matrix.MTRANS_Y] / 50;
    }

    private static List<String> adLogs() {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text of entries logged under the Ads tag, in their order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void bannerSlidesInFromBelowAndBackFromTheRadarShowsTheInterstitial() {
        // A bottom banner starts one height below its place.
        assertEquals(1f, slideInStart(activity.findViewById(R.id.ad_banner)), 0.001f);

        choose(red);
        // Clearing first leaves only what back from the radar logs: show logs its message and
        // closes at once, and the close is expected to load the next interstitial.
        ShadowLog.clear();
        activity.onBackPressed();
        assertEquals(List.of("Interstitial shown", "Interstitial loaded"), adLogs());
    }

    @Test
    public void bannerPositionAndDisabledAds() {
        View banner = activity.findViewById(R.id.ad_banner);
        // The top position flips the slide, so it starts one height above.
        new AdManager(true).loadAd(activity, R.id.ad_banner, AdManager.BANNER_POSITION_TOP);
        assertEquals(-1f, slideInStart(banner), 0.001f);
        // Clearing the earlier slide lets the null check below show that a disabled manager sets
        // no animation.
        banner.clearAnimation();
        // With the log cleared, none of the disabled manager's calls may log anything.
        ShadowLog.clear();
        AdManager disabled = new AdManager(false).loadAd(activity, R.id.ad_banner);
        disabled.showInterstitial();
        disabled.onPause();
        disabled.onResume();
        disabled.onDestroy();
        assertNull(banner.getAnimation());
        assertTrue(adLogs().isEmpty());
    }
}
