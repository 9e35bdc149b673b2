package com.brivavan.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FairyFreeType;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * A BitmapFont whose glyphs can be added after it is made (update), drawn on a Graphics in its
 * colour. With a FairyFreeType handler, drawing and measuring first render the glyphs missing.
 */
public class CatBitmapFont extends BitmapFont {
	public BitmapFontData data;
	private FairyFreeType freeType;

	public CatBitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
		super(data, region, integer);
		this.data = data;
	}

	/**
	 * Places the glyphs added to data since in region's texture, as the constructor places the
	 * first ones.
	 */
	public void update(BitmapFontData data, TextureRegion region, boolean integer) {
		setUseIntegerPositions(integer);
		float invWidth = 1f / region.getTexture().getWidth();
		float invHeight = 1f / region.getTexture().getHeight();
		for (Glyph[] page : data.glyphs) {
			if (page == null) {
				continue;
			}
			for (Glyph glyph : page) {
				if (glyph == null) {
					continue;
				}
				glyph.u = region.getU() + glyph.srcX * invWidth;
				glyph.u2 = region.getU() + (glyph.srcX + glyph.width) * invWidth;
				float top = region.getV() + glyph.srcY * invHeight;
				float bottom = region.getV() + (glyph.srcY + glyph.height) * invHeight;
				glyph.v = data.flipped ? top : bottom;
				glyph.v2 = data.flipped ? bottom : top;
			}
		}
	}

	public void setFreeTypehandler(FairyFreeType freeType) {
		this.freeType = freeType;
	}

	/**
	 * Renders the glyphs of str still missing. When that rebuilds the atlas, the handler holds a new
	 * font; the one returned holds them all, at this font's scale.
	 */
	private CatBitmapFont addGlyphs(CharSequence str) {
		if (freeType == null) {
			return this;
		}
		float scaleX = getScaleX(), scaleY = getScaleY();
		CatBitmapFont font = freeType.addString(str.toString());
		font.setScale(scaleX, scaleY);
		return font;
	}

	public TextBounds draw(Graphics g, String str, float x, float y) {
		CatBitmapFont font = addGlyphs(str);
		font.setColor(g.r, g.g, g.b, g.a);
		return font.draw(g.batch, str, x, y);
	}

	public TextBounds drawWrapped(Graphics g, String str, float x, float y, float width) {
		CatBitmapFont font = addGlyphs(str);
		font.setColor(g.r, g.g, g.b, g.a);
		return font.drawWrapped(g.batch, str, x, y, width);
	}

	@Override
	public TextBounds getBounds(CharSequence str) {
		CatBitmapFont font = addGlyphs(str);
		return font == this ? super.getBounds(str) : font.getBounds(str);
	}
}
