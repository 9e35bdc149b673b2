/*
 * Subsystem for the cover screens, switching on state among seven screen constants. logic and
 * paint each dispatch on the current state to a private per-state method. logic only does work for
 * STATE_LOGO, while paint has a drawing method for every state. Input, HUD, lifecycle and
 * save/load callbacks have empty bodies. Nothing here assigns state, so it stays at its default of
 * 0, which is STATE_LOGO.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.math.Vector2;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

public class FCover implements SubSys{

	public SimpleGame game;

	/**
	 * A value outside 0 to 6 matches no case, so logic and paint do nothing.
	 */
	public int state;
	public static final int STATE_LOGO=0;
	public static final int STATE_MAINMENU=1;
	public static final int STATE_HELP=2;
	public static final int STATE_ABOUT=3;
	public static final int STATE_SHOP=4;
	public static final int STATE_RECORDSELECT=5;
	public static final int STATE_LEVELSELECT=6;
	
	/**
	 * Stores the game that created this subsystem.
	 */
	public FCover(SimpleGame game){
		this.game=game;
	}
	
	@Override
	public void pointerPressed(float x, float y, int pointer) {
		
	}

	@Override
	public void pointerDragged(float x, float y, int pointer) {
		
	}

	@Override
	public void pointerReleased(float x, float y, int pointer) {
		
	}

	@Override
	public void keyDown(int keyCode) {
		
	}

	@Override
	public void keyTyped(char character) {
		
	}

	@Override
	public void keyUp(int keyCode) {
		
	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
		
	}

	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {
		
	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
		
	}

	@Override
	public void init() {
		
	}

	@Override
	public void logic() {
		// Every state other than STATE_LOGO reaches break with no update.
		switch(state){
		case STATE_LOGO:
			case_state_logo();
			break;
		case STATE_MAINMENU:
			break;
		case STATE_HELP:
			break;
		case STATE_ABOUT:
			break;
		case STATE_SHOP:
			break;
		case STATE_RECORDSELECT:
			break;
		case STATE_LEVELSELECT:
			break;
		}
	}

	@Override
	public void paint(Graphics g, float fDrawAlpha, float fLerpUPS) {
		switch(state){
		case STATE_LOGO:
			draw_state_logo(g);
			break;
		case STATE_MAINMENU:
			draw_state_mainmenu(g);
			break;
		case STATE_HELP:
			draw_state_help(g);
			break;
		case STATE_ABOUT:
			draw_state_about(g);
			break;
		case STATE_SHOP:
			draw_state_shop(g);
			break;
		case STATE_RECORDSELECT:
			draw_state_recordselect(g);
			break;
		case STATE_LEVELSELECT:
			draw_state_levelselect(g);
			break;
		}
	}

	@Override
	public void paintHUD(Graphics g) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void load(DataInputStream dis) throws IOException {
		
	}

	@Override
	public void save(DataBase database) {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * Same conversion as BaseStage but with the screen fixed at 800 by 480: x=0, y=0 gives (-40,
	 * 24), and x=800, y=480 gives (40, -24).
	 */
	public Vector2 gdxCoordinateToBox2D(float x, float y) {
		return new Vector2(x / 10f - 800
				/ (2 * 10f), 480 / (2 * 10f) - y / 10f);
	}
	
	private void case_state_logo(){
		
	}
	
	private void draw_state_logo(Graphics g){
		
	}
	
	private void draw_state_mainmenu(Graphics g){
		
	}
	
	private void draw_state_help(Graphics g){
		
	}
	
	private void draw_state_about(Graphics g){
		
	}
	
	private void draw_state_shop(Graphics g){
		
	}
	
	private void draw_state_recordselect(Graphics g){
		
	}
	
	private void draw_state_levelselect(Graphics g){
		
	}
	
}
