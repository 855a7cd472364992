/*
 * A three-state machine drives the missile sprite: a short wait, then a climb at 1000 units per
 * second, then a half second pause and a dive at 1500 units per second. onStart creates the sprite
 * and sets state 1, and each onRun advances timer. timer is zeroed at every state change, so each
 * state measures its own time. On impact the host entity is destroyed, a ground hit effect is
 * spawned and damage messages are queued for the hit area. The missile sprite is destroyed only by
 * reset or the next onStart, not at impact.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Capacity;
import app.component.Size;
import app.component.SpriteConfig;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.battle.ActorFactory;
import app.battle.GameState;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.battle.state.MoveState;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;

/**
 * Launches a missile upward off the screen, drops it onto the last target, hero or a random
 * spot, then damages and pushes whatever lies in a 200 by 240 area around the impact.
 */
public class MissileDropAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float x;
    public float y;
    public long sourceId;
    public EntityBag<Entity> targetGroup;

    private Entity missile;
    private int state;
    private float landX;
    private float groundY;
    /**
     * The rectangle keeps its 200 by 240 size; only its centre is moved at impact.
     */
    private Rectangle hitArea = new Rectangle(0f, 0f, 200f, 240f);
    private float timer;

    public MissileDropAction() {
        id = typeId;
    }

    private void releaseMissile() {
        if (missile != null) {
            missile.destroy();
            missile = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        timer = 0f;
        state = 1;
        releaseMissile();
        missile = ActorFactory.createSimpleSprite(engine, x, y, "pink_big_fly", 157, 255, 18);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_missile_stanley2.mp3");
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        timer += delta;
        // 1: wind-up, 2: fly off the top of the screen, 3: drop onto the chosen spot
        switch (state) {
            case 1:
                // State 1 waits 0.2 seconds before the climb begins.
                if (timer > 0.2f) {
                    timer = 0f;
                    state = 2;
                }
                break;
            case 2:
                // Size's width and height act as the x and y position; the climb raises y by 1000
                // per second until it is 400 above the top of the screen.
                Size size = EventChannels.sizeMapper.get(missile);
                size.height += delta * 1000f;
                if (size.height > ScreenConfig.height + 400) {
                    timer = 0f;
                    state = 3;
                    SpriteConfig config = EventChannels.spriteConfigMapper.get(missile);
                    config.flipY = true;
                    // Landing point, in order of preference: the last live target, then the live
                    // hero entity, then a random point.
                    Entity lastTarget = GameHelper.findLastTarget(targetGroup);
                    if (lastTarget != null && lastTarget.id != -1) {
                        Size targetSize = EventChannels.sizeMapper.get(lastTarget);
                        landX = targetSize.width;
                        groundY = targetSize.height;
                    } else if (GameState.hero != null && GameState.hero.id != -1) {
                        Size targetSize = EventChannels.sizeMapper.get(GameState.hero);
                        landX = targetSize.width;
                        groundY = targetSize.height;
                    } else {
                        // With no live target or hero, x is drawn from 180 to 1000 and groundY is
                        // a whole number from 50 to 269.
                        landX = MathUtils.random(180f, 1000f);
                        groundY = MathUtils.random(50, 269);
                    }
                    // Only x moves to the landing spot; y stays above the screen, so the dive
                    // starts from there.
                    size.width = landX;
                }
                break;
            case 3:
                // The half second counts from the moment the missile reached the top, since timer
                // was zeroed then.
                if (timer > 0.5f) {
                    size = EventChannels.sizeMapper.get(missile);
                    size.height -= 1500f * delta;
                    // The dive stops on the first frame y drops below groundY, so the impact point
                    // can sit up to one frame's fall, 1500 times delta, under groundY.
                    if (size.height < groundY) {
                        entity.destroy();
                        Entity effect = ActorFactory.createMovingSpriteSimple(
                                engine, size.width, size.height, "sprite_hit_ground", 128, 44, 34, 0.3f, 0.1f, null);
                        MoveState moveState = engine.obtain(MoveState.class);
                        moveState.scale = 6;
                        moveState.acceleration = 6f;
                        effect.add(moveState);
                        Capacity capacity = engine.obtain(Capacity.class);
                        capacity.limit = 0.6f;
                        effect.add(capacity);
                        // setCenter places the box around the impact point: a centre of 500, 100
                        // gives x 400 to 600 and y minus 20 to 220, and points on the edges count
                        // as inside.
                        hitArea.setCenter(size.width, size.height);
                        EntityBag<Entity> targets = targetGroup;
                        EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
                        for (int i = 0, count = targets.size(); i < count; i++) {
                            Entity target = targets.get(i);
                            Size targetSize = EventChannels.sizeMapper.get(target);
                            if (hitArea.contains(targetSize.width, targetSize.height)) {
                                // Message 4 carries the host entity, the target, sourceId and 2,
                                // and each target hit is also pushed by minus 400 for 0.2.
                                MessageEvent event = MessageEvent.obtain(4);
                                event.setObjects(entity, target, sourceId, 2);
                                dispatchSystem.enqueue(event);
                                GameHelper.applyPush(engine, target, -400f, 0.2f);
                            }
                        }
                        // hero is damaged but not pushed.
                        if (GameState.hero != null && GameState.hero.id != -1) {
                            Size targetSize = EventChannels.sizeMapper.get(GameState.hero);
                            if (hitArea.contains(targetSize.width, targetSize.height)) {
                                MessageEvent event = MessageEvent.obtain(4);
                                event.setObjects(entity, GameState.hero, sourceId, 2);
                                dispatchSystem.enqueue(event);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseMissile();
    }
}
