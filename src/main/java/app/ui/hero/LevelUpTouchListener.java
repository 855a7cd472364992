/*
 * Gives the inner level-up button press feedback: it shrinks to 90% around its centre on touch
 * down and returns to full size on touch up. While the button is marked selected, which happens in
 * its disabled state, touch down returns false, so the press is not tracked and no click follows.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LevelUpTouchListener extends ClickListener {
    final HeroPanel.LevelUpButton levelUpButton;
    final HeroPanel panel;

    LevelUpTouchListener(HeroPanel.LevelUpButton levelUpButton, HeroPanel panel) {
        this.levelUpButton = levelUpButton;
        this.panel = panel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (levelUpButton.selected) {
            return false;
        }
        levelUpButton.setOrigin(levelUpButton.getWidth() / 2, levelUpButton.getHeight() / 2);
        levelUpButton.setScale(0.9f);

        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        levelUpButton.setScale(1f);
        super.touchUp(event, x, y, pointer, button);
    }
}
