/*
 * Handles clicks on a travel-time slot view, and every click plays the click sound. Only a click
 * on the view's leftUniverse actor goes further: it reads the save's user, then asks the main
 * screen's second pet selection dialog to show the current flame-dragon model.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.director.ServiceLocator;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.SaveData;

class HeroSlotClickListener extends ClickListener {

    final TravelTimeDialog.TravelTimeView slot;

    HeroSlotClickListener(TravelTimeDialog.TravelTimeView view) {
        slot = view;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // getListenerActor is the actor this listener is attached to, not the child that was hit,
        // so one listener can serve several actors.
        Actor listenerActor = event.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        if (listenerActor == slot.leftUniverse) {
            SaveData user = ServiceLocator.get().getInstance(SaveProfile.class).user;
            // Outside foreignLand only, opens the choice of the flame dragon.
            if (!user.foreignLand) {
                ServiceLocator.get().getInstance(app.battle.GameLoop.class).screen.getMainScreen().showPetSelectDialog2(user.flameModel.currentDragon);
            }
        }
    }

}
