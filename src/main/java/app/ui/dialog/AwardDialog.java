/*
 * Fills the body with the localized award name, " x " and the formatted amount. Closing the dialog
 * with any button resumes the music.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.MusicManager;
import app.config.award.AwardData;

/**
 * An award the player has just received: its name and amount.
 */
public class AwardDialog extends TextDialog {

    public AwardDialog(DialogManager host) {
        super(host, "text_base_rewards", true);
    }

    public void setAward(AwardData award) {
        textLabel.setText(GameHelper.getTextSafe(award.name) + " x " + GameHelper.formatCurrency(award.amount));
    }

    /**
     * Every result, whatever button produced it, resumes the music. Nothing else happens on close.
     */
    @Override
    protected void result(Object object) {
        // DialogManager pauses the music while the award shows.
        ServiceLocator.get().getInstance(MusicManager.class).resumeMusic();
    }
}
