/*
 * Opens the main screen's dragon info dialog for a clicked item; the item's data travels on the
 * clicked actor as its user object.
 */
package app.ui.hero2;

import app.config.table.PetTable2;
import app.battle.GameLoop;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemClickListener extends ClickListener {
    final SwordmanPanel panel;

    ItemClickListener(SwordmanPanel swordmanPanel) {
        this.panel = swordmanPanel;
    }

    @Override
    public void clicked(InputEvent inputEvent, float x, float y) {
        // The listener actor must carry a PetTable2.PetInfo as its user object, otherwise this
        // cast throws ClassCastException.
        PetTable2.PetInfo petInfo = (PetTable2.PetInfo) inputEvent.getListenerActor().getUserObject();
		ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showDragonInfoDialog(petInfo);
    }
}
