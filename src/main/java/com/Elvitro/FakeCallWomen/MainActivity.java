/*
 * Home screen that starts the ad SDKs, shows ads and sends taps to the app's features. The SMS
 * item opens on top of this screen, while the fake call and custom call items open Chooser or
 * CustomCall and finish this activity. Rate and more each show an interstitial, load the next one
 * and open a store page in the browser. Back opens an exit dialog with options to rate, dismiss or
 * end the app.
 */
package com.Elvitro.FakeCallWomen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity {

	ImageView fakecall, sms, customcall, more, rate;
	TextView heading, textfakecall, textcustomcall, textsms;
	LinearLayout fakecalllayout, customlayout, smslayout;
	String moreApps = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	String rateing = "https://play.google.com/store/apps/details?id=com.Elvitro.FakeCallWomen";
	private StartAppAd startAppAd ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		setContentView(R.layout.activity_main);
		
		  // The one StartAppAd instance is reused by the rate, more and back handlers; showAd
		  // followed by loadAd shows the current ad and fetches the next.
		  startAppAd=new StartAppAd(this);
		  StartAppAd.showSlider(this);
		  startAppAd.showAd();
		  startAppAd.loadAd();

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();
		adView.loadAd(adRequest);
		heading = (TextView) findViewById(R.id.heading);

		textfakecall = (TextView) findViewById(R.id.textfakecall);

		textcustomcall = (TextView) findViewById(R.id.textcustomizecall);

		fakecalllayout = (LinearLayout) findViewById(R.id.fakecalllayout);

		customlayout = (LinearLayout) findViewById(R.id.customcalllayout);

		rate = (ImageView) findViewById(R.id.rate);

		more = (ImageView) findViewById(R.id.more);

		fakecall = (ImageView) findViewById(R.id.fakecall);

		customcall = (ImageView) findViewById(R.id.customizecall);

		smslayout = (LinearLayout) findViewById(R.id.smslayout);
		// This screen is not finished, so pressing back in SMS returns here.
		smslayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, SMS.class));
			}
		});

		// Finishing here means back from Chooser does not return to this screen.
		fakecalllayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this, Chooser.class);
				startActivity(intent);
				finish();

			}

		});

		customlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent custom = new Intent(MainActivity.this, CustomCall.class);
				startActivity(custom);

				finish();

			}

		});

	  
		
		// Each tap both shows an ad and opens the rating page.
		rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				startAppAd.showAd();
				startAppAd.loadAd();
				
				Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(rateing));
				startActivity(browserIntent1);
				
				

			}

		});

		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAppAd.showAd();
				startAppAd.loadAd();
				
				Intent browserIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps));
				startActivity(browserIntent1);

			}
		});

	}
	
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {

		// The ad SDK gets the back event first; the dialog then replaces the default behaviour,
		// because super.onBackPressed is never called.
		startAppAd.onBackPressed();
		
		AlertDialog alertDialog;
		// The constructor taking a theme needs API level 11, which is why the NewApi lint check is
		// suppressed.
		alertDialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT)
				.create();

		// Set Title
		alertDialog.setTitle("Exit Alert");
		
		
		
		alertDialog.setIcon(R.drawable.icon);
		// Set Message
		alertDialog
				.setMessage("If you enjoy using  Fake Call Girlfriend , please take a moment to rate it. Thanks for your support!");

		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateing));
				startActivity(browserIntent);

			}
		});

		// Closes only the dialog and leaves the home screen open.
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

			}
		});

		alertDialog.setButton3("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Ends the whole app process rather than just this activity.
				System.exit(0);
				finish();

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
}
