/*
 * Callback that moves its MarkMoveAction to phase 4 and restarts its elapsed time.
 */
package app.battle.scene;

class MarkEndTask implements Runnable {
    final MarkMoveAction owner;

    MarkEndTask(MarkMoveAction action) {
        this.owner = action;
    }

    @Override
    public void run() {
        this.owner.elapsed = 0.0F;
        this.owner.phase = 4;
    }
}
