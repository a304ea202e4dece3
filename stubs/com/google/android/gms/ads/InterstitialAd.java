/*
 * Stand-in for the ad service's interstitial ad. Ad services are not rebuilt here: this one loads
 * and shows nothing, and only logs that it was shown, so the app's code around it runs.
 */
package com.google.android.gms.ads;

import android.util.Log;

public class InterstitialAd {

    /**
     * Only logs, where the library's ad displays itself if loaded.
     */
    public void show() {
        Log.i("InterstitialAd", "interstitial shown");
    }
}
