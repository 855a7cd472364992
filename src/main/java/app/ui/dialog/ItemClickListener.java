/*
 * Turns a tap on a shop item view into the purchase or dialog flow for that item's store category.
 * It reads the StoreItem from the tapped ShopItemView and plays the click sound. It then switches
 * on the category: some categories buy directly through GameHelper.purchase after limit checks,
 * and others open a dialog through the owner's context. Category 11 spends diamonds through a
 * server request answered by DiamondUseListener. Categories not listed in the switch do nothing
 * beyond the click sound.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.config.table.PetTable2;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import app.ui.hero.ShopItemView;

class ItemClickListener extends ClickListener {
    final MainDialog owner;

    ItemClickListener(MainDialog owner) {
        this.owner = owner;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The cast expects this listener to sit only on ShopItemView actors; any other actor type
        // would throw ClassCastException here.
        ShopItemView item = (ShopItemView) event.getListenerActor();
        StoreTable.StoreItem storeItem = item.getItem();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The sound plays before any check, so taps that are then rejected still give click
        // feedback.
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        switch (storeItem.category) {
        case 2:
        case 8:
            // Week-promotion packs can be bought only when GameHelper.isNewDay reports a new day;
            // otherwise the tap is dropped without a message.
            if ("week_promote".equals(storeItem.identify) || "foreign_week_promote".equals(storeItem.identify)) {
                if (!GameHelper.isNewDay()) {
                    return;
                }
            }
            // Category 2 checks parami1 with canAddDiamond and category 8 with canAddLongyu; a
            // false result stops the purchase.
            if (storeItem.category == 2) {
                if (!profile.user.canAddDiamond(storeItem.parami1)) {
                    return;
                }
            } else if (!profile.user.canAddLongyu(storeItem.parami1)) {
                return;
            }
            GameHelper.purchase(storeItem);
            break;
        case 1:
            // With noPrompt set, the coin purchase runs at once using the foreignLand flag;
            // otherwise a confirmation dialog is shown first.
            if (profile.user.noPrompt) {
                GameHelper.tryPurchaseCoin(storeItem, profile.user.foreignLand);
            } else {
                owner.getContext().showPurchaseCoinDialog(storeItem);
            }
            break;
        case 3:
            int petId = storeItem.parami1;
            PetTable2.PetInfo info = profile.petData.getPet(petId);
            owner.context.showEggPurchasePanel(info);
            break;
        case 5:
            owner.context.showGemSpiritDialog();
            break;
        case 6:
            owner.context.showChestDialog(storeItem);
            break;
        case 7:
            owner.context.showSpecialOfferDialog(storeItem);
            break;
        case 11:
            // The 250-diamond minimum is checked on the client; only at or above it is request
            // type 19 sent, with the hero level as param1.
            if (profile.user.getDiamond() < 250) {
                owner.context.showDiamondShortage();
            } else {
                ActionRequest request = new ActionRequest(19);
                request.param1 = profile.user.swordsmanModel.getLevel();
                ServiceLocator.get().getInstance(ServerManager.class).connectServer(request, true, new DiamondUseListener(this, profile));
            }
            break;
        case 12:
            owner.context.openSettings();
            break;
        case 4:
            // Once ads are disabled, "remove_ad" is ignored; the two dragon identifiers open their
            // own panels and break before GameHelper.purchase is reached.
            if ("remove_ad".equals(storeItem.identify) && profile.user.disableAd) {
                return;
            }
            if ("dragon_nana".equals(storeItem.identify)) {
                owner.context.showNanaDragon();
                break;
            }
            if ("dragon_color".equals(storeItem.identify)) {
                owner.context.showColorDragon();
                break;
            }
            GameHelper.purchase(storeItem);
            break;
        }
    }
}
