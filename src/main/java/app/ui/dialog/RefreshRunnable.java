/*
 * Runnable that resets and closes its QrPayDialog when it runs.
 */
package app.ui.dialog;

class RefreshRunnable implements Runnable {
    final QrPayDialog owner;

    RefreshRunnable(QrPayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetAndClose();
    }
}
