/*
 * Handles the OK button of CrackWarning: it cancels the dialog, then ends the process through the
 * owning application's exit.
 */
package com.brivavan.util;

import android.content.DialogInterface;

class CrackWarningClickListener implements DialogInterface.OnClickListener {

	final CrackWarning warning;

	CrackWarningClickListener(CrackWarning o) {
		warning = o;

	}

	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.cancel();
		warning.application.exit();
	}
}
