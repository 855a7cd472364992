/*
 * Spends skill points to learn or raise a skill from a detail panel's level-up button. An
 * unlearned skill has no entry in eliteSkillLevels and costs levelupCost[0]. A learned one costs
 * levelupCost[level + 1]. If points fall short, a confirm tip offers to buy the gap. On success
 * the track state reloads, the tree refreshes, and an upgrade sound and event 1007 follow.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.ObfuscatedInt;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.track.TrackState;

class SkillUpgradeListener extends ClickListener {
	final SkillTreeDialog.SkillDetailPanel panel;

	SkillUpgradeListener(SkillTreeDialog.SkillDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor listenerActor = event.getListenerActor();
		// The click sound plays for every click, before the target actor is checked.
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		if (listenerActor == this.panel.levelUpButton && this.panel.skill != null) {
			SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
			ObfuscatedInt level = profile.user.swordsmanModel.eliteSkillLevels.get(this.panel.skill.id);
			if (level == null) {
				int cost = this.panel.skill.levelupCost[0].getValue();
				if (!profile.user.swordsmanModel.spendSkPoint(cost)) {
					// Worked case: cost 15 with 10 points held gives missing 5 and a price of 100.
					// When missing is not positive, the click simply ends with no tip.
					int missing = cost - profile.user.swordsmanModel.getSkPoint();
					if (missing > 0) {
						// every missing skill point is offered at a price of 20
						int price = missing * 20;
						this.panel.outer.screen.showConfirmTip(GameHelper.getText("tip_skill_point_no_enough", Integer.valueOf(price), Integer.valueOf(cost)), new ItemUseTask(this, profile, price, missing));
					}

					return;
				}

				// Learning stores level 0, so the next upgrade reads levelupCost[1].
				profile.user.swordsmanModel.eliteSkillLevels.put(this.panel.skill.id, new ObfuscatedInt(0));
				ServiceLocator.get().getInstance(TrackState.class).load();
				// A newly learned leaf skill also becomes the active one: type 1 sets actAi and
				// type 2 sets actTrick. Other types set neither.
				if (this.panel.skill.leaf) {
					int type = this.panel.skill.type;
					if (type == 1) {
						profile.user.swordsmanModel.actAi = this.panel.skill.id;
					} else if (type == 2) {
						profile.user.swordsmanModel.actTrick = this.panel.skill.id;
					}
				}
			} else {
				int nextLevel = level.getValue() + 1;
				// Levels run from 0 to maxLevel - 1. With maxLevel 5, a skill at level 4 gives
				// nextLevel 5, and the click does nothing.
				if (nextLevel >= this.panel.skill.maxLevel) {
					return;
				}

				int cost = this.panel.skill.levelupCost[nextLevel].getValue();
				if (!profile.user.swordsmanModel.spendSkPoint(cost)) {
					int missing = cost - profile.user.swordsmanModel.getSkPoint();
					if (missing > 0) {
						int price = missing * 20;
						this.panel.outer.screen.showConfirmTip(GameHelper.getText("tip_skill_point_no_enough", Integer.valueOf(price), Integer.valueOf(cost)), new ItemUseRetryTask(this, profile, price, missing));
					}

					return;
				}

				level.add(1);
				ServiceLocator.get().getInstance(TrackState.class).load();
			}

			this.panel.outer.refresh();
			ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_two_punch_skill.mp3");
			ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
		}
	}
}
