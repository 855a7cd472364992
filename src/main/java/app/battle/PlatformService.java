package app.battle;

import com.badlogic.gdx.pay.PurchaseManager;
import app.config.table.StoreTable;

import java.util.List;

/**
 * These are platform hooks for analytics, purchases, ads and the app lifecycle.
 */
public interface PlatformService {
    String getPlatformName();

    String getLanguage();

    String getDeviceId();

    int getAppVersion();

    boolean isOnline();

    void showToast(String msg);

    void trackScreen(String screenName);

    void logEvent(String event);

    /**
     * Parameters come in name/value pairs; the third name has no value.
     */
    void logEventWithParams(String event, String p1, String v1, String p2, String v2, String p3);

    void logPurchase(String transactionId, String productId, double price, String currency, String method);

    void logProgress(String a, String b, long c, long d);

    void logProgressEnd(String a, String b, long c, long d);

    void setUserProperty(String param, String value);

    void setPurchaseListener(StoreTable dataSource);

    PurchaseManager getPurchaseManager();

    void requestPurchase(StoreTable.StoreItem item);

    void requestPurchaseWithType(StoreTable.StoreItem item, int type, DialogListener listener);

    /**
     * The result is returned as a plain Object.
     */
    Object queryPurchase(String productId, String item, String transactionId);

    Object sendOrder(String authorize, String productId, String token, String data);

    String joinIds(List<String> idList);

    void restorePurchases();

    void openStore(String packageName);

    void signIn();

    void showInterstitial();

    void showBanner();

    void hideBanner();

    void openUrl(String url);

    void onResume2();

    void exitApp();

    /** Opens the store's rating page for this game. */
    void rateApp();

    /** Opens the platform's share sheet to invite friends. */
    void inviteFriends();

    /** True once the platform pay/login SDK has started; it then runs the exit prompt itself. */
    boolean isSdkReady();

    /** True when the platform SDK is there to take the back key in offline mode. */
    boolean isAvailable();

    AppChecker getAppChecker();

    /** The TV remote's centre (confirm) key was pressed on the title screen. */
    void onConfirmKey();

    /**
     * Looks up installed apps by package name.
     */
    interface AppChecker {
        /** Returns the first of the packages that is installed, or null when none is. */
        String findInstalled(List<String> packages);
    }
}
