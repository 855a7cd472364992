/*
 * A text dialog whose body is the challenge tip set by setMode. On confirm it opens one of two
 * vestige dialogs, chosen by the stored land flag.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;

/**
 * Challenge entrance of the home screen: confirm starts the vestige challenge of the land
 * being played (the normal land, or the foreign land's chapter 105).
 */
public class ChallengeDialog extends TextDialog {

    public ChallengeDialog(DialogManager host) {
        super(host, "text_chapter_type_challenge", false);
    }

    /**
     * Set by setMode before the dialog shows. It defaults to false, which picks
     * showVestigeDialog2.
     */
    boolean normalLand;

    public void setMode(boolean normalLand) {
        this.normalLand = normalLand;
        textLabel.setText(GameHelper.getTextSafe("tip_challenge_vestige_immediately"));
    }

    @Override
    protected void result(Object object) {
        // Only the "ok" result acts; any other button closes the dialog with no effect.
        if (!"ok".equals(object)) {
            return;
        }
        if (normalLand) {
            host.showVestigeDialog();
        } else {
            host.showVestigeDialog2(false);
        }
    }
}
