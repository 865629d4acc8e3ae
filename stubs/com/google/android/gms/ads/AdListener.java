// Stand-in for the Google Mobile Ads SDK (an ad service): the listener an ad calls when it is loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	/**
	 * The SDK's listener also has callbacks for failed loads, opening and closing, but this stub
	 * has only onAdLoaded.
	 */
	public void onAdLoaded() {
	}
}
