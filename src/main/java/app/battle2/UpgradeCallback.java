/*
 * Completes a colour dragon upgrade once the server accepts the request. It spends the level's
 * cost in diamonds below level 3, or in pink diamonds from level 3. Only if that spend succeeds
 * does it raise the level by one, refresh the panel, show a tip, play a sound and post two events.
 * A rejection does nothing.
 */
package app.battle2;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.config.table.PetLevelTable.PetLevelInfo;
import app.director.EventBus;
import app.director.ServiceLocator;

class UpgradeCallback implements ServerManager.ConnectCallback {
    final ContractClickListener listener;
    /**
     * Captured when the button was clicked, so the level and cost are the ones seen when the
     * request was sent.
     */
    final PetLevelInfo levelInfo;
    final SaveProfile gameData;

    UpgradeCallback(ContractClickListener contractClickListener, PetLevelInfo petLevelInfo, SaveProfile saveProfile) {
        this.listener = contractClickListener;
        this.levelInfo = petLevelInfo;
        this.gameData = saveProfile;
    }

    @Override
    public void onRejected(RecordEntry record) {
    }

    @Override
    public void onAccepted(RecordEntry record) {
        boolean canUpgrade = false;
        if (this.levelInfo.level < 3) {
            canUpgrade = this.gameData.user.spendDiamonds(this.levelInfo.levelupCost, 17);
        }else{
            canUpgrade = this.gameData.user.spendPinkDiamond(this.levelInfo.levelupCost, 11);
        }
    	
        // When the spend call returns false, the level, the panel and the events are all left
        // untouched.
        if(canUpgrade){
            this.gameData.user.colorDragonLevel.add(1);
            this.listener.panel.updateInfo();
            GameHelper.showTip(GameHelper.getTextSafe("text_levelup"));
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_epic_artifact.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }
}
