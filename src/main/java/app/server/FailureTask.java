/*
 * Delivers a transport failure on the render thread: posts event 10055 when loading was shown,
 * matching the 10054 that ServerClient.post sent for the same request, then passes the error to
 * the callback if there is one.
 */
package app.server;

import app.director.EventBus;
import app.director.ServiceLocator;

class FailureTask implements Runnable {
	final ResponseListener listener;
	final Throwable error;

	FailureTask(ResponseListener listener, Throwable error) {
		this.listener = listener;
		this.error = error;
	}

	@Override
	public void run() {
		if (this.listener.showLoading) {
			ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
		}

		ResponseCallback callback = this.listener.callback;
		if (callback != null) {
			callback.failed(this.error);
		}

	}
}
