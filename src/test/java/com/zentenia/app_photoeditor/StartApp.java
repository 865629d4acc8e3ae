/*
 * Builds absolute file Uris from the comma-separated photos property, hands them to
 * AppStart.startFromLauncher, captures the returned activity's decor view through
 * EraserTest.screen and writes that bitmap to a PNG file.
 */
package com.zentenia.app_photoeditor;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would and picks the photos given in -Dphotos (2 to 4 files,
 * comma-separated), then saves a picture of the eraser screen under target/. Not part of the tests:
 * mvn -B test -Dtest=StartApp -Dphotos=a.jpg,b.jpg,c.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Relative names resolve against the working directory, and nothing here checks how many
		// names were given.
		String[] names = System.getProperty("photos", "").split(",");
		Uri[] photos = new Uri[names.length];
		for (int i = 0; i < names.length; i++) {
			photos[i] = Uri.fromFile(new File(names[i]).getAbsoluteFile());
		}
		Bitmap shot = EraserTest.screen(AppStart.startFromLauncher(photos).getWindow().getDecorView());
		File file = new File("target/eraser-screen.png").getAbsoluteFile();
		FileOutputStream os = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 is ignored.
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Eraser screen: " + file);
	}
}
