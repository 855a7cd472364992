/*
 * Final step of the reincarnation effect: hides the effect group, shows a yellow success message,
 * then clears the reincarnating flag before calling hide on the panel.
 */
package app.game.ui.tutorial;

import app.battle.skill2.GameHelper;
import com.badlogic.gdx.graphics.Color;

class FinishRevealTask implements Runnable {
	final ReincarnationPanel.PromotionEffectGroup effectGroup;

	FinishRevealTask(ReincarnationPanel.PromotionEffectGroup effectGroup) {
		this.effectGroup = effectGroup;
	}

	@Override public void run() {
		effectGroup.owner.promotionEffect.setVisible(false);
		effectGroup.owner.screen.showText(GameHelper.getTextSafe("tip_reincarnation_success"), Color.YELLOW);
		// Must come before hide, which returns early while reincarnating is true.
		effectGroup.owner.reincarnating = false;
		effectGroup.owner.hide();
	}
}
