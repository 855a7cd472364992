/*
 * Runs its steps in a fixed order: it writes the kept save in Prefs, zeroes the user's goBackTime,
 * posts event 2003 and hides the dialog that owns the restore options listener.
 */
package app.ui.dialog;

import app.battle.Prefs;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

/**
 * Confirmed "start over" of the save file dialog: the kept save is dropped, the go-back offer
 * ends and the dialog closes; the current profile stays.
 */
class CloseDialogTask implements Runnable {
    final RestoreOptionsClickListener owner;

    CloseDialogTask(RestoreOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Prefs.setOldData("");
        ServiceLocator.get().getInstance(SaveProfile.class).user.goBackTime = 0f;
        ServiceLocator.get().getInstance(EventBus.class).post(2003, null);
        // The dialog is reached through the listener's owner and hidden last, after the event is
        // posted.
        owner.owner.hide();
    }
}
