/*
 * Runs every money purchase as a server order followed by a result check, with all purchase state
 * kept in this object's fields. Every path starts in postOrder, which sends a "prepay" request and
 * hands the reply to a listener chosen by the entry point. Pay-app listeners are built with the
 * requestId of their order and call back into startQrPay or verifyPurchase with it, so a reply to
 * an older order is dropped. pendingItem works as the one-purchase lock: tryStartPayment sets it
 * and only clearPending releases it, so every ending of a pay-app purchase must reach clearPending
 * or no later one can start. Store purchases and shared orders keep their item in currentOrder or
 * sharedOrder instead and never take the lock.
 */
package app.battle.skill2;

import app.battle.Config;
import app.battle.GameLoop;
import app.battle.PlatformService;
import app.battle.PurchaseVerifier;
import app.battle.SaveProfile;
import app.config.table.StoreTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.server.FlagState;
import app.server.ServerClient;
import app.util.StringUtils;
import game.util.ServerResponseHandler;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

/**
 * Money purchases that go through the game server.
 * <p>
 * A purchase first asks the server for an order ("prepay"); the reply gives the trade number
 * (kept in the item's payload) and the order info for the pay app (kept in reserved1). Then:
 * <ul>
 * <li>pay types 1 (Alipay) and 2 (WeChat), one order at a time ({@link #tryStartPayment}): the
 * platform's pay SDK takes the order while the QR pay dialog polls the server for the result
 * ({@link #checkPayment(boolean)}, "payCheck"); a build whose pay SDK reports the trade back
 * ({@link Config#paySdk} set) has that report verified instead;</li>
 * <li>store purchases ({@link #purchase}, pay type 3 Google Play and other stores, 4 App Store):
 * the store's transaction comes back through the game's purchase observer and is verified there
 * against {@link #getCurrentOrder()}.</li>
 * </ul>
 * Only a result the server confirms grants the goods.
 */
public class PayManager {
    /** Prints each order as it is created. */
    boolean debug;
    /** A payment check is on its way to the server. */
    boolean checking;
    /** The pay app is in front; the dialog's automatic checks wait until it reports back. */
    boolean busy;

    /** The pay-app purchase running now (one at a time), and its pay type. */
    StoreTable.StoreItem pendingItem;
    /**
     * Sent with each payCheck and used by completePurchase to name the channel: 1 gives "alipay",
     * any other value "wechat".
     */
    int payType;
    /** Number of the current order; a late reply to an older order is ignored. */
    int requestId;
    /** The last store purchase. */
    StoreTable.StoreItem currentOrder;
    /** The last order made for someone else to pay. */
    StoreTable.StoreItem sharedOrder;

    /** The item being paid for, or null when no purchase is running. */
    public StoreTable.StoreItem getPendingItem() {
        return pendingItem;
    }

    /**
     * Starts paying for the item through the pay app (pay type 1 Alipay, 2 WeChat); the QR pay
     * dialog calls this when it opens. Returns false, starting nothing, while another purchase is
     * running or purchases are closed.
     */
    public boolean tryStartPayment(StoreTable.StoreItem item, int payType) {
        // The || order matters: purchasesOpen, which may show a tip, runs only when an item is
        // given and no purchase is running, so a second dialog opening gets false without touching
        // the running order.
        if (item == null || pendingItem != null || !purchasesOpen()) {
            return false;
        }
        pendingItem = item;
        this.payType = payType;
        // Bumping requestId before posting stamps the new listener with this order's number; if
        // order 5 starts before order 4's reply arrives, the reply carries 4 and startQrPay or
        // verifyPurchase ignore it.
        requestId++;
        GameLoop game = ServiceLocator.get().getInstance(GameLoop.class);
        // Config.paySdk picks which listener takes the prepay reply, and with it which path
        // follows the order, as the class comment describes.
        if (Config.paySdk != 0) {
            postOrder(item, payType, new PurchaseOrderRetryListener(this, item, requestId, game));
        } else {
            postOrder(item, payType, new PurchaseOrderHttpListener(this, item, requestId, game));
        }
        return true;
    }

    /**
     * Buys the item in the platform's store (Google Play and others: pay type 3, App Store: 4).
     * The order is made first so the store transaction can be matched to it; the transaction
     * itself comes back through the game's purchase observer, which verifies it against
     * {@link #getCurrentOrder()}.
     */
    public void purchase(StoreTable.StoreItem item) {
        if (item == null || !purchasesOpen()) {
            return;
        }
        PlatformService platform = getPlatform();
        // Checked before any order is posted, so no server order is made when the store cannot
        // take the purchase.
        if (platform == null || platform.getPurchaseManager() == null || !platform.getPurchaseManager().installed()) {
            GameHelper.showTip(GameHelper.getText("tip_billing_failure", "store not available"));
            return;
        }
        // Set before the prepay reply arrives and replaced by each later purchase, so the purchase
        // observer can only match against the latest item.
        currentOrder = item;
        // Pay type 4 on iOS and 3 on every other platform; an Android build sends 3.
        int storePayType = Gdx.app.getType() == Application.ApplicationType.iOS ? 4 : 3;
        postOrder(item, storePayType, new PurchaseCallback(this, item, ServiceLocator.get().getInstance(GameLoop.class)));
    }

    /** The item of the last store purchase, whose transaction the store is to send. */
    public StoreTable.StoreItem getCurrentOrder() {
        return currentOrder;
    }

    /**
     * Creates an order that someone else pays (the invite / friend pay), without taking the
     * one-purchase lock; the order is then handed to the platform ({@link #queryIapOrder()}).
     */
    public void prepayWithoutLock(StoreTable.StoreItem item, int payType) {
        if (item == null || !purchasesOpen()) {
            return;
        }
        // Kept for queryIapOrder; a second call replaces it even if the first order's reply has
        // not come back.
        sharedOrder = item;
        postOrder(item, payType, new PurchaseOrderFallbackListener(this, item));
    }

    /** Hands the order made by prepayWithoutLock to the platform, which shows it to the payer. */
    void queryIapOrder() {
        PlatformService platform = getPlatform();
        // With no screen or no shared order, the platform is not called and the same event 1067
        // that completePurchase posts is sent instead.
        if (platform == null || sharedOrder == null) {
            ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
            return;
        }
        platform.queryPurchase(sharedOrder.identify, sharedOrder.reserved1, sharedOrder.payload);
    }

    /**
     * The order for the QR / pay-app payment exists: the platform's pay SDK takes it over. Its
     * answer comes back to PurchaseResultListener; the dialog keeps polling the server meanwhile.
     */
    void startQrPay(StoreTable.StoreItem order, int requestId) {
        // Drops a reply whose order is no longer the running one: either a newer tryStartPayment
        // bumped requestId, or clearPending emptied pendingItem so the comparison fails.
        if (requestId != this.requestId || order != pendingItem) {
            return;
        }
        PlatformService platform = getPlatform();
        if (platform == null) {
            return;
        }
        // Raised before the hand-over, so automatic checkPayment calls wait while the pay app is
        // in front until setBusy(false).
        busy = true;
        platform.requestPurchaseWithType(order, payType, new PurchaseResultListener(this));
    }

    /**
     * The order exists and the platform's pay SDK reports the trade back: its report is then
     * checked with the server (PurchaseTransactionListener).
     */
    void verifyPurchase(StoreTable.StoreItem order, int requestId) {
        if (requestId != this.requestId || order != pendingItem) {
            return;
        }
        PlatformService platform = getPlatform();
        if (platform == null) {
            // Without a platform the trade can never be reported, so the lock is released for the
            // next purchase.
            clearPending();
            return;
        }
        busy = true;
        GameLoop game = ServiceLocator.get().getInstance(GameLoop.class);
        platform.requestPurchaseWithType(order, payType, new PurchaseTransactionListener(this, game));
    }

    /** The pay app has reported back (event 1066) or taken over the screen. */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Asks the server whether the running order is paid. An automatic check (manual false) waits
     * while the pay app is in front; one check at a time.
     */
    public void checkPayment(boolean manual) {
        StoreTable.StoreItem item = pendingItem;
        // Nothing to ask when no order runs, a check is already in flight, or the order has no
        // trade number in payload yet.
        if (item == null || checking || StringUtils.isBlank(item.payload)) {
            return;
        }
        // A manual check goes through even while busy; only automatic checks are held back.
        if (busy && !manual) {
            return;
        }
        // Within this class only clearPending resets checking; while it stays set every further
        // check returns at once.
        checking = true;
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("payCheck"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        json.writeValue("outTradeNo", item.payload);
        json.writeValue("payType", payType);
        // false marks a live check; handleNotify's replay goes through PurchaseVerifier with
        // restore true instead.
        json.writeValue("restore", false);
        json.writeValue("userName", ServiceLocator.get().getInstance(SaveProfile.class).user.userName, String.class);
        json.writeObjectEnd();
        // The JSON body is encoded with the channel id before sending, the same as the prepay and
        // payResult bodies.
        request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new PurchaseCheckListener(this), manual);
    }

    /** The server says the running order is paid: the goods are granted and the dialog closes. */
    void completePurchase() {
        StoreTable.StoreItem item = pendingItem;
        if (item == null) {
            return;
        }
        // The row's money wins when positive; otherwise the price comes from item.value, so money
        // 0 and value 6 reports 6.
        int money = item.money > 0 ? item.money : item.value.getValue();
        // The kept drop order for this trade is removed before the goods are granted, so
        // handleNotify cannot replay a payment that is completed here.
        ServiceLocator.get().getInstance(DropOrderStore.class).removeDropOrder(item.payload);
        ServiceLocator.get().getInstance(ServerManager.class).pay(item.payload, money, item.identify);
        ServiceLocator.get().getInstance(PurchaseVerifier.class).onPurchase(item.payload, item.identify, money,
                Config.cnRegion ? "CNY" : "USD", payType == 1 ? "alipay" : "wechat");
        GameHelper.applyEventResult(item);
        // clearPending runs before event 1067 is posted, so a handler of that event already sees
        // no running purchase and may start another.
        clearPending();
        ServiceLocator.get().getInstance(EventBus.class).post(1067, null);
    }

    /** Ends the running purchase (paid, refused or given up); the next one may start. */
    public void clearPending() {
        pendingItem = null;
        checking = false;
        busy = false;
    }

    /**
     * Replays a payment kept by DropOrderStore (the app stopped before the goods were granted).
     * The stored data is Base64 of {identify, sign, signData, payType}; the server checks it again
     * as a restore, and RestorePurchaseListener grants the goods only on its yes.
     */
    public void handleNotify(String orderId, String data) {
        JsonValue stored;
        try {
            // A bad Base64 string or JSON text throws a RuntimeException here; the record is
            // deleted so it is not replayed on every later notify.
            stored = new JsonReader().parse(Base64Coder.decodeString(data));
        } catch (RuntimeException e) {
            Gdx.app.error("PayManager", "bad drop order " + orderId, e);
            ServiceLocator.get().getInstance(DropOrderStore.class).removeDropOrder(orderId);
            return;
        }
        String identify = stored.getString("identify", "");
        int storedPayType = stored.getInt("payType", 0);
        StoreTable.StoreItem item = ServiceLocator.get().getInstance(SaveProfile.class).store.getByIdentify(identify);
        // An identify the store table does not have returns without touching the kept record.
        if (item == null) {
            return;
        }
        PurchaseVerifier verifier = ServiceLocator.get().getInstance(PurchaseVerifier.class);
        RestorePurchaseListener listener = new RestorePurchaseListener(this, orderId, item, identify);
        // Store pay types 3 and 4 are rechecked by their signed receipt; every other type is
        // rechecked by the trade number orderId; both pass restore true.
        if (storedPayType == 3 || storedPayType == 4) {
            verifier.verifyIap(orderId, stored.getString("signData", ""), stored.getString("sign", ""),
                    storedPayType, true, listener);
        } else {
            verifier.checkPayment(item, orderId, storedPayType, true, listener);
        }
    }

    /**
     * Reports a payment check that did not come through (1 server status error, 2 failure,
     * 3 cancelled) to the server, for the order's record. The reply is not waited for.
     */
    public void reportPayResult(String orderId, int result, String message) {
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("payResult"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        // Nulls become empty strings so both fields are always present in the body.
        json.writeValue("outTradeNo", orderId != null ? orderId : "");
        json.writeValue("result", result);
        json.writeValue("message", message != null ? message : "", String.class);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
        // Posted with false, like an automatic check, and its listener is the only one that sees
        // the reply.
        ServiceLocator.get().getInstance(ServerClient.class).post(request, new PurchaseResponseListener(this), false);
    }

    /** Shows a toast on the render thread (pay callbacks come on other threads). */
    void showToast(String text, Color color) {
        // postRunnable queues the task to run on the render thread at the next frame.
        Gdx.app.postRunnable(new ShowToastTask(this, text, color));
    }

    /**
     * Builds the prepay body shared by all three entry points and posts it with true; the listener
     * given decides what happens with the order reply.
     */
    private void postOrder(StoreTable.StoreItem item, int payType, ServerResponseHandler listener) {
        if (debug) {
            System.out.println("PurchaseSystem.prepay id=" + item.identify + " payType=" + payType);
        }
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("prepay"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter writer = new StringWriter();
        json.setWriter(writer);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        json.writeValue("userName", ServiceLocator.get().getInstance(SaveProfile.class).user.userName, String.class);
        json.writeValue("identify", item.identify, String.class);
        json.writeValue("payType", payType);
        json.writeObjectEnd();
        request.setContent(GameHelper.encodeMessage(writer.toString(), SaveProfile.getChannelId()));
        ServiceLocator.get().getInstance(ServerClient.class).post(request, listener, true);
    }

    /**
     * Purchases are offered by this build and not switched off by the server ("disableIAP",
     * flag 32); when switched off the player is told so.
     */
    private boolean purchasesOpen() {
        // A build without purchases returns false silently; only the server flag shows a tip.
        if (!Config.iapEnabled) {
            return false;
        }
        if (FlagState.hasFlag(32)) {
            GameHelper.showTip(GameHelper.getTextSafe("tip_game_state_disable_iap"));
            return false;
        }
        return true;
    }

    private PlatformService getPlatform() {
        GameLoop game = ServiceLocator.get().getInstance(GameLoop.class);
        // Null while the game has no screen, which callers treat as no platform.
        return game.screen != null ? game.screen.getPlatformService() : null;
    }

}
