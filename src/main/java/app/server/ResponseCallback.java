/*
 * Receives the outcome of one request; every call from this package comes from a task posted with
 * Gdx.app.postRunnable, and some error paths call none of these methods.
 */
package app.server;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

public interface ResponseCallback {
	void onStatusError(Net.HttpResponse response);

	void onSuccess(Net.HttpResponse response, JsonValue value);

	void onInterrupted(Net.HttpResponse response);

	void onComplete(Net.HttpResponse response, JsonValue value);

	void cancelled();

	void failed(Throwable error);
}
