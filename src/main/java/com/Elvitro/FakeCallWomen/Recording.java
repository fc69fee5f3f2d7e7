/*
 * Records microphone audio to one file on external storage and plays it back on the same screen.
 * Tapping the record area starts the recorder that initRecorder built and shows the playback
 * controls. The toggle button then alternates between stopping the active recorder or player and
 * starting a new player on that file. The flags takeRunning and playbackToggle, together with
 * mode, are shared by all handlers and decide whether a tap stops or plays. Reload records again
 * to the same file, and onDestroy stops whatever still runs.
 */
package com.Elvitro.FakeCallWomen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

@SuppressLint("SdCardPath")
public class Recording extends Activity {


	
	MediaPlayer player; 
	
	TextView textrecording, textrecordingplay;
	Typeface style1;
	RelativeLayout layoutimagerecord, layoutrecordingplay;

	ImageView recordingplay, reload, save;
	
	private static final String TAG = "MediaRecording";
	
	/**
	 * Set and cleared together with playbackToggle; when both are true, a recording or playback is
	 * running and the next toggle tap stops it.
	 */
	boolean takeRunning = true;

	// 1 = recording, 2 = playing back
	int mode;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording);
		textrecording = (TextView) findViewById(R.id.textrecording);
		textrecordingplay = (TextView) findViewById(R.id.textrecordingplay);
		layoutimagerecord = (RelativeLayout) findViewById(R.id.layoutimagerecord);
		layoutrecordingplay = (RelativeLayout) findViewById(R.id.layoutrecordingplay);
		
		recordingplay = (ImageView) findViewById(R.id.recordingplay);
		reload = (ImageView) findViewById(R.id.reload);
		save = (ImageView) findViewById(R.id.save);
		
		layoutrecordingplay.setVisibility(View.GONE);
		
		// Must run before the record tap, because that handler calls prepare on the recorder built
		// here.
		initRecorder();
		player = new MediaPlayer(); 
		
		layoutimagerecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// prepare must follow the setup done in initRecorder; on failure the stack
					// trace is printed and the layouts stay as they were.
					myAudioRecorder.prepare();
					myAudioRecorder.start();
					mode = 1;
					layoutimagerecord.setVisibility(View.GONE);
					layoutrecordingplay.setVisibility(View.VISIBLE);
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				
				
			}
		});

		// Toggles between stopping the current recording/playback and playing back the recorded file
		recordingplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( (takeRunning) && (playbackToggle) ) {
		             playbackToggle = false;
		             takeRunning = false;
		             textrecordingplay.setVisibility(View.INVISIBLE);
					recordingplay.setImageDrawable(getResources().getDrawable(R.drawable.play));
					// mode selects which object to stop; each is released and set to null so it is
					// not used again after release.
					if ( mode == 1) {
						myAudioRecorder.stop();
						myAudioRecorder.release();
						myAudioRecorder = null;
						
					} else if (mode == 2) {
						player.stop(); 
			            player.release(); 
			            player= null; 
					}
					
					
					
				} else {
					playbackToggle = true;
		            takeRunning = true;
		            mode = 2;
		            textrecordingplay.setVisibility(View.INVISIBLE);
		             recordingplay.setImageDrawable(getResources().getDrawable(R.drawable.stop));

		             try {
						// Any earlier player is released first, so each playback starts from a new
						// MediaPlayer pointed at the recorded file.
						if (player != null)
							player.release();
						player= new MediaPlayer(); 
						player.setDataSource(outputFile.getAbsolutePath());
					}    catch (IllegalArgumentException e) {
						Toast.makeText(getApplicationContext(), "No Sound Recorded",
							      Toast.LENGTH_SHORT).show();}
						catch (SecurityException e) {
				Toast.makeText(getApplicationContext(), "No Sound Recorded",
					      Toast.LENGTH_SHORT).show();}  
					catch (IllegalStateException e) {
					Toast.makeText(getApplicationContext(), "No Sound Recorded",
						      Toast.LENGTH_SHORT).show();} catch (IOException e) { e.printStackTrace();}
		             	
		      			// Returning on a failed prepare skips start, since a player that was never
		      			// prepared cannot be started.
		      			try { 
		      				player.prepare(); } 
		      			catch (IllegalStateException e) {
					Toast.makeText(getApplicationContext(), "No Sound Recorded",
						      Toast.LENGTH_SHORT).show();
					return;}
		      			catch (IOException e) {
					Toast.makeText(getApplicationContext(), "No Sound Recorded",
						      Toast.LENGTH_SHORT).show();
					return; }

		             player.start(); 

		             
				}
				
			}

			
		});
		
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the recording or playback that still runs, as a tap on stop does.
				if (takeRunning && playbackToggle)
					recordingplay.performClick();

				try {
					// A new recorder is built because stopping released and nulled the previous
					// one; it writes to the same output file as every earlier take.
					myAudioRecorder = null;
					initRecorder();
					myAudioRecorder.prepare();
					myAudioRecorder.start();
					takeRunning = true;
		            playbackToggle = true;
		            mode = 1;
		    		textrecordingplay.setVisibility(View.VISIBLE);
		    		recordingplay.setImageDrawable(getResources().getDrawable(R.drawable.stop));
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
	
	@Override
	protected void onDestroy() {
		// Stops and releases the recording or playback that still runs, as a tap on stop does.
		if (takeRunning && playbackToggle)
			recordingplay.performClick();
		super.onDestroy();
	}

	/**
	 * Starts true so that the first toggle tap after recording begins is treated as a stop.
	 */
	boolean playbackToggle = true;
	private MediaRecorder myAudioRecorder;
	
	File outputFile = null;
	
	public static Uri newUri;
	
	
	
	@SuppressLint("InlinedApi")
	private void initRecorder() {
		
		String root = Environment.getExternalStorageDirectory().toString();
		   // Every take goes to the single file record.3gp in this folder, which is created on
		   // first use if it is absent.
		   File myDir = new File(root + "/FakeCall_Girlfriend");
		   if (!myDir.exists())
		   {
		    myDir.mkdir();
		   }

		String fileName = "record.3gp";
		outputFile = new File(myDir,fileName );
   		myAudioRecorder=new MediaRecorder();
		// The setters follow the order MediaRecorder requires: source, then format, then encoder
		// and output file; prepare is left to the click handlers.
		myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		myAudioRecorder.setOutputFile(outputFile.getAbsolutePath());
	}
	
	}
