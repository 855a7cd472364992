/*
 * Handles the server time that TimeCheckTask asked for. The owner dialog is hidden first. A
 * missing time, or one that BattleState reports as behind, shows a tip; any other time dispatches
 * message 19 and becomes the battle state's startTime.
 */
package app.ui.dialog;

import app.battle.CalendarListener;
import app.battle.GameLoop;
import app.battle2.BattleState;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import java.util.Calendar;

import static app.director.ServiceLocator.get;

class TimeSyncCallback implements CalendarListener {
	final TimeCheckTask outer;

	TimeSyncCallback(TimeCheckTask outer) {
		this.outer = outer;
	}
	@Override
	public void onDateChanged(Calendar c) {
		outer.outer.owner.hide();

		String msgKey = "";
		if (c == null) {
			msgKey = "tip_cannot_get_internet_time";
		} else {
			BattleState bs = get().getInstance(BattleState.class);

			long t = c.getTimeInMillis();
			if (bs.isBehind(t)) {
				msgKey = "tip_sync_time_error";
			} else {
				MessageEvent msg = MessageEvent.obtain(19);
				get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);

				bs.startTime = t;

				return;
			}
		}

		GameHelper.showTip(GameHelper.getTextSafe(msgKey));
	}
}
