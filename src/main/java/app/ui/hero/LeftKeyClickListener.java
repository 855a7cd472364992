/*
 * Same key-to-click bridge as ConfirmKeyClickListener, with one extra first step: key code 21 is
 * consumed when it removes the owner's avatarFrame from the scene. Key codes 23 and 66 then become
 * synthetic clicks sent to every ClickListener on the owning PetInfoPanel, and other keys go to
 * LevelUpButton.
 */
package app.ui.hero;

import app.battle.skill2.ActorRemover;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

class LeftKeyClickListener extends LevelUpButton {
    final PetInfoPanel owner;

    LeftKeyClickListener(PetInfoPanel petInfoPanel) {
        this.owner = petInfoPanel;
    }

    @Override
    public boolean consume(InputEvent inputEvent, int i) {
        // If the removal returns false, key 21 falls through to LevelUpButton's handling instead
        // of being consumed here.
        if (i == 21 && ActorRemover.removeFromScene(this.owner.avatarFrame)) {
            return true;
        }
        if (i != 23 && i != 66) {
            return super.consume(inputEvent, i);
        }
        Array listeners = this.owner.getListeners();
        for (int i2 = 0; i2 < listeners.size; i2++) {
            EventListener eventListener = (EventListener) listeners.get(i2);
            if (eventListener instanceof ClickListener) {
                Rectangle actorBounds = UiUtils.getBounds(this);
                // Each listener gets its own pooled event, freed after clicked returns, with local
                // coordinates passed as 0, 0.
                InputEvent inputEvent2 = (InputEvent) Pools.obtain(InputEvent.class);
                inputEvent2.setListenerActor(this.owner);
                inputEvent2.setStageX(actorBounds.x + (actorBounds.width / 2.0f));
                inputEvent2.setStageY(actorBounds.y + (actorBounds.height / 2.0f));
                ((ClickListener) eventListener).clicked(inputEvent2, 0.0f, 0.0f);
                Pools.free(inputEvent2);
            }
        }
        return true;
    }
}
