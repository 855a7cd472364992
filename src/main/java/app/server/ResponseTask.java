/*
 * Processes a received reply on the render thread: clears loading with event 10055 first, then
 * lets ServerClient.handleResponse parse the body.
 */
package app.server;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;

class ResponseTask implements Runnable {
	final ResponseListener listener;
	final Net.HttpResponse response;
	final String body;

	ResponseTask(ResponseListener listener, Net.HttpResponse response, String body) {
		this.listener = listener;
		this.response = response;
		this.body = body;
	}

	@Override
	public void run() {
		if (this.listener.showLoading) {
			ServiceLocator.get().getInstance(EventBus.class).post(10055, null);
		}

		// Any exception from parsing or from the callback is printed and dropped, so the callback
		// may get no call at all.
		try {
			this.listener.client.handleResponse(this.response, this.body, this.listener.callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
