/*
 * For each installed non-system package, scans uninstallMessage for an entry containing that
 * package name. Each package adds at most its first matching entry. With no match it returns
 * without showing anything; otherwise it shows a dialog whose OK button acts on the first matched
 * entry.
 */
package com.brivavan.util;

import android.app.AlertDialog;

import java.util.Vector;

class UninstallPrompt implements Runnable {

	final CatAndroidApplication application;

	UninstallPrompt(CatAndroidApplication application) {
		this.application = application;

	}

	public void run() {
		String[] uninstallMessage = { "" };
		String[] pkgs = application.getInstalledPackages();
		int c = 0;
		Vector<String> msg = new Vector<String>();
		for (int i = 0; i < pkgs.length; i++) {

			for (int j = 0; j < uninstallMessage.length; j++) {
				if (uninstallMessage[j].contains(pkgs[i])) {
					c++;
					msg.add(uninstallMessage[j]);
					break;
				}
			}

		}
		// c counts matched packages, so a nonzero c guarantees that msg.get(0) below exists.
		if (c == 0)
			return;
		for (int i = 0; i < msg.size(); i++) {

		}
		AlertDialog dialog = new AlertDialog.Builder(application).create();
		dialog.setMessage("Please delete this 'game-killer' app!");
		dialog.setButton("OK", new UninstallClickListener(this, msg.get(0)));
		dialog.show();
	}
}
