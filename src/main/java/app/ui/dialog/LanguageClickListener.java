/*
 * Reacts to a tap on a language option by asking for confirmation, but only when the option
 * differs from the current language.
 */
package app.ui.dialog;

import app.battle.GameState;
import app.battle.Prefs;
import app.battle.skill2.GameHelper;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LanguageClickListener extends ClickListener {
    final LanguagePanel panel;
    LanguageClickListener(LanguagePanel owner) { panel = owner; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        final LanguagePanel.LanguageOption item = (LanguagePanel.LanguageOption)event.getListenerActor();
        // The current language comes from GameState.stageIndex, falling back to the stored
        // preference when that is 0.
        int languageId = GameState.stageIndex;
        if(languageId == 0) {
            languageId = Prefs.getLanguage();
        }
        // Tapping the language already in use does nothing. Otherwise the confirmation runs a
        // ShareTask that receives the chosen option.
        if(item.getId() != languageId) {
            panel.host.showConfirmTip(GameHelper.getText("tip_switch_language", item.getText()), new ShareTask(this, item));
        }
    }
}
