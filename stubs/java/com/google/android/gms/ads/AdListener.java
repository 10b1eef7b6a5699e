// Stand-in for the ad network SDK's ad event listener (see InterstitialAd).
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdFailedToLoad and onAdOpened; this stub has neither.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
