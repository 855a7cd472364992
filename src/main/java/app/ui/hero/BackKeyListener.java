/*
 * Opens the pause menu for the back, menu and escape keys. It also does so for down on the
 * directional pad, but only while a battle is active and no ids have been cleared. Every other key
 * goes to the pressed widget's own handling.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle2.BattleState;
import app.ui2.PressScaleWidget;
import app.director.ServiceLocator;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

class BackKeyListener extends PressScaleWidget {

    final BattleHud panel;

    BackKeyListener(BattleHud panel, Drawable up) {
        super(up);
        this.panel = panel;
    }

    @Override
    public boolean consume(InputEvent event, int keyCode) {
        switch (keyCode) {
            case Input.Keys.BACK:
            case Input.Keys.MENU:
            case Input.Keys.ESCAPE:
                break;
            case Input.Keys.DPAD_DOWN:
                BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
                // Down is passed over, returning false, outside an active battle or once any id
                // has been cleared.
                if (!battleState.active || battleState.clearedIds.size != 0) {
                    return false;
                }
                break;
            default:
                return super.consume(event, keyCode);
        }
        GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
        gameLoop.screen.getMainScreen().showPauseMenu();
        return true;
    }

}
