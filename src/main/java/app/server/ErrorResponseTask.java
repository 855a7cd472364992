/*
 * Handles an error-status HTTP response as a Runnable: posts event 10055 when the listener shows
 * loading, then hands the response to the listener's callback.
 */
package app.server;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;

class ErrorResponseTask implements Runnable {
	final ResponseListener listener;
	final Net.HttpResponse response;

	ErrorResponseTask(ResponseListener listener, Net.HttpResponse response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		if (this.listener.showLoading) {
			ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
		}

		ResponseCallback callback = this.listener.callback;
		// A null callback is allowed; the response is then ignored.
		if (callback != null) {
			callback.onStatusError(this.response);
		}

	}
}
