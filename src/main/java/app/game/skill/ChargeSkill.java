/*
 * Shows a charge sprite at a fixed centre and waits chargeTime seconds. It then pushes and damages
 * every entity in targets that lies within radius of that centre, and destroys the skill entity.
 * This action owns the sprite and frees it only through releaseEffect, which onStart and reset
 * call.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.event.MessageEvent;
import app.battle.ActorFactory;
import app.battle.skill2.GameHelper;

import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class ChargeSkill extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float chargeTime;
	public float centerY;
	public float centerX;
	public float radius;
	public long damage;
	public float hitDuration;
	public float hitPower;
	public EntityBag<Entity> targets;

	private Entity chargeEffect;
	private float elapsed;

	public ChargeSkill() {
		id = typeId;
	}

	private void releaseEffect() {
		if (chargeEffect != null) {
			chargeEffect.destroy();
			chargeEffect = null;
		}
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
		// Clears any sprite left from an earlier start so that reruns don't stack effects.
		releaseEffect();
		elapsed = 0;
		chargeEffect = ActorFactory.createSimpleSprite(engine, centerX, centerY, "charge102", 233, 221, 34);
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity e, float delta) {
		elapsed += delta;

		// The comparison is strict, so the blast fires on the first frame past chargeTime. It
		// fires only once, because the entity is destroyed right after.
		if (elapsed > chargeTime) {
			float radiusSq = radius * radius;
			EventDispatchSystem bus = engine.getSystem(EventDispatchSystem.class);

			final int count = targets.size();

			for (int i = 0; i < count; i++) {
				Entity entity = targets.get(i);
				Size pos = EventChannels.sizeMapper.get(entity);

				// Squared distances avoid a square root. With radius 150 (22500), a target 120
				// across and 100 up gives 24400 and is missed.
				if (Vector2.dst2(pos.width, pos.height, centerX, centerY) < radiusSq) {
					GameHelper.applyPush(engine, entity, hitPower, hitDuration);

					GameHelper.addCurrency(damage);
					MessageEvent event = MessageEvent.obtain(4);
					event.setObjects(e, entity, damage, 2);
					bus.enqueue(event);
				}
			}

			e.destroy();
		}

	}

	@Override
	public void reset() {
		super.reset();
		releaseEffect();
	}

}
