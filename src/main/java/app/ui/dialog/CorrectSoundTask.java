package app.ui.dialog;

import app.battle.MusicManager;
import app.director.ServiceLocator;

/**
 * Posted task that plays the correct-answer sound for a QuizDialog combo widget.
 */
class CorrectSoundTask implements Runnable {

    final QuizDialog.ComboWidget owner;

    CorrectSoundTask(QuizDialog.ComboWidget comboWidget) {
        this.owner = comboWidget;
    }

    public void run() {
        // The file name is spelled exactly as the asset; renaming either breaks playback.
        ServiceLocator.get().getInstance(MusicManager.class).playSound("crrect_answer2.mp3");
    }
}
