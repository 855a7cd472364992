/*
 * Ends the reincarnation effect: resets its effects, applies prestige to the saved user, hides the
 * skeleton actor and result panel, and hides the main dialog when one exists.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;
import app.director.ServiceLocator;

class CloseDialogTask implements Runnable {
    final ReincarnationEffect dialog;

    CloseDialogTask(ReincarnationEffect rd) {
        dialog = rd;
    }

    @Override
    public void run() {
        dialog.resetEffects();

        ServiceLocator.get().getInstance(SaveProfile.class).user.prestige();

        dialog.skeletonActor.setVisible(false);

        dialog.screen.resultPanel.hide();

        // The main dialog may not have been created yet, so it is hidden only when present.
        if(dialog.screen.getHost().getMainScreen().mainDialog != null){
            dialog.screen.getHost().getMainScreen().mainDialog.hide();
        }
    }
}
