/*
 * Switches flag 512 in FlagState on or off, then copies the whole flag set into the saved profile
 * and posts event 1007 with no payload.
 */
package app.util;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.FlagState;

/**
 * Time-cheat lock: set when the device clock was found behind the internet or battle time too
 * often. It is the same lock the server sets with its "lockVarifyCheat" instruction (flag 512,
 * ServerManager 10058): while it is on, time-bound rewards wait for the internet time first
 * (GameHelper.isBattleLocked). The flags are copied to the profile so the lock is saved.
 */
public class SyncGuard {

    public void setLocked(boolean locked) {
        if (locked) {
            FlagState.addFlags(512);
        } else {
            FlagState.removeFlags(512);
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // All flags are copied, not only 512, so the profile mirrors FlagState exactly after every
        // call.
        profile.instructionState = FlagState.getFlags();
        // Posted after the profile is updated, so a listener that reads the profile sees the new
        // flags.
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
}
