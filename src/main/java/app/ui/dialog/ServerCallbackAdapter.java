/*
 * Links a server reply to the request listener's parent: an accepted record's time is passed to
 * checkDailyChallenge.
 */
package app.ui.dialog;

import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;

class ServerCallbackAdapter implements ServerManager.ConnectCallback {
	final RequestClickListener owner;

	ServerCallbackAdapter(RequestClickListener requestclicklistener) {
		owner = requestclicklistener;
	}

	@Override
	public void onRejected(RecordEntry record) {}

	@Override
	public void onAccepted(RecordEntry record) {
		owner.parent.checkDailyChallenge(record.time);
	}
}
