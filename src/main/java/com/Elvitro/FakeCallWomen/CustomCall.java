/*
 * Builds a fake incoming call from the user's input and starts the Call activity after a chosen
 * delay. onCreate reads the "check" extra into callType: 1 fills in a bundled photo with a preset
 * name and number picked by the "image" index, and 2 starts from a default photo and lets the user
 * choose their own. The spinner, vibration and voice controls write their choices into the shared
 * intent field as extras. OK adds the name, number and photo reference, posts a delayed launch on
 * a Handler and finishes this activity. A custom photo goes from the camera or gallery, is
 * resampled to a temporary file and cropped, and the cropped path is stored in pathnew and shown.
 */
package com.Elvitro.FakeCallWomen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomCall extends Activity {

	/**
	 * Delay in milliseconds before the Call activity starts; the spinner overwrites it, and the
	 * default of 5000 matches spinner position 0.
	 */
	int time = 5000;
	int unusedCount = 1;

	/**
	 * True until a picked photo has been cropped. The OK handler also reads it to tell whether a
	 * custom photo was chosen.
	 */
	boolean pickerAvailable = true;
	/**
	 * Mirrors the vibration button; each tap flips it and writes the matching 1 or 0 "vibrate"
	 * extra.
	 */
	boolean vibrate = false;
	/**
	 * record gates the recording button. openRecordingNext alternates between launching Recording
	 * and only resetting the icon.
	 */
	boolean record = false, play = false, play1 = true, openRecordingNext = true;
	/**
	 * Voice toggle state; switching it on also sets record and play, and record is what lets the
	 * recording button open Recording.
	 */
	boolean voice = false;
	ImageView playimage, recording;
	Handler handler;
	/**
	 * Read from the "check" extra, defaulting to 2. Any value other than 1 or 2 shows no photo,
	 * and OK then schedules nothing but still finishes.
	 */
	int callType;
	FileInputStream fileInputStream;
	FileDescriptor fileDescriptor;
	EditText editcallername, editcallernumber;
	ImageView callersample;
	Typeface style1;
	Bitmap photo;
	Bitmap photo1;
	/**
	 * Points at record.3gp in the app folder on external storage; setRecordingFile recomputes it
	 * in onCreate and on every onResume.
	 */
	public File outputFile;
	/**
	 * Bundled caller photos indexed by the "image" extra; positions 0 to 5 line up with the six
	 * preset names set later in onCreate.
	 */
	int[] image = { R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1,
			R.drawable.e1, R.drawable.f1 };
	Button ok, buttonvibration, buttonconfig;
	Button buttonvoice;

	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	/**
	 * Path of the cropped image returned by CropImage, sent as the "path" extra for custom calls;
	 * it stays null until a crop returns a path.
	 */
	String pathnew;

	int imageIndex;

	Spinner dropdown;
	TextView heading;

	Intent startIntent;
	/**
	 * One Call intent collects extras from every control before OK; a key written twice keeps only
	 * its latest value, so vibration toggled on then off is sent as 0.
	 */
	Intent intent;

	MediaPlayer mediaPlayer;

	public static final int MEDIA_TYPE_IMAGE = 101;
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
	/**
	 * Used for every crop request, whether the photo came from the camera or the gallery.
	 */
	private static final int CROP_FROM_CAMERA = 3;
	public static final int PICK_GALLERY = 188;
	private static final int IMAGE_CAPTURE = 208;

	int gallery, camera;
	/**
	 * Camera output target; saved and restored with the instance state so it still points at the
	 * photo if the activity is recreated while the camera is open.
	 */
	Uri fileUri;
	Uri selectedImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutomcall);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);

		preferences = PreferenceManager.getDefaultSharedPreferences(this
				.getBaseContext());
		editor = preferences.edit();

		callersample = (ImageView) findViewById(R.id.callersample);
		buttonvibration = (Button) findViewById(R.id.buttonvibration);
		buttonvoice = (Button) findViewById(R.id.buttonvoice);
		heading = (TextView) findViewById(R.id.heading);
		dropdown = (Spinner) findViewById(R.id.dropdown);
		editcallername = (EditText) findViewById(R.id.editcallername);
		editcallernumber = (EditText) findViewById(R.id.editcallernumber);
		recording = (ImageView) findViewById(R.id.recording);
		ok = (Button) findViewById(R.id.ok);

		startIntent = getIntent();
		callType = startIntent.getIntExtra("check", 2);
		intent = new Intent(this, Call.class);
		setRecordingFile();

		if (callType == 1) {
			// Defaults to 1 when the extra is missing; the same index chooses both the photo here
			// and the name and number below.
			imageIndex = startIntent.getIntExtra("image", 1);
			photo1 = BitmapFactory.decodeResource(getResources(),
					image[imageIndex]);
			callersample.setImageBitmap(photo1);
		}

		else if (callType == 2) {
			photo1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.femalephoto);
			callersample.setImageBitmap(photo1);

		}

		callersample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Opens the picker until a photo has been cropped; later taps are ignored because
				// pickerAvailable stays false.
				if (callType == 2 && pickerAvailable == true) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CustomCall.this);
					builder.setTitle(getResources().getString(R.string.title));
					builder.setItems(R.array.picker,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {

									// Positions in R.array.picker: 0 launches the camera, 1 the
									// gallery picker; any other position does nothing.
									if (item == 0) {
										camera = 1;
										Intent cameraIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File cameraFile = new File(
												Environment
														.getExternalStorageDirectory(),
												"UPF.jpg");
										// The camera writes straight to UPF.jpg. fileUri keeps
										// that file Uri so cameraImage can find the result.
										fileUri = Uri.fromFile(cameraFile);
										cameraIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												fileUri);
										startActivityForResult(cameraIntent,
												IMAGE_CAPTURE);
									}

									else if (item == 1) {
										gallery = 1;
										Intent pickerIntent = new Intent(
												Intent.ACTION_PICK,
												android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(pickerIntent,
												PICK_GALLERY);

									}

								}
							}).show();

				}

			}

		});

		// Each index from 0 to 5 fills one fixed name and number pair; any other index leaves both
		// fields empty, and OK then refuses to continue.
		if (callType == 1) {
			if (imageIndex == 0) {
				editcallername.setText("Alma");
				editcallernumber.setText("+919876453627");
			} else if (imageIndex == 1) {
				editcallername.setText("Africa");
				editcallernumber.setText("+919845647632");
			} else if (imageIndex == 2) {
				editcallername.setText("India");
				editcallernumber.setText("+11234563786574");
			} else if (imageIndex == 3) {
				editcallername.setText("Megan");
				editcallernumber.setText("+883496675446");
			} else if (imageIndex == 4) {
				editcallername.setText("Sally");
				editcallernumber.setText("+918864563728");
			} else if (imageIndex == 5) {
				editcallername.setText("Jacey");
				editcallernumber.setText("+1124424567484");
			}
		}

		dropdown.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Maps spinner positions 0 to 5 to 5, 10, 15, 30, 60 and 100 seconds, e.g.
				// position 3 sets time to 30000; any other position keeps the previous delay.
				int item = dropdown.getSelectedItemPosition();
				if (item == 0)
					time = 5000;
				else if (item == 1)
					time = 10000;

				else if (item == 2)
					time = 15000;

				else if (item == 3)
					time = 30000;

				else if (item == 4)
					time = 60000;

				else if (item == 5)
					time = 100000;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		buttonvibration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (vibrate == false) {
					vibrate = true;
					buttonvibration.setBackgroundColor(getResources().getColor(
							R.color.green));
					buttonvibration.setText(getResources().getString(R.string.on));
					intent.putExtra("vibrate", 1);

				} else {
					vibrate = false;
					buttonvibration.setBackgroundColor(getResources().getColor(
							R.color.Red));
					buttonvibration.setText(getResources().getString(R.string.off));
					intent.putExtra("vibrate", 0);
				}

			}

		});
		buttonvoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (voice == false)
				{
					voice = true;
					record = true;
					play = true;
					buttonvoice.setBackgroundColor(getResources().getColor(
							R.color.green));
					buttonvoice.setText(getResources().getString(R.string.on));
					intent.putExtra("voice", 1);

				} else {
					voice = false;
					record = false;
					play = false;

					buttonvoice.setBackgroundColor(getResources().getColor(
							R.color.Red));
					buttonvoice.setText(getResources().getString(R.string.off));
					intent.putExtra("voice", 0);
				}
			}

		});

		recording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Recording needs voice switched on first; otherwise a toast asks for it and the
				// icon stays at rec2.
				if (record == true) {
					// onResume resets the icon to rec2 but leaves openRecordingNext alone, so
					// after coming back from Recording the next tap only flips the flag and the
					// tap after that opens Recording again.
					if (openRecordingNext == true) {
						recording.setImageDrawable(getResources().getDrawable(
								R.drawable.rec));
						Intent recording = new Intent(CustomCall.this,
								Recording.class);

						startActivity(recording);

						openRecordingNext = false;
					} else {
						recording.setImageDrawable(getResources().getDrawable(
								R.drawable.rec2));
						openRecordingNext = true;
					}

				} else {
					Toast.makeText(getApplicationContext(), getResources()
							.getString(R.string.onrecording),
							Toast.LENGTH_SHORT).show();
					recording.setImageDrawable(getResources().getDrawable(
							R.drawable.rec2));
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Both fields must be non-empty; otherwise a toast shows and the method returns
				// before finish(), so the user stays here to fix the input.
				if (!editcallername.getText().toString().isEmpty()
						&& !editcallernumber.getText().toString().isEmpty()) {
					intent.putExtra("name", editcallername.getText().toString());
					intent.putExtra("number", editcallernumber.getText()
							.toString());
					// "b" carries callType so the Call screen can tell whether to use "imagenew"
					// or "path".
					intent.putExtra("b", callType);

				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.notext),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// A custom call with no cropped photo only shows a warning; no launch is posted
				// for it.
				if (callType == 2 && pickerAvailable == true) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.noimage),
							Toast.LENGTH_SHORT).show();
				}

				else if (callType == 1) {
					intent.putExtra("imagenew", imageIndex);

					// The Handler is created on the UI thread and keeps this intent and context,
					// so the Call screen still appears after the delay even though finish() runs
					// at once.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, time);

				} else if (callType == 2) {
					// Sends the cropped file path rather than a bitmap, leaving the Call screen to
					// load the image itself.
					intent.putExtra("path", pathnew);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, time);

				}

				// Runs on every OK tap with both fields filled, including when no photo was chosen.
				finish();
			}
		});

	}

	/**
	 * Creates only the single folder level with mkdir when it is missing and builds the File
	 * object; the recording file itself is not created here.
	 */
	private void setRecordingFile() {
		String stringsdcard = Environment.getExternalStorageDirectory()
				.toString();
		File dir = new File(stringsdcard + "/FakeCall_Girlfriend");
		if (!dir.exists())
			dir.mkdir();
		String fileName = "record.3gp";
		outputFile = new File(dir, fileName);

	}

	/**
	 * Returns a path such as IMG_ followed by a yyyyMMdd_HHmmss stamp and .jpg in a subfolder of
	 * the public Pictures directory. It returns null when that folder cannot be made or when type
	 * is not MEDIA_TYPE_IMAGE.
	 */
	public static File getOutputMediaFile(int type) {

		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");

				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putParcelable("file_uri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Queries the content resolver and reads the DATA column of the first row, closing the cursor
	 * afterwards; when the query returns no cursor, the Uri's own path is used instead.
	 */
	public String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(ImageColumns.DATA);
			String path = cursor.getString(idx);
			cursor.close();

			return path;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled, so a cancelled camera, picker or crop leaves all
		// state as it was; super is also called only in this case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP_FROM_CAMERA: {
				try {
					// pathnew is assigned before the null check, so a crop that returns no path
					// clears it. A non-null path sets pickerAvailable false, which locks the
					// picker and lets OK schedule the custom call.
					String path = data.getStringExtra("image-path");
					pathnew = path;
					if (path != null) {
						pickerAvailable = false;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = -2;
						photo = BitmapFactory.decodeFile(path, options);
						callersample.setImageBitmap(photo);
					} else {

						return;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			case IMAGE_CAPTURE: {
				try {
					// The captured photo is located through fileUri, set before the camera was
					// launched, not through data.
					cameraImage(resultCode, data);
				} catch (IOException e) {

					e.printStackTrace();
				}
				break;
			}

			case PICK_GALLERY: {
				try {
					galleryImage(resultCode, data);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Resolves the camera file's path, resamples it into tmp_robin.jpg at the storage root and
	 * crops that copy; if resampling throws, the exception is printed and no crop starts.
	 */
	public void cameraImage(int resultCode, Intent data) throws IOException {

		String path = getRealPathFromURI(fileUri);
		final String new_loc = Environment.getExternalStorageDirectory()
				+ "/tmp_robin.jpg";
		try {
			ImageUtils.resampleImageAndSaveToNewLocation(path, new_loc);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startCropImage(new_loc);

	}

	/**
	 * Same flow as cameraImage but starts from the Uri returned by the picker. Both sources write
	 * to the same temporary file, so each new pick replaces the previous one.
	 */
	public void galleryImage(int resultCode, Intent data) throws IOException {

		selectedImage = data.getData();

		String path = getRealPathFromURI(selectedImage);
		final String new_loc = Environment.getExternalStorageDirectory()
				+ "/tmp_robin.jpg";
		try {
			ImageUtils.resampleImageAndSaveToNewLocation(path, new_loc);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startCropImage(new_loc);

	}

	/**
	 * Decodes the whole file only to read its size and passes width and height as the aspect
	 * ratio, so the crop frame keeps the photo's shape; for example, 800 by 600 gives a 4:3 frame.
	 * The result returns under CROP_FROM_CAMERA.
	 */
	private void startCropImage(String path) {

		Intent intent = new Intent(CustomCall.this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, path);
		intent.putExtra(CropImage.SCALE, true);

		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int aspect_x = bitmap.getWidth();
		int aspect_y = bitmap.getHeight();

		intent.putExtra(CropImage.ASPECT_X, aspect_x);
		intent.putExtra(CropImage.ASPECT_Y, aspect_y);
		startActivityForResult(intent, CROP_FROM_CAMERA);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs every time the screen comes back, for example after Recording closes, so the
		// recording icon always shows rec2 here.
		setRecordingFile();
		recording.setImageDrawable(getResources().getDrawable(R.drawable.rec2));

	}

}
