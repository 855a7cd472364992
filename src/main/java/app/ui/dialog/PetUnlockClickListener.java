/*
 * Handles a click on a pet slot. It reads the slot's PetInfo from its user object and refuses with
 * a tip when the player's prestige is too low. Otherwise it makes that pet the current dragon,
 * hides the dialog, refreshes the travel-time dialog when there is one and posts event 1007.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable2.PetInfo;
import app.director.EventBus;
import app.director.ServiceLocator;

class PetUnlockClickListener extends ClickListener {
	final PetSelectDialog2 owner;
	PetUnlockClickListener (PetSelectDialog2 petSelectDialog2) {
		this.owner = petSelectDialog2;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor slot = event.getListenerActor();
		PetInfo pet = (PetInfo) slot.getUserObject();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		int myPrestige = profile.user.swordsmanModel.getPrestige();
		// Only prestige is checked here. A pet highlighted in setPet because isUnlocked is false
		// still gets selected.
		if (myPrestige < pet.unlockPrestige) {
			GameHelper.showTip(GameHelper.getText("tip_pet_unlock_at_swordman_prestige", pet.unlockPrestige));
			return;
		}
		
		// 设置
		profile.user.flameModel.currentDragon = pet.id;
		owner.hide();
		
		if (owner.host.travelTimeDialog != null) {
			owner.host.travelTimeDialog.refreshRemain();
		}
		ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
	}

}
