package com.dreamstudio.epicdefense;

/**
 * The map being played: its level, its difficulty and its waves.
 */
public class MapManager {

	public int level;
	public int diff;
	public WaveHandler handler = new WaveHandler();

	/**
	 * Sends the map's waves; wave is the current one, counted from 0.
	 */
	public static class WaveHandler {
		public int wave;
	}
}
