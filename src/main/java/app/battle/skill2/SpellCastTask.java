/*
 * A Runnable that builds a rain-skill effect from the stored position, sizes, range, type and
 * attack count, aimed at the alien cache. It spawns the effect into the engine and links the
 * resulting entity to gp_spell.
 */
package app.battle.skill2;

import app.battle.CacheRegistry;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.EntityFactory;
import app.util.UiUtils;

/** 咒语技能创建法术实体的回调。 */
final class SpellCastTask implements Runnable {
    final Engine engine;
    final float x, y, s1, s2, range;
    final int type;
    final int attackCount;

    SpellCastTask(Engine engine, float x, float y, float s1, float s2, float range,
                   int type, int attackCount) {
        this.engine = engine;
        this.x = x;
        this.y = y;
        this.s1 = s1;
        this.s2 = s2;
        this.range = range;
        this.type = type;
        this.attackCount = attackCount;
    }

    @Override
    public void run() {
        // y is cast to long, dropping its fraction, before it is passed to the factory.
        Entity obj = UiUtils.spawn(engine, EntityFactory.obtainRainSkill(x, (long) y, s1, s2, range,
            CacheRegistry.alien, type, false, attackCount));
        obj = UiUtils.spawn(engine, obj);
        CacheRegistry.atlas.link(obj, "gp_spell");
    }
}
