/*
 * Opens a panel for the talent held as the clicked actor's user object. A level above zero opens
 * the orb panel; otherwise the info panel opens. The listener actor must carry a
 * TalentTable.TalentInfo.
 */
package app.ui.hero;

import app.config.table.TalentTable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SlotClickListener extends ClickListener {
    final ShopWindow screen;


    SlotClickListener(ShopWindow screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        TalentTable.TalentInfo t = (TalentTable.TalentInfo) event.getListenerActor().getUserObject();
        if (t.level.getValue() > 0) {
            screen.game.getContext().showOrbPanel(t);
        } else {
            screen.game.getContext().showOrbInfoPanel(t);
        }
    }
}
