/*
 * Server response callback that acts only on success, where it passes the response and its JSON to
 * GameHelper.onTimeResponse. Interruption, status errors, completion, failure and cancellation all
 * do nothing.
 */
package app.battle.skill2;

import app.server.ResponseCallback;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

class PurchaseResponseListener implements ResponseCallback
{
    final PayManager payManager;

	PurchaseResponseListener(final PayManager param)
	{
		super();
		this.payManager = param;
	}

	@Override
	public void onSuccess(Net.HttpResponse httpResponse, JsonValue jsonValue)
	{
		GameHelper.onTimeResponse(httpResponse, jsonValue);
	}

	/**
	 * A failed or interrupted request ends silently, so no caller is told that the time response
	 * never arrived.
	 */
	@Override
	public void onInterrupted(Net.HttpResponse httpResponse)
	{
	}

	@Override
	public void onStatusError(Net.HttpResponse httpResponse)
	{
	}

	@Override
	public void onComplete(Net.HttpResponse httpResponse, JsonValue jsonValue)
	{
	}

	@Override
	public void failed(Throwable throwable)
	{
	}

	@Override
	public void cancelled()
	{
	}
}
