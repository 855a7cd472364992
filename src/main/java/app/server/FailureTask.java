package app.server;

import framework.core.EventBus;
import framework.core.ServiceLocator;

class FailureTask implements Runnable {
	final ResponseListener listener;
	final Throwable error;

	FailureTask(ResponseListener listener, Throwable error) {
		this.listener = listener;
		this.error = error;
	}

	@Override
	public void run() {
		if (this.listener.showLoading) {
			ServiceLocator.getDefault().getInstance(EventBus.class).post(10055, null);
		}

		ResponseCallback callback = this.listener.callback;
		if (callback != null) {
			callback.failed(this.error);
		}

	}
}
