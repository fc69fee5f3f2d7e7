/*
 * Starts the app the way a launcher does: the package manager resolves the manifest's launch
 * intent, the named class is loaded and run as an Activity, and the text of every shown TextView
 * is collected by a depth-first walk of the window and printed. The test then expects
 * MainActivity, the home labels, the rate, more and ad views shown, and the ad calls in the order
 * they were logged.
 */
package com.Elvitro.FakeCallWomen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the phone's part. It asks the package manager for the manifest's launcher
 * activity, starts it, and prints the texts that the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

	@Test
	public void launcherShowsTheHomeScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

		List<String> texts = new ArrayList<>();
		collectTexts(home.getWindow().getDecorView(), texts);
		System.out.println("Home screen shows: " + texts);

		assertEquals(MainActivity.class, launcher);
		assertTrue(texts.containsAll(List.of("Fake Call Girlfriend", "Fake Call", "Custom Call", "SMS")));
		for (int id : new int[] { R.id.rate, R.id.more, R.id.adView }) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertEquals(List.of("init", "showSlider", "showAd", "loadAd"), messages("StartApp"));
		assertEquals(List.of("loadAd"), messages("AdView"));
	}

	/**
	 * Messages logged under the tag in the order they were written; HomeTest uses it too, so every
	 * call logged earlier in the same test is included.
	 */
	static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Adds a TextView only when it and all its ancestors are visible, so hidden labels are left
	 * out, then visits the children in order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
