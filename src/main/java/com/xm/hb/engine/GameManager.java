package com.xm.hb.engine;

import android.app.Activity;

/**
 * Game state: the game activity and whether the game has entered its home screen.
 */
public class GameManager {
    private static GameManager instance;

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    private Activity activity;
    private boolean foreground;
    private boolean gameEntered;

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        foreground = true;
    }

    public void onPause() {
        foreground = false;
    }

    public void setGameEntered(boolean entered) {
        gameEntered = entered;
    }

    /**
     * True once the game has entered its home screen (xm_jsbridge_enterGame).
     */
    public boolean isInGame() {
        return gameEntered;
    }
}
