// Stand-in for the maker's crash-report library (it sends reports to a server): logs the report.
package com.smsbackupandroid.lib;

import android.util.Log;

public class ExceptionHandler {

	public ExceptionHandler(Throwable e, String place) {
		Log.e("ExceptionHandler", place, e);
	}
}
