package com.brivavan.gdx.scenes.scene2d;

/**
 * libgdx's scene2d Stage, as the engine's stages extend it.
 */
public class Stage extends com.badlogic.gdx.scenes.scene2d.Stage {

	public Stage(float width, float height, boolean stretch) {
		super(width, height, stretch);
	}
}
