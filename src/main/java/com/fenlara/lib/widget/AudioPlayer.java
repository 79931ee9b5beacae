/*
 * Compound view that plays one audio URL through a MediaPlayer, with a play/pause button, a seek
 * bar and a status line. load releases any earlier player through stop, builds a new one and
 * prepares it asynchronously; onPrepared then enables the button. While audio plays, runnable
 * reposts itself every 150 ms to move the seek bar, which is measured in seconds, and to show the
 * remaining time. It stops rescheduling once playback is no longer running. Releasing the seek bar
 * while playing seeks to the chosen second.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.Log;

public class AudioPlayer extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,     
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,SeekBar.OnSeekBarChangeListener {

	private final static String TAG = "AudioPlayer";
	/**
	 * Null before the first load and after stop; each load creates a fresh instance.
	 */
	private MediaPlayer mp = null;
	private SeekBar seekbar;
	private ImageButton btnPlay;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so runnable runs on the UI
	 * thread that built the view.
	 */
	private Handler handler = new Handler();

	public AudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.audio_player, this, true);
				
		seekbar = (SeekBar) findViewById(R.id.progress);
		seekbar.setOnSeekBarChangeListener(this);
		
		btnPlay = (ImageButton) findViewById(R.id.button_playpause);
		btnPlay.setOnClickListener(onPlayPauseClick);
		
		// Starts in the stopped state, so the button stays disabled until a loaded source reports
		// onPrepared.
		stop();
	}
		
	View.OnClickListener onPlayPauseClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles on the player's live state; the play branch swaps to the pause icon before
			// starting playback.
			if (mp.isPlaying()) {
				pause();				
			} else {
				btnPlay.setImageResource(R.drawable.ico_pausa);
				play();
			}
		}
	};
	
	View.OnClickListener onStopClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			stop();
		}
	};

	public void load(String url, String title) {

		Log.d(TAG, "Loading: " + url);
		// The previous player is released before a new one is created, so only one instance exists
		// at a time.
		stop();
		setTextStatus("Loading");
		try {
			mp = new MediaPlayer();
			mp.setDataSource(url);
			mp.setOnCompletionListener(this);
			mp.setOnPreparedListener(this);
			mp.setOnBufferingUpdateListener(this);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once and onPrepared enables the button; setDataSource
			// failures land in the catch and are shown as status text.
			mp.prepareAsync();
		} catch (Exception e) {
			Log.e("Mediaplayer error: " + e.getMessage());
			setTextStatus("Error: "+e.getMessage());
		}
	}
	
	private void pause() {		
		if (mp != null) {
			mp.pause();
		}
		btnPlay.setImageResource(R.drawable.ico_play);		
		setTextStatus(getResources().getString(R.string.audio_paused));
		seekbar.setEnabled(false);
	}
	
	public void stop() {		
		// pause handles the icon, the status and disabling the seek bar; stop then releases the
		// player and resets the button and the progress.
		pause();		
		if (mp != null) {
			mp.release();
			mp = null;
		}
		btnPlay.setEnabled(false);
		btnPlay.setImageResource(R.drawable.ico_play);		
		setTextStatus("");
		seekbar.setProgress(0);
		
	}
	
	private void play() {		
		if (mp != null) {
			mp.start();
		}
		// Starts the progress loop; runnable only reschedules while playing, so a pause ends it
		// and each play posts it again.
		handler.post(runnable);
		seekbar.setEnabled(true);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		// Only partial buffering is reported; at 100 percent nothing changes, so the previous
		// status text stays.
		if (percent < 100) {
			Log.d(TAG, "Buffering: " + percent + "%");
			setTextStatus(getResources().getString(R.string.audio_buffering) + percent + "%");
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.d(TAG, "Mediaplayer onCompletion called");
		btnPlay.setImageResource(R.drawable.ico_play);
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
    
		Log.d(TAG, "Mediaplayer onPrepared called");
		// Prepared but not started: the status shows the paused text until the user presses play.
		setTextStatus(getResources().getString(R.string.audio_paused));
		btnPlay.setEnabled(true);
    }
	
	public void setTextStatus(String status) {
		((TextView)findViewById(R.id.text)).setText(status);
	}
	

	@Override
	public void onSeekComplete(MediaPlayer arg0) {
	}
	
	// Updates the seek bar and remaining time while playing
	final Runnable runnable = new Runnable() {
		public void run() {
   			if (mp != null && mp.isPlaying()) {
				try {
					// Milliseconds become whole seconds; for example a duration of 125500 and a
					// position of 65200 give max 125, progress 65 and a status of "1:00".
					int mCurrentPosition = mp.getCurrentPosition() / 1000;
					int mDuration = mp.getDuration() / 1000;
					seekbar.setMax(mDuration);
					seekbar.setProgress(mCurrentPosition);
					setTextStatus(secondsToString(mDuration - mCurrentPosition));
				} catch (Exception e) {
					Log.e(TAG, "Error setting AV seek bar: " + e.getMessage());
				}
				handler.postDelayed(this, 150);
			}	
		}
	};

	private static String secondsToString(int t) {
		// Minutes are not folded into hours: 65 gives "1:05" and 3725 gives "62:05".
		return String.format("%d:%02d", t / 60, t % 60);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		Log.d(TAG, "Seekbar onStopTrackingTouch: " + arg0.getProgress());
		if (mp != null && mp.isPlaying()) {
			// Progress is in seconds, so it is scaled back to milliseconds; a drag while paused is
			// not applied.
			mp.seekTo(arg0.getProgress() * 1000);
		}

	}

}
