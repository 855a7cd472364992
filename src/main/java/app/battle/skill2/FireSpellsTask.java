/*
 * A Runnable that fires a volley of flying spells. It first adds an optional overlay built from
 * the pixel texture and linked to gp_spell, then fires attackCount rounds of three spells, one
 * each for the top, middle and bottom caches. It does nothing while GameState.battleHeld is set.
 */
package app.battle.skill2;

import app.action.ActionBase;
import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.GameState;
import ecs.Engine;
import ecs.Entity;
import app.game.skill.EntityFactory;
import app.director.ServiceLocator;
import app.util.UiUtils;

/** 咒语技能的多段子弹发射回调。 */
final class FireSpellsTask implements Runnable {
    final Engine engine;
    final int attackCount;
    final long param1;
    final int param2;

    FireSpellsTask(Engine engine, int attackCount, long param1, int param2) {
        this.engine = engine;
        this.attackCount = attackCount;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public void run() {
        // The volley is skipped whenever GameState.battleHeld is set.
        if (GameState.battleHeld) return;
        // Each round starts 60 below the last one, so rounds 0, 1 and 2 use offsets -10, -70 and
        // -130.
        int offset = -10;
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // Without a pixel texture the overlay is skipped, but the spells still fire.
        if (assets.getPixelTexture() != null) {
            ActionBase overlay = EntityFactory.createOverlay(3, assets.getPixelTexture());
            Entity entity = UiUtils.spawn(engine, overlay);
            CacheRegistry.atlas.link(entity, "gp_spell");
        }
        for (int i = 0; i < attackCount; ++i) {
            ActorFactory.createFlyingSpell(engine, offset, 1, param1, param2, CacheRegistry.top, false);
            ActorFactory.createFlyingSpell(engine, offset, 2, param1, param2, CacheRegistry.middle, false);
            ActorFactory.createFlyingSpell(engine, offset, 3, param1, param2, CacheRegistry.bottom, false);
            offset -= 60;
        }
    }
}
