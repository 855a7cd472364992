/*
 * Two-step tap handler for a skill card's orb that shares the collected, ready and elapsed fields
 * with HintDismissListener.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HintTapListener extends ClickListener {
	final SkillCardWidget card;

	HintTapListener(SkillCardWidget card) {
		this.card = card;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor target = event.getListenerActor();
		if (card.collected) {
			return;
		}
		// Only taps whose listener actor is the orb count. The first tap marks the card ready and
		// shows its info panel. A later tap, after the counter passes 3, hides the panel and
		// collects the card.
		if (target == card.orb) {
			if (!card.ready) {
				card.elapsed = 0;
				card.ready = true;
				card.infoPanel.setVisible(true);
			} else if (card.elapsed > 3) {
				card.elapsed = 0;
				card.infoPanel.setVisible(false);
				card.playCollectAnimation();
			}
		}
	}
}
