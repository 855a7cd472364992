/*
 * Runs on the background thread that ServerClient.post starts and hands the request to
 * sendRequest, which gives it to Gdx.net with a ResponseListener holding the same flag and
 * callback.
 */
package app.server;

import com.badlogic.gdx.Net;

class RequestTask implements Runnable {
	final ServerClient client;
	final Net.HttpRequest request;
	final boolean showLoading;
	final ResponseCallback callback;

	RequestTask(ServerClient client, Net.HttpRequest request, boolean showLoading, ResponseCallback callback) {
		this.client = client;
		this.request = request;
		this.showLoading = showLoading;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.client.sendRequest(this.request, this.showLoading, this.callback);
	}
}
