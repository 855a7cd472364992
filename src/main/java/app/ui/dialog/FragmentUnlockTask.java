/*
 * Confirm action that buys a skill unlock with diamonds by passing the skill's unlockDiamond price
 * and 9 to spendDiamonds. On success the skill joins nanaSkills, the tooltip refreshes, event 1016
 * is posted and the upgrade sound plays. On failure the screen shows its diamond-shortage prompt
 * instead.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class FragmentUnlockTask implements Runnable {
	final ArtifactClickListener2 row;
	final SaveProfile data;

	FragmentUnlockTask(ArtifactClickListener2 row, SaveProfile data) {
		this.row = row;
		this.data = data;
	}

	@Override
	public void run() {
		if (data.user.spendDiamonds(row.row.skill.unlockDiamond, 9)) {
			data.user.nanaSkills.add(row.row.skill.id);
			row.panel.refresh();
			ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
			ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
		} else {
			row.panel.screen.showDiamondShortage();
		}
	}
}
