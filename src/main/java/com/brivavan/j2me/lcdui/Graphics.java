package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.brivavan.engine.Global;

/**
 * A J2ME-style canvas: origin at the top left, y down. Images and text go through a SpriteBatch,
 * shapes through a GLFieldRenderer (GLFieldRenderer20 where GL20 is available, else
 * GLFieldRenderer10); both draw with a y-up camera over the screen set by setScreen. Making a
 * Graphics and setting its colour need no GL; setScreen does.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;

	public float r = 1, g = 1, b = 1, a = 1;
	public int transx, transy;
	public OrthographicCamera cam;
	public SpriteBatch batch;
	private GLFieldRenderer10 renderer;
	private int height;
	private boolean drawing;

	public void setScreen(int width, int height) {
		this.height = height;
		if (batch == null) {
			batch = new SpriteBatch();
			renderer = Gdx.graphics.isGL20Available() ? new GLFieldRenderer20(this) : new GLFieldRenderer10(this);
			renderer.setColor(r, g, b, a);
		}
		cam = new OrthographicCamera(width, height);
		cam.position.set(width / 2f, height / 2f, 0);
		cam.update();
		renderer.cam = cam;
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		if (renderer != null) {
			renderer.setColor(r, g, b, a);
		}
	}

	/**
	 * Reads an ARGB colour, as 0x44666666; one without alpha byte, as 0xffffff, is opaque.
	 */
	public void setColor2D(int color) {
		int alpha = color >>> 24;
		setColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f,
				alpha == 0 ? 1 : alpha / 255f);
	}

	/**
	 * As setColor2D, and images are tinted with the colour too.
	 */
	public void setColor2DWithRender(int color) {
		setColor2D(color);
		if (batch != null) {
			batch.setColor(r, g, b, a);
		}
	}

	public void begin() {
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		batch.begin();
		drawing = true;
	}

	public void end() {
		batch.end();
		drawing = false;
	}

	public void enableBlending() {
		batch.enableBlending();
	}

	public void dispose() {
		batch.dispose();
	}

	/**
	 * Draws with Global.fontFree in this colour.
	 */
	public void drawString(String str, float x, float y, int anchor) {
		Global.fontFree.drawString(this, str, x, y, anchor);
	}

	public void drawImage(Image img, float x, float y, int anchor) {
		Texture t = img.texture;
		x += transx;
		y += transy;
		if ((anchor & RIGHT) != 0) {
			x -= t.getWidth();
		} else if ((anchor & HCENTER) != 0) {
			x -= t.getWidth() / 2f;
		}
		if ((anchor & VCENTER) != 0) {
			y -= t.getHeight() / 2f;
		}
		batch.draw(t, x, height - y - t.getHeight());
	}

	// Shapes: the batch is ended around each, so its sprites are drawn first. Every y is turned
	// from y down into the camera's y up; a box's y becomes that of its lower edge.

	private float flip(float y) {
		return height - (y + transy);
	}

	private void beginShape() {
		if (drawing) {
			batch.end();
		}
	}

	private void endShape() {
		if (drawing) {
			batch.begin();
		}
	}

	public void drawLine(float x1, float y1, float x2, float y2) {
		beginShape();
		renderer.drawLine(x1 + transx, flip(y1), x2 + transx, flip(y2));
		endShape();
	}

	public void drawRect(float x, float y, float w, float h) {
		beginShape();
		renderer.drawRect(x + transx, flip(y) - h, w, h);
		endShape();
	}

	public void fillRect(float x, float y, float w, float h) {
		beginShape();
		renderer.fillRect(x + transx, flip(y) - h, w, h);
		endShape();
	}

	/**
	 * arcWidth and arcHeight are the corners' diameters, as in J2ME.
	 */
	public void drawRoundRect(float x, float y, float w, float h, float arcWidth, float arcHeight) {
		beginShape();
		renderer.drawRoundRect(x + transx, flip(y) - h, w, h, arcWidth / 2, arcHeight / 2);
		endShape();
	}

	public void fillRoundRect(float x, float y, float w, float h, float arcWidth, float arcHeight) {
		beginShape();
		renderer.fillRoundRect(x + transx, flip(y) - h, w, h, arcWidth / 2, arcHeight / 2);
		endShape();
	}

	/**
	 * The arc of the circle in the box at x, y, from startAngle to startAngle + arcAngle degrees,
	 * counter-clockwise from three o'clock.
	 */
	public void drawArc(float x, float y, float w, float h, int startAngle, int arcAngle) {
		beginShape();
		renderer.drawArc(x + transx, flip(y) - h, w, h, startAngle, startAngle + arcAngle);
		endShape();
	}

	public void fillArc(float x, float y, float w, float h, int startAngle, int arcAngle) {
		beginShape();
		renderer.fillArc(x + transx, flip(y) - h, w, h, startAngle, startAngle + arcAngle);
		endShape();
	}

	/**
	 * A circle round x, y in a colour of its own (0-255 each).
	 */
	public void drawCircle(float x, float y, float radius, int red, int green, int blue) {
		beginShape();
		renderer.drawCircle(x + transx, flip(y), radius, red, green, blue);
		endShape();
	}

	public void fillCircle(float x, float y, float radius, int red, int green, int blue) {
		beginShape();
		renderer.fillCircle(x + transx, flip(y), radius, red, green, blue);
		endShape();
	}

	public void fillPolygon(float[] xp, float[] yp) {
		float[] x = new float[yp.length];
		float[] y = new float[yp.length];
		for (int i = 0; i < yp.length; i++) {
			x[i] = xp[i] + transx;
			y[i] = flip(yp[i]);
		}
		beginShape();
		renderer.fillPolygon(x, y);
		endShape();
	}
}
