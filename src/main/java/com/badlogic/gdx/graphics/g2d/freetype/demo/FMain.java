/*
 * libGDX adapter that sets the engine's global settings, creates FGame, and forwards each touch,
 * HUD touch and key event to it. render runs game logic before drawing. Both render and renderHUD
 * wrap the game's drawing in begin, enableBlending and end on the Graphics they are given. Typing
 * 'w' or 's' also steps the pinch-zoom target.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.Gdx;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

public class FMain extends StageApplicationAdapter {

	public static final String REC_PATH = "brivavan/";
	public static FMain instance;

	public FMain() {
		// initGameSettings sets the root suffix again to "promote/", replacing this value.
		Global.setRootSuffix("data");
		Global.fontFree.setOffset(0, -4);
		Global.fontBoldFree.setOffset(0, 8);
		instance = this;
	}

	protected int lastTouchX, lastTouchY;
	public FGame game;

	@Override
	public void create() {
		super.create();
		Global.setDevSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Music and sound players start with empty lists, so no tracks or effects are registered.
		MusicPlayer.init(new String[] {}, new boolean[] {});
		SoundPlayer.init(new String[] {});
		game = new FGame();
	}

	@Override
	public void initGameSettings() {
		Gdx.input.setCatchBackKey(true);
		Global.setScreenResolution(800, 480);
		Global.setHUDResolution(800, 480);
		Global.needItalicFont = true;
		Global.needBoldFont = true;
		setFps(30);
		Global.setFrameDuration(50);
		setEnablePinchZoom(true);
		Global.setRootSuffix("promote/");
	}

	@Override
	public boolean pTouchDown(float screenX, float screenY, int pointer) {
		// Returns false after forwarding, reporting the touch as not consumed.
		game.pointerPressed(screenX, screenY, pointer);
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
		// The game sees the character before the base adapter handles it.
		game.keyTyped(character);
		super.pKeyTyped(character);
		// Steps of 0.1 are clamped at minPinchZoom: from 0.15 with a minimum of 0.1 the target
		// becomes 0.05 and is raised back to 0.1. The 's' step has no upper clamp here.
		if (character == 'w') {
			StageApplicationAdapter.instance.targetPinchZoom -= 0.1f;

			if (StageApplicationAdapter.instance.targetPinchZoom < StageApplicationAdapter.instance.minPinchZoom) {
				StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
			}
		}

		if (character == 's') {
			StageApplicationAdapter.instance.targetPinchZoom += 0.1f;
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void render(Graphics g) {
		// Logic runs before begin, so state it changes shows in the same frame's drawing.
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
