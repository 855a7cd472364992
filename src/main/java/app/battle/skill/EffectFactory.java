/*
 * Builds pooled effect, skill and action instances: each creator takes an instance for its class
 * through obtain, copies its arguments into public fields and returns it. Several creators store
 * parameters in fields whose names differ from the parameter names, so the field a value lands in,
 * not the parameter name, says what it means. The class keeps no state of its own; the pools live
 * in libGDX's shared Pools registry.
 */
package app.battle.skill;

import app.action.Effect;
import app.config.table.TalentTable;
import ecs.Entity;
import app.game.skill.CountdownAction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class EffectFactory
{

    /**
     * Pools.get returns the shared pool for the class, created on first use and keeping at most
     * 1000 free instances. obtain reuses a freed instance or builds a new one by reflection, which
     * needs a no-argument constructor. The pool is then handed to the effect through setPool.
     */
    static public <T extends Effect> T obtain(Class<T> type)
    {
        Pool<T> pool = Pools.get(type, 1000);
        T effect = pool.obtain();
        effect.setPool(pool);
        return effect;
    }

    /**
     * The talent entry is stored as icon; the orbit boost creators below do the same.
     */
    public static NoOpOrbit createNoOpOrbit(TalentTable.TalentInfo talent)
    {
        NoOpOrbit orbit = obtain(NoOpOrbit.class);
        orbit.icon = talent;
        return orbit;
    }

    public static TitleEffect createTitleEffect(float time, String label, float large, float small, float scale)
    {
        TitleEffect effect = obtain(TitleEffect.class);
        effect.time = time;
        effect.label = label;
        effect.scale = scale;
        return effect;
    }

    /**
     * initial goes to value and max to count, e.g. createCountEffect(5, 2) gives value 2 and count
     * 5.
     */
    public static CountEffect createCountEffect(int max, int initial)
    {
        CountEffect effect = obtain(CountEffect.class);
        effect.value = initial;
        effect.count = max;
        return effect;
    }

    public static BannerEffect createBannerEffect(float time, String label, float bring, float right)
    {
        BannerEffect effect = obtain(BannerEffect.class);
        effect.time = time;
        effect.label = label;
        return effect;
    }

    public static LabelEffect createLabelEffect(float scale, float time, String label)
    {
        LabelEffect effect = obtain(LabelEffect.class);
        effect.time = time;
        effect.label = label;
        effect.scale = scale;
        return effect;
    }

    /**
     * x becomes amount, depth becomes pulse and speed becomes time.
     */
    public static BlinkEffect createBlinkEffect(float depth, float x, float speed)
    {
        BlinkEffect effect = obtain(BlinkEffect.class);
        effect.amount = x;
        effect.pulse = depth;
        effect.time = speed;
        return effect;
    }

    /**
     * z is stored as delay and d2 as time.
     */
    public static DelayEffect createDelayEffect(float z, float d2)
    {
        DelayEffect effect = obtain(DelayEffect.class);
        effect.delay = z;
        effect.time = d2;
        return effect;
    }

    public static AnchorSkill createAnchorSkill(Entity splash)
    {
        AnchorSkill skill = obtain(AnchorSkill.class);
        skill.anchor = splash;
        return skill;
    }

    /**
     * Both offsets are always set to 0. tint.set copies the color's components, so later changes
     * to the caller's Color do not reach the skill.
     */
    public static BladeStormSkill createBladeStormSkill(int width, int height, Color color)
    {
        BladeStormSkill skill = obtain(BladeStormSkill.class);
        skill.offsetX = 0.0f;
        skill.offsetY = 0.0f;
        skill.width = width;
        skill.height = height;
        skill.tint.set(color);
        return skill;
    }

    /**
     * right and top go to offsetX and offsetY, color and width go to speedX and speedY, and height
     * goes to level.
     */
    public static SealSkill createSealSkill(float time, float right, float top, float color, float width, int height)
    {
        SealSkill skill = obtain(SealSkill.class);
        skill.time = time;
        skill.offsetX = right;
        skill.offsetY = top;
        skill.speedX = color;
        skill.speedY = width;
        skill.level = height;
        return skill;
    }

    public static WaveSkill createWaveSkill(float time)
    {
        WaveSkill skill = obtain(WaveSkill.class);
        skill.time = time;
        return skill;
    }

    /**
     * depth and x become driftX and driftY, and mass becomes spinRate.
     */
    public static RageSkill createRageSkill(float time, float depth, float x, float mass)
    {
        RageSkill skill = obtain(RageSkill.class);
        skill.time = time;
        skill.driftX = depth;
        skill.driftY = x;
        skill.spinRate = mass;
        return skill;
    }

    /**
     * The boolean healRate sets stackOnStart, rate sets healRate, maxTime sets shieldRate and
     * pulseRate sets pulseAmount.
     */
    public static ScaleSkill createScaleSkill(float time, float rate, float maxTime, boolean healRate, float pulseRate)
    {
        ScaleSkill skill = obtain(ScaleSkill.class);
        skill.stackOnStart = healRate;
        skill.time = time;
        skill.shieldRate = maxTime;
        skill.healRate = rate;
        skill.pulseAmount = pulseRate;
        return skill;
    }

    /**
     * delay is stored as time and sound as effectName.
     */
    public static EffectSkill createEffectSkill(float delay, String sound)
    {
        EffectSkill skill = obtain(EffectSkill.class);
        skill.time = delay;
        skill.effectName = sound;
        return skill;
    }

    /**
     * Arguments map by position to fields with different names: rows and columns to width and
     * height, width and height to offsetX and offsetY, frameDuration to time, offsetX to frames,
     * offsetY to followTarget and addTime to extraDuration. A positive addTime makes
     * ProjectileEffect build a moving sprite and lengthens its run to time plus extraDuration.
     */
    public static ProjectileEffect createProjectileEffect(String texture, int rows, int columns, float width, float height, float frameDuration, int offsetX, boolean offsetY, float addTime)
    {
        ProjectileEffect effect = obtain(ProjectileEffect.class);
        effect.texture = texture;
        effect.offsetX = width;
        effect.offsetY = height;
        effect.time = frameDuration;
        effect.extraDuration = addTime;
        effect.width = rows;
        effect.height = columns;
        effect.followTarget = offsetY;
        effect.frames = offsetX;
        return effect;
    }

    /**
     * style and variant become width and height, bonus and duration become the offsets,
     * deltaFactor becomes the delay before fading, and regenBase becomes the fade length.
     */
    public static TextEffect createTextEffect(String label, int style, int variant, float bonus, float duration, float deltaFactor, float regenBase)
    {
        TextEffect effect = obtain(TextEffect.class);
        effect.delay = deltaFactor;
        effect.fadeDuration = regenBase;
        effect.height = variant;
        effect.width = style;
        effect.offsetX = bonus;
        effect.offsetY = duration;
        effect.text = label;
        return effect;
    }

    /**
     * replyCount is stored as time, validTime as interval, and the long maxTime as sourceId.
     */
    public static DualFireAction createDualFireAction(float replyCount, float validTime, long maxTime)
    {
        DualFireAction action = obtain(DualFireAction.class);
        action.sourceId = maxTime;
        action.time = replyCount;
        action.interval = validTime;
        return action;
    }

    /**
     * cost is stored as time and cooldown as effectName. replyCount and validTime become width and
     * height, allowReaction and continueOnReaction become the offsets, and isHarmful sets
     * attachToTarget.
     */
    public static SpriteEffectAction createSpriteEffectAction(float cost, String cooldown, int replyCount, int validTime, float allowReaction, float continueOnReaction, boolean isHarmful)
    {
        SpriteEffectAction action = obtain(SpriteEffectAction.class);
        action.time = cost;
        action.effectName = cooldown;
        action.width = replyCount;
        action.height = validTime;
        action.offsetX = allowReaction;
        action.offsetY = continueOnReaction;
        action.attachToTarget = isHarmful;
        return action;
    }

    /**
     * The float sourceId becomes time, the long freezeDelay becomes sourceId, and both offsets are
     * set to 0.
     */
    public static FreezeAction createFreezeAction(float sourceId, long freezeDelay)
    {
        FreezeAction action = obtain(FreezeAction.class);
        action.time = sourceId;
        action.offsetX = 0.0f;
        action.offsetY = 0.0f;
        action.sourceId = freezeDelay;
        return action;
    }

    /**
     * Time is fixed at 2 and takes no caller input.
     */
    public static GemLevelUpAction createGemLevelUpAction()
    {
        GemLevelUpAction action = obtain(GemLevelUpAction.class);
        action.time = 2.0f;
        return action;
    }

    /**
     * time fills speedBonus and freezeDelay fills level.
     */
    public static OxBuffAction createOxBuffAction(float time, int freezeDelay)
    {
        OxBuffAction action = obtain(OxBuffAction.class);
        action.speedBonus = time;
        action.level = freezeDelay;
        return action;
    }

    /**
     * reward sets remaining.
     */
    public static CountdownAction createCountdownAction(int reward)
    {
        CountdownAction action = obtain(CountdownAction.class);
        action.remaining = reward;
        return action;
    }

    /**
     * Time is fixed at 0.6.
     */
    public static LevelUpEffect createLevelUpEffect()
    {
        LevelUpEffect effect = obtain(LevelUpEffect.class);
        effect.time = 0.6f;
        return effect;
    }

    public static OrbitDamageBoost createOrbitDamageBoost(TalentTable.TalentInfo talent)
    {
        OrbitDamageBoost boost = obtain(OrbitDamageBoost.class);
        boost.icon = talent;
        return boost;
    }

    /**
     * The arguments cross over: amount becomes time and the long time becomes amount, e.g.
     * createZoomEffect(0.5f, 3) gives time 0.5 and amount 3.
     */
    public static ZoomEffect createZoomEffect(float amount, long time)
    {
        ZoomEffect effect = obtain(ZoomEffect.class);
        effect.time = amount;
        effect.amount = time;
        return effect;
    }

    /**
     * velocity becomes time, time becomes scale, and amount becomes the label text.
     */
    public static BadgeEffect createBadgeEffect(float velocity, float time, String amount)
    {
        BadgeEffect effect = obtain(BadgeEffect.class);
        effect.time = velocity;
        effect.scale = time;
        effect.label = amount;
        return effect;
    }

    /**
     * deltaY and direction become driftX and driftY.
     */
    public static AddDamageSkill createAddDamageSkill(float time, float deltaY, float direction)
    {
        AddDamageSkill skill = obtain(AddDamageSkill.class);
        skill.time = time;
        skill.driftX = deltaY;
        skill.driftY = direction;
        return skill;
    }

    public static TimedTextEffect createTimedTextEffect(String value, int z, int initialX, float initialY, float deltaX, float deltaY, float deltaZ)
    {
        TimedTextEffect effect = obtain(TimedTextEffect.class);
        effect.remainingDelay = deltaY;
        effect.fadeDuration = deltaZ;
        effect.height = initialX;
        effect.width = z;
        effect.offsetX = initialY;
        effect.offsetY = deltaX;
        effect.text = value;
        return effect;
    }

    /**
     * healPerTick goes to speedBonus, healPerSec to healPerTick, healRatePerSec to rateBonus and
     * duration to time. ReviveEffect.advance then adds rateBonus to bonusAttack, healPerTick to
     * bonusSpeed, and speedBonus times delta to bonusDefense.
     */
    public static ReviveEffect createReviveEffect(float duration, float healPerTick, float healPerSec, float healRatePerSec)
    {
        ReviveEffect effect = obtain(ReviveEffect.class);
        effect.speedBonus = healPerTick;
        effect.rateBonus = healRatePerSec;
        effect.time = duration;
        effect.healPerTick = healPerSec;
        return effect;
    }

    /**
     * ColorFlashEffect's advance ends once its accumulated duration exceeds this time.
     */
    public static ColorFlashEffect createColorFlashEffect(float time)
    {
        ColorFlashEffect effect = obtain(ColorFlashEffect.class);
        effect.time = time;
        return effect;
    }

    /**
     * slowPercent is used as a plain multiplier of base attack and is not divided by 100.
     */
    public static SlowEffect createSlowEffect(float time, float slowPercent)
    {
        SlowEffect effect = obtain(SlowEffect.class);
        effect.time = time;
        effect.slowPercent = slowPercent;
        return effect;
    }

    /**
     * validTime becomes time, tickInterval becomes interval, and the long freezeDelay becomes
     * sourceId.
     */
    public static DualFireTickAction createDualFireTickAction(float validTime, float tickInterval, long freezeDelay)
    {
        DualFireTickAction action = obtain(DualFireTickAction.class);
        action.sourceId = freezeDelay;
        action.time = validTime;
        action.interval = tickInterval;
        return action;
    }

    public static LinkDamageBuff createLinkDamageBuff(float time, float bonus, float previous, float chain)
    {
        LinkDamageBuff effect = obtain(LinkDamageBuff.class);
        effect.time = time;
        effect.bonus = bonus;
        return effect;
    }

    public static OrbitRateBoost createOrbitRateBoost(TalentTable.TalentInfo talent)
    {
        OrbitRateBoost boost = obtain(OrbitRateBoost.class);
        boost.icon = talent;
        return boost;
    }

    /**
     * bring sets scale and direction sets the label.
     */
    public static SplashEffect createSplashEffect(float bring, float time, String direction)
    {
        SplashEffect effect = obtain(SplashEffect.class);
        effect.time = time;
        effect.label = direction;
        effect.scale = bring;
        return effect;
    }

    /**
     * The long origin is stored as energyGain.
     */
    public static PulseSkill createPulseSkill(float duration, long origin)
    {
        PulseSkill skill = obtain(PulseSkill.class);
        skill.time = duration;
        skill.energyGain = origin;
        return skill;
    }

    public static BozangSkill createBozangSkill(float earlyLocalizationWeight, float dodgeProbability, float validationWeight)
    {
        BozangSkill skill = obtain(BozangSkill.class);
        skill.time = earlyLocalizationWeight;
        return skill;
    }

    /**
     * Time is fixed at 1.5, and factor sets amplitude.
     */
    public static PulseShieldAction createPulseShieldAction(float factor)
    {
        PulseShieldAction action = obtain(PulseShieldAction.class);
        action.time = 1.5f;
        action.amplitude = factor;
        return action;
    }

    /**
     * bubbleTime is capped at 0.9, e.g. 1.2 becomes 0.9 while 0.5 stays 0.5. Both offsets are set
     * to 0.
     */
    public static GoldenBubbleAction createGoldenBubbleAction(float duration, float bubbleTime)
    {
        GoldenBubbleAction skill = obtain(GoldenBubbleAction.class);
        skill.time = duration;
        skill.offsetX = 0.0f;
        skill.offsetY = 0.0f;
        skill.bubbleTime = Math.min(0.9f, bubbleTime);
        return skill;
    }

    public static FadeEffect createFadeEffect(float time)
    {
        FadeEffect effect = obtain(FadeEffect.class);
        effect.time = time;
        return effect;
    }

    public static LuckBuff createLuckBuff(float duration, float luckBonus, float bonusA, float bonusB)
    {
        LuckBuff buff = obtain(LuckBuff.class);
        buff.time = duration;
        buff.bonusA = bonusA;
        buff.bonusB = bonusB;
        buff.luckBonus = luckBonus;
        return buff;
    }

    /**
     * duration is stored in duration2 rather than time.
     */
    public static SpeedBuff createSpeedBuff(float duration, float speedBonus)
    {
        SpeedBuff buff = obtain(SpeedBuff.class);
        buff.speedBonus = speedBonus;
        buff.duration2 = duration;
        return buff;
    }

    public static MoverSpeedBuff createMoverSpeedBuff(float duration, float bonus)
    {
        MoverSpeedBuff buff = obtain(MoverSpeedBuff.class);
        buff.time = duration;
        buff.bonus = bonus;
        return buff;
    }

    public static OrbitTwinBoost createOrbitTwinBoost(TalentTable.TalentInfo talent)
    {
        OrbitTwinBoost boost = obtain(OrbitTwinBoost.class);
        boost.icon = talent;
        return boost;
    }

    /**
     * right and speed become offsetX and offsetY.
     */
    public static FaintAction createFaintAction(float time, float right, float speed)
    {
        FaintAction action = obtain(FaintAction.class);
        action.time = time;
        action.offsetX = right;
        action.offsetY = speed;
        return action;
    }

    /**
     * latency is stored as time.
     */
    public static FlashEffect createFlashEffect(float latency)
    {
        FlashEffect effect = obtain(FlashEffect.class);
        effect.time = latency;
        return effect;
    }

    /**
     * The arguments cross over: speed is stored as duration3 and time as rageRate.
     */
    public static RageBuff createRageBuff(float speed, float time)
    {
        RageBuff buff = obtain(RageBuff.class);
        buff.rageRate = time;
        buff.duration3 = speed;
        return buff;
    }

    public static OrbitLuckBoost createOrbitLuckBoost(TalentTable.TalentInfo talent)
    {
        OrbitLuckBoost boost = obtain(OrbitLuckBoost.class);
        boost.icon = talent;
        return boost;
    }

    /**
     * deltaX and deltaY become speedX and speedY.
     */
    public static TwirlEffect createTwirlEffect(float time, float deltaX, float deltaY)
    {
        TwirlEffect effect = obtain(TwirlEffect.class);
        effect.time = time;
        effect.speedX = deltaX;
        effect.speedY = deltaY;
        return effect;
    }

    /**
     * deltaX sets radius, x sets speedX and deltaY sets speedY.
     */
    public static VortexEffect createVortexEffect(float time, float deltaX, float x, float deltaY)
    {
        VortexEffect effect = obtain(VortexEffect.class);
        effect.time = time;
        effect.radius = deltaX;
        effect.speedX = x;
        effect.speedY = deltaY;
        return effect;
    }

    public static MultiAttackBuff createMultiAttackBuff(float duration)
    {
        MultiAttackBuff buff = obtain(MultiAttackBuff.class);
        buff.time = duration;
        return buff;
    }

    public static TalentAction createTalentAction(TalentTable.TalentInfo info)
    {
        TalentAction action = obtain(TalentAction.class);
        action.icon = info;
        return action;
    }

    public static ChainEffect createChainEffect(float time, float offsetX, float offsetY)
    {
        ChainEffect effect = obtain(ChainEffect.class);
        effect.time = time;
        effect.offsetX = offsetX;
        effect.offsetY = offsetY;
        return effect;
    }

    public static PulseEffect createPulseEffect(float speed, float amplitude)
    {
        PulseEffect effect = obtain(PulseEffect.class);
        effect.amplitude = amplitude;
        effect.speed = speed;
        return effect;
    }

    /**
     * regenBonus, regenBase and regenRate fill tickRegen, percentDrain and bonusAmount; in advance
     * these add to bonusSpeed, bonusAttack and bonusCrit.
     */
    public static OxBuffEffect createOxBuffEffect(float speedBonus, float regenBonus, float regenBase, float regenRate)
    {
        OxBuffEffect effect = obtain(OxBuffEffect.class);
        // speedBonus is the one value OxBuffEffect scales by delta: it adds speedBonus times delta
        // to bonusDefense.
        effect.speedBonus = speedBonus;
        effect.tickRegen = regenBonus;
        effect.percentDrain = regenBase;
        effect.bonusAmount = regenRate;
        return effect;
    }

    /**
     * deltaTime becomes time, and deltaX and deltaY become speedX and speedY.
     */
    public static RingEffect createRingEffect(float deltaTime, float deltaX, float deltaY)
    {
        RingEffect effect = obtain(RingEffect.class);
        effect.time = deltaTime;
        effect.speedX = deltaX;
        effect.speedY = deltaY;
        return effect;
    }

    /**
     * z sets strength.
     */
    public static ShakeEffect createShakeEffect(float z)
    {
        ShakeEffect effect = obtain(ShakeEffect.class);
        effect.strength = z;
        return effect;
    }

    /**
     * speedBonus sets soulBonus and chargeRate sets soulRate.
     */
    public static ReviveSkill createReviveSkill(float speedBonus, float chargeRate)
    {
        ReviveSkill skill = obtain(ReviveSkill.class);
        skill.soulBonus = speedBonus;
        skill.soulRate = chargeRate;
        return skill;
    }

    /**
     * waveSpacing is stored as time.
     */
    public static CloneHeroSkill createCloneHeroSkill(float waveSpacing)
    {
        CloneHeroSkill skill = obtain(CloneHeroSkill.class);
        skill.time = waveSpacing;
        return skill;
    }

    /**
     * initialWidth and initialHeight are stored as offsetX and offsetY.
     */
    public static TaijiSwordSkill createTaijiSwordSkill(float initialWidth, float initialHeight)
    {
        TaijiSwordSkill skill = obtain(TaijiSwordSkill.class);
        skill.offsetX = initialWidth;
        skill.offsetY = initialHeight;
        return skill;
    }

    /**
     * xVelocity and yVelocity become the offsets that GrabEffect adds to the owner's Size on each
     * tick. duration becomes the time after which it ends.
     */
    public static GrabEffect createGrabEffect(float duration, float xVelocity, float yVelocity)
    {
        GrabEffect effect = obtain(GrabEffect.class);
        effect.offsetX = xVelocity;
        effect.offsetY = yVelocity;
        effect.time = duration;
        return effect;
    }
}
