/*
 * Handles the reply to a server time request. When showProgress is set, every outcome posts event
 * 10055, and a failure also shows the internet error. A parsed reply is stored in
 * GameHelper.lastCheckTime and broadcast as event 4.
 */
package app.battle.skill2;

import app.battle.CalendarListener;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.util.Calendar;

final class ServerTimeListener implements Net.HttpResponseListener {
	final boolean showProgress;
	final CalendarListener callback;

	ServerTimeListener(boolean showProgress, CalendarListener callback) {
		super();
		this.showProgress = showProgress;
		this.callback = callback;
	}

	public void cancelled() {
		if (this.showProgress) {
			((EventBus)ServiceLocator.get().getInstance(EventBus.class)).post(10055, null);
		}
	}

	public void failed(Throwable error) {
		if (this.showProgress) {
			GameHelper.showInternetError();
			((EventBus)ServiceLocator.get().getInstance(EventBus.class)).post(10055, null);
		}
	}

	public void handleHttpResponse(Net.HttpResponse response) {
		if (this.showProgress) {
			((EventBus)ServiceLocator.get().getInstance(EventBus.class)).post(10055, null);
		}

		Calendar calendar = GameHelper.parseDate(response.getResultAsString(), (Calendar)null);
		if (calendar != null) {
			GameHelper.lastCheckTime = calendar.getTimeInMillis();
			((EventBus)ServiceLocator.get().getInstance(EventBus.class)).post(4, GameHelper.lastCheckTime);
		}

		// Gdx.app.postRunnable runs SyncTimeTask on the render thread. The callback receives a
		// null calendar when parsing failed; cancellation and failure never reach it.
		Gdx.app.postRunnable(new SyncTimeTask(this, calendar));
	}
}
