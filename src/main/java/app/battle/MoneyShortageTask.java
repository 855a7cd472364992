/*
 * Runnable that holds its DialogManager; run only calls showMainDialog(2), the same page that
 * DiamondShortageTask opens.
 */
package app.battle;

/**
 * Confirmed money shortage without in-app purchases: opens the shop tab of the main dialog, where
 * coins are bought with diamonds.
 */
class MoneyShortageTask implements Runnable {
    final DialogManager screen;

    MoneyShortageTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.showMainDialog(2);
    }
}
