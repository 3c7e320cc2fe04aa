/*
 * Runs the game screen, where a ViewSwitcher first shows three radar colour buttons. Choosing one
 * sets the matching radar ring image, fades to the radar child and starts the sweep. A back press
 * while the radar is showing is handled here: it stops the sweep and returns to the chooser. On
 * the chooser, back is left to the activity. The radarShown flag records whether the sweep must
 * restart when the scene returns from a pause, and the radar's bitmaps are released on destroy.
 */
package com.ixritec.zombieradarsimulator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene implements View.OnClickListener  {
    private View mRedRadar, mBlueRadar, mGreenRadar;
    private RadarView mRadar;
    private ViewSwitcher mSwitcher;
    private AlphaAnimation mChooserOutAnim, mChooserInAnim;
    /**
     * True from a colour choice until back returns to the chooser; it gates the stop and start in
     * onSceneHide and onSceneShow.
     */
    private boolean radarShown;
    private ImageView mRadarCircle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_game_scene, container, false);

        v.findViewById(R.id.but_back).setOnClickListener(this);

        mRedRadar = v.findViewById(R.id.choose_radar_red);
        mBlueRadar = v.findViewById(R.id.choose_radar_blue);
        mGreenRadar = v.findViewById(R.id.choose_radar_green);

        mRedRadar.setOnClickListener(this);
        mBlueRadar.setOnClickListener(this);
        mGreenRadar.setOnClickListener(this);

        mRadarCircle = v.findViewById(R.id.radar_circle);
        mRadar = v.findViewById(R.id.radar_view);
        mRadar.setRadarCallbackListener(new RadarView.RadarCallBackListener() {
            @Override
            public void onZombieIsNear() {
                // Played each time a newly detected zombie lies within the radar's alarm distance.
                mActivity.mSoundManager.play(R.raw.zombie_alarm);
            }
        });

        mSwitcher = v.findViewById(R.id.switcher);

        // Both fades last 250 ms, so switching cross-fades between the chooser and the radar.
        mChooserOutAnim = new AlphaAnimation(1.0f, 0f);
        mChooserInAnim = new AlphaAnimation(0f, 1.0f);

        mChooserOutAnim.setDuration(250);
        mChooserInAnim.setDuration(250);

        mSwitcher.setOutAnimation(mChooserOutAnim);
        mSwitcher.setInAnimation(mChooserInAnim);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_back:
                mActivity.onBackPressed();
                break;
            case R.id.choose_radar_red:
                // Disabling the buttons keeps a second tap during the fade from calling showNext
                // again.
                setRadarButEnabled(false);
                mRadarCircle.setImageResource(R.drawable.radar_red);
                mSwitcher.showNext();
                mRadar.start();
                radarShown = true;
                break;
            case R.id.choose_radar_blue:
                setRadarButEnabled(false);
                mRadarCircle.setImageResource(R.drawable.radar_blue);
                mSwitcher.showNext();
                mRadar.start();
                radarShown = true;
                break;
            case R.id.choose_radar_green:
                setRadarButEnabled(false);
                mRadarCircle.setImageResource(R.drawable.radar_green);
                mSwitcher.showNext();
                mRadar.start();
                radarShown = true;
                break;
        }
    }

    public void setRadarButEnabled(boolean isEnabled){
        mGreenRadar.setEnabled(isEnabled);
        mRedRadar.setEnabled(isEnabled);
        mBlueRadar.setEnabled(isEnabled);
    }

    @Override
    public void onSceneHide(boolean isPausing) {
        // Only a pause stops the sweep, and only while the radar is showing; stop also clears
        // every detected blip.
        if (isPausing && radarShown) mRadar.stop();
    }

    @Override
    public void onSceneShow(boolean isResuming) {
        if (isResuming && radarShown) mRadar.start();
    }

    @Override
    public boolean onBackPressed() {
        // Child 0 is the chooser; any other child means the radar is showing.
        if (mSwitcher.getDisplayedChild() != 0){
            radarShown = false;
            mRadar.stop();
            mSwitcher.setDisplayedChild(0);
            setRadarButEnabled(true);
            // Returning true reports the press as handled; returning false lets the activity apply
            // its own back handling.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the scaled scanner and zombie bitmaps held by the radar view.
        mRadar.recycleBitmaps();
    }
}
