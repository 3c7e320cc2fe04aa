// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a load is done at once,
// with no network, and a shown ad is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
        Log.i("Ads", "Interstitial loaded");
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        Log.i("Ads", "Interstitial shown");
        if (mListener != null) mListener.onAdClosed();
    }
}
