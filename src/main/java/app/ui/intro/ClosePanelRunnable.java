package app.ui.intro;

/**
 * Run action that makes the hero retreat.
 */
class ClosePanelRunnable implements Runnable {
	final BattleIntroScreen.IntroGroup owner;

	ClosePanelRunnable(BattleIntroScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.heroRetreat();
	}
}
