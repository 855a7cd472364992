/*
 * Drops a sword from the sky onto a target in three phases selected by phase. The sword sprite
 * appears at the spawn point and waits 0.3 s. It then rises at 1000 units per second until it is
 * 400 above the screen top, flips, and is moved over a chosen landing spot. After 0.5 s it falls
 * at 1500 units per second, and on passing groundY it damages everything in a box below it, then
 * destroys the skill entity. The sword sprite is owned here and destroyed on restart and on reset.
 */
package app.game.skill;

import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.state.MoveState;
import app.component.Capacity;
import app.component.Size;
import app.component.SpriteConfig;
import app.battle.skill2.GameHelper;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;

public class SwordSkill extends ActionBase {

	public static final int skillType = IdGenerator.next();
	public float spawnX;
	public float spawnY;
	public long damage;
	public EntityBag<Entity> targets;
	private float targetX;
	/**
	 * Landing height, set 130 above the chosen target's y.
	 */
	private float groundY;
	private int phase;
	private float phaseTimer;
	/**
	 * Only its size is fixed; setCenter moves it onto each landing point.
	 */
	private Rectangle hitArea = new Rectangle(0, 0, 600, 440);
	private Entity swordEntity;

	public SwordSkill() {
		id = skillType;
	}

	private void releaseSword() {
		if (swordEntity != null) {
			swordEntity.destroy();
			swordEntity = null;
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		phaseTimer = 0;
		phase = 1;

		// Removes a sword left from an earlier run before spawning a new one.
		releaseSword();
		swordEntity = ActorFactory.createSimpleSprite(engine, spawnX,
				spawnY, "fx_sword", 190, 368,
				34);

		ServiceLocator.get().getInstance(MusicManager.class).playSound("aura2.mp3");
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		phaseTimer += deltaTime;

		switch (phase) {
			// Short delay before the sword rises
			case 1:
				if (phaseTimer > 0.3f) {
					phase = 2;
					phaseTimer = 0;
				}
				break;
			// Sword rises off screen, then a landing spot is chosen
			case 2: {
				Size s = EventChannels.sizeMapper
						.get(swordEntity);
				s.height += deltaTime * 1000;

				if (s.height > ScreenConfig.height + 400) {
					phase = 3;
					phaseTimer = 0;
					SpriteConfig fc = EventChannels.spriteConfigMapper
							.get(swordEntity);
					fc.flipY = true;

					// Landing choice order: the last target, then the hero when striking
					// defenders, otherwise a random x from 180 to 1000 and y from 180 to 399.
					Entity last = GameHelper.findLastTarget(targets);
					if (last != null && last.id != -1) {
						Size sz = EventChannels.sizeMapper
								.get(last);
						targetX = sz.width;
						groundY = sz.height + 130;
					} else {
						if (targets == CacheRegistry.defender)
						{
							final Entity l1 = GameState.hero;
							if (l1 != null && l1.id != -1)
							{
								Size sz = EventChannels.sizeMapper.get(l1);
								targetX = sz.width;
								groundY = sz.height + 130;
								s.width = targetX;
								// This break leaves the switch early, so the assignment after the
								// else block is skipped; s.width is set just above instead.
								break;
							}
						}

						targetX = MathUtils.random(180f, 1000f);
						groundY = MathUtils.random(50, 269) + 130;
					}

					s.width = targetX;
				}
				break;
			}
			// Sword falls and hits everything inside the area
			case 3: {
				// phaseTimer was zeroed at the switch to phase 3, so the sword hangs for half a
				// second before falling.
				if (phaseTimer > 0.5) {
					Size s = EventChannels.sizeMapper
							.get(swordEntity);
					s.height -= 1500 * deltaTime;
					if (s.height < groundY) {
						// The skill entity is destroyed first, but the rest of this block still
						// runs in the same frame.
						entity.destroy();
						Entity hit = ActorFactory.createMovingSpriteSimple(
								engine, s.width, s.height - 100,
								"sprite_hit_blue", 265, 158,
								34, 0.3f, 0.1f, null);
						MoveState move = engine.obtain(MoveState.class);
						move.scale = 6;
						move.acceleration = 5.0f;
						hit.add(move);
						Capacity cp = engine.obtain(Capacity.class);
						cp.limit = 0.6f;
						hit.add(cp);
						// The box is centred 100 below the landing point. Landing at (500, 300)
						// gives a centre of (500, 200), covering x 200 to 800 and y -20 to 420.
						hitArea.setCenter(s.width, s.height - 100);
						// Defender targets get no currency and no push
						boolean safe = targets == CacheRegistry.defender;
						for (int i = 0; i < targets.size(); i++) {
							Entity target = targets.get(i);
							Size sz = EventChannels.sizeMapper
									.get(target);
							if (hitArea.contains(sz.width, sz.height)) {
								if (!safe) {
									// Currency equal to damage is added once for each target hit.
									GameHelper.addCurrency((long) damage);
									GameHelper.applyPush(engine, target, 200, 0.2f);
								}

								MessageEvent msg = MessageEvent
										.obtain(4);
								msg.setObjects(entity, target, damage,
										2);
								engine.getSystem(EventDispatchSystem.class)
										.enqueue(msg);
							}
						}

						// hero is not in the defender bag, so it is checked on its own.
						if (targets == CacheRegistry.defender)
						{
							final Entity l1 = GameState.hero;
							if (l1 != null && l1.id != -1) {
								Size sz = EventChannels.sizeMapper
										.get(l1);
								if (hitArea.contains(sz.width, sz.height)) {

									MessageEvent msg = MessageEvent
											.obtain(4);
									msg.setObjects(entity, l1, damage,
											2);
									engine.getSystem(EventDispatchSystem.class)
											.enqueue(msg);
								}
							}
						}

						ServiceLocator.get().getInstance(MusicManager.class).playSound(
								"sfx_drop_sword_hit.mp3");

						ServiceLocator.get().getInstance(EventBus.class).post(
								1021,
								null);
					}
				}
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		releaseSword();
	}
}
