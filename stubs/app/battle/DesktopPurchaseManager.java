package app.battle;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * Stand-in for the platform's store billing (gdx-pay's Google Play / App Store PurchaseManager),
 * handed out by PlatformService.getPurchaseManager() on the desktop: no store is reached. Every
 * purchase answers "not paid" (the observer's handlePurchaseError) unless the caller's own code has
 * set the transaction to deliver with {@link #setAnswer}; a restore finds nothing.
 */
public class DesktopPurchaseManager implements PurchaseManager {
    private PurchaseObserver observer;
    private Transaction answer;

    /** The transaction the next purchase delivers; null (the default) leaves every purchase unpaid. */
    public void setAnswer(Transaction transaction) {
        this.answer = transaction;
    }

    @Override
    public String storeName() {
        return "Desktop";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (observer == null) {
            return;
        }
        // The answer comes within the call and only once per setAnswer, whereas a store-backed
        // gdx-pay PurchaseManager reports later, after its own purchase flow.
        Transaction transaction = answer;
        answer = null;
        if (transaction == null) {
            observer.handlePurchaseError(new GdxPayException("No store on this platform: " + identifier + " not bought"));
        } else {
            observer.handlePurchase(transaction);
        }
    }

    @Override
    public void purchaseRestore() {
        if (observer != null) {
            observer.handleRestore(new Transaction[0]);
        }
    }

    @Override
    public Information getInformation(String identifier) {
        // Always UNAVAILABLE here; a store-backed PurchaseManager gives the fetched product
        // details.
        return Information.UNAVAILABLE;
    }
}
