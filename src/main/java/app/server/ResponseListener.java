/*
 * Bridges libGDX's network callbacks to the render thread: each callback wraps its result in a
 * task and posts it with Gdx.app.postRunnable, so ResponseCallback code and bus events run there.
 * It keeps the client, callback and showLoading flag that those tasks read.
 */
package app.server;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

class ResponseListener implements Net.HttpResponseListener {
	final ServerClient client;
	final ResponseCallback callback;
	final boolean showLoading;

	ResponseListener(ServerClient client, ResponseCallback callback, boolean showLoading) {
		this.client = client;
		this.callback = callback;
		this.showLoading = showLoading;
	}

	@Override
	public void cancelled() {
		Gdx.app.postRunnable(new CancelTask(this));
	}

	@Override
	public void failed(Throwable error) {
		Gdx.app.postRunnable(new FailureTask(this, error));
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse response) {
		// The body is read here, in the network callback, and carried to ResponseTask as a string.
		String result = response.getResultAsString();
		if (ServerClient.debugLog) {
			System.out.println("result=" + result);
		}

		// Only a status code of -1 goes to ErrorResponseTask; every other code, including 4xx and
		// 5xx, is parsed as a normal reply.
		if (response.getStatus().getStatusCode() == -1) {
			Gdx.app.postRunnable(new ErrorResponseTask(this, response));
		} else {
			Gdx.app.postRunnable(new ResponseTask(this, response, result));
		}

	}
}
