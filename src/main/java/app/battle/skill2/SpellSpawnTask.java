/*
 * Builds fire-wall spell entities through EntityFactory.obtainFireWallSkill2 and links each one to
 * the "gp_spell" atlas entry. Boss mode fills all three lines at once; otherwise a single spell
 * goes to the line chosen by spellType.
 */
package app.battle.skill2;

import app.battle.CacheRegistry;
import app.battle.GameState;
import app.component.StateStack;
import app.game.skill.EntityFactory;
import app.util.UiUtils;
import ecs.Engine;
import ecs.Entity;

/**
 * Spawns falling spells from y 1300 toward the target y, doing nothing while GameState.battleHeld is
 * true.
 */
final class SpellSpawnTask implements Runnable {
	final boolean boss ;
	final Engine engine;
	final float x;
	final float y;
	final long seed;
	final float speed;
	final int level;
	final float baseScale;
	final int spellType;

	SpellSpawnTask(boolean boss, Engine engine, float x, float y, long seed, float speed, int level, float baseScale, int spellType) {
		this.boss = boss;
		this.engine = engine;
		this.x = x;
		this.y = y;
		this.seed = seed;
		this.speed = speed;
		this.level = level;
		this.baseScale = baseScale;
		this.spellType = spellType;
	}

	@Override
	public void run()
	{
		// The hold flag is checked when run executes, so a held battle makes this call do nothing
		// at all.
		if(!GameState.battleHeld)
		{
			if(boss)
			{
				float fallY = 1300;
				// Boss spells use GameHelper.getLineOffset in place of baseScale, together with
				// the fixed CacheRegistry lists top, middle and bottom and line numbers 1 to 3.
				Entity s1 = UiUtils.spawn(engine, EntityFactory.obtainFireWallSkill2(x, fallY, GameHelper.getLineOffset(1), y, seed, speed, CacheRegistry.top, 1, level));
				Entity s2 = UiUtils.spawn(engine, EntityFactory.obtainFireWallSkill2(x, fallY, GameHelper.getLineOffset(2), y, seed, speed, CacheRegistry.middle, 2, level));
				Entity s3 = UiUtils.spawn(engine, EntityFactory.obtainFireWallSkill2(x, fallY, GameHelper.getLineOffset(3), y, seed, speed, CacheRegistry.bottom, 3, level));
				CacheRegistry.atlas.link(s1, "gp_spell");
				CacheRegistry.atlas.link(s2, "gp_spell");
				CacheRegistry.atlas.link(s3, "gp_spell");

			}
			else
			{

				// The non-boss spell is assembled by hand: its fire-wall state is pushed onto a
				// StateStack, and the entity is finished before it is linked.
				Entity entity = engine.createEntity();

				StateStack stack = engine.obtain(StateStack.class);
				float fallY = 1300;

				stack.push(EntityFactory.obtainFireWallSkill2(x,fallY,baseScale,y,seed,speed,GameHelper.getTargetList(spellType),spellType,level));
				entity.add(stack);
				entity.finish();
				CacheRegistry.atlas.link(entity, "gp_spell");
			}
		}
	}
}
