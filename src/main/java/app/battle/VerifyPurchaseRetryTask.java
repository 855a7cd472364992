package app.battle;

/**
 * Does the same as VerifyPurchaseTask: switches to tab 2 without reopening an already selected
 * tab.
 */
class VerifyPurchaseRetryTask implements Runnable {
    final DialogManager screen;

    VerifyPurchaseRetryTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        // Open tab 2 unless the main dialog is already showing it
        if (screen.mainDialog == null ||
                screen.mainDialog.getSelectedTab() != 2)
            screen.showMainDialog(2);
    }
}
