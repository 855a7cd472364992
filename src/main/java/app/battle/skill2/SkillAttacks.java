/*
 * Starts and resolves sword skills, choosing behaviour by the numeric skill type. performAttack
 * begins a skill. It checks range or other conditions, pushes timed actions onto the caster's
 * StateStack, plays sounds and spawns visual entities; several types fall back to castSkill when
 * no target is reachable. applySkillEffect resolves the hit. Most branches scale a base player
 * damage by the skill's damage percent and by one plus the track attack bonus, then use the Size
 * component's width and height as the x and y positions of caster and targets. Both methods share
 * the static CacheRegistry caches and set the player's offsetY to 0.30 on entry.
 */
package app.battle.skill2;

import static app.battle.CacheRegistry.atlas;
import static app.battle.CacheRegistry.heroCache;
import static app.battle.CacheRegistry.keyCache;
import static app.battle.CacheRegistry.swClone;

import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.game.component.TrailComponent;
import game.track.TrackState;
import app.battle.ActorFactory;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.TalentTable2.TalentInfo;
import app.battle.skill.EffectFactory;
import app.event.MessageEvent;
import app.game.skill.CloneSkill2;
import app.game.skill.DelayedToggleEffect;
import app.game.skill.EntityFactory;
import app.game.skill.TitansSkill;
import app.game.skill.DownThrustAction;
import app.game.skill.SwordmanRushSkill;
import app.game.skill.WhirlWindEffect;
import app.battle2.BattleState;

import com.kusoman.game.core.EventChannels;

import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

import app.action.ActionBase;
import app.component.Light;
import app.component.Size;
import app.component.StateStack;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.MathUtils;
import app.util.ObfuscatedInt;
import app.util.UiUtils;

import app.director.EventBus;
import app.director.Injector;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;

public class SkillAttacks {

    /**
     * Pushes a delayed toggle effect carrying the stun flag onto the player's StateStack. While
     * one of that type is already on the stack, further calls do nothing, so effects never stack
     * up.
     */
    public static void applyStun(Entity player, boolean stun) {
        StateStack stack = EventChannels.stateStackMapper.get(player);
        if (stack.contains(DelayedToggleEffect.typeId)) return;
        stack.push(EntityFactory.obtainDelayedToggleEffect(stun));
    }

    /**
     * Fallback used when the requested skill cannot be used. It takes the attack skill at index 1
     * of the saved profile's skill set and records that skill's id in the hero cache entry's
     * lastFrame. It then passes the skill to SkillDispatcher.
     */
    private static void castSkill(Engine engine, Entity entity) {
        AttackSkillInfo skill = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(1);
        heroCache.get(entity).lastFrame = skill.id;
        SkillDispatcher.castSkill(engine, entity, skill);
    }

    public static void performAttack(Engine engine, Entity entity, AttackSkillInfo skill, PlayerState playerState) {
        // Each branch that gives up without acting resets this back to 0.
        playerState.setOffsetY(0.30f);
        // The tier is the integer part of offsetX, truncated: 3.7 gives tier 3. Several branches
        // add extra effects from tier 3 upward.
        int tier = (int) skill.offsetX;

        // The speed multiplier is halved but never drops below 1. A multiplier of 4 gives fps 2,
        // so a callback built as 1f / fps lasts 0.5 and gets rate 2. A multiplier of 1 gives 0.5,
        // which is clamped to 1.
        float fps = Math.max(1f, ServiceLocator.get().getInstance(TrackState.class).getSpeedMultiplier() / 2f);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        switch (skill.type) {
            case 2101:
                if (BattleSkills.hasTargetInRange(entity)) {
                    // playerState.effects is the current target entity here. Its x is compared
                    // with the caster's to choose facing.
                    Size playerSize = EventChannels.sizeMapper.get(playerState.effects);
                    Size size = EventChannels.sizeMapper.get(entity);
                    RenderState mine = keyCache.get(entity);
                    // flipX becomes true when the target's x is less than the caster's, for
                    // example target 200 and caster 500.
                    mine.flipX = playerSize.width < size.width;

                    final StateStack stack = EventChannels.stateStackMapper.get(entity);
                    stack.push(EntityFactory.obtainCallbackAction(1f / fps, "attack_hit", fps, null));
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_strike.mp3");

                    Entity glow = UiUtils.spawn(engine, EntityFactory.obtainDelayedEffectSkill(0.4f, null, .6f));
                    atlas.link(glow, "gp_spell");


                    // At tier 3 and above a burst of six drops is added, placed 130 ahead in the
                    // facing direction. It gets half the skill damage: a roll of 1000, skill
                    // damage 150 and track attack 0.2 give 1000 × 1.5 × 1.2 = 1800, so the burst
                    // gets 900.
                    if (tier >= 3) {
                        long damage = (long) (playerState.rollDamage() * (skill.damage / 100f) *
                                (1f + battleState.trackState.attack) );
                        // The burst receives a start height 600 above this y and the y itself.
                        float y = size.height - 60;
                        final Entity entity1 = UiUtils.spawn(engine, EntityFactory.obtainBurstSkill(size.width + (mine.flipX ? -130 : 130), y + 600,
                                y, 100.0f, 0.20f, 6, damage / 2, 2, "sprite_drop_bullet", 18, "fx_explode1", "sfx_explode_short.mp3"));
                        atlas.link(entity1, "gp_spell");
                    }
                } else {
                    playerState.setOffsetY(0.0f);
                }
                break;
            case 2102:
                if (BattleSkills.hasTargetInRange(entity)) {
                    StateStack stack = EventChannels.stateStackMapper.get(entity);
                    // Only one whirlwind may be on the stack at a time. A second cast just resets
                    // the offset and leaves the stack unchanged.
                    if (stack.contains(WhirlWindEffect.typeId)) {
                        playerState.setOffsetY(0.0f);
                        break;
                    }
                    // Unlike 2101, the damage here is based on getAttack rather than rollDamage.
                    stack.push(EntityFactory.obtainWhirlWindEffect(skill.paramFloat1, skill.paramFloat2, skill.param1,
                            (long) (playerState.getAttack() * (skill.damage / 100f) * (1f + battleState.trackState.attack) ),
                            playerState.level, tier));
                } else {
                    castSkill(engine, entity);
                }
                break;
            case 2103:
                if (BattleSkills.hasTargetInRange(entity)) {
                    StateStack stack = EventChannels.stateStackMapper.get(entity);
                    // The callback duration shrinks with fps exactly as in 2101, but with a base
                    // of 0.5.
                    stack.push(EntityFactory.obtainCallbackAction(0.5f / fps, "attack_moon", fps, null));
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_charge2.mp3");
                } else {
                    castSkill(engine, entity);
                }
                break;
            case 2104:
                if (BattleSkills.hasTargetInRange(entity)) {
                    StateStack stack = EventChannels.stateStackMapper.get(entity);
                    stack.push(EntityFactory.obtainCallbackAction(0.8f / fps, "attack_fire", fps, null));
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_strike.mp3");
                } else {
                    playerState.setOffsetY(0.0f);
                }
                break;
            case 2105:
                // The stack and size variables declared in this case stay in scope for the rest of
                // the switch. Later cases reassign them before use, so moving this case into its
                // own braces would break those cases.
                StateStack stack = EventChannels.stateStackMapper.get(entity);
                // No range check and no fps scaling: the duration and rate are fixed.
                stack.push(EntityFactory.obtainCallbackAction(0.5f, "skill", 2f, null));

                Size size = EventChannels.sizeMapper.get(entity);
                ActorFactory.createMovingSpriteSimple(engine, size.width, size.height, "fx_golden_star", 180, 180, 34, 0.15f, 0.4f, null);

                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_titans.mp3");
                break;
            case 2107:
                // Three or more live clones in swClone means no new clone call, so the fallback
                // skill is cast instead.
                if (swClone.size() >= 3) {
                    castSkill(engine, entity);
                    return;
                }

                if (swClone.size() < 3) {
                    EventChannels.stateStackMapper.get(entity).push(EntityFactory.obtainCallbackAction(0.7f, "skill", 1, null));
                    size = EventChannels.sizeMapper.get(entity);
                    ActorFactory.createMovingSpriteSimple(engine, size.width, size.height, "fx_golden_star", 180, 180, 34, 0.15f, 0.4f, null);
                }
                // Unlike most branches, this one resets the offset even when the callback was
                // queued.
                playerState.setOffsetY(0.0f);
                break;
            case 2108:
                // An effects entity that is missing or has id -1 means there is no target, so
                // nothing happens.
                if (playerState.effects == null || playerState.effects.id == -1) {
                    playerState.setOffsetY(0.0f);
                    break;
                }

                final Size mine = EventChannels.sizeMapper.get(entity);
                final Size other = EventChannels.sizeMapper.get(playerState.effects);
                final float maxDistance = skill.param1;
                final float minDistance = skill.param2;
                // The horizontal gap must lie strictly between param2 and param1. With param1 600
                // and param2 100, a gap of 50 or 600 falls back to castSkill, while 300 proceeds
                // to the rush.
                final float absDistance = Math.abs(mine.width - other.width);

                if (absDistance >= maxDistance || absDistance <= minDistance) {
                    castSkill(engine, entity);
                    break;
                }

                final PlayerState target = heroCache.get(playerState.effects);
                // The rush proceeds only when both are on the same level, or when the target's
                // level is 0.
                if (playerState.level != target.level && target.level != 0) {
                    break;
                }

                stack = EventChannels.stateStackMapper.get(entity);
                // Only one rush action may be on the stack at a time.
                if (stack.contains(SwordmanRushSkill.typeId)) break;

                // Speed is (0.3 + paramFloat1) times the target's animSpeed, multiplied by -1 when
                // the caster is left of the target and by 0.5 otherwise. With paramFloat1 0.2 and
                // animSpeed 100 that is -50 or 25; a target at 500 then gives x 450 or 525. The
                // result is clamped to the range 300 to 1000.
                float speed = (0.3f + skill.paramFloat1) * target.animSpeed * (mine.width < other.width ? -1 : 0.5f);
                float x = MathUtils.clamp(other.width + speed, 300, 1000);
                long damage = (long) (playerState.rollDamage() * (skill.damage / 100f) *
                        (1f + battleState.trackState.attack) );
                ActionBase action = EntityFactory.obtainSwordmanRushSkill(x, mine.height, skill.paramFloat1,
                        damage, playerState.level, tier);
                stack.push(action);
                break;
            case 2109:
                // A slash sprite is placed 200 ahead of the caster in the facing direction. It
                // starts 1000 above its landing height, which is 70 below the caster.
                if (BattleSkills.hasTargetInRange(entity)) {
                    stack = EventChannels.stateStackMapper.get(entity);
                    stack.push(EntityFactory.obtainCallbackAction(0.5f, "attack_jump", 1.2f, null));


                    Size targetSize = EventChannels.sizeMapper.get(playerState.effects);
                    Size mySize = EventChannels.sizeMapper.get(entity);
                    RenderState rs = keyCache.get(entity);
                    rs.flipX = targetSize.width < mySize.width;

                    float posX =  mySize.width + (rs.flipX ? -200 :200);
                    float posY = mySize.height - 70;
                    float startY = posY + 1000;

                    float duration = skill.paramFloat1;

                    // This branch scales getFinalDamage rather than rollDamage.
                    long dmg = (long) (playerState.getFinalDamage() * (skill.damage / 100f) *
                            (1f + battleState.trackState.attack) );
                    float slow = skill.param1;
                    Entity entity1 = ActorFactory.createSimpleSprite(engine, posX, startY, "combine_critical_hit",
                            300, 403, 18);
                    // The slash sprite gets its own StateStack holding the slash action, so that
                    // action runs on the sprite rather than on the caster.
                    StateStack stack1 = engine.obtain(StateStack.class);
                    stack1.push(EntityFactory.obtainSwordSlashAction(0.45f, posX, startY, posX, posY, dmg, slow, 2, duration));
                    entity1.add(stack1);

                    // Tier is lowered by 2 and multiplied by 3 to give the drop count: tier 3
                    // gives 3 drops and tier 4 gives 6. Duration is overwritten with 100 only
                    // after the slash has already used paramFloat1. The drops get half the slash
                    // damage.
                    if (tier >= 3) {
                        tier -= 2;
                        duration = 100f;
                        float y = mySize.height - 70;
                        final Entity entity2 = UiUtils.spawn(engine, EntityFactory.obtainBurstSkill(posX, y + 500,
                                y, duration, 0.20f, tier * 3, dmg / 2, 2, "sprite_drop_dragon", 18, "barlong_explode", "sfx_drop_sword_hit.mp3"));
                        atlas.link(entity2, "gp_spell");
                    }
                } else {
                    castSkill(engine, entity);
                }
                break;
            case 2106:
                stack = EventChannels.stateStackMapper.get(entity);
                // Like 2105, this skips the range check, but unlike 2105 it scales with fps.
                ActionBase attack = EntityFactory.obtainCallbackAction(0.5f / fps, "attack_cri", fps, null);
                stack.push(attack);
                break;
            case 2110:
                stack = EventChannels.stateStackMapper.get(entity);
                stack.push(EntityFactory.obtainCallbackAction(0.5f / fps, "skill", fps, null));
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_skill1.mp3");
                break;
            case 2111:
                if (BattleSkills.hasTargetInRange(entity)) {
                    Size targetSize = EventChannels.sizeMapper.get(playerState.effects);
                    Size mySize = EventChannels.sizeMapper.get(entity);
                    // The caster faces the target before the jump callback is queued, using the
                    // same comparison as 2101.
                    keyCache.get(entity).flipX = targetSize.width < mySize.width;
                    stack = EventChannels.stateStackMapper.get(entity);
                    stack.push(EntityFactory.obtainCallbackAction(1f / fps, "attack_jump", fps, null));
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_pre_jump.mp3");
                } else {
                    playerState.setOffsetY(0.0f);
                }
                break;
            case 2112: {
                stack = EventChannels.stateStackMapper.get(entity);
                // The titans action is pushed only when none is already on the stack, so repeat
                // casts are ignored.
                if (!stack.contains(TitansSkill.skillType)) {
                    SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                    // Talent 10's learned elite level, looked up by talent id, indexes both its
                    // damage percent table (param1) and its hit count table (param2). At level 2
                    // with param1[2] = 200, final damage 1000 and track attack 0.1, the damage is
                    // 1000 × 2 × 1.1 = 2200.
                    TalentInfo linked = profile.swordmanExtendSkill.getTalent(10);
                    ObfuscatedInt level = profile.user.swordsmanModel.eliteSkillLevels.get(linked.id);
                    float range = skill.param2;
                    long linkedDamage;
                    int hits;
                    // without a learned level the first entry of the tables is used
                    if (level != null) {
                        linkedDamage = (long) (playerState.getFinalDamage() * (linked.param1[level.getValue()] / 100f) *
                                (1f + battleState.trackState.attack));
                        hits = linked.param2[level.getValue()];
                    } else {
                        linkedDamage = (long) (playerState.getFinalDamage() * (linked.param1[0] / 100f) *
                                (1f + battleState.trackState.attack));
                        hits = linked.param2[0];
                    }
                    stack.push(EntityFactory.obtainTitansSkill(range, linkedDamage, hits));
                }
                break;
            }
            case 2113: {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                // Works like 2112 but reads talent 9 and takes a factor from paramFloat1. The
                // damage is computed every time, yet the action is pushed only when no down thrust
                // is already on the stack.
                TalentInfo linked = profile.swordmanExtendSkill.getTalent(9);
                ObfuscatedInt level = profile.user.swordsmanModel.eliteSkillLevels.get(linked.id);
                float range = skill.param2;
                long linkedDamage;
                float factor;
                if (level != null) {
                    linkedDamage = (long) (playerState.rollDamage() * (linked.param1[level.getValue()] / 100f) *
                            (1f + battleState.trackState.attack));
                    factor = linked.paramFloat1[level.getValue()];
                } else {
                    linkedDamage = (long) (playerState.rollDamage() * (linked.param1[0] / 100f) *
                            (1f + battleState.trackState.attack));
                    factor = linked.paramFloat1[0];
                }
                stack = EventChannels.stateStackMapper.get(entity);
                if (!stack.contains(DownThrustAction.typeId)) {
                    stack.push(EntityFactory.obtainDownThrustAction(linkedDamage, range, factor));
                }
                break;
            }
        }
    }

    /**
     * Resolves a skill's effect once it lands. Only cases 2101 and 2106 break out of the switch
     * and reach the ground strike sound at the end; every other case, and the default, returns
     * before it.
     */
    public static void applySkillEffect(Engine engine, Entity entity, PlayerState playerState, AttackSkillInfo skill) {
        playerState.setOffsetY(0.30f);
        final int tier = (int) skill.offsetX;
        long damage;
        Size size = null;
        final Injector locator = ServiceLocator.get();
        BattleState battleState = locator.getInstance(BattleState.class);

        switch (skill.type) {
            case 2101: {
                Size me = EventChannels.sizeMapper.get(entity);
                RenderState rs = keyCache.get(entity);
                damage = (long) (playerState.rollDamage() * (skill.damage / 100f)*
                (1f + battleState.trackState.attack) );
                // Defender targets are fetched for the player's own level.
                final EntityBag<Entity> array = GameHelper.getDenfederTargets(playerState.level);
                final EventDispatchSystem system = engine.getSystem(EventDispatchSystem.class);
                // The hit window runs from the caster's x to param2 ahead of it, shifted back by
                // param2 when facing left. With x 400 and param2 200 it is 400 to 600, or 200 to
                // 400 when flipped.
                float xMax = me.width + skill.param2;
                float xMin = me.width;
                if (rs.flipX) {
                    xMin -= skill.param2;
                    xMax -= skill.param2;
                }
                for (int i = 0, c = array.size(); i < c; ++i) {
                    final Entity entit = array.get(i);
                    size = EventChannels.sizeMapper.get(entit);
                    rs = keyCache.get(entit);
                    // A target spans its x plus or minus half of its RenderState scale. It is hit
                    // when either edge lies inside the window. A target at 180 with scale 60 spans
                    // 150 to 210, so when flipped its right edge 210 falls within 200 to 400.
                    final float leftOfRect = size.width - rs.scale / 2;
                    final float rightOfRecy = size.width + rs.scale / 2;
                    if ((leftOfRect >= xMin && leftOfRect <= xMax) || (rightOfRecy >= xMin && rightOfRecy <= xMax)) {
                        // Each hit is queued on EventDispatchSystem as a pooled MessageEvent
                        // carrying the caster, the target, the damage and 2, rather than being
                        // applied here.
                        final MessageEvent messageEvent = MessageEvent.obtain(4);
                        messageEvent.setObjects(entity, entit, damage, 2);
                        system.enqueue(messageEvent);
                        // In endless mode, each hit has a dropRateA chance of dropping item 1011
                        // with a coin sound. In any mode it also has a dropRateB chance of healing
                        // for half the damage. A rate of 0 or below skips the roll.
                        if (battleState.isEndless) {
                            float c2 = battleState.trackState.dropRateA;
                            if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                                SaveProfile saveProfile = locator.getInstance(SaveProfile.class);
                                ActorFactory.createDroppedItem(engine, size.width, size.height, saveProfile.itemData.getById(1011), true);
                                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
                            }
                        }
                        float c2 = battleState.trackState.dropRateB;
                        if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                            GameHelper.healTriple(engine, size.width, size.height, damage / 2);
                        }
                        // Only targets to the right of the caster are pushed, whatever the facing.
                        if (size.width > me.width) {
                            GameHelper.applyPush(engine, entit, skill.param1, 0.05f);
                        }
                    }
                }
                break;
            }
            case 2103: {
                Size me = EventChannels.sizeMapper.get(entity);
                RenderState rs = keyCache.get(entity);
                // The fire is centred 180 ahead of the caster. The window is 260 wide, or 660 at
                // tier 3 and above, and always centred on that point. For a caster at 500 facing
                // right the centre is 680, giving a window of 550 to 810, or 350 to 1010 at tier
                // 3.
                float max = me.width + (rs.flipX ? -180 : 180);
                float my = me.height + 30;
                float dist = 260;
                float fireX = max;
                // higher tiers add a second fire further ahead and widen the area
                if (tier >= 3) {
                    dist = 660;
                    ActorFactory.createMovingSpriteSimple(engine, max, my, "fire_x",
                            250, 255, 34, 0.1f, 0.2f, null);
                    // At tier 3 and above one fire sprite stays at the centre and the second is
                    // moved 180 further ahead.
                    fireX = rs.flipX ? max - 180 : max + 180;
                }

                ActorFactory.createMovingSpriteSimple(engine, fireX, my, "fire_x",
                        250, 255, 34, 0.1f, 0.2f, null);

                float xMin = max - dist / 2;
                float xMax = max + dist / 2;
                EntityBag<Entity> array = GameHelper.getDenfederTargets(playerState.level);
                final EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
                // This case's damage uses getAttack rather than rollDamage.
                damage = (long) (playerState.getAttack() * (skill.damage / 100f) *
                        (1f + battleState.trackState.attack) );
                final float speedPercent = skill.paramFloat1;

                for (int i = 0, c = array.size(); i < c; ++i) {
                    Entity entit = array.get(i);
                    size = EventChannels.sizeMapper.get(entit);
                    RenderState other = keyCache.get(entit);
                    // The target's extent is its left edge plus its full scale, the same span as
                    // in 2101. This case tests any overlap with the window rather than edge
                    // containment.
                    float remLeft = size.width - other.scale / 2;
                    float remRight = other.scale + remLeft;
                    if (UiUtils.overlaps(xMin, xMax, remLeft, remRight)) {
                        if (battleState.isEndless) {
                            float c2 = battleState.trackState.dropRateA;
                            if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                                SaveProfile saveProfile = locator.getInstance(SaveProfile.class);
                                ActorFactory.createDroppedItem(engine, size.width, size.height, saveProfile.itemData.getById(1011), true);
                                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
                            }
                        }
                        float c2 = battleState.trackState.dropRateB;
                        if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                            GameHelper.healTriple(engine, size.width, size.height, damage / 2);
                        }
                        MessageEvent event = MessageEvent.obtain(4);
                        event.setObjects(entity, entit, damage, 2);
                        dispatchSystem.enqueue(event);
                        // Each hit target is slowed by paramFloat1, and half of its alpha is also
                        // passed to the slow.
                        GameHelper.applySlow(engine, entit, speedPercent, 0,
                                other.alpha / 2);
                    }
                }
                // Posts event 1021 once after all hits, then returns, so the ground strike sound
                // is not played.
                ServiceLocator.get().getInstance(EventBus.class).post(1021, null);
                return;
            }
            case 2104: {
                Size me = EventChannels.sizeMapper.get(entity);
                damage = (long) (playerState.rollDamage() * (skill.damage / 100f) *
                        (1f + battleState.trackState.attack));
                // The direct hit on the current target is queued with a null source and 1. Drops
                // and heals are rolled only when a target exists, and size is set only inside this
                // block.
                if (playerState.effects != null && playerState.effects.id != -1) {
                    size = EventChannels.sizeMapper.get(playerState.effects);

                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(null, playerState.effects, damage, 1);
                    engine.getSystem(EventDispatchSystem.class).enqueue(event);

                    if (battleState.isEndless) {
                        float c2 = battleState.trackState.dropRateA;
                        if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                            SaveProfile saveProfile = locator.getInstance(SaveProfile.class);
                            ActorFactory.createDroppedItem(engine, size.width, size.height, saveProfile.itemData.getById(1011), true);
                            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
                        }
                    }

                    float c2 = battleState.trackState.dropRateB;
                    if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                        GameHelper.healTriple(engine, size.width, size.height, damage / 2);
                    }
                }

                float range = skill.paramFloat2;
                // Each fire wall wave gets a fifth of the damage, for example 200 out of 1000.
                long waveDamage = damage / 5;
                float duration = skill.paramFloat1;
                float distance = skill.param1;
                RenderState rs = keyCache.get(entity);
                // With the caster at 500 and distance 400, the wall spans 100 to 500 when facing
                // left, or 600 to 1000 when facing right. The wall entity receives the defender
                // list and level directly, so it can pick its own targets.
                float x = rs.flipX ? me.width - distance : me.width + distance / 4;
                int full = tier >= 3 ? 1 : 0;
                final Entity spellEntity = UiUtils.spawn(engine, EntityFactory.obtainFireWallSkill2(x, x + distance,
                        GameHelper.getLineOffset(playerState.level), range, waveDamage, duration,
                        GameHelper.getDenfederTargets(playerState.level), playerState.level, full));
                atlas.link(spellEntity, "gp_spell");
                return;
            }
            case 2105: {
                float radius = skill.param1;
                // param2 is a percentage, so 50 gives a ratio of 0.5. The tier-3 flag is passed on
                // as a boolean.
                float ratio = skill.param2 / 100f;
                GameHelper.applyAction(engine, entity, EffectFactory.createScaleSkill(radius, skill.paramFloat1,
                        skill.paramFloat2, tier >= 3, ratio));
                Light glow = EventChannels.lightMapper.getSafe(entity);
                // A Light is added only if the caster lacks one. refresh is called after adding it
                // so systems pick up the new component before the glow fields are set.
                if (glow == null) {
                    glow = engine.obtain(Light.class);
                    entity.add(glow);
                    entity.refresh();
                }
                glow.flicker = 0f;
                glow.enabled = true;
                glow.intensity = 0.6f;
                glow.color.set(Color.valueOf("991515"));
                glow.samples = 1001;
                // The glow radius matches the skill radius, so the light covers the same area as
                // the scale effect.
                glow.radius = radius;
                return;
            }
            case 2106: {
                Size me = EventChannels.sizeMapper.get(entity);
                damage = (long) (playerState.rollDamage() * (skill.damage / 100f) *
                        (1f + battleState.trackState.attack));
                int hitCount = skill.param1;
                RenderState rs = keyCache.get(entity);
                String sprite;
                int width;
                int height;
                // Tier 3 and above swaps the sprite and its size.
                if (tier >= 3) {
                    sprite = "sprite_blade_golden";
                    width = 159;
                    height = 172;
                } else {
                    sprite = "sprite_curve_blade";
                    width = 189;
                    height = 150;
                }
                float bladeX = me.width + (rs.flipX ? -30 : 30);
                Entity blade = ActorFactory.createSimpleSprite(engine, bladeX, me.height, sprite, width, height, 34);
                // The blade sprite's flipX is set to the opposite of the caster's.
                EventChannels.spriteConfigMapper.get(blade).flipX = !rs.flipX;
                TrailComponent trail = engine.obtain(TrailComponent.class);
                trail.count = 5;
                trail.interval = 0.1f;
                trail.delay = 0.1f;
                blade.add(trail);
                StateStack stack = engine.obtain(StateStack.class);
                // The blade moves at 950 toward the caster's facing and may hit up to param1
                // times. The final flag is true only from tier 4.
                stack.push(EntityFactory.obtainBouncingEffect(rs.flipX ? -950f : 950f, damage,
                        playerState.level, hitCount, tier >= 4));
                blade.add(stack);
                atlas.link(blade, "gp_spell");
                break;
            }
            case 2107: {
                Size me = EventChannels.sizeMapper.get(entity);
                // The IntArray comes from a pool and may hold old values, so it is cleared before
                // use and freed before the method returns.
                IntArray lines = Pools.obtain(IntArray.class);
                lines.clear();
                // Candidate lines start as 1, 3 and 2. Lines already holding a clone's targetGroup
                // are removed, and if none remain, no clone is made.
                lines.addAll(new int[]{1, 3, 2});
                // lines that already hold a clone are skipped
                EntityBag clones = swClone;
                for (int i = 0, c = clones.size(); i < c; ++i) {
                    CloneSkill2 clone = (CloneSkill2) GameHelper.getSkillTarget((Entity) clones.get(i), CloneSkill2.skillType);
                    if (clone != null) {
                        lines.removeValue(clone.targetGroup);
                    }
                }
                if (lines.size > 0) {
                    int level = playerState.level;
                    lines.removeValue(level);
                    int count = lines.size;
                    int line = count > 0 ? lines.get(MathUtils.random(count - 1)) : level;
                    damage = (long) (playerState.getAttack() * (skill.damage / 100f) *
                            (1f + battleState.trackState.attack));
                    float speed = skill.paramFloat1;
                    float offset = skill.param2;
                    float lifetime = skill.paramFloat2;
                    ActorFactory.createSwordClone(engine, line, me.width, damage, speed, offset, lifetime);
                    // At tier 3 a second clone goes on the first line still left after removing
                    // the chosen one. In the example above none is left, so only one clone is
                    // made.
                    if (tier >= 3) {
                        lines.removeValue(line);
                        if (lines.size > 0) {
                            ActorFactory.createSwordClone(engine, lines.get(0), me.width, damage, speed, offset, lifetime);
                        }
                    }
                }
                Pools.free(lines);
                return;
            }
            case 2110: {
                RenderState rs = keyCache.get(entity);
                float stunDuration = skill.param1;
                float range = skill.param2;
                float speedPercent = skill.paramFloat1;
                // The seal gets the stun duration, range, slow percent and tier, plus 6.0 and -0.4
                // times the caster's alpha.
                GameHelper.applyAction(engine, entity, EffectFactory.createSealSkill(stunDuration, 6.0f, -0.4f * rs.alpha,
                        range, speedPercent, tier));
                return;
            }
            case 2111: {
                Size me = EventChannels.sizeMapper.get(entity);
                RenderState rs = keyCache.get(entity);
                damage = (long) (playerState.rollDamage() * (skill.damage / 100f) *
                        (1f + battleState.trackState.attack));
                final EntityBag<Entity> array = GameHelper.getDenfederTargets(playerState.level);
                final EventDispatchSystem system = engine.getSystem(EventDispatchSystem.class);
                // Uses the same window and edge test as 2101, but sized by param1 and without
                // pushing targets.
                float xMin = me.width;
                float xMax = me.width + skill.param1;
                if (rs.flipX) {
                    xMin -= skill.param1;
                    xMax -= skill.param1;
                }
                for (int i = 0, c = array.size(); i < c; ++i) {
                    final Entity entit = array.get(i);
                    size = EventChannels.sizeMapper.get(entit);
                    RenderState other = keyCache.get(entit);
                    final float leftOfRect = size.width - other.scale / 2;
                    final float rightOfRect = size.width + other.scale / 2;
                    if ((leftOfRect >= xMin && leftOfRect <= xMax) || (rightOfRect >= xMin && rightOfRect <= xMax)) {
                        if (battleState.isEndless) {
                            float c2 = battleState.trackState.dropRateA;
                            if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                                SaveProfile saveProfile = locator.getInstance(SaveProfile.class);
                                ActorFactory.createDroppedItem(engine, size.width, size.height, saveProfile.itemData.getById(1011), true);
                                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
                            }
                        }
                        float c2 = battleState.trackState.dropRateB;
                        if (c2 > 0 && MathUtils.randomBoolean(c2)) {
                            GameHelper.healTriple(engine, size.width, size.height, damage / 2);
                        }
                        final MessageEvent messageEvent = MessageEvent.obtain(4);
                        messageEvent.setObjects(entity, entit, damage, 2);
                        system.enqueue(messageEvent);
                    }
                }
                // The impact sprite sits 50 past the window's centre in the facing direction and
                // is lowered by half the caster's alpha. A window of 400 to 700 facing right
                // places it at 600.
                Entity hit = ActorFactory.createMovingSpriteSimple(engine, (xMin + xMax) / 2 + (rs.flipX ? -50 : 50),
                        me.height - rs.alpha * 0.5f, "groud_hit1", -1, -1, 34, 0.1f, 0.3f, null);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_sword_attack4.mp3");
                ServiceLocator.get().getInstance(EventBus.class).post(1021, null);
                // The tint is applied after spawning, to the sprite config of the entity returned
                // above.
                if (tier >= 3) {
                    EventChannels.spriteConfigMapper.get(hit).setColor(Color.YELLOW);
                }
                return;
            }
            default:
                return;
        }
        // Reached only by the breaks in cases 2101 and 2106.
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_sword_strike_ground.mp3");
    }
}
