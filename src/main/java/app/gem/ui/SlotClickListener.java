/*
 * Handles clicks on the forge panel. The hero avatar shows the hero's gem, a locked slot offers to
 * buy the next slot, and an unlocked slot selects and highlights its gem.
 */
package app.gem.ui;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.GemBag;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SlotClickListener extends ClickListener {
    final GemForgePanel slotPanel;

    SlotClickListener(GemForgePanel gemForgePanel) {
        this.slotPanel = gemForgePanel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor actor = event.getListenerActor();
        SaveProfile db = ServiceLocator.get().getInstance(SaveProfile.class);

        if (actor == slotPanel.avatar) { // 勇者
            GemBag.Gem gem = db.user.gemModel.getHeroGem();
            slotPanel.window.setGem(gem, 2);
            slotPanel.window.showGem(gem);
            return;
        }

        // Any listener actor other than the avatar is cast to ForgeSlot.
        GemForgePanel.ForgeSlot slot = (GemForgePanel.ForgeSlot) event.getListenerActor();

        if (slot.locked) {
            // maxForge also serves as the index into the cost table, so with maxForge 2 the price
            // is unlockForgeSlotCost[2]. Once it reaches the table's length, a click on a locked
            // slot does nothing.
            int nextSlots = db.user.gemModel.maxForge;

            if (nextSlots < db.gameConfig.unlockForgeSlotCost.length) {
                int cost = db.gameConfig.unlockForgeSlotCost[nextSlots];
                slotPanel.window.getDb().getContext().showConfirmTip(GameHelper.getText("tip_unlock_gem_slot",
                        cost), new UnlockSlotTask(this, db, cost));
            }
        } else {
            GemBag.Gem gem = slot.getGem();
            // Called even for an empty slot, so the detail panel clears.
            slotPanel.window.setGem(gem, 2);

            if (gem != null) {
                slot.setHighlight(true);
                slotPanel.highlightSlots(gem);
                slotPanel.window.showGem(gem);
                slotPanel.refreshSlots();
            }
        }
    }
}
