/*
 * Launches the font demo application in an 800 by 480 desktop window, not full screen.
 */
package com.badlogic.gdx.graphics.g2d.freetype.demo;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class FDesktop {

	public static void main(String[] args) {
		new LwjglApplication(new FMain(), "Font Demo", 800, 480,false);
	}

}
