/*
 * Handles clicks on two of the Tooltip owner's buttons. A click sound plays for every click, even
 * on actors that match neither button.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Buttons of the Nana dragon panel: the battle button switches the assistant in or out of battle,
 * the copy button opens the pet list to choose the pet whose contract skill is copied (slot -1).
 */
class TooltipClickListener extends ClickListener {
    final Tooltip owner;

    TooltipClickListener(Tooltip owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        // The flag is flipped, the panel is refreshed to show the new state, and event 1007 is
        // posted.
        if (actor == owner.battleButton) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            profile.user.assistantBattle = !profile.user.assistantBattle;
            owner.refresh();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else if (actor == owner.copyButton) {
            // Slot -1 is passed to showPetDialog so the pet list opens for the copy choice.
            owner.screen.showPetDialog(-1);
        }
    }
}
