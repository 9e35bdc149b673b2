/*
 * The first test drives the demo FGame through loading. The second uses a proxy SubSys that logs
 * each call, so the order in which SimpleGame reaches its current subsystem can be compared to an
 * exact list.
 */
package com.brivavan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.freetype.demo.FCover;
import com.badlogic.gdx.graphics.g2d.freetype.demo.FGame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * SimpleGame's loading phase, onLoadFinish, and the routing to the current subsystem.
 */
public class SimpleGameTest {

	@Test
	public void fGameShowsItsCoverWhenLoadingEnds() {
		FGame game = new FGame();
		game.logic();
		// One logic() step starts loading without finishing it.
		assertTrue(game.loadingProgress > 0 && game.loadingProgress < 100);
		while (game.loadingProgress < 100) {
			game.logic();
		}
		assertTrue(game.currSubSys instanceof FCover);
		FCover cover = game.cover;
		game.logic();
		// Another step after loading keeps the same cover, so the switch happens once.
		assertSame(cover, game.currSubSys);
	}

	@Test
	public void logicAndInputReachTheCurrentSubsystemOnlyOnceLoaded() {
		final List<String> calls = new ArrayList<String>();
		// An array, so the anonymous subclass can count onLoadFinish calls.
		final int[] finished = { 0 };
		SimpleGame game = new SimpleGame() {
			@Override
			public void onLoadFinish() {
				finished[0]++;
			}
		};
		game.setCurrSys(recorder("a:", calls), -1, true, true, false);
		// Sent before loading ends; the expected list holds no call from these two.
		game.pointerPressed(1, 2, 0);
		game.keyDown(7);
		while (game.loadingProgress < 100) {
			game.logic();
		}
		assertEquals(1, finished[0]);
		game.logic();
		game.pointerPressed(1, 2, 0);
		game.pointerDragged(1, 2, 0);
		game.pointerReleased(1, 2, 0);
		game.keyDown(7);
		game.keyUp(7);
		game.keyTyped('w');
		game.HUDPointerPressed(1, 2, 0);
		game.HUDPointerDragged(1, 2, 0);
		game.HUDPointerReleased(1, 2, 0);
		game.setCurrSys(recorder("b:", calls), -1, true, true, false);
		game.logic();
		// Only one a:logic: the loading steps don't reach the subsystem. Setting b clears a before
		// b's init.
		assertEquals(Arrays.asList("a:init", "a:logic", "a:pointerPressed", "a:pointerDragged",
				"a:pointerReleased", "a:keyDown", "a:keyUp", "a:keyTyped", "a:HUDPointerPressed",
				"a:HUDPointerDragged", "a:HUDPointerReleased", "a:clear", "b:init", "b:logic"), calls);
		// onLoadFinish is not called again when the subsystem changes.
		assertEquals(1, finished[0]);
	}

	private static SubSys recorder(final String name, final List<String> calls) {
		return (SubSys) Proxy.newProxyInstance(SubSys.class.getClassLoader(), new Class<?>[] { SubSys.class },
				(proxy, method, args) -> {
					calls.add(name + method.getName());
					return null;
				});
	}
}
