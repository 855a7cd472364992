package app.ui.intro;

/**
 * Run action that starts the go tip.
 */
class OpenPanelRunnable implements Runnable {
	final BattleIntroScreen.IntroGroup owner;

	OpenPanelRunnable(BattleIntroScreen.IntroGroup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.playGoTip();
	}
}
