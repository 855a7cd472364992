/*
 * Gives a LevelUpButton press feedback: it shrinks the button to 90% about its center while a
 * pointer is down and restores full scale on release.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ButtonPressListener extends ClickListener {
    final LevelUpButton owner;

    ButtonPressListener(LevelUpButton button) {
        owner = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true still claims the touch, so touchUp arrives. Skipping ClickListener's own
        // touchDown means no click registers on a disabled button.
        if (owner.disabled) return true;
        owner.setOrigin(owner.getWidth() / 2, owner.getHeight() / 2);
        owner.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        owner.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
