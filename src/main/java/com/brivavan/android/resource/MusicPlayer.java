package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.brivavan.engine.Global;

/**
 * The background music: tracks named at init under Global's root suffix, loaded at their first
 * play; one plays at a time.
 */
public class MusicPlayer {
	private static String[] names = {};
	private static boolean[] loops;
	private static Music[] musics = {};
	private static int current = -1;

	public static void init(String[] names, boolean[] loop) {
		MusicPlayer.names = names;
		loops = loop;
		musics = new Music[names.length];
		current = -1;
	}

	/**
	 * Stops the track playing and plays track index. Before Gdx exists, or for an unknown index,
	 * nothing happens.
	 */
	public static void play(int index) {
		if (Gdx.audio == null || index < 0 || index >= names.length) {
			return;
		}
		if (current >= 0 && current != index) {
			musics[current].stop();
		}
		if (musics[index] == null) {
			musics[index] = Gdx.audio.newMusic(Gdx.files.internal(Global.getRootSuffix() + names[index]));
			musics[index].setLooping(loops[index]);
		}
		musics[index].play();
		current = index;
	}
}
