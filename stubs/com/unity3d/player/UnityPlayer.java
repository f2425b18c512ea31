// Stand-in for the Unity engine: an empty player view; messages sent to the game are logged.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** Every UnitySendMessage call is logged with Log.i under this tag; the text is the message. */
    public static final String LOG_TAG = "UnitySendMessage";

    public UnityPlayer(Activity activity, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(activity);
    }

    /**
     * gameObject and method are ignored and only the message is logged, whereas Unity calls that
     * method on the named GameObject with the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, message);
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void newIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void resume() {
    }
}
