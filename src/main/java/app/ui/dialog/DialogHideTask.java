/*
 * Runnable that hides the owning feedback panel, clears its inputs, then asks the panel's game to
 * show the reward dialog for the stored world, level and tag.
 */
package app.ui.dialog;

class DialogHideTask implements Runnable {
    final FeedbackPanel owner;
    final int worldIndex, levelIndex;
    final String tag;

    DialogHideTask(FeedbackPanel owner, int world, int level, String tag) {
        this.owner = owner;
        worldIndex = world;
        levelIndex = level;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.hide();
        owner.clearInputs();
        owner.game.showRewardDialog(worldIndex, levelIndex, tag, "");
    }
}
