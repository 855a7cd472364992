/*
 * When run, it hands the server time calendar, which may be null, to the listener's
 * CalendarListener.
 */
package app.battle.skill2;

import java.util.Calendar;

class SyncTimeTask implements Runnable {
	final ServerTimeListener listener;
	final Calendar time;

	SyncTimeTask(ServerTimeListener listener, Calendar time) {
		super();
		this.listener = listener;
		this.time = time;
	}

	public void run() {
		this.listener.callback.onDateChanged(this.time);
	}
}
