// Stand-in for the AppsFlyer SDK (an attribution server): logs each tracked event.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {

	public static void sendTrackingWithEvent(Context context, String devKey, String event, String value) {
		Log.i("AppsFlyerLib", "event " + event + " " + value);
	}
}
