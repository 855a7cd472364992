/*
 * Click handler for ElderTipDialog's start button that plays a click sound, starts the stored
 * chapter and hides the dialog.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class StartFightListener extends ClickListener {
    final ElderTipDialog owner;
    
    StartFightListener(ElderTipDialog dialog) {
	owner = dialog;
    }
    
    public void clicked(InputEvent e, float x, float y) {
        // Any other actor this listener is attached to is ignored.
        if (e.getListenerActor() == owner.startButton) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            
            // Uses whatever setChapter stored last, so setChapter must have run before the button
            // is pressed.
            GameHelper.startChapter(owner.chapter, owner.chapterIndex);
            owner.hide();
        }
    }
}
