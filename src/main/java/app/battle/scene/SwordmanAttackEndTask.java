/*
 * Fly-animation end callback that resumes SwordmanAttackAction at phase 5 with a fresh 1 s
 * duration and plays the slowdown sound.
 */
package app.battle.scene;

import app.battle.MusicManager;
import app.director.ServiceLocator;

class SwordmanAttackEndTask implements Runnable {
    final SwordmanAttackAction owner;

    SwordmanAttackEndTask(SwordmanAttackAction action) {
        this.owner = action;
    }

    @Override
    public void run() {
        this.owner.elapsed = 0.0F;
        this.owner.phase = 5;
        this.owner.duration = 1.0F;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("magic_slowdown.mp3");
    }
}
