/*
 * Tests the Recording screen and the Call screen under Robolectric, reading the recorder from a
 * private field by reflection and the players through shadows. Before each test, the ring stream
 * gets volume 5 and the default ringtone Uri gets 30 seconds of fake media, so the call's ringtone
 * can play. Takes are written to record.3gp in FakeCall_Girlfriend on external storage, the same
 * path the call plays when voice is on. Some tests make that path fail to load to check that
 * nothing plays.
 */
package com.Elvitro.FakeCallWomen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The voice recorder and the fake call. */
@RunWith(RobolectricTestRunner.class)
public class RecordingAndCallTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	/**
	 * Where the recorder must write each take and where the answered call reads the voice from.
	 */
	private final String take = new File(Environment.getExternalStorageDirectory(), "FakeCall_Girlfriend/record.3gp").getPath();

	/** The phone's default ringtone and ring volume, which the host lacks. */
	@Before
	public void giveTheHostARingtone() {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// ShadowMediaPlayer needs media info for a data source before it can prepare and play it;
		// 30000 ms is the length given here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/**
	 * Reads the activity's private myAudioRecorder field, so renaming that field breaks these
	 * tests.
	 */
	private static ShadowMediaRecorder recorder(Recording recording) {
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(recording, "myAudioRecorder"));
	}

	/**
	 * The drawable resource id that the ImageView's picture was set from.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordStopPlayReloadAndSave() {
		ActivityController<Recording> controller = Robolectric.buildActivity(Recording.class).setup();
		Recording recording = controller.get();
		// The first record tap starts a MIC recorder writing to the take path and swaps the record
		// layout for the play layout.
		recording.layoutimagerecord.performClick();
		ShadowMediaRecorder first = recorder(recording);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, first.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, first.getAudioSource());
		assertEquals(take, first.getOutputPath());
		assertEquals(View.VISIBLE, recording.layoutrecordingplay.getVisibility());
		assertEquals(View.GONE, recording.layoutimagerecord.getVisibility());

		// Tapping play while recording releases the recorder and shows the play icon.
		recording.recordingplay.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
		assertEquals(R.drawable.play, icon(recording.recordingplay));

		// As on a phone: no take yet, so the file is not found and prepare finds the player idle.
		ShadowMediaPlayer.addException(DataSource.toDataSource(take), new FileNotFoundException());
		// With EMULATE, calls made in the wrong player state are handled as a phone would handle
		// them, instead of failing the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		// The failed play shows the No Sound Recorded toast but still switches the icon to stop;
		// the next tap switches it back.
		recording.recordingplay.performClick();
		assertEquals("No Sound Recorded", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.stop, icon(recording.recordingplay));
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(recording.player).getState());
		recording.recordingplay.performClick();
		// Clears the exception and the listener, then gives the take path 3 seconds of media so
		// that the third tap plays it.
		ShadowMediaPlayer.resetStaticState();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(3000, 0));
		recording.recordingplay.performClick();
		assertTrue(recording.player.isPlaying());
		assertEquals(DataSource.toDataSource(take), shadowOf(recording.player).getDataSource());

		// Reload starts a fresh recorder on the same path; a second reload releases it, and
		// destroying the activity after save releases the recorder left in the field.
		recording.reload.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(recording).getState());
		assertEquals(take, recorder(recording).getOutputPath());
		ShadowMediaRecorder retake = recorder(recording);
		recording.reload.performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, retake.getState());
		ShadowMediaRecorder last = recorder(recording);
		recording.save.performClick();
		assertTrue(recording.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, last.getState());
	}

	@Test
	public void aRecorderThatCannotPrepareLeavesTheRecordButton() {
		Recording recording = Robolectric.buildActivity(Recording.class).setup().get();
		// The failing recorder is put into the field after setup, so this relies on the record tap
		// using the recorder already held in myAudioRecorder.
		ReflectionHelpers.setField(recording, "myAudioRecorder", new MediaRecorder() {
			@Override
			public void prepare() throws IOException {
				throw new IOException("storage not writable");
			}
		});
		recording.layoutimagerecord.performClick();
		assertEquals(View.VISIBLE, recording.layoutimagerecord.getVisibility());
		assertEquals(View.GONE, recording.layoutrecordingplay.getVisibility());
	}

	@Test
	public void recordedVoiceIsPlayedWhenTheScheduledCallIsAnswered() {
		Recording recording = Robolectric.buildActivity(Recording.class).setup().get();
		// Makes and saves a take, then schedules preset 4 with vibration and voice on and runs the
		// started intent as the Call screen.
		recording.layoutimagerecord.performClick();
		String output = recorder(recording).getOutputPath();
		recording.recordingplay.performClick();
		recording.save.performClick();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output), new ShadowMediaPlayer.MediaInfo(3000, 0));

		CustomCall custom = CallerSetupTest.customCall(CallerSetupTest.preset(4));
		custom.buttonvibration.performClick();
		custom.buttonvoice.performClick();
		Intent intent = CallerSetupTest.okAndWait(custom, 5);
		Call call = Robolectric.buildActivity(Call.class, intent).setup().get();

		// The call window must be full screen and shown over the lock screen.
		int flags = call.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertEquals("Sally", call.textcallername.getText().toString());
		assertEquals("+918864563728", call.textcallernumber.getText().toString());
		assertTrue(Call.ringtone.isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		// The vibration pattern is 50, 300 and 800 ms, repeated from index 0, so it loops until
		// cancelled.
		assertArrayEquals(new long[] { 50, 300, 800 }, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());

		// Answering stops the ringing and vibration, swaps in the in-call layout, shows inuse and
		// a 00:00 timer, and plays the take at a left volume of 0.3.
		call.receive.performClick();
		assertFalse(Call.ringtone.isPlaying());
		assertTrue(shadowOf(vibrator).isCancelled());
		assertEquals(View.VISIBLE, call.receive2layout.getVisibility());
		assertEquals(View.GONE, call.receivelayout.getVisibility());
		assertEquals(View.VISIBLE, call.more.getVisibility());
		assertEquals(call.getString(R.string.inuse), call.incoming.getText().toString());
		assertEquals("00:00", call.timer.getText().toString());
		assertTrue(call.player.isPlaying());
		assertEquals(DataSource.toDataSource(output), shadowOf(call.player).getDataSource());
		assertEquals(0.3f, shadowOf(call.player).getLeftVolume(), 0f);

		MediaPlayer voice = call.player;
		// Ending the call releases the voice player, sets the field to null and finishes the
		// screen.
		call.endcalllayout.performClick();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
		assertNull(call.player);
		assertTrue(call.isFinishing());
	}

	@Test
	public void rejectStopsTheRingingOfACustomCallerAndCloses() throws Exception {
		File photo = CallerSetupTest.picture("cropped.jpg", 200, 100);
		// A custom caller: "b" 2 with a 200 by 100 photo path. The shown picture must be 100 wide,
		// and with no vibrate extra the phone must not vibrate.
		Intent intent = new Intent(context, Call.class).putExtra("b", 2).putExtra("path", photo.getPath());
		Call call = Robolectric.buildActivity(Call.class, intent).setup().get();
		assertEquals(100, ((BitmapDrawable) call.model.getDrawable()).getBitmap().getWidth());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(Call.ringtone.isPlaying());

		call.reject.performClick();
		assertFalse(Call.ringtone.isPlaying());
		assertTrue(call.isFinishing());
	}

	@Test
	public void backStopsTheRingingAndTheVibration() {
		ActivityController<Call> controller = Robolectric.buildActivity(Call.class, new Intent(context, Call.class).putExtra("vibrate", 1)).setup();
		// The checks come after destroy, not right after back, so the ringing and vibration only
		// have to stop once the screen is torn down.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertFalse(Call.ringtone.isPlaying());
		assertTrue(shadowOf(vibrator).isCancelled());
	}

	@Test
	public void answeringWithNoRecordingStartsNoVoice() {
		// With voice on and the take path failing to load, answering must leave the player IDLE,
		// so no voice plays.
		ShadowMediaPlayer.addException(DataSource.toDataSource(take), new FileNotFoundException());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		Call call = Robolectric.buildActivity(Call.class, new Intent(context, Call.class).putExtra("voice", 1)).setup().get();
		call.receive.performClick();
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(call.player).getState());
	}
}
