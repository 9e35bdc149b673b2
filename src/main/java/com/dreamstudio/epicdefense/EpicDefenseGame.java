package com.dreamstudio.epicdefense;

import com.brivavan.engine.SimpleGame;

/**
 * The game, as the demo's FGame. The cover (with the records) and the map manager exist from the
 * start; once loading finishes the cover runs and the splash is hidden.
 */
public class EpicDefenseGame extends SimpleGame {

	public EpicDefenseCover cover;
	public MapManager mm;

	public EpicDefenseGame() {
		cover = new EpicDefenseCover(this);
		mm = new MapManager();
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		setCurrSys(cover, -1, true, true, false);
		EpicDefenseMain.instance.handler.hideSplash();
	}
}
