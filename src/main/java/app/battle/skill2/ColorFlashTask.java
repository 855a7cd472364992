/*
 * A Runnable that, when run, posts event 1026 with white as the payload on the event bus. It then
 * spawns into the engine a target-list effect built from the stored range, amount, coin and type,
 * aimed at the alien cache.
 */
package app.battle.skill2;

import app.battle.CacheRegistry;
import ecs.Engine;
import app.action.ActionBase;
import app.game.skill.EntityFactory;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;

/** 闪光技能创建闪屏实体的回调。 */
final class ColorFlashTask implements Runnable {
    final Engine engine;
    final float range;
    final long amount;
    final int coin;
    final int type;

    ColorFlashTask(Engine engine, float range, long amount, int coin, int type) {
        this.engine = engine;
        this.range = range;
        this.amount = amount;
        this.coin = coin;
        this.type = type;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(EventBus.class).post(1026, Color.WHITE);
        ActionBase obj = EntityFactory.obtainTargetListEffect(1, range, amount, CacheRegistry.alien,
            coin, type);
        UiUtils.spawn(engine, obj);
    }
}
