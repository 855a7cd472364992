/*
 * Turns key codes 23 and 66 into clicks on the owning PetInfoPanel and reports them as consumed,
 * while other keys go to LevelUpButton's handling.
 */
package app.ui.hero;

import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

class ConfirmKeyClickListener extends LevelUpButton {
    final PetInfoPanel owner;

    ConfirmKeyClickListener(PetInfoPanel petInfoPanel) {
        this.owner = petInfoPanel;
    }

    @Override
    public boolean consume(InputEvent inputEvent, int i) {
        if (i != 23 && i != 66) {
            return super.consume(inputEvent, i);
        }
        Array listeners = this.owner.getListeners();
        for (int i2 = 0; i2 < listeners.size; i2++) {
            EventListener eventListener = (EventListener) listeners.get(i2);
            if (eventListener instanceof ClickListener) {
                Rectangle actorBounds = UiUtils.getBounds(this);
                // A separate pooled event is taken for each ClickListener and freed right after
                // its clicked call. Its stage position is the centre of this actor's bounds, so
                // bounds at (100, 40) sized 80 by 20 give (140, 50).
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
