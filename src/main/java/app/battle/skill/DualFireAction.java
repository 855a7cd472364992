/*
 * Keeps two timers: duration for the whole barrage and shotTimer for spacing. Each shot reads the
 * unit's position and attack when it fires, so a moved or buffed unit shoots from where it is with
 * its current attack.
 */
package app.battle.skill;

import app.action.Effect;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Size;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Bullet barrage: for time seconds the unit fires bullet sourceId (a bullet table id) every
 * interval seconds, each down a random fightline at the defenders, with the unit's attack as
 * damage.
 */
public class DualFireAction extends Effect
{
    public static final int typeId = IdGenerator.next();
    public float interval;
    public long sourceId;
    private float shotTimer;

    public DualFireAction()
    {
        priority = typeId;
    }

    @Override
    public void update(Engine engine, Entity entity, float delta)
    {
    }

    @Override
    public void apply(Engine engine, Entity entity, Effect effect)
    {
        duration = 0.0f;
    }

    @Override
    public void render(Engine engine, Entity entity, float delta)
    {
        duration = 0.0f;
        // shotTimer is reset only here, not on apply, so a repeat restarts the time but keeps the
        // shot rhythm.
        shotTimer = 0.0f;
    }

    @Override
    public boolean advance(Engine engine, Entity entity, float delta)
    {
        duration += delta;
        shotTimer += delta;
        // The loop fires once for every interval passed in one frame: interval 0.5 and delta 1.2
        // fire two shots and leave 0.2. The interval must be above zero or the loop never ends.
        while (shotTimer >= interval)
        {
            shotTimer -= interval;
            PlayerState state = CacheRegistry.heroCache.getSafe(entity);
            Size position = EventChannels.sizeMapper.get(entity);
            // Both bounds are inclusive, so lanes 1, 2 and 3 are equally likely.
            int lane = MathUtils.random(1, 3);
            // A unit without hero state fires bullets that deal 0 damage.
            long damage = state == null ? 0L : (long) state.getAttack();
            // Fires from the unit's x, 50 above the lane's offset, with the defender as the target
            // side.
            ActorFactory.createBulletShot(engine, position.width, GameHelper.getLineOffset(lane) + 50.0f,
                    (int) sourceId, damage, CacheRegistry.defender, lane, false, false);
        }
        return duration > time;
    }
}
