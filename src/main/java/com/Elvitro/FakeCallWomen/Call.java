/*
 * Shows a simulated incoming call. It reads the caller's name, number, photo choice and vibrate
 * and voice settings from the launching intent. It then shows the window over the lock screen and
 * rings with the default ringtone, vibrating too when asked. Tapping receive switches to the
 * in-call layout, starts the chronometer from zero and, in voice mode 1, plays record.3gp from the
 * folder that setRecordingFile prepares. Reject and end call stop the sound and finish the
 * activity, and onDestroy stops it again so leaving by Back also silences the call.
 */
package com.Elvitro.FakeCallWomen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Call extends Activity {

	ImageView model, receive, reject, more;
	Chronometer timer;
	TextView incoming;
	RelativeLayout receivelayout, bluetoothlayout, receive2layout,
			speakerlayout, mutelayout, keypadlayout, addcalllayout,
			endcalllayout, mainrelative;
	TextView textcallername, textcallernumber;
	String name, number, path;
	int photoSource, imageIndex;
	static int time;
	Intent intent;
	Bitmap photo;
	static Ringtone ringtone;
	Uri notification;
	int vibrateMode, voiceMode;
	ScheduledExecutorService worker;
	Vibrator mVibrate;
	MediaPlayer player;
	LinearLayout bottomlayout;
	int counter = 0;
	Thread splashTimer;
	/**
	 * Vibration pattern in milliseconds: wait 50, vibrate 300, pause 800. It is passed with repeat
	 * index 0, so it loops from the start until cancel is called.
	 */
	long pattern[] = { 50, 300, 800 };
	/**
	 * The intent extra "imagenew" indexes this array, so it must be 0 to 5, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int image[] = { R.drawable.a1, R.drawable.b1, R.drawable.c1, R.drawable.d1,
			R.drawable.e1, R.drawable.f1, };
	File outputFile;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call);
	    AdView adView = (AdView) findViewById(R.id.adView);
        // The emulator is registered as a test device, so ads requested on it are test ads.
        AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
        .build();

        adView.loadAd(adRequest);		
		final Window window = this.getWindow();
		// These flags let the fake call appear and light the screen on a locked device, and keep
		// the screen lit while it rings.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		model = (ImageView) findViewById(R.id.model);
		receive = (ImageView) findViewById(R.id.receive);
		reject = (ImageView) findViewById(R.id.reject);
		more = (ImageView) findViewById(R.id.more);
		timer = (Chronometer) findViewById(R.id.timer);
		incoming = (TextView) findViewById(R.id.incoming);
		receivelayout = (RelativeLayout) findViewById(R.id.receivelayout);
		receive2layout = (RelativeLayout) findViewById(R.id.receive2layout);
		textcallername = (TextView) findViewById(R.id.textcallername);
		textcallernumber = (TextView) findViewById(R.id.textcallernumber);
		mainrelative = (RelativeLayout) findViewById(R.id.mainrelative);
		endcalllayout = (RelativeLayout) findViewById(R.id.endcalllayout);
		addcalllayout = (RelativeLayout) findViewById(R.id.addcalllayout);
		keypadlayout = (RelativeLayout) findViewById(R.id.keypadlayout);

		receivelayout.setVisibility(View.VISIBLE);
		notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		worker = Executors.newSingleThreadScheduledExecutor();

		intent = getIntent();

		name = intent.getStringExtra("name");
		number = intent.getStringExtra("number");
		path = intent.getStringExtra("path");
		// When an extra is missing, the defaults are image 0, photo source 1 (bundled image),
		// vibrate 2 and voice 3. Vibrate 2 and voice 3 match none of the checked values, so
		// vibration and voice playback stay off.
		imageIndex = intent.getIntExtra("imagenew", 0);
		photoSource = intent.getIntExtra("b", 1);
		vibrateMode = intent.getIntExtra("vibrate", 2);
		voiceMode = intent.getIntExtra("voice", 3);

		// Source 1 uses the bundled drawable at imageIndex and source 2 decodes the file at path.
		// Any other value keeps the layout's own image.
		if (photoSource == 1) {
			photo = BitmapFactory.decodeResource(getResources(),
					image[imageIndex]);
			model.setImageBitmap(photo);
		} else if (photoSource == 2) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves width and height, so a 2000x1500 picture decodes as
			// 1000x750, a quarter of the pixels.
			options.inSampleSize = 2;
			photo = BitmapFactory.decodeFile(path, options);
			model.setImageBitmap(photo);
		}

		textcallername.setText(name);
		textcallernumber.setText(number);

		ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				notification);

		mVibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		if (vibrateMode == 1) {
			mVibrate.vibrate(pattern, 0);
		}

		// Runs before the listeners are set up, so outputFile is ready by the time receive is
		// tapped.
		setRecordingFile();

		ringtone.play();
		
		timer.stop();

		receive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ringtone.stop();

				receive2layout.setVisibility(View.VISIBLE);
				receivelayout.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
				if (vibrateMode == 1)
					mVibrate.cancel();
				timer.setVisibility(View.VISIBLE);
				incoming.setText(getResources().getString(R.string.inuse));
				// Setting the base to the current time makes the chronometer count from 00:00 when
				// it starts below.
				timer.setBase(SystemClock.elapsedRealtime());

				if (voiceMode == 1) {
					// Play the recorded voice, ignoring a missing or unreadable recording
					try {
						player = new MediaPlayer();
						player.setDataSource(outputFile.getAbsolutePath());
					} catch (FileNotFoundException e) {
					} catch (IllegalArgumentException e) {
					} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						player.prepare();
						if (!player.isPlaying()) {
							// Both channels play at 30% of full volume.
							player.setVolume(0.3f, 0.3f);
							player.start();
						}
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
				}
				timer.start();
			}
		});

		reject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);
				if (vibrateMode == 1) {
					mVibrate.cancel();
				}
				ringtone.stop();
				finish();
			}
		});
 
		endcalllayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timer.stop();
				ringtone.stop();
				if (voiceMode == 1) {
					if (player.isPlaying()) {
						player.stop();
						player.release();
						player = null;
					}
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving with Back stops the ringing, the vibration and the voice, as reject and end call do.
		ringtone.stop();
		if (vibrateMode == 1)
			mVibrate.cancel();
		if (player != null)
			player.release();
	}

	/**
	 * Builds the path external storage/FakeCall_Girlfriend/record.3gp and creates the folder if it
	 * is missing. mkdir makes only one level and its result is ignored, and the file itself is not
	 * created here.
	 */
	public void setRecordingFile() {
		String root = Environment.getExternalStorageDirectory().toString();
		String fileName = "record.3gp";
		File dir = new File(root + "/FakeCall_Girlfriend");
		if (!dir.exists()) {
			dir.mkdir();
		}
		outputFile = new File(dir, fileName);

	}
}
