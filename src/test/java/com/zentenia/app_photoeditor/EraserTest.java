/*
 * Drives the eraser screen through touches and clicks and reads back its views, masks and drawn
 * pixels. The photos are AppStart's solid-colour PNGs: red, green, blue and yellow in order,
 * 200x150 unless a size is given. Most coordinates assume the photo sits centred in the image view
 * at (60, 103), so view point (x, y) is photo point (x - 60, y - 103). The photos, outline and
 * background helpers are shared with AdsTest and CombineTest.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.photoeditorapps.clonecamera.R;
import com.zentenia.views.ImageSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
	/**
	 * Background colour of the selected thumbnail; unselected ones are transparent.
	 */
	private static final int HIGHLIGHT = Color.rgb(0, 124, 162);
	private static final int[] THUMBNAILS = {R.id.btnPhoto1, R.id.btnPhoto2, R.id.btnPhoto3, R.id.btnPhoto4};

	/**
	 * count must be at most 4, the number of colours. Files are named 1.png to 4.png in the cache.
	 */
	static Uri[] photos(int count) throws Exception {
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		Uri[] uris = new Uri[count];
		for (int i = 0; i < count; i++) {
			uris[i] = AppStart.photo((i + 1) + ".png", colors[i]);
		}
		return uris;
	}

	/** Traces a closed outline on the eraser's image through a square in view coordinates. */
	static void outline(View view, float left, float top, float right, float bottom) {
		// The start point is repeated at the end, so the path closes on itself.
		float[][] points = {{left, top}, {right, top}, {right, bottom}, {left, bottom}, {left, top}};
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left, top, 0));
		for (int i = 1; i < points.length; i++) {
			// Each side is split into 8 moves; for example, from (100,143) to (180,143) x steps by
			// 10.
			for (int step = 1; step <= 8; step++) {
				float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * step / 8;
				float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * step / 8;
				view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, left, top, 0));
	}

	/** What the view shows now. */
	static Bitmap screen(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Renders what the view currently draws, overlays included, into a bitmap the size of the
		// view.
		view.draw(new Canvas(shot));
		return shot;
	}

	static int background(BackgroundManualEraserActivity eraser, int id) {
		// Thumbnail backgrounds are expected to be plain ColorDrawables; the cast fails otherwise.
		return ((ColorDrawable) eraser.findViewById(id).getBackground()).getColor();
	}

	private static void assertThumbnails(BackgroundManualEraserActivity eraser, int shown) {
		for (int i = 0; i < 4; i++) {
			View thumbnail = eraser.findViewById(THUMBNAILS[i]);
			assertEquals(i < shown ? View.VISIBLE : View.GONE, thumbnail.getVisibility());
		}
		// Photo 2 starts selected and photo 1 does not.
		assertEquals(HIGHLIGHT, background(eraser, R.id.btnPhoto2));
		assertEquals(Color.TRANSPARENT, background(eraser, R.id.btnPhoto1));
	}

	@Test
	public void startShowsEachPhotoWithTheSecondActive() throws Exception {
		assertThumbnails(AppStart.startFromLauncher(photos(2)), 2);
		assertThumbnails(AppStart.startFromLauncher(photos(4)), 4);
	}

	@Test
	public void aPhotoWithNoMediaRowOpensUnderItsUriPath() throws Exception {
		// A content URI whose media query returns no rows, used as the third photo so the fallback
		// to the URI's path shows in originalFileNames.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		RoboCursor noRow = new RoboCursor();
		noRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noRow.setResults(new Object[0][]);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, noRow);
		Uri[] photos = photos(2);
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(photos[0], photos[1], picked);
		assertEquals(picked.getPath(), eraser.originalFileNames.get(2));
	}

	@Test
	public void reopenWithoutUrisUsesTheSavedPaths() throws Exception {
		List<String> started = AppStart.startFromLauncher(photos(3)).originalFileNames;
		// With no uris extra, the eraser reopens with the paths saved by the previous start, in
		// the same order.
		BackgroundManualEraserActivity reopened = Robolectric.buildActivity(BackgroundManualEraserActivity.class).setup().get();
		assertEquals(started, reopened.originalFileNames);
		assertThumbnails(reopened, 3);
	}

	@Test
	public void selectingAPhotoHighlightsItAndSetsTheHint() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(photos(4));
		TextView hint = eraser.findViewById(R.id.tvHelp);
		ImageSelectView image = eraser.findViewById(R.id.eraser_image);
		// The outline goes on photo 2, the one selected at start, before the loop selects each
		// photo in turn.
		outline(image, 120, 140, 200, 220);
		for (int i = 0; i < 4; i++) {
			eraser.findViewById(THUMBNAILS[i]).performClick();
			assertEquals(HIGHLIGHT, background(eraser, THUMBNAILS[i]));
			assertEquals(Color.TRANSPARENT, background(eraser, THUMBNAILS[(i + 1) % 4]));
			// Photo 2 has an outline: its hint is hidden; the others tell what to do.
			assertEquals(i == 1 ? View.INVISIBLE : View.VISIBLE, hint.getVisibility());
			if (i != 1) {
				// Photo 1 gets the not-editable hint; photos 3 and 4 get the start-drawing hint.
				assertEquals(eraser.getString(i == 0 ? R.string.hint_image_is_not_editable
						: R.string.hint_start_drawing_to_select_object), hint.getText().toString());
			}
		}
	}

	@Test
	public void outlineKeepsTheOutlinedPixels() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(photos(2));
		ImageSelectView image = eraser.findViewById(R.id.eraser_image);
		View hint = eraser.findViewById(R.id.tvHelp);
		// The 200x150 photo lies centred in the view at (60, 103): the outline is (40, 40)-(120, 100) on it.
		eraser.findViewById(R.id.btnPhoto2).performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		outline(image, 100, 143, 180, 203);
		assertEquals(View.INVISIBLE, hint.getVisibility());

		// Mask index 1 belongs to photo 2. Inside the square it keeps the photo's green and
		// outside it is transparent; (150,70) lies right of the square's x of 120.
		Bitmap mask = image.getBitmapMask(1);
		assertEquals(Color.GREEN, mask.getPixel(80, 70));
		assertEquals(Color.TRANSPARENT, mask.getPixel(10, 10));
		assertEquals(Color.TRANSPARENT, mask.getPixel(150, 70));
		// The screen still shows the outlined part, not a cleared hole.
		assertEquals(Color.GREEN, screen(image).getPixel(140, 173));
		// The combined bitmap puts green inside the outline over the red base, and combining
		// doesn't change what the view shows.
		Bitmap combined = image.combineBitmaps();
		assertEquals(Color.GREEN, combined.getPixel(80, 70));
		assertEquals(Color.RED, combined.getPixel(150, 70));
		assertEquals(Color.GREEN, screen(image).getPixel(140, 173));

		// Photo 1 is the base: a touch there records nothing.
		eraser.findViewById(R.id.btnPhoto1).performClick();
		outline(image, 100, 143, 180, 203);
		// Index 0 is photo 1's path, which stays empty.
		assertEquals(true, image.isPathEmpty(0));
		assertEquals(View.VISIBLE, hint.getVisibility());
	}

	@Test
	public void savedBitmapDrawsTheOutlineInRedWithTheStrokeWidth() throws Exception {
		ImageSelectView image = AppStart.startFromLauncher(photos(2)).findViewById(R.id.eraser_image);
		outline(image, 20, 20, 100, 100);
		image.setStrokeWidth(10);
		// The saved bitmap is 200 wide, photo-sized. A stroke 10 wide along y 20 covers rows 15 to
		// 25, so row 24 is red and row 30 shows the green photo.
		Bitmap saved = image.getSavedBitmap();
		assertEquals(200, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(60, 24));
		assertEquals(Color.GREEN, saved.getPixel(60, 30));
		// The screen keeps the photo centred at (60, 103).
		assertEquals(Color.GREEN, screen(image).getPixel(250, 240));
	}

	@Test
	public void aLargePhotoAfterASmallOneIsShrunkFromTheCorner() throws Exception {
		// Photo 1 is 200x150 and photo 2 is 640x480.
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(AppStart.photo("small.png", Color.RED, 200, 150),
				AppStart.photo("large.png", Color.GREEN, 640, 480));
		ImageSelectView image = eraser.findViewById(R.id.eraser_image);
		eraser.findViewById(R.id.btnPhoto1).performClick();
		// (70,113) lies inside the small photo, which is centred with its corner at (60,103).
		assertEquals(Color.RED, screen(image).getPixel(70, 113));
		eraser.findViewById(R.id.btnPhoto2).performClick();
		// The large photo is drawn from the view's top-left corner, so (10,10) is already green.
		assertEquals(Color.GREEN, screen(image).getPixel(10, 10));
	}

	@Test
	public void backGoesToTheCameraOrTheHomeScreen() throws Exception {
		BackgroundManualEraserActivity eraser = AppStart.startFromLauncher(photos(2));
		// Started from the launcher, back goes to the picker screen.
		eraser.onBackPressed();
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());

		// Built with no extras, back opens the home screen class and finishes the eraser.
		eraser = Robolectric.buildActivity(BackgroundManualEraserActivity.class).setup().get();
		eraser.onBackPressed();
		Intent home = shadowOf(eraser).getNextStartedActivity();
		assertEquals(SplashActivity.getHomeScreenClass(eraser).getName(), home.getComponent().getClassName());
		assertEquals(true, eraser.isFinishing());
	}
}
