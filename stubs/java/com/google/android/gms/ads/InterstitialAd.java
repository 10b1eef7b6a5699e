// Stand-in for the ad network SDK's full-screen interstitial ad, which cannot be had here. It
// serves no ad: isLoaded() stays false unless a test makes an ad available.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** For tests only: while true, loadAd makes an ad available. */
    public static boolean testAdAvailable;

    private static InterstitialAd lastShown;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * With no ad available, no listener call follows; the SDK calls onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = testAdAvailable;
        if (loaded && adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; it stays open until {@link #closeShownAd()}. */
    public void show() {
        if (loaded) {
            loaded = false;
            lastShown = this;
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** For tests only: the user closes the ad shown last; its listener gets onAdClosed. */
    public static void closeShownAd() {
        InterstitialAd ad = lastShown;
        lastShown = null;
        if (ad != null && ad.adListener != null) {
            ad.adListener.onAdClosed();
        }
    }
}
