/*
 * Gives the claim button press feedback: on touch down it shrinks to 90% around its centre, and on
 * touch up it returns to full size.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener extends ClickListener {
    final SkillInfoPanel.ClaimButton button;
    final SkillInfoPanel owner;

    PressScaleListener(SkillInfoPanel.ClaimButton claimButton, SkillInfoPanel skillInfoPanel) {
        button = claimButton;
        owner = skillInfoPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // While the button is unlocked, the touch is claimed without scaling and without
        // ClickListener's own tracking.
        if (this.button.unlocked) {
            return true;
        }
        this.button.setOrigin(this.button.getWidth() / 2, this.button.getHeight() / 2);
        this.button.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        this.button.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
