/*
 * Forwards a launch to the home screen and finishes, so back from the home screen doesn't come
 * here.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the home screen and finishes. */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, getHomeScreenClass(this)));
		finish();
	}

	/**
	 * EraserTest checks the eraser's back navigation against the class returned here.
	 */
	public static Class<?> getHomeScreenClass(Context context) {
		return CameraPreviewActivity.class;
	}
}
