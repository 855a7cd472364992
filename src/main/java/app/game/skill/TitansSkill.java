/*
 * Casts a spread of moving spells from the caster. onStart records the caster's position and plays
 * the "skill" animation and sound. On each onRun frame after 0.5 s, it shuffles three target-group
 * ids and, for each group in turn, picks one random target at or left of the caster and one at or
 * right of it. Picks stop when hitBudget runs out. A moving spell is launched from the recorded
 * centre to each picked target, and then execute is called.
 */
package app.game.skill;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import app.systems.SkillContext;

public class TitansSkill extends ActionBase {
	public static final int skillType = IdGenerator.next();
	public long damage;
	public float scale;
	public int hitBudget;
	private float elapsed;
	private float centerX;
	private float centerY;

	private Array<Entity> candidates = new Array<>();
	private Array<Entity> firstTargets = new Array<Entity>();

	public TitansSkill() {
		id = skillType;
	}

	/**
	 * Uses the shared candidates array as scratch. Array.random returns null when nothing
	 * qualifies. A target exactly at x qualifies for both sides, so it can be picked twice.
	 */
	private Entity pickRandomLeftOf(EntityBag<Entity> targets, float x) {
		candidates.clear();

		for (int i = 0, size = targets.size(); i < size; i++) {
			Entity target = targets.get(i);
			Size tpos = EventChannels.sizeMapper.get(target);

			if (tpos.width <= x) {
				candidates.add(target);
			}
		}

		return candidates.random();
	}

	private Entity pickRandomRightOf(EntityBag<Entity> targets, float x) {
		candidates.clear();

		for (int i = 0, size = targets.size(); i < size; i++) {
			Entity target = targets.get(i);
			Size tpos = EventChannels.sizeMapper.get(target);

			if (tpos.width >= x) {
				candidates.add(target);
			}
		}

		return candidates.random();
	}

	private void releaseTargets() {
		if (firstTargets != null) {
			for (int i = 0; i < firstTargets.size; i++) {
				firstTargets.get(i).destroy();
			}

			firstTargets.clear();
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		releaseTargets();

		elapsed = 0;

		Size selfPos = EventChannels.sizeMapper.get(entity);
		centerX = selfPos.width;
		centerY = selfPos.height;

		GameHelper.playAnimLoop(entity, "skill",
				false, true, 1);

		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_titans.mp3");
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed += deltaTime;
		if (elapsed > 0.5f) {
			// The IntArray comes from a pool, so it is cleared before use and freed after the
			// loop.
			IntArray attackSeq = Pools.obtain(IntArray.class);
			attackSeq.clear();
			attackSeq.addAll(
					1,
					3,
					2
			);

			// Shuffling changes which group is served first when the budget is tight.
			attackSeq.shuffle();

			Array<Entity> secondTargets = new Array<Entity>();
			Entity target = null;
			int flag;

			// One target on each side of the caster per group, until the budget runs out
			for (int i = 0; i < attackSeq.size; i++) {
				flag = attackSeq.get(i);
				EntityBag<Entity> targets = GameHelper.getTargetList(flag);

				if (targets != null) {
					target = pickRandomLeftOf(targets, centerX);
					if (target != null) {
						// The budget is spent before the check. With a budget of 3, three targets
						// are added, and the fourth decrement reaches -1 and breaks out of the
						// whole group loop. hitBudget is changed in place, and onStart does not
						// restore it.
						hitBudget--;
						if (hitBudget < 0) {
							break;
						}
						secondTargets.add(target);
					}
					target = pickRandomRightOf(targets, centerX);
					if (target != null) {
						hitBudget--;
						if (hitBudget < 0) {
							break;
						}
						secondTargets.add(target);
					}
				}
			}

			Pools.free(attackSeq);

			for (int i = 0; i < secondTargets.size; i++) {
				Entity toTarget = secondTargets.get(i);
				Size targetPos = EventChannels.sizeMapper.get(toTarget);
				// Each spell aims at the target's position as it is at launch time.
				ActorFactory.createMovingSpell(engine, centerX, centerY,
						targetPos.width, targetPos.height, scale, damage);
			}

			execute(engine, context, entity, deltaTime);
		}
	}

	@Override
	public void reset() {
		super.reset();
		releaseTargets();
	}
}
