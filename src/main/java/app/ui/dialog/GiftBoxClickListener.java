/*
 * Click handler on the gift box dialog that starts the purchase of the store item identified as
 * giftbox2.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.server.FlagState;
import app.director.ServiceLocator;

class GiftBoxClickListener extends ClickListener {
    final GiftBoxDialog owner;

    GiftBoxClickListener(GiftBoxDialog wrapper) {
        this.owner = wrapper;
    }

    public void clicked(InputEvent event, float x, float y) {
        // Clicks whose listener actor is anything other than the buy button do nothing.
        if (event.getListenerActor() == this.owner.buyButton) {
            // While flag 32 is set the dialog stays open and only a red tip is shown.
            if (FlagState.hasFlag(32)) {
                this.owner.host.getGame().getHud().showRedText(GameHelper.getTextSafe("tip_game_state_disable_iap"));
                return;
            }
            // The dialog is hidden before the lookup, so it closes even when no store item matches
            // and no purchase starts.
            this.owner.hide();
            StoreTable.StoreItem item = ((SaveProfile) ServiceLocator.get().getInstance(SaveProfile.class)).store.getByIdentify("giftbox2");
            if (item != null) {
                GameHelper.purchase(item);
            }
        }
    }
}
