package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.graphics.Texture;

/**
 * A J2ME-style image over a libgdx texture.
 */
public class Image {
	Texture texture;

	public static Image createImage(Texture texture) {
		Image image = new Image();
		image.texture = texture;
		return image;
	}
}
