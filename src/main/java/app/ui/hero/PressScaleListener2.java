/*
 * Shrinks a BattleHud.UpgradeButton to 90% of its size around its centre while it is pressed, and
 * restores it on release.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PressScaleListener2 extends ClickListener {

    final BattleHud.UpgradeButton item;
    final BattleHud parent;

    PressScaleListener2(BattleHud.UpgradeButton item, BattleHud parent) {
        this.item = item;
        this.parent = parent;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A disabled button still consumes the press by returning true, but it skips the scaling
        // and ClickListener's own press tracking.
        if (item.disabled) {
            return true;
        }
        item.setTransform(true);
        item.setOrigin(item.getWidth() / 2, item.getHeight() / 2);
        item.setScale(0.9f);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        item.setScale(1);
        // Transform is switched off again once the scale is back to 1.
        item.setTransform(false);
        super.touchUp(event, x, y, pointer, button);
    }
}
