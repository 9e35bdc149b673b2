package com.brivavan.j2me.lcdui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.freetype.FairyFreeType;
import com.badlogic.gdx.graphics.g2d.freetype.FairyMultiFont;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Matrix4;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The arc and text measuring rules, with the renderer and the FreeType face replaced by recorders:
 * objects are made without their constructors, which would load natives that no test loads.
 */
public class DrawingRulesTest {

	static final List<float[]> vertices = new ArrayList<float[]>();

	/** Records each vertex instead of sending it to GL. */
	static class RecordingRenderer extends ImmediateModeRenderer20 {
		RecordingRenderer() {
			super(true, true, 0);
		}

		public void begin(Matrix4 projModelView, int primitiveType) {
		}

		public void color(float r, float g, float b, float a) {
		}

		public void vertex(float x, float y, float z) {
			vertices.add(new float[] { x, y });
		}

		public void end() {
		}
	}

	/** Renders every character but '\u0001' at an advance of 12. */
	static class TwelveWideFace extends FairyFreeType {
		TwelveWideFace() {
			super(null, 0, false, 0, 0);
		}

		public CatBitmapFont addChar(char c) {
			if (c != '\u0001') {
				bitmapFont.data.setGlyph(c, glyph(12));
			}
			return bitmapFont;
		}
	}

	@Test
	public void anArcPastThreeSixtyGoesOnFromZeroDegrees() throws Exception {
		GLFieldRenderer20 r = allocate(GLFieldRenderer20.class);
		r.cam = new OrthographicCamera();
		r.circleVerts = new float[146];
		for (int i = 0; i < r.circleVerts.length; i += 2) {
			r.circleVerts[i] = (float) Math.cos(Math.toRadians(i / 2 * 5));
			r.circleVerts[i + 1] = (float) Math.sin(Math.toRadians(i / 2 * 5));
		}
		set(r, "renderer", allocate(RecordingRenderer.class));
		Gdx.gl = (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(), new Class<?>[] { GLCommon.class },
				(o, m, a) -> null);
		vertices.clear();

		r.drawArc(-10, -10, 20, 20, 350, 370);

		// the centre, then 350-355, 355-360, 0-5 and 5-10 degrees
		assertEquals(9, vertices.size());
		assertEquals(10 * Math.cos(Math.toRadians(5)), vertices.get(6)[0], 1e-4);
		assertEquals(10 * Math.sin(Math.toRadians(10)), vertices.get(8)[1], 1e-4);
	}

	@Test
	public void aGlyphAddedWhileMeasuringCountsItsAdvance() throws Exception {
		FairyMultiFont font = new FairyMultiFont("none", FairyMultiFont.MAX_FONT_SIZE);
		FairyFreeType face = allocate(TwelveWideFace.class);
		face.bitmapFont = allocate(CatBitmapFont.class);
		face.bitmapFont.data = new CatBitmapFont.BitmapFontData();
		face.bitmapFont.data.setGlyph('A', glyph(10));
		face.bitmapFont.data.setGlyph(FairyFreeType.EMPTY_CHAR, glyph(7));
		font.freeTypes[24] = face;

		assertEquals(22, font.getWidth(24, "AB"), 0);
		// the size stays 24; a character the face can't render is measured as the square
		assertEquals(19, font.getWidth("C\u0001"), 0);
	}

	static CatBitmapFont.Glyph glyph(int xadvance) {
		CatBitmapFont.Glyph g = new CatBitmapFont.Glyph();
		g.xadvance = xadvance;
		return g;
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static <T> T allocate(Class<T> c) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		return c.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c));
	}
}
