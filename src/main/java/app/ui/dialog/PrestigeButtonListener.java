/*
 * Handles the prestige button. The click is ignored when the button is disabled, when GameHelper
 * reports no valid currency, or when the profile's foreignLand flag is off. Otherwise it plays the
 * click sound and asks for confirmation, running PrestigeTask2 if an egg is waiting to be
 * collected and PrestigeTask3 if not.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PrestigeButtonListener extends ClickListener {
    final PrestigeDialog owner;
    PrestigeButtonListener(PrestigeDialog owner) { this.owner = owner; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // All three early returns happen before the click sound, so a rejected tap gives no audio
        // feedback.
        if(owner.prestigeButton.isDisabled()) {
            return;
        }
        if (!GameHelper.hasValidCurrency()) {
            return;
        }
        SaveProfile state = ServiceLocator.get().getInstance(SaveProfile.class);
        if (!state.user.foreignLand) {
            return;
        }
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        DialogManager dialogs;
        String message;
        Runnable callback;
        // A pending egg takes priority: the player is warned to collect it first, and the
        // confirmation runs PrestigeTask2 instead of the prestige request.
        if(state.user.hasEggToCollect()) {
            dialogs = owner.host;
            message = GameHelper.getTextSafe("tip_collect_egg");
            callback = new PrestigeTask2(this, state);
        } else {
            dialogs = owner.host;
            message = GameHelper.getTextSafe("tip_confirm_prestige");
            callback = new PrestigeTask3(this, state);
        }
        dialogs.showConfirmTip(message, callback);
    }
}
