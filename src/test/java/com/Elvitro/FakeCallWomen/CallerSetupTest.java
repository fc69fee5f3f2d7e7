/*
 * Drives the caller set-up screens under Robolectric: Chooser passes a picture index to
 * CustomCall, and CustomCall fills in a preset caller or takes a photo from the camera or gallery,
 * resamples it with ImageUtils and crops it in CropImage, then on OK schedules the Call screen
 * after the chosen delay. Shared helpers build CustomCall from an intent, click OK and run the
 * main looper's clock, write a solid blue JPEG to external storage, and read the bitmap an
 * ImageView shows. Before each test, MediaProvider is registered under the "media" authority, and
 * its static path must be set before a gallery pick is read.
 */
package com.Elvitro.FakeCallWomen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Caller set-up: Chooser, CustomCall, the camera and gallery photo. */
@RunWith(RobolectricTestRunner.class)
public class CallerSetupTest {

	/**
	 * Caller names in Chooser order: index i is the name that preset i must fill in, as
	 * presetCallerIsFilledIn checks.
	 */
	static final String[] NAMES = { "Alma", "Africa", "India", "Megan", "Sally", "Jacey" };

	/**
	 * Runs CustomCall through create, start and resume with the given intent; the tests pass an
	 * intent without "check" when they want a custom caller rather than a preset one.
	 */
	static CustomCall customCall(Intent intent) {
		return Robolectric.buildActivity(CustomCall.class, intent).setup().get();
	}

	/**
	 * The intent that Chooser sends: "check" set to 1 and the picture index, from 0 to 5.
	 */
	static Intent preset(int image) {
		return new Intent().putExtra("check", 1).putExtra("image", image);
	}

	/**
	 * Clicks OK, then runs the main looper's clock for the given seconds so that a call scheduled
	 * with a delay up to that long fires; returns the next started activity, or null when nothing
	 * was started.
	 */
	static Intent okAndWait(CustomCall custom, int seconds) {
		custom.findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return shadowOf(custom).getNextStartedActivity();
	}

	/**
	 * Writes a solid blue JPEG of the given size under external storage and returns the file; the
	 * camera tests use it to put a photo where the camera would have saved one.
	 */
	static File picture(String name, int width, int height) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Casts without a check, so the view must hold a BitmapDrawable; any other drawable throws
	 * ClassCastException.
	 */
	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Before
	public void registerTheMediaProvider() {
		// Without this, content queries and calls on the "media" authority would find no provider
		// in the test.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	/**
	 * The started intents are popped one at a time, so the loop relies on each tap starting
	 * exactly one activity, carrying "check" 1 and that picture's index.
	 */
	@Test
	public void chooserOpensCustomCallWithTheTappedPicture() {
		Chooser chooser = Robolectric.buildActivity(Chooser.class).setup().get();
		int[] images = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5, R.id.image6 };
		for (int i = 0; i < 6; i++) {
			chooser.findViewById(images[i]).performClick();
			Intent next = shadowOf(chooser).getNextStartedActivity();
			assertEquals(CustomCall.class.getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("check", 0));
			assertEquals(i, next.getIntExtra("image", -1));
		}
		// After the taps, Chooser must be finishing.
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void presetCallerIsFilledIn() {
		// Bundled drawables in preset order; the shown picture counts as the bundled one when
		// their pixels at (1, 1) match.
		int[] pictures = { R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1, R.drawable.e1, R.drawable.f1 };
		for (int i = 0; i < 6; i++) {
			CustomCall custom = customCall(preset(i));
			Bitmap bundled = BitmapFactory.decodeResource(custom.getResources(), pictures[i]);
			assertEquals(bundled.getPixel(1, 1), shown(custom.callersample).getPixel(1, 1));
			assertEquals(NAMES[i], custom.editcallername.getText().toString());
			// Each preset must also fill in its name from NAMES and a number that begins with +.
			assertTrue(custom.editcallernumber.getText().toString().startsWith("+"));
		}
	}

	/**
	 * Walks the whole camera path: the source dialog, the capture intent aimed at UPF.jpg, a
	 * recreate while the camera is open, the resample to tmp_robin.jpg, the crop, the shown result
	 * and the scheduled call.
	 */
	@Test
	public void cameraPhotoIsResampledCroppedShownAndSent() throws Exception {
		ActivityController<CustomCall> controller = Robolectric.buildActivity(CustomCall.class, new Intent()).setup();
		CustomCall custom = controller.get();
		custom.callersample.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(custom.getString(R.string.title), shadowOf(dialog).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Camera", "Gallery" }, shadowOf(dialog).getItems());
		// Item 0 is Camera; the capture intent must carry the file Uri as EXTRA_OUTPUT so the
		// camera writes the photo where the result handler will read it.
		shadowOf(dialog).clickOnItem(0);
		Intent camera = shadowOf(custom).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File upf = new File(Environment.getExternalStorageDirectory(), "UPF.jpg");
		assertEquals(Uri.fromFile(upf), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// Does the camera's work: a 300 by 200 photo at the output path, written before the result
		// arrives.
		picture("UPF.jpg", 300, 200);
		// The phone may recreate the screen while the camera is in front.
		custom = controller.recreate().get();
		// The result goes to the recreated instance, so this passes only if the capture result is
		// still handled after recreation.
		shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(custom).getNextStartedActivity();
		String resampled = new File(Environment.getExternalStorageDirectory(), "tmp_robin.jpg").getPath();
		assertEquals(resampled, crop.getStringExtra(CropImage.IMAGE_PATH));
		// The crop aspect is the photo's own width and height, 300 and 200, not a reduced ratio
		// such as 3 to 2.
		assertEquals(300, crop.getIntExtra(CropImage.ASPECT_X, 0));
		assertEquals(200, crop.getIntExtra(CropImage.ASPECT_Y, 0));

		// Runs the CropImage screen on the intent; it must finish with RESULT_OK, and its result
		// intent is then given back to CustomCall.
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent cropped = shadowOf(cropper).getResultIntent();
		shadowOf(custom).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The shown caller picture is 300 wide, the width of the cropped photo.
		assertEquals(300, shown(custom.callersample).getWidth());

		custom.callersample.performClick();
		// After a successful pick, a second tap shows the same dialog object again.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Both fields are filled in, because OK refuses an empty name or number.
		custom.editcallername.setText("Ann");
		custom.editcallernumber.setText("123");
		Intent call = okAndWait(custom, 5);
		assertEquals(cropped.getStringExtra(CropImage.IMAGE_PATH), call.getStringExtra("path"));
		// "b" is 2 for a photo the user cropped, where a preset caller gets 1.
		assertEquals(2, call.getIntExtra("b", 0));
	}

	/** The phone's media provider: answers the camera's file scan with its Uri and a content Uri with a picture's DATA path. */
	public static class MediaProvider extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryPhotoIsReadThroughItsContentUriAndCropped() throws Exception {
		// Must be set before the pick result arrives, because MediaProvider.query returns this
		// path in the DATA column for any Uri.
		MediaProvider.path = picture("gallery.jpg", 120, 240).getPath();
		CustomCall custom = customCall(new Intent());
		custom.callersample.performClick();
		// Item 1 is Gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(custom).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The chosen content Uri resolves through MediaProvider to the 120 by 240 file, and that
		// file's size becomes the crop aspect.
		Uri chosen = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent crop = shadowOf(custom).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(120, crop.getIntExtra(CropImage.ASPECT_X, 0));
		assertEquals(240, crop.getIntExtra(CropImage.ASPECT_Y, 0));
	}

	@Test
	public void failedOrCancelledPicksChangeNothingAndThePickerOpensAgain() throws Exception {
		CustomCall custom = customCall(new Intent());
		Bitmap before = shown(custom.callersample);
		custom.callersample.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		Intent camera = shadowOf(custom).getNextStartedActivity();
		// A camera result of OK with an empty data intent must start no crop here.
		shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(custom).getNextStartedActivity());
		// Now a photo exists, but a cancelled result must still start nothing.
		picture("UPF.jpg", 50, 50);
		shadowOf(custom).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(custom).getNextStartedActivity());

		// Crops a path that does not exist: CropImage finishes with RESULT_CANCELED, and that
		// result given back to CustomCall must leave the earlier picture in place.
		Intent crop = new Intent(custom, CropImage.class).putExtra(CropImage.IMAGE_PATH, "/missing.jpg");
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
		// receiveResult matches the result to a request that was started, so the crop is started
		// here under request code 3 first.
		custom.startActivityForResult(crop, 3);
		shadowOf(custom).receiveResult(crop, Activity.RESULT_CANCELED, shadowOf(cropper).getResultIntent());
		assertSame(before, shown(custom.callersample));

		custom.callersample.performClick();
		// After the failed picks, a tap shows a new dialog object, unlike after a successful crop.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		custom.editcallername.setText("Ann");
		custom.editcallernumber.setText("123");
		// Drops the intents that the picks started, so okAndWait sees only what OK starts.
		shadowOf(custom).clearNextStartedActivities();
		// With no picture chosen, OK starts nothing even after 200 seconds and shows the noimage
		// toast.
		assertNull(okAndWait(custom, 200));
		assertEquals(custom.getString(R.string.noimage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resamplingHalvesUntilTheLongerSideFitsAndAMissingFileThrows() throws Exception {
		// 3000 by 1500: 3000/1 and 3000/2 are above 1024, while 3000/4 = 750 fits, so the sample
		// size is 4 and the output is 750 by 375.
		File big = picture("big.jpg", 3000, 1500);
		File out = new File(big.getParent(), "small.jpg");
		ImageUtils.resampleImageAndSaveToNewLocation(big.getPath(), out.getPath());
		Bitmap small = BitmapFactory.decodeFile(out.getPath());
		assertEquals(750, small.getWidth());
		assertEquals(375, small.getHeight());

		// A source that cannot be read throws IOException before any output stream opens, so
		// none.jpg must not be created.
		File none = new File(big.getParent(), "none.jpg");
		try {
			ImageUtils.resampleImageAndSaveToNewLocation("/missing.jpg", none.getPath());
			fail();
		} catch (IOException expected) {
			assertFalse(none.exists());
		}
	}

	@Test
	public void delaysAndTogglesGoOnTheCallIntent() {
		CustomCall custom = customCall(preset(0));
		// Dropdown positions 0 to 5 give 5, 10, 15, 30, 60 and 100 seconds, stored in time as
		// milliseconds; idle lets the spinner's selection callback run.
		int[] seconds = { 5, 10, 15, 30, 60, 100 };
		for (int i = 0; i < 6; i++) {
			custom.dropdown.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(seconds[i] * 1000, custom.time);
		}
		int green = custom.getResources().getColor(R.color.green);
		int red = custom.getResources().getColor(R.color.Red);
		// Each toggle switches between ON, a green background and 1 in its extra, and OFF, a red
		// background and 0; vibration writes "vibrate" and voice writes "voice", both on the
		// activity's intent field.
		for (Button button : new Button[] { custom.buttonvibration, custom.buttonvoice }) {
			String extra = button == custom.buttonvoice ? "voice" : "vibrate";
			button.performClick();
			assertEquals("ON", button.getText().toString());
			assertEquals(green, ((ColorDrawable) button.getBackground()).getColor());
			assertEquals(1, custom.intent.getIntExtra(extra, -1));
			button.performClick();
			assertEquals("OFF", button.getText().toString());
			assertEquals(red, ((ColorDrawable) button.getBackground()).getColor());
			assertEquals(0, custom.intent.getIntExtra(extra, -1));
		}
	}

	@Test
	public void recordingButtonNeedsVoiceThenOpensRecordingOnce() {
		ActivityController<CustomCall> controller = Robolectric.buildActivity(CustomCall.class, preset(0)).setup();
		CustomCall custom = controller.get();
		custom.recording.performClick();
		assertEquals(custom.getString(R.string.onrecording), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(custom).getNextStartedActivity());

		custom.buttonvoice.performClick();
		custom.recording.performClick();
		assertEquals(Recording.class.getName(), shadowOf(custom).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.rec, shadowOf(custom.recording.getDrawable()).getCreatedFromResId());
		custom.recording.performClick();
		assertNull(shadowOf(custom).getNextStartedActivity());
		assertEquals(R.drawable.rec2, shadowOf(custom.recording.getDrawable()).getCreatedFromResId());
		custom.recording.performClick();
		controller.pause().resume();
		assertEquals(R.drawable.rec2, shadowOf(custom.recording.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void okSchedulesTheCallAfterTheDelay() {
		CustomCall custom = customCall(preset(2));
		custom.buttonvibration.performClick();
		custom.findViewById(R.id.ok).performClick();
		assertTrue(custom.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(custom).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent call = shadowOf(custom).getNextStartedActivity();
		assertEquals(Call.class.getName(), call.getComponent().getClassName());
		assertEquals("India", call.getStringExtra("name"));
		assertEquals("+11234563786574", call.getStringExtra("number"));
		// "b" 1 marks a preset caller, and "imagenew" carries its index.
		assertEquals(1, call.getIntExtra("b", 0));
		assertEquals(2, call.getIntExtra("imagenew", -1));
		assertEquals(1, call.getIntExtra("vibrate", 0));
	}

	@Test
	public void okWithAnEmptyFieldWarnsAndSchedulesNothing() {
		CustomCall preset = customCall(preset(0));
		preset.editcallernumber.setText("");
		assertNull(okAndWait(preset, 200));
		assertEquals(preset.getString(R.string.notext), ShadowToast.getTextOfLatestToast());
		assertFalse(preset.isFinishing());
	}

	@Test
	public void outputMediaFileIsTimestampedUnderHelloCamera() {
		// The file goes in a "Hello Camera" folder under public Pictures and is named IMG_, eight
		// digits, an underscore and six digits, then .jpg.
		File file = CustomCall.getOutputMediaFile(CustomCall.MEDIA_TYPE_IMAGE);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		assertEquals(new File(pictures, "Hello Camera"), file.getParentFile());
		assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertEquals(Uri.fromFile(file).getPath(), customCall(preset(0)).getOutputMediaFileUri(CustomCall.MEDIA_TYPE_IMAGE).getPath());
		// Media type 1 gives null.
		assertNull(CustomCall.getOutputMediaFile(1));
	}
}
