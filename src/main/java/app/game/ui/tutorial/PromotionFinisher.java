/*
 * The last step of the promotion flash: hide the owner's banner, then refresh the host pause menu
 * overlay.
 */
package app.game.ui.tutorial;

class PromotionFinisher implements Runnable {
	final PromotionEffect owner;

	PromotionFinisher(PromotionEffect owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.hideBanner();
		owner.owner.getHost().getPauseMenu().refreshOverlay();
	}
}
