/*
 * Plays one background track at a time through a single MediaPlayer, from a file path or an asset.
 * playMP3 releases any current player before it builds the next one, and the remembered volume
 * carries over to each new track. Pause, resume, seek and the queries do nothing while no player
 * exists.
 */
package com.tencent.qqyujian;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 背景音乐：路径以 / 开头时读文件，否则读 assets。
 */
public class BackgroundPlayer {

	private MediaPlayer mPlayer = null;
	/**
	 * Kept apart from the player, so a volume set while nothing plays still applies to the next
	 * track.
	 */
	private float mVolume = 1.0f;

	public void playMP3(String path, boolean loop, AssetManager assets) {
		stopMP3();
		try {
			MediaPlayer player = new MediaPlayer();
			if (path.startsWith("/")) {
				player.setDataSource(path);
			} else {
				AssetFileDescriptor afd = assets.openFd(path);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			player.setLooping(loop);
			player.setVolume(mVolume, mVolume);
			player.prepare();
			player.start();
			// The field is set only after start succeeds, so a failed load leaves no player and
			// the other methods become no-ops.
			mPlayer = player;
		} catch (Exception e) {
			Log.e("BackgroundPlayer", "play " + path + " failed: " + e);
		}
	}

	private void stopMP3() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void pauseMP3() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void resumeMP3() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public void seekToMP3(int ms) {
		if (mPlayer != null) {
			mPlayer.seekTo(ms);
		}
	}

	public void volumeSetMP3(float volume) {
		mVolume = volume;
		if (mPlayer != null) {
			mPlayer.setVolume(volume, volume);
		}
	}

	public float getVolumMp3() {
		return mVolume;
	}

	public boolean isMP3Playing() {
		return mPlayer != null && mPlayer.isPlaying();
	}
}
