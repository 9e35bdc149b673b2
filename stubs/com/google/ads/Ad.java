package com.google.ads;

/**
 * Stand-in for the Google AdMob SDK's Ad (ad services are not rebuilt here): an ad handed to an
 * AdListener.
 */
public interface Ad {
}
