/*
 * Shows one image full screen in an ImageView built in code, with no layout resource.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;

/** Shows the image whose URI comes in INTENT_PARAM_URIS. */
public class ChooseProcessingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		Parcelable[] uris = getIntent().getParcelableArrayExtra(BackgroundManualEraserActivity.INTENT_PARAM_URIS);
		// The extra must hold at least one URI and only the first is used. Its path is decoded as
		// a file, so a file URI is expected.
		imageView.setImageBitmap(BitmapFactory.decodeFile(((Uri) uris[0]).getPath()));
		setContentView(imageView);
	}
}
