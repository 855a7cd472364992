/*
 * Runnable that keeps the DialogManager given at construction and, when run, only calls
 * showMainDialog(2) on it.
 */
package app.battle;

/**
 * Confirmed diamond shortage without in-app purchases: opens the shop tab of the main dialog.
 */
class DiamondShortageTask implements Runnable {
    final DialogManager screen;

    DiamondShortageTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.showMainDialog(2);
    }
}
