package com.melredor.sdk;

/**
 * The result of the SDK's start, as onInitResult hands it to the game.
 */
public class MLInitResult {
}
