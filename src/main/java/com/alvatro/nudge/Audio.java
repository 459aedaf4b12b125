/*
 * Plays short effects through a SoundPool of at most four streams at once and keeps one looping
 * MediaPlayer track. The muted flag gates both effects and starting the music. paused records
 * whether PauseMusic stopped the music, so unPauseMusic resumes only a track that PauseMusic
 * interrupted, not one ended by StopMusic or by muting.
 */
package com.alvatro.nudge;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

/**
 * Sound effects (SoundPool, loaded by the caller into sp) and one looping music track.
 */
public class Audio {

	public SoundPool sp;

	// null when the track cannot be opened: then there is simply no music.
	MediaPlayer music;
	boolean muted;
	boolean paused;
	Random random = new Random();

	public Audio(Screen screen, int musicRes) {
		sp = new SoundPool.Builder().setMaxStreams(4).build();
		music = MediaPlayer.create(screen, musicRes);
		if (music != null)
			music.setLooping(true);
	}

	public void playSoundFX(int id) {
		if (!muted)
			sp.play(id, 1f, 1f, 1, 0, 1f);
	}

	public void playRandomSoundFX(int[] ids) {
		// Picks uniformly among ids; an empty array makes nextInt throw.
		playSoundFX(ids[random.nextInt(ids.length)]);
	}

	/** Returns true when the game is now muted. Muting stops the music; unmuting leaves it off until it is played again. */
	public boolean toggleMasterMute() {
		muted = !muted;
		if (muted)
			StopMusic();
		return muted;
	}

	/** Plays the music from the start, looping. */
	public void PlayMusic() {
		if (music == null || muted)
			return;
		// StopMusic only pauses, so without the seek, start would continue where the track
		// stopped.
		music.seekTo(0);
		music.start();
		paused = false;
	}

	// pause() rather than stop(), so the player needs no prepare() before it plays again.
	public void StopMusic() {
		if (music != null && music.isPlaying())
			music.pause();
		// Cleared so a later unPauseMusic does not restart music that was stopped on purpose.
		paused = false;
	}

	public void PauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
			paused = true;
		}
	}

	/** Resumes only music that PauseMusic paused. */
	public void unPauseMusic() {
		if (paused && !muted)
			music.start();
		paused = false;
	}
}
