/*
 * Routes clicks from the dragon panel's two menu cards to dialogs on the panel's context. One
 * shared instance tells the cards apart by comparing the event's listener actor by identity.
 */
package app.ui.hero2;

import app.battle.MusicManager;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener extends ClickListener {
    final DragonPanel screen;

    MenuClickListener(DragonPanel dragonPanel) {
        this.screen = dragonPanel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float x, float y) {
        Actor listenerActor = inputEvent.getListenerActor();
        // The click sound plays for every actor this listener is attached to, even one that
        // matches neither card.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (listenerActor == this.screen.twoPunchCard) {
            this.screen.getDatabase().getContext().showSkillDialog();
        } else if (listenerActor == this.screen.extendSkillCard) {
            this.screen.getDatabase().getContext().showSkillTreeDialog();
        }
    }
}
