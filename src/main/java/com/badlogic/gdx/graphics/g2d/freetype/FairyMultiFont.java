/*
 * Keeps one FairyFreeType per point size of a single font file, in an array indexed by size from 0
 * to 127, and sends every draw and measure call to the one for the current size. Renderers are
 * made lazily: the constructor builds only the starting size, and setSize builds a missing size
 * with 256 by 256 buffers. Draw methods without a fontSize argument use whatever size was set
 * last. Those with a fontSize call setSize first and leave that size current for later calls.
 * getWidth sums glyph advances and adds missing glyphs to the font as it goes.
 */
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.Gdx;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * 渲染多个字号
 * */
public class FairyMultiFont {

	/**
	 * Buffer dimensions given to every FairyFreeType built by the first constructor or by setSize.
	 */
	private static final int defBuffWidth = 256, defBuffHeight = 256;
	/**
	 * Slot n holds the renderer for point size n, or null until that size is first requested.
	 */
	public FairyFreeType[] freeTypes;
	/**
	 * Current point size; setFont reads freeTypes at this index.
	 */
	public int size;
	public String fontName;
	public static final int MAX_FONT_SIZE=128;
	/**
	 * Renderer for the current size, refreshed by setFont before each draw or measure.
	 */
	private FairyFreeType freeType;

	public FairyMultiFont(String fontName, int size) {
		freeTypes = new FairyFreeType[MAX_FONT_SIZE];
		this.fontName = fontName;
		this.size = size;
		// A size of MAX_FONT_SIZE or more only logs a message; the size field still holds it and
		// no slot is filled.
		if (size >= MAX_FONT_SIZE) {
			System.err.println("Font too big!");
		} else {
			freeTypes[size] = new FairyFreeType(Gdx.files.internal(fontName),
					size, false, defBuffWidth, defBuffHeight);
		}
	}

	/**
	 * The first size gets the caller's buffer dimensions; sizes added later through setSize still
	 * get 256 by 256.
	 */
	public FairyMultiFont(String fontName, int size, int buffWidth, int buffHeight) {
		freeTypes = new FairyFreeType[MAX_FONT_SIZE];
		this.fontName = fontName;
		this.size = size;
		if (size >= MAX_FONT_SIZE) {
			System.err.println("Font too big!");
		} else {
			freeTypes[size] = new FairyFreeType(Gdx.files.internal(fontName),
					size, false, buffWidth, buffHeight);
		}
	}

	/**
	 * Reads the slot on every call, so a size changed through setSize is picked up by the next
	 * draw.
	 */
	private void setFont() {
		freeType = freeTypes[size];
	}

	public void drawBorderedString(Graphics g, String text, float x, float y,
			int textColor, int borderColor, int anchor) {
		setFont();
		freeType.drawBorderedString(g, text, x, y, textColor, borderColor, anchor);
	}

	public void drawBorderedStringMulti(Graphics g, String text, float x,
			float y, int textColor, int borderColor, int anchor, float lineWidth) {
		setFont();
		freeType.drawBorderedStringMulti(g, text, x, y, textColor, borderColor, anchor,
				lineWidth);
	}

	public void drawShadowString(Graphics g, String text, float x, float y,
			int textColor, int shadowColor, int anchor) {
		setFont();
		freeType.drawShadowString(g, text, x, y, textColor, shadowColor, anchor);
	}

	public void drawShadowStringMulti(Graphics g, String text, float x,
			float y, int textColor, int shadowColor, int anchor, float lineWidth) {
		setFont();
		freeType.drawShadowStringMulti(g, text, x, y, textColor, shadowColor, anchor,
				lineWidth);
	}

	public void drawString(Graphics g, String text, float x, float y,
			int textColor) {
		setFont();
		freeType.drawString(g, text, x, y, textColor);
	}

	public void drawString(Graphics g, String text, float x, float y,
			int textColor, int anchor) {
		setFont();
		freeType.drawString(g, text, x, y, textColor, anchor);
	}

	/**
	 * This switches the shared current size to fontSize and keeps it after returning, so a
	 * following getWidth(String) measures at the same size.
	 */
	public void drawString(Graphics g, String text, float x, float y,
			int textColor, int anchor, int fontSize) {
		setSize(fontSize);
		freeType.drawString(g, text, x, y, textColor, anchor);
	}

	public void drawStringMulti(Graphics g, String text, float x, float y,
			int textColor, float lineWidth) {
		setFont();
		freeType.drawStringMulti(g, text, x, y, textColor, lineWidth);
	}

	public void drawStringMulti(Graphics g, String text, float x, float y,
			int textColor, int anchor, float lineWidth) {
		setFont();
		freeType.drawStringMulti(g, text, x, y, textColor, anchor, lineWidth);
	}

	public void drawStringMulti(Graphics g, String text, float x, float y,
			int textColor, int anchor, float lineWidth, int fontSize) {
		setSize(fontSize);
		freeType.drawStringMulti(g, text, x, y, textColor, anchor, lineWidth);
	}

	/**
	 * Measures at fontSize, which also becomes the current size. Example: for "ab" where a is
	 * cached and b is not, w is a's xadvance, then b is added with addChar and w gains b's
	 * xadvance, or EMPTY_CHAR's if b still has no glyph.
	 */
	public float getWidth(int fontSize, String text) {
		setSize(fontSize);
		float w = 0;
		char[] charArray = text.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (freeType.bitmapFont.data.getGlyph(charArray[i]) != null) {
				w += freeType.bitmapFont.data.getGlyph(charArray[i]).xadvance;
			} else {
				// Generating the glyph here means a later draw of the same character finds it
				// cached.
				freeType.addChar(charArray[i]);
				// characters the font can't render are measured as a white square
				if (freeType.bitmapFont.data.getGlyph(charArray[i]) == null) {
					charArray[i] = FairyFreeType.EMPTY_CHAR;
				}
				w += freeType.bitmapFont.data.getGlyph(charArray[i]).xadvance;
			}
		}
		return w;
	}

	public float getWidth(String text) {
		setFont();
		float w = 0;
		char[] charArray = text.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (freeType.bitmapFont.data.getGlyph(charArray[i]) != null) {
				w += freeType.bitmapFont.data.getGlyph(charArray[i]).xadvance;
			} else {
				freeType.addChar(charArray[i]);
				// characters the font can't render are measured as a white square
				if (freeType.bitmapFont.data.getGlyph(charArray[i]) == null) {
					charArray[i] = FairyFreeType.EMPTY_CHAR;
				}
				w += freeType.bitmapFont.data.getGlyph(charArray[i]).xadvance;
			}
		}
		return w;
	}

	/**
	 * Later calls without a size argument use this fontSize too; a new slot gets 256 by 256
	 * buffers whatever the constructor used.
	 */
	public void setSize(int fontSize) {
		this.size = fontSize;
		if (freeTypes[size] == null) {
			freeTypes[size] = new FairyFreeType(Gdx.files.internal(fontName),
					size, false, defBuffWidth, defBuffHeight);
		}
		setFont();
	}
}
