/*
 * Static helpers that make thumbnails from image files, return a folder on external storage, and
 * send analytics events with one value parameter.
 */
package com.zentenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Collections;

public class Utils {

	/** A thumbnail of the image file, or null when it can't be decoded. */
	public static Bitmap getThumbnailFromPath(String path, int width, int height) {
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
	}

	/** The folder of that name on external storage, created when missing. */
	public static String getFolderPath(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		// The boolean from mkdirs is ignored, so the returned path may not exist if creation
		// fails.
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	public static void reportFlurryEvent(String event, String value) {
		// Each event carries its value under the single key "value".
		FlurryAgent.logEvent(event, Collections.singletonMap("value", value));
	}
}
