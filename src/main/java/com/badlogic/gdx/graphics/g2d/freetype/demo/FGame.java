/*
 * SimpleGame that makes an FCover the current subsystem once loading finishes and uses its HUD
 * pass as a font test bench. Until loadingProgress reaches 100 only the loading screen is drawn.
 * After that, each frame draws the subsystem's HUD, any remaining splash, two heap readouts and
 * then testDrawFont. testDrawFont builds one FairyMultiFont on first use and reuses it, so every
 * size it draws at stays in that font's array.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FairyMultiFont;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

public class FGame extends SimpleGame {
	/**
	 * Set by the constructor, so it refers to the most recently created FGame.
	 */
	public static SimpleGame instance;
	public FCover cover;

	/**
	 * 需要渲染多个字号
	 * */
	FairyMultiFont freeSystem;
	/**
	 * 第几个需要被测试的文字
	 * */
	int charIndex = 0;

	public FGame() {
		instance = this;
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		cover = new FCover(this);
		setCurrSys(cover, -1, true, true, false);
	}

	@Override
	public void renderHUD(Graphics g) {
		if (loadingProgress < 100) {
			drawLoading(g);
		} else {
			currSubSys.paintHUD(g);
			if (this.splashRemain > 0) {
				drawSplash(g);
			}

			g.setColor2D(0xffffff);
			g.drawString("Native: " + (Gdx.app.getNativeHeap() / 1024) + "K",
					0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawString("Java: " + (Gdx.app.getJavaHeap() / 1024) + "K", 0,
					20, Graphics.LEFT | Graphics.TOP);
			testDrawFont(g);
		}
	}

	private void testDrawFont(Graphics g) {
		if (freeSystem == null) {
			freeSystem = new FairyMultiFont("data/font.ttf", 32, 512, 512);
		}
		int totalSize = 0;
		// Each non-null slot is a size requested so far; its glyph texture is drawn at the
		// top-left over the others, tinted by the translucent colour.
		for (int i = 0; i < freeSystem.freeTypes.length; i++) {
			if (freeSystem.freeTypes[i] != null) {
				try {

					g.setColor2DWithRender(0x44666666);
					g.drawImage(Image.createImage(freeSystem.freeTypes[i]
							.getRegion().getTexture()), 0, 0,
							Graphics.LEFT | Graphics.TOP);

					// Counts four bytes per texel: a 512 by 512 texture adds 1,048,576 bytes,
					// which becomes 1024K after the division below.
					totalSize += freeSystem.freeTypes[i].getRegion()
							.getTexture().getWidth()
							* freeSystem.freeTypes[i].getRegion().getTexture()
									.getHeight() * 4;
					g.setColor2DWithRender(0xffffff);

				} catch (Exception e) {
					// A failing slot is reported and skipped, so the remaining slots are still
					// drawn and counted.
					e.printStackTrace();
				}
			}
		}
		totalSize = totalSize / 1024;
		// The last line gets five characters from code 20001 upward that advance by five each
		// frame: the first frame uses 20001 to 20005 and the next 20006 to 20010, so the font adds
		// new glyphs every frame.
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
		int h = 0;
		for (int i = 0; i < text.length; i++) {
			// Line i is drawn at size 12+3i, from 12 up to 54 over 15 lines, so each line adds a
			// font size. Drawing sets the size before getWidth measures, so the box matches that
			// line.
			freeSystem.drawString(g, text[i], 200, h, Graphics.LEFT
					| Graphics.TOP, 0xff8800, 12 + i * 3);
			g.setColor2D(0xff0000);
			g.drawRect(200, h, freeSystem.getWidth(text[i]), 12 + i * 3);
			// Rows stack by their own size: after rows 0, 1 and 2, h is 12 + 15 + 18 = 45.
			h += (12 + i * 3);
		}
		// These labels are drawn at size 16, which stays the current size into the next frame,
		// with a line width of 3000.
		freeSystem.drawStringMulti(g, "Native Heap="
				+ (Gdx.app.getNativeHeap() / 1024) + "K", 20f, 20f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);

		freeSystem.drawStringMulti(g,
				"Java Heap=" + (Gdx.app.getJavaHeap() / 1024) + "K", 20f, 40f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);

		freeSystem.drawStringMulti(g, "贴图内存=" + totalSize + "K", 20f, 60f,
				Graphics.LEFT | Graphics.TOP, 0xff8800, 3000, 16);

	}

	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {

	}

	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {

	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {

	}

}
