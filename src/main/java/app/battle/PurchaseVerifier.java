/*
 * Sends purchase checks to the server and passes chapter progress and purchase events on to a
 * platform listener. checkPayment and verifyIap each write a JSON object through a
 * StringWriter-backed Json writer. They encode it with the channel id and post it through the
 * ServerClient from the ServiceLocator, together with a listener object that holds the callback
 * and the request arguments. The report methods do nothing until setListener supplies a non-null
 * listener. The chapter reports also return early when the saved profile's dcStatEnabled flag is
 * false.
 */
package app.battle;

import app.config.table.StoreTable;
import app.battle.skill2.GameHelper;
import app.server.ServerClient;
import app.director.ServiceLocator;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.io.StringWriter;

public class PurchaseVerifier {

    /**
     * Receives either an int result or a Throwable; checkPayment passes 1 straight to onResult
     * when the check is skipped, and the posted listener objects receive the callback for all
     * other outcomes.
     */
    public interface VerifyCallback {
        public void onResult(int result);

        public void onFailure(Throwable t);
    }

    /**
     * Stays null until setListener is called, and each report method checks it first, so reports
     * made before then are dropped.
     */
    PlatformService listener;

    /**
     * Only adds console lines to the chapter reports; it changes nothing that is sent.
     */
    boolean verbose = false;

    /**
     * Logs the "chapter-level" key as an event, with the same profile gate as the other
     * chapter reports.
     */
    public void reportChapterComplete(int chapterId, int levelNo) {
        if (listener != null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            if (!profile.user.dcStatEnabled) return;
            listener.logEvent(String.format("%d-%d", chapterId, levelNo));
            if (verbose) System.out.println(String.format("Chapter%d-%d   complete..........", chapterId, levelNo));
        }
    }

    /**
     * Unlike start and complete, this stores the reason as a user property keyed
     * "chapterId-levelNo". For example, chapter 3, level 7 with reason "timeout" sets property
     * "3-7" to "timeout".
     */
    public void reportChapterFail(int chapterId, int levelNo, String reason) {
        if (listener != null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            if (!profile.user.dcStatEnabled) return;
            listener.setUserProperty(String.format("%d-%d", chapterId, levelNo), reason);
            if (verbose)
                System.out.println(String.format("Chapter%d-%d   fail.......... reason:%s", chapterId, levelNo, reason));
        }
    }

    public void setListener(PlatformService l) {
        this.listener = l;
    }

    /**
     * With Config.skipPayCheck set, this reports result 1 at once and sends no request; otherwise
     * the result arrives later through the retry listener.
     */
    public void checkPayment(StoreTable.StoreItem product, final String outTradeNo, int payType, boolean restore, VerifyCallback callback) {
        if (Config.skipPayCheck) {
            callback.onResult(1);
            return;
        }
        Net.HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("payCheck"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter stringWriter = new StringWriter();
        json.setWriter(stringWriter);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        json.writeValue("outTradeNo", outTradeNo);
        json.writeValue("payType", payType);
        json.writeValue("restore", restore);
        // The profile's user name is written with String.class passed as its known type.
        json.writeValue("userName", ServiceLocator.get().getInstance(SaveProfile.class).user.userName, String.class);
        json.writeObjectEnd();
        // The request body is the output of encodeMessage, applied to the JSON text and the
        // channel id, not the plain JSON.
        httpRequest.setContent(GameHelper.encodeMessage(stringWriter.toString(), SaveProfile.getChannelId()));
        // The retry listener gets this verifier, the callback and every order argument, including
        // the product, which is not part of the payload.
        ServiceLocator.get().getInstance(ServerClient.class).post(httpRequest, new PurchaseRetryListener(this, callback, outTradeNo, product, payType, restore), false);
    }

    /**
     * Unlike the chapter reports, purchases are forwarded without checking the profile's
     * dcStatEnabled flag.
     */
    public void onPurchase(String orderId, String productId, double price, String currency, String skuItemId) {
        if (listener != null) {
            listener.logPurchase(orderId, productId, price, currency, skuItemId);
        }
    }

    public void verifyIap(String orderId, String signedData, String signature, int payType, boolean restore, VerifyCallback callback) {
        Net.HttpRequest httpRequest = GameHelper.createPostRequest(GameHelper.buildVersionUrl("iapCheck"));
        Json json = new Json(JsonWriter.OutputType.json);
        StringWriter stringWriter = new StringWriter();
        json.setWriter(stringWriter);
        json.writeObjectStart();
        json.writeValue("uuid", GameHelper.getDeviceIdOrCreate());
        json.writeValue("signature", signature);
        json.writeValue("signedData", signedData);
        // A null order id is sent as an empty string, so the outTradeNo key is always present.
        json.writeValue("outTradeNo", orderId != null ? orderId : "");
        json.writeValue("payType", payType);
        // verifyState is always "buy", even when restore is true.
        json.writeValue("verifyState", "buy");
        json.writeValue("restore", restore);
        json.writeValue("userName", ServiceLocator.get().getInstance(SaveProfile.class).user.userName, String.class);
        json.writeObjectEnd();

        httpRequest.setContent(GameHelper.encodeMessage(stringWriter.toString(), SaveProfile.getChannelId()));
        ServerClient serverClient = ServiceLocator.get().getInstance(ServerClient.class);
        // The HUD score panel is shown before the request is posted.
        ServiceLocator.get().getInstance(GameLoop.class).getScreen().getHud().showScorePanel();
        serverClient.post(httpRequest, new PurchaseHttpListener(this,
                callback, orderId,signedData, signature, payType, restore
        ), false);
    }

    /**
     * Gated and keyed exactly like reportChapterComplete; with verbose on, only the printed word
     * "start" differs.
     */
    public void reportChapterStart(int chapterId, int levelNo) {

        if (listener != null) {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            if (!profile.user.dcStatEnabled) return;
            listener.logEvent(String.format("%d-%d", chapterId, levelNo));
            if (verbose) System.out.println(String.format("Chapter%d-%d   start..........", chapterId, levelNo));
        }
    }
}
