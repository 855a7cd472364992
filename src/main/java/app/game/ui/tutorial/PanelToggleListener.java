package app.game.ui.tutorial;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the normal or dragon mode dialog according to the HUD's current mode.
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
            panel.game.getGame().getMainScreen().showNormalModeDialog();
        } else {
            panel.game.getGame().getMainScreen().showDragonModeDialog();
        }
    }
}
