package com.brivavan.engine;

import com.badlogic.gdx.graphics.g2d.freetype.FairyFont;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * A FairyFont made at its first draw, so it can be set up before Gdx exists. Text is moved by an
 * offset, with y up as the font draws (a negative y moves it down the screen), and drawn at the
 * base scale.
 */
public class FreeFont {
	private String fontName;
	private int size;
	private FairyFont font;
	private int offsetX, offsetY;
	private float baseScale = 1;

	public FreeFont(String fontName, int size) {
		this.fontName = fontName;
		this.size = size;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public void setBaseScale(float scale) {
		baseScale = scale;
	}

	public void drawString(Graphics g, String str, float x, float y, int anchor) {
		if (font == null) {
			font = new FairyFont(fontName, size);
		}
		font.freeType.setSize(size * baseScale);
		font.drawString(g, str, x + offsetX, y - offsetY, anchor);
	}
}
