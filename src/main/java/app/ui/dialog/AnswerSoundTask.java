package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;

/**
 * Posted task that plays the answer sound for a StageClearDialog star widget.
 */
class AnswerSoundTask implements Runnable {

    final StageClearDialog.StarWidget owner;

    AnswerSoundTask(StageClearDialog.StarWidget starWidget) {
        this.owner = starWidget;
    }

    /**
     * The owner field is kept but not read; the sound is the same for every widget.
     */
    public void run() {
        ServiceLocator.get().getInstance(MusicManager.class).playSound("a.mp3");
    }
}
