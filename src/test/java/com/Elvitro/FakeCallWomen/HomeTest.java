/*
 * Checks MainActivity, the home screen, under Robolectric. Each tap is read back as the next
 * started intent, and ad calls are read from the log tags that the ad classes write. Fake Call and
 * Custom Call close home after starting their screen, while rate, more and SMS leave it open, and
 * the back key shows an exit dialog.
 */
package com.Elvitro.FakeCallWomen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen: its entries, the rate and more links, the exit dialog and the SMS screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * A new home screen for each test, because JUnit makes a new test instance for every test
	 * method.
	 */
	private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * Clicks the view and returns the intent it started, or null if it started none.
	 */
	private Intent tap(int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void fakeCallOpensChooserAndClosesHome() {
		Intent next = tap(R.id.fakecalllayout);
		assertEquals(Chooser.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		// Checks only that Chooser can be built from this intent without throwing.
		Robolectric.buildActivity(Chooser.class, next).setup();
	}

	@Test
	public void customCallOpensCustomCallWithoutCheckAndClosesHome() {
		Intent next = tap(R.id.customcalllayout);
		assertEquals(CustomCall.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("check"));
		assertTrue(home.isFinishing());
		CustomCall custom = Robolectric.buildActivity(CustomCall.class, next).setup().get();
		// Opened without "check", CustomCall sets callType to 2.
		assertEquals(2, custom.callType);
	}

	@Test
	public void rateAndMoreShowAnAdThenOpenTheirAddress() {
		// Clears earlier log lines so that only the rate tap's ad calls are counted, showAd then
		// loadAd.
		ShadowLog.clear();
		Intent rate = tap(R.id.rate);
		assertEquals(List.of("showAd", "loadAd"), LauncherStartTest.messages("StartApp"));
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(home.rateing, rate.getDataString());
		assertEquals(home.moreApps, tap(R.id.more).getDataString());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backAsksToExitAndYesOpensTheRatingAddress() {
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Alert", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("please take a moment to rate it"));
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// Yes is the positive button; idle runs its click handling, which starts the rating view
		// intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(home.rateing, rate.getDataString());
	}

	@Test
	public void backThenNoCancelsTheDialog() {
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// No is the negative button: it dismisses the dialog and leaves home running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertFalse(home.isFinishing());
	}

	@Test
	public void smsOpensTheSmsScreenAndBackReturnsHome() {
		Intent next = tap(R.id.smslayout);
		assertEquals(SMS.class.getName(), next.getComponent().getClassName());
		assertFalse(home.isFinishing());
		SMS sms = Robolectric.buildActivity(SMS.class, next).setup().get();
		ViewGroup content = sms.findViewById(android.R.id.content);
		// The SMS screen's first content child is a TextView that reads SMS.
		assertEquals("SMS", ((TextView) content.getChildAt(0)).getText().toString());
		sms.onBackPressed();
		assertTrue(sms.isFinishing());
	}
}
