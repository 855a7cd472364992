/*
 * Flies the entity in a straight line from (startX, startY) to (endX, endY) over duration,
 * optionally eased by interpolation, while spinning it by spinSpeed. Each frame it enqueues a
 * damage message for every entity of targetGroup within hitRadius. hitTargets, cleared in onStart,
 * makes sure each target is hit at most once per flight. Once duration is reached the entity is
 * destroyed.
 */
package app.game.skill;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.component.SpriteConfig;
import app.battle.skill2.GameHelper;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;

public class MovingHitSkill extends ActionBase {
	public static final int skillType = IdGenerator.next();

	public float duration;
	public Interpolation interpolation;

	public float startX;
	public float startY;
	public float endX;
	public float endY;

	public float hitRadius;
	public int targetGroup;
	public long damage;

	public float spinSpeed;

	private float elapsed;
	private Array<Entity> hitTargets = new Array<Entity>();

	public MovingHitSkill() {
		id = skillType;
	}

	@Override
	protected void onStart(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed = 0;
		hitTargets.clear();
	}

	@Override
	public void onRun(Engine engine, SkillContext context, Entity entity,
			float deltaTime) {
		elapsed += deltaTime;
		// Flight progress. Elapsed 0.25 with duration 1 gives 0.25, which places the entity a
		// quarter of the way along the path before easing.
		float alpha = elapsed / duration;

		if (alpha < 1) {
			if (interpolation != null) {
				alpha = interpolation.apply(alpha);
			}

			Size spos = EventChannels.sizeMapper.get(entity);
			SpriteConfig flip = EventChannels.spriteConfigMapper
					.get(entity);

			// Size.width and height act as x and y here.
			spos.width = startX + (endX - startX) * alpha;
			spos.height = startY + (endY - startY) * alpha;

			flip.rotation += spinSpeed * deltaTime;

			final EntityBag<Entity> targets = GameHelper.
					getTargetList(targetGroup);

			if (targets != null) {
				// Comparing squared distances avoids a square root: a radius of 50 is compared
				// against 2500.
				final float r2 = hitRadius * hitRadius;
				EventDispatchSystem dispatchSystem = engine
						.getSystem(EventDispatchSystem.class);
				// Each target is hit at most once per flight
				for (int i = 0, size = targets.size(); i < size; i++) {
					Entity target = targets.get(i);
					Size tpos = EventChannels.sizeMapper.get(target);
					if (Vector2.dst2(tpos.width, tpos.height,
							spos.width, spos.height) < r2
							&& !hitTargets.contains(target, true)) {
						hitTargets.add(target);
						MessageEvent msg = MessageEvent
								.obtain(4);
						msg.setObjects(entity, target, damage,
								1);
						dispatchSystem.enqueue(msg);
					}
				}
			}
		} else {
			// The frame on which progress reaches 1 destroys the entity without moving it to the
			// end point.
			entity.destroy();
		}
	}
}
