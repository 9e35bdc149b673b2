package com.google.ads;

/**
 * Stand-in for the Google AdMob SDK's AdRequest (ad services are not rebuilt here): it carries
 * nothing anywhere.
 */
public class AdRequest {

	/** Why an ad failed to come; this stand-in never fails. */
	public enum ErrorCode {
	}

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
