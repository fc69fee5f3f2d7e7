package com.Elvitro.FakeCallWomen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture to caller-photo size before it is cropped.
 */
public class ImageUtils {

	/** The longest side, in pixels, that a resampled picture keeps. */
	static final int MAX_SIDE = 1024;

	/**
	 * Decodes the picture at from, scaled down by a power of two until its longer side fits
	 * MAX_SIDE, and writes it as JPEG to to. Throws when from cannot be read or to written.
	 */
	public static void resampleImageAndSaveToNewLocation(String from, String to)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(from, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longer / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(from, options);
		if (bitmap == null) {
			throw new IOException("Cannot read the picture " + from);
		}
		try (FileOutputStream out = new FileOutputStream(to)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
