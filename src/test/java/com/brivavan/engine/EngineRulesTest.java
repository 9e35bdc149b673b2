/*
 * Each test checks one engine rule through fixed inputs and exact expected values; the
 * guarded-number test reaches a private field through the set helper.
 */
package com.brivavan.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.util.AntiCrackNum;
import com.brivavan.util.AntiCrackNumF;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The engine's rules that need no GL: language fallback, splitting, random range, colour reading
 * and the guarded numbers.
 */
public class EngineRulesTest {

	@Test
	public void anUnsupportedLanguageFallsBackToTheFirstSupported() {
		// With the list 2, 0, 3, the value 3 is supported and 4 is not, and the default is 2, the
		// first one listed.
		Sys.setSupportedLanguage(2, 0, 3);
		assertTrue(Sys.isSupported(3));
		assertFalse(Sys.isSupported(4));
		assertEquals(2, Sys.getDefaultLanguage());
	}

	@Test
	public void splitTakesTheSeparatorLiterallyAndKeepsEveryPiece() {
		// The separator is literal, so "." splits only on dots, and empty pieces, between two
		// separators or after the last one, are kept.
		assertArrayEquals(new String[] { "a", "", "b.c" }, Tool.split("a||b.c", "|"));
		assertArrayEquals(new String[] { "1", "2" }, Tool.split("1.2", "."));
		assertArrayEquals(new String[] { "ABC", "xyz", "" }, Tool.split("ABC\nxyz\n", "\n"));
	}

	@Test
	public void getRandomGivesEachOfZeroToNMinusOne() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 300; i++) {
			// An index outside 0 to 2 would throw; missing one of the three values in 300 draws
			// has a chance of about 3·(2/3)^300.
			seen[Tool.getRandom(3)] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true }, seen);
	}

	@Test
	public void colourWithAlphaByteIsTranslucentAndWithoutIsOpaque() {
		Graphics g = new Graphics();
		g.setColor2D(0x44666666);
		assertEquals(0x44 / 255f, g.a, 1e-6);
		assertEquals(0x66 / 255f, g.r, 1e-6);
		// No alpha byte: 0xff8800 still reads as opaque, with r 1, g 0x88/255 and b 0.
		g.setColor2DWithRender(0xff8800);
		assertEquals(1, g.a, 0);
		assertEquals(1, g.r, 0);
		assertEquals(0x88 / 255f, g.g, 1e-6);
		assertEquals(0, g.b, 0);
	}

	@Test
	public void guardedNumbersGiveTheirValueBackAfterItIsChangedBehindThem() throws Exception {
		AntiCrackNum n = new AntiCrackNum(120);
		n.addValue(30);
		set(n, "value", 99999);
		// 120 + 30 = 150 comes back although the field was set to 99999.
		assertEquals(150, n.getValue());

		AntiCrackNumF f = new AntiCrackNumF(2.5f);
		set(f, "value", 1000f);
		assertEquals(2.5f, f.getValue(), 1e-4);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field field = o.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(o, value);
	}
}
