/*
 * Launches the entity with speed along angle, adds gravity to its vertical velocity each frame,
 * and, once it is below groundY after at least half a second, resolves one impact. The impact
 * tests a 60-unit square around the entity against each target in targets and against the hero,
 * sending a damage MessageEvent for every overlap. It then spawns the optional particle, plays the
 * optional sound and destroys the entity. Velocity is kept in the Triple component and position in
 * Size's width and height; this class only sets velocity and reads position.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.Triple;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;

/** Falling meteor strike with optional particle burst and impact sound on landing. */
public class MeteorSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float speed;
    public float angle;
    public float groundY;
    public float gravity;
    public long damage;
    public boolean explodeOnGround;
    public String popupText;
    public String soundName;
    public EntityBag<Entity> targets;

    private float age;
    private Rectangle hitbox = new Rectangle();
    private Rectangle targetBox = new Rectangle();

    public MeteorSkill() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        Triple velocity = EventChannels.tripleMapper.get(entity);
        age = 0f;
        // angle is in radians for MathUtils.cos and sin; e.g. speed 300 at angle 0 gives velocity
        // (300, 0).
        velocity.x = speed * MathUtils.cos(angle);
        velocity.y = speed * MathUtils.sin(angle);
        // One argument sets both sides, making a 60 by 60 square.
        hitbox.setSize(60);
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        Size position = EventChannels.sizeMapper.get(entity);
        Triple velocity = EventChannels.tripleMapper.get(entity);
        age += delta;
        // gravity is added as given, so pulling the meteor down toward groundY needs a negative
        // value.
        velocity.y += gravity * delta;

        // The half-second guard keeps a meteor launched below groundY from exploding at once.
        if (position.height < groundY && age > 0.5f) {
            hitbox.setCenter(position.width, position.height);
            int size = targets.size();
            for (int i = 0; i < size; i++) {
                Entity target = targets.get(i);
                Size targetPosition = EventChannels.sizeMapper.get(target);
                RenderState targetSprite = CacheRegistry.keyCache.get(target);
                // The target box takes its width and height from the render state's scale and
                // alpha fields, centred on the target position.
                targetBox.setSize(targetSprite.scale, targetSprite.alpha);
                targetBox.setCenter(targetPosition.width, targetPosition.height);
                if (hitbox.overlaps(targetBox)) {
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, target, damage, 2);
                    engine.getSystem(EventDispatchSystem.class).enqueue(event);
                }
            }

            Entity heroTarget = GameState.hero;
            if (heroTarget != null) {
                Size targetPosition = EventChannels.sizeMapper.get(heroTarget);
                RenderState targetSprite = CacheRegistry.keyCache.get(heroTarget);
                targetBox.setSize(targetSprite.scale, targetSprite.alpha);
                targetBox.setCenter(targetPosition.width, targetPosition.height);
                if (hitbox.overlaps(targetBox)) {
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, heroTarget, damage, 2);
                    // The hero hit is dispatched immediately, not queued like the others, so
                    // checkPainState sees the damage already applied.
                    engine.getSystem(EventDispatchSystem.class).dispatch(event);
                    GameHelper.checkPainState();
                }
            }

            if (popupText != null) {
                ActorFactory.createNamedParticle(engine, position.width, position.height, popupText);
            }
            if (soundName != null) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(soundName);
            }
            // Destroyed after the first impact check whether or not anything overlapped, so each
            // target is damaged at most once per meteor.
            entity.destroy();
        }
    }
}
