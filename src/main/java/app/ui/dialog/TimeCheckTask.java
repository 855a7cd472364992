/*
 * When battle is locked, asks the server for the time and hands the rest to TimeSyncCallback;
 * otherwise it hides the settings owner and dispatches message 19 at once.
 */
package app.ui.dialog;

import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;

import static app.director.ServiceLocator.get;

class TimeCheckTask implements Runnable {
	final SettingsMenuClickListener outer;

	TimeCheckTask(SettingsMenuClickListener outer) {
		this.outer = outer;
	}
	@Override
	public void run() {
		boolean b = GameHelper.isBattleLocked();
		if (b) {
			GameHelper.requestServerTime(new TimeSyncCallback(this), true);
		} else {
			outer.owner.hide();

			MessageEvent msg = MessageEvent.obtain(19);
			get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);
		}
	}
}
