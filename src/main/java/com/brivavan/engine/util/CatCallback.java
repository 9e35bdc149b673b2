package com.brivavan.engine.util;

/**
 * A callback handed to an asynchronous call; its users override the form they need.
 */
public class CatCallback {

	public void callback() {
	}

	public void callback(int value) {
	}
}
