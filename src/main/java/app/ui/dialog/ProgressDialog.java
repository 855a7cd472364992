/*
 * Shows the hero's progress from the saved profile; update must be called to fill in the text.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.battle2.SaveData;

/**
 * Progress of the hero: level, prestiges and reincarnations.
 */
public class ProgressDialog extends TextDialog {

    public ProgressDialog(DialogManager host) {
        super(host, "text_my_tips", true);
    }

    public void update() {
        SaveData user = ServiceLocator.get().getInstance(SaveProfile.class).user;
        // The first line is the localized next-stage text with the hero level as its argument; the
        // second shows the prestige and reincarnation counts, such as "2 / 1".
        textLabel.setText(GameHelper.getText("tip_next_stage", user.getHeroLevel()) + "\n"
                + user.prestigeCount + " / " + user.reincarnationCount.getValue());
    }
}
