/*
 * Each time it is run, it posts event 1026 with Color.GOLD on the event bus, then stores the given
 * value as the shared BattleState's pendingDelay.
 */
package app.battle.skill2;

import app.battle2.BattleState;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;

final class GoldFlashTask implements Runnable {
	final float value;

	GoldFlashTask(float value) {
		super();
		this.value = value;
	}

	public void run() {
		((EventBus)ServiceLocator.get().getInstance(EventBus.class)).post(1026, Color.GOLD);

		BattleState bs = ((BattleState)ServiceLocator.get().getInstance(BattleState.class));
		bs.pendingDelay = value;
	}
}
