/*
 * Opens the main screen's daily reward dialog for the newly picked date whenever the calendar date
 * changes, reaching the game through the listener's panel.
 */
package app.game.ui.tutorial;

import java.util.Calendar;

import app.battle.CalendarListener;

class CalendarPickListener implements CalendarListener {
	final PanelButtonListener listener;

	CalendarPickListener(PanelButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onDateChanged(Calendar pickDate) {
		listener.panel.game.getGame().getMainScreen().showDailyRewardDialog(pickDate);
	}
}
