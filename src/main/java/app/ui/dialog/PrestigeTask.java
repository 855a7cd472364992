/*
 * Runs a prestige through the host screen's game context, then hides the host dialog and plays the
 * prestige sound.
 */
package app.ui.dialog;

import app.battle.MusicManager;

import static app.director.ServiceLocator.get;

class PrestigeTask implements Runnable {
	final RedeemCallback outer;

	PrestigeTask(RedeemCallback outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		outer.owner.host.screen.getGameContext().getPrestigeManager().performPrestige();
		outer.owner.host.hide();
		get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
	}
}
