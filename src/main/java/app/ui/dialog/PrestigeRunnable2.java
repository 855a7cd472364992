/*
 * Runs once the player confirms a prestige with no egg pending. While the battle state is active,
 * it only shows a red warning text; otherwise it shows the HUD reward with true and plays the
 * prestige sound.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class PrestigeRunnable2 implements Runnable{
    final PrestigeClickListener owner;
    PrestigeRunnable2(PrestigeClickListener owner){
        this.owner=owner;
    }

    @Override
    public void run() {
        BattleState gameState= ServiceLocator.get().getInstance(BattleState.class);
        // The battle check happens when the confirmation runs, not at click time, so a battle
        // begun while the tip was open still blocks the prestige.
        if(gameState.active){
            owner.parent.host.getGame().getHud().showRedText(GameHelper.getText("tip_cannot_prestige_in_battle"));
        }else{
            owner.parent.host.getGame().getHud().showReward(true);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
        }
    }
}
