// Stand-in for the Unity engine's player view (Unity is the host that runs the game's C#).
// It is a plain FrameLayout; UnitySendMessage prints each message on one line and keeps it, in
// order, for whoever plays Unity (the start command, the tests) to read.
package com.unity3d.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent to Unity, as "gameObject.method arg". */
    public static final List<String> messages = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /** The game's splash is the one view laid over the player: its going is shown. */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        System.out.println("unity: player view removed: " + child.getClass().getSimpleName());
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = gameObject + "." + method + " " + arg;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("unity: " + line);
    }
}
