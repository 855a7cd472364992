/*
 * Flips the saved sideBySide setting on each click and passes the new value to setFightMode, so
 * the stored setting and the shown mode change together.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ToggleClickListener extends ClickListener {

    final BattleHud panel;
    final SaveProfile gameData;

    ToggleClickListener(BattleHud panel, SaveProfile gameData) {
        this.panel = panel;
        this.gameData = gameData;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        gameData.user.sideBySide = !gameData.user.sideBySide;
        panel.setFightMode(gameData.user.sideBySide);
    }
}
