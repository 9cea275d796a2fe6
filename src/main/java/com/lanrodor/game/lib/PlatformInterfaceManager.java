package com.lanrodor.game.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * Keeps the platform functions by name for the script's calls, and carries calls back to the
 * script, which lives on Unity's "Game" object.
 */
public class PlatformInterfaceManager {

    private static final String TAG = "PlatformInterfaceManager";

    private static PlatformInterfaceManager instance = null;

    private final HashMap<String, PlatformInterface> funcMap = new HashMap<String, PlatformInterface>();

    public static synchronized PlatformInterfaceManager Instance() {
        if (instance == null) {
            instance = new PlatformInterfaceManager();
        }
        return instance;
    }

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public synchronized void RegistPlatformFunc(String name, PlatformInterface func) {
        funcMap.put(name, func);
    }

    /**
     * Returns what the function returns, or null when nothing is registered under the name.
     */
    public String CallPlatformFunc(String name, String param_str, String param_int) {
        PlatformInterface func;
        synchronized (this) {
            func = funcMap.get(name);
        }
        if (func == null) {
            Log.e(TAG, "CallPlatformFunc: no function registered as " + name);
            return null;
        }
        return func.PlatformFunc(param_str, param_int);
    }

    public void CallScriptFunc(String funcName, String arg) {
        Log.v(TAG, "CallScriptFunc " + funcName + " arg = " + arg);
        UnityPlayer.UnitySendMessage("Game", funcName, arg);
    }
}
