/*
 * Draws outlined and filled 2D shapes through one libGDX ImmediateModeRenderer20, projecting every
 * vertex with the inherited camera's combined matrix. Curved shapes read from the inherited
 * circleVerts table of unit-circle points, one point every 5 degrees, which the constructor fills.
 * Each draw or fill method enables blending, opens a batch with its primitive type, sends
 * colour-then-vertex pairs and closes the batch. setColor stores the colour used by everything
 * except the circle methods, so it has to be called before drawing.
 */
package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;

public class GLFieldRenderer20 extends GLFieldRenderer10 {
	/**
	 * Created with per-vertex colours and no texture coordinates, so every vertex() call must be
	 * preceded by its own color() call.
	 */
	private ImmediateModeRenderer20 renderer;
	/**
	 * red, green, blue and alpha hold the colour from setColor and are passed to the renderer as
	 * they are, with no conversion.
	 */
	private float red;
	private float green;
	private float blue;
	private float alpha;

	public GLFieldRenderer20(Graphics graphics) {
		Gdx.app.debug("cat-engine", "GLFieldRenderer20.GLFieldRenderer20()");
		this.graphics = graphics;
		this.renderer = new ImmediateModeRenderer20(true, true, 0);

		// unit circle sampled every 5 degrees, closed by repeating the first point
		float a = 0;
		// Point k is stored at indices 2k and 2k+1 for angle 5k degrees; for example, k=18 gives
		// (cos 90°, sin 90°) at indices 36 and 37.
		for (int i = 0, j = 0; i < 72; i++, a += 5, j+=2) {
			float x = (float) Math.cos(Math.toRadians(a));
			float y = (float) Math.sin(Math.toRadians(a));
			circleVerts[j]   = x;
			circleVerts[j+1] = y;
		}
		circleVerts[circleVerts.length-2] = circleVerts[0];
		circleVerts[circleVerts.length-1] = circleVerts[1];
	}

	/**
	 * Outlines a pie wedge whose centre is the middle of the box and whose radius is w/2, so h
	 * only moves the centre. A line loop starting at the centre joins the rim back to the centre
	 * at both ends.
	 */
	@Override
	public void drawArc(float x, float y, float w, float h, int ang1, int ang2) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_LINE_LOOP);
		float xo = x + w / 2;
		float yo = y + h / 2;
		float r = w / 2;
		// Integer division snaps the angle down to a 5-degree step: ang1=47 gives sample 9, which
		// is index 18, or 45 degrees.
		int cvIdx = ang1 / 5 * 2;
		renderer.color(red, green, blue, alpha);
		renderer.vertex(xo, yo, 0);
		// Each step sends sample i and sample i+1, so ang1=0 and ang2=90 makes 18 steps covering
		// samples 0 to 18, or 0 to 90 degrees. If ang2/5 is not greater than ang1/5, only the
		// centre vertex is sent.
		for (int i = ang1 / 5; i < ang2 / 5; i += 1) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			// The index wraps to 0 when it reaches length-2, so arcs can run past 360 degrees
			// without reading beyond the table.
			cvIdx = (cvIdx + 2) % (circleVerts.length - 2);
		}
		renderer.end();

	}

	/**
	 * Uses its own 0–255 integer colour at full opacity, not the stored colour, and (x, y) is the
	 * centre rather than a corner.
	 */
	@Override
	public void drawCircle(float x, float y, float radius, int r, int g, int b) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_LINE_LOOP);
		float _r = r / 255.0f;
		float _g = g / 255.0f;
		float _b = b / 255.0f;
		int cvIdx = 0;
		// 71 steps send samples 0 through 71. The two vertices after the loop add the last stored
		// entry and then sample 0, so the outline ends where it began.
		for (int i = 0; i < 71; i++) {
			renderer.color(_r, _g, _b, 1.0f);
			renderer.vertex(circleVerts[cvIdx] * radius + x, circleVerts[cvIdx + 1] * radius + y, 0);
			renderer.color(_r, _g, _b, 1.0f);
			renderer.vertex(circleVerts[cvIdx + 2] * radius + x, circleVerts[cvIdx + 3] * radius + y, 0);
			cvIdx += 2;
		}
		renderer.color(_r, _g, _b, 1.0f);
		renderer.vertex(circleVerts[cvIdx] * radius + x, circleVerts[cvIdx + 1] * radius + y, 0);
		renderer.color(_r, _g, _b, 1.0f);
		renderer.vertex(circleVerts[0] * radius + x, circleVerts[1] * radius + y, 0);
		renderer.end();
	}

	@Override
	public void drawLine(float x, float y, float x2, float y2) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_LINES);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x, y, 0);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x2, y2, 0);
		renderer.end();
	}

	/**
	 * Four separate drawLine calls, so each edge is its own batch.
	 */
	@Override
	public void drawRect(float x, float y, float w, float h) {
		drawLine(x, y, x + w, y);
		drawLine(x + w, y, x + w, y + h);
		drawLine(x, y + h, x + w, y + h);
		drawLine(x, y, x, y + h);
	}

	/**
	 * Strokes four corner arcs, each with radius rx, while ry only places the corner centres. The
	 * arcs cover samples 0–17 around (x+w-rx, y+h-ry), 17–35 around (x+rx, y+h-ry), 35–53 around
	 * (x+rx, y+ry) and 53–71 around (x+w-rx, y+ry). The line loop turns the gaps between arcs into
	 * the straight sides.
	 */
	@Override
	public void drawRoundRect(float x, float y, float w, float h, float rx, float ry) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_LINE_LOOP);
		int cvIdx = 0;
		float xo = x + w - rx;
		float yo = y + h - ry;
		float r = rx;
		for (int i = 0; i < 17; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + rx;
		yo = y + h - ry;
		for (int i = 17; i < 35; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + rx;
		yo = y + ry;
		for (int i = 35; i < 53; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + w - rx;
		yo = y + ry;
		for (int i = 53; i < 71; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		renderer.end();
	}

	/**
	 * Same sampling and angle snapping as drawArc. A triangle fan from the centre fills the wedge,
	 * and the repeated rim vertices only add zero-area triangles.
	 */
	@Override
	public void fillArc(float x, float y, float w, float h, int ang1, int ang2) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_FAN);
		float xo = x + w / 2;
		float yo = y + h / 2;
		float r = w / 2;
		int cvIdx = ang1 / 5 * 2;
		renderer.color(red, green, blue, alpha);
		renderer.vertex(xo, yo, 0);
		for (int i = ang1 / 5; i < ang2 / 5; i += 1) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx = (cvIdx + 2) % (circleVerts.length - 2);
		}
		renderer.end();
	}

	/**
	 * The fan pivots on the first rim point instead of the centre; because a circle is convex, the
	 * fan still covers the whole disc.
	 */
	@Override
	public void fillCircle(float x, float y, float radius, int r, int g, int b) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_FAN);
		float _r = r / 255.0f;
		float _g = g / 255.0f;
		float _b = b / 255.0f;
		int cvIdx = 0;
		for (int i = 0; i < 71; i++) {
			renderer.color(_r, _g, _b, 1.0f);
			renderer.vertex(circleVerts[cvIdx] * radius + x, circleVerts[cvIdx + 1] * radius + y, 0);
			renderer.color(_r, _g, _b, 1.0f);
			renderer.vertex(circleVerts[cvIdx + 2] * radius + x, circleVerts[cvIdx + 3] * radius + y, 0);
			cvIdx += 2;
		}
		renderer.color(_r, _g, _b, 1.0f);
		renderer.vertex(circleVerts[cvIdx] * radius + x, circleVerts[cvIdx + 1] * radius + y, 0);
		renderer.color(_r, _g, _b, 1.0f);
		renderer.vertex(circleVerts[0] * radius + x, circleVerts[1] * radius + y, 0);
		renderer.end();
	}

	/**
	 * The vertex count comes from yp, so xp must hold at least as many entries. Fanning from the
	 * first point fills convex polygons completely.
	 */
	@Override
	public void fillPolygon(float[] xp, float[] yp) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_FAN);
		for (int i = 0; i < yp.length; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(xp[i], yp[i], 0);
		}
		renderer.end();
	}

	/**
	 * Four corners in order make a fan of two triangles.
	 */
	@Override
	public void fillRect(float x, float y, float w, float h) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_FAN);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x, y, 0);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x + w, y, 0);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x + w, y + h, 0);
		renderer.color(red, green, blue, alpha);
		renderer.vertex(x, y + h, 0);
		renderer.end();
	}

	/**
	 * Same four corner arcs as drawRoundRect, fanned from the first rim point; the rounded
	 * rectangle is convex, so the fan covers its inside.
	 */
	@Override
	public void fillRoundRect(float x, float y, float w, float h, float rx, float ry) {
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_FAN);
		int cvIdx = 0;
		float xo = x + w - rx;
		float yo = y + h - ry;
		float r = rx;
		for (int i = 0; i < 17; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + rx;
		yo = y + h - ry;
		for (int i = 17; i < 35; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + rx;
		yo = y + ry;
		for (int i = 35; i < 53; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		xo = x + w - rx;
		yo = y + ry;
		for (int i = 53; i < 71; i++) {
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx] * r + xo, circleVerts[cvIdx + 1] * r + yo, 0);
			renderer.color(red, green, blue, alpha);
			renderer.vertex(circleVerts[cvIdx + 2] * r + xo, circleVerts[cvIdx + 3] * r + yo, 0);
			cvIdx += 2;
		}
		renderer.end();
	}

	/**
	 * Only the colour is stored here; it takes effect on the next draw or fill call other than
	 * drawCircle and fillCircle.
	 */
	@Override
	public void setColor(float r, float g, float b, float alpha) {
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = alpha;
	}

}
