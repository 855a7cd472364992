/*
 * Applies the same wear-toggle and purchase rules as DressSlotClickListener, but reads the
 * ItemInfo from the clicked actor's user object rather than from a card's item field, and has no
 * on-card position check. DressPanel attaches it only when Config.debug is set.
 */
package app.fashion.ui.shop;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.ItemTable2.ItemInfo;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class DressSlotTouchListener extends ClickListener {
    final DressPanel panel;

    DressSlotTouchListener(DressPanel panel) {
        this.panel = panel;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SaveProfile d = ServiceLocator.get().getInstance(SaveProfile.class);
        // The cast fails if the user object is not an ItemInfo; a null user object passes the cast
        // but fails at the ownership check, after the click sound has played.
        ItemInfo item = (ItemInfo) event.getListenerActor().getUserObject();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        if (d.user.dresses.contains(item.id)) {
            if (d.user.dressId != item.id) {
                d.user.dressId = item.id;
                panel.owner.select(item);
            } else {
                d.user.dressId = 0;
                panel.owner.select(null);
            }

            // Cards are refreshed after either toggle, so their worn state matches the new
            // dressId.
            panel.refresh();
            return;
        }

        switch (item.currencyType) {
            case 1:
                GameHelper.purchase(d.store.getByIdentify("dress_man"));
                return;

            case 104:
                // Spends currencyValue of item 1008 and, only on success, adds the dress; if
                // spending fails, the "coin_dress" store entry is opened.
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
