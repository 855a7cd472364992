/*
 * Buys offers through the desktop purchase manager and the test game server, and checks the
 * rewards they grant. buyPaid primes the purchase manager with a paid transaction, taps a buy
 * button, and waits until the store item has an order payload. It then marks that payload paid at
 * the server and posts 2002 so the order is confirmed, and each test polls the save for the
 * reward. The last two tests plant a reward in preferences or a notice at the server, and check
 * that it is both granted and shown.
 */
package app.ui.dialog;

import static app.ui.dialog.MainDialogSteps.dialogs;
import static app.ui.dialog.MainDialogSteps.on;
import static app.ui.dialog.MainDialogSteps.openTab;
import static app.ui.dialog.MainDialogSteps.profile;
import static app.ui.dialog.MainDialogSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.math.Vector2;

import app.battle.DesktopPurchaseManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.ui.hero.ShopItemView;
import app.config.table.StoreTable;
import app.util.CryptoUtils;
import game.main.desktop.GameHarness;
import game.main.desktop.TitleSteps;

/** Bundles, gem spirit and the gem mall item bought through the store; the server's notice and the remote reward. */
public class OffersTest {

    /**
     * Taps the buy button with the store answering paid, then lets the server confirm the order
     * at the next notify (2002), as a paid store purchase runs (PurchaseTest).
     */
    private static void buyPaid(final String identify, Actor buyButton) throws Exception {
        // The item is looked up by identify so the test can watch its payload, which the purchase
        // flow fills in once the order starts.
        final StoreTable.StoreItem item = profile().store.getByIdentify(identify);
        // The transaction's identifier and product id carry the item's identify so the answer
        // matches the item being bought, and the order id differs per item.
        Transaction paid = new Transaction();
        paid.setIdentifier(identify);
        paid.setStoreName("Desktop");
        paid.setOrderId("desktop-order-" + identify);
        paid.setTransactionData("{\"productId\":\"" + identify + "\"}");
        paid.setTransactionDataSignature("desktop-signature");
        ((DesktopPurchaseManager) GameHarness.start().getPlatformService().getPurchaseManager()).setAnswer(paid);
        tap(buyButton);
        assertTrue(TitleSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item.payload != null;
            }
        }));
        // The server can only be told the order is paid once the payload exists; posting 2002 then
        // has the order checked and granted.
        GameHarness.server().setPaid(item.payload);
        GameHarness.post(2002, null);
    }

    /** The gem spirit dialog's card that sells this item. */
    private static GemSpiritDialog.WareCard card(Actor root, String identify) {
        if (root instanceof GemSpiritDialog.WareCard && identify.equals(((GemSpiritDialog.WareCard) root).item.identify)) {
            return (GemSpiritDialog.WareCard) root;
        }
        if (root instanceof Group) {
            for (Actor child : ((Group) root).getChildren()) {
                GemSpiritDialog.WareCard found = card(child, identify);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        return TitleSteps.until(condition);
    }

    @Test
    public void theBundleGivesTheWandAndTwoHundredDiamondsOncePaid() throws Exception {
        TitleSteps.atHome();
        final int diamonds = profile().user.getDiamond();
        on(new Callable<Void>() {
            @Override
            public Void call() {
                dialogs().showGiftBoxDialog();
                return null;
            }
        });
        // The bundle goes through the store, so its diamonds arrive only after the server
        // confirms; the poll expects exactly 200 more along with epic artifact 1.
        buyPaid("giftbox2", dialogs().giftBoxDialog.buyButton);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.getDiamond() == diamonds + 200;
            }
        }));
        assertTrue(profile().user.hasEpicArtifact(1));
    }

    @Test
    public void spiritTimeIsBoughtWithDiamondsAndThePacksThroughTheStore() throws Exception {
        TitleSteps.atHome();
        final int price = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Zeroing both spirit timers makes the time left exactly the hour bought, and 1000
                // diamonds cover the price read from the category-5 store item.
                profile().user.spiritTime = 0;
                profile().user.spiritX4Time = 0;
                profile().user.addDiamondSrc(1000, 0);
                dialogs().showGemSpiritDialog();
                return profile().store.getByCategory(5).value.getValue();
            }
        });
        final int diamonds = profile().user.getDiamond();
        GemSpiritDialog dialog = dialogs().gemSpiritDialog;
        // The spirit time card is paid in diamonds directly, so the checks right after the tap
        // need no polling: 3600 seconds left and exactly the price deducted.
        tap(card(dialog, "spirit_time").buyButton);
        assertEquals(3600, profile().user.getSpiritTimeLeft());
        assertEquals(diamonds - price, profile().user.getDiamond());
        // The card counts down the spirit time bought.
        assertTrue(TitleSteps.shows("60:00"));

        // The x4 pack goes through the store, so its bonus count of 4 is polled.
        buyPaid("gem_spirit_x4", card(dialog, "gem_spirit_x4").buyButton);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.getSpiritBonusCount() == 4;
            }
        }));
    }

    @Test
    public void theGemMallItemOfTheShopIsBoughtThroughTheStoreForAGem() throws Exception {
        final MainDialog main = openTab(2);
        final int gems = profile().user.mallGemCount;
        Actor cell = on(new Callable<Actor>() {
            @Override
            public Actor call() {
                // Every grid child is cast to ShopItemView. The mall gem cell is scrolled into
                // view before being returned so the tap reaches it.
                for (Actor view : main.shopGrid.getChildren()) {
                    if ("mall_gem".equals(((ShopItemView) view).getItem().identify)) {
                        // The shop scrolls down to the cell, as a player's finger would.
                        ScrollPane pane = (ScrollPane) main.shopGrid.getParent();
                        // scrollTo takes the cell's position in grid coordinates, and
                        // updateVisualScroll applies the scroll at once instead of animating
                        // toward it.
                        Vector2 at = view.localToAscendantCoordinates(main.shopGrid, new Vector2());
                        pane.scrollTo(at.x, at.y, view.getWidth(), view.getHeight());
                        pane.updateVisualScroll();
                        return view;
                    }
                }
                return null;
            }
        });
        tap(cell);
        // Tapping the cell opens the chest dialog, whose confirm button starts the store purchase.
        buyPaid("mall_gem", dialogs().chestDialog.getConfirmButton());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile().user.mallGemCount == gems + 1;
            }
        }));
    }

    @Test
    public void aRemoteRewardIsGrantedAndShownWithItsMessage() throws Exception {
        TitleSteps.atHome();
        final int diamonds = profile().user.getDiamond();
        // The reward is written encrypted with the save key under the "remote" preferences and
        // flushed before message 52038 is posted. The test then expects its message on screen and
        // exactly 30 more diamonds.
        on(new Callable<Void>() {
            @Override
            public Void call() {
                // What the platform leaves in the "remote" preferences; message 52038 has no sender in the tree.
                Gdx.app.getPreferences("remote").putString("reward", CryptoUtils.desEncryptToHex(
                        "{\"type\":3,\"amount\":30,\"msg\":\"remote gift\",\"url\":\"\"}", SaveProfile.getSaveKey())).flush();
                return null;
            }
        });
        GameHarness.post(52038, null);
        assertTrue(TitleSteps.shows("remote gift"));
        assertEquals(diamonds + 30, profile().user.getDiamond());
    }

    @Test
    public void theServerNoticeGrantsItsRewardAndShowsItsStoreItem() throws Exception {
        TitleSteps.atHome();
        final int diamonds = on(new Callable<Integer>() {
            @Override
            public Integer call() {
                // gameTime is raised to at least 121 before the notice is queued for this device.
                // The notice carries 50 diamonds, its text and the mall_gem item whose detail
                // dialog should open.
                profile().user.gameTime = Math.max(profile().user.gameTime, 121);
                GameHarness.server().addNotice(GameHelper.getDeviceIdOrCreate(), 3, 50, "server gift", "", "mall_gem");
                return profile().user.getDiamond();
            }
        });
        GameHarness.post(2002, null);
        assertTrue(TitleSteps.shows("server gift"));
        assertEquals(diamonds + 50, profile().user.getDiamond());
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail dialog counts as shown once it exists and is on a stage.
                return dialogs().storeDetailDialog != null && dialogs().storeDetailDialog.getStage() != null;
            }
        }));
    }
}
