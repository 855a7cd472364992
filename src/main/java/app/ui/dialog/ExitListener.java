/*
 * Click listener that forwards any click to its MainDialog's onSkillPurchase.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ExitListener extends ClickListener {
    final MainDialog owner;
    ExitListener(MainDialog db) { owner = db; }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        owner.onSkillPurchase();
    }
}
