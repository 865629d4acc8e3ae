/*
 * Drives a real start through the app's own screens instead of building the eraser directly.
 * Splash forwards to the home screen, the home screen's picker request is answered with the given
 * photos as clip data, and the eraser is built from the intent the home screen then starts. The
 * photo helpers write solid-colour PNGs to the app cache and return file URIs for them.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Does the host's part of a start: the launcher opens SplashActivity, and the user picks photos. */
class AppStart {

	/**
	 * At least one photo is needed, since the first one seeds the clip. With fewer than two, the
	 * home screen asks again and no eraser intent appears.
	 */
	static BackgroundManualEraserActivity startFromLauncher(Uri... photos) {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent home = shadowOf(splash).getNextStartedActivity();
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, home).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		// Confirms the home screen asked the content picker before answering it.
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		ClipData clip = ClipData.newRawUri("", photos[0]);
		for (int i = 1; i < photos.length; i++) {
			clip.addItem(new ClipData.Item(photos[i]));
		}
		Intent picked = new Intent();
		picked.setClipData(clip);
		// RESULT_OK with clip data takes the multi-photo branch of CameraPreviewActivity.
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, picked);
		Intent eraser = shadowOf(camera).getNextStartedActivity();
		// The picker's intent stays in the started list too; clear it so a test sees only later starts.
		shadowOf(camera).clearNextStartedActivities();
		return Robolectric.buildActivity(BackgroundManualEraserActivity.class, eraser).setup().get();
	}

	/** A photo file of one colour. */
	static Uri photo(String name, int color) throws IOException {
		// The default size is 200x150, which the eraser tests' coordinates assume.
		return photo(name, color, 200, 150);
	}

	static Uri photo(String name, int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream os = new FileOutputStream(file);
		// PNG keeps the colour exact, unlike the JPEG result, so tests can compare these pixels
		// for equality.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return Uri.fromFile(file);
	}
}
