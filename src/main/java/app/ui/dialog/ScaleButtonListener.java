/*
 * Gives a pressed pet slot feedback by shrinking it to 90% while it is pressed and restoring full
 * size on release, then passes both touches on to the normal click handling.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScaleButtonListener extends ClickListener {
    final PetSelectDialog2.PetSlot target;
    final PetSelectDialog2 owner;

    ScaleButtonListener(PetSelectDialog2.PetSlot target, PetSelectDialog2 owner) {
        this.target = target;
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Moving the origin to the centre first makes the slot shrink toward its middle rather
        // than toward its bottom-left corner.
        target.setOrigin(target.getWidth() / 2f, target.getHeight() / 2f);
        target.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        target.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
