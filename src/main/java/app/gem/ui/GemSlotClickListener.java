/*
 * Handles a click on an inventory slot by passing the slot's gem to the owning GemWindow and
 * updating the selection.
 */
package app.gem.ui;

import app.battle2.GemBag.Gem;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GemSlotClickListener extends ClickListener {
    final GemInventoryPanel owner;

    GemSlotClickListener(GemInventoryPanel owner) {
        this.owner = owner;
    }

    @Override public void clicked(InputEvent event, float x, float y) {
        GemInventoryPanel.GemSlot slot = (GemInventoryPanel.GemSlot) event.getListenerActor();
        Gem gem = (Gem) slot.getUserObject();

        // setGem with 1 as its second argument, then reset, run even for an empty slot. Only a
        // slot holding a gem is selected, passed to removeGem and posted on the EventBus as event
        // 1033 with the slot; an empty slot clears the selection.
        owner.owner.setGem(gem, 1);
        owner.owner.reset();

        if (gem != null) {
            owner.selectSlot(slot);
            owner.owner.removeGem(gem);
            ServiceLocator.get().getInstance(EventBus.class).post(1033, slot);
        } else {
            owner.selectSlot(null);
        }
    }
};
