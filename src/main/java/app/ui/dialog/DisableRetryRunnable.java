/*
 * Runnable that disables the transfer dialog's get-code button and then requests a transfer code.
 */
package app.ui.dialog;

class DisableRetryRunnable implements Runnable {
    final TransferClickListener owner;
    
    DisableRetryRunnable(TransferClickListener owner) {
	this.owner = owner;
    }
    
    public void run() {
	// The button is disabled before the request starts.
	owner.owner.getCodeButton.setDisabled(true);
	owner.owner.requestTransferCode();
    }
}
