/*
 * Drives a summoned attack in three timed phases: it arcs the owner to (targetX, targetY), shakes
 * it, then spawns a skeleton projectile that travels right and hits each entity in targets once.
 * Throughout, the Size component's width and height serve as the x and y position. Each hit
 * reaches its target through an EventDispatchSystem message, and the same damage amount is passed
 * to GameHelper.addCurrency. The projectile and hitList are per-run state that clearState wipes in
 * onStart, again just before spawning, and in reset.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.director.ServiceLocator;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.SpriteConfig;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class BarrageAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float targetX;
    public float targetY;
    public int level;
    public long damage;
    /**
     * Entities the projectile sweeps in phase 3; they are read by index every frame of that phase,
     * so the list must be set before the action gets there.
     */
    public EntityBag<Entity> targets;
    int phase;
    float startX, startY, stateTime, speed;
    Entity projectile;
    /**
     * Targets already struck in this run; the identity check in phase 3 keeps each one from being
     * hit twice.
     */
    Array<Entity> hitList = new Array<>();

    public BarrageAction() {
        this.id = typeId;
    }

    private void clearState() {
        // Destroys a leftover projectile so that a restarted or pooled action does not carry one
        // over.
        if (this.projectile != null) {
            this.projectile.destroy();
            this.projectile = null;
        }
        this.hitList.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.phase = 1;
        Size size = EventChannels.sizeMapper.get(entity);
        // Start point of the phase-1 leap, taken from the owner's current position.
        this.startX = size.width;
        this.startY = size.height;
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(entity);
        sprite.offsetX = 0.0f;
        clearState();
        this.stateTime = 0.0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float deltaTime) {
        this.stateTime += deltaTime;
        Size size = EventChannels.sizeMapper.get(entity);
        // 1: leap to the target spot, 2: shake, then summon the projectile, 3: projectile sweeps the targets
        switch (this.phase) {
            case 1 -> {
                float alpha = this.stateTime / 1.0f;
                if (alpha < 1.0f) {
                    // pow2Out makes the leap fast at first and slow near the end; the sine term is
                    // 0 at both ends and adds 200 above the straight path at t = 0.5, where
                    // sin(pi/2) = 1.
                    float t = Interpolation.pow2Out.apply(alpha);
                    size.width = this.startX + (this.targetX - this.startX) * t;
                    size.height = this.startY + (this.targetY - this.startY) * t + MathUtils.sin(t * 3.1415927f) * 200.0f;
                } else {
                    // Snapping to the exact target removes any overshoot from the last frame, and
                    // stateTime is zeroed so that phase 2 times its own second.
                    size.width = this.targetX;
                    size.height = this.targetY;
                    this.phase = 2;
                    this.stateTime = 0.0f;
                }
            }
            case 2 -> {
                float alpha = this.stateTime / 1.0f;
                SpriteConfig sprite = EventChannels.spriteConfigMapper.get(entity);
                if (alpha < 1.0f) {
                    // Rotation swings up to 30 degrees either way over two full cycles, and pow2In
                    // packs the swings toward the end of the second.
                    sprite.rotation = MathUtils.sin(Interpolation.pow2In.apply(alpha) * 6.2831855f * 2.0f) * 30.0f;
                } else {
                    sprite.rotation = 0.0f;
                    clearState();
                    SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                    // The pet is looked up by level; a pet with no current level falls back to its
                    // first level entry.
                    var petInfo = profile.petData.getPet(this.level);
                    var curLevel = petInfo.getCurrentLevel();
                    if (curLevel == null) {
                        curLevel = petInfo.levels.get(0);
                    }
                    var res = profile.res.getRes(curLevel.resId);
                    // The projectile starts at the target spot and plays the resource's skeleton
                    // on 'move'; attachSkeleton runs before its render state is read from keyCache
                    // and adjusted below.
                    this.projectile = ActorFactory.createNamedEffect(engine, this.targetX, this.targetY, res.skeleton, "move", res.width, res.height);
                    ServiceLocator.get().getInstance(SkeletonManager.class).attachSkeleton(engine, this.projectile);
                    var pVisual = CacheRegistry.keyCache.get(this.projectile);
                    pVisual.animState.getRootBone().setScale(0.5f);
                    pVisual.pipeline.setTimeScale(3.0f);
                    pVisual.layer = RenderState.Layer.BACKGROUND;
                    this.phase = 3;
                    // Travel speed is twice the level's star value, so star 5 gives 10 units per
                    // second. Damage is scaled by the pet's star level only here, and this branch
                    // runs on the one frame that ends phase 2, so 100 at starLevel 3 becomes 300
                    // per hit.
                    this.speed = curLevel.star * 2;
                    this.damage *= (long) petInfo.starLevel;
                    // The owner stays invisible while the projectile carries the attack.
                    sprite.alpha = 0.0f;
                }
            }
            case 3 -> {
                Size pSize = EventChannels.sizeMapper.get(this.projectile);
                pSize.width += this.speed * deltaTime;
                EventDispatchSystem dispatch = engine.getSystem(EventDispatchSystem.class);
                int tc = this.targets.size();
                for (int ti = 0; ti < tc; ++ti) {
                    Entity target = this.targets.get(ti);
                    if (this.hitList.contains(target, true)) continue;
                    Size tSize = EventChannels.sizeMapper.get(target);
                    RenderState tVis = CacheRegistry.keyCache.get(target);
                    // A target is hit once its left edge (x minus half its scale) falls behind the
                    // projectile's x; a target at x 400 with scale 80 is struck once the
                    // projectile passes 360.
                    if (tSize.width - tVis.scale / 2.0f >= pSize.width) continue;
                    ActorFactory.createNamedParticle(engine, tSize.width, tSize.height, "barlong_explode");
                    this.hitList.add(target);
                    // Each hit sends message code 4 with the owner, the target, the scaled damage
                    // and 2, and grants the same amount as currency.
                    MessageEvent msg = MessageEvent.obtain(4);
                    msg.setObjects(entity, target, this.damage, 2);
                    dispatch.enqueue(msg);
                    app.battle.skill2.GameHelper.addCurrency(this.damage);
                }
                // When the projectile is 100 units past the screen width, the owner is destroyed,
                // which ends the action; the break only leaves the switch.
                if (pSize.width > 100 + ScreenConfig.width) {
                    entity.destroy();
                    break;
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        clearState();
    }
}
