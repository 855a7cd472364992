/*
 * Keeps a half-transparent attacker alive for duration seconds. Periodically it hits the nearest
 * free target in its group once that target is within 40 units, either alone or, with chain set,
 * together with every group member within chainRange. Near the end it flickers out, then destroys
 * itself and clears the group's button flag. reset reports the owner's last position through
 * message 60.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.GameLoop;
import app.battle.state.EmptyState;
import app.battle.state.MoveState;
import app.battle.state.RenderState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;
import app.director.ServiceLocator;

public class ParkAttackAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public long damage;
	public float interval;
	public float duration;
	public float radius;

	public boolean chain;
	public int chainRange;
	public int targetGroup;
	public String effectName;

	private float elapsed;
	private float spawnTimer;
	private Entity owner2;

	public ParkAttackAction() {
		this.id = typeId;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		this.owner2 = self;
		elapsed = 0f;
		spawnTimer = 0;
		RenderState key = CacheRegistry.keyCache.get(self);
		key.animState.getColor().a = 0.5f;
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		Size size = EventChannels.sizeMapper.get(self);
		elapsed += dt;
		spawnTimer += dt;
		// Nothing fires while effectName is null; the timer is zeroed rather than reduced, so any
		// overshoot past interval is dropped.
		if (spawnTimer > interval && effectName != null) {
			spawnTimer = 0f;
			EntityBag<Entity> targets = GameHelper.getTargetList(targetGroup);
			Entity target = GameHelper.findNearestFreeTarget(targets, size.width, size.height);
			if (target != null && target.id != -1) {
				Size sizeSelf = EventChannels.sizeMapper.get(self);
				Size sizeTarget = EventChannels.sizeMapper.get(target);
				RenderState keySelf = CacheRegistry.keyCache.get(self);
				RenderState keyTarget = CacheRegistry.keyCache.get(target);
				// gap between the two bodies along x
				float distance = Math.abs(sizeSelf.width - sizeTarget.width) - keySelf.scale * 0.5f - keyTarget.scale * 0.5f;

				// Only a gap below 40 triggers an attack; otherwise this interval passes with no
				// hit.
				if (distance < 40f) {
					GameHelper.playAnimLoop(self, effectName, false, false, 3f);
					float x = sizeSelf.width;
					if (chain) {
						// Spawns a moving park_area sprite at (x + 70, y − 50), linked to the
						// gp_spell atlas.
						Entity jacket = ActorFactory.createMovingSpriteSimple(engine, x + 70f, sizeSelf.height - 50f, "park_area", 150, 63, 34, 0.2f,
								0.2f, null);
						jacket.add(engine.obtain(EmptyState.class));
						MoveState ms = engine.obtain(MoveState.class);
						ms.scale = 6;
						ms.acceleration = 3f;
						jacket.add(ms);
						CacheRegistry.atlas.link(jacket, "gp_spell");

						int size2 = targets.size();
						for (int i = 0; i < size2; i++) {
							Entity entity = targets.get(i);
							Size size3 = EventChannels.sizeMapper.get(entity);
							RenderState key = CacheRegistry.keyCache.get(entity);
							distance = Math.abs(sizeSelf.width - size3.width) - keySelf.scale * 0.5f - key.scale * 0.5f;

							// Every group member inside chainRange, the nearest target included,
							// gets a type-2 damage message and adds damage to the currency.
							if (distance < chainRange) {
								GameHelper.addCurrency(damage);
								MessageEvent e = MessageEvent.obtain(4);
								e.setObjects(self, entity, damage, 2);
								engine.getSystem(EventDispatchSystem.class).enqueue(e);
							}
						}
					} else {
						MessageEvent e = MessageEvent.obtain(4);
						e.setObjects(self, target, damage, 2);
						engine.getSystem(EventDispatchSystem.class).enqueue(e);
					}
				}

			}
		}
		// fade in and out during the last two seconds
		if (elapsed + 2f > duration) {
			// dt2 is the remaining time, and alpha is 0.5·(1 − |sin 2π·dt2|). Remaining 0.5 gives
			// 0.5 and remaining 0.25 gives 0, so it flickers twice per second.
			float dt2 = duration - elapsed;
			float a = Math.abs(MathUtils.sin(MathUtils.PI2 * dt2));
			RenderState key = CacheRegistry.keyCache.get(self);
			key.animState.getColor().a = 0.5f * Math.max(0f, 1f - a);
		}
		if (elapsed > duration) {
			self.destroy();
			// Clears the group's button flag, so targetGroup must be a valid index into
			// buttonStates.
			GameState.buttonStates[targetGroup] = false;
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Skipped when no owner was recorded, when its id is −1, or when it has no Size.
		if (this.owner2 != null && this.owner2.id != -1) {
			Size size = EventChannels.sizeMapper.getSafe(owner2);
			if (size != null) {
				GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
				MessageEvent e = MessageEvent.obtain(60);
				e.arg1 = (long) size.width;
				e.arg2 = (int) size.height;
				loop.handlerRegistry.dispatch(e);
			}
		}
	}

}
