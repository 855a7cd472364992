/*
 * Runnable that clears the DownloadPanel's downloading state through resetDownloading and then
 * hides the panel.
 */
package app.ui.dialog;

class DownloadCompleteTask implements Runnable {
	final DownloadPanel dialog;

	DownloadCompleteTask(DownloadPanel dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.resetDownloading();
		dialog.hide();
	}
}
