package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;

/**
 * Draws the shape primitives with GL10 through an ImmediateModeRenderer10 using cam.combined, in
 * the camera's coordinates (Graphics hands them over). Round shapes are read from circleVerts, the
 * unit circle every 5 degrees from 0 to 360, as GLFieldRenderer20 does with GL20.
 */
public class GLFieldRenderer10 {
	Graphics graphics;
	OrthographicCamera cam;
	float[] circleVerts = new float[146];
	private ImmediateModeRenderer10 renderer;
	private float red, green, blue, alpha;

	/**
	 * For GLFieldRenderer20, which sets up its own renderer.
	 */
	GLFieldRenderer10() {
	}

	public GLFieldRenderer10(Graphics graphics) {
		this.graphics = graphics;
		this.renderer = new ImmediateModeRenderer10();
		for (int i = 0; i < circleVerts.length; i += 2) {
			double a = Math.toRadians(i / 2 * 5);
			circleVerts[i] = (float) Math.cos(a);
			circleVerts[i + 1] = (float) Math.sin(a);
		}
	}

	private void begin(int primitiveType) {
		Gdx.gl.glEnable(GL10.GL_BLEND);
		renderer.begin(cam.combined, primitiveType);
	}

	private void vertex(float x, float y) {
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x, y, 0);
	}

	/**
	 * The point at 5*k degrees of the circle of radius r round xo, yo.
	 */
	private void circleVertex(int k, float r, float xo, float yo) {
		vertex(circleVerts[k * 2] * r + xo, circleVerts[k * 2 + 1] * r + yo);
	}

	/**
	 * Like GLFieldRenderer20: the radius is w / 2, the angles are snapped down to 5 degrees, and
	 * the centre is the first point, so an outline is a pie slice and a fill a wedge.
	 */
	private void arc(int primitiveType, float x, float y, float w, float h, int ang1, int ang2) {
		float xo = x + w / 2;
		float yo = y + h / 2;
		begin(primitiveType);
		vertex(xo, yo);
		for (int i = ang1 / 5; i <= ang2 / 5; i++) {
			circleVertex(i % 72, w / 2, xo, yo);
		}
		renderer.end();
	}

	private void circle(int primitiveType, float x, float y, float radius, int r, int g, int b) {
		begin(primitiveType);
		for (int k = 0; k < 72; k++) {
			renderer.color(r / 255.0f, g / 255.0f, b / 255.0f, 1.0f);
			renderer.vertex(circleVerts[k * 2] * radius + x, circleVerts[k * 2 + 1] * radius + y, 0);
		}
		renderer.end();
	}

	/**
	 * Four quarter circles of radius rx round the inner corners, counter-clockwise from the top
	 * right; the jumps between them are the sides.
	 */
	private void roundRect(int primitiveType, float x, float y, float w, float h, float rx, float ry) {
		float[] xo = { x + w - rx, x + rx, x + rx, x + w - rx };
		float[] yo = { y + h - ry, y + h - ry, y + ry, y + ry };
		begin(primitiveType);
		for (int corner = 0; corner < 4; corner++) {
			for (int k = corner * 18; k <= corner * 18 + 18; k++) {
				circleVertex(k, rx, xo[corner], yo[corner]);
			}
		}
		renderer.end();
	}

	private void rect(int primitiveType, float x, float y, float w, float h) {
		begin(primitiveType);
		vertex(x, y);
		vertex(x + w, y);
		vertex(x + w, y + h);
		vertex(x, y + h);
		renderer.end();
	}

	public void drawArc(float x, float y, float w, float h, int ang1, int ang2) {
		arc(GL10.GL_LINE_LOOP, x, y, w, h, ang1, ang2);
	}

	public void fillArc(float x, float y, float w, float h, int ang1, int ang2) {
		arc(GL10.GL_TRIANGLE_FAN, x, y, w, h, ang1, ang2);
	}

	/**
	 * The colour is given as 0-255 ints at full alpha; the one from setColor is not used.
	 */
	public void drawCircle(float x, float y, float radius, int r, int g, int b) {
		circle(GL10.GL_LINE_LOOP, x, y, radius, r, g, b);
	}

	public void fillCircle(float x, float y, float radius, int r, int g, int b) {
		circle(GL10.GL_TRIANGLE_FAN, x, y, radius, r, g, b);
	}

	public void drawLine(float x, float y, float x2, float y2) {
		begin(GL10.GL_LINES);
		vertex(x, y);
		vertex(x2, y2);
		renderer.end();
	}

	public void drawRect(float x, float y, float w, float h) {
		rect(GL10.GL_LINE_LOOP, x, y, w, h);
	}

	public void fillRect(float x, float y, float w, float h) {
		rect(GL10.GL_TRIANGLE_FAN, x, y, w, h);
	}

	public void drawRoundRect(float x, float y, float w, float h, float rx, float ry) {
		roundRect(GL10.GL_LINE_LOOP, x, y, w, h, rx, ry);
	}

	public void fillRoundRect(float x, float y, float w, float h, float rx, float ry) {
		roundRect(GL10.GL_TRIANGLE_FAN, x, y, w, h, rx, ry);
	}

	/**
	 * A fan from the first point, so convex polygons fill right.
	 */
	public void fillPolygon(float[] xp, float[] yp) {
		begin(GL10.GL_TRIANGLE_FAN);
		for (int i = 0; i < yp.length; i++) {
			vertex(xp[i], yp[i]);
		}
		renderer.end();
	}

	/**
	 * Components from 0 to 1.
	 */
	public void setColor(float r, float g, float b, float alpha) {
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = alpha;
	}
}
