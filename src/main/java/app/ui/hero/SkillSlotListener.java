/*
 * Handles clicks on the shop window's skill slots. A locked slot opens a diamond dialog priced for
 * the next unlock, and ChestOpenTask performs the spend. An unlocked slot plays a click and shows
 * a prestige tip if it is sealed. It then unequips the slot's skill while in picking mode, or
 * otherwise toggles between the skill list and the board.
 */
package app.ui.hero;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.SkillTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

//点击技能槽
class SkillSlotListener extends ClickListener 
{
	final ShopWindow owner;
	SkillSlotListener(ShopWindow owner){
		this.owner = owner;
	}
	
	public void clicked(InputEvent ev,float x,float y)
	{
	
		ShopWindow.SkillSlot slot = (ShopWindow.SkillSlot)ev.getListenerActor();
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);	
		
		if(slot.isLocked())
		{
			//点击时下一个可解锁的槽
			int[] costs = game.gameConfig.usingSkillSlot;
			// The cost index is the open slot count minus one, clamped to the table. With 3 open
			// slots and 5 costs the index is 2, with 0 open slots it is 0, and past the end it
			// uses the last cost.
			int idx = MathUtils.clamp(game.user.orbSkillModel.usingSkillSlots.getValue() -1, 0, costs.length-1);
			int diamond = costs[idx];
			
			owner.game.getContext().showSpendDiamondDialog(GameHelper.getTextSafe("tip_unlock_next_skill_slot"),diamond, new ChestOpenTask(this,game,diamond));
		}else{
			ServiceLocator.get().getInstance(MusicManager.class).playClickSound();	
			System.out.println("sealed=" +slot.isSealed());
			// A sealed slot only shows a tip, and processing continues with the equip logic below.
			if(slot.isSealed())
			{
				// An identity search gives the slot's position, which indexes the prestige table,
				// so that table needs an entry for each slot.
				int idx = owner.skillSlots.indexOf(slot, true);
				int needed = game.gameConfig.foreignLandOrbSkillPrestige[idx];//宝珠位对应的声望值条件
				GameHelper.showTip(GameHelper.getText("tip_unlock_orb_skill_at_prestige",needed));				
			}

			SkillTable.SkillInfo skillInfo = (SkillTable.SkillInfo)slot.getUserObject();
			//取消装备
			if(skillInfo != null && owner.selecting)
			{		
				game.user.orbSkillModel.usingSkills.removeValue(skillInfo.id);
				owner.refresh();
			}else{
				// This toggle matches the learn button's toggle in ToggleListener2, except that no
				// event is posted here.
				owner.selecting = !owner.selecting;
				if(owner.selecting){
					owner.skillList.setVisible(true);
					owner.board.setVisible(false);
					owner.skillList.refreshCells();
				}else{
					owner.skillList.setVisible(false);
					owner.board.setVisible(true);
				}
			}
		}
	}
}
