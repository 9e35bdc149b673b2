/*
 * Shows a one-button message dialog on the given application. Its OK listener cancels the dialog
 * and then exits the application, so it has to run on the UI thread.
 */
package com.brivavan.util;

import android.app.AlertDialog;

class CrackWarning implements Runnable {

	final CatAndroidApplication application;

	CrackWarning(CatAndroidApplication application) {
		this.application = application;

	}

	public void run() {
		AlertDialog dialog = new AlertDialog.Builder(application).create();
		dialog.setMessage("Please don't try to crack this game!");
		dialog.setButton("OK", new CrackWarningClickListener(this));
		dialog.show();
	}
}
