/*
 * Strikes a whole target group at a fixed cadence until duration passes, then destroys its entity.
 * Each strike plays a sound, spawns a grid of bolt sprites, sends every target a damage message
 * and posts event 1021 on the EventBus.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;

public class LightningStrikeAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float interval;
	public float duration;
	public long damage;
	public float unused;
	public int targetGroup;

	private float elapsed;
	private float strikeTimer;

	public LightningStrikeAction() {
		this.id = typeId;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		this.elapsed = 0f;
		// Starting the timer at interval makes the first strike happen on the first onRun.
		this.strikeTimer = interval;
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		this.elapsed += dt;

		this.strikeTimer += dt;
		if (this.strikeTimer >= this.interval) {
			// Subtracting interval keeps the overshoot, so strikes stay on a steady cadence.
			this.strikeTimer -= interval;
			EntityBag<Entity> targets = GameHelper.getTargetList(targetGroup);
			if (targets != null) {
				MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
				musicManager.playSound("hit_lightning.mp3");
				// 3 rows of 5 bolts across the field
				for (int i = 0; i < 3; i++) {
					// Bolts sit at x = 280, 480, 680, 880, 1080 and y = 25, 110, 195.
					float x = 280f;
					float y = i * 85 + 25;
					for (int j = 0; j < 5; j++) {
						ActorFactory.createMovingSpriteSimple(engine, x, y, "fx_lightning1", 432, 520, 18, 0.4f, 0.1f, null);
						x += 200f;
					}
				}

				EventDispatchSystem eventsys = engine.getSystem(EventDispatchSystem.class);

				int targetSize = targets.size();
				for (int i = 0; i < targetSize; i++) {
					Entity entity = targets.get(i);
					MessageEvent message = MessageEvent.obtain(4);
					// Each message is type 4, from self to the target, carrying damage and a
					// trailing 1.
					message.setObjects(self, entity, damage, 1);
					eventsys.enqueue(message);
				}
				EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
				bus.post(1021, 0.4f);
			}
		}
		if (elapsed > duration) {
			self.destroy();
		}
	}

}
