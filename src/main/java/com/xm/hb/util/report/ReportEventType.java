package com.xm.hb.util.report;

/**
 * Event names reported through EventReporter by the game's bridge calls.
 */
public class ReportEventType {
    /** The game has reached its home screen. */
    public static final String GAME_HOME = "game_home";
}
