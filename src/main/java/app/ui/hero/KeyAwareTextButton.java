/*
 * A text button that, for key code 22, first tries to remove the hero panel's level-up button from
 * its scene, and otherwise defers to the parent's key handling.
 */
package app.ui.hero;

import app.battle.skill2.ActorRemover;
import app.ui2.HitTextButton;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * 按键码 22 时先交由 ActorRemover 处理升级按钮，其余交给父类。
 */
class KeyAwareTextButton extends HitTextButton {

    final HeroPanel holderPanel;

    KeyAwareTextButton(HeroPanel owner, String text, TextButton.TextButtonStyle style) {
        super(text, style);
        holderPanel = owner;
    }

    @Override
    public boolean consume(InputEvent event, int keycode) {
        // The key counts as consumed only when removeFromScene returns true; otherwise the parent
        // decides.
        if (keycode == 22 && ActorRemover.removeFromScene(holderPanel.levelUpButton)) {
            return true;
        }
        return super.consume(event, keycode);
    }
}
