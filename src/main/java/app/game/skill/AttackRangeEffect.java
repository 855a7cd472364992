/*
 * Fires an attack each time the timer passes interval. If any entity in CacheRegistry.alien stands
 * inside a 180 by 1000 rectangle centered on the caster, a fire strike damages every alien inside
 * it. Otherwise, when a live target exists, a sword projectile carrying the alien bag and damage
 * is spawned. onStart must run first, because it places the rectangle and randomizes the first
 * delay. The Size component's width and height are read as x and y positions throughout.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.director.ServiceLocator;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.util.UiUtils;
import app.battle2.BattleState;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

public class AttackRangeEffect extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float interval;
    public long damage;
    public int maxHits;
    private Rectangle range = new Rectangle();
    private float timer;
    private int hitCount;

    public AttackRangeEffect() { this.id = typeId; }

    private void castNormalAttack(Engine engine, Entity self) {
        // Animation speed rises as interval shrinks and is capped at 4: interval 1 gives 2.5,
        // interval 0.25 gives 4, and interval 0 gives infinity, which the cap also turns into 4.
        GameHelper.playAnimLoop(self, "attack1", false, false, Math.min(4.0F, 2.0F + 0.5F / interval));
        Size bounds = EventChannels.sizeMapper.get(self);
        float originX = bounds.width;
        float originY = bounds.height - 50.0F;
        Entity added = UiUtils.spawn(engine,
                EntityFactory.obtainSwordSkill(originX, originY, CacheRegistry.alien, damage));
        CacheRegistry.atlas.link(added, "gp_spell");
    }

    private void castFireStrike(Engine engine, Entity self) {
        float playSpeed = Math.min(4.0F, 2.0F + 0.5F / interval);
        GameHelper.playAnimLoop(self, "attack2", false, false, playSpeed);
        Size bounds = EventChannels.sizeMapper.get(self);
        float startX = bounds.width;
        float startY = bounds.height - 20.0F;
        Entity fx = ActorFactory.createMovingSprite(
                engine, startX, startY, "fx_park_fire", 167, 340, 66, 0.2F, 0.2F, 0.3F, Interpolation.pow2Out);
        CacheRegistry.atlas.link(fx, "gp_spell");
        EntityBag<Entity> targets = CacheRegistry.alien;
        EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
        int count = targets.size();
        for (int index = 0; index < count; index++) {
            Entity target = targets.get(index);
            Size targetBounds = EventChannels.sizeMapper.get(target);
            // Every alien inside the rectangle is hit, not only the one that made onRun choose the
            // strike.
            if (range.contains(targetBounds.width, targetBounds.height)) {
                GameHelper.applyToTargetsOfType(11, damage);
                MessageEvent message = MessageEvent.obtain(4);
                message.setObjects(self, target, damage, 2);
                dispatchSystem.enqueue(message);
            }
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity self, float deltaTime) {
        // A random start between 0 and 1 spreads the first shots of casters started together over
        // different frames.
        timer = MathUtils.random();
        hitCount = 0;
        Size bounds = EventChannels.sizeMapper.get(self);
        // The rectangle is set only here, so a caster that moves afterward keeps the range it had
        // at start.
        range.setSize(180.0F, 1000.0F);
        range.setCenter(bounds.width, bounds.height);
    }

    /**
     * With maxHits 3 this returns false on its first three calls and true from the fourth; onStart
     * resets the count.
     */
    public boolean tickCount() {
        hitCount++;
        return hitCount > maxHits;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity self, float deltaTime) {
        timer += deltaTime;
        if (timer > interval) {
            // Resetting to 0 rather than subtracting interval drops any overshoot, so shots drift
            // later on slow frames.
            timer = 0.0F;
            BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
            // While battle.ready is true the shot is spent without an attack, because the timer
            // has already been reset.
            if (battle.ready) {
                return;
            }
            EntityBag<Entity> targets = CacheRegistry.alien;
            int count = targets.size();
            for (int index = 0; index < count; index++) {
                Entity target = targets.get(index);
                Size targetBounds = EventChannels.sizeMapper.get(target);
                if (range.contains(targetBounds.width, targetBounds.height)) {
                    castFireStrike(engine, self);
                    return;
                }
            }
            if (targets.size() > 0) {
                Entity target = GameHelper.findLastTarget(targets);
                // an id of -1 marks an entity that is already removed
                if (target != null && target.id != -1) {
                    castNormalAttack(engine, self);
                }
            }
        }
    }
}
