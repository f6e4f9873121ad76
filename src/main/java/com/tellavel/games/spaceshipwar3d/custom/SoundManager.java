package com.tellavel.games.spaceshipwar3d.custom;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short clips from res/raw, loaded once and played by index on the music stream, the stream
 * that every screen hands its volume keys to.
 */
public class SoundManager {
	private Context context;
	private SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private SparseIntArray sounds = new SparseIntArray();

	public SoundManager(Context context) {
		this.context = context;
	}

	public void addSound(int index, int rawResourceId) {
		sounds.put(index, pool.load(context, rawResourceId, 1));
	}

	public void playSound(int index) {
		pool.play(sounds.get(index), 1f, 1f, 1, 0, 1f);
	}
}
