/*
 * Runs as the confirm callback for the one-time speed-up offer: unless the battle is shielded, it
 * marks the offer used, shows the speed control as on and sets the battle time scale to 1.6.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;

class AccelerateOnceTask implements Runnable {
    final SaveProfile gameState;
    final GameLoop speedControl;
    final AccelerateToggleListener owner;

    AccelerateOnceTask(AccelerateToggleListener accelerateToggleListener, SaveProfile gameState, GameLoop battleSpeedControl) {
        this.owner = accelerateToggleListener;
        this.gameState = gameState;
        this.speedControl = battleSpeedControl;
    }

    @Override
    public void run() {
        // When shielded nothing changes, not even the used flag, so the offer can be made again.
        if (!ServiceLocator.get().getInstance(BattleState.class).isShielded()) {
            this.gameState.user.accelerateOnce = true;
            this.owner.panel.speedButton.setChecked(true);
            GameState.tutorialShown = true;
            this.owner.panel.speedLabel.setColor(Color.valueOf("3bd1ff"));
            // 1.6 is above the 1.4 threshold checked in AccelerateToggleListener, so the next
            // click on the speed button turns this boost back off.
            this.speedControl.setTimeScale(1.6f);
        }
    }
}
