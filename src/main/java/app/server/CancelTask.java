/*
 * Runs on the render thread when a request is cancelled: posts event 10055 if that request showed
 * loading, then calls cancelled on the callback, if one was given.
 */
package app.server;

import app.director.EventBus;
import app.director.ServiceLocator;

class CancelTask implements Runnable {
	final ResponseListener listener;

	CancelTask(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (this.listener.showLoading) {
			ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
		}

		ResponseCallback callback = this.listener.callback;
		if (callback != null) {
			callback.cancelled();
		}

	}
}
