package com.brivavan.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the apps that take ACTION_SEND.
 */
public class Share {

	/**
	 * Opens the share chooser titled title; emailTitle becomes the subject; a non-empty url is added
	 * after the text.
	 */
	public static void shareText(Context context, String title, String emailTitle, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		intent.putExtra(Intent.EXTRA_TEXT, url.length() == 0 ? text : text + " " + url);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
