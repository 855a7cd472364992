/*
 * Text button for SettingsDialog whose consume hook removes the dialog's rate-me button from the
 * scene when given code 20 and reports the event handled. Other codes go to HitTextButton's own
 * handling.
 */
package app.ui.dialog;

import app.battle.skill2.ActorRemover;
import app.ui2.HitTextButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

class KeyActivatedButton extends HitTextButton {

    final SettingsDialog owner;

    KeyActivatedButton(SettingsDialog settingsDialog, String str, TextButton.TextButtonStyle textButtonStyle) {
        super(str, textButtonStyle);
        this.owner = settingsDialog;
    }

    @Override
    public boolean consume(InputEvent inputEvent, int i) {
        if (i == 20) {
            ActorRemover.removeFromScene(this.owner.rateMeButton);
            return true;
        }
        return super.consume(inputEvent, i);
    }
}
