/*
 * Marks the session start at most once per instance. It writes the local clock into GameState only
 * when no start time was set before, so an earlier nonzero value stays.
 */
package game.main.service;

import app.battle.GameState;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * The play session of this run: started once the battle world is built, it marks the local
 * start time used until the server sends its own.
 */
public class SessionService {
    private boolean started;

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (GameState.lastStartMillis == 0) {
            GameState.lastStartMillis = TimeUtils.millis();
        }
    }
}
