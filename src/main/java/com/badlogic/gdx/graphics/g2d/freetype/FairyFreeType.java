/*
 * Renders FreeType glyphs lazily into one texture atlas and exposes them as a CatBitmapFont, plus
 * J2ME-style string drawing with anchors, borders and shadows. init sets the pixel size and font
 * metrics, clears the atlas and the glyph table, and seeds it with default characters. addChar and
 * addString then pack new glyphs left to right in fixed-height rows, tracked by currX and currY.
 * When a new row would pass the atlas bottom, resetBuff discards every glyph, may double the
 * atlas, and the pending text is added again. The draw methods convert the caller's top-down y,
 * apply the anchor, and reset the Graphics colour to white.
 */
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivavan.engine.Global;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;
import com.brivavan.j2me.lcdui.Graphics;

public class FairyFreeType extends FreeTypeFontGenerator {

    /**
     * Glyph table and atlas region; each init replaces it with an empty one.
     */
    private FairyFreeTypeBitmapFontData data;
    /**
     * Image drawn in place of any char that renders to a zero-width bitmap.
     */
    public static final char EMPTY_CHAR = '□';
    public CatBitmapFont bitmapFont;
    /**
     * Blank atlas-sized pixmap used to create the texture and to wipe it on re-init.
     */
    private Pixmap pixmap;
    private int buffWidth = 512, buffHeight = 512;
    /**
     * Pen position for the next glyph. It starts at 1 to keep a one-pixel margin at the atlas
     * edge.
     */
    private int currX = 1, currY = 1;
    private Texture texture;
    /**
     * Size given to the constructor; setSize scales relative to it.
     */
    private float baseSize;
    /**
     * Font ascent in pixels, taken before init subtracts the cap height; used to place glyphs
     * vertically.
     */
    private float baseLine;
    private int size;
    private boolean flip;
    /**
     * Time of the last resetBuff, used to detect two resets within 300 ms.
     */
    private long lastInitTime;
    /**
     * Rendered by every init, so these glyphs exist after each reset.
     */
    private StringBuffer defaultCharacters = new StringBuffer("A□");
    /**
     * Chars rendered since the last init, in insertion order.
     */
    private StringBuffer characters = new StringBuffer();

    /**
     * The buffer size is stored before init because the first init creates the pixmap at that
     * size.
     */
    public FairyFreeType(FileHandle font, int size, boolean flip, int buff_width, int buff_height) {
        super(font);
        buffWidth = buff_width;
        buffHeight = buff_height;
        baseSize = size;
        init(size, flip);
    }

    /**
     * Returns at once if c is cached. Otherwise it renders c into the atlas and rebuilds or
     * updates the font. The font's scale is set to 1 while this happens and restored afterwards.
     */
    public CatBitmapFont addChar(char c) {
        if (data.getGlyph(c) != null) {
            return bitmapFont;
        }
        float oldScale = 1;
        if (bitmapFont != null) {
            oldScale = bitmapFont.getScaleX();
            bitmapFont.setScale(1);
        }

        // Row height is 1.5 cap heights plus 4. For example, a cap height of 14 gives (int)21 + 4
        // = 25 pixels.
        int bitmapHeight = (int) ((data.capHeight * 3) / 2f) + 4;
        FreeType.loadChar(face, c, FreeType.FT_LOAD_DEFAULT);
        FreeType.renderGlyph(face.getGlyph(), FreeType.FT_RENDER_MODE_NORMAL);
        FreeType.GlyphSlot slot = face.getGlyph();
        FreeType.GlyphMetrics metrics = slot.getMetrics();
        FreeType.Bitmap bitmap = slot.getBitmap();
        Pixmap jpixmap = bitmap.getPixmap(Pixmap.Format.RGBA8888);
        // The placeholder's image and metrics are used, but the glyph is still stored under c.
        if (jpixmap.getWidth() == 0) {
            jpixmap.dispose();
            FreeType.loadChar(face, EMPTY_CHAR, FreeType.FT_LOAD_DEFAULT);
            FreeType.renderGlyph(face.getGlyph(), FreeType.FT_RENDER_MODE_NORMAL);
            slot = face.getGlyph();
            metrics = slot.getMetrics();
            bitmap = slot.getBitmap();
            jpixmap = bitmap.getPixmap(Pixmap.Format.RGBA8888);
        }
        int glyphWidth = jpixmap.getWidth() + 1;
        // Wraps to a new row when the glyph plus one pixel does not fit. For example, with a
        // 256-wide atlas, currX 240 and a 16-pixel glyph give 257 >= 256, so it wraps.
        if (currX + glyphWidth >= buffWidth) {
            currX = 1;
            currY += bitmapHeight;
            // The atlas is full. The reset clears all glyphs and restarts the pen at 1,1, so the
            // recursive call places c in the fresh atlas.
            if (currY + bitmapHeight >= buffHeight) {
                jpixmap.dispose();
                resetBuff();
                addChar(c);
                return bitmapFont;
            }
        }
        texture.draw(jpixmap, currX, currY);
        Rectangle rect = new Rectangle(currX, currY, jpixmap.getWidth(), jpixmap.getHeight());
        // Leaves two empty columns before the next glyph.
        currX += jpixmap.getWidth() + 2;
        CatBitmapFont.Glyph glyph = new CatBitmapFont.Glyph();
        glyph.width = jpixmap.getWidth();
        glyph.height = jpixmap.getHeight();
        glyph.xoffset = slot.getBitmapLeft();
        // Measures the bitmap's bottom from the ascent line. Not flipped, a glyph 12 high with top
        // 10 and baseLine 15 gets -(12 - 10) - 15 = -17; flipped, it gets -10 + 15 = 5.
        glyph.yoffset = flip ? -slot.getBitmapTop() + (int) baseLine : -(glyph.height - slot.getBitmapTop()) - (int) baseLine;
        // toInt turns FreeType's 26.6 fixed-point advance into whole pixels.
        glyph.xadvance = FreeType.toInt(metrics.getHoriAdvance());
        glyph.srcX = (int) rect.x;
        glyph.srcY = (int) rect.y;
        data.setGlyph(c, glyph);
        characters.append(c);
        jpixmap.dispose();

        // The texture may be a new object after setBuffSize, so the existing region is re-pointed
        // at it.
        if (data.region == null) {
            data.region = new TextureRegion(texture);
        } else {
            data.region.setTexture(texture);
        }
        if (bitmapFont == null) {
            bitmapFont = new CatBitmapFont(data, data.getTextureRegion(), false);
            bitmapFont.setFreeTypehandler(this);
            bitmapFont.setScale(1);
        } else {
            bitmapFont.update(data, data.getTextureRegion(), false);
            bitmapFont.setScale(oldScale);
        }
        return bitmapFont;
    }

    /**
     * Same packing as addChar, but for every uncached char of str, followed by one kerning pass
     * and one font update. Nothing is rebuilt when every char was already cached.
     */
    public CatBitmapFont addString(String str) {
        boolean hasNewGlyphs = false;
        char[] ca = str.toCharArray();
        float oldScale = 1;
        if (bitmapFont != null) {
            oldScale = bitmapFont.getScaleX();
            bitmapFont.setScale(1);
        }
        for (int i = 0; i < ca.length; i++) {
            char c = ca[i];
            if (data.getGlyph(c) != null) {
                continue;
            }
            hasNewGlyphs = true;
            // Same row height as in addChar.
            int bitmapHeight = (int) ((data.capHeight * 3) / 2f) + 4;
            FreeType.loadChar(face, c, FreeType.FT_LOAD_DEFAULT);
            FreeType.renderGlyph(face.getGlyph(), FreeType.FT_RENDER_MODE_NORMAL);
            FreeType.GlyphSlot slot = face.getGlyph();
            FreeType.GlyphMetrics metrics = slot.getMetrics();
            FreeType.Bitmap bitmap = slot.getBitmap();
            Pixmap jpixmap = bitmap.getPixmap(Pixmap.Format.RGBA8888);
            if (jpixmap.getWidth() == 0) {
                jpixmap.dispose();
                FreeType.loadChar(face, EMPTY_CHAR, FreeType.FT_LOAD_DEFAULT);
                FreeType.renderGlyph(face.getGlyph(), FreeType.FT_RENDER_MODE_NORMAL);
                slot = face.getGlyph();
                metrics = slot.getMetrics();
                bitmap = slot.getBitmap();
                jpixmap = bitmap.getPixmap(Pixmap.Format.RGBA8888);
            }
            int glyphWidth = jpixmap.getWidth() + 1;
            if (currX + glyphWidth >= buffWidth) {
                currX = 1;
                currY += bitmapHeight;
                if (currY + bitmapHeight >= buffHeight) {
                    jpixmap.dispose();
                    resetBuff();
                    // The reset also drops the glyphs this loop already added, so the whole string
                    // is re-added from its first char into the new atlas.
                    addString(str);
                    return bitmapFont;
                }
            }
            texture.draw(jpixmap, currX, currY);
            Rectangle rect = new Rectangle(currX, currY, jpixmap.getWidth(), jpixmap.getHeight());
            currX += jpixmap.getWidth() + 2;
            CatBitmapFont.Glyph glyph = new CatBitmapFont.Glyph();
            glyph.width = jpixmap.getWidth();
            glyph.height = jpixmap.getHeight();
            glyph.xoffset = slot.getBitmapLeft();
            glyph.yoffset = flip ? -slot.getBitmapTop() + (int) baseLine : -(glyph.height - slot.getBitmapTop()) - (int) baseLine;
            glyph.xadvance = FreeType.toInt(metrics.getHoriAdvance());
            glyph.srcX = (int) rect.x;
            glyph.srcY = (int) rect.y;
            data.setGlyph(c, glyph);
            characters.append(c);
            jpixmap.dispose();
        }
        // Kerning is computed only for ordered pairs of chars within str, for example "AV" gives
        // AA, AV, VA and VV. Pairs with glyphs from earlier strings are not computed here.
        if (hasNewGlyphs) {
            for (int i = 0; i < str.length(); i++) {
                for (int ii = 0; ii < str.length(); ii++) {
                    char first = str.charAt(i);
                    CatBitmapFont.Glyph glyph = data.getGlyph(first);
                    if (glyph == null) {
                        continue;
                    }
                    char second = str.charAt(ii);
                    if (data.getGlyph(second) != null) {
                        // Mode 0 is FreeType's default kerning mode. The result is 26.6 fixed
                        // point, converted by toInt, and zero values are not stored.
                        int value = FreeType.getKerning(face, FreeType.getCharIndex(face, first), FreeType.getCharIndex(face, second), 0);
                        if (value != 0) {
                            glyph.setKerning(second, FreeType.toInt(value));
                        }
                    }
                }
            }
            if (data.region == null) {
                data.region = new TextureRegion(texture);
            } else {
                data.region.setTexture(texture);
            }
            if (bitmapFont == null) {
                bitmapFont = new CatBitmapFont(data, data.getTextureRegion(), false);
                bitmapFont.setFreeTypehandler(this);
                bitmapFont.setScale(1);
            } else {
                bitmapFont.update(data, data.getTextureRegion(), false);
                bitmapFont.setScale(oldScale);
            }
        }
        return bitmapFont;
    }

    /**
     * Draws the text eight times in bColor at each one-pixel neighbour offset, then once in sColor
     * on top. Drawing the centre last keeps it over the border.
     */
    public void drawBorderedString(Graphics g, String str, float x, float y, int anchor, int bColor, int sColor) {
        g.setColor2DWithRender(bColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, str, x + 1, y + 1, anchor);
        drawString(g, str, x + 0, y + 1, anchor);
        drawString(g, str, x + 1, y + 0, anchor);
        drawString(g, str, x + 1, y - 1, anchor);
        drawString(g, str, x - 1, y - 1, anchor);
        drawString(g, str, x - 0, y - 1, anchor);
        drawString(g, str, x - 1, y - 0, anchor);
        drawString(g, str, x - 1, y + 1, anchor);

        g.setColor2DWithRender(sColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, str, x, y, anchor);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Same border scheme as drawBorderedString, but each pass wraps at width.
     */
    public void drawBorderedStringMulti(Graphics g, String str, float x, float y, int anchor, int bColor, int sColor, float width) {
        g.setColor2DWithRender(bColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, str, x + 1, y + 1, anchor, width);
        drawStringMulti(g, str, x + 0, y + 1, anchor, width);
        drawStringMulti(g, str, x + 1, y + 0, anchor, width);
        drawStringMulti(g, str, x + 1, y - 1, anchor, width);
        drawStringMulti(g, str, x - 1, y - 1, anchor, width);
        drawStringMulti(g, str, x - 0, y - 1, anchor, width);
        drawStringMulti(g, str, x - 1, y - 0, anchor, width);
        drawStringMulti(g, str, x - 1, y + 1, anchor, width);

        g.setColor2DWithRender(sColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, str, x, y, anchor, width);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * The shadow pass is drawn first, 2 pixels right and down in the caller's top-down
     * coordinates, so the face colour covers it.
     */
    public void drawShadowString(Graphics g, String str, float x, float y, int anchor, int sColor, int fColor) {
        g.setColor2DWithRender(sColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, str, x + 2, y + 2, anchor);

        g.setColor2DWithRender(fColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, str, x, y, anchor);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void drawShadowStringMulti(Graphics g, String str, float x, float y, int anchor, int sColor, int fColor, float width) {
        g.setColor2DWithRender(sColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, str, x + 2, y + 2, anchor, width);

        g.setColor2DWithRender(fColor);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, str, x, y, anchor, width);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * x and y are in the Graphics' top-down space, shifted by its translation.
     */
    public void drawString(Graphics g, String str, float x, float y, int anchor) {
        x += g.transx;
        y += g.transy;
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        // Flips y to bottom-up. For example, with scrHeight 480 and cap height 14, y 100 becomes
        // 394, and TOP anchoring then makes it 380.
        y = Global.scrHeight + bitmapFont.getCapHeight() - y;
        float cap_height = bitmapFont.getCapHeight();
        // Width of the whole string, used for horizontal anchoring. For example, a width of 60
        // with HCENTER at x 200 draws from 170.
        float widRect = bitmapFont.getBounds(str).width;
        // TOP moves the text down by one cap height and VCENTER by half of one; RIGHT
        // right-aligns it and HCENTER centres it.
        if ((anchor & Graphics.TOP) != 0) {
            y -= cap_height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= cap_height * 0.5f;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= widRect;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= widRect * 0.5f;
        }
        bitmapFont.draw(g, str, x, y);
    }

    /**
     * Sets the colour for this one call, then resets the Graphics colour to white.
     */
    public void drawString(Graphics g, String str, float x, float y, int anchor, int color) {
        g.setColor2DWithRender(color);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, str, x, y, anchor);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Placement matches drawString. The horizontal anchor uses the unwrapped width of str, not the
     * width of the wrapped lines.
     */
    public void drawStringMulti(Graphics g, String str, float x, float y, int anchor, float width) {
        x += g.transx;
        y += g.transy;
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        y = Global.scrHeight + bitmapFont.getCapHeight() - y;
        float cap_height = bitmapFont.getCapHeight();
        float widRect = bitmapFont.getBounds(str).width;
        if ((anchor & Graphics.TOP) != 0) {
            y -= cap_height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= cap_height * 0.5f;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= widRect;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= widRect * 0.5f;
        }
        bitmapFont.drawWrapped(g, str, x, y, width);
    }

    /**
     * Sets the colour for this one call, then resets the Graphics colour to white.
     */
    public void drawStringMulti(Graphics g, String str, float x, float y, int anchor, int color, float width) {
        g.setColor2DWithRender(color);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, str, x, y, anchor, width);
        g.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public FairyFreeTypeBitmapFontData getFairyFreeTypeBitmapFontData() {
        return data;
    }

    /**
     * Only chars rendered since the last init; a reset empties it.
     */
    public String getFreeTypeString() {
        return characters.toString();
    }

    public TextureRegion getRegion() {
        return bitmapFont.getRegion();
    }

    /**
     * Pixel size passed to the last init; scaling through setSize does not change it.
     */
    public int getSize() {
        return size;
    }

    /**
     * Rebuilds all font state at the given pixel size: metrics, the space glyph, a cleared atlas
     * and an empty character record. It then renders the default characters and returns the new
     * font.
     */
    public CatBitmapFont init(int size, boolean flip) {
        this.size = size;
        this.flip = flip;
        data = new FairyFreeTypeBitmapFontData();
        // A width of 0 tells FreeType to use the height for both dimensions.
        if (!FreeType.setPixelSizes(face, 0, size)) {
            throw new GdxRuntimeException("Couldn't set size for font");
        }
        FreeType.SizeMetrics fontMetrics = face.getSize().getMetrics();
        data.flipped = flip;
        data.ascent = FreeType.toInt(fontMetrics.getAscender());
        data.descent = FreeType.toInt(fontMetrics.getDescender());
        data.lineHeight = FreeType.toInt(fontMetrics.getHeight());
        // Taken before the cap height is subtracted from ascent below.
        baseLine = data.ascent;
        if (FreeType.loadChar(face, ' ', FreeType.FT_LOAD_DEFAULT)) {
            data.spaceWidth = FreeType.toInt(face.getGlyph().getMetrics().getHoriAdvance());
        } else {
            data.spaceWidth = face.getMaxAdvanceWidth();
        }

        // Space gets an advance but no bitmap. Because it is cached here, addChar and addString
        // never render it.
        CatBitmapFont.Glyph g = new CatBitmapFont.Glyph();
        g.xadvance = (int) data.spaceWidth;
        data.setGlyph(' ', g);

        // The x-height comes from the first candidate in CatBitmapFont.xChars that the face can
        // load.
        for (char xChar : CatBitmapFont.xChars) {
            if (FreeType.loadChar(face, xChar, FreeType.FT_LOAD_DEFAULT)) {
                data.xHeight = FreeType.toInt(face.getGlyph().getMetrics().getHeight());
                break;
            }
        }
        if (data.xHeight == 0) {
            throw new GdxRuntimeException("No x-height character found in font");
        }
        for (char capChar : CatBitmapFont.capChars) {
            if (FreeType.loadChar(face, capChar, FreeType.FT_LOAD_DEFAULT)) {
                data.capHeight = FreeType.toInt(face.getGlyph().getMetrics().getHeight());
                break;
            }
        }
        if (data.capHeight == 1) {
            throw new GdxRuntimeException("No cap character found in font");
        }
        // Lowers ascent by the cap height and sets the line step to one line height downward;
        // flipping negates both.
        data.ascent -= data.capHeight;
        data.down = -data.lineHeight;
        if (flip) {
            data.ascent = -data.ascent;
            data.down = -data.down;
        }
        // Later inits clear the existing pixmap to transparent and draw it over the texture,
        // erasing the old glyphs.
        if (pixmap == null) {
            pixmap = new Pixmap(buffWidth, buffHeight, Pixmap.Format.RGBA8888);
        } else {
            pixmap.setColor(0, 0, 0, 0);
            pixmap.fill();
        }
        if (texture == null) {
            texture = new Texture(pixmap);
        } else {
            texture.draw(pixmap, 0, 0);
        }
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Clearing the font makes the addString below build a new CatBitmapFont, and the pen
        // returns to the top-left margin.
        characters = new StringBuffer();
        bitmapFont = null;
        currX = 1;
        currY = 1;
        return addString(defaultCharacters.toString());
    }

    public void resetBuff() {
        // a second reset shortly after the previous one means the atlas is too small: double it
        if (System.currentTimeMillis() - lastInitTime < 300) {
            // For example, a 256x256 atlas becomes 512x512. lastInitTime starts at 0, so the first
            // reset keeps the size.
            setBuffSize(buffWidth << 1, buffHeight << 1);
        }
        lastInitTime = System.currentTimeMillis();
        // Re-init discards every cached glyph; glyphs are rendered again as text asks for them.
        init(size, flip);
    }

    /**
     * Replaces the pixmap and texture with blank ones of the new size, so all drawn glyphs are
     * lost. data.region is re-pointed when the next glyph is added.
     */
    public void setBuffSize(int width, int height) {
        buffWidth = width;
        buffHeight = height;
        if (pixmap != null) {
            pixmap.dispose();
        }
        if (texture != null) {
            texture.dispose();
        }
        pixmap = new Pixmap(buffWidth, buffHeight, Pixmap.Format.RGBA8888);
        texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Glyphs stay rendered at the constructor size and are only scaled. For example, base 20 and
     * newSize 10 give scale 0.5.
     */
    public void setSize(float newSize) {
        float scale = newSize / baseSize;
        bitmapFont.setScale(scale);
    }

    /**
     * Adds the atlas region to the font data so it can be handed to CatBitmapFont.
     */
    public class FairyFreeTypeBitmapFontData extends CatBitmapFont.BitmapFontData {
        TextureRegion region;

        public TextureRegion getTextureRegion() {
            return region;
        }
    }
}
