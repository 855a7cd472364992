/*
 * Click handler for ItemSelectDialog buttons. It reads the clicked button's user object and, by
 * its type, writes the dialog's current selection id into the player's gem model as pet, hero or
 * swordman equipment, then refreshes gem power states. Every click, with or without a user object,
 * plays a click sound, hides the dialog, refreshes the main dialog's current tab and posts event
 * 1007.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle2.GemPowerManager;
import app.config.table.ArtifactTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.director.EventBus;
import app.director.ServiceLocator;

class ItemSelectListener2 extends ClickListener {
    final ItemSelectDialog parent;
    ItemSelectListener2(ItemSelectDialog parent){
        this.parent=parent;
    }
    @Override
    public void clicked(InputEvent event, float x, float y) {
        // getListenerActor is the actor this listener was added to; ButtonPool adds it only to
        // ItemButtons, so the cast holds for pooled buttons.
        Object t=((ItemSelectDialog.ItemButton)event.getListenerActor()).getUserObject();
        if(t !=null) {
            SaveProfile player= ServiceLocator.get().getInstance(SaveProfile.class);
            if (t instanceof PetTable2.PetInfo) {
                PetTable2.PetInfo petInfo = (PetTable2.PetInfo) t;
                // Pet equipment is a map keyed by the pet's id, so each pet keeps its own
                // selection, while hero and swordman each hold a single id.
                player.user.gemModel.petEquiped.put(petInfo.id, parent.selection.id);
            } else if (t instanceof PetTable.PetLevel) {
                player.user.gemModel.heroEquipedId = parent.selection.id;
            } else if (t instanceof ArtifactTable.ArtifactInfo) {
                player.user.gemModel.swordmanEquipedId = parent.selection.id;
            }
            // Runs for any non-null user object, including one matching none of the three types.
            ServiceLocator.get().getInstance(GemPowerManager.class).refreshStates();
        }
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        parent.hide();
        parent.parentScreen.mainDialog.refreshCurrentTab();

        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }
}
