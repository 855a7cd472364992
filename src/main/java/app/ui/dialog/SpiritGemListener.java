/*
 * Handles a purchase click on a gem spirit store card. Category 5 items sell spirit time for
 * diamonds. Otherwise only the x4 and x8 gem spirit packs are handled: each goes through
 * GameHelper.purchase, but only while the user holds none of that pack and the bonus feature flag
 * is on.
 */
package app.ui.dialog;

import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SpiritGemListener extends ClickListener {
	final GemSpiritDialog.WareCard cell;

	SpiritGemListener(GemSpiritDialog.WareCard cell) {
		this.cell = cell;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		StoreTable.StoreItem item = this.cell.item;
		if (item.category == 5) {
			// Spirit time is sold only while none is left; with time remaining, the click does
			// nothing.
			if (profile.user.getSpiritTimeLeft() == 0) {
				// The card's value is the diamond price. On success, 3600 is added to spirit time,
				// the tip shows parami1, and events 1016 and 1007 are posted.
				if (profile.user.spendDiamonds(this.cell.item.value.getValue(), 7)) {
					profile.user.addSpiritTime(3600);
					this.cell.dialog.host.getGame().getHud().showText(GameHelper.getText("tip_get_double_spirit_time", Integer.valueOf(this.cell.item.parami1)), Color.YELLOW);
					ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
					ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
					ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
				} else {
					this.cell.dialog.host.showDiamondShortage();
				}
			}
		} else {
			if ("gem_spirit_x4".equals(item.identify)) {
				// A pack the user already holds is ignored.
				if (profile.user.getGemX4Count() != 0) {
					return;
				}

				if (GameState.featureConfig.gemSpiritBonus) {
					GameHelper.purchase(this.cell.item);
					return;
				}
			} else {
				// Any identify other than the two pack names is ignored too.
				if (!"gem_spirit_x8".equals(this.cell.item.identify) || profile.user.getGemX8Count() != 0) {
					return;
				}

				if (GameState.featureConfig.gemSpiritBonus) {
					GameHelper.purchase(this.cell.item);
					return;
				}
			}

			// Reached only when the pack could be bought but GameState.featureConfig.gemSpiritBonus is false.
			GameHelper.showTip(GameHelper.getTextSafe("tip_game_state_restrict"));
		}
	}
}
