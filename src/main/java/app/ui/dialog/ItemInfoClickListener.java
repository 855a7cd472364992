/*
 * Opens the dragon info dialog for the clicked actor's pet. The actor's user object must be a
 * PetTable2.PetInfo, and pets without a current level are ignored.
 */
package app.ui.dialog;

import app.config.table.PetTable2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemInfoClickListener extends ClickListener {
    final MainDialog owner;

    ItemInfoClickListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // A user object of any other type makes this cast throw.
        PetTable2.PetInfo dataModel = (PetTable2.PetInfo) event.getListenerActor().getUserObject();
        PetTable2.PetLevel currentLevel = dataModel.getCurrentLevel();
        if (currentLevel != null) {
            owner.context.showDragonInfoDialog(dataModel);
        }
    }
}
