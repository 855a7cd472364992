/*
 * Handles taps on a PetCard in a PetSelectDialog. An unlocked card plays the click sound and asks
 * the server for the current time, passing this listener and the card to DatePickCallback. A
 * locked card only plays the null-click sound.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;

class ToggleClickListener2 extends ClickListener {
    final PetSelectDialog owner;

    ToggleClickListener2(PetSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The cast expects this listener to be attached only to PetCard actors.
        final PetSelectDialog.PetCard listenerActor = (PetSelectDialog.PetCard) event.getListenerActor();
        if (!listenerActor.locked) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            // The card's follow-up action is left to DatePickCallback and runs only once the
            // server time arrives.
            GameHelper.requestServerTime(new DatePickCallback(this, listenerActor), true);
        } else {
            ServiceLocator.get().getInstance(MusicManager.class).playNullClickSound();
        }
    }
}
