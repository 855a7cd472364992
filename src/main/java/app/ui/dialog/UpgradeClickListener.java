/*
 * Click handler for SkillDialog skill slots that acts only when the stage point falls inside the
 * slot's upgrade button. It counts owned fragments as 10 each toward the level-up cost and pays
 * the rest in pink diamonds. The upgrade goes ahead only if hasPsk is false and the diamonds are
 * spent; it then spends the fragments, upgrades, posts event 1016 and refreshes the skills.
 * Otherwise it opens the pink diamond purchase dialog.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.config.table.CardCatalog;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UpgradeClickListener extends ClickListener {
	final SkillDialog owner;

	UpgradeClickListener(SkillDialog skillList) {
		owner = skillList;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SkillDialog.SkillSlot test = (SkillDialog.SkillSlot) event.getListenerActor();
		Rectangle bounds = UiUtils.getBounds(test.upgradeButton);
		if (bounds.contains(event.getStageX(), event.getStageY())) {
			CardCatalog.CatalogEntry skill = test.item;
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			int item = profile.user.getItemCount(skill.fragmentId);
			int level = profile.user.swordsmanModel.getPskLevel(skill.type);
			level = Math.max(0, level);
			// pink diamonds still needed once the owned fragments (10 each) are counted
			int base = Math.max(0, skill.levelupCost[level].getValue() - item * 10);
			// For a cost of 50: 3 fragments give base 20 and num 3, while 8 fragments give base 0
			// and num 5, so only 5 are spent.
			int num = (skill.levelupCost[level].getValue() - base)/10;
			ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
			boolean check = !profile.user.swordsmanModel.hasPsk(skill.type);

			// Short-circuit evaluation means no diamonds are spent when check is false.
			if (check && profile.user.spendPinkDiamond(base, 3)) {
				profile.user.spendItem(skill.fragmentId, num);
				profile.user.swordsmanModel.upgradePsk(skill);
				ServiceLocator.get().getInstance(EventBus.class).post(1016, null);

				ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_two_punch_skill.mp3");
				owner.refreshSkills();
			} else {
				owner.screen.showPurchasePinkDiamondDialog();
			}
		}
	}
}
