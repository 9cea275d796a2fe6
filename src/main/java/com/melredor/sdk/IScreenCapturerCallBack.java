package com.melredor.sdk;

/**
 * Handed to the game's onScreenCapturer.
 */
public interface IScreenCapturerCallBack {
}
