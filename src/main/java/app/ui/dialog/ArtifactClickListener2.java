/*
 * Handles a tap on a skill row in a Tooltip. It reads the player's fragment count from the shared
 * SaveProfile, plays a click sound, and then picks one of three outcomes. With enough fragments it
 * opens a confirm tip that runs ArtifactRestoreTask. With too few and a positive diamond price it
 * offers FragmentUnlockTask. Otherwise it only shows the fragment count as white HUD text.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.HeroTable;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ArtifactClickListener2 extends ClickListener {
	final Tooltip.ProgressSkillRow row;
	final Tooltip panel;

	ArtifactClickListener2(Tooltip.ProgressSkillRow row, Tooltip panel) {
		this.row = row;
		this.panel = panel;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);
		int fragments = data.user.getFragments();
		ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
		HeroTable.Hero skillInfo = row.skill;

		if (fragments < skillInfo.unlockFragment) {
			int diamond = skillInfo.unlockDiamond;
			// A diamond price of zero or less means there is no diamond route, so the player only
			// sees the count they hold.
			if (diamond > 0) {
				panel.screen.showConfirmTip(GameHelper.getText("tip_fragment_noenough", diamond), new FragmentUnlockTask(this, data));
			} else {
				panel.screen.getGame().getHud().showText(GameHelper.getText("tip_your_golden_fragment", fragments), Color.WHITE);
			}
		} else {
			panel.screen.showConfirmTip(GameHelper.getText("tip_unlock_something", GameHelper.getTextSafe(skillInfo.name)),
					new ArtifactRestoreTask(this, data));
		}
	}
}
