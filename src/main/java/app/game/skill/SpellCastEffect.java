/*
 * Plays the caster animation for duration seconds, spawns one fire vestige spawner at the halfway
 * point and calls execute once duration has passed. onStart also trims animation track 1 to
 * duration and passes duration to the player state's setOffsetY.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import com.esotericsoftware.spine.AnimationState;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import ecs.Engine;
import ecs.Entity;
import app.systems.SkillContext;
import app.util.UiUtils;
import com.kusoman.game.core.ScreenConfig;

public class SpellCastEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    public float originY;
    public long originX;
    private float elapsed;
    private boolean spawned;

    public SpellCastEffect() { this.id = typeId; }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        spawned = false;
        elapsed = 0.0F;
        GameHelper.playAnimLoop(self, "caster", true, false, 1.0F);
        RenderState renderState = CacheRegistry.keyCache.get(self);
        AnimationState.TrackEntry contact = renderState.getSlot(1);
        // Track 1 may hold no entry, so the end time is set only when one exists.
        if (contact != null) {
            contact.setTrackEnd(duration);
        }
        PlayerState state = CacheRegistry.heroCache.get(self);
        state.setOffsetY(duration);
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        elapsed += deltaTime;
        // The spawned flag limits this to one spawn: with duration 2 it fires on the first call
        // after 1 second.
        if (!spawned && elapsed > duration / 2.0F) {
            spawned = true;
            Entity added = UiUtils.spawn(engine, EntityFactory.obtainFireVestigeSpawner(
                    ScreenConfig.width, 80.0F, 120.0F, originX, originY));
            CacheRegistry.atlas.link(added, "gp_spell");
        }
        if (elapsed > duration) {
            execute(engine, context, self, deltaTime);
        }
    }
}
