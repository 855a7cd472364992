/*
 * Delays a hit with a single elapsed counter, reset in onStart and compared in onRun against the
 * public delay field; past that point the base class's execute runs.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.GameState;
import app.component.Bounds;
import app.message.MessageTask;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

/**
 * After delay seconds, runs execute every frame. If self is bossChest, it also disables its bounds
 * and queues a MessageTask.
 */
public class DelayedHitAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float delay;

	private float elapsed;

	public DelayedHitAction() {
		this.id = typeId;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed = 0f;
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed += dt;
		// Strictly greater, so a delay of 0 still waits for the first frame with a positive dt.
		// Once passed, this branch repeats on every later frame, boss-chest steps included.
		if (elapsed > delay) {
			Entity h = GameState.bossChest;
			if (h != null && h == self) {
				Bounds b = EventChannels.boundsMapper.getSafe(self);
				if (b != null) {
					b.disabled = true;
				}
				MessageTask msg = engine.obtain(MessageTask.class);
				msg.target = self;
				engine.getSystem(EventDispatchSystem.class).enqueue(msg);
			}
			execute(engine, ctx, self, dt);
		}

	}

}
