package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * When clicked, looks up the badge data for the holder's hero and opens the dialog for it.
 */
class ShopBuyListener extends ClickListener {
	final DragonInfoDialog.SkillPanel itemHolder;
	final DragonInfoDialog owner;

	ShopBuyListener(DragonInfoDialog.SkillPanel itemHolder, DragonInfoDialog owner) {
		this.itemHolder = itemHolder;
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		// The holder is a panel of the owner dialog, so the hero is the dialog's hero.
		PetConfig.PetEntry badgeData = profile.badgeData.findPetByPetId(owner.hero.id);
		owner.context.showBadgePanel();
		owner.context.badgePanel.showBadge(badgeData);
	}
}
