/*
 * Dashes the entity from startX, startY to endX, endY over duration seconds and strikes everything
 * in targetGroup within radius of the end point. It then lingers for half a second before
 * destroying itself. onStart places the entity at the start and sets phase 2. Each onRun advances
 * the clock and either moves the entity or, on the frame the dash completes, runs the strike.
 */
package app.game.skill;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.event.MessageEvent;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class SwordSlashAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public long sourceId;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float radius;
    public float duration;
    public float damage;
    public int targetGroup;

    private int phase;
    private float elapsed;

    public SwordSlashAction() {
        id = typeId;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity entity, float delta) {
        Size size = EventChannels.sizeMapper.get(entity);
        size.width = startX;
        size.height = startY;
        elapsed = 0f;
        phase = 2;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity entity, float delta) {
        elapsed += delta;
        float alpha = elapsed / duration;
        Size size = EventChannels.sizeMapper.get(entity);
        // phase 2: dash to the end point and strike, phase 3: linger, then remove
        switch (phase) {
            case 2:
                if (alpha < 1f) {
                    // pow3In starts slow and speeds up: at alpha 0.5 the entity has covered only
                    // 0.125 of the way.
                    float t = Interpolation.pow3In.apply(alpha);
                    size.width = startX + (endX - startX) * t;
                    size.height = startY + (endY - startY) * t;
                } else {
                    phase = 3;
                    elapsed = 0f;
                    // The public duration is overwritten here, so after the strike it holds 0.5
                    // rather than the configured dash time.
                    duration = 0.5f;
                    size.width = endX;
                    size.height = endY;
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_sword_attack4.mp3");
                    EntityBag<Entity> entities = GameHelper.getTargetList(targetGroup);
                    if (entities != null) {
                        // Squared distances avoid a square root; with radius 100, a target offset
                        // by 60, 80 from the end point is exactly 100 away and is not hit, because
                        // the test is strict.
                        float radiusSqr = radius * radius;
                        EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
                        for (int i = 0, count = entities.size(); i < count; i++) {
                            Entity target = entities.get(i);
                            Size targetSize = EventChannels.sizeMapper.get(target);
                            if (Vector2.dst2(targetSize.width, targetSize.height, endX, endY) < radiusSqr) {
                                // Each target hit gets message 4 with sourceId and 2. It then gets
                                // applySlow with damage, 0 and half the maxSpeed stored for it in
                                // gemCache.
                                MessageEvent event = MessageEvent.obtain(4);
                                event.setObjects(entity, target, sourceId, 2);
                                dispatchSystem.enqueue(event);
                                GameHelper.applySlow(engine, target, damage, 0f, CacheRegistry.gemCache.get(target).maxSpeed * 0.5f);
                            }
                        }
                    }
                    // Event 1021 is posted once per strike, even when no target was hit.
                    ServiceLocator.get().getInstance(EventBus.class).post(1021, 1f);
                }
                break;
            case 3:
                // The linger phase only waits; the entity stays at the end point until alpha
                // reaches 1.
                if (!(alpha < 1f)) {
                    entity.destroy();
                }
                break;
        }
    }
}
