package com.quavivex.germanflash.toolbox;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavivex.flashlib.toolbox.Log;

/**
 * Plays a card's raw sound resource, one at a time: a new sound stops the one still playing.
 * The listener, if set, is told when a sound has played to its end.
 */
public class PlaySound {

	public interface OnPlayComplete {
		void onPlayComplete();
	}

	/**
	 * Static: one player shared by every caller in the process.
	 */
	private static MediaPlayer mPlayer = null;
	private static OnPlayComplete mOnPlayComplete = null;

	/**
	 * Only one listener is kept. Setting another replaces it, and null removes it.
	 */
	public static void setOnPlayCompleteListener(OnPlayComplete listener) {
		mOnPlayComplete = listener;
	}

	public static void play(Context context, int resId) {
		// Stops and frees any sound still playing, so at most one player exists.
		release();
		// create prepares the player, and returns null when the resource cannot be played.
		mPlayer = MediaPlayer.create(context, resId);
		if (mPlayer == null) {
			Log.e("PlaySound::play", "Cannot play sound resource " + resId);
			return;
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Released before the listener runs, since it may start the next sound.
				release();
				if (mOnPlayComplete != null) {
					mOnPlayComplete.onPlayComplete();
				}
			}
		});
		// Returns at once; playback continues in the background.
		mPlayer.start();
	}

	private static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
