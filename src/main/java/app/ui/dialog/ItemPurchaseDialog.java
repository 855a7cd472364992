/*
 * Shows an item with its bonus and price and, when the player confirms, takes the price from the
 * saved profile in the item's currency and adds one of the item. spend maps the currency type to
 * the matching SaveData method. A failed spend opens either the diamond shortage dialog or the
 * generic money shortage dialog.
 */
package app.ui.dialog;

import app.battle.DialogManager;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.battle2.SaveData;
import app.config.table.ItemTable2;
import app.director.EventBus;

/**
 * Buys an item for its price in its currency (money, longzhu, diamonds, coins, longyu or pink
 * diamonds).
 */
public class ItemPurchaseDialog extends TextDialog {

    public ItemPurchaseDialog(DialogManager host) {
        super(host, "text_purchase", false);
    }

    /**
     * Set by setItem; result does nothing while it is null.
     */
    ItemTable2.ItemInfo item;

    public void setItem(ItemTable2.ItemInfo item) {
        this.item = item;
        // Three lines: the name, the bonus such as "ATK +5", and the price as formatted by
        // formatNumber.
        textLabel.setText(GameHelper.getTextSafe(item.name) + "\n" + GameHelper.getTextSafe(item.attrName) + " +" + item.attrValue
                + "\n" + GameHelper.formatNumber(item.currencyValue));
    }

    @Override
    protected void result(Object object) {
        // Only the ok answer buys; any other result, such as closing, leaves the profile
        // untouched.
        if (!"ok".equals(object) || item == null) {
            return;
        }
        SaveData user = ServiceLocator.get().getInstance(SaveProfile.class).user;
        // The item is added only after the spend succeeds, so a failed payment never grants it.
        if (spend(user, item.currencyType, item.currencyValue)) {
            user.addItem(item.id, 1);
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        } else if (item.currencyType == SaveData.DIAMOND) {
            host.showDiamondShortage();
        } else {
            host.showMoneyShortage("tip_purchase_coin");
        }
    }

    private static boolean spend(SaveData user, int currency, int price) {
        switch (currency) {
            case SaveData.MONEY:
                return user.spendMoney(price, 10);
            case SaveData.LONGZHU:
                return user.spendLongzhuDst(price, 10);
            case SaveData.DIAMOND:
                return user.spendDiamonds(price, 10);
            case SaveData.COIN:
                return user.spendCoin(price, 10);
            case SaveData.LONGYU:
                return user.spendLongyu(price, 10);
            case SaveData.PINK_DIAMOND:
                return user.spendPinkDiamond(price, 10);
            // An unknown currency type counts as a failed spend.
            default:
                return false;
        }
    }
}
