/*
 * When run, plays the promotion effect held by the reincarnation panel.
 */
package app.game.ui.tutorial;

class PlayEffectRunnable implements Runnable {
	final ReincarnationPanel dialog;
	PlayEffectRunnable(ReincarnationPanel dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		dialog.promotionEffect.playEffect();
	}
}
