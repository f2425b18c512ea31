/*
 * Lazily created singleton whose only state is a flag, set through setGameEntered and read through
 * isInGame; register, onResume and onPause do nothing.
 */
package com.xm.hb.engine;

import android.app.Activity;

/**
 * Game state: whether the game has entered its home screen.
 */
public class GameManager {
    private static GameManager instance;

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * False until setGameEntered(true) is called, and only another setGameEntered call changes it
     * after that.
     */
    private boolean gameEntered;

    public void register(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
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
