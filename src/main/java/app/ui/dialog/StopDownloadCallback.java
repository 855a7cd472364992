/*
 * Run after the stop is confirmed. It resets the owner panel's download state, clears its paused
 * flag and sets the action button's caption back to the start-download text.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;

/**
 * Confirmed stop of the running update download: the read loop ends at its next chunk because
 * downloading is cleared, and the button offers to start the download again.
 */
class StopDownloadCallback implements Runnable {
    final ApkInstallListener owner;

    StopDownloadCallback(ApkInstallListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DownloadPanel panel = owner.panel;
        // paused is cleared as well, so the next press of the button starts a new download rather
        // than resuming.
        panel.resetDownloading();
        panel.paused = false;
        panel.actionButton.setText(GameHelper.getTextSafe("text_start_download"));
    }
}
