/*
 * Waits two seconds off the callback's thread, then resubmits the same item, product, attempt and
 * restore flag. An interrupt is only printed, and the resubmission still runs.
 */
package game.main;

class VerifyRetryTask implements Runnable {

    final RetryingVerifyCallback callback;

    VerifyRetryTask(RetryingVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.game.submitRecord(callback.listener, callback.productId, callback.attempt,
                callback.restore);
    }
}
