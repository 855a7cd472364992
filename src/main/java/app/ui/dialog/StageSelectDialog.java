/*
 * On update, reads the hero level from SaveProfile and fills the tip with the next level. The
 * dialog has only a confirm button.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;

/**
 * The stage the hero is at and the next one, from the hero level.
 */
public class StageSelectDialog extends TextDialog {

    public StageSelectDialog(DialogManager host) {
        super(host, "tip_next_stage", true);
    }

    public void update() {
        // The level is read when update is called, so the dialog must be updated after a level
        // change. For example, level 9 fills tip_next_stage with 10.
        int level = ServiceLocator.get().getInstance(SaveProfile.class).user.getHeroLevel();
        textLabel.setText(GameHelper.getText("tip_next_stage", level + 1));
    }
}
