/*
 * When run, tries spendPinkDiamond(slot, 4) on the captured SaveProfile. On success it adds count
 * skill points to the swordsman model, refreshes the owner's outer panel and posts event 1007. On
 * failure it opens the pink diamond purchase dialog instead.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ItemUseRetryTask implements Runnable {

	final SkillUpgradeListener owner;
	final SaveProfile gameData;
	final int slot;
	final int count;
	ItemUseRetryTask(SkillUpgradeListener owner, SaveProfile gameData, int slot, int count){
		this.owner = owner;
		this.gameData = gameData;
		this.slot = slot;
		this.count = count;
	}
	
	@Override
	public void run(){
		
		// count only affects the skill points granted; the spend call always passes 4, whatever
		// count is.
		if(gameData.user.spendPinkDiamond(slot, 4)) {
			gameData.user.swordsmanModel.addSkPoint(count);
			owner.panel.outer.refresh();
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		}else{
			owner.panel.outer.screen.showPurchasePinkDiamondDialog();
		}
		
	}
	
}
