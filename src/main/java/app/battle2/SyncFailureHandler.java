/*
 * Handles a date check. With no date, it locks the sync guard, clears the game loop's pause and
 * shows the sync time error tip. A date the owner reports as behind instead posts event 1056 on
 * the event bus with a null payload.
 */
package app.battle2;

import app.battle.CalendarListener;
import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.SyncGuard;

import java.util.Calendar;

class SyncFailureHandler implements CalendarListener {

    final BattleState owner;

    SyncFailureHandler(final BattleState owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(final Calendar d) {
        if (d == null) {
            ServiceLocator.get().getInstance(SyncGuard.class).setLocked(true);
            ServiceLocator.get().getInstance(GameLoop.class).clearPause();
            GameHelper.showTip(GameHelper.getTextSafe("tip_sync_time_error"));
        } else if (this.owner.isBehind(d.getTimeInMillis())) {
            ServiceLocator.get().getInstance(EventBus.class).post(1056, null);
        }
    }
}
