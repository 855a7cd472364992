/*
 * Pools Image actors for BattleHud; when no free Image remains, newObject supplies a new empty
 * one.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

class ImagePool extends Pool<Image> {
    final BattleHud owner;

    ImagePool(BattleHud battleHud) {
        this.owner = battleHud;
    }

    @Override
    protected Image newObject() {
        return new Image();
    }
}
