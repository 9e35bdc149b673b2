package com.brivavan.engine;

import com.brivavan.j2me.lcdui.Graphics;

/**
 * Runs the game: a loading phase first, in which logic() advances loadingProgress up to 100 and then
 * calls onLoadFinish() once; after that, logic, drawing and input go to the current subsystem.
 */
public class SimpleGame {
	/**
	 * Progress added by each logic tick while loading.
	 */
	private static final int LOADING_STEP = 5;

	public int loadingProgress;
	public SubSys currSubSys;
	/**
	 * Milliseconds the splash still shows; each logic tick takes Global.frameDuration off it.
	 */
	public int splashRemain;

	public void onLoadFinish() {
	}

	/**
	 * Makes s the current subsystem. The old one is cleared when clearOld is set, else paused when
	 * keepOld is set; s is initialised when init is set. state is the state s starts in, -1 for
	 * its own.
	 */
	public void setCurrSys(SubSys s, int state, boolean init, boolean clearOld, boolean keepOld) {
		if (currSubSys != null && currSubSys != s) {
			if (clearOld) {
				currSubSys.clear();
			} else if (keepOld) {
				currSubSys.pause();
			}
		}
		currSubSys = s;
		if (init) {
			s.init();
		}
	}

	public void logic() {
		if (loadingProgress < 100) {
			loadingProgress = Math.min(100, loadingProgress + LOADING_STEP);
			if (loadingProgress == 100) {
				onLoadFinish();
			}
			return;
		}
		if (splashRemain > 0) {
			splashRemain -= Global.frameDuration;
		}
		if (currSubSys != null) {
			currSubSys.logic();
		}
	}

	public void render(Graphics g) {
		if (isRunning()) {
			currSubSys.paint(g, 1, 1);
		}
	}

	public void renderHUD(Graphics g) {
		if (loadingProgress < 100) {
			drawLoading(g);
		} else if (currSubSys != null) {
			currSubSys.paintHUD(g);
			if (splashRemain > 0) {
				drawSplash(g);
			}
		}
	}

	/**
	 * A bar across the middle of the HUD filled to loadingProgress, with the percentage above it.
	 */
	public void drawLoading(Graphics g) {
		float w = Global.hudWidth / 2f;
		float x = (Global.hudWidth - w) / 2;
		float y = Global.hudHeight / 2f;
		g.setColor2D(0xffffff);
		g.drawString("Loading " + loadingProgress + "%", Global.hudWidth / 2f, y - 16,
				Graphics.HCENTER | Graphics.VCENTER);
		g.drawRect(x, y, w, 10);
		g.fillRect(x, y, w * loadingProgress / 100, 10);
	}

	/**
	 * Covers the HUD in black, fading out over the splash's last half second.
	 */
	public void drawSplash(Graphics g) {
		g.setColor(0, 0, 0, Math.min(1, splashRemain / 500f));
		g.fillRect(0, 0, Global.hudWidth, Global.hudHeight);
		g.setColor(1, 1, 1, 1);
	}

	private boolean isRunning() {
		return loadingProgress >= 100 && currSubSys != null;
	}

	public void pointerPressed(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.pointerPressed(x, y, pointer);
		}
	}

	public void pointerDragged(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.pointerDragged(x, y, pointer);
		}
	}

	public void pointerReleased(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.pointerReleased(x, y, pointer);
		}
	}

	public void keyDown(int keyCode) {
		if (isRunning()) {
			currSubSys.keyDown(keyCode);
		}
	}

	public void keyUp(int keyCode) {
		if (isRunning()) {
			currSubSys.keyUp(keyCode);
		}
	}

	public void keyTyped(char character) {
		if (isRunning()) {
			currSubSys.keyTyped(character);
		}
	}

	public void HUDPointerPressed(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.HUDPointerPressed(x, y, pointer);
		}
	}

	public void HUDPointerDragged(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.HUDPointerDragged(x, y, pointer);
		}
	}

	public void HUDPointerReleased(float x, float y, int pointer) {
		if (isRunning()) {
			currSubSys.HUDPointerReleased(x, y, pointer);
		}
	}
}
