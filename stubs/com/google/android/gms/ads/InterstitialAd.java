// Stand-in for the Google Mobile Ads SDK (an ad service): the full-screen ad. A load answers loaded
// at once, without the network; show() logs the ad that would be shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The SDK throws when no ad unit ID is set, but this stub logs null and still loads.
	 */
	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "loaded " + adUnitId);
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public void show() {
		Log.i("InterstitialAd", "shown " + adUnitId);
	}
}
