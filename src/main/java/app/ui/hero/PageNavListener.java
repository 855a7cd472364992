/*
 * Switches the summon panel between its normal and sacrifice pages, depending on which of its two
 * icons was clicked; clicks from any other actor do nothing.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PageNavListener extends ClickListener {

    final SummonPanel panel;

    PageNavListener(SummonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor icon = event.getListenerActor();
        if (icon == panel.normalIcon) {
            panel.selectNormal();
        } else if (icon == panel.sacrificeIcon) {
            panel.selectSacrifice();
        }
    }
}
