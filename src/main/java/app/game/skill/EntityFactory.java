/*
 * Builds pooled game objects (timed actions, skill behaviors, visual effects and a few systems)
 * and hands each back with its public fields filled from the arguments. Every factory goes through
 * obtain. obtain takes a free instance from the libGDX pool kept for that class, or creates one,
 * and binds the instance to that pool. The factory then copies its arguments onto fields and
 * returns the object without starting or attaching it. Parameter names often differ from the
 * fields they fill, so the assignment lines decide where each argument lands. Entity bags,
 * entities, table rows and runnables are stored by reference, so callers keep sharing them.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.ThresholdAction;
import app.action.TimedAction;
import app.battle.AttackJumpSkill;
import app.battle.HomingArrowBehavior;
import app.battle.MultiArrowBehavior;
import app.battle.TopMonsterSkill;
import app.battle3.DropSpawnSystem;
import app.battle3.SparkEmitter;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.config.table.BoostTable.Boost;
import app.config.table.BulletTable.Bullet;
import app.config.table.ItemTable.Item;
import app.config.table.PetTable2.PetLevel;
import app.config.table.StageTable.Stage2;
import app.config.table.TalentTable.TalentInfo;
import app.battle.skill2.GameHelper;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.BackgroundMusicSystem;
import app.ui.hero.FireRainEffect;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Holds only static methods and no state of its own. The pools it draws from live in libGDX's
 * global Pools registry, so every caller asking for the same class shares one pool. The bound on
 * obtain means each type built here is an ActionBase subtype, including the ones in battle, event
 * and ui packages.
 */
public class EntityFactory {
    // Takes an instance from the shared pool of its class and ties it to that pool
    public static <T extends ActionBase> T obtain(Class<T> clz) {
        // Pools.get creates the pool for this class on the first request and returns the same pool
        // afterwards. The 10000 caps how many freed instances the pool keeps for reuse, not how
        // many can be obtained.
        final Pool<T> pool = Pools.get(clz, 10000);
        // Returns a previously freed instance when one is available, otherwise makes a new one by
        // reflection. A factory that leaves a field unset gets whatever value that field holds on
        // the object handed out.
        T action = pool.obtain();
        // Binding the instance here means no factory below needs to know about pools. Each one
        // only fills fields on the object this method returns.
        action.setPool(pool);
        return action;
    }

    /**
     * Fills only duration and onFinish. The runnable is kept as given, and TimedAction alone
     * decides when to call it.
     */
    public static TimedAction obtainTimedAction(float duration, Runnable action) {
        TimedAction act = obtain(TimedAction.class);
        act.duration = duration;
        act.onFinish = action;
        return act;
    }

    /**
     * Positions go to startX/startY and targetX/targetY in order. The argument named damage is
     * stored in range, and hitTime keeps its long value.
     */
    public static AttackJumpSkill obtainAttackJumpSkill(float startX, float startY, float x, float y,
            float duration, float damage, long hitTime) {
        AttackJumpSkill jumpSkill = obtain(AttackJumpSkill.class);
        jumpSkill.startX = startX;
        jumpSkill.startY = startY;
        jumpSkill.targetX = x;
        jumpSkill.targetY = y;
        jumpSkill.duration = duration;
        jumpSkill.range = damage;
        jumpSkill.hitTime = hitTime;
        return jumpSkill;
    }

    /**
     * startX becomes the duration, startY the interval, duration the blast scale, lifeTime the
     * damage, monsters the lane and lastTargetId the gem step; lastTarget becomes the shared
     * targets bag, not a copy of it.
     */
    public static MultiArrowBehavior obtainMultiArrowBehavior(float startX, float startY,
            float duration, long lifeTime, EntityBag<Entity> lastTarget, int monsters, int lastTargetId) {
        MultiArrowBehavior behavior = obtain(MultiArrowBehavior.class);
        behavior.duration = startX;
        behavior.interval = startY;
        behavior.damage = lifeTime;
        behavior.scale = duration;
        behavior.step = lastTargetId;
        behavior.targets = lastTarget;
        behavior.lane = monsters;
        return behavior;
    }

    public static HomingArrowBehavior obtainHomingArrowBehavior(float startX, float startY, float x,
            float y, long lifeTime, int monsters) {
        HomingArrowBehavior behavior = obtain(HomingArrowBehavior.class);
        behavior.startX = startX;
        behavior.startY = startY;
        behavior.targetX = x;
        behavior.targetY = y;
        behavior.lifeTime = lifeTime;
        behavior.maxHits = monsters;
        return behavior;
    }

    /**
     * Fills by position: vegas becomes repeatCount, value the damage, string the hit effect name,
     * string2 the sound name, s the interval, v the radius and iceorb the hitsMainTarget flag.
     */
    public static PeriodicAreaHit obtainPeriodicAreaHit(int vegas, long value, String string,
            String string2, float s, float v, EntityBag<Entity> targets, boolean iceorb, Rectangle rawArea) {
        PeriodicAreaHit hit = obtain(PeriodicAreaHit.class);
        hit.damage = value;
        hit.hitsMainTarget = iceorb;
        hit.hitEffectName = string;
        hit.soundName = string2;
        hit.repeatCount = vegas;
        hit.interval = s;
        hit.radius = v;
        hit.targets = targets;
        // Rectangle.set copies the four numbers into the hit's own bounds, so later changes to
        // rawArea do not move the hit. A null rawArea throws here.
        hit.bounds.set(rawArea);
        return hit;
    }

    /**
     * startX2 and startY give the start point, while the third and fourth floats (startX, y) give
     * the end point. v becomes the radius, startY2 the duration, createexplode the hit effect name
     * and string the sound name.
     */
    public static MovingExplosion obtainMovingExplosion(float startX2, float startY, float startX,
            float y, long damage, float v, float startY2, String createexplode, String string,
            EntityBag<Entity> targets) {
        MovingExplosion explosion = obtain(MovingExplosion.class);
        explosion.startX = startX2;
        explosion.startY = startY;
        explosion.endX = startX;
        explosion.endY = y;
        explosion.radius = v;
        explosion.duration = startY2;
        explosion.hitEffectName = createexplode;
        explosion.soundName = string;
        explosion.targets = targets;
        explosion.damage = damage;
        return explosion;
    }

    /**
     * The item is stored by reference. The duration is fixed at 0.8 for every pickup and does not
     * depend on the item.
     */
    public static ItemPickupEffect obtainItemPickupEffect(Item item2) {
        ItemPickupEffect effect = obtain(ItemPickupEffect.class);
        effect.item = item2;
        effect.duration = 0.8f;
        return effect;
    }

    /**
     * minX becomes endX and maxX3 the lifetime. The long maxAtk3 is the damage, and hitTargetInner
     * sets hitsMainTarget.
     */
    public static FireWallSkill obtainFireWallSkill(float startX, float minX, float maxX3,
            long maxAtk3, EntityBag<Entity> targets, boolean hitTargetInner) {
        FireWallSkill result = obtain(FireWallSkill.class);
        result.startX = startX;
        result.endX = minX;
        result.lifetime = maxX3;
        result.damage = maxAtk3;
        result.targets = targets;
        result.hitsMainTarget = hitTargetInner;
        return result;
    }

    /**
     * The boolean upgraded sets the fast flag, and the Item argument is kept as the trigger.
     */
    public static BounceBehavior obtainBounceBehavior(Item poison, boolean upgraded) {
        BounceBehavior behavior = obtain(BounceBehavior.class);
        behavior.fast = upgraded;
        behavior.trigger = poison;
        return behavior;
    }

    /**
     * The long skillId is stored as the damage and atk as the radius. The bounds are copied from
     * ypos, so ypos can be reused after the call.
     */
    public static BlastDamage obtainBlastDamage(float duration, float interval, float atk, long skillId,
            Rectangle ypos, EntityBag<Entity> targets2) {
        BlastDamage action = obtain(BlastDamage.class);
        action.damage = skillId;
        action.duration = duration;
        action.bounds.set(ypos);
        action.interval = interval;
        action.targets = targets2;
        action.radius = atk;
        return action;
    }

    /**
     * maxX becomes the speed, maxAtk the damage and rank the faction.
     */
    public static RushAttack obtainRushAttack(float maxX, long maxAtk, int rank) {
        RushAttack attack = obtain(RushAttack.class);
        attack.damage = maxAtk;
        attack.speed = maxX;
        attack.faction = rank;
        return attack;
    }

    /**
     * atkRg is stored as rangeScale, a multiplier rather than a distance, alongside the damage and
     * the shared targets bag.
     */
    public static ClawAttack obtainClawAttack(long maxAtk, EntityBag<Entity> targets, float atkRg) {
        ClawAttack attack = obtain(ClawAttack.class);
        attack.damage = maxAtk;
        attack.targets = targets;
        attack.rangeScale = atkRg;
        return attack;
    }

    /**
     * Fields are crossed against the parameter names: x is the speed boost, y the damage per
     * second, the float width and height become centerX and centerY, and the int centerX and
     * centerY become width and height. For example, (e, 3, 0.5f, 10, 200, 100, 80, 40, bag) gives
     * a centre of (200, 100), a size of 80 by 40, a boost of 0.5 and 10 damage per second.
     */
    public static SlowdownAura obtainSlowdownAura(String effect, float duration, float x, float y,
            float width, float height, int centerX, int centerY, EntityBag<Entity> targets) {
        SlowdownAura aura = EntityFactory.obtain(SlowdownAura.class);
        aura.damagePerSecond = y;
        aura.duration = duration;
        aura.speedBoost = x;
        aura.centerX = width;
        aura.centerY = height;
        aura.width = centerX;
        aura.height = centerY;
        aura.effectName = effect;
        aura.affected = targets;
        return aura;
    }

    /**
     * startX2 is stored as the wave speed and delay as the start delay; the targets bag is shared
     * with the caller.
     */
    public static SweepWave obtainSweepWave(float delay, float startX2, long damage, EntityBag<Entity> targets2) {
        SweepWave wave = obtain(SweepWave.class);
        wave.damage = damage;
        wave.speed = startX2;
        wave.delay = delay;
        wave.targets = targets2;
        return wave;
    }

    /**
     * The int startX2 becomes count, and the two longs minCount and maxCount become posX and posY.
     */
    public static TimedSpawnAction obtainTimedSpawnAction(float maxTime, int startX2, long minCount,
            long maxCount, float delay) {
        TimedSpawnAction wave = obtain(TimedSpawnAction.class);
        wave.maxTime = maxTime;
        wave.count = startX2;
        wave.delay = delay;
        wave.posX = minCount;
        wave.posY = maxCount;
        return wave;
    }

    /**
     * By position: maxAtk is the damage, atkRg3 the effect name, atkRg2 the interval, duration the
     * duration, atkRg the target group, effectId the radius, sfx the chain flag and soundName the
     * chain range.
     */
    public static ParkAttackAction obtainParkAttackAction(long maxAtk, String atkRg3, float atkRg2,
            float duration, int atkRg, float effectId, boolean sfx, int soundName) {
        ParkAttackAction wave = obtain(ParkAttackAction.class);
        wave.interval = atkRg2;
        wave.damage = maxAtk;
        wave.targetGroup = atkRg;
        wave.radius = effectId;
        wave.effectName = atkRg3;
        wave.duration = duration;
        wave.chain = sfx;
        wave.chainRange = soundName;
        return wave;
    }

    /** Links the caster to leader: hp extra health and atk extra attack while the leader lives. */
    public static LinkSkill createLifeLink(Entity leader, long hp, long atk) {
        LinkSkill link = obtain(LinkSkill.class);
        link.leader = leader;
        link.health = hp;
        link.attack = atk;
        return link;
    }

    /**
     * ang becomes spawnX and sf4 becomes spawnY; nothing else is set.
     */
    public static SummonAction obtainSummonAction(float ang, float sf4) {
        SummonAction wave = obtain(SummonAction.class);
        wave.spawnX = ang;
        wave.spawnY = sf4;
        return wave;
    }

    /**
     * magnet2 is the duration, magnet the interval, savatk the damage and x the target group.
     * moveSpeed goes into the field named unused.
     */
    public static LightningStrikeAction obtainLightningStrikeAction(float magnet2, float magnet,
            float moveSpeed, long savatk, int x) {
        LightningStrikeAction action = obtain(LightningStrikeAction.class);
        action.damage = savatk;
        action.duration = magnet2;
        action.targetGroup = x;
        action.interval = magnet;
        action.unused = moveSpeed;
        return action;
    }

    /**
     * atkRg becomes the duration. x,y and x2,y2 give the start and end points, lastY the radius,
     * the int startY the target group and the float damage the damage.
     */
    public static SwordSlashAction obtainSwordSlashAction(float atkRg, float x, float y, float x2,
            float y2, long sourceId, float lastY, int startY, float damage) {
        SwordSlashAction action = obtain(SwordSlashAction.class);
        action.sourceId = sourceId;
        action.duration = atkRg;
        action.targetGroup = startY;
        action.radius = lastY;
        action.startX = x;
        action.startY = y;
        action.endX = x2;
        action.endY = y2;
        action.damage = damage;
        return action;
    }

    /**
     * targetOffset is the duration and info the payload. The Entity targetY becomes the target and
     * the boolean targetX becomes flagAlt.
     */
    public static OrbReturnAction obtainOrbReturnAction(float targetOffset, TalentInfo info,
            Entity targetY, boolean targetX) {
        OrbReturnAction action = obtain(OrbReturnAction.class);
        action.duration = targetOffset;
        action.payload = info;
        action.target = targetY;
        action.flagAlt = targetX;
        return action;
    }

    /**
     * The TalentInfo is kept as source. x becomes targetIndex, y the spawn delay, startY the base
     * y and targetYOffset the speed.
     */
    public static HomingMoveAction obtainHomingMoveAction(TalentInfo targetYOffset2, int x, float y,
            float startY, float targetYOffset) {
        HomingMoveAction action = obtain(HomingMoveAction.class);
        action.source = targetYOffset2;
        action.spawnDelay = y;
        action.baseY = startY;
        action.speed = targetYOffset;
        action.targetIndex = x;
        return action;
    }

    /**
     * duration is stored as power and atkRg as hitWidth; the int startY selects the target group.
     */
    public static PunchShieldAction obtainPunchShieldAction(long sourceId, float atkRg, float duration,
            int startY) {
        PunchShieldAction action = obtain(PunchShieldAction.class);
        action.sourceId = sourceId;
        action.power = duration;
        action.targetGroup = startY;
        action.hitWidth = atkRg;
        return action;
    }

    /**
     * The last float is the duration. The TalentInfo becomes the payload, and the two middle
     * floats give the start point.
     */
    public static OrbCatchAction obtainOrbCatchAction(TalentInfo unused, float unused2y,
            float unused2, float duration) {
        OrbCatchAction action = obtain(OrbCatchAction.class);
        action.duration = duration;
        action.payload = unused;
        action.startX = unused2y;
        action.startY = unused2;
        return action;
    }

    /**
     * centerX and y are the centre. x becomes the duration, startX2 and y2 the width and height,
     * and amount the damage per tick.
     */
    public static SealShieldSkill obtainSealShieldSkill(float centerX, float y, float x,
            float startX2, float y2, float amount, EntityBag<Entity> targets) {
        SealShieldSkill skill = obtain(SealShieldSkill.class);
        skill.centerX = centerX;
        skill.centerY = y;
        skill.duration = x;
        skill.width = startX2;
        skill.height = y2;
        skill.damagePerTick = amount;
        skill.targets = targets;
        return skill;
    }

    /**
     * startX is the duration, heal the damage, count the density, startY the tick interval and
     * endX the slow amount. The int duration is stored in unusedCount, iceorb in enhanced and size
     * in layer.
     */
    public static RainSkill obtainRainSkill(float startX, long heal, float count, float startY,
            float endX, EntityBag<Entity> targets, int duration, boolean iceorb, int size) {
        RainSkill skill = obtain(RainSkill.class);
        skill.slowAmount = endX;
        skill.damage = heal;
        skill.duration = startX;
        skill.tickInterval = startY;
        skill.affected = targets;
        skill.unusedCount = duration;
        skill.enhanced = iceorb;
        skill.layer = size;
        skill.density = count;
        return skill;
    }

    /**
     * Only the reward is set. The Boost row is shared with its table, not copied.
     */
    public static MagicBoxEffect obtainMagicBoxEffect(Boost boost) {
        MagicBoxEffect effect = obtain(MagicBoxEffect.class);
        effect.reward = boost;
        return effect;
    }

    /**
     * maxAtk3 is the speed, maxAtk2 the damage, the int maxAtk the hit limit, hp the knock
     * direction and touchGround the bounced flag.
     */
    public static BouncingEffect obtainBouncingEffect(float maxAtk3, long maxAtk2, int maxAtk,
            int hp, boolean touchGround) {
        BouncingEffect effect = obtain(BouncingEffect.class);
        effect.damage = maxAtk2;
        effect.speed = maxAtk3;
        effect.hitLimit = maxAtk;
        effect.knockDir = hp;
        effect.bounced = touchGround;
        return effect;
    }

    /**
     * dotRate is the show duration, dotInterval the interval, scaleY the damage, shift the damage
     * type, y the lane and dot the critical flag.
     */
    public static DamageTextAction obtainDamageTextAction(float dotRate, float dotInterval,
            long scaleY, int shift, int y, boolean dot, EntityBag<Entity> targets) {
        DamageTextAction action = obtain(DamageTextAction.class);
        action.damageType = shift;
        action.damage = scaleY;
        action.showDuration = dotRate;
        action.interval = dotInterval;
        action.lane = y;
        action.targets = targets;
        action.critical = dot;
        return action;
    }

    /**
     * The int duration becomes attackIndex, width the delay and damageEach the range. Called with
     * no names, varargs pass an empty array; an explicit null array is also accepted.
     */
    public static AttackQueueAction obtainAttackQueueAction(int duration, float width,
            float damageEach, String... targets2) {
        AttackQueueAction action = obtain(AttackQueueAction.class);
        action.delay = width;
        action.range = damageEach;
        action.attackIndex = duration;
        // Cleared first because a recycled instance may still hold names from its last use.
        // Without this, old targets would queue ahead of the new ones.
        action.pendingTargets.clear();
        if (targets2 != null && targets2.length > 0)
            action.pendingTargets.addAll(targets2);
        return action;
    }

    /**
     * nextDelay is the duration, callSkill the animation name and monster the runnable kept as
     * onFinish.
     */
    public static CallbackAction obtainCallbackAction(float nextDelay, String callSkill, float speed,
            Runnable monster) {
        CallbackAction action = obtain(CallbackAction.class);
        action.animation = callSkill;
        action.duration = nextDelay;
        action.onFinish = monster;
        action.speed = speed;
        return action;
    }

    /**
     * The only field set is facingLeft, taken from the boss flag.
     */
    public static KnockbackAction2 obtainKnockbackAction2(boolean boss) {
        KnockbackAction2 action = obtain(KnockbackAction2.class);
        action.facingLeft = boss;
        return action;
    }

    /**
     * atkRg4 is the total time. minY and x give the start point, lastX2 and y the end point, and
     * the sixth float hitboxY the width. The long z is the hit mask and the int startX the team.
     */
    public static SlashAction obtainSlashAction(float atkRg4, float minY, float x, float lastX2,
            float y, float hitboxY, long z, int startX) {
        SlashAction action = obtain(SlashAction.class);
        action.totalTime = atkRg4;
        action.startX = minY;
        action.startY = x;
        action.endX = lastX2;
        action.endY = y;
        action.hitMask = z;
        action.team = startX;
        action.width = hitboxY;
        return action;
    }

    /**
     * The entity is the target and rank the lane. atkRg becomes the delay, delay becomes the speed
     * and devour the damage.
     */
    public static TargetHitAction obtainTargetHitAction(Entity atkTo2, int rank, float atkRg,
            float delay, float devour) {
        TargetHitAction action = obtain(TargetHitAction.class);
        action.lane = rank;
        action.delay = atkRg;
        action.speed = delay;
        action.target = atkTo2;
        action.damage = devour;
        return action;
    }

    /**
     * A bullet flying along lane delay2 that hits the targets of that lane; lastTarget marks a
     * critical shot.
     */
    public static SkillBehavior obtainBulletSpawnEffect(Bullet verdant, long delay, int delay2,
            boolean lastTarget) {
        SkillBehavior effect = obtain(SkillBehavior.class);
        effect.area = verdant;
        effect.baseDamage = delay;
        effect.team = delay2;
        // Unlike obtainSkillBehavior, which takes a bag from the caller, this fetches the target
        // list for lane delay2 from GameHelper.
        effect.targets = GameHelper.getTargetList(delay2);
        // effectName is an int here. It is forced to 0, where obtainSkillBehavior fills it from
        // its duration argument.
        effect.effectName = 0;
        effect.upgraded = lastTarget;
        return effect;
    }

    /**
     * s becomes the flight time, x and s2 the offset of the curve, e the knockback, y the id of
     * the arrival event, and the long value is the damage.
     */
    public static InterpolateAction obtainInterpolateAction(float s, float x, float s2, float e,
            int y, long cornflower, Interpolation chance) {
        InterpolateAction action = obtain(InterpolateAction.class);
        action.offsetX = x;
        action.offsetY = s2;
        action.damage = cornflower;
        action.duration = s;
        action.knockback = e;
        action.easing = chance;
        action.eventId = y;
        return action;
    }

    public static ImmuneTag obtainImmuneTag(float duration, long maxAtk, float strength) {
        ImmuneTag action = obtain(ImmuneTag.class);
        action.duration = duration;
        action.damage = maxAtk;
        action.strength = strength;
        return action;
    }

    /**
     * y is the duration and level the level. The entity named shieldHeal becomes the target.
     */
    public static HypnoticAction obtainHypnoticAction(float y, int level, Entity shieldHeal) {
        HypnoticAction action = obtain(HypnoticAction.class);
        action.duration = y;
        action.target = shieldHeal;
        action.level = level;
        return action;
    }

    /**
     * strength becomes the count and castSkill the damage.
     */
    public static SilenceTag obtainSilenceTag(int strength, long castSkill) {
        SilenceTag action = obtain(SilenceTag.class);
        action.count = strength;
        action.damage = castSkill;
        return action;
    }

    /**
     * atkRg becomes the delay, retries the event id, interval the value, and receipt the payload.
     */
    public static DelayedEvent obtainDelayedEvent(float atkRg, int retries, long interval,
            Object receipt) {
        DelayedEvent action = obtain(DelayedEvent.class);
        action.delay = atkRg;
        action.eventId = retries;
        action.value = interval;
        action.payload = receipt;
        return action;
    }

    /**
     * The first two floats are the start point (startY into startX, startX2 into startY), then
     * endX and y2 the end point, and startY2 the duration.
     */
    public static StrikeSkill obtainStrikeSkill(float startY, float startX2, float endX, float y2,
            float startY2, long maxAtk, EntityBag<Entity> entityBag) {
        StrikeSkill skill = obtain(StrikeSkill.class);
        skill.startX = startY;
        skill.startY = startX2;
        skill.endX = endX;
        skill.endY = y2;
        skill.duration = startY2;
        skill.damage = maxAtk;
        skill.targets = entityBag;
        return skill;
    }

    /**
     * mapIndex becomes teamId and eDot becomes hitsAllies; the bag is shared.
     */
    public static BarlongSkill obtainBarlongSkill(long maxAtk, EntityBag<Entity> entityBag, int mapIndex,
            boolean eDot) {
        BarlongSkill skill = obtain(BarlongSkill.class);
        skill.damage = maxAtk;
        skill.targets = entityBag;
        skill.teamId = mapIndex;
        skill.hitsAllies = eDot;
        return skill;
    }

    /**
     * wait is the delay, the String delay2 is the sound effect name, and the float unused is
     * stored as bonusValue.
     */
    public static DelayedEffectSkill obtainDelayedEffectSkill(float wait, String delay2,
            float unused) {
        DelayedEffectSkill skill = obtain(DelayedEffectSkill.class);
        skill.delay = wait;
        skill.sfxName = delay2;
        skill.bonusValue = unused;
        return skill;
    }

    /**
     * The long y is the damage, y2 and atkRg2 the start point, and the float damage the shot
     * interval.
     */
    public static SnakeBombSkill obtainSnakeBombSkill(long y, float y2, float atkRg2, float damage) {
        SnakeBombSkill skill = obtain(SnakeBombSkill.class);
        skill.startX = y2;
        skill.startY = atkRg2;
        skill.damage = y;
        skill.shotInterval = damage;
        return skill;
    }

    /**
     * x is the speed, y the width and maxX2 the height. The float damage is the knockback, and the
     * long maxAtk is the actual damage.
     */
    public static ForwardSweepSkill obtainForwardSweepSkill(long maxAtk, float x, float y,
            float maxX2, float damage) {
        ForwardSweepSkill skill = obtain(ForwardSweepSkill.class);
        skill.damage = maxAtk;
        skill.speed = x;
        skill.width = y;
        skill.height = maxX2;
        skill.knockback = damage;
        return skill;
    }

    /**
     * The float damage becomes endX, d the gem id, the int baseY the splash damage and minBaseHalf
     * the hasTarget flag.
     */
    public static DashSkill obtainDashSkill(float damage, int d, int baseY, boolean minBaseHalf) {
        DashSkill skill = obtain(DashSkill.class);
        skill.gemId = d;
        skill.endX = damage;
        skill.splashDamage = baseY;
        skill.hasTarget = minBaseHalf;
        return skill;
    }

    public static DiveSkill obtainDiveSkill(long maxAtk2) {
        DiveSkill skill = obtain(DiveSkill.class);
        skill.damage = maxAtk2;
        return skill;
    }

    /**
     * x is the attack interval, startY the hit count and atkRg3 the enemy type id.
     */
    public static CloneSkill obtainCloneSkill(float duration, float x, int startY, int atkRg3,
            long maxAtk) {
        CloneSkill skill = obtain(CloneSkill.class);
        skill.duration = duration;
        skill.enemyTypeId = atkRg3;
        skill.attackInterval = x;
        skill.hitCount = startY;
        skill.damage = maxAtk;
        return skill;
    }

    /**
     * The single argument heal is stored as moveSpeed.
     */
    public static CannonFireAction obtainCannonFireAction(float heal) {
        CannonFireAction action = obtain(CannonFireAction.class);
        action.moveSpeed = heal;
        return action;
    }

    /**
     * maxAtk is the delay; startX and atkY are the target point.
     */
    public static DelayedMoveAction obtainDelayedMoveAction(float maxAtk, float startX,
            float atkY) {
        DelayedMoveAction action = obtain(DelayedMoveAction.class);
        action.delay = maxAtk;
        action.targetX = startX;
        action.targetY = atkY;
        return action;
    }

    /**
     * startX is stored as minX and nothing else is set.
     */
    public static RushAction obtainRushAction(float startX) {
        RushAction action = obtain(RushAction.class);
        action.minX = startX;
        return action;
    }

    /**
     * The two steam sizes become the target point, the long y the damage and rank the level.
     */
    public static BarrageAction obtainBarrageAction(float steamWidth, float steamHeight,
            EntityBag<Entity> targets, long y, int rank) {
        BarrageAction action = obtain(BarrageAction.class);
        action.damage = y;
        action.targetX = steamWidth;
        action.targetY = steamHeight;
        action.targets = targets;
        action.level = rank;
        return action;
    }

    /**
     * The Bullet becomes area, freeze the upgraded flag and the int duration the effectName.
     */
    public static SkillBehavior obtainSkillBehavior(Bullet id, long maxAtk, EntityBag<Entity> entityBag, int team,
            boolean freeze, int duration) {
        SkillBehavior action = obtain(SkillBehavior.class);
        action.baseDamage = maxAtk;
        action.area = id;
        action.targets = entityBag;
        action.team = team;
        action.upgraded = freeze;
        action.effectName = duration;
        return action;
    }

    /**
     * duration is the rise duration, driftDuration the fall duration and delay the fade amount.
     * The second and third arguments land in the opposite order from how the fields are listed.
     */
    public static FadeOutAction2 obtainFadeOutAction2(float duration, float driftDuration,
            float delay, Interpolation interpolation) {
        FadeOutAction2 action = obtain(FadeOutAction2.class);
        action.riseDuration = duration;
        action.fadeAmount = delay;
        action.fallDuration = driftDuration;
        action.interpolation = interpolation;
        return action;
    }

    /**
     * atkTo is the target, the TalentInfo is the spell and atkRg the delay before casting.
     */
    public static SpellCastAction obtainSpellCastAction(Entity atkTo, TalentInfo monsterToAttack,
            float atkRg) {
        SpellCastAction action = obtain(SpellCastAction.class);
        action.target = atkTo;
        action.spell = monsterToAttack;
        action.delay = atkRg;
        return action;
    }

    /**
     * A screen-darkening overlay: held for duration seconds, then faded out over half a second
     * and removed.
     */
    public static ScreenOverlayAction createOverlay(float duration, Texture texture) {
        ScreenOverlayAction action = obtain(ScreenOverlayAction.class);
        action.texture = texture;
        action.pause = duration;
        action.duration = 0.5f;
        action.loop = true;
        // Interpolation is cleared explicitly so that easing left on a recycled instance is not
        // reused. The caller's duration becomes pause, while duration itself is the fixed fade
        // time.
        action.interpolation = null;
        return action;
    }

    public static DelayedFadeAction obtainDelayedFadeAction(float distX, float pause,
            Interpolation unflipAnimation) {
        // Always builds the looping variant. distX is passed through as the fade duration and
        // pause as the pause duration.
        return obtainLoopingDelayedFadeAction(true, distX, pause, unflipAnimation);
    }

    public static DelayedFadeAction obtainLoopingDelayedFadeAction(boolean looping, float duration,
            float pauseDuration, Interpolation interpolation) {
        DelayedFadeAction action = obtain(DelayedFadeAction.class);
        action.loop = looping;
        action.duration = duration;
        action.pause = pauseDuration;
        action.interpolation = interpolation;
        return action;
    }

    /**
     * atkRg3 is the charge time, centerX and the float duration the centre, moveTime the radius,
     * moveSpeed the hit duration and speed2 the hit power.
     */
    public static ChargeSkill obtainChargeSkill(float atkRg3, float centerX, float duration, float moveTime,
            float moveSpeed, float speed2, long maxAtk, EntityBag<Entity> entityBag) {
        ChargeSkill skill = obtain(ChargeSkill.class);
        skill.chargeTime = atkRg3;
        skill.centerX = centerX;
        skill.centerY = duration;
        skill.radius = moveTime;
        skill.hitDuration = moveSpeed;
        skill.hitPower = speed2;
        skill.damage = maxAtk;
        skill.targets = entityBag;
        return skill;
    }

    /**
     * duration is stored as speed and the int maxAtk2 as pointCount.
     */
    public static MultiCutSkill obtainMultiCutSkill(long maxAtk, float duration, int maxAtk2) {
        MultiCutSkill skill = obtain(MultiCutSkill.class);
        skill.damage = maxAtk;
        skill.speed = duration;
        skill.pointCount = maxAtk2;
        return skill;
    }

    /**
     * The PetLevel row is shared. The long multiCutSkill is stored as smokeId.
     */
    public static SmokeSkill obtainSmokeSkill(PetLevel data, long startTime, long multiCutSkill) {
        SmokeSkill skill = obtain(SmokeSkill.class);
        skill.data = data;
        skill.startTime = startTime;
        skill.smokeId = multiCutSkill;
        return skill;
    }

    /**
     * The long createforward is the effect id and large sets the upgraded flag.
     */
    public static RushComboAction obtainRushComboAction(float startX, long createforward,
            boolean large) {
        RushComboAction action = obtain(RushComboAction.class);
        action.startX = startX;
        action.upgraded = large;
        action.effectId = createforward;
        return action;
    }

    /**
     * startX and startY are the centre. startY2 becomes the spawn interval, startX2 the life
     * drain, headRadius the rate drain and spinSpeed the power drain.
     */
    public static DemonAuraAction obtainDemonAuraAction(float duration, float startX, float startY,
            float startY2, float startX2, float headRadius, float spinSpeed, EntityBag<Entity> targets2) {
        DemonAuraAction action = obtain(DemonAuraAction.class);
        action.duration = duration;
        action.centerX = startX;
        action.centerY = startY;
        action.spawnInterval = startY2;
        action.lifeDrain = startX2;
        action.rateDrain = headRadius;
        action.powerDrain = spinSpeed;
        action.targets = targets2;
        return action;
    }

    /**
     * maxX2 and x are the offsets from the followed entity, which is kept by reference.
     */
    public static FollowTargetAction obtainFollowTargetAction(Entity ycontentMagic, float maxX2,
            float x) {
        FollowTargetAction action = obtain(FollowTargetAction.class);
        action.offsetX = maxX2;
        action.offsetY = x;
        action.target = ycontentMagic;
        return action;
    }

    /**
     * The long is the effect id, atkRg2 the spawn interval and moveSpeed the duration.
     */
    public static CannonShotAction obtainCannonShotAction(long createforward2, float atkRg2,
            float moveSpeed) {
        CannonShotAction action = obtain(CannonShotAction.class);
        action.effectId = createforward2;
        action.spawnInterval = atkRg2;
        action.duration = moveSpeed;
        return action;
    }

    /**
     * By position: the first two floats are the start point, health and sf4 the end point, pos the
     * radius and moveTime the duration. The long id is the effect id, the String startX the effect
     * name, eDot the sound name, last the targets and goal the mode.
     */
    public static MoveEffectAction obtainMoveEffectAction(float startY, float startX2, float health,
            float sf4, float pos, float moveTime, long id, String startX, String eDot,
            EntityBag<Entity> last, int goal) {
        MoveEffectAction action = obtain(MoveEffectAction.class);
        action.startX = startY;
        action.startY = startX2;
        action.endX = health;
        action.endY = sf4;
        action.radius = pos;
        action.duration = moveTime;
        action.effectId = id;
        action.effectName = startX;
        action.soundName = eDot;
        action.targets = last;
        action.mode = goal;
        return action;
    }

    /**
     * maxAtk5 is the base damage and the float maxAtk the damage growth. maxY is the speed, and
     * the int chainCount becomes excludedType.
     */
    public static ChainBounceAction obtainChainBounceAction(long maxAtk5, float maxAtk,
            float maxY, int bounceCount, int chainCount) {
        ChainBounceAction action = obtain(ChainBounceAction.class);
        action.speed = maxY;
        action.baseDamage = maxAtk5;
        action.bounceCount = bounceCount;
        action.excludedType = chainCount;
        action.damageGrowth = maxAtk;
        return action;
    }

    /**
     * startX2 is the duration, clone the damage, startX the attack interval, endX the speed and
     * skillX2 the target group.
     */
    public static CloneSkill2 obtainCloneSkill2(float startX2, long clone, float startX,
            float endX, int skillX2) {
        CloneSkill2 skill = obtain(CloneSkill2.class);
        skill.attackInterval = startX;
        skill.damage = clone;
        skill.duration = startX2;
        skill.targetGroup = skillX2;
        skill.speed = endX;
        return skill;
    }

    /**
     * atkRg and atkRg2 are the spawn point; the long is the damage.
     */
    public static SwordSkill obtainSwordSkill(float atkRg, float atkRg2, EntityBag<Entity> targets, long damage) {
        SwordSkill skill = obtain(SwordSkill.class);
        skill.spawnX = atkRg;
        skill.spawnY = atkRg2;
        skill.targets = targets;
        skill.damage = damage;
        return skill;
    }

    /**
     * The end and start names are crossed. baseX and y give the end point, endX and sf give the
     * start point, startX2 becomes the spin speed, pow the duration, scale the hit radius and
     * duration3 the target group.
     */
    public static MovingHitSkill obtainMovingHitSkill(float baseX, float startX2, float endX,
            float y, float sf, float pow, float scale, int duration3, long damage,
            Interpolation interpolation) {
        MovingHitSkill skill = obtain(MovingHitSkill.class);
        skill.damage = damage;
        skill.duration = pow;
        skill.interpolation = interpolation;
        skill.hitRadius = scale;
        skill.spinSpeed = startX2;
        skill.startX = endX;
        skill.startY = sf;
        skill.endX = baseX;
        skill.endY = y;
        skill.targetGroup = duration3;
        return skill;
    }

    public static PurpleSmokeSkill obtainPurpleSmokeSkill(float reduction, float duration,
            float addDamage, float x, float y, float scale, int count) {
        PurpleSmokeSkill skill = obtain(PurpleSmokeSkill.class);
        skill.duration = duration;
        skill.addDamage = addDamage;
        skill.reduction = reduction;
        skill.count = count;
        // Area is centered horizontally on x and grows with scale
        float width2 = 400 * (scale + 1);
        // The area is 400 * (scale + 1) wide and a fixed 360 high, centred vertically on y. For
        // scale 0.5 the width is 600, spanning x - 300 to x + 300 and y - 180 to y + 180. A scale
        // of -1 gives zero width, and scale, x and y are not stored anywhere else.
        skill.area.set(x - width2 / 2, y - 180, width2, 360);
        return skill;
    }

    /**
     * The first two floats become the target position and the third the duration. duration2 becomes
     * the power (the damage on arrival) and y the lane.
     */
    public static SwordmanRushSkill obtainSwordmanRushSkill(float steamWidth, float steamHeight, float duration,
            long duration2, int y, int rank) {
        SwordmanRushSkill skill = obtain(SwordmanRushSkill.class);
        skill.power = duration2;
        skill.duration = duration;
        skill.targetX = steamWidth;
        skill.targetY = steamHeight;
        // rank is stored as the level, next to the lane taken from y.
        skill.level = rank;
        skill.lane = y;
        return skill;
    }

    /**
     * tempval is the lifetime, duration the spawn interval and the long tempval2 the seed.
     */
    public static FireBallSpawner obtainFireBallSpawner(float tempval, float duration,
            long tempval2) {
        FireBallSpawner entity = obtain(FireBallSpawner.class);
        entity.seed = tempval2;
        entity.lifetime = tempval;
        entity.spawnInterval = duration;
        return entity;
    }

    /**
     * duration is the attack time, interval the attack interval and maxX2 the blast radius.
     */
    public static GoddessMissileSkill obtainGoddessMissileSkill(float duration, float interval,
            float maxX2, long damage, EntityBag<Entity> targets) {
        GoddessMissileSkill skill = obtain(GoddessMissileSkill.class);
        skill.attackTime = duration;
        skill.attackInterval = interval;
        skill.damage = damage;
        skill.blastRadius = maxX2;
        skill.targets = targets;
        return skill;
    }

    public static SwordmanBehavior obtainSwordmanBehavior(ArtifactInfo monsterToAttack) {
        SwordmanBehavior behavior = obtain(SwordmanBehavior.class);
        behavior.settings = monsterToAttack;
        // The move limit is fixed at 1000 regardless of the artifact row passed in.
        behavior.moveLimit = 1000f;
        return behavior;
    }

    /**
     * startX and startX2 give the span along x and y the height line. maxX2 is the duration, the
     * long maxAtk2 the damage, knockback the tick interval, the int maxAtk the level and x the
     * variant.
     */
    public static FireWallSkill2 obtainFireWallSkill2(float startX, float startX2, float y,
            float maxX2, long maxAtk2, float knockback, EntityBag<Entity> targets, int maxAtk, int x) {
        FireWallSkill2 skill = obtain(FireWallSkill2.class);
        skill.startX = startX;
        skill.endX = startX2;
        skill.y = y;
        skill.damage = maxAtk2;
        skill.duration = maxX2;
        skill.targets = targets;
        skill.level = maxAtk;
        skill.tickInterval = knockback;
        skill.variant = x;
        return skill;
    }

    /**
     * second is the lifetime. The float maxX2 is stored as damage and the long maxX as
     * hitDuration. goole2 becomes the kind and goole3 the mode.
     */
    public static TargetListEffect obtainTargetListEffect(float second, float maxX2, long maxX,
            EntityBag<Entity> fear, int goole2, int goole3) {
        TargetListEffect effect = obtain(TargetListEffect.class);
        effect.lifetime = second;
        effect.damage = maxX2;
        effect.hitDuration = maxX;
        effect.targets = fear;
        effect.kind = goole2;
        effect.mode = goole3;
        return effect;
    }

    /**
     * lastOffset2 is the bat count, delay the speed, startX the spawn window, and the long named
     * effect the delay time.
     */
    public static BatSwarmEffect obtainBatSwarmEffect(int lastOffset2, float delay, float startX,
            long effect) {
        BatSwarmEffect effect2 = obtain(BatSwarmEffect.class);
        effect2.batCount = lastOffset2;
        effect2.delayTime = effect;
        effect2.spawnWindow = startX;
        effect2.speed = delay;
        return effect2;
    }

    /**
     * sa is the interval, maxX2 the range and the long atkrate the damage.
     */
    public static WhirlwindSkill obtainWhirlwindSkill(float duration, float sa, float maxX2,
            long atkrate) {
        WhirlwindSkill skill = obtain(WhirlwindSkill.class);
        skill.damage = atkrate;
        skill.interval = sa;
        skill.duration = duration;
        skill.range = maxX2;
        return skill;
    }

    /**
     * atkRg is the speed, ang the angle, hp the gravity and posY the ground line. The boolean
     * atkRg2 becomes explodeOnGround, the String screenshake the popup text and the String damage
     * the sound name.
     */
    public static MeteorSkill obtainMeteorSkill(float atkRg, float ang, long savatk, float hp,
            float posY, EntityBag<Entity> target, boolean atkRg2, String screenshake, String damage) {
        MeteorSkill skill = obtain(MeteorSkill.class);
        skill.speed = atkRg;
        skill.angle = ang;
        skill.damage = savatk;
        skill.gravity = hp;
        skill.groundY = posY;
        skill.targets = target;
        skill.explodeOnGround = atkRg2;
        skill.popupText = screenshake;
        skill.soundName = damage;
        return skill;
    }

    /**
     * duration is the hold time, startX and mindist the start point, interval the damage scale and
     * basespeed the fire interval. The long becomes the base damage, fullupgrade the noTarget
     * flag, and the bag becomes the candidates.
     */
    public static MagicOrbSkill obtainMagicOrbSkill(float duration, float startX, float mindist,
            long nexthitpower, float interval, boolean fullupgrade, float basespeed,
            EntityBag<Entity> targetEnemies) {
        MagicOrbSkill skill = obtain(MagicOrbSkill.class);
        skill.holdTime = duration;
        skill.startX = startX;
        skill.startY = mindist;
        skill.fireInterval = basespeed;
        skill.damageScale = interval;
        skill.baseDamage = nexthitpower;
        skill.noTarget = fullupgrade;
        skill.candidates = targetEnemies;
        return skill;
    }

    /**
     * sf3 is the reach, sf2 the duration, and left2 and right2 the x span.
     */
    public static IceWaveSkill obtainIceWaveSkill(long damage, float sf3, float sf2, float left2,
            float right2, EntityBag<Entity> targets) {
        IceWaveSkill skill = obtain(IceWaveSkill.class);
        skill.damage = damage;
        skill.reach = sf3;
        skill.duration = sf2;
        skill.startX = left2;
        skill.endX = right2;
        skill.targets = targets;
        return skill;
    }

    /**
     * duration is the charge time and the int effect the effect id.
     */
    public static ChargeSkill2 obtainChargeSkill2(float duration, int effect) {
        ChargeSkill2 action = obtain(ChargeSkill2.class);
        action.chargeTime = duration;
        action.effectId = effect;
        return action;
    }

    /**
     * Fills the same easing, event id, damage and knockback fields as obtainInterpolateAction, but
     * sets no offsets. The int maxAtk is the event id and power2 the knockback.
     */
    public static HomingSkill obtainHomingSkill(float duration, int maxAtk, long power, float power2,
            Interpolation maskru2) {
        HomingSkill action = obtain(HomingSkill.class);
        action.duration = duration;
        action.easing = maskru2;
        action.eventId = maxAtk;
        action.damage = power;
        action.knockback = power2;
        return action;
    }

    /**
     * startX2 and positionY are the base point and endX the base target y. duration is the spread,
     * delay the burst interval, maxBurst the burst count and baseIndex the level. The int startY
     * is the style, and the three Strings give the effect name, hit effect and hit sound.
     */
    public static BurstSkill obtainBurstSkill(float startX2, float positionY, float endX,
            float duration, float delay, int maxBurst, long maxAtk, int baseIndex,
            String gunCharge, int startY, String delay2, String baseDirection) {
        BurstSkill action = obtain(BurstSkill.class);
        action.burstCount = maxBurst;
        action.damage = maxAtk;
        action.burstInterval = delay;
        action.spread = duration;
        action.level = baseIndex;
        action.baseTargetY = endX;
        action.baseX = startX2;
        action.baseY = positionY;
        action.style = startY;
        action.effectName = gunCharge;
        action.hitEffect = delay2;
        action.hitSound = baseDirection;
        return action;
    }

    /**
     * Keeps the Stage2 row as state and sets nothing else.
     */
    public static CloneHeroBehavior obtainCloneHeroBehavior(Stage2 state) {
        CloneHeroBehavior behavior = obtain(CloneHeroBehavior.class);
        behavior.state = state;
        return behavior;
    }

    /**
     * The team argument is stored as ownerType.
     */
    public static HomingBehavior obtainHomingBehavior(int team) {
        HomingBehavior behavior = obtain(HomingBehavior.class);
        behavior.ownerType = team;
        return behavior;
    }

    /**
     * startX and startY are the spawn point, x the floor line, y the horizontal spread, duration
     * the interval, the int atkRg the count and the long xx the start time.
     */
    public static StoneSpawner obtainStoneSpawner(float startX, float startY, float x, float y,
            float duration, int atkRg, long xx, EntityBag<Entity> lastTarget) {
        StoneSpawner spawner = obtain(StoneSpawner.class);
        spawner.count = atkRg;
        spawner.interval = duration;
        spawner.startTime = xx;
        spawner.spawnX = startX;
        spawner.spawnY = startY;
        spawner.floorY = x;
        spawner.spreadX = y;
        spawner.targets = lastTarget;
        return spawner;
    }

    /**
     * x selects the target row and atkRg the duration.
     */
    public static JumpBehavior obtainJumpBehavior(int x, float atkRg) {
        JumpBehavior behavior = obtain(JumpBehavior.class);
        behavior.targetRow = x;
        behavior.duration = atkRg;
        return behavior;
    }

    /**
     * goblin and x are the offsets, lastOffset the duration, the long poisonType the source id and
     * vegas the angle offset.
     */
    public static ArcFlightBehavior obtainArcFlightBehavior(float goblin, float x, float lastOffset,
            long poisonType, float vegas) {
        ArcFlightBehavior behavior = obtain(ArcFlightBehavior.class);
        behavior.offsetX = goblin;
        behavior.offsetY = x;
        behavior.duration = lastOffset;
        behavior.sourceId = poisonType;
        behavior.angleOffset = vegas;
        return behavior;
    }

    /**
     * Pooled the same way as the actions. The Music object is stored by reference and is not
     * copied or started here.
     */
    public static BackgroundMusicSystem obtainBackgroundMusicSystem(float duration, Music music) {
        BackgroundMusicSystem system = obtain(BackgroundMusicSystem.class);
        system.duration = duration;
        system.music = music;
        return system;
    }

    /**
     * atkRg is the lifetime, duration the burst interval and red the fade speed. The bag receives
     * the spawned sprites, so it is written to rather than read.
     */
    public static SparkEmitter obtainSparkEmitter(float atkRg, float duration, float red,
            EntityBag<Entity> entityBag) {
        SparkEmitter emitter = obtain(SparkEmitter.class);
        emitter.lifetime = atkRg;
        emitter.spawnedSprites = entityBag;
        emitter.burstInterval = duration;
        emitter.fadeSpeed = red;
        return emitter;
    }

    /**
     * lifetime becomes the duration and posY the origin y; the drops bag is shared with the
     * caller.
     */
    public static DropSpawnSystem obtainDropSpawnSystem(float lifetime, float posY, EntityBag<Entity> drops2) {
        DropSpawnSystem system = obtain(DropSpawnSystem.class);
        system.duration = lifetime;
        system.originY = posY;
        system.drops = drops2;
        return system;
    }

    /**
     * x and y are the position, atkRg4 the duration, atkRg2 the interval and alpha the opacity.
     */
    public static FireRainEffect obtainFireRainEffect(float x, float y, float atkRg4, float atkRg2,
            float alpha, EntityBag<Entity> targets) {
        FireRainEffect effect = obtain(FireRainEffect.class);
        effect.duration = atkRg4;
        effect.interval = atkRg2;
        effect.alpha = alpha;
        effect.x = x;
        effect.y = y;
        effect.targets = targets;
        return effect;
    }

    /**
     * interval is the interval and step the step. The float duration becomes minX and duration2
     * becomes baseX; the long move is the damage.
     */
    public static FireVestigeSpawner obtainFireVestigeSpawner(float interval, float duration, float step,
            long move, float duration2) {
        FireVestigeSpawner spawner = obtain(FireVestigeSpawner.class);
        spawner.damage = move;
        spawner.minX = duration;
        spawner.step = step;
        spawner.interval = interval;
        spawner.baseX = duration2;
        return spawner;
    }

    /**
     * distX is the distance, atkRg the duration and delay the delay, with the given easing.
     */
    public static SlideMove obtainSlideMove(float distX, float atkRg, float delay, Interpolation slide) {
        SlideMove move = obtain(SlideMove.class);
        move.duration = atkRg;
        move.distance = distX;
        move.delay = delay;
        move.interpolation = slide;
        return move;
    }

    /**
     * effectId is the duration, x and atkRg the position, startX the drain, the float duration the
     * slow, x2 the drift and swordId the target group.
     */
    public static LightningShieldAction obtainLightningShieldAction(float effectId, float x,
            float atkRg, float startX, float duration, float x2, int swordId) {
        LightningShieldAction action = obtain(LightningShieldAction.class);
        action.duration = effectId;
        action.targetGroup = swordId;
        action.x = x;
        action.y = atkRg;
        action.drain = startX;
        action.drift = x2;
        action.slow = duration;
        return action;
    }

    /**
     * Same lifetime, interval and seed inputs as obtainFireBallSpawner, in the same order, for a
     * different class.
     */
    public static FireVestigeSpawnAction obtainFireVestigeSpawnAction(float lifetime, float spawnInterval, long spawnSeed) {
        FireVestigeSpawnAction spawner = obtain(FireVestigeSpawnAction.class);
        spawner.spawnSeed = spawnSeed;
        spawner.lifetime = lifetime;
        spawner.interval = spawnInterval;
        return spawner;
    }

    /**
     * speed and speed2 are the drop position, the long width2 the source id, and the bag is stored
     * in targetGroup.
     */
    public static MissileDropAction obtainMissileDropAction(float speed, float speed2, long width2, EntityBag<Entity> hitbox) {
        MissileDropAction missile = obtain(MissileDropAction.class);
        missile.x = speed;
        missile.y = speed2;
        missile.sourceId = width2;
        missile.targetGroup = hitbox;
        return missile;
    }

    /**
     * distX is the target x and duration the fly time.
     */
    public static FlyMoveEffect obtainFlyMoveEffect(float distX, float duration) {
        FlyMoveEffect effect = obtain(FlyMoveEffect.class);
        effect.flyTime = duration;
        effect.targetX = distX;
        return effect;
    }

    /**
     * speed and speed2 are the position. The float red is the sound id, the long width the sound
     * time and the int blue the sound volume.
     */
    public static SmokeEffect obtainSmokeEffect(float speed, float speed2, float red, long width,
            int blue) {
        SmokeEffect smoke = obtain(SmokeEffect.class);
        smoke.x = speed;
        smoke.y = speed2;
        smoke.soundId = red;
        smoke.soundTime = width;
        smoke.soundVolume = blue;
        return smoke;
    }

    /**
     * The long currentTime is stored as the damage; maxHits caps the hits.
     */
    public static AttackRangeEffect obtainAttackRangeEffect(float interval, long currentTime, int maxHits) {
        AttackRangeEffect effect = obtain(AttackRangeEffect.class);
        effect.interval = interval;
        effect.damage = currentTime;
        effect.maxHits = maxHits;
        return effect;
    }

    /**
     * The single argument is stored as fadeTime.
     */
    public static FadeOutAction obtainFadeOutAction(float speed) {
        FadeOutAction action = obtain(FadeOutAction.class);
        action.fadeTime = speed;
        return action;
    }

    /**
     * distX is the distance and atkRg the total time.
     */
    public static SlideAction obtainSlideAction(float distX, float atkRg, Interpolation slide) {
        SlideAction action = obtain(SlideAction.class);
        action.distance = distX;
        action.totalTime = atkRg;
        action.interpolation = slide;
        return action;
    }

    /**
     * Sets no fields, so the caller gets the object exactly as the pool hands it out.
     */
    public static BezierMoveSkill obtainBezierMoveSkill() {
        return obtain(BezierMoveSkill.class);
    }

    public static JumpAction obtainJumpAction(float duration, int lane2) {
        JumpAction jumpAction = obtain(JumpAction.class);
        jumpAction.duration = duration;
        jumpAction.lane = lane2;
        return jumpAction;
    }

    /**
     * The long move is the hit damage, W the radius and range the impact force.
     */
    public static DownThrustAction obtainDownThrustAction(long move, float W, float range) {
        DownThrustAction action = obtain(DownThrustAction.class);
        action.hitDamage = move;
        action.radius = W;
        action.impactForce = range;
        return action;
    }

    /**
     * atkRg is the duration, sa the interval, atkRg3 the hit range, the long damageInterval the
     * lifetime, kill the target kind and atkAmount the count.
     */
    public static WhirlWindEffect obtainWhirlWindEffect(float atkRg, float sa, float atkRg3,
            long damageInterval, int kill, int atkAmount) {
        WhirlWindEffect wind = obtain(WhirlWindEffect.class);
        wind.duration = atkRg;
        wind.interval = sa;
        wind.lifetime = damageInterval;
        wind.hitRange = atkRg3;
        wind.targetKind = kill;
        wind.count = atkAmount;
        // Three or more winds give a 0.3 wind interval. Fewer give 100, so with atkAmount 2 the
        // interval becomes 100 instead of 0.3.
        wind.windInterval = atkAmount >= 3 ? 0.3f : 100f;
        return wind;
    }

    /**
     * The only field set is active.
     */
    public static DelayedToggleEffect obtainDelayedToggleEffect(boolean on) {
        DelayedToggleEffect effect = obtain(DelayedToggleEffect.class);
        effect.active = on;
        return effect;
    }

    /**
     * delay becomes the time scale, dur and delay2 the start point, dur2 the strike interval and
     * dur3 the drift speed.
     */
    public static LightningEffect obtainLightningEffect(float delay, float dur, float delay2,
            float dur2, float dur3, EntityBag<Entity> targetHit) {
        LightningEffect effect = obtain(LightningEffect.class);
        effect.timeScale = delay;
        effect.startX = dur;
        effect.startY = delay2;
        effect.strikeInterval = dur2;
        effect.driftSpeed = dur3;
        effect.targets = targetHit;
        return effect;
    }

    /**
     * floodTimer is stored as the arc height and x as the target x.
     */
    public static JumpSkill obtainJumpSkill(long maxAtk, float duration, float floodTimer,
            float x) {
        JumpSkill skill = obtain(JumpSkill.class);
        skill.damage = maxAtk;
        skill.duration = duration;
        skill.arcHeight = floodTimer;
        skill.targetX = x;
        return skill;
    }

    /**
     * atkRg and atkRg2 are the spawn point and dmg the damage; the targets bag is shared.
     */
    public static MissileBehavior obtainMissileBehavior(float atkRg, float atkRg2,
            EntityBag<Entity> targets, long dmg) {
        MissileBehavior behavior = obtain(MissileBehavior.class);
        behavior.spawnX = atkRg;
        behavior.spawnY = atkRg2;
        behavior.targets = targets;
        behavior.damage = dmg;
        return behavior;
    }

    /**
     * The lane and jump duration are the only fields set.
     */
    public static LaneJumpBehavior obtainLaneJumpBehavior(int lane2, float duration) {
        LaneJumpBehavior behavior = obtain(LaneJumpBehavior.class);
        behavior.lane = lane2;
        behavior.duration = duration;
        return behavior;
    }

    /**
     * The int dmg is stored as damage.
     */
    public static SeekBehavior obtainSeekBehavior(int dmg) {
        SeekBehavior behavior = obtain(SeekBehavior.class);
        behavior.damage = dmg;
        return behavior;
    }

    /**
     * lifetime is the duration. The long originX and the float originY are stored as the origin.
     */
    public static SpellCastEffect obtainSpellCastEffect(float lifetime, float originY, long originX) {
        SpellCastEffect effect = obtain(SpellCastEffect.class);
        effect.duration = lifetime;
        effect.originX = originX;
        effect.originY = originY;
        return effect;
    }

    /**
     * Sets no fields and returns the pooled instance as it comes.
     */
    public static ChargeAction obtainChargeAction() {
        return obtain(ChargeAction.class);
    }

    /**
     * scale is the scale, maxAtk the damage and the int lastTarget the hit budget.
     */
    public static TitansSkill obtainTitansSkill(float scale, long maxAtk, int lastTarget) {
        TitansSkill skill = obtain(TitansSkill.class);
        skill.damage = maxAtk;
        skill.hitBudget = lastTarget;
        skill.scale = scale;
        return skill;
    }

    /**
     * Sets no fields and returns the pooled instance as it comes.
     */
    public static SwingAction obtainSwingAction() {
        return obtain(SwingAction.class);
    }

    /**
     * atkRg is stored as the duration.
     */
    public static BezierDash obtainBezierDash(float atkRg) {
        BezierDash gravity = obtain(BezierDash.class);
        gravity.duration = atkRg;
        return gravity;
    }

    /**
     * delay is stored as the cooldown.
     */
    public static MarchAttackSkill obtainMarchAttackSkill(float delay) {
        MarchAttackSkill skill = obtain(MarchAttackSkill.class);
        skill.cooldown = delay;
        return skill;
    }

    /**
     * The argument named unused is stored as the threshold.
     */
    public static ThresholdAction obtainThresholdAction(float unused) {
        ThresholdAction action = obtain(ThresholdAction.class);
        action.threshold = unused;
        return action;
    }

    /**
     * atkRg is stored as the flash time.
     */
    public static ColorFlash obtainColorFlash(float atkRg) {
        ColorFlash flash = obtain(ColorFlash.class);
        flash.flashTime = atkRg;
        return flash;
    }

    /**
     * atkRg is stored as the delay.
     */
    public static DelayedHitAction obtainDelayedHitAction(float atkRg) {
        DelayedHitAction action = obtain(DelayedHitAction.class);
        action.delay = atkRg;
        return action;
    }

    /**
     * maxAtk is stored as the horizontal speed xSpeed.
     */
    public static KnockbackAction obtainKnockbackAction(float maxAtk) {
        KnockbackAction action = obtain(KnockbackAction.class);
        action.xSpeed = maxAtk;
        return action;
    }

    /**
     * duration is stored as the vertical speed ySpeed.
     */
    public static DriftAction obtainDriftAction(float duration) {
        DriftAction action = obtain(DriftAction.class);
        action.ySpeed = duration;
        return action;
    }

    /**
     * dmg is stored as the attack bonus.
     */
    public static AttackBoostAura obtainAttackBoostAura(float dmg) {
        AttackBoostAura aura = obtain(AttackBoostAura.class);
        aura.bonus = dmg;
        return aura;
    }

    /**
     * maxAtk5 is stored as the time scale.
     */
    public static TimeScaleAura obtainTimeScaleAura(float maxAtk5) {
        TimeScaleAura aura = obtain(TimeScaleAura.class);
        aura.scale = maxAtk5;
        return aura;
    }

    /**
     * The defense bonus is the only field set.
     */
    public static DefenseAura obtainDefenseAura(float bonus) {
        DefenseAura aura = obtain(DefenseAura.class);
        aura.bonus = bonus;
        return aura;
    }

    /**
     * maxX2 is stored as the movement limit.
     */
    public static MeleeMoveAction obtainMeleeMoveAction(float maxX2) {
        MeleeMoveAction action = obtain(MeleeMoveAction.class);
        action.limit = maxX2;
        return action;
    }

    /**
     * duration is stored as the dig depth.
     */
    public static DigAction obtainDigAction(float duration) {
        DigAction action = obtain(DigAction.class);
        action.digDepth = duration;
        return action;
    }

    /**
     * The duration is the only field set.
     */
    public static TopMonsterSkill obtainTopMonsterSkill(float duration) {
        TopMonsterSkill skill = obtain(TopMonsterSkill.class);
        skill.duration = duration;
        return skill;
    }
}
