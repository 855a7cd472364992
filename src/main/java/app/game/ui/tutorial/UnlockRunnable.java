/*
 * Stops the promotion effects, advances the player's unlocks, refreshes the pause menu panel and
 * hides the hero actor.
 */
package app.game.ui.tutorial;

import app.battle.SaveProfile;
import app.director.ServiceLocator;

class UnlockRunnable implements Runnable {
	final ReincarnationPanel.PromotionEffectGroup owner;
	UnlockRunnable(ReincarnationPanel.PromotionEffectGroup owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.resetEffects();
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

		profile.user.advanceUnlocks();

		// The side panel is shown only when exactly five slots are unlocked after the advance.
		if( profile.user.unlockedSlots.size==5) {
			owner.owner.screen.getHost().getPauseMenu().getPanel().showSidePanel();
		}
		owner.owner.screen.getHost().getPauseMenu().getPanel().refreshAll();
		owner.owner.heroActor.setVisible(false);
	}
}
