/*
 * Confirms a restore: looks up SaveProfile and passes it the owner dialog's title, which
 * saveAndExit then writes over the local profile.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;

/**
 * Confirmed restore of the save shown in the hero detail dialog: the raw save text is written
 * over the local profile and the game exits, so the next start loads it.
 */
class RestoreSaveRunnable implements Runnable {
    final RestoreSaveListener owner;

    RestoreSaveRunnable(RestoreSaveListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The title is read when the runnable runs, not when it is created, so the text the dialog
        // holds at confirmation is what gets saved.
        ServiceLocator.get().getInstance(SaveProfile.class).saveAndExit(owner.dialog.title);
    }
}
