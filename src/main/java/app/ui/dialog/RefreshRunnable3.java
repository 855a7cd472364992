/*
 * Runnable that cancels the pending transfer code on the dialog behind a TransferClickListener.
 */
package app.ui.dialog;

class RefreshRunnable3 implements Runnable {
    final TransferClickListener owner;
    
    RefreshRunnable3(TransferClickListener owner) {
	this.owner = owner;
    }
    
    public void run() {
	owner.owner.cancelTransferCode();
    }
}
