/*
 * Handles clicks on the wave panel's speed button along one of three paths. If a level entry
 * exists for the player's current colorDragon level, the button toggles the battle between that
 * entry's speedUp scale and 1.0. Otherwise a player who already used the one-time boost can only
 * switch it off. Anyone else gets a confirm tip whose callback, AccelerateOnceTask, grants a
 * single 1.6 boost. In the toggle path the time scale is left alone while the battle is shielded.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.config.table.PetLevelTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class AccelerateToggleListener extends ClickListener {
    final WaveProgressPanel panel;

    AccelerateToggleListener(WaveProgressPanel waveProgressPanel) {
        this.panel = waveProgressPanel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        // Clicks reaching this listener from any other actor are ignored.
        if (inputEvent.getListenerActor() == this.panel.speedButton) {
            SaveProfile gameState = (SaveProfile) ServiceLocator.get().getInstance(SaveProfile.class);
            PetLevelTable.PetLevelInfo levelInfo = gameState.colorDragon.getLevelInfo(gameState.user.colorDragonLevel.getValue());
            GameLoop battleSpeedControl = (GameLoop) ServiceLocator.get().getInstance(GameLoop.class);
            BattleState battleState;
            if (levelInfo != null) {
                battleState = (BattleState) ServiceLocator.get().getInstance(BattleState.class);
                // The shared flag and the label color follow the button's new checked state even
                // when shielding blocks the speed change.
                GameState.tutorialShown = this.panel.speedButton.isChecked();
                this.panel.speedLabel.setColor(GameState.tutorialShown ? Color.valueOf("3bd1ff") : Color.WHITE);
                if (!battleState.isShielded()) {
                    if (this.panel.speedButton.isChecked() && levelInfo != null) {
                        battleSpeedControl.setTimeScale(levelInfo.speedUp);
                    } else {
                        battleSpeedControl.setTimeScale(1.0f);
                    }
                }
            } else if (gameState.user.accelerateOnce) {
                this.panel.speedButton.setChecked(false);
                // Only a scale above 1.4, such as the 1.6 one-time boost, is reset, while the
                // button is unchecked either way.
                if (battleSpeedControl.getTimeScale() > 1.4f) {
                    battleSpeedControl.setTimeScale(1.0f);
                    GameState.tutorialShown = false;
                    this.panel.speedLabel.setColor(Color.WHITE);
                }
                this.panel.battle.getController().getGame().getHud().hideMessage();
            } else {
                this.panel.speedButton.setChecked(false);
                // The button stays unchecked until the player confirms, and AccelerateOnceTask
                // then checks it.
                this.panel.battle.getController().getGame().getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_try_accelerate_once"), new AccelerateOnceTask(this, gameState, battleSpeedControl));
            }
        }
    }
}
