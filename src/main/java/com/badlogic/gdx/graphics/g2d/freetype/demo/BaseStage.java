/*
 * Scene2D stage that takes input for itself on construction, holds an orthographic camera 80 by 48
 * units in size and a Box2D world with zero gravity, and disposes the world before the stage.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.brivavan.gdx.scenes.scene2d.Stage;

/**
 * 关于Box2D：以物理坐标系（1米等于10个像素）为标准值，创建一个shape或body都要设置,x=standardX-屏幕宽一半,y=-(standardY-屏幕高一半)
 */
public class BaseStage extends Stage implements InputProcessor {
	OrthographicCamera camera;
	World world;
	public BaseStage(float width, float height, boolean stretch) {
		super(width, height, stretch);
		Gdx.input.setInputProcessor(this);
		camera = new OrthographicCamera(80, 48);
		world = new World(new Vector2(0, 0), true);
	}

	@Override
	public void dispose() {
		world.dispose();
		super.dispose();
	}

	@Override
	public void draw() {
		super.draw();
	}

	/**
	 * Divides by 10 pixels per metre and moves the origin to the stage centre with y up. Example
	 * on an 800 by 480 stage: (0, 0) maps to (-40, 24), and (400, 240) maps to (0, 0).
	 */
	public Vector2 gdxCoordinateToBox2D(float x, float y) {
		return new Vector2(x / 10f - getWidth()
				/ (2 * 10f), getHeight() / (2 * 10f) - y / 10f);
	}

}
