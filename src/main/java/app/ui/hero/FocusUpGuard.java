/*
 * Avatar-frame key handler that consumes key code 19 when it removes the given target from the
 * scene, and otherwise defers to AvatarFrame.
 */
package app.ui.hero;

import app.battle.skill2.ActorRemover;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

class FocusUpGuard extends PetInfoPanel.AvatarFrame {
    final Actor target;
    final PetInfoPanel owner;

    FocusUpGuard(PetInfoPanel petInfoPanel, PetInfoPanel petInfoPanel4, Actor actor) {
        // AvatarFrame is an inner class of PetInfoPanel, so its constructor needs an enclosing
        // panel.
        petInfoPanel.super(petInfoPanel4);
        this.owner = petInfoPanel;
        this.target = actor;
    }

    @Override
    public boolean consume(InputEvent inputEvent, int i) {
        if (this.target != null && i == 19 && ActorRemover.removeFromScene(this.target)) {
            return true;
        }
        return super.consume(inputEvent, i);
    }
}
