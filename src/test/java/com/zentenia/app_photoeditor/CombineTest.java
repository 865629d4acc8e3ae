/*
 * Checks saving end to end. Outlines are drawn on photos 2 and 3 and save is tapped. The JPEG in
 * the CloneCamera folder and the image shown next must then both have red, green and blue in the
 * right places. Saving isn't done when the click returns, so the test polls for the next started
 * activity.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.photoeditorapps.clonecamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombineTest {

	/**
	 * Each channel may differ by up to 11 levels; alpha isn't compared, since JPEG has none.
	 */
	private static void assertColor(int expected, int actual) {
		// JPEG keeps plain colours to within a few levels.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	/**
	 * Points are in photo coordinates. (100,10) and (10,130) lie outside both outlines, so they
	 * keep the red base. (50,50) is inside photo 2's square (20,20)-(80,80), and (150,70) is
	 * inside photo 3's square (120,40)-(180,100).
	 */
	private static void assertCombined(Bitmap result) {
		assertColor(Color.RED, result.getPixel(100, 10));
		assertColor(Color.RED, result.getPixel(10, 130));
		assertColor(Color.GREEN, result.getPixel(50, 50));
		assertColor(Color.BLUE, result.getPixel(150, 70));
	}

	@Test
	public void saveBlendsTheOutlinedPartsOverTheFirstPhoto() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(EraserTest.photos(3));
		View image = eraser.findViewById(R.id.eraser_image);
		// The 200x150 photos lie centred in the view at (60, 103).
		EraserTest.outline(image, 80, 123, 140, 183);
		eraser.findViewById(R.id.btnPhoto3).performClick();
		// After selecting photo 3, this gives the square (120,40)-(180,100) in photo coordinates.
		EraserTest.outline(image, 180, 143, 240, 203);

		eraser.findViewById(R.id.imgSaveHdr).performClick();
		Intent next = null;
		// Up to 200 tries of 50 ms, about 10 seconds, idling the main looper each time so posted
		// work can start the next activity.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(eraser).getNextStartedActivity();
		}
		assertCombined(BitmapFactory.decodeFile(eraser.getProcessedFileName()));
		assertTrue(eraser.getProcessedFileName().endsWith("/CloneCamera/result.jpg"));

		// The intent the eraser started is fed to the display screen to check that it shows the
		// same composite.
		ChooseProcessingActivity shown = Robolectric.buildActivity(ChooseProcessingActivity.class, next).setup().get();
		ViewGroup content = shown.findViewById(android.R.id.content);
		assertCombined(((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap());
	}
}
