/*
 * Spawns a smoke effect linked as gp_miss unless the battle is held. While CacheRegistry.parkas
 * holds fewer than 20 entries, each effect takes the next slot in a right-to-left row. At 20 or
 * more, the entry with the lowest AttackRangeEffect maxHits is destroyed, and the effect appears
 * at that entry's width instead.
 */
package app.battle.skill2;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.game.skill.AttackRangeEffect;
import app.game.skill.EntityFactory;
import app.util.UiUtils;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

final class SpawnMissTask implements Runnable {
	final Engine engine;
	final float offset;
	final long startTime;
	final boolean doubled;
	final Entity lookup;

	SpawnMissTask(Engine engine, float offset, long startTime, boolean doubled, Entity lookup) {
		super();
		this.engine = engine;
		this.offset = offset;
		this.startTime = startTime;
		this.doubled = doubled;
		this.lookup = lookup;
	}

	public void run() {
		// Nothing is spawned while GameState.battleHeld is true.
		if (GameState.battleHeld) {
			return;
		}
		EntityBag<Entity> pool = CacheRegistry.parkas;
		int count = pool.size();
		if (count < 20) {
			// Each existing entry shifts the slot 60 further left of the right edge: with a width
			// of 800, count 0 gives 740 and count 3 gives 560. The last argument is 200 when
			// doubled, otherwise 100.
			float x = (float)(ScreenConfig.width - ((count ) + 1) * 60);
			Entity missEffect = UiUtils.spawn(this.engine, EntityFactory.obtainSmokeEffect(x, 339.0f, this.offset, this.startTime, (this.doubled ? 100 : 0) + 100));
			CacheRegistry.atlas.link(UiUtils.spawn(this.engine, missEffect), "gp_miss");
		} else {
			// once the pool is full, an existing entry is replaced
			Entity target = null;
			// Only entries whose maxHits is below 2000 qualify, and on a tie the earlier entry is
			// kept. If none qualify, nothing is spawned or destroyed.
			int minHits = 2000;

			for(int index = 0; index < count; ++index) {
				Entity candidate = pool.get(index);
				// The effect is read from candidate.
				AttackRangeEffect effect = (AttackRangeEffect) GameHelper.getSkillTarget(candidate, AttackRangeEffect.typeId);
				if (effect != null) {
					int hits = ((AttackRangeEffect)effect).maxHits;
					if (hits < minHits) {
						target = candidate;
						minHits = hits;
					}
				}
			}

			if (target != null) {
				Size size = EventChannels.sizeMapper.get(target);
				Entity missEffect = UiUtils.spawn(this.engine, EntityFactory.obtainSmokeEffect(size.width, 339.0f, this.offset, this.startTime, (this.doubled ? 100 : 0) + 100));
				CacheRegistry.atlas.link(UiUtils.spawn(this.engine, missEffect), "gp_miss");
				target.destroy();
			}
		}
	}
}
