/*
 * Wraps a banner ad and an interstitial ad for an Activity. loadAd builds the ad requests only
 * when ads are enabled and Play services report SUCCESS. Otherwise neither ad is created, and
 * every later call does nothing because of its null checks. The banner is looked up in the
 * Activity's layout and slides into place once it loads. The interstitial starts loading again
 * after each close, and the host forwards onResume, onPause and onDestroy to the banner.
 */
package com.ixritec.zombieradarsimulator;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdManager {
    private AdView mAdView;
    private InterstitialAd mInterstitial;
    /**
     * Read only inside loadAd, so changing it later does not affect ads that are already set up.
     */
    private boolean isAdEnabled;
    private String[] mTestDevices = {"YOUR_TEST_DEVICE_ID"};
    /**
     * Start and end of the banner's vertical slide, in multiples of its own height.
     */
    private float mSlideInFrom, mSlideInTo;

    public static final int BANNER_POSITION_TOP = 0;
    public static final boolean debug = false;

    public AdManager(boolean isAdEnabled) {
        this.isAdEnabled = isAdEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.isAdEnabled = isEnabled;
    }

    public AdManager loadAd(Context context, int bannerRes) {
        // -1 matches no position constant, so the banner slides in from below.
        return loadAd(context, bannerRes, -1);
    }

    public AdManager loadAd(Context context, int bannerRes, int bannerPosition) {
        if (isAdEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            addTestDevices(requestBuilder);
            // Must run before initBannerAd, because the banner's load callback reads the slide
            // values set here.
            setBannerPos(bannerPosition);
            initInterstitialAd(context, requestBuilder.build());
            initBannerAd(context, requestBuilder.build(), bannerRes);
        }

        return this;
    }

    private void initBannerAd(Context context, AdRequest adRequest, int bannerRes) {
        // The context must be an Activity, or the cast fails; if no view has that id, mAdView
        // stays null and the banner is skipped.
        mAdView = ((Activity) context).findViewById(bannerRes);

        if (mAdView != null) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    TranslateAnimation moveTo = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, mSlideInFrom, Animation.RELATIVE_TO_SELF, mSlideInTo);

                    moveTo.setDuration(400);
                    // Keeps the banner at its end position after the animation instead of snapping
                    // back to where the layout put it.
                    moveTo.setFillAfter(true);

                    mAdView.startAnimation(moveTo);
                }
            });

            mAdView.loadAd(adRequest);
        }
    }

    private void initInterstitialAd(Context context, final AdRequest adRequest) {
        mInterstitial = new InterstitialAd(context);
        mInterstitial.setAdUnitId(context.getString(R.string.ad_banner_id_interstitial));
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as one is dismissed, reusing the same
                // request.
                mInterstitial.loadAd(adRequest);
            }
        });
        mInterstitial.loadAd(adRequest);
    }

    private void setBannerPos(int bannerPosition) {
        switch (bannerPosition) {
            case BANNER_POSITION_TOP:
                mSlideInFrom = -1f;
                mSlideInTo = 0f;
                break;
            default:
                mSlideInFrom = 1f;
                mSlideInTo = 0f;
                break;
        }
    }

    private void addTestDevices(AdRequest.Builder builder) {
        if (debug) {
            for (String device : mTestDevices) builder.addTestDevice(device);
        }
    }

    protected void onDestroy() {
        if (mAdView != null) mAdView.destroy();
    }

    public void onResume() {
        if (mAdView != null) mAdView.resume();
    }

    public void onPause() {
        if (mAdView != null) mAdView.pause();
    }

    public void showInterstitial() {
        // Does nothing if loadAd never created the interstitial or no ad has finished loading yet.
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }
}
