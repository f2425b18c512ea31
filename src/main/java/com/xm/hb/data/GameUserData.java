/*
 * Static mutable fields that start at zero; each assignment replaces the previous player value.
 */
package com.xm.hb.data;

/**
 * Player values the game sends with xm_jsbridge_showinterstitialad, reported with each
 * interstitial shown.
 */
public class GameUserData {
    public static double SixArt = 0;
    public static int GameLevel = 0;
    public static int VideoCNT = 0;
}
