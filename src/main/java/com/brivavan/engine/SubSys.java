/*
 * Callbacks that SimpleGame forwards to its current subsystem once loading is done: input in world
 * or HUD coordinates, logic ticks and drawing. setCurrSys calls pause, clear or init when it swaps
 * a subsystem out or in.
 */
package com.brivavan.engine;

import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A part of the game (cover, map, shop...) that SimpleGame runs while it is the current subsystem.
 */
public interface SubSys {

	void pointerPressed(float x, float y, int pointer);

	void pointerDragged(float x, float y, int pointer);

	void pointerReleased(float x, float y, int pointer);

	void keyDown(int keyCode);

	void keyTyped(char character);

	void keyUp(int keyCode);

	void HUDPointerPressed(float x, float y, int pointer);

	void HUDPointerDragged(float x, float y, int pointer);

	void HUDPointerReleased(float x, float y, int pointer);

	void init();

	void logic();

	/**
	 * SimpleGame passes 1 for both factors.
	 */
	void paint(Graphics g, float fDrawAlpha, float fLerpUPS);

	void paintHUD(Graphics g);

	void pause();

	void clear();

	/**
	 * DataBase.open returns null when no record file exists.
	 */
	void load(DataInputStream dis) throws IOException;

	void save(DataBase database);

	void resume();
}
