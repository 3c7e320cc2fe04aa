package com.ixritec.zombieradarsimulator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

/**
 * Hosts the game scene and the ad banner, and hands the activity's pause, resume and back to the
 * scene.
 */
public class SceneControllerActivity extends Activity {
    public SoundManager mSoundManager;
    private AdManager mAdManager;
    private FragmentScene mScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_controller);

        mSoundManager = new SoundManager(this, R.raw.zombie_alarm);
        mScene = new FragmentGameScene();
        getFragmentManager().beginTransaction().add(R.id.scene_container, mScene).commit();
        mAdManager = new AdManager(true).loadAd(this, R.id.ad_banner);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScene.onSceneHide(true);
        mAdManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScene.onSceneShow(true);
        mAdManager.onResume();
    }

    @Override
    protected void onDestroy() {
        mAdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mScene.onBackPressed()) {
            mAdManager.showInterstitial();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A scene shown by the activity, told when the activity pauses, resumes or goes back.
     */
    public static class FragmentScene extends Fragment {
        protected SceneControllerActivity mActivity;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            mActivity = (SceneControllerActivity) context;
        }

        public void onSceneHide(boolean isPausing) {
        }

        public void onSceneShow(boolean isResuming) {
        }

        /**
         * Returns true when the scene used back itself.
         */
        public boolean onBackPressed() {
            return false;
        }
    }
}
