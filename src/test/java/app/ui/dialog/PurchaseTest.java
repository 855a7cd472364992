/*
 * Exercises the diamond, coin and QR purchase flows against the desktop purchase manager, the kept
 * drop orders and the test game server. The Before method brings the game to a ready state,
 * posting 8 from the title only when needed. Tests then open a purchase dialog on the game thread,
 * let the game run, tap its confirm, and check diamonds, coins and kept orders. Paid flows need
 * two confirmations before the reward lands: a store answer set with setAnswer before confirming,
 * then setPaid at the server followed by a posted notify.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Transaction;

import org.junit.Before;
import org.junit.Test;

import app.battle.DesktopPurchaseManager;
import app.battle.SaveProfile;
import app.battle.skill2.DropOrderStore;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;
import app.director.ServiceLocator;
import game.main.GameApp;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/**
 * A diamond pack bought from the diamond-shortage dialog through the store (gdx-pay, the
 * desktop's store stand-in) and checked with the game server; unpaid it grants nothing, paid (the
 * test's own answer to the store and to the server) the diamonds reach the save.
 */
public class PurchaseTest {
    private GameApp game;

    @Before
    public void gameStarted() throws Exception {
        game = GameHarness.start();
        // The title step and the posted 8 run only when the game reports it is not ready;
        // otherwise the test continues from the game's current state.
        if (!game.isReady()) {
            TitleSteps.atTitle();
            GameHarness.post(8, null);
            assertTrue(TitleSteps.until(() -> game.isReady()));
        }
    }

    private static SaveProfile profile() {
        return ServiceLocator.get().getInstance(SaveProfile.class);
    }

    private DesktopPurchaseManager store() {
        return (DesktopPurchaseManager) game.getPlatformService().getPurchaseManager();
    }

    /** The shortage prompt's store branch: the diamond dialog and the pack it offers. */
    private StoreTable.StoreItem showDiamondDialog() throws Exception {
        // Opens the diamond dialog with the shortage tip, runs the game so it appears, and returns
        // the item it has selected.
        GameHarness.onGame(() -> {
            game.getMainScreen().showPurchaseDiamondDialog("tip_purchase_diamond");
            return null;
        });
        GameHarness.run(600);
        return game.getMainScreen().purchaseDiamondDialog.selectedItem;
    }

    private void confirm() throws Exception {
        TitleSteps.tap(game.getMainScreen().purchaseDiamondDialog.getConfirmButton());
    }

    @Test
    public void anUnpaidPurchaseIsToldAndGrantsNothing() throws Exception {
        assertTrue(store().installed());
        int diamonds = profile().user.getDiamond();
        showDiamondDialog();
        confirm();
        // The refusal tip is matched by at most its first twelve characters; afterwards neither
        // the diamonds nor the kept drop orders may change.
        String refused = GameHarness.onGame(() -> GameHelper.getText("tip_billing_failure", ""));
        assertTrue(TitleSteps.shows(refused.substring(0, Math.min(12, refused.length()))));
        GameHarness.run(500);
        assertEquals(diamonds, profile().user.getDiamond());
        assertEquals(0, ServiceLocator.get().getInstance(DropOrderStore.class).loadDropOrders().size());
    }

    /** The store delivers; the server confirms the order later and the kept order is replayed at the next notify. */
    @Test
    public void aPaidPurchaseReachesTheSave() throws Exception {
        int diamonds = profile().user.getDiamond();
        final StoreTable.StoreItem order = showDiamondDialog();
        Transaction paid = new Transaction();
        paid.setIdentifier(order.identify);
        paid.setStoreName("Desktop");
        paid.setOrderId("desktop-order-1");
        paid.setTransactionData("{\"productId\":\"" + order.identify + "\"}");
        paid.setTransactionDataSignature("desktop-signature");
        store().setAnswer(paid);
        confirm();
        DropOrderStore kept = ServiceLocator.get().getInstance(DropOrderStore.class);
        // Once the store answers paid, the order is kept in the drop order store under its
        // payload, and the diamonds must stay unchanged until the server confirms it.
        assertTrue(TitleSteps.until(() -> order.payload != null && kept.loadDropOrders().containsKey(order.payload)));
        GameHarness.run(1000);
        assertEquals(diamonds, profile().user.getDiamond());

        // Marking the payload paid and posting 2002 replays the kept order. The diamonds must then
        // rise by at least the pack's parami1, and the kept order must be removed.
        GameHarness.server().setPaid(order.payload);
        GameHarness.post(2002, null);
        assertTrue(TitleSteps.until(() -> profile().user.getDiamond() >= diamonds + order.parami1));
        assertTrue(TitleSteps.until(() -> !kept.loadDropOrders().containsKey(order.payload)));
    }

    /**
     * Alipay chosen in the payment dialog; the QR dialog's order stays unpaid (the desktop
     * has no pay app, the server no payment) until the test pays it at the server; the player's
     * check then grants the pack and the dialog closes.
     */
    @Test
    public void aQrPaymentGrantsOnlyOnceTheServerHasIt() throws Exception {
        // The QR flow is driven with the diamonds_600 item directly through the payment dialog
        // rather than through the shortage dialog.
        final StoreTable.StoreItem item = profile().store.getByIdentify("diamonds_600");
        int diamonds = profile().user.getDiamond();
        GameHarness.onGame(() -> {
            game.getMainScreen().showPaymentDialog(item);
            return null;
        });
        GameHarness.run(600);
        TitleSteps.tap(game.getMainScreen().paymentDialog.alipayButton);
        final QrPayDialog qr = game.getMainScreen().qrPayDialog;
        // The QR dialog is ready once its OK button is visible and the item has an order payload.
        assertTrue(TitleSteps.until(() -> qr.okButton.isVisible() && item.payload != null));
        assertTrue(TitleSteps.shows("no pay service on the desktop"));
        // Checking before the server has the payment must leave the diamonds unchanged.
        TitleSteps.tap(qr.okButton);
        GameHarness.run(1000);
        assertEquals(diamonds, profile().user.getDiamond());

        // After the server has the payment, posting 1065 and tapping OK again grants the pack, and
        // the dialog must leave the stage.
        GameHarness.server().setPaid(item.payload);
        GameHarness.post(1065, null);
        TitleSteps.tap(qr.okButton);
        assertTrue(TitleSteps.until(() -> profile().user.getDiamond() >= diamonds + item.parami1));
        assertTrue(TitleSteps.until(() -> qr.getStage() == null));
    }

    /** The money-shortage prompt, confirmed, turns 100 diamonds into gold coins. */
    @Test
    public void coinsAreBoughtWithDiamonds() throws Exception {
        GameHarness.onGame(() -> {
            // 100 diamonds are granted on the game thread so the exchange is affordable; the
            // expected coin amount comes from coinPurchaseAmount.
            profile().user.addDiamondSrc(100, 0);
            return null;
        });
        final int diamonds = profile().user.getDiamond();
        final long money = profile().user.getMoney();
        final long amount = GameHarness.onGame(() -> GameHelper.coinPurchaseAmount());
        GameHarness.onGame(() -> {
            game.getMainScreen().showCoinShortage();
            return null;
        });
        GameHarness.run(600);
        TitleSteps.tap(game.getMainScreen().messageDialog.getConfirmButton());
        // The exchange costs exactly 100 diamonds and adds exactly the computed amount of money.
        assertEquals(diamonds - 100, profile().user.getDiamond());
        assertEquals(money + amount, profile().user.getMoney());
    }

    /**
     * In the foreign land: the shop's coin pack (no coin amount of its own) bought for pink
     * diamonds gives ten times what the swordsman's next level costs in his artifact table.
     */
    @Test
    public void inTheForeignLandTheShopsCoinPackIsPricedFromTheSwordsmansArtifacts() throws Exception {
        // A travel's end (message 1068) switches the main dialog's panels to the foreign land's.
        final java.util.concurrent.Callable<Object> travel = () -> {
            ServiceLocator.get().getInstance(app.director.EventBus.class).post(1068, null);
            return null;
        };
        // The swordsman's level is read first and handed back to addLevel in the finally block,
        // which also clears foreignLand and posts the travel message again.
        final int level = GameHarness.onGame(() -> profile().user.swordsmanModel.getLevel());
        try {
            // The setup callable passed to openTab makes the foreign-land flag, the swordsman's
            // level, a trace entry and the prompt flag part of opening the shop tab, and ends with
            // the travel message.
            final MainDialog dialog = MainDialogSteps.openTab(2, () -> {
                profile().user.foreignLand = true;
                // At level 100 the artifact table (42,000) and the hero table (51,000) differ.
                profile().user.swordsmanModel.addLevel(100);
                profile().user.addTraceS6Entry(1000, 1);
                profile().user.noPrompt = false;
                return travel.call();
            });
            final long coins = profile().user.getCoin();
            // The expected coins are ten times the levelupCost of the swordsman's level-100
            // artifact entry; a cost of 42,000 gives 420,000.
            final long amount = 10 * GameHarness.onGame(() -> profile().getSwordman().getArtifact(100).levelupCost);
            // The first visible shop cell of category 1 is taken as the coin pack, and its
            // purchase dialog's confirm completes the buy.
            MainDialogSteps.tap(GameHarness.onGame(() -> {
                dialog.refreshCurrentTab();
                for (com.badlogic.gdx.scenes.scene2d.Actor cell : dialog.shopGrid.getChildren()) {
                    if (cell.isVisible() && ((app.ui.hero.ShopItemView) cell).getItem().category == 1) {
                        return cell;
                    }
                }
                return null;
            }));
            MainDialogSteps.tap(game.getMainScreen().purchaseCoinDialog.confirmButton);
            // Polls until the coin balance changes, then requires the change to be exactly the
            // computed amount.
            assertTrue(TitleSteps.until(() -> profile().user.getCoin() != coins));
            assertEquals(coins + amount, profile().user.getCoin());
        } finally {
            // Runs even when an assertion fails, so later tests do not start in the foreign land.
            GameHarness.onGame(() -> {
                profile().user.foreignLand = false;
                profile().user.swordsmanModel.addLevel(level);
                return travel.call();
            });
        }
    }

    /** The server's disableIAP instruction (flag 32) stops a purchase before any order is made. */
    @Test
    public void theServerCanCloseThePurchases() throws Exception {
        String uuid = GameHarness.onGame(() -> GameHelper.getDeviceIdOrCreate());
        // The instruction is queued for this device and expected to take effect once 2003 is
        // posted, which the test checks by waiting for flag 32.
        GameHarness.server().addInstruction(uuid, "disableIAP", 0, null);
        GameHarness.post(2003, null);
        assertTrue(TitleSteps.until(() -> app.server.FlagState.hasFlag(32)));
        final StoreTable.StoreItem item = profile().store.getByIdentify("diamonds_4000");
        // Clearing the payload first lets the final check show that no order was made.
        item.payload = null;
        GameHarness.onGame(() -> {
            GameHelper.purchase(item);
            return null;
        });
        assertTrue(TitleSteps.shows(GameHarness.onGame(() -> GameHelper.getTextSafe("tip_game_state_disable_iap"))));
        GameHarness.run(500);
        assertEquals(null, item.payload);
        // enableIAP is queued and posted the same way, and the test waits for flag 32 to clear so
        // later purchases are not blocked.
        GameHarness.server().addInstruction(uuid, "enableIAP", 0, null);
        GameHarness.post(2003, null);
        assertTrue(TitleSteps.until(() -> !app.server.FlagState.hasFlag(32)));
    }
}
