package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;

/**
 * Posted task that plays the correct-answer sound for a StageClearDialog combo widget.
 */
class CorrectSoundTask implements Runnable {

    final StageClearDialog.ComboWidget owner;

    CorrectSoundTask(StageClearDialog.ComboWidget comboWidget) {
        this.owner = comboWidget;
    }

    public void run() {
        // The file name is spelled exactly as the asset; renaming either breaks playback.
        ServiceLocator.get().getInstance(MusicManager.class).playSound("crrect_answer2.mp3");
    }
}
