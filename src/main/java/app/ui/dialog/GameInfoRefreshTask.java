package app.ui.dialog;

class GameInfoRefreshTask implements Runnable {
    final QrCodePayDialog owner;

    GameInfoRefreshTask(QrCodePayDialog qrCodePayDialog) {
        owner = qrCodePayDialog;
    }

    @Override
    public void run() {
        owner.resetAndHide();
    }
}
