/*
 * Small working replacement for the simplecropimage library's crop screen. It crops the picture at
 * IMAGE_PATH to the largest centred rectangle of ASPECT_X:ASPECT_Y, writes it as JPEG beside the
 * source, and returns its path under IMAGE_PATH with RESULT_OK, or RESULT_CANCELED when the
 * picture cannot be read or written. It shows no screen of its own.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		try {
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, crop(getIntent())));
		} catch (IOException e) {
			// The caller keeps RESULT_CANCELED.
		}
		finish();
	}

	private static String crop(Intent intent) throws IOException {
		String path = intent.getStringExtra(IMAGE_PATH);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			throw new IOException("Cannot read the picture " + path);
		}
		int width = source.getWidth(), height = source.getHeight();
		int aspectX = intent.getIntExtra(ASPECT_X, width);
		int aspectY = intent.getIntExtra(ASPECT_Y, height);
		int cropWidth = width, cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2,
				(height - cropHeight) / 2, cropWidth, cropHeight);
		File sourceFile = new File(path);
		File out = new File(sourceFile.getParentFile(), "cropped_" + sourceFile.getName());
		try (FileOutputStream stream = new FileOutputStream(out)) {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		}
		return out.getAbsolutePath();
	}
}
