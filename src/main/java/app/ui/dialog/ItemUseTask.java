/*
 * When run, spends through spendPinkDiamond(slot, 4). If that succeeds it grants count skill
 * points, refreshes the outer panel and posts event 1007. If it fails it shows the pink diamond
 * purchase dialog, and no points are granted.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ItemUseTask implements Runnable {

	final SkillUpgradeListener owner;
	final SaveProfile gameData;
	final int slot;
	final int count;
	ItemUseTask(SkillUpgradeListener owner, SaveProfile gameData, int slot, int count){
		this.owner = owner;
		this.gameData = gameData;
		this.slot = slot;
		this.count = count;
	}
	
	@Override
	public void run(){
		
		if(gameData.user.spendPinkDiamond(slot, 4)) {
			gameData.user.swordsmanModel.addSkPoint(count);
			owner.panel.outer.refresh();
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		}else{
			owner.panel.outer.screen.showPurchasePinkDiamondDialog();
		}
		
	}
	
}
