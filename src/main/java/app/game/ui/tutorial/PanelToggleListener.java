package app.game.ui.tutorial;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the shop tab of the main dialog, which sells longzu (longyu in dragon mode).
 */
class PanelToggleListener extends ClickListener {
    final MainHud panel;

    PanelToggleListener(MainHud hud) {
        panel = hud;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (!panel.inDragonMode) {
            panel.game.getGame().getMainScreen().showMainDialog(2);
        } else {
            panel.game.getGame().getMainScreen().showMainDialog(2);
        }
    }
}
