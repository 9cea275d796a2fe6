package com.lanrodor.game.lib;

/**
 * A function the game's script calls by name through PlatformInterfaceManager.CallPlatformFunc.
 */
public interface PlatformInterface {
    String PlatformFunc(String command, String arg);
}
