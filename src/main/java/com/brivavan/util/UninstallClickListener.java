/*
 * OK handler for UninstallPrompt: it cancels the dialog, passes the stored package name to
 * startUninstall, then exits the application in that order.
 */
package com.brivavan.util;

import android.content.DialogInterface;

class UninstallClickListener implements DialogInterface.OnClickListener {

	private final String packageName;
	final UninstallPrompt prompt;

	UninstallClickListener(UninstallPrompt o, String s) {
		prompt = o;
		packageName = s;

	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
		prompt.application.startUninstall(packageName);
		prompt.application.exit();
	}
}
