/*
 * Follows three owner links from its ConfirmCallback to the object whose grantWand it calls; it
 * does nothing else.
 */
package app.ui.dialog;

/**
 * Runs when the player confirms the courage wand purchase the server has accepted (request 7,
 * param1 2) and gives the wand.
 */
class BuyCourageWandTask implements Runnable {
    final ConfirmCallback owner;

    BuyCourageWandTask(ConfirmCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.grantWand();
    }
}
