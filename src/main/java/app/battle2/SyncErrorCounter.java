/*
 * Counts late date checks on the owning battle state; both a null date and one the owner reports
 * as behind raise lateCount.
 */
package app.battle2;

import app.battle.CalendarListener;
import app.battle.GameLoop;
import app.battle.GameState;
import app.director.ServiceLocator;
import app.util.SyncGuard;

import java.util.Calendar;

class SyncErrorCounter implements CalendarListener {

    final BattleState owner;

    SyncErrorCounter(final BattleState owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(final Calendar d) {
        if (d == null) {
            this.owner.lateCount++;
        } else if (this.owner.isBehind(d.getTimeInMillis())) {
            this.owner.lateCount++;
            System.err.println("syncError");
            // Compared before incrementing, so the lock and unpause happen only once the shared
            // count already exceeds 5.
            if (GameState.coinCount++ > 5) {
                ServiceLocator.get().getInstance(SyncGuard.class).setLocked(true);;
                ServiceLocator.get().getInstance(GameLoop.class).clearPause();
            }
        }
    }
}
