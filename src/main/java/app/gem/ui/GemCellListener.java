/*
 * Responds to a click on a GemGridPanel cell by looking up the gem tied to that cell's pet, or to
 * the swordman when there is no pet, and handing it to the owning GemWindow.
 */
package app.gem.ui;

import app.battle.SaveProfile;
import app.config.table.PetTable2.PetInfo;
import app.battle2.GemBag.Gem;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GemCellListener extends ClickListener {
    final GemGridPanel panel;

    GemCellListener(GemGridPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        GemSlotView view = (GemSlotView) event.getListenerActor();
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);
        PetInfo pet = view.getSlot();
        Gem gem;

        // a slot without a pet holds the swordman's gem
        if (pet != null) {
            gem = d.user.gemModel.getPetGem(pet.id);
        } else {
            gem = d.user.gemModel.getSwordmanGem();
        }

        // The same gem value goes to setGem with 2 as its second argument (the inventory listener
        // passes 1), then to showGem, then to removeGem.
        panel.owner.setGem(gem, 2);
        panel.owner.showGem(gem);
        panel.owner.removeGem(gem);
    }
}
