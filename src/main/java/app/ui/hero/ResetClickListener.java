/*
 * Each click forwards to learnRandomSkill on the OrbBoard given at construction.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResetClickListener extends ClickListener {

    final ShopWindow.OrbBoard state;

    final ShopWindow screen;

    ResetClickListener(ShopWindow.OrbBoard state, ShopWindow orbPanel) {
        this.state = state;
        screen = orbPanel;
    }

    @Override
    public void clicked (InputEvent event, float x, float y) {
        state.learnRandomSkill();
    }

}
