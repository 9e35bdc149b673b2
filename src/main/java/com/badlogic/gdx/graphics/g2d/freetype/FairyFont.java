/*
 * Provides a text-drawing front end for a font file loaded from the internal assets. Each instance
 * owns one FairyFreeType, which renders glyphs on demand into a texture atlas, and every draw call
 * is forwarded to it. The overloads that take StringSize first rescale the shared font, so that
 * scale stays in effect for later calls on the same instance. getWidth measures text from the
 * cached glyph advances and renders any missing glyph into the atlas as a side effect.
 */
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.Gdx;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;
import com.brivavan.j2me.lcdui.Graphics;

public class FairyFont {
    /**
     * Path passed to Gdx.files.internal when the generator is built.
     */
    public String fontName;
    /**
     * Pixel size the glyphs are rendered at; setSize changes only the drawing scale, not this
     * field.
     */
    public int size;
    public FairyFreeType freeType;

    /**
     * Uses a 256x256 glyph atlas, which resetBuff doubles if it keeps overflowing.
     */
    public FairyFont(String fontName, int size) {
        this.fontName = fontName;
        this.size = size;
        freeType = new FairyFreeType(Gdx.files.internal(fontName), size, false, 256, 256);
    }

    public FairyFont(String fontName, int size, int buff_width, int buff_height) {
        this.fontName = fontName;
        this.size = size;
        freeType = new FairyFreeType(Gdx.files.internal(fontName), size, false, buff_width, buff_height);
    }

    public void drawBorderedString(Graphics g, String str, float x, float y, int anchor, int bColor, int sColor) {
        freeType.drawBorderedString(g, str, x, y, anchor, bColor, sColor);
    }

    public void drawBorderedStringMulti(Graphics g, String str, float x, float y, int anchor, int bColor, int sColor, float width) {
        freeType.drawBorderedStringMulti(g, str, x, y, anchor, bColor, sColor, width);
    }

    public void drawShadowString(Graphics g, String str, float x, float y, int anchor, int sColor, int fColor) {
        freeType.drawShadowString(g, str, x, y, anchor, sColor, fColor);
    }

    public void drawShadowStringMulti(Graphics g, String str, float x, float y, int anchor, int sColor, int fColor, float width) {
        freeType.drawShadowStringMulti(g, str, x, y, anchor, sColor, fColor, width);
    }

    public void drawString(Graphics g, String str, float x, float y, int anchor) {
        freeType.drawString(g, str, x, y, anchor);
    }

    public void drawString(Graphics g, String str, float x, float y, int anchor, int color) {
        freeType.drawString(g, str, x, y, anchor, color);
    }

    /**
     * The new scale is not undone after drawing, so later calls without StringSize also draw at
     * this size.
     */
    public void drawString(Graphics g, String str, float x, float y, int anchor, int color, int StringSize) {
        setSize(StringSize);
        freeType.drawString(g, str, x, y, anchor, color);
    }

    public void drawStringMulti(Graphics g, String str, float x, float y, int anchor, float width) {
        freeType.drawStringMulti(g, str, x, y, anchor, width);
    }

    public void drawStringMulti(Graphics g, String str, float x, float y, int anchor, int color, float width) {
        freeType.drawStringMulti(g, str, x, y, anchor, color, width);
    }

    public void drawStringMulti(Graphics g, String str, float x, float y, int anchor, int color, float width, int StringSize) {
        setSize(StringSize);
        freeType.drawStringMulti(g, str, x, y, anchor, color, width);
    }

    /**
     * Adds the xadvance of each char's glyph; kerning is not applied here. For example, two glyphs
     * with advances 9 and 7 give 16.
     */
    public float getWidth(String str) {
        float width = 0;
        char[] caArrays = str.toCharArray();
        for (int i = 0; i < caArrays.length; i++) {
            char c = caArrays[i];
            CatBitmapFont.Glyph glyph = freeType.bitmapFont.data.getGlyph(c);
            if (glyph != null) {
                width += glyph.xadvance;
            } else {
                // Renders the char into the atlas. This can trigger an atlas reset that drops all
                // previously cached glyphs.
                freeType.addChar(c);
                glyph = freeType.bitmapFont.data.getGlyph(c);
                if (glyph == null) {
                    // A char that still has no glyph is measured as the placeholder glyph.
                    glyph = freeType.bitmapFont.data.getGlyph(FairyFreeType.EMPTY_CHAR);
                }
                width += glyph.xadvance;
            }
        }
        return width;
    }

    /**
     * Scales relative to the constructor size. For example, a font built at 20 with setSize(30)
     * draws at scale 1.5.
     */
    public void setSize(int StringSize) {
        freeType.setSize(StringSize);
    }
}
