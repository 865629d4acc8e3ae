/*
 * Opens the system content picker for images as soon as the screen is created and turns its answer
 * into at most four URIs. With two or more URIs it starts BackgroundManualEraserActivity with them
 * and finishes. With fewer it asks again. A cancelled result or one with no data just finishes.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen. The camera is a device, so this screen stands in for it: it asks the system for
 * 2 to 4 photos and opens the eraser with them.
 */
public class CameraPreviewActivity extends Activity {
	/**
	 * The request code that tells the picker's answer apart from any other result in
	 * onActivityResult.
	 */
	private static final int PICK_PHOTOS_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pickPhotos();
	}

	private void pickPhotos() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, PICK_PHOTOS_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTOS_CODE) {
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			// Stops at four items even when more were picked; for example, six picks keep the
			// first four.
			for (int i = 0; i < clipData.getItemCount() && uris.size() < 4; i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			// A single pick may arrive only as the data URI, with no clip data.
			uris.add(data.getData());
		}
		// The eraser needs a base photo and at least one to clone from.
		if (uris.size() < 2) {
			pickPhotos();
			return;
		}
		Intent intent = new Intent(this, BackgroundManualEraserActivity.class);
		intent.putExtra(BackgroundManualEraserActivity.INTENT_PARAM_URIS, uris.toArray(new Uri[0]));
		intent.putExtra("start_from_camera", true);
		startActivity(intent);
		finish();
	}
}
