/*
 * Drives a dropped item through a few shrinking bounces and then hands it to a pickup effect.
 * onStart gives the Triple a random launch velocity, wider in fast mode, with the horizontal sign
 * chosen at random. onRun applies gravity, keeps x within 20 to 1260 and treats height 40 as the
 * floor.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.component.Size;
import app.component.Triple;
import app.config.table.ItemTable;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class BounceBehavior extends ActionBase {

    public static final int TYPE_ID = IdGenerator.next();
    private int bounces = 3;
    private float timer;
    public boolean fast;
    public ItemTable.Item trigger;

    public BounceBehavior() {
        id = TYPE_ID;
    }

    @Override
    protected void onStart(Engine engine, SkillContext context, Entity actor, float dt) {
        Triple triple = EventChannels.tripleMapper.get(actor);
        if (fast) {
            triple.y = MathUtils.random(500, 1100);
            triple.x = MathUtils.random(50, 450) * (MathUtils.randomBoolean() ? 1 : -1);
        } else {
            triple.y = MathUtils.random(500, 800);
            triple.x = MathUtils.random(30, 80) * (MathUtils.randomBoolean() ? 1 : -1);
        }
        bounces = 3;
        timer = 0f;
    }

    @Override
    public void onRun(Engine engine, SkillContext context, Entity actor, float dt) {
        Size pos = EventChannels.sizeMapper.get(actor);
        Triple triple = EventChannels.tripleMapper.get(actor);

        float vy = triple.y;
        // Gravity is skipped once vertical speed is exactly zero, so an item that has settled
        // stays at rest.
        if (vy != 0) {
            triple.y += -1500 * dt;
        }

        if (pos.width < 20) pos.width = 20;
        if (pos.width > 1260) pos.width = 1260;

        if (pos.height <= 40) {
            pos.height = 40;
            triple.x = 0;
            if (bounces > 0) {
                bounces--;
                // Each landing relaunches at bounces times 180, so the three landings give 360,
                // then 180, then 0.
                triple.y = bounces * 180;
            } else {
                triple.y = 0;
                // After the last bounce the item rests for just over one second, then it becomes
                // active and pushes the pickup effect for trigger.
                timer += dt;
                if (timer > 1f) {
                    CacheRegistry.bonusCache.get(actor).active = true;
                    EventChannels.stateStackMapper.get(actor).push(
                        EntityFactory.obtainItemPickupEffect(trigger)
                    );
                }
            }
        }
    }
}
