/*
 * Full-screen video player: onCreate reads the URI and an optional start time in seconds from the
 * launching Intent, puts a CustomVideoView in a centered vertical layout and starts playback.
 * file: URIs are opened through a FileInputStream whose descriptor is handed to the view; other
 * URIs go straight to the view. A Back press, whether seen by the activity or by its media
 * controller, stops playback and finishes, as does the end of the video. The position in
 * milliseconds is saved and restored across instance-state changes.
 */
package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.MediaController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

public class MoviePlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener {
		
	private CustomVideoView mVideoView;
	private Uri url;
	/**
	 * Seconds, not milliseconds; converted when seeking at the end of onCreate.
	 */
	private double startTime = 0.0;
	/**
	 * Kept open while the view plays from its descriptor and closed in onDestroy; null for
	 * non-file URIs or after a descriptor failure.
	 */
	private FileInputStream stream = null;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (stream!=null) {
			try {stream.close();} catch (Exception ex) {}
		}
	}
	
	private class CustomMovieController extends MediaController {

		public CustomMovieController(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// When the controller is showing it receives key events first, so Back is handled here
			// too; it hides itself before stopping and finishing.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				hide();
				stopAndFinish();
				return true;
			}
			return super.dispatchKeyEvent(event);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		mVideoView = new CustomVideoView(this);
		mVideoView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		Intent intent = getIntent();
		startTime = intent.getDoubleExtra("startTime", 0.0);
		
		linearLayout.addView(mVideoView);
		setContentView(linearLayout);
		
		url = getIntent().getData();
		
		Log.i("",url.toString());
		String scheme = null;
		// Relative URIs leave scheme null and take the setVideoURI branch; lowercasing lets FILE:
		// match as well.
		if (url.isAbsolute())
		{
			scheme = url.getScheme().toLowerCase();
		}
		
		if (scheme!=null && scheme.equals("file")) {
			// Make the file readable before opening it
			try {								
				File videoFile = new File(URI.create(url.toString())).getAbsoluteFile();
				// Grants read access to all users, not just the owner; any failure is swallowed
				// because opening is attempted regardless.
				videoFile.setReadable(true, false);
			} catch (Exception ex) {
				// Ignored: the file is opened anyway
			}
			
			Log.e("VideoPlayer", "Loading local video "+new File(URI.create(url.toString())).getAbsolutePath());
			try {
				stream = new FileInputStream(new File(URI.create(url.toString())).getAbsolutePath());
			} catch (FileNotFoundException ex) {
				// The dialog cannot be dismissed except through OK, which finishes the activity;
				// the return skips all player setup below.
				new AlertDialog.Builder(this)
			    .setTitle("Video error")
			    .setMessage("Unable to play video: " + ex.getLocalizedMessage())
			    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						stopAndFinish();
			    	}
			    })
			    .setCancelable(false)
			    .show();
				return;
			}
			if (stream!=null) {
				try {
					mVideoView.setVideoFD(stream.getFD());
				} catch (IOException ex) {
					new AlertDialog.Builder(this)
				    .setTitle("Video error")
				    .setMessage("Unable to play video: " + ex.getLocalizedMessage())
				    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							stopAndFinish();
				    	}
				    })
				    .setCancelable(false)
				    .show();
					// Nulling the stream keeps onDestroy from closing it a second time.
					try {stream.close(); stream=null;} catch (Exception ex2) {}
				}
			}
		} else {
			mVideoView.setVideoURI(url);
		}
		mVideoView.setOnCompletionListener(this);
		mVideoView.setMediaController(new CustomMovieController(this));
		// Converts seconds to milliseconds, truncating: a startTime of 2.5 seeks to 2500 ms.
		mVideoView.seekTo((int) (startTime * 1000));
		mVideoView.start();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("Position", mVideoView.getCurrentPosition());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int position = savedInstanceState.getInt("Position");
		// getInt yields 0 if no position was saved, restarting from the beginning.
		mVideoView.seekTo(position);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playback has already ended, so finish is enough without stopPlayback.
		finish();
	}
	
	private void stopAndFinish() {
		mVideoView.stopPlayback();
		finish();
	}

	/**
	 * Override onKeyDown
	 * Listen to the back button being pressed
	 * Allow the user to stop the video and leave this activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true; every other key goes to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAndFinish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
