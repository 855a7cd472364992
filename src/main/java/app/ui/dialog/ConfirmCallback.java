/*
 * Server callback for the courage wand purchase flow. On acceptance it shows a confirmation tip
 * through the wand dialog's DialogManager, passing a BuyCourageWandTask built with this callback;
 * on rejection it does nothing.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

class ConfirmCallback implements ServerManager.ConnectCallback {
    final MenuClickListener owner;
    final SaveProfile profile;

    ConfirmCallback(MenuClickListener owner, SaveProfile profile) {
        this.owner = owner;
        this.profile = profile;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        final String message = GameHelper.getTextSafe("tip_prompt_confirm_text");
        owner.owner.dialogs.showConfirmTip(message, new BuyCourageWandTask(this));
    }
}
