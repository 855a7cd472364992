/*
 * Runs once the orb-slot unlock dialog is confirmed. The maxed check runs before the spend, so
 * when slots are already maxed no diamonds are taken and the shortage notice shows.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.config.table.SlotTable;
import app.director.EventBus;
import app.director.ServiceLocator;

//立刻解锁
class UnlockOrbTask implements Runnable
{
	final OrbSlotListener parent;
	final SaveProfile game;
	final SlotTable.SlotInfo slot;
	UnlockOrbTask(OrbSlotListener parent,SaveProfile game,SlotTable.SlotInfo slot){this.parent=parent;this.game=game;this.slot=slot;}
	
	public void run()
	{
		if(game.user.orbSkillModel.isSlotsMaxed() || !game.user.spendDiamonds(this.slot.diamondUnlock,11))
		{
			this.parent.owner.game.getContext().showDiamondShortage();
		}
		else
		{
			// The skill list refresh and event 1007 happen only when tryAddSkillSlot reports
			// success.
			if(game.user.orbSkillModel.tryAddSkillSlot())
			{
				this.parent.owner.skillList.refreshCells();
				ServiceLocator.get().getInstance(EventBus.class).post(1007,null);
			}
		}
	}
	
}
