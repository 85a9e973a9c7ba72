// Stand-in for the Google Mobile Ads SDK (no ad service here): an interstitial that is loaded at
// once by loadAd, and that show() closes again at once, telling the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    String adUnitId;
    AdListener adListener;
    boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The ad is loaded at once and only logged here, while the SDK loads over the network in the
     * background and reports through onAdLoaded.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("Ads", "interstitial loaded: " + adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This stub closes at once, calling onAdClosed inside show itself, while the SDK shows a
     * full-screen ad and calls onAdClosed only after the user dismisses it.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Log.i("Ads", "interstitial shown: " + adUnitId);
        if (adListener != null)
            adListener.onAdClosed();
    }
}
