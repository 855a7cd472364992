/*
 * Handles a click on the pet panel's upgrade button. It reads the colour dragon's current level
 * row and checks that the player holds enough of the right currency. If so, it sends an upgrade
 * request to the server with an UpgradeCallback; otherwise it opens the matching shortage dialog.
 * Spending and the level increase happen later in the callback, not here.
 */
package app.battle2;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.config.table.PetLevelTable.PetLevelInfo;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ContractClickListener extends ClickListener {
    final PetPanel panel;

    ContractClickListener(PetPanel petPanel) {
        this.panel = petPanel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float f, float f2) {
        
        // updateInfo disables the button at max level or when the required item is missing, so a
        // disabled button ends the click here.
        if(this.panel.upgradeButton.isDisabled()){
            return;
        }
        boolean canLevelup;
        SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
        ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);        
        PetLevelInfo curInfo = gameData.colorDragon.getLevelInfo(gameData.user.colorDragonLevel.getValue());

        // A missing next level row means the dragon is at the top level, so no request is sent.
        if(curInfo == null || gameData.colorDragon.getLevelInfo(curInfo.level+1) == null){
            return;
        }
        
        // Levels below 3 cost diamonds and level 3 and above cost pink diamonds, matching the
        // spend made in UpgradeCallback.
        if(curInfo.level < 3){
            canLevelup = gameData.user.getDiamond() >= curInfo.levelupCost;
        }else{
            canLevelup = gameData.user.getPinkDiamond() >= curInfo.levelupCost;
        }
        
        if(canLevelup){
            // Action 14 carries the current dragon level and the hero level as its two int
            // parameters.
            ActionRequest command = new ActionRequest(14);
            command.param1 = curInfo.level;
            command.param2 = gameData.user.getHeroLevel();
            serverManager.connectServer(command, true, new UpgradeCallback(this, curInfo, gameData));
        }else{
            // The hint matches the currency chosen above for every level.
            if(curInfo.level >= 3){
                panel.screen.showPurchasePinkDiamondDialog();
            }else{
                panel.screen.showDiamondShortage();
            }
        }
    }
}
