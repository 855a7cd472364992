/*
 * Runnable that holds only the dialog manager; when run, it hands off to it to open the invite
 * dialog.
 */
package app.battle;

/**
 * Confirmed share offer of the diamond shortage prompt: opens the invite (share) dialog, which
 * grants the share reward.
 */
class ShareRewardTask implements Runnable {
    final DialogManager screen;

    ShareRewardTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Nothing runs before or after this call, so the reward depends entirely on the dialog it
        // opens.
        screen.showInviteDialog();
    }
}
