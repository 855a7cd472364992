/*
 * Turns a released BACK or Escape key into an exit confirmation on the main screen while the
 * owning stage's game stage is enabled.
 */
package app.ui.intro;

import app.battle.Config;
import app.battle.skill2.GameHelper;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

class ExitKeyListener extends InputAdapter{
    final InputStage owner;

    ExitKeyListener(InputStage stage) {
        this.owner=stage;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Also reacts to Escape besides BACK.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            if (owner.gameStage.enabled) {
                if (Config.offlineMode && owner.game.getPlatformService().isAvailable()) {
                    return false;
                }
                owner.game.getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_exit_game"),new ExitAction(this));
            }
        }
        // Every path returns false, so the key is never consumed and later processors still
        // receive it.
        return false;
    }
}
