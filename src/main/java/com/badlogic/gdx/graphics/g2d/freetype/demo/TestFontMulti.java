/*
 * Standalone desktop test that runs the same font-size stress drawing as FGame in an 800 by 600
 * window with its own Graphics. create builds the Graphics and a FairyMultiFont starting at size
 * 32 with 512 by 512 buffers. Each render clears to black and, between begin and end, overlays
 * every size's glyph texture, draws the sample lines with boxes, and prints heap and texture
 * totals. A touch replaces the font, so the texture total starts over.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.freetype.FairyMultiFont;
import com.brivavan.engine.Global;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

public class TestFontMulti implements ApplicationListener, InputProcessor {

	private FairyMultiFont freeSystem;
	private Graphics g;

	public static void main(String[] args) {
		new LwjglApplication(new TestFontMulti(), "123", 800, 600, false);
	}

	@Override
	public void create() {

		Global.setDevSize(800, 600);
		g = new Graphics();

		// Screen size matches the window and the dev size set above.
		g.setScreen(800, 600);

		freeSystem = new FairyMultiFont("data/font.ttf", 32, 512, 512);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void dispose() {
		g.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {

	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		g.begin();
		int totalSize = 0;
		// Same per-size texture overlay and four-bytes-per-texel total as FGame: a 512 by 512
		// texture adds 1024K.
		for (int i = 0; i < freeSystem.freeTypes.length; i++) {
			if (freeSystem.freeTypes[i] != null) {
				try {

					g.setColor2DWithRender(0x44666666);
					g.drawImage(Image.createImage(freeSystem.freeTypes[i]
							.getRegion().getTexture()), 0, 0,
							Graphics.LEFT | Graphics.TOP);

					totalSize += (freeSystem.freeTypes[i].getRegion()
							.getTexture().getWidth() * freeSystem.freeTypes[i]
							.getRegion().getTexture().getHeight()) * 4;
					g.setColor2DWithRender(0xffffff);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		totalSize = totalSize / 1024;
		String s = "ABCDEFG\nHIJKLMN\nOPQRST\nUVWXYZ\nabcdefg\nhijklmn\nopqrst\nuvwxyz\n1234567890\n!`?'.,;:()[]{}\n<>|/@^$-%+=#_&~"
				+ "\n\u6bce\u53ce\u713c\u5e30\u6c17\u6bcf\u987e\u8fbe\u30d6\u30e9"
				+ "\n\u30c3\u30af\u30da\u30c3\u30d1\u30fc\u30b9\u30c6\u30fc\u30ad"
				+ "\n그것을 이리와 스타 시대를 재생! 오 매일 복용하는 인센티브, 당신은 확실히 소프트 얻을\n"
				+ (char) (20000 + (++charIndex))
				+ (char) (20000 + (++charIndex))
				+ (char) (20000 + (++charIndex))
				+ (char) (20000 + (++charIndex))
				+ (char) (20000 + (++charIndex));

		String[] text = Tool.split(s, "\n");
		// Text rows start at y=-80 while their boxes are drawn 480/4 = 120 lower: row 0 text at
		// -80 with its box at 40, row 1 text at -68 with its box at 52.
		int h = -80;
		for (int i = 0; i < text.length; i++) {
			freeSystem.drawString(g, text[i], 200, h, Graphics.LEFT
					| Graphics.TOP, 0xff8800, 12 + i * 3);
			g.setColor2D(0xff0000);
			g.drawRect(200, h + (480 / 4), freeSystem.getWidth(text[i]),
					12 + i * 3);
			h += (12 + i * 3);
		}
		// Heap and texture labels sit at negative y in 20-unit steps, drawn at size 16.
		freeSystem.drawStringMulti(g, "Native Heap="
				+ (Gdx.app.getNativeHeap() / 1024) + "K", 20f, -100f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);

		freeSystem.drawStringMulti(g,
				"Java Heap=" + (Gdx.app.getJavaHeap() / 1024) + "K", 20f, -80f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);

		freeSystem.drawStringMulti(g, "贴图内存=" + totalSize + "K", 20f, -60f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);
		g.end();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Starts at 0 and grows by five each frame through the appended characters; touchDown resets
	 * it.
	 */
	int charIndex;

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The old font and all its sizes are dropped from this field. The new one starts at size
		// 64 with 32 by 32 buffers, while later sizes from setSize get 256 by 256.
		freeSystem = new FairyMultiFont("data/font.ttf", 64, 32, 32);
		charIndex = 0;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

}
