package app.battle.skill2;

import app.battle.CacheRegistry;
import ecs.Entity;
import app.collections.EntityBag;
import com.kusoman.game.core.EventChannels;

public class TargetFinder {

	// Returns the defender with the lowest health ratio, or null if that ratio is not positive
	public Entity findNearest() {
		EntityBag<Entity> bag = CacheRegistry.defender;
		int size = bag.size();
		float min = Float.MAX_VALUE;
		Entity target = null;
		for (int i = 0; i < size; i++) {
			Entity entity = bag.get(i);
			float ratio = EventChannels.healthMapper.get(entity).ratio();
			if (ratio < min) {
				min = ratio;
				target = entity;
			}
		}

		return min > 0 ? target : null;
	}

	// Eligible when the health ratio in tenths is above 3 and odd
	public boolean isEligible(Entity g) {
		// Casting truncates: a ratio of 0.59 gives 5, which is eligible, and 0.6 gives 6, which is
		// not.
		int show = (int) (EventChannels.healthMapper.get(g).ratio()*10);
		return show > 3 && show%2 == 1;
	}
}
