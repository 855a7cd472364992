/*
 * Gives the level-up button a pressed look: on touch down it shrinks to 90 percent about its
 * centre, and on touch up it returns to full size. The effect is skipped while the button is
 * locked.
 */
package app.ui.hero2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener extends ClickListener {
    final SwordmanPanel.SwordmanLevelButton button;
    final SwordmanPanel panel;

    PressScaleListener(SwordmanPanel.SwordmanLevelButton levelUpButton, SwordmanPanel swordmanPanel) {
        this.button = levelUpButton;
        this.panel = swordmanPanel;
    }

    @Override
    public boolean touchDown(InputEvent inputEvent, float x, float y, int i, int i2) {
        // Returning false skips the scale and this listener's own click tracking, but other
        // listeners on the button, such as the panel's click listener, still get the touch.
        if (this.button.locked) {
            return false;
        }
        this.button.setOrigin(this.button.getWidth() / 2.0f, this.button.getHeight() / 2.0f);
        this.button.setScale(0.9f);
        return super.touchDown(inputEvent, x, y, i, i2);
    }

    @Override
    public void touchUp(InputEvent inputEvent, float x, float y, int i, int i2) {
        this.button.setScale(1.0f);
        super.touchUp(inputEvent, x, y, i, i2);
    }
}
