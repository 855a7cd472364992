/*
 * Handles the reply to a connectServer request. onComplete turns the JSON into a RecordEntry,
 * stores its time in GameHelper.lastCheckTime and posts it as event 4, then chooses the callback
 * and event by recordStatus. onSuccess passes the response to GameHelper.onTimeResponse. The
 * error, cancel and interrupt hooks do nothing.
 */
package app.battle.skill2;

import app.battle2.RecordEntry;
import app.server.ResponseCallback;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * 连接服务器监听器
 * 
 * 按 recordStatus 处理服务器响应：
 * - 0: 成功
 * - 1: 数据无效
 * - 2: 数据过期
 */
class ConnectListener implements ResponseCallback {

	ConnectListener(ServerManager serverManager, ServerManager.ConnectCallback callback) {
		this.owner = serverManager;
		this.callback = callback;
	}

	@Override
	public void onStatusError(HttpResponse httpResponse) {
	}

	@Override
	public void onSuccess(HttpResponse httpResponse, JsonValue json) {
		GameHelper.onTimeResponse(httpResponse, json);
	}

	@Override
	public void onInterrupted(HttpResponse httpResponse) {
	}

	@Override
	public void onComplete(HttpResponse httpResponse, JsonValue json) {
		// Json reflects the reply's fields onto RecordEntry. When this yields null, the raw JSON
		// is posted as text at the end.
		RecordEntry recordEntry = new Json().readValue(RecordEntry.class, json);
		if(null != recordEntry) {
			GameHelper.lastCheckTime = recordEntry.time;
			ServiceLocator.get().getInstance(EventBus.class).post(4, Long.valueOf(recordEntry.time));
			// Status 0 posts 1063 before onAccepted. Statuses 1 and 2 call onRejected first and
			// then post a localized tip as 1031.
			switch (recordEntry.recordStatus) {
				case 0:
					ServiceLocator.get().getInstance(EventBus.class).post(1063, recordEntry);
				    if(null != callback)
				    	callback.onAccepted(recordEntry);
					return;
				case 1:
					if(null != callback)
						callback.onRejected(recordEntry);
					ServiceLocator.get().getInstance(EventBus.class).post(1031, 
							GameHelper.getTextSafe("tip_game_data_invalidate"));
					return;
				case 2:
					if(null != callback)
						callback.onRejected(recordEntry);
					ServiceLocator.get().getInstance(EventBus.class).post(1031, 
							GameHelper.getTextSafe("tip_game_data_expire"));
					return;
			}

			// Any other status is a rejection too, and it posts the number it got, e.g. "Unknown
			// recordStatus=7".
			if(null != callback)
				callback.onRejected(recordEntry);
			
			ServiceLocator.get().getInstance(EventBus.class).post(1031, "Unknown recordStatus=" + recordEntry.recordStatus);
			return ;
		}
		ServiceLocator.get().getInstance(EventBus.class).post(1031, "Unknown response=" + json);
	}

	@Override
	public void cancelled() {
	}

	@Override
	public void failed(Throwable t) {
	}

	private final ServerManager owner;
	private final ServerManager.ConnectCallback callback;

}
