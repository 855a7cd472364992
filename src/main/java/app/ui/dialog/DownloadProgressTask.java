/*
 * Runnable posted by FileDownloadListener to update the DownloadPanel's percent label and progress
 * bar. At 100 it also relabels the action button with the install text and sets pending.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;

class DownloadProgressTask implements Runnable {
	final FileDownloadListener owner;
	final String text;
	final int percent;

	DownloadProgressTask(FileDownloadListener owner, String text, int percent) {
		this.owner = owner;
		this.text = text;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.owner.percentLabel.setText(text);
		owner.owner.progressBar.setValue(percent);
		if (percent == 100) {
			owner.owner.actionButton.setText(GameHelper.getTextSafe("text_tap_install"));
			owner.owner.pending = true;
		}
	}
}
