/*
 * Runs at a 1.0 interval with an empty family, advancing the BattleState session on every call
 * and, every 61st call, checking how long the player was away. When the stored time is nonzero and
 * more than 310 seconds have passed, it shows the offline reward dialog and dispatches message
 * event 27 carrying that time.
 */
package app.battle3;

import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import ecs.Family;
import app.timing.IntervalAction;
import app.collections.EntityBag;
import ecs.Entity;

public class OfflineRewardSystem extends IntervalAction {
	int tickCount;
	
	public OfflineRewardSystem() {
		super(Family.empty(), 1.0F);
	}
	
	private void grantOfflineReward() {
		GameLoop gameState = ServiceLocator.get().getInstance(GameLoop.class);
		SaveProfile profile = gameState.getScreen().getProfile();
		long lastLogoutTime = gameState.getElapsedMillis();
		// A stored time of zero skips the check entirely.
		if (lastLogoutTime != 0) {
			long elapsedMs = profile.user.elapsedSince(lastLogoutTime);
			// Integer division truncates, so 310999 ms counts as 310 seconds and does not qualify.
			long elapsedSeconds = elapsedMs / 1000;
			System.out.println("offline:" + elapsedSeconds);
			if (elapsedSeconds > 310) {
				gameState.getScreen().getMainScreen().showOfflineRewardDialog(lastLogoutTime);
				MessageEvent event = MessageEvent.obtain(27);
				event.arg1 = lastLogoutTime;
				gameState.handlerRegistry.dispatch(event);
			}
		}
	}
	
	@Override
	protected void onUpdate(EntityBag<Entity> entities) {
		BattleState state = ServiceLocator.get().getInstance(BattleState.class);
		state.tickSession();
		// the offline check only runs on every 61st tick
		tickCount++;
		if (tickCount > 60) {
			tickCount = 0;
			grantOfflineReward();
		}
	}
}
