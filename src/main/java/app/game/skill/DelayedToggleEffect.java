/*
 * Raises the owner's player offset by 10 at start. Once 0.15 seconds have passed it lowers the
 * offset back to 0, calls execute and sets the owner's sprite flipX to active.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;

public class DelayedToggleEffect
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    public boolean active;
    private float elapsed;
    private RenderState sprite;

    public DelayedToggleEffect() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed = 0.0f;
        PlayerState mover = CacheRegistry.heroCache.get(entity);
        mover.setOffsetY(10.0f);
        // The render state is cached here so that onRun can set flipX without another lookup.
        this.sprite = CacheRegistry.keyCache.get(entity);
    }

    @Override
    public void onRun(Engine ecs, SkillContext bs, Entity entity, float dt) {
        this.elapsed += dt;
        // elapsed is never reset in onRun, so this branch runs on the first frame past 0.15
        // seconds and on every frame after.
        if (this.elapsed > 0.15f) {
            PlayerState mover = CacheRegistry.heroCache.get(entity);
            mover.setOffsetY(0.0f);
            this.execute(ecs, bs, entity, dt);
            this.sprite.flipX = this.active;
        }
    }
}
