/*
 * Shows a shield sprite that follows the host entity's position and strikes once. It fades in over
 * 0.05 seconds, holds for 0.15, hits every entity of targetGroup near it, then fades out over 0.15
 * and calls the inherited execute. onStart destroys any shield left from an earlier use, keeps the
 * host's Size so the shield can follow it, creates the sprite fully transparent, plays a sound and
 * posts event 1021 with 0.3. reset destroys the shield. If the shield entity disappears at any
 * point, execute is called at once.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.component.SpriteConfig;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

public class PunchShieldAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public long sourceId;
    public float power;
    public int targetGroup;
    public float hitWidth;

    private Size anchor;
    private Entity shield;
    private float duration;
    private float elapsed;
    private int phase;

    public PunchShieldAction() {
        id = typeId;
    }

    private void releaseShield() {
        if (shield != null) {
            shield.destroy();
            shield = null;
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        releaseShield();
        elapsed = 0f;
        duration = 0.05f;
        phase = 1;
        // The Size object itself is kept, so onRun reads the host's latest position each frame
        // rather than its position at start.
        anchor = EventChannels.sizeMapper.get(entity);
        shield = ActorFactory.createSimpleSprite(engine, anchor.width, anchor.height, "punch_shield", 200, 166, 34);
        EventChannels.spriteConfigMapper.get(shield).alpha = 0f;
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_two_punch_shield.mp3");
        ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.3f);
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        if (shield == null || shield.id == -1) {
            execute(engine, context, entity, delta);
            return;
        }
        Size shieldSize = EventChannels.sizeMapper.get(shield);
        SpriteConfig config = EventChannels.spriteConfigMapper.get(shield);
        float alpha = elapsed / duration;
        shieldSize.width = anchor.width;
        shieldSize.height = anchor.height;
        float opacity;
        // 1: fade in, 3: hold and hit, 2: fade out
        switch (phase) {
            case 1:
                if (alpha < 1f) {
                    opacity = Interpolation.pow2Out.apply(alpha);
                } else {
                    phase = 3;
                    elapsed = 0f;
                    duration = 0.15f;
                    return;
                }
                break;
            case 2:
                if (alpha < 1f) {
                    opacity = Interpolation.pow2Out.apply(1f - alpha);
                } else {
                    execute(engine, context, entity, delta);
                    return;
                }
                break;
            case 3:
                // Phase 3 returns without setting alpha, so the sprite keeps the last opacity it
                // got during the fade in.
                if (!(alpha >= 1f)) {
                    return;
                } else {
                    phase = 2;
                    elapsed = 0f;
                    duration = 0.15f;
                    EntityBag<Entity> entities = GameHelper.getTargetList(targetGroup);
                    if (entities != null) {
                        EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
                        for (int i = 0, count = entities.size(); i < count; i++) {
                            Entity target = entities.get(i);
                            Size targetSize = EventChannels.sizeMapper.get(target);
                            // Only horizontal distance counts: with hitWidth 100 and the shield at
                            // x 500, targets with x strictly between 400 and 600 are hit, whatever
                            // their y.
                            if (Math.abs(targetSize.width - shieldSize.width) < hitWidth) {
                                MessageEvent event = MessageEvent.obtain(4);
                                // Message 4 carries the host, the target, sourceId and 1, and each
                                // target hit is pushed by power for 0.1.
                                event.setObjects(entity, target, sourceId, 1);
                                dispatchSystem.enqueue(event);
                                GameHelper.applyPush(engine, target, power, 0.1f);
                            }
                        }
                    }
                    return;
                }
            default:
                return;
        }
        // Only phases 1 and 2 reach this line, each with opacity set by its fade branch.
        config.alpha = opacity;
    }

    @Override
    public void reset() {
        super.reset();
        releaseShield();
    }
}
