// Stand-in for the Google Mobile Ads SDK (an ad service): the banner view. Its layout colour is the
// placeholder ad; a load answers loaded at once, without the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * The SDK throws when no ad size and ad unit ID are set, but this stub never checks them.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "banner loaded");
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}
}
