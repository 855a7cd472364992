/*
 * Shows one formatted number as the body of a rewards-titled text dialog; each setTotal call
 * replaces the text.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;

/**
 * The arena total of the player (its score), shown as a number.
 */
public class ArenaDialog extends TextDialog {

    public ArenaDialog(DialogManager host) {
        super(host, "text_base_rewards", true);
    }

    public void setTotal(int total) {
        textLabel.setText(GameHelper.formatNumber(total));
    }
}
