/*
 * Bridges libgdx's callbacks to a game subclass. create() builds the world and HUD Graphics after
 * initGameSettings() has set Global's sizes, then puts a pinch GestureDetector ahead of this
 * adapter in an InputMultiplexer. Each touch is converted twice, into HUD and world coordinates,
 * and handed to both hook families. render() eases the camera zoom and may sleep to cap the frame
 * rate. worldX and worldY read the same pinchZoom that render() last put on the camera, so touches
 * line up with what was drawn.
 */
package com.brivavan.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.input.GestureDetector;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Runs a game on two Graphics: the world (Global's screen resolution, zoomed by the pinch zoom)
 * and the HUD (Global's HUD resolution). Each frame draws render(world) then renderHUD(hud).
 * Touches, given in device pixels (Global.setDevSize), reach pHUD* in HUD coordinates and pTouch*
 * in world coordinates; keys reach pKey*. The world zoom eases toward targetPinchZoom, which a
 * two-finger pinch sets when pinch zoom is on.
 */
public abstract class StageApplicationAdapter implements ApplicationListener, InputProcessor {
	/**
	 * Set by each constructor call, so the last adapter made is the one held.
	 */
	public static StageApplicationAdapter instance;

	/**
	 * Camera zoom the world eases toward: above 1 shows more of the world, below 1 less. Only
	 * minPinchZoom bounds it, and nothing caps it from above.
	 */
	public float targetPinchZoom = 1;
	public float minPinchZoom = 0.5f;
	private float pinchZoom = 1;
	/**
	 * Target zoom at the moment the latest finger went down; a pinch scales from it.
	 */
	private float pinchStartZoom;
	private boolean enablePinchZoom;
	private int fps;
	private long lastFrameTime;
	private Graphics world;
	private Graphics hud;

	public StageApplicationAdapter() {
		instance = this;
	}

	public abstract void initGameSettings();

	public abstract void render(Graphics g);

	public abstract void renderHUD(Graphics g);

	@Override
	public void create() {
		initGameSettings();
		world = new Graphics();
		world.setScreen(Global.scrWidth, Global.scrHeight);
		hud = new Graphics();
		hud.setScreen(Global.hudWidth, Global.hudHeight);
		GestureDetector pinch = new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override
			public boolean touchDown(float x, float y, int pointer, int button) {
				pinchStartZoom = targetPinchZoom;
				return false;
			}

			@Override
			public boolean zoom(float initialDistance, float distance) {
				if (enablePinchZoom) {
					// Spreading the fingers lowers the zoom. From 1, going from 200 to 400 pixels
					// apart gives 0.5, and going from 200 to 100 gives 2.
					targetPinchZoom = Math.max(minPinchZoom, pinchStartZoom * initialDistance / distance);
				}
				return false;
			}
		});
		// The detector's handlers return false, so every event also reaches this adapter.
		Gdx.input.setInputProcessor(new InputMultiplexer(pinch, this));
	}

	/**
	 * Frames per second at most; 0 for no limit.
	 */
	public void setFps(int fps) {
		this.fps = fps;
	}

	public void setEnablePinchZoom(boolean enable) {
		enablePinchZoom = enable;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Closes a fifth of the gap each frame: going from 1 toward 0.5 it steps 0.9, 0.82, 0.756,
		// so the easing speed depends on the frame rate.
		pinchZoom += (targetPinchZoom - pinchZoom) * 0.2f;
		world.cam.zoom = pinchZoom;
		render(world);
		renderHUD(hud);
		if (fps > 0) {
			// With fps 30, 1000 / 30 is 33 ms in integer division. The first frame's wait is
			// negative because lastFrameTime starts at 0.
			long wait = lastFrameTime + 1000 / fps - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
			lastFrameTime = System.currentTimeMillis();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		world.dispose();
		hud.dispose();
	}

	// device pixels to HUD and world coordinates; the world zooms round the screen's centre

	private float hudX(int x) {
		return x * Global.hudWidth / (float) Global.devWidth;
	}

	private float hudY(int y) {
		return y * Global.hudHeight / (float) Global.devHeight;
	}

	/**
	 * With scrWidth 800, devWidth 400 and zoom 2, x 100 maps to 400 + (200 - 400) * 2 = 0.
	 */
	private float worldX(int x) {
		float w = Global.scrWidth;
		return w / 2 + (x * w / Global.devWidth - w / 2) * pinchZoom;
	}

	private float worldY(int y) {
		float h = Global.scrHeight;
		return h / 2 + (y * h / Global.devHeight - h / 2) * pinchZoom;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The HUD hook's result is dropped; only the world hook's result is returned.
		pHUDToucDown(hudX(screenX), hudY(screenY), pointer);
		return pTouchDown(worldX(screenX), worldY(screenY), pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		pHUDTouchDragged(hudX(screenX), hudY(screenY), pointer);
		return pTouchDragged(worldX(screenX), worldY(screenY), pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		pHUDTouchUp(hudX(screenX), hudY(screenY), pointer);
		return pTouchUp(worldX(screenX), worldY(screenY), pointer);
	}

	@Override
	public boolean keyDown(int keycode) {
		pKeyDown(keycode);
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		pKeyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		pKeyTyped(character);
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * These hooks ignore input by default; subclasses override the ones they need.
	 */
	public boolean pTouchDown(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchDragged(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchUp(float x, float y, int pointer) {
		return false;
	}

	public void pKeyDown(int keycode) {
	}

	public void pKeyUp(int keycode) {
	}

	public void pKeyTyped(char character) {
	}

	public void pHUDToucDown(float x, float y, int pointer) {
	}

	public void pHUDTouchDragged(float x, float y, int pointer) {
	}

	public void pHUDTouchUp(float x, float y, int pointer) {
	}
}
