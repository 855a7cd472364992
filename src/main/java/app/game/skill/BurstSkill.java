/*
 * Spawns up to burstCount sprite effects, one every burstInterval seconds, each at a random
 * horizontal offset of up to spread around baseX, and slides each from baseY toward a randomized
 * height over 0.3 seconds. When an effect's flight ends it is destroyed and its landing point is
 * hit through GameHelper.damageArea, with an optional particle and sound. onStart and reset both
 * destroy leftover in-flight effects before reuse. After the last burst is spawned the same timer
 * keeps counting, and the owning entity is destroyed once it passes two seconds.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import app.util.StringUtils;
import ecs.Engine;
import ecs.Entity;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;

/** Drops a series of effects at random offsets and damages the area where each one lands. */
public class BurstSkill extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public long damage;
    public int burstCount;
    public int level;
    public float spread;
    public float burstInterval;
    public float baseTargetY;
    public float baseX, baseY;
    public String effectName;
    public int style;
    public String hitEffect;
    public String hitSound;

    /**
     * Counts toward the next spawn while bursts remain, then is reused as the two-second countdown
     * before the entity is destroyed.
     */
    private float timer;
    private Array<Burst> bursts = new Array<Burst>();

    public BurstSkill() {
        id = typeId;
    }

    /**
     * Destroys every effect entity still in flight so none outlives a restart or a pool reset.
     */
    private void clearBursts() {
        int size = bursts.size;
        for (int i = 0; i < size; i++) {
            Burst burst = bursts.get(i);
            burst.effect.destroy();
        }
        bursts.clear();
    }

    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity entity, float delta) {
        timer = 0f;
        clearBursts();
    }

    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity entity, float delta) {
        // The bound is read on each pass because finished bursts are removed inside the loop.
        for (int i = 0; i < bursts.size; i++) {
            Burst burst = bursts.get(i);
            burst.age += delta;
            // Below 1 the motion eases in with pow2In, so it starts slow; e.g. age 0.15 of
            // lifetime 0.3 gives progress 0.5 and alpha 0.25, a quarter of the way.
            float progress = burst.age / burst.lifetime;
            if (progress < 1) {
                float alpha = Interpolation.pow2In.apply(progress);
                Size transformCmp = EventChannels.sizeMapper.get(burst.effect);
                transformCmp.width = burst.startX + (burst.targetX - burst.startX) * alpha;
                transformCmp.height = burst.startY + (burst.targetY - burst.startY) * alpha;
                continue;
            }

            burst.effect.destroy();
            // Removal shifts later entries down, so i-- keeps the next burst from being skipped;
            // the local burst reference still feeds the damage call below.
            bursts.removeValue(burst, true);
            i--;
            GameHelper.damageArea(engine, burst.targetX, burst.targetY, 100, damage, GameHelper.getTargetList(level), 1);

            if (!StringUtils.isBlank(hitEffect)) {
                ActorFactory.createNamedParticle(engine, burst.targetX, burst.targetY, hitEffect);
            }
            if (!StringUtils.isBlank(hitSound)) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(hitSound);
            }
        }

        if (burstCount > 0) {
            timer += delta;
            // Subtracting rather than zeroing keeps leftover time, though at most one burst spawns
            // per frame.
            if (timer >= burstInterval) {
                timer -= burstInterval;
                burstCount--;
                float x = baseX + MathUtils.random(-spread, spread);
                float y = baseY;
                Burst burst = new Burst();
                burst.effect = ActorFactory.createSimpleSprite(engine, x, y, effectName, -1, -1, style);
                burst.startX = x;
                burst.startY = y;
                burst.targetX = x;
                burst.targetY = baseTargetY + MathUtils.random(-spread, spread);
                burst.lifetime = 0.3f;
                bursts.add(burst);
            }
            // Returning here means the two-second countdown only starts once burstCount reaches
            // zero, beginning from whatever remainder timer held.
            return;
        }

        timer += delta;
        if (timer > 2.0f)
            entity.destroy();
    }

    @Override
    public void reset() {
        super.reset();
        clearBursts();
    }

    private class Burst {
        Entity effect;
        float startX, startY, targetX, targetY;
        float age;
        float lifetime;
    }
}
