/*
 * Builds the game in its constructor, before any GL exists, then passes the framework's frames and
 * input on to it. The constructor sets instance and handler before anything else, because
 * EpicDefenseGame.onLoadFinish reaches the splash through EpicDefenseMain.instance.handler. Each
 * render frame steps the game's logic once and then draws the world. renderHUD draws the HUD. Both
 * draw between begin and end with blending on.
 */
package com.dreamstudio.epicdefense;

import com.badlogic.gdx.Gdx;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.promotion.IPromoSystemDeviceHandler;
import com.brivavan.promotion.ui.PromotionSystem;

/**
 * The game's ApplicationListener, as the demo's FMain. The constructor builds the game and reads its
 * records before any GL frame (the activity credits coins through the cover from onResume);
 * create() does the GL side.
 */
public class EpicDefenseMain extends StageApplicationAdapter {

	public static EpicDefenseMain instance;

	public IEpicDefenseHandler handler;
	public EpicDefenseGame game;

	public EpicDefenseMain(IPromoSystemDeviceHandler promoHandler, IEpicDefenseHandler handler) {
		instance = this;
		this.handler = handler;
		// Language, fonts and the resource folder.
		handler.init();
		// Not kept here: its constructor makes itself PromotionSystem.getInstance(), which is how
		// it is reached later.
		new PromotionSystem(promoHandler);
		game = new EpicDefenseGame();
	}

	@Override
	public void create() {
		super.create();
		Global.setDevSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// One flag per track of BGM, so both arrays have one entry.
		MusicPlayer.init(EpicDefenseCover.BGM, new boolean[] { true });
	}

	@Override
	public void initGameSettings() {
		Global.setScreenResolution(800, 480);
		Global.setHUDResolution(800, 480);
		Global.needItalicFont = true;
		Global.needBoldFont = true;
		setFps(30);
		Global.setFrameDuration(50);
	}

	@Override
	public void render(Graphics g) {
		// Logic runs before drawing, so the frame shows the state after this step.
		game.logic();
		g.begin();
		g.enableBlending();
		game.render(g);
		g.end();
	}

	@Override
	public void renderHUD(Graphics g) {
		g.begin();
		g.enableBlending();
		game.renderHUD(g);
		g.end();
	}

	@Override
	public boolean pTouchDown(float screenX, float screenY, int pointer) {
		game.pointerPressed(screenX, screenY, pointer);
		// Every touch is passed on and false is returned, whatever the game did with it.
		return false;
	}

	@Override
	public boolean pTouchUp(float screenX, float screenY, int pointer) {
		game.pointerReleased(screenX, screenY, pointer);
		return false;
	}

	@Override
	public boolean pTouchDragged(float screenX, float screenY, int pointer) {
		game.pointerDragged(screenX, screenY, pointer);
		return false;
	}

	@Override
	public void pKeyDown(int keycode) {
		game.keyDown(keycode);
	}

	@Override
	public void pKeyUp(int keycode) {
		game.keyUp(keycode);
	}

	@Override
	public void pKeyTyped(char character) {
		game.keyTyped(character);
		// The game sees the character before the adapter's own handling does.
		super.pKeyTyped(character);
	}

	@Override
	public void pHUDToucDown(float x, float y, int pointer) {
		game.HUDPointerPressed(x, y, pointer);
	}

	@Override
	public void pHUDTouchDragged(float x, float y, int pointer) {
		game.HUDPointerDragged(x, y, pointer);
	}

	@Override
	public void pHUDTouchUp(float x, float y, int pointer) {
		game.HUDPointerReleased(x, y, pointer);
	}
}
