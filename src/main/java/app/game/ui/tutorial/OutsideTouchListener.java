/*
 * Gesture listener for BattleHud that dismisses the floating text when a touch lands outside the
 * owner's bounds. It then passes every touch on to the normal gesture handling.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class OutsideTouchListener extends ActorGestureListener {
    final BattleHud owner;

    OutsideTouchListener(BattleHud battleHud) {
        this.owner = battleHud;
    }

    @Override
    public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (owner.isFloatingTextShown() && !owner.bounds.contains(x, y)) {
            owner.dismissFloatingText();
        }
        super.touchDown(event, x, y, pointer, button);
    }
}
