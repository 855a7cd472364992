/*
 * A Runnable that only calls resetAndClose on the QrPayDialog it holds.
 */
package app.ui.dialog;

class GameInfoRefreshTask implements Runnable {
    final QrPayDialog owner;

    GameInfoRefreshTask(QrPayDialog qrCodePayDialog) {
        owner = qrCodePayDialog;
    }

    @Override
    public void run() {
        owner.resetAndClose();
    }
}
