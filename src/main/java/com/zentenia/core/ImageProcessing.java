/*
 * Composites the base photo with up to three more, each cut by its own mask, and writes the result
 * to a JPEG file at quality 95.
 */
package com.zentenia.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessing {

	/**
	 * Photo 1 is the base. Each photo k from 2 to filesCount is kept where its mask is opaque and
	 * drawn over the result in that order. The result is written as a JPEG.
	 */
	public static void combineClonePhotos(int filesCount, String inFileName1, String inFileName2,
			String inFileName3, String inFileName4, String inFileMaskName2, String inFileMaskName3,
			String inFileMaskName4, String outFileName) {
		String[] photos = {inFileName2, inFileName3, inFileName4};
		String[] masks = {inFileMaskName2, inFileMaskName3, inFileMaskName4};
		// decodeFile gives an immutable bitmap, so it is copied into a mutable ARGB_8888 one that
		// a Canvas can draw into. The result keeps the base's size.
		Bitmap result = BitmapFactory.decodeFile(inFileName1).copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint maskPaint = new Paint();
		// DST_IN keeps what is already drawn and scales its alpha by the source's alpha. Drawing
		// the mask over the photo therefore erases the photo wherever the mask is transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Runs filesCount - 1 times. With filesCount 3, k is 0 and 1, using photos 2 and 3 with
		// masks 2 and 3; filesCount must stay between 1 and 4.
		for (int k = 0; k < filesCount - 1; k++) {
			// A fresh transparent layer for each photo, so the mask cuts only this photo and not
			// what earlier layers put on the result.
			Bitmap layer = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas layerCanvas = new Canvas(layer);
			// Photo and mask are drawn at the top-left without scaling, so they are expected to
			// match the base's size; anything larger is cropped.
			layerCanvas.drawBitmap(BitmapFactory.decodeFile(photos[k]), 0, 0, null);
			layerCanvas.drawBitmap(BitmapFactory.decodeFile(masks[k]), 0, 0, maskPaint);
			canvas.drawBitmap(layer, 0, 0, null);
		}
		try {
			FileOutputStream os = new FileOutputStream(outFileName);
			result.compress(Bitmap.CompressFormat.JPEG, 95, os);
			os.close();
		} catch (IOException e) {
			// A failed write is only printed; the caller gets no error.
			e.printStackTrace();
		}
	}
}
