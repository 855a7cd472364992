/*
 * Spawns a timed swarm of bat effect entities that fly in from beyond the top-right corner of the
 * screen toward a target. onStart draws batCount random spawn times within spawnWindow and sorts
 * them. onRun advances elapsed and pops every time that is due, calling spawnBat for each one.
 * Each bat gets a mover aimed at the target's position and a homing state built from speed and
 * delayTime. The owning entity is destroyed once the list is empty or spawnWindow has passed.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.CameraController;
import app.component.Size;
import app.component.StateStack;
import app.director.ServiceLocator;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.FloatArray;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

public class BatSwarmEffect
extends ActionBase {
    public static final int typeId = IdGenerator.next();
    /**
     * Kept sorted in ascending order, so onRun only needs to look at the first entry.
     */
    private FloatArray spawnTimes;
    /**
     * Shared spawn origin 300 and 250 units past the screen width and height; spawnBat jitters it
     * by up to 100 each way.
     */
    static float spawnX = ScreenConfig.width + 300;
    static float spawnY = ScreenConfig.height + 250;
    private float elapsed;
    public int batCount;
    public float spawnWindow;
    public float speed;
    public long delayTime;

    public BatSwarmEffect() {
        this.spawnTimes = new FloatArray();
        this.id = typeId;
    }

    private void spawnBat(Engine engine) {
        EntityBag<Entity> targetList = CacheRegistry.defender;
        // Uses the last defender when there are any; otherwise it falls back to hero, and
        // skips the bat if that is missing or dead.
        Entity targetEntity = targetList.size() > 0 ? GameHelper.findLastTarget(targetList) : GameState.hero;
        if (targetEntity == null || targetEntity.id == -1) {
            return;
        }
        Size targetPos = EventChannels.sizeMapper.get(targetEntity);
        float sx = spawnX + MathUtils.random(-100, 100);
        float sy = spawnY + MathUtils.random(-100, 100);
        // The target's Size width and height serve as its x and y; they are read once at spawn and
        // passed on as fixed coordinates.
        float homeX = targetPos.width;
        float homeY = targetPos.height;
        Entity batE = ActorFactory.createNamedEffect(engine, sx, sy, "black_bat", "fly2", 61.0f, 40.0f);
        CameraController mover = engine.obtain(CameraController.class);
        mover.setTarget(homeX, homeY, 1.0f);
        batE.add(mover);
        StateStack statesComp = engine.obtain(StateStack.class);
        statesComp.push(EntityFactory.obtainHomingSkill(1.0f, 9, this.delayTime, this.speed, Interpolation.pow2Out));
        batE.add(statesComp);
        CacheRegistry.atlas.link(batE, "gp_spell");
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_bat_flap.mp3");
    }

    @Override
    protected void onStart(Engine engine, SkillContext bs, Entity entity, float dt) {
        this.elapsed = 0.0f;
        this.spawnTimes.clear();
        int i = 0;
        while (i < this.batCount) {
            // Each time is uniform in [0, spawnWindow]; e.g. batCount 3 and spawnWindow 2 might
            // give 1.4, 0.3 and 0.9, which sort to 0.3, 0.9 and 1.4.
            this.spawnTimes.add(MathUtils.random(this.spawnWindow));
            ++i;
        }
        this.spawnTimes.sort();
    }

    @Override
    public void onRun(Engine engine, SkillContext bs, Entity entity, float dt) {
        this.elapsed += dt;
        // With batCount 0 the list starts empty, and the effect ends on its first frame.
        if (this.spawnTimes.size == 0) {
            entity.destroy();
            return;
        }
        // One long frame can spawn several bats; the break stops first() from being read on an
        // empty array.
        while (this.spawnTimes.first() <= this.elapsed) {
            this.spawnTimes.removeIndex(0);
            this.spawnBat(engine);
            if (this.spawnTimes.size <= 0) break;
        }
        // Every time is at most spawnWindow, so once this holds the loop above has already spawned
        // all bats.
        if (this.elapsed >= this.spawnWindow) {
            entity.destroy();
        }
    }
}
