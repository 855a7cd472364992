/*
 * Handles the buy button of GiftBoxDialog2. When state flag 32 is set, it shows a red HUD message
 * and leaves the dialog open. Otherwise it closes the dialog and purchases the "foreign_giftbox2"
 * store item.
 */
package app.ui.dialog;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.server.FlagState;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ForeignGiftboxListener extends ClickListener {
    final GiftBoxDialog2 owner;

    ForeignGiftboxListener(GiftBoxDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (event.getListenerActor() == owner.buyButton) {
            if (FlagState.hasFlag(32))
            {
                owner.screen.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_game_state_disable_iap"));
                return;
            }
            // The dialog is hidden before the lookup, so a missing store item closes it with no
            // purchase and no message.
            owner.hide();
            StoreTable.StoreItem item = ServiceLocator.get().getInstance(SaveProfile.class).store.getByIdentify("foreign_giftbox2");
            if (item != null)
            {
                GameHelper.purchase(item);
            }
        }
    }
}
