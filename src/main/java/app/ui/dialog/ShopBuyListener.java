package app.ui.dialog;

import app.battle.SaveProfile;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * When clicked, looks up the badge data for the holder's hero and opens the dialog for it.
 */
class ShopBuyListener extends ClickListener {
	final PanelDialog.PanelListener itemHolder;
	final PanelDialog owner;

	ShopBuyListener(PanelDialog.PanelListener itemHolder, PanelDialog owner) {
		this.itemHolder = itemHolder;
		this.owner = owner;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		// The lookup uses the hero id from itemHolder, not from owner.
		BadgeDialog.BadgeData badgeData = profile.badgeData.findById(itemHolder.owner.hero.id);
		itemHolder.owner.context.showSDialog(badgeData);
	}
}
