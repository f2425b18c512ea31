/*
 * Hosts a UnityPlayer view inside a fragment activity and relays lifecycle callbacks, memory
 * warnings, configuration and focus changes, new intents and input events to it. The player is not
 * created in onCreate; it exists only after a subclass calls startUnity, which inflates the
 * container layout and adds the player to it. Until then each relay checks for null and either
 * does nothing or reports the event as unhandled. Window focus is remembered in mHasFocus even
 * before the player exists, so startUnity can pass on the current focus state and resume the
 * player at once.
 */
package com.unity3d.player;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class XMUnityPlayerActivity extends FragmentActivity implements IUnityPlayerLifecycleEvents {
    protected FrameLayout mFrameLayout = null;
    public FrameLayout startSplashLayout = null;
    /**
     * Null until startUnity runs, which is why every callback below guards against it.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Last focus state seen by onWindowFocusChanged, kept so startUnity can replay it to a player
     * that is created later.
     */
    protected boolean mHasFocus;

    public XMUnityPlayerActivity()
    {
    }

    @SuppressLint({"RestrictedApi"})
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character key events go straight to the player and skip the framework's dispatch;
        // with no player they count as unhandled. All other key events take the normal path and so
        // arrive in onKeyDown and onKeyUp.
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer != null && mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before any content is set; setContentView is only called later, in startUnity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy()
    {
        if (mUnityPlayer != null) mUnityPlayer.destroy();
        super.onDestroy();
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null) mUnityPlayer.lowMemory();
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mUnityPlayer != null) mUnityPlayer.newIntent(intent);
    }

    protected void onPause()
    {
        super.onPause();
        if (mUnityPlayer != null) mUnityPlayer.onPause();
    }

    protected void onResume()
    {
        super.onResume();
        if (mUnityPlayer != null) mUnityPlayer.onResume();
    }

    protected void onStart()
    {
        super.onStart();
        if (mUnityPlayer != null) mUnityPlayer.onStart();
    }

    protected void onStop()
    {
        super.onStop();
        if (mUnityPlayer != null) mUnityPlayer.onStop();
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level is forwarded, as the same low-memory signal onLowMemory
        // sends; lighter trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    public void onUnityPlayerUnloaded()
    {
        // Sends the task to the background instead of finishing, so the activity stays alive after
        // the player unloads.
        moveTaskToBack(true);
    }

    public void onUnityPlayerQuitted()
    {
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mHasFocus = hasFocus;
        if (mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
    }

    protected  void startUnity()
    {
        // The "unity" extra is passed through updateUnityCommandLineArguments and written back to
        // the intent before the player is built, so a subclass can rewrite it; the default returns
        // it unchanged, null included.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this, this);

        setContentView(R.layout.cocos_container);
        mFrameLayout = findViewById(R.id.framelayout);
        startSplashLayout = findViewById(R.id.startsplash);
        mFrameLayout.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        mUnityPlayer.windowFocusChanged(mHasFocus);
        // Replays focus that may have arrived before the player existed, and resume is only called
        // when the window is focused.
        if(mHasFocus) mUnityPlayer.resume();
    }

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }
}
