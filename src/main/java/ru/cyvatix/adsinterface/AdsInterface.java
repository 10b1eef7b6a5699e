/*
 * Contract for ad display used by the app's screens: show-if-available calls for start and waiting
 * screens, view factories for MREC and native ads, and per-placement on/off flags.
 */
package ru.cyvatix.adsinterface;

import android.app.Activity;
import android.view.View;

public interface AdsInterface {
	void showWaitingScreenAdsIfAvailable(Activity mainActivity);

	View getMrecView(Activity mainActivity);

	View getNativeAdView(Activity mainActivity);

	void showStartAdsIfAvailable(Activity mainActivity);

	void setStartAdsEnabled(boolean startAdsEnabled);

	boolean isStartAdsEnabled();

	void setWaitingScreenAdsEnabled(boolean waitingScreenAdsEnabled);

	boolean isWaitingScreenAdsEnabled();

	void setResultsAdsEnabled(boolean resultsAdsEnabled);

	boolean isResultsAdsEnabled();

	boolean areResultsReadyToShow();
}
