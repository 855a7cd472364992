/*
 * Hands a reply whose status code is -1 to the callback's onStatusError on the render thread;
 * unlike the cancel, failure and reply tasks, it posts no 10055 event.
 */
package app.server;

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
		ResponseCallback callback = this.listener.callback;
		if (callback != null) {
			callback.onStatusError(this.response);
		}

	}
}
