/*
 * Shows fixed localized text and handles the dialog result; only the ok answer calls the
 * platform's rateApp.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;

/**
 * Asks the player to rate the game; confirm opens the store rating page and stops the prompt.
 */
public class RateMeDialog extends TextDialog {

    public RateMeDialog(DialogManager host) {
        super(host, "text_rateme", false);
        showText();
    }

    private void showText() {
        textLabel.setText(GameHelper.getTextSafe("text_rateme"));
    }

    @Override
    protected void result(Object object) {
        // The profile is fetched before the branch because the flag below is set on every answer,
        // not only on ok.
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if ("ok".equals(object)) {
            host.getGame().getPlatformService().rateApp();
        }
        // Asked once: either answer turns the prompt off.
        profile.user.promptDisabled = true;
    }
}
