/*
 * Runs a timed entity that stays invisible for 0.4 s, then shows at half alpha and attacks every
 * `interval` seconds. Each attack plays a random animation from `UiConstants.attackNames` and
 * spawns a shot. The critical variant creates a bullet effect on a lane line. The normal variant
 * rolls its own critical hit against the targets. In the last 5 seconds of `showDuration` the
 * alpha blinks, and once `showDuration` has passed the entity is destroyed. Profile and stat data
 * come from the ServiceLocator on each use.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.battle2.ArtifactStateResolver;
import app.battle2.HeroStateResolver;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * Plays a random attack animation at a fixed interval, firing shots while there is something to hit,
 * then fades out and removes the entity.
 */
public class DamageTextAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    /**
     * Base damage, passed on directly for critical instances and scaled by the roll for normal
     * ones.
     */
    public long damage;
    public int lane;
    public int damageType;
    public boolean critical;
    public float interval;
    public float showDuration;
    /**
     * Read on every fire. An empty bag stops normal shots, but not critical ones.
     */
    public EntityBag<Entity> targets;

    /**
     * timer counts toward the next shot. elapsed counts toward the 0.4 s start delay and
     * showDuration.
     */
    private float timer, elapsed;

    public DamageTextAction() { this.id = typeId; }

    @Override protected void onStart(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed = 0;
        timer = 0;
        RenderState ps = CacheRegistry.keyCache.get(self);
        // Starts fully transparent. Alpha becomes 0.5 only after the start delay.
        ps.animState.getColor().a = 0;
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        GameHelper.setCharacterPose(ps.animState, profile.user.isCourageWandVisible(), profile.user.hasCourageWandCharge());
    }

    @Override public void onRun(Engine engine, SkillContext ctx, Entity self, float dt) {
        elapsed += dt;
        // timer keeps growing during the 0.4 s delay. With interval 0.3, the first shot fires on
        // the first visible frame and leaves timer at about 0.1.
        timer += dt;
        if (elapsed < 0.4f) return;

        RenderState ps = CacheRegistry.keyCache.get(self);
        ps.animState.getColor().a = 0.5f;

        // Fire animation at interval
        if (timer >= interval) {
            // Only one interval is subtracted per frame, so a backlog fires one shot per frame
            // rather than several at once.
            timer -= interval;

            // A critical instance still fires with no targets as long as the hero entity
            // exists.
            if (targets.size() > 0 || (critical && GameState.hero != null)) {
                Size sz = EventChannels.sizeMapper.get(self);
                // MathUtils.random(int) includes its upper bound, so every index from 0 to size -
                // 1 can be picked.
                int idx = MathUtils.random(UiConstants.attackNames.size - 1);
                GameHelper.playAnimLoop(self, UiConstants.attackNames.get(idx), false, false, 2f);
                if (critical) {
                    SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                    float lineY = GameHelper.getLineOffset(lane) + 30;
                    ActorFactory.createBulletEffect(engine, sz.width - 40, lineY,
                            profile.bulletData.get(damageType), damage, lane, false);
                } else {
                    HeroStateResolver pd = ServiceLocator.get().getInstance(HeroStateResolver.class);
                    ArtifactStateResolver ad = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
                    // Crit chance is the hero bonus plus 0.01 plus the artifact bonus. With
                    // bonuses 0.1 and 0.05 the chance is 0.16.
                    boolean isCrit = MathUtils.randomBoolean(pd.criChanceAdded + 0.01f + ad.heroCriChanceAdded);
                    // Crit damage uses a multiplier of 2 plus both crit damage bonuses. Damage 100
                    // with bonuses 0.5 and 0 gives 250 before randomDuration.
                    long dmg = isCrit ? GameHelper.randomDuration(damage * (2.0f + pd.criDmgAdded + ad.heroCriDmgAdded)) : GameHelper.randomDuration((float) damage);
                    ActorFactory.createBulletShot(engine, sz.width + 40, sz.height - 20, damageType, dmg, targets, lane, isCrit, false);
                }
            }
        }

        // Fade out
        if (elapsed + 5 > showDuration) {
            // |sin| of 2π times the time left repeats every 0.5 s. Alpha is 0 when 0.25 s is left
            // and back to 0.5 at 0 s left, so the entity blinks rather than fading smoothly.
            float alpha = Math.max(0, 1f - Math.abs(MathUtils.sin((showDuration - elapsed) * MathUtils.PI2)));
            ps.animState.getColor().a = 0.5f * alpha;
        }

        if (elapsed > showDuration) self.destroy();
    }
}
