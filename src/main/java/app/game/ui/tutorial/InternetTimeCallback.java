/*
 * Receives the network date before an endless run starts. A null calendar means no time could be
 * fetched, so a tip is shown and nothing starts. Otherwise the run is started and
 * BattleState.startTime gets that time in milliseconds.
 */
package app.game.ui.tutorial;

import java.util.Calendar;

import app.battle.CalendarListener;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.director.ServiceLocator;

class InternetTimeCallback implements CalendarListener {
	final EndlessDialog panel;

	InternetTimeCallback(EndlessDialog panel) {
		this.panel = panel;
	}

	@Override
	public void onDateChanged(Calendar calendar) {
		if (calendar == null) {
			GameHelper.showTip(GameHelper.getTextSafe("tip_cannot_get_internet_time"));
		} else {
			BattleState state = ServiceLocator.get().getInstance(BattleState.class);

			// startTime is written after startEndless returns, so any value startEndless puts
			// there is replaced by the fetched time.
			panel.startEndless();
			state.startTime = calendar.getTimeInMillis();
		}
	}
}
