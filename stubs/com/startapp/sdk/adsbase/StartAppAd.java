// Stand-in for the ad service's SDK, which can't be had here: it only logs where an ad would show.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        // Only logs here; StartApp's SDK shows an interstitial.
        Log.i("StartAppAd", "An interstitial ad would show now.");
    }
}
