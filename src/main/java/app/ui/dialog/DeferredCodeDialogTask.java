/*
 * Reads saveFileName from the dialog that owns the restore options listener and passes it to
 * SaveProfile.saveAndExit. The task has no steps of its own besides that call.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;

/**
 * Confirmed "restore now" of the save file dialog: the shown save text is written over the local
 * profile and the game exits, so the next start loads it.
 */
class DeferredCodeDialogTask implements Runnable {
    final RestoreOptionsClickListener owner;

    DeferredCodeDialogTask(RestoreOptionsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(SaveProfile.class).saveAndExit(owner.owner.saveFileName);
    }
}
