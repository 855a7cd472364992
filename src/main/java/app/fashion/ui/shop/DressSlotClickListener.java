/*
 * Handles a click on a dress card by either toggling an owned dress as the worn one or starting a
 * purchase for an unowned one. Owning is checked first, so an owned dress is never offered for
 * sale again, whatever its currency type.
 */
package app.fashion.ui.shop;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.ItemTable2.ItemInfo;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DressSlotClickListener extends ClickListener {
    final DressPanel panel;

    DressSlotClickListener(DressPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        FashionItemCard card = (FashionItemCard) event.getListenerActor();
        // When containsPoint reports that the event's stage position is not on the card, the click
        // only moves the selection to this card's item, with no sound, save change or purchase.
        if (!card.containsPoint(event.getStageX(), event.getStageY())) {
            panel.owner.select(card.item);
            return;
        }

        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);
        ItemInfo item = card.item;
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (d.user.dresses.contains(item.id)) {
            // owned dress: toggle it as the worn one
            if (d.user.dressId != item.id) {
                // Clicking another owned dress makes it the worn one; clicking the worn dress
                // again sets dressId to 0 and clears the selection.
                d.user.dressId = item.id;
                panel.owner.select(item);
            } else {
                d.user.dressId = 0;
                panel.owner.select(null);
            }

            panel.refresh();
            return;
        }

        // Currency types other than 1 and 104 leave the save unchanged after the click sound.
        switch (item.currencyType) {
            case 1:
                // Type 1 spends nothing here and only hands the "dress_man" store entry to
                // GameHelper.purchase.
                GameHelper.purchase(d.store.getByIdentify("dress_man"));
                return;

            case 104:
                // The dress is added only if spending currencyValue of item 1008 succeeds, and the
                // owner refreshes only when addDress returns true; if spending fails, the
                // "coin_dress" store entry is opened instead.
                if (d.user.spendItem(1008, item.currencyValue)) {
                    if (d.user.addDress(item.id)) {
                        panel.owner.refresh();
                    }
                } else {
                    GameHelper.purchase(d.store.getByIdentify("coin_dress"));
                }
                return;
        }
    }
}
