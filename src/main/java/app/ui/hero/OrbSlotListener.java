/*
 * Handles clicks on skill cards in the shop window. A card whose user object is a SkillInfo is
 * added to the orb's equipped skills when there is room. A card with no SkillInfo but a locked
 * slot opens a diamond dialog, and UnlockOrbTask carries out the unlock.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.OrbState;
import app.config.table.SkillTable;
import app.config.table.SlotTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

//点击宝珠槽
class OrbSlotListener extends ClickListener 
{
	final ShopWindow owner;
	OrbSlotListener(ShopWindow owner){
		this.owner = owner;
	}
	 
	public void clicked(InputEvent ev,float x,float y)
	{
			
		ShopWindow.SkillCard skillCard =  (ShopWindow.SkillCard)ev.getListenerActor();
		SkillTable.SkillInfo skillInfo = (SkillTable.SkillInfo)skillCard.getUserObject();
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		if(skillInfo != null)
		{
			OrbState orb = game.user.orbSkillModel;
			// Equips only when three checks pass: the equipped count is below the slot limit, the
			// skill is not already equipped, and at least one slot is both empty and unlocked.
			if(orb.usingSkills.size < orb.skillSlots.getValue() && !game.user.orbSkillModel.usingSkills.contains(skillInfo.id) && findFreeSlotIndex() != -1)
			{
				game.user.orbSkillModel.usingSkills.add(skillInfo.id);
				owner.refresh();
			}
		}else{
			SlotTable.SlotInfo slotInfo = skillCard.getLockedSkill();
			if(slotInfo != null)
			{
				owner.game.getContext().showSpendDiamondDialog(GameHelper.getTextSafe("tip_unlock_orb_slot_diamond"), slotInfo.diamondUnlock, new UnlockOrbTask(this,game,slotInfo));							
			}			
		}			
	}
	
	/**
	 * Scans the owner's slots in order and returns the index of the first slot that is empty and
	 * unlocked, or -1 if there is none.
	 */
	private int findFreeSlotIndex(){
		for(int i=0;i<this.owner.skillSlots.size;i++)
		{
			ShopWindow.SkillSlot ss = (ShopWindow.SkillSlot)this.owner.skillSlots.get(i);
			if(ss.isEmpty() && !ss.isLocked()){
				return i;
			}
		}
		return -1;
	}
}
