/*
 * Spawns count units of monster 44 at random moments within maxTime. onStart draws and sorts the
 * times, and onRun pops the earliest once it is due and creates the unit at a random x from 1020
 * to the screen width. The entity is destroyed when maxTime passes or the times run out.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ParticleSpawner;
import app.battle.state.RenderState;
import app.component.StateStack;
import app.config.table.MonsterTable;
import com.badlogic.gdx.math.MathUtils;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.utils.FloatArray;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import app.director.ServiceLocator;

public class TimedSpawnAction extends ActionBase {

	public static final int typeId = IdGenerator.next();

	public float maxTime;
	public float delay;
	public int count;

	public long posX;
	public long posY;

	private float elapsed;

	// sorted random spawn times within maxTime
	private FloatArray times = new FloatArray();

	public TimedSpawnAction() {
		this.id = typeId;
	}

	@Override
	protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed = 0f;
		// Cleared so a restart does not keep times from an earlier run.
		times.clear();
		for (int i = 0; i < count; i++) {
			times.add(MathUtils.random(this.maxTime));
		}
		times.sort();
	}

	@Override
	public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
		elapsed += dt;
		// With count 0 the action ends on its first frame.
		if (elapsed > maxTime || times.size == 0) {
			self.destroy();
			return;
		}

		// At most one unit spawns per frame, even when several times are already due.
		if (times.get(0) <= elapsed) {
			times.removeIndex(0);
			SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
			int r = GameHelper.randomOneToThree();
			ParticleSpawner spawner = ServiceLocator.get().getInstance(ParticleSpawner.class);
			MonsterTable.Spawn spawn = spawner.createUnitAt(44, posX, posY);
			Entity entity = ActorFactory.createFightlineMonsterAt(engine, MathUtils.random(1020f, ScreenConfig.width), save.monsterData.getById(44),
					spawn, 0, r);
			// The new unit starts on the appear region and gets a 0.5 threshold action on its
			// state stack.
			RenderState key = CacheRegistry.keyCache.get(entity);
			key.regionName = "appear";
			StateStack stack = EventChannels.stateStackMapper.get(entity);
			stack.push(EntityFactory.obtainThresholdAction(0.5f));
		}
	}

}
