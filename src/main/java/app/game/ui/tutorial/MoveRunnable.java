/*
 * Defers a call to the owning hint's showPulseAt, with offsets fixed at construction, so other
 * code can run it later.
 */
package app.game.ui.tutorial;

class MoveRunnable implements Runnable {
    final TutorialHint owner;
    final float offsetX;
    final float offsetY;

    MoveRunnable(TutorialHint owner, float x, float y) {
        this.owner = owner;
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public void run() {
        owner.showPulseAt(this.offsetX, this.offsetY);
    }
}
