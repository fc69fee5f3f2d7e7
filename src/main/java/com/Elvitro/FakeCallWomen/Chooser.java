/*
 * Shows six caller photos. Tapping one opens CustomCall with extra "check" set to 1 and extra
 * "image" set to that photo's position, 0 through 5, then finishes this screen. All six listeners
 * share one intent built in onCreate, and each click overwrites both extras before starting it.
 */
package com.Elvitro.FakeCallWomen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Chooser extends Activity {

	LinearLayout layoutgirlselector;
	TextView selectmodel;
	ImageView image1, image2, image3, image4, image5, image6;
	Typeface style1;
	/**
	 * selectedImage is the tapped photo's index, in the same order as image1 to image6. checkFlag
	 * is set to 1 on every click.
	 */
	int selectedImage, checkFlag;
	Intent customCallIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooser);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").build();

		adView.loadAd(adRequest);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		image6 = (ImageView) findViewById(R.id.image6);

		selectmodel = (TextView) findViewById(R.id.selectmodel);
		layoutgirlselector = (LinearLayout) findViewById(R.id.layoutgirlselector);

		// One intent is created here and reused by every listener. The last values put under
		// "check" and "image" replace earlier ones, so each launch carries only the current
		// click's choice.
		customCallIntent = new Intent(this, CustomCall.class);

		image1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// image1 maps to index 0, and the listeners below continue the sequence up to
				// image6 as 5.
				selectedImage = 0;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				// Finishing after the launch removes the chooser from the back stack, so Back from
				// CustomCall does not return here.
				finish();
			}
		});

		image2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImage = 1;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				finish();
			}
		});

		image3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImage = 2;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				finish();
			}
		});

		image4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImage = 3;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				finish();
			}
		});

		image5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImage = 4;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				finish();
			}
		});

		image6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImage = 5;
				checkFlag = 1;
				customCallIntent.putExtra("check", checkFlag);
				customCallIntent.putExtra("image", selectedImage);
				startActivity(customCallIntent);
				finish();
			}
		});
	}
}
