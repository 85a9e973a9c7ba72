// Stand-in for the Google Mobile Ads SDK (no ad service here): the listener Main hands to its ads.
package com.google.android.gms.ads;

/**
 * This stub has only onAdClosed, while the SDK's listener has more callbacks, such as onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
