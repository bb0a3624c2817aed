/* Stand-in for Google Mobile Ads (an ad service, not served here): plain, every load answers no fill unless a test set an ad. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** No interstitial loads here unless a test has set {@link #filled}. */
public abstract class InterstitialAd {
    /** Set only by a test's own call: the ad that every load then answers with. */
    public static InterstitialAd filled;

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled != null) {
                    callback.onAdLoaded(filled);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                }
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
