/*
 * Gives a pressed feel: on touch down the target shrinks to 90 percent around its centre, on touch
 * up it returns to full size, and normal click handling still runs both times.
 */
package app.ui.dialog;

import app.ui2.PressScaleWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ScaleClickListener extends ClickListener {
    final Actor target;
    final PressScaleWidget owner;

    ScaleClickListener(Actor target, PressScaleWidget host) {
        this.target = target;
        this.owner = host;
    }

    @Override
    public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
        // The origin is reset on each press so the shrink stays centred even if the size changed
        // since the last press.
        target.setOrigin(target.getWidth() / 2f, target.getHeight() / 2f);
        target.setScale(0.9f);
        return super.touchDown(e, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
        target.setScale(1f);
        super.touchUp(e, x, y, pointer, button);
    }
}
