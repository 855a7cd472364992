/*
 * Handles key events for a battle HUD upgrade button. The listed key codes or Escape open the
 * pause menu through the game's main screen, but only while the battle state reports itself
 * active. Any other key, or any key outside an active battle, goes to the inherited handler.
 */
package app.ui.hero;

import app.battle2.BattleState;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class BackKeyListener2 extends BattleHud.UpgradeButton {
    final /* synthetic */ BattleHud.DragonSlot item;
    final /* synthetic */ BattleHud screen;

    BackKeyListener2(BattleHud.DragonSlot dragonSlot, BattleHud battleHud) {
        // The qualified super call binds this inner-class subclass to the given HUD as its
        // enclosing instance.
        battleHud.super();
        this.item = dragonSlot;
        this.screen = battleHud;
    }

    @Override // app.ui.hero.BattleHud.UpgradeButton
    public boolean consume(InputEvent inputEvent, int keyCode) {
        if ((keyCode == 4 || keyCode == 20 || keyCode == 82 || keyCode == com.badlogic.gdx.Input.Keys.ESCAPE)
                && ServiceLocator.get().getInstance(BattleState.class).active) {
            this.screen.owner.getController().getGame().getMainScreen().showPauseMenu();
            // Returning true marks the key as consumed so the inherited handling is skipped.
            return true;
        }
        return super.consume(inputEvent, keyCode);
    }
}
