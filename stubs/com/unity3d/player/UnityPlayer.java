/*
 * Stand-in for the Unity engine's player (the engine itself is not part of this project).
 * It is a plain view; each call the activity forwards is logged under the tag "Unity", and
 * UnitySendMessage logs what the game's scene would receive, as object.method(text).
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i(TAG, gameObject + "." + method + "(" + text + ")");
    }

    public View getView() {
        return this;
    }

    public void quit() { Log.i(TAG, "quit"); }

    public void pause() { Log.i(TAG, "pause"); }

    public void resume() { Log.i(TAG, "resume"); }

    public void start() { Log.i(TAG, "start"); }

    public void stop() { Log.i(TAG, "stop"); }

    public void configurationChanged(Configuration configuration) { Log.i(TAG, "configurationChanged"); }

    public void lowMemory() { Log.i(TAG, "lowMemory"); }

    public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

    /**
     * Always returns true, reporting every event handled, where Unity returns whether the engine
     * consumed it.
     */
    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
