// Stand-in for the Google Mobile Ads SDK (no ad service here): a banner strip that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub only logs, while the SDK's loadAd fetches a banner in the background and reports
     * to the listener, which is never called here.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner loaded");
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub only logs, while the SDK's destroy releases the banner.
     */
    public void destroy() {
        Log.i("Ads", "banner destroyed");
    }
}
