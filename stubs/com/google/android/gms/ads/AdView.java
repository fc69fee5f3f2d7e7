/*
 * Stand-in for the Google Mobile Ads banner view: a plain, empty View that fetches and shows no ad.
 * It only logs each loadAd call under the tag "AdView".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd");
	}
}
