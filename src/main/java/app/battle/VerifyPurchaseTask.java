package app.battle;

/**
 * Runnable that switches the main dialog to tab 2, opening it first when no main dialog exists.
 */
class VerifyPurchaseTask implements Runnable {
    final DialogManager screen;

    VerifyPurchaseTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        // Open tab 2 unless the main dialog is already showing it
        if (screen.mainDialog == null ||
                screen.mainDialog.getSelectedTab() != 2)
            screen.showMainDialog(2);
    }
}
