/*
 * Implements PlatformService for the desktop. Most hooks return fixed answers or do nothing, and
 * logging goes through Gdx.app. The device id is made once and kept in the desktop preferences.
 * Purchases go to one DesktopPurchaseManager, which getPurchaseManager also hands out, and the set
 * of apps counted as installed comes from a system property read when the object is built.
 */
package game.main.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.PurchaseManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.battle.DesktopPurchaseManager;
import app.battle.DialogListener;
import app.battle.PlatformService;
import app.config.table.StoreTable;

/**
 * Platform hooks of the desktop build: no store (purchases go to the store stand-in and stay
 * unpaid), no ads and no analytics service; events and toasts go to the log, links to the browser.
 */
public class DesktopPlatform implements PlatformService {
    private static final String TAG = "Platform";

    private final DesktopPurchaseManager purchaseManager = new DesktopPurchaseManager();
    /**
     * Read once at construction; with the property unset, the split yields one empty string, so
     * the list is never empty.
     */
    private final List<String> installedApps = Arrays.asList(System.getProperty("game.installedApps", "").split(","));
    /**
     * Cached after the first getDeviceId call, so the preferences are read only once per instance.
     */
    private String deviceId;

    @Override
    public String getPlatformName() {
        return "desktop";
    }

    @Override
    public String getLanguage() {
        // Uses the Locale.toString form, with language and country joined by an underscore, such
        // as en_US.
        return Locale.getDefault().toString();
    }

    /** A random id made on the first run and kept in the preferences. */
    @Override
    public String getDeviceId() {
        // Needs a running Gdx.app. The id is flushed at once, so it is kept even if the run ends
        // early, and every later run reads the same id.
        if (deviceId == null) {
            Preferences prefs = Gdx.app.getPreferences("desktop");
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.putString("deviceId", deviceId);
                prefs.flush();
            }
        }
        return deviceId;
    }

    @Override
    public int getAppVersion() {
        return 1;
    }

    @Override
    public boolean isOnline() {
        // Always true, so code that checks connectivity never takes its offline path.
        return true;
    }

    @Override
    public void showToast(String msg) {
        Gdx.app.log(TAG, msg);
    }

    @Override
    public void trackScreen(String screenName) {
        // Gdx debug output shows only when the application's log level is set to debug; the
        // default level hides it.
        Gdx.app.debug(TAG, "screen " + screenName);
    }

    @Override
    public void logEvent(String event) {
        Gdx.app.debug(TAG, "event " + event);
    }

    @Override
    public void logEventWithParams(String event, String p1, String v1, String p2, String v2, String p3) {
        // Only the first two names get values in the line; p3 is printed on its own.
        Gdx.app.debug(TAG, "event " + event + " " + p1 + "=" + v1 + " " + p2 + "=" + v2 + " " + p3);
    }

    @Override
    public void logPurchase(String transactionId, String productId, double price, String currency, String method) {
        // The transaction id and the method are not logged.
        Gdx.app.debug(TAG, "purchase " + productId + " " + price + " " + currency);
    }

    @Override
    public void logProgress(String a, String b, long c, long d) {
    }

    @Override
    public void logProgressEnd(String a, String b, long c, long d) {
    }

    @Override
    public void setUserProperty(String param, String value) {
    }

    @Override
    public void setPurchaseListener(StoreTable dataSource) {
    }

    @Override
    public PurchaseManager getPurchaseManager() {
        return purchaseManager;
    }

    @Override
    public void requestPurchase(StoreTable.StoreItem item) {
        // Passes the item's identify string to the desktop purchase manager as the product id.
        purchaseManager.purchase(item.identify);
    }

    /** No store on the desktop: the choice ends as cancelled. */
    @Override
    public void requestPurchaseWithType(StoreTable.StoreItem item, int type, DialogListener listener) {
        // The listener is called at once, on the calling thread, with null as the third argument.
        listener.onCancel(item, "no pay service on the desktop", null, type);
    }

    @Override
    public Object queryPurchase(String productId, String item, String transactionId) {
        return null;
    }

    @Override
    public Object sendOrder(String authorize, String productId, String token, String data) {
        return null;
    }

    @Override
    public String joinIds(List<String> idList) {
        // Joins without spaces; an empty list gives an empty string.
        return String.join(",", idList);
    }

    @Override
    public void restorePurchases() {
        purchaseManager.purchaseRestore();
    }

    @Override
    public void openStore(String packageName) {
    }

    @Override
    public void signIn() {
    }

    @Override
    public void showInterstitial() {
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public void openUrl(String url) {
        // Gdx.net.openURI hands the link to the system's default handler.
        Gdx.net.openURI(url);
    }

    @Override
    public void onResume2() {
    }

    @Override
    public void exitApp() {
        // Gdx.app.exit ends the loop after the current frame, and DesktopLauncher then calls
        // System.exit.
        Gdx.app.exit();
    }

    /** No store on the desktop, so there is no rating page to open. */
    @Override
    public void rateApp() {
        Gdx.app.log(TAG, "no store to rate the game in on the desktop");
    }

    @Override
    public void inviteFriends() {
        Gdx.app.log(TAG, "no share service on the desktop");
    }

    /** The desktop has no platform SDK: the game shows its own exit prompt. */
    @Override
    public boolean isSdkReady() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * Other desktop programs are not looked at: only the packages named in the system property
     * game.installedApps (comma-separated, none by default) count as installed.
     */
    @Override
    public AppChecker getAppChecker() {
        // Returns the first of the asked packages, in the order given, that appears in the
        // property's list, or null when none does.
        return packages -> packages.stream().filter(installedApps::contains).findFirst().orElse(null);
    }

    @Override
    public void onConfirmKey() {
    }
}
