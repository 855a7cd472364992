/*
 * Tap handler that does nothing once the card is collected; on a ready card whose elapsed counter
 * has passed 3, it resets the counter, hides the info panel and plays the collect animation.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HintDismissListener extends ClickListener {
	final SkillCardWidget card;

	HintDismissListener(SkillCardWidget card) {
		this.card = card;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (card.collected) {
			return;
		}
		if (card.ready && card.elapsed > 3) {
			card.elapsed = 0;
			card.infoPanel.setVisible(false);
			card.playCollectAnimation();
		}
	}
}
