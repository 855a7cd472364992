/*
 * Charges the owner leftward each frame until it reaches a defender in the same lane or the minX
 * limit. On contact it calls execute, sets lastFrame to 49 and plays 'jack-up'. Reaching minX
 * without contact resets the vertical offset and calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.director.ServiceLocator;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.systems.SkillContext;
import app.util.UiUtils;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class RushAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Leftmost x the charge may reach; movement is clamped to it.
     */
    public float minX;
    private RenderState body;
    private PlayerState unit;

    public RushAction() {
        this.id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.unit = CacheRegistry.heroCache.get(owner);
        this.body = CacheRegistry.keyCache.get(owner);
        this.body.play(0, "rush", true);
        this.unit.setOffsetY(100.0f);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rage_xo1.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        Size size = EventChannels.sizeMapper.get(owner);
        PlayerState origin = CacheRegistry.heroCache.get(owner);
        EntityBag<Entity> defenders = CacheRegistry.defender;
        float frontEdge = size.width - this.body.scale / 2.0f;
        // The owner's span runs from x minus half its scale to x plus half, so x 300 with scale 80
        // gives 260 to 340.
        float backEdge = frontEdge + this.body.scale;
        boolean found = false;
        int fslot = 1;
        int enemyCount = defenders.size();
        for (int i2 = 0; i2 < enemyCount; ++i2) {
            Entity candidate = defenders.get(i2);
            PlayerState entry = CacheRegistry.heroCache.get(candidate);
            Size aoe = EventChannels.sizeMapper.get(candidate);
            // Only defenders on the owner's level are considered.
            if (entry.level != origin.level) continue;
            RenderState visual = CacheRegistry.keyCache.get(candidate);
            float anchorX = aoe.width - visual.scale / 2.0f;
            // Each defender's span uses its own scale.
            if (!UiUtils.overlaps(frontEdge, backEdge, anchorX, anchorX + visual.scale)) continue;
            // The first overlapping defender ends the search, and the move below is skipped for
            // that frame.
            execute(engine, state, owner, delta);
            origin.lastFrame = 49;
            GameHelper.playAnimLoop(owner, "jack-up", false, true, 1.0f);
            found = true;
            fslot = 0;
            break;
        }
        if (fslot != 0) {
            // Speed is never negative; animSpeed 100 and bonusSpeed 10 give 120 units per second.
            // It is scaled by engine.deltaTime, not by the delta parameter.
            float spd = Math.max(0.0f, origin.animSpeed * 1.1f + origin.bonusSpeed);
            size.width = Math.max(this.minX, size.width - spd * engine.deltaTime);
        }
        // The found check keeps execute from running twice when contact happens at minX.
        if (size.width <= this.minX && !found) {
            size.width = this.minX;
            origin.setOffsetY(0.0f);
            execute(engine, state, owner, delta);
        }
    }
}
