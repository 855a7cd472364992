/*
 * Runs once the skill-slot unlock dialog is confirmed. If the diamond spend succeeds, it adds one
 * to the active skill slot count, plays the chest sound, posts event 1007 and refreshes the shop
 * window. If the spend fails, it shows the diamond-shortage notice.
 */
package app.ui.hero;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class ChestOpenTask implements Runnable
{
	final SkillSlotListener parent;
	final SaveProfile game;
	/**
	 * Holds the diamond cost that SkillSlotListener computed, and run passes it to spendDiamonds
	 * as the amount.
	 */
	final int index;
	ChestOpenTask(SkillSlotListener parent,SaveProfile game,int index)
	{
		this.parent = parent;
		this.game = game;
		this.index = index;
	}
	
	public void run()
	{
		if(game.user.spendDiamonds(this.index,11))
		{
			game.user.orbSkillModel.usingSkillSlots.add(1);
			ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_open_bosschest.mp3");
			ServiceLocator.get().getInstance(EventBus.class).post(1007,null);
			parent.owner.refresh();
		}else{
			parent.owner.game.getContext().showDiamondShortage();
		}
	}
}
