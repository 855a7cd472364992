/*
 * Closes its owner dialog when Back or Escape is released, except while the game screen's HUD
 * shows a message or the score panel; in those cases the key goes to the default InputListener
 * handling so that overlay can react instead.
 */
package app.ui.dialog;

import game.main.GameApp;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.director.ServiceLocator;
import app.battle.GameLoop;

/**
 * Hides its owner dialog on the Android back key or on Escape.
 */
class BackKeyListener extends InputListener {


    final GameDialog owner;

    BackKeyListener(GameDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean keyUp(InputEvent event, int keycode) {
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
            GameApp mainScreen = gameLoop.screen;
            if (mainScreen != null) {
                if (mainScreen.getHud() != null && gameLoop.screen.getHud().isMessageShowing()) {
                    return super.keyUp(event, keycode);
                }
            }
            if (mainScreen != null) {
                if (mainScreen.getHud() != null && gameLoop.screen.getHud().isScorePanelShowing()) {
                    return super.keyUp(event, keycode);
                }
            }

            if (!owner.isDismissBlocked()) {
                owner.hide();
            }
            // Consumes the key even when dismissal is blocked, so nothing else reacts to it.
            return true;
        }
        return super.keyUp(event, keycode);
    }
}
