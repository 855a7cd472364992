/*
 * Resolves battle skill casts and melee hits. castSkill reads the caster's PlayerState from
 * CacheRegistry.heroCache and looks up the AttackSkillInfo for state.lastFrame in SaveProfile. It
 * lets castAreaSkill claim the skill first, otherwise switches on skill.type to a private helper
 * or an inline branch, and then calls resetFrame. Damage travels as MessageEvent code 4 with
 * objects (source, target, amount, type), either enqueued or dispatched through
 * EventDispatchSystem. Size.width and Size.height serve as x and y, RenderState.scale as a
 * horizontal extent, and half of RenderState.alpha as a vertical offset. Shared state is static:
 * the CacheRegistry bags defender and alien, and GameState.hero and GameState.boss.
 */
package app.battle.skill2;

import app.battle.state.CharacterComponent;
import app.battle.state.MoveState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.BulletTable.Bullet;
import app.config.table.TalentTable.TalentInfo;
import app.config.table.MonsterTable;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.component.CameraController;
import app.component.Health;
import app.component.Light;
import app.component.Size;
import app.component.StateStack;
import app.component.Triple;
import app.action.ActionBase;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.MathUtils;
import app.util.UiUtils;
import app.battle.skill.EffectFactory;
import app.battle.ActorFactory;
import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkillEffects;
import app.battle.SoundRouter;
import app.event.MessageEvent;
import app.game.skill.ColorFlash;
import app.game.skill.EntityFactory;
import app.game.skill.JumpSkill;
import app.game.skill.LinkSkill;
import app.battle2.BattleState;
import app.battle2.HeroStateResolver;
import app.battle2.PetStats;
import game.track.TrackState;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.ScreenConfig;
import com.kusoman.game.core.EventChannels;

/**
 * Holds only static methods and no fields of its own; all state it reads or changes lives in
 * CacheRegistry, GameState, the components and the ServiceLocator singletons.
 */
public class BattleSkills {

    /**
     * Reached from castSkill for skill type 18; castSkill still calls resetFrame afterwards, so
     * the cast is used up with no visible effect.
     */
    private static void noOpEffect(Engine engine, Entity player, PlayerState state, AttackSkillInfo skill, String actionTag) {
        // Does nothing
    }

    /**
     * Crit damage is base damage plus baseAttack times the crit multiplier, added on rather than
     * multiplied. Every defender within skill.damage of the chosen target gets the same amount,
     * typed 1 when critical and 2 otherwise.
     */
    private static void applySkillEffect(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag, int lineIndex) {
        Size size = EventChannels.sizeMapper.get(entity);

        // state.getDamage() is passed to randomBoolean as the crit probability, so a value of 0.25
        // crits about one cast in four.
        long finalDamage = (long) state.getBaseDamage();
        boolean isCritical;

        // Critical roll
        if (MathUtils.randomBoolean(state.getDamage())) {
            // Worked example: base damage 100, baseAttack 50 and crit multiplier 1.5 give 100 + 50
            // * 1.5 = 175.
            finalDamage = (long) (finalDamage + state.baseAttack.getValue() * state.getCritMultiplier());
            isCritical = true;
        } else {
            isCritical = false;
        }

        // The crit roll has already happened before this lookup; when no closest defender is
        // found, no lightning is drawn and no damage is sent.
        Entity closestEnemy = GameHelper.findClosestToTarget(CacheRegistry.defender, null);
        if (closestEnemy != null) {
            Size lightPos = EventChannels.sizeMapper.get(closestEnemy);
            // These are the target's position, not its dimensions, and they become the centre of
            // both the lightning sprite and the damage circle.
            float targetX = lightPos.width;
            float targetY = lightPos.height;

            // Create lightning effect
            ActorFactory.createMovingSpriteSimple(engine, targetX, targetY,
                "lightning2", 181, 292, 18, 0.2f, 0.3f, Interpolation.linear);

            // Damage all defenders in range
            EventDispatchSystem eventSystem = engine.getSystem(EventDispatchSystem.class);
            EntityBag<Entity> defenders = CacheRegistry.defender;
            int range = skill.damage;
            // Squared distances avoid a square root. With skill.damage 150, rangeSq is 22500, so a
            // defender 149 away is hit and one exactly 150 away is not.
            float rangeSq = range * range;

            for (int i = 0, n = defenders.size(); i < n; i++) {
                Entity defender = defenders.get(i);
                Size cPos = EventChannels.sizeMapper.get(defender);

                if (Vector2.dst2(targetX, targetY, cPos.width, cPos.height) < rangeSq) {
                    // Each hit in range is queued rather than dispatched, and every defender in
                    // range gets the identical finalDamage and type code.
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, defender, finalDamage, isCritical ? 1 : 2);
                    eventSystem.enqueue(event);
                }
            }
        }
    }

    /**
     * Only acts when a live target is set. When the target is hero it uses strikeTarget;
     * otherwise it uses dealDamageToTarget, with an extra strikeTarget when bonusHit is 5. It
     * resets the frame on completion but not on the early returns.
     */
    public static void applyAttack(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, boolean isCritical, String actionTag) {
        // state.effects is the current target, and an id of -1 is treated the same as having no
        // target.
        if (state.effects == null || state.effects.id == -1) return;

        // Show burst effect if hero is in certain state
        if (state.hasFlag(8)) {
            Size pos = EventChannels.sizeMapper.get(entity);
            float burstX = pos.width - 85;
            float burstY = pos.height - 59;
            ActorFactory.createNamedParticle(engine, burstX, burstY, "fx_strike1");
            ActorFactory.createNamedParticle(engine, burstX, burstY, "fx_strike2");
        }

        // Handle attack on the hero
        if (GameState.hero == state.effects) {
            strikeTarget(engine, entity, isCritical);
        } else {
            PlayerState playerState = CacheRegistry.heroCache.get(state.effects);
            // A non-hero target without a hero-cache entry is ignored, and the frame is not
            // reset here.
            if (playerState == null) return;

            // Blocked attack
            boolean blocked = playerState.hasFlag(1);
            boolean canApplyPushback = !blocked;

            // Bonus hit
            if (state.bonusHit == 5) {
                strikeTarget(engine, entity, isCritical);
            }

            // Flag 8 both draws the burst above and shoves the target by -180 over 0.3 before
            // damage is worked out.
            if (state.hasFlag(8)) {
                GameHelper.applyPush(engine, state.effects, -180, 0.3f);
            }

            dealDamageToTarget(engine, entity, isCritical, canApplyPushback);
        }

        state.resetFrame();
    }

    /**
     * Returns at once while GameState.battleHeld is set, and only eventType 1 casts anything. The
     * vertical offset is cleared before the null-skill check, so it is reset even when no skill is
     * found for the current frame.
     */
    public static void castSkill(Engine engine, Entity entity, String actionTag, int eventType) {
        if (GameState.battleHeld) {
            return;
        }
        if (eventType != 1) {
            return;
        }

        // Assumes the caster has a heroCache entry. The skill is keyed by the frame stored in
        // state.lastFrame, so which skill fires depends on the animation frame that raised the
        // event.
        PlayerState state = CacheRegistry.heroCache.get(entity);
        AttackSkillInfo skill = ServiceLocator.get().getInstance(SaveProfile.class).attackSkill.getSkill(state.lastFrame);

        state.setOffsetY(0);
        if (skill == null) return;

        // Area types 9, 10, 12, 13, 14, 33 and 34 are handled completely inside castAreaSkill.
        // When it returns true the switch is skipped, but the frame is still reset here.
        if (castAreaSkill(engine, entity, skill, actionTag, eventType)) {
            state.resetFrame();
            return;
        }
        // Types not listed fall through to default, which makes a basic attack only for action
        // tags starting with attack.
        switch (skill.type) {
            case 3:
                performAttackEffect(engine, entity, state, skill, actionTag, eventType);
                break;
            case 15:
                knockbackNearby(engine, entity, state, skill, actionTag);
                break;
            case 18:
                noOpEffect(engine, entity, state, skill, actionTag);
                break;
            case 21:
                castSealArea(engine, entity, state, skill, actionTag, eventType);
                break;
            case 32: {
                EntityBag<Entity> aliens = CacheRegistry.alien;
                // Healing is param2 percent of one damage roll, shared equally by every alien. For
                // example, a roll of 400 with param2 25 heals each alien by 100.
                long healing = (long) (state.rollDamage() * skill.param2 / 100f);
                for (int i = 0, n = aliens.size(); i < n; i++) {
                    GameHelper.applyHeal(engine, aliens.get(i), healing);
                }
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_healing.mp3");
                break;
            }
            case 5:
                fireProjectile(engine, entity, state, skill, actionTag, eventType);
                break;
            case 6:
                launchMissile(engine, entity, state, skill, actionTag);
                break;
            case 25:
                castSpellBurst(engine, entity, state, skill, actionTag);
                break;
            case 26:
                fireTripleBeam(engine, entity, state, skill, actionTag, eventType);
                break;
            case 27:
                applySkillEffect(engine, entity, state, skill, actionTag, eventType);
                break;
            case 28:
                // Needs at least one defender. The aura takes a random defender's x but always
                // uses the y of line offset 2 plus 66, whatever lane that defender is in.
                if (CacheRegistry.defender.size() > 0) {
                    Entity target = GameHelper.pickRandom(CacheRegistry.defender);
                    float newY = GameHelper.getLineOffset(2) + 66;
                    Size mySize = EventChannels.sizeMapper.get(target);
                    float pullStrength = skill.paramFloat1;
                    float removeDist = skill.damage;
                    float maxForce = skill.paramFloat2;
                    float newX = mySize.width;
                    // 273.6 is cut to 273, which is used as both width and height of the aura.
                    int circleSize = (int) 273.6F;
                    ActionBase blackHole = EntityFactory.obtainSlowdownAura("sprite_blackhole", pullStrength, removeDist, maxForce,
                        newX, newY, circleSize, circleSize, CacheRegistry.defender);
                    Entity spawned = UiUtils.spawn(engine, blackHole);
                    CacheRegistry.atlas.link(spawned, "gp_spell");
                }
                break;
            case 29:
                summonMonsters(engine, entity, state, skill, actionTag);
                break;
            case 44: {
                // The leader comes from the caster's level. An existing LinkSkill on the caster's
                // own stack blocks a second link, so at most one is active at a time.
                Entity leader = GameHelper.getSideTarget(state.level);
                if (leader != null && leader.id != -1) {
                    PlayerState leaderState = CacheRegistry.heroCache.get(leader);
                    StateStack stateStack = EventChannels.stateStackMapper.get(entity);
                    if (!stateStack.contains(LinkSkill.typeId)) {
                        Health health = EventChannels.healthMapper.get(leader);
                        // The first value is skill.damage percent of the leader's max health, and
                        // the second is param1 percent of the leader's base attack. For example,
                        // max 2000 and damage 30 give 600.
                        stateStack.push(EntityFactory.createLifeLink(leader,
                            (long) health.max * skill.damage / 100L,
                            leaderState.baseAttack.getValue() * skill.param1 / 100L));
                    }
                }
                break;
            }
            case 45: {
                // The ball starts at the caster and carries a hypnotic action aimed at the focus
                // target, with duration 0.5 and power taken from skill.damage.
                Entity focus = GameHelper.findFocusTarget();
                if (focus != null && focus.id != -1) {
                    Size heroPos = EventChannels.sizeMapper.get(entity);
                    int power = skill.damage;
                    Entity ball = ActorFactory.createSimpleSprite(engine, heroPos.width, heroPos.height, "sprite_ball_purple", 90, 90, 34);
                    StateStack stateStack = engine.obtain(StateStack.class);
                    ActionBase hypnotic = EntityFactory.obtainHypnoticAction(0.5f, power, focus);
                    stateStack.push(hypnotic);
                    ball.add(stateStack);
                    CacheRegistry.atlas.link(ball, "gp_spell");
                }
                break;
            }
            case 46: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                // Here skill.damage is an index into bulletData, not an amount. The bullet starts
                // half the caster's scale plus 15 left of the caster's x.
                long damage = (long) state.rollDamage();
                RenderState render = CacheRegistry.keyCache.get(entity);
                ActorFactory.createBulletEffect(engine, heroPos.width - render.scale / 2 - 15, heroPos.height,
                    ServiceLocator.get().getInstance(SaveProfile.class).bulletData.get(skill.damage),
                    damage, state.level, true);
                break;
            }
            case 49: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                RenderState sprite = CacheRegistry.keyCache.get(entity);
                float heroX = heroPos.width;
                float heroWidth = sprite.scale;
                // The kick box is one caster width wide and starts 30 left of the caster's left
                // edge. With x 500 and scale 100 it spans 420 to 520.
                float left = heroX - heroWidth / 2 - 30;
                float right = heroWidth + left;
                EntityBag<Entity> enemies = CacheRegistry.defender;
                for (int i = 0, n = enemies.size(); i < n; i++) {
                    Entity enemy = enemies.get(i);
                    PlayerState enemyState = CacheRegistry.heroCache.get(enemy);
                    Size enemyPos = EventChannels.sizeMapper.get(enemy);
                    // Only enemies with the same level value as the caster are tested for overlap;
                    // all others are skipped.
                    if (enemyState.level == state.level) {
                        RenderState enemyRender = CacheRegistry.keyCache.get(enemy);
                        float enemyLeft = enemyPos.width - enemyRender.scale / 2;
                        if (UiUtils.overlaps(left, right, enemyLeft, enemyRender.scale + enemyLeft)) {
                            StateStack stateStack = EventChannels.stateStackMapper.get(enemy);
                            // An overlapping enemy that is already in a JumpSkill takes no damage,
                            // but the loop still stops at it, so no enemy behind it is kicked.
                            if (!stateStack.contains(JumpSkill.typeId)) {
                                long damage = (long) state.rollDamage();
                                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_kick.mp3");
                                // Each kick rolls damage fresh and uses fixed motion values 1, 400
                                // and -2000, which differ from the 300 and 180 used by
                                // knockbackNearby.
                                stateStack.push(EntityFactory.obtainJumpSkill(damage, 1f, 400, -2000));
                            }
                            // Only the first overlapping enemy in the same lane is kicked
                            break;
                        }
                    }
                }
                break;
            }
            case 50: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                EntityBag<Entity> targets = CacheRegistry.defender;
                int range = skill.damage;
                float rangeSq = range * range;
                // Here the amount is param2 percent of getAttack rather than of a damage roll, and
                // the push is param1 negated.
                long attack = (long) (state.getAttack() * skill.param2 / 100f);
                EventDispatchSystem eventSystem = engine.getSystem(EventDispatchSystem.class);
                // Every defender within skill.damage of the caster is damaged with type 4, pushed
                // by this amount over 0.1 and slowed by paramFloat1.
                float push = -skill.param1;
                float slow = skill.paramFloat1;
                for (int i = 0, n = targets.size(); i < n; i++) {
                    Entity target = targets.get(i);
                    Size sizeTarget = EventChannels.sizeMapper.get(target);
                    float dist2a = Vector2.dst2(sizeTarget.width, sizeTarget.height, heroPos.width, heroPos.height);
                    System.out.println("dst2=" + dist2a);
                    if (dist2a < rangeSq) {
                        RenderState renderTarget = CacheRegistry.keyCache.get(target);
                        MessageEvent event = MessageEvent.obtain(4);
                        event.setObjects(entity, target, attack, 4);
                        eventSystem.enqueue(event);
                        GameHelper.applyPush(engine, target, push, 0.1f);
                        GameHelper.applySlow(engine, target, slow, 0, renderTarget.alpha / 2);
                    }
                }
                break;
            }
            case 51: {
                EntityBag<Entity> defenders = CacheRegistry.defender;
                // skill.damage sets the poison duration and paramFloat1 its interval. The effect
                // is placed half the defender's alpha plus 10 above its position on every
                // defender.
                float duration = skill.damage;
                float interval = skill.paramFloat1;
                for (int i = 0, n = defenders.size(); i < n; i++) {
                    Entity defender = defenders.get(i);
                    GameHelper.applyAction(engine, defender,
                        EffectFactory.createTitleEffect(duration, "buff_poison", 0,
                            CacheRegistry.keyCache.get(defender).alpha / 2 + 10, interval));
                }
                break;
            }
            case 52: {
                // param1, damage and paramFloat1 go straight to the bat swarm. Only the last
                // argument is an amount: param2 percent of getAttack.
                ActionBase strike = EntityFactory.obtainBatSwarmEffect(skill.param1, skill.damage, skill.paramFloat1,
                    (long) (state.getAttack() * skill.param2 / 100f));
                Entity spawned = UiUtils.spawn(engine, strike);
                CacheRegistry.atlas.link(spawned, "gp_spell");
                break;
            }
            case 54: {
                Entity hero = GameState.hero;
                if (hero != null && hero.id != -1) {
                    // A random talent from the hero's gadget items is picked, and nothing happens
                    // when that list is empty. Cases 54 and 56 differ only in the orb duration
                    // (1.5 or 0.5) and the final flag.
                    Array items = CacheRegistry.gadgetCache.get(GameState.hero).items;
                    if (items.size > 0) {
                        TalentInfo info = (TalentInfo) items.random();
                        Size sizeC = EventChannels.sizeMapper.get(GameState.hero);
                        Entity projectile = ActorFactory.createSimpleSprite(engine, sizeC.width, sizeC.height, info.spriteName, 58, 58, 34);
                        StateStack stateStack = engine.obtain(StateStack.class);
                        ActionBase ani = EntityFactory.obtainOrbReturnAction(1.5f, info, entity, true);
                        stateStack.push(ani);
                        projectile.add(stateStack);
                        CacheRegistry.atlas.link(projectile, "gp_spell");
                    }
                }
                break;
            }
            case 55: {
                Size size = EventChannels.sizeMapper.get(entity);
                // One damage value is computed before the hero check and shared by both souls, so
                // a roll is made even when no live hero exists.
                long finalDamage = (long) (state.rollDamage() * skill.param2 / 100f);
                Entity hero = GameState.hero;
                if (hero != null && hero.id != -1) {
                    int count = 2;
                    for (int i = 0; i < count; i++) {
                        Entity soul = ActorFactory.createSimpleSprite(engine, size.width, size.height, "sprite_fly_soul1", 204, 134, 34);
                        // Each soul gets a CameraController aimed at hero. Its interpolation lasts
                        // a random 0.4 to 0.8 and starts from random offsets of up to 100
                        // horizontally and 200 vertically.
                        CameraController camera = engine.obtain(CameraController.class);
                        camera.target = GameState.hero;
                        soul.add(camera);
                        StateStack stateStack = engine.obtain(StateStack.class);
                        stateStack.push(EntityFactory.obtainInterpolateAction(MathUtils.random(0.4f, 0.8f), MathUtils.random(-100, 100),
                            MathUtils.random(-200, 200), 0, 10, finalDamage, Interpolation.pow2Out));
                        soul.add(stateStack);
                        CacheRegistry.atlas.link(soul, "gp_spell");
                    }
                }
                break;
            }
            case 56: {
                Entity hero = GameState.hero;
                if (hero != null && hero.id != -1) {
                    Array items = CacheRegistry.gadgetCache.get(GameState.hero).items;
                    if (items.size > 0) {
                        TalentInfo info = (TalentInfo) items.random();
                        Size sizeC = EventChannels.sizeMapper.get(GameState.hero);
                        Entity projectile = ActorFactory.createSimpleSprite(engine, sizeC.width, sizeC.height, info.spriteName, 58, 58, 34);
                        StateStack stateStack = engine.obtain(StateStack.class);
                        ActionBase ani = EntityFactory.obtainOrbReturnAction(0.5f, info, entity, false);
                        stateStack.push(ani);
                        projectile.add(stateStack);
                        CacheRegistry.atlas.link(projectile, "gp_spell");
                    }
                }
                break;
            }
            case 57: {
                Size intB = EventChannels.sizeMapper.get(entity);
                float tx = intB.width;
                float ty = intB.height - 50;
                // The hit area is a 600 by 400 rectangle centred 50 below the caster. Defenders
                // whose positions fall inside are pushed by -600 and damaged with type 2.
                long damage = (long) (state.getAttack() * skill.param2 / 100f);

                Entity killer = ActorFactory.createMovingSpriteSimple(engine, tx, ty, "sprite_hit_blue", 265, 158, 34, 0.3f, 0.1f, null);
                MoveState b = engine.obtain(MoveState.class);
                b.scale = 6;
                b.acceleration = 5;
                killer.add(b);
                EventChannels.spriteConfigMapper.get(killer).alpha = 0.6f;
                EntityBag<Entity> bc = CacheRegistry.defender;
                Rectangle area = new Rectangle();
                area.setSize(600, 400);
                area.setCenter(tx, ty);
                for (int i = 0, n = bc.size(); i < n; i++) {
                    Entity item = bc.get(i);
                    Size coo = EventChannels.sizeMapper.get(item);
                    if (area.contains(coo.width, coo.height)) {
                        GameHelper.applyPush(engine, item, -600, 0.3f);
                        MessageEvent event = MessageEvent.obtain(4);
                        event.setObjects(entity, item, damage, 2);
                        engine.getSystem(EventDispatchSystem.class).enqueue(event);
                    }
                }
                break;
            }
            case 58: {
                float newValue = skill.paramFloat1;
                // getSafe can return null, so a Light is created on first use and the entity is
                // refreshed after the component is added.
                Light light = EventChannels.lightMapper.getSafe(entity);
                if (light == null) {
                    light = engine.obtain(Light.class);
                    entity.add(light);
                    entity.refresh();
                }
                light.flicker = 0;
                light.enabled = true;
                light.intensity = 0.8f;
                light.samples = 5;
                light.radius = newValue;
                // The radius is copied into PlayerState.lightRadius, so the cached state and the
                // Light component both hold the new value.
                CacheRegistry.heroCache.get(entity).lightRadius = light.radius;
                break;
            }
            case 59: {
                // The emitter acts on aliens rather than defenders, and it is linked under gp_miss
                // while the other spawned effects use gp_spell.
                Entity fog = UiUtils.spawn(engine,
                    EntityFactory.obtainSparkEmitter(skill.damage, skill.paramFloat1, skill.paramFloat2, CacheRegistry.alien));
                CacheRegistry.atlas.link(fog, "gp_miss");
                break;
            }
            case 601: {
                float duration = skill.damage;
                // Rain settings: duration from skill.damage, interval from param1, speed from
                // paramFloat1, and damage as param2 percent of one roll. The rain is bound to the
                // caster's level.
                long damage = (long) (state.rollDamage() * skill.param2 / 100f);
                float interval = skill.param1;
                float speed = skill.paramFloat1;
                int level = state.level;
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_rain_drop.mp3");
                ActionBase rain = EntityFactory.obtainRainSkill(duration, damage, 1.0f, speed, interval, CacheRegistry.defender,
                    level, true, 0);
                Entity spawned = UiUtils.spawn(engine, rain);
                CacheRegistry.atlas.link(spawned, "gp_spell");
                break;
            }
            case 602: {
                EntityBag<Entity> defenders4 = CacheRegistry.defender;
                EventDispatchSystem eventSystem4 = engine.getSystem(EventDispatchSystem.class);
                // Every defender takes the same damage with type 1. A defender that already has a
                // ColorFlash gets its timer reset instead of a second flash being pushed.
                long shieldDamage = (long) (state.rollDamage() * skill.param2 / 100f);

                for (int i = 0, n = defenders4.size(); i < n; i++) {
                    Entity defender = defenders4.get(i);
                    Size size7 = EventChannels.sizeMapper.get(defender);
                    RenderState render4 = CacheRegistry.keyCache.get(defender);
                    StateStack stateStack = EventChannels.stateStackMapper.get(defender);
                    ColorFlash flash = (ColorFlash) stateStack.findById(ColorFlash.TYPE_ID);
                    if (flash != null) {
                        flash.resetTimer();
                    } else {
                        stateStack.push(EntityFactory.obtainColorFlash(1f));
                    }
                    ActorFactory.createMovingSpriteSimple(engine, size7.width, size7.height - render4.alpha / 2 + 50,
                        "fx_lightning1", 432, 520, 18, 0.1f, 0.4f, null);
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, defender, shieldDamage, 1);
                    eventSystem4.enqueue(event);
                }

                Entity hero = GameState.hero;
                // Unlike the other hero branches, this one checks only for null and not for id
                // -1.
                if (hero != null) {
                    Size size7 = EventChannels.sizeMapper.get(hero);
                    RenderState render4 = CacheRegistry.keyCache.get(hero);
                    StateStack stateStack2 = EventChannels.stateStackMapper.get(hero);
                    ColorFlash flash = (ColorFlash) stateStack2.findById(ColorFlash.TYPE_ID);
                    if (flash != null) {
                        flash.resetTimer();
                    } else {
                        stateStack2.push(EntityFactory.obtainColorFlash(1f));
                    }
                    // The hero gets a named particle with duration 2, while the defenders above
                    // get a moving sprite, and both are placed 50 above the top offset.
                    ActorFactory.createNamedParticle(engine, size7.width, size7.height - render4.alpha / 2 + 50, "fx_lightning1", 2f);
                    MessageEvent event = MessageEvent.obtain(4);
                    event.setObjects(entity, hero, shieldDamage, 1);
                    // hero's hit uses dispatch while the defenders' hits above use enqueue;
                    // changing either changes when the damage is handled relative to the rest of
                    // this cast.
                    eventSystem4.dispatch(event);
                }
                break;
            }
            case 603: {
                int laneX = ScreenConfig.width + 30;
                int count = skill.damage;
                long damage = (long) (state.rollDamage() * skill.param2 / 100f);
                Assets assets = ServiceLocator.get().getInstance(Assets.class);
                // The overlay is added only when the pixel texture is loaded; the spells are
                // created either way.
                if (assets.getPixelTexture() != null) {
                    Entity overlay = UiUtils.spawn(engine, EntityFactory.createOverlay(3.0f, assets.getPixelTexture()));
                    CacheRegistry.atlas.link(overlay, "gp_spell");
                }
                for (int i = 0; i < count; i++) {
                    float x = laneX;
                    ActorFactory.createFlyingSpell(engine, x, 1, damage, -500, CacheRegistry.defender, true);
                    ActorFactory.createFlyingSpell(engine, x, 2, damage, -500, CacheRegistry.defender, true);
                    ActorFactory.createFlyingSpell(engine, x, 3, damage, -500, CacheRegistry.defender, true);
                    laneX += 60;
                }
                break;
            }
            case 604: {
                float speed = skill.damage;
                int radius = skill.param1;
                float time = skill.paramFloat1;
                float duration = skill.paramFloat2;
                EntityBag<Entity> defenders2 = CacheRegistry.alien;
                // Iterates CacheRegistry.alien and applies the same flash settings to each; the
                // size is read again on every pass.
                for (int i = 0; i < defenders2.size(); i++) {
                    GameHelper.applyFlash(engine, defenders2.get(i), speed, time, duration, radius, 0.5f);
                }
                break;
            }
            // Types 2101 to 2113 all go to SkillAttacks.applySkillEffect. That is a separate
            // method from this class's private applySkillEffect, which handles type 27.
            case 2101:
            case 2102:
            case 2103:
            case 2104:
            case 2105:
            case 2106:
            case 2107:
            case 2108:
            case 2109:
            case 2110:
            case 2111:
            case 2112:
            case 2113:
                SkillAttacks.applySkillEffect(engine, entity, state, skill);
                break;
            default:
                // The basic attack is skipped while the caster has hasShield set, and it counts as
                // critical only when the tag is exactly attack_cri.
                if (actionTag.startsWith("attack") && !state.hasShield) {
                    applyAttack(engine, entity, state, skill, "attack_cri".equals(actionTag), actionTag);
                }
                break;
        }
        // Every branch, including the do-nothing ones, reaches this line, so the frame is reset
        // even when a branch produced no effect.
        state.resetFrame();
    }

    // --- Core strike attack logic ---
    private static void strikeTarget(Engine engine, Entity entity, boolean isCritical) {
        // Reads the attacker's state again and assumes state.effects is set; applyAttack checks
        // this before calling.
        PlayerState state = CacheRegistry.heroCache.get(entity);
        Size attackerSize = EventChannels.sizeMapper.get(entity);
        Size targetSize = EventChannels.sizeMapper.get(state.effects);
        RenderState attackerSprite = CacheRegistry.keyCache.get(entity);
        RenderState targetSprite = CacheRegistry.keyCache.get(state.effects);

        // Range check
        float distance = Math.abs(attackerSize.width - targetSize.width)
            - attackerSprite.scale / 2.0f - targetSprite.scale / 2.0f;
        // The gap is measured edge to edge: centre distance minus both half widths. Centres 300
        // apart with scales 100 and 80 give 210, which must be below state.range.
        if (distance >= state.range) return;

        // Miss roll against hero
        if (GameState.hero == null || GameState.hero.id == -1) return;
        // Without a live hero the strike is skipped entirely, even against a non-hero target,
        // because the miss stats come from hero's CharacterComponent.
        CharacterComponent characterComponent = CacheRegistry.coinCache.get(GameState.hero);
        HeroStateResolver guardStats = ServiceLocator.get().getInstance(HeroStateResolver.class);
        // Miss chance is hero's hpBonus plus the guard defence bonus, rolled as one value.
        if (MathUtils.randomBoolean(characterComponent.hpBonus + guardStats.defAdded)) {
            GameHelper.spawnMissSprite(engine, targetSize.width, targetSize.height + 50);
            return;
        }

        // Here a crit multiplies getAttack by the crit multiplier, unlike the additive crit in
        // applySkillEffect, and a normal hit uses base damage.
        long finalDamage = (long) (isCritical
            ? state.getAttack() * state.getCritMultiplier()
            : state.getBaseDamage());

        targetSprite.visible = true;
        GameHelper.checkPainState();

        // Apply main damage
        MessageEvent damageEvent = MessageEvent.obtain(4);
        // Crit and normal hits are tagged 4 and 6 and sent with dispatch, while the area skills in
        // this class send theirs with enqueue.
        damageEvent.setObjects(entity, state.effects, finalDamage, isCritical ? 4 : 6);
        engine.getSystem(EventDispatchSystem.class).dispatch(damageEvent);

        // Apply buffs and splash
        ServiceLocator.get().getInstance(SkillEffects.class).castSkill(engine, entity, state.effects, state);

        // Splash sends a share of the damage back from the target to the attacker, with source and
        // target swapped. For example, 1000 damage at ratio 0.1 returns 100, and the same 100 is
        // also added as currency.
        float splashRatio = characterComponent.splashRatio;
        if (splashRatio > 0) {
            long splashDmg = (long) (finalDamage * splashRatio);
            GameHelper.applyAction(engine, entity,
                EffectFactory.createSpriteEffectAction(0.5f, "fire_point", 57, 56, 0, 0, false));
            GameHelper.addCurrency(splashDmg);

            MessageEvent splash = MessageEvent.obtain(4);
            splash.setObjects(state.effects, entity, splashDmg, 1);
            engine.getSystem(EventDispatchSystem.class).dispatch(splash);
        }
    }

    /**
     * Resolves one melee hit on the attacker's current target in this order: range check, dodge,
     * then either the path for attackers with neither move nor attack or the shield path, then
     * block reflection, skill effects, track bonuses and the final damage event. When
     * applyPushback is false, every push is skipped.
     */
    private static void dealDamageToTarget(Engine engine, Entity entity, boolean isCritical, boolean applyPushback) {
        PlayerState state = CacheRegistry.heroCache.get(entity);
        Entity target = state.effects;
        if (target == null || target.id == -1) return;

        Size size = EventChannels.sizeMapper.get(entity);
        Size enemySize = EventChannels.sizeMapper.get(state.effects);
        RenderState sprite = CacheRegistry.keyCache.get(entity);
        RenderState targetSprite = CacheRegistry.keyCache.get(state.effects);

        // hasEquip on the attacker sets targetIsPlayer, which gates the backstab bonus and the
        // track slow and drop rolls below.
        boolean targetIsPlayer = state.hasEquip();
        float distance = Math.abs(size.width - enemySize.width) - sprite.scale / 2.0f - targetSprite.scale / 2.0f;
        if (distance >= state.range) return;

        // 命中判定
        PlayerState enemy = CacheRegistry.heroCache.get(target);
        boolean enemyTargetEquipped = enemy.hasEquip();
        // On a dodge, missAnim is played on the attacking entity rather than the target, and no
        // damage, block or skill effect follows.
        if (MathUtils.randomBoolean(enemy.getDodgeChance())) {
            GameHelper.spawnMissSprite(engine, enemySize.width, enemySize.height + targetSprite.alpha * 0.5f);
            String missAnim = enemy.missAnim;
            if (missAnim != null) {
                GameHelper.playAnimLoop(entity, missAnim, false, false, 1f);
            }
            return;
        }

        // A crit starts from getFinalDamage and a normal hit from getAttack. Backstab can raise
        // this value later, and the shield path replaces it with the absorbed result.
        long dmg = (long) (isCritical ? state.getFinalDamage() : state.getAttack());
        int damageType;
        // Only attackers with neither move nor attack take this path. Everyone else goes to the
        // shield branch, whose damage type is 6 or 7.
        if (!state.hasMove() && !state.hasAttack()) {
            damageType = 5;
            // Level-0 heroes never make the target flee, and the boss is never made to flee. The
            // chance is bonusMagic + bonusDodge as one roll.
            if (state.level != 0 && MathUtils.randomBoolean(state.bonusMagic + state.bonusDodge) && GameState.boss != target) {
                // On a flee, the target is flagged with hasShield, removed from atlas and
                // announced with event 5. Then drops and sounds follow, and the method returns
                // without sending damage.
                enemy.hasShield = true;
                CacheRegistry.atlas.removeItem(target);

                MessageEvent shieldEvent = MessageEvent.obtain(5);
                shieldEvent.obj1 = target;
                engine.getSystem(EventDispatchSystem.class).dispatch(shieldEvent);

                if (enemy.hasMove()) {
                    SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                    MonsterTable.Monster monster = profile.monsterData.getById(enemy.moveAction.monsterId);

                    // The sound is chosen in this order: foreign land first, then non-elite
                    // monsters, then elite ones.
                    if (profile.user.foreignLand) {
                        ServiceLocator.get().getInstance(SoundRouter.class).playEffect(21, 1L);
                    } else if (!monster.elite) {
                        ServiceLocator.get().getInstance(SoundRouter.class).playEffect(1, 1L);
                    } else {
                        ServiceLocator.get().getInstance(SoundRouter.class).playEffect(17, 1L);
                    }

                    // 英雄逃跑提示
                    Size pos = EventChannels.sizeMapper.get(target);
                    // Event 47 is queued with the target's position truncated to integers and the
                    // spawn's bonus in arg3.
                    MessageEvent fxEvent = MessageEvent.obtain(47);
                    fxEvent.arg1 = (int) pos.width;
                    fxEvent.arg2 = (int) pos.height;
                    fxEvent.arg3 = enemy.moveAction.bonus;
                    engine.getSystem(EventDispatchSystem.class).enqueue(fxEvent);
                }

                StateStack stateStack = EventChannels.stateStackMapper.get(target);
                // A threshold action of 2 is pushed, and any ColorFlash still on the stack is
                // marked for removal instead of being removed at once.
                stateStack.push(EntityFactory.obtainThresholdAction(2f));
                if (stateStack.contains(ColorFlash.TYPE_ID)) {
                    stateStack.markForRemoval(ColorFlash.TYPE_ID);
                }

                GameHelper.spawnMissSprite(engine, enemySize.width, enemySize.height + 50);

                if (enemy.attackAnim != null) {
                    ServiceLocator.get().getInstance(MusicManager.class).playSound(enemy.attackAnim);
                }

                // 分配獎勵
                MonsterTable.Spawn spawn = enemy.moveAction;
                // Drops use moveAction.bonus when a spawn exists. A target without one plays the
                // flee sound instead.
                if (spawn != null) {
                    ActorFactory.createDropsAt(engine, enemySize.width, enemySize.height, spawn.bonus);
                } else {
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_dragon_flee.mp3");
                }
                return;
            }

            PetStats pet = ServiceLocator.get().getInstance(PetStats.class);
            // The backstab bonus needs a player attacker with flipX set and a positive powerBonus.
            // For example, 200 damage with powerBonus 0.25 becomes 250.
            if (targetIsPlayer && sprite.flipX) {
                float bonus = ServiceLocator.get().getInstance(TrackState.class).powerBonus;

                if (bonus > 0) {
                    float original = dmg;
                    ActorFactory.createMovingSpriteSimple(engine, enemySize.width, enemySize.height,
                        "hit_backstab", 127, 124, 34, 0.05f, 0.16f, Interpolation.pow2Out);
                    dmg = (long) (original + bonus * original);
                }
            }

            // 應用傷害
            if (isCritical) {
                damageType = 3;
                // A push needs applyPushback and either a non-player attacker or no flipX. A crit
                // pushes +100 over 0.5 and a normal hit +15 over 0.1, while the shield path pushes
                // with negative values.
                if (applyPushback && (!targetIsPlayer || !sprite.flipX)) {
                    GameHelper.applyPush(engine, target, 100, 0.5f);
                }
            } else if (applyPushback && (!targetIsPlayer || !sprite.flipX)) {
                GameHelper.applyPush(engine, target, 15, 0.1f);
            }

            // 加傷害
            GameHelper.addResourceByType(state.level, dmg);

            if (pet.percentBonus > 0) {
                Health health = EventChannels.healthMapper.get(target);
                // Lifesteal is capped by the target's remaining health. For example, damage 500,
                // current health 300 and percentBonus 0.2 heal 60.
                long heal = (long) (Math.min(dmg, health.current) * pet.percentBonus);

                // The particle and floating text appear only when skEffect is on; the healing
                // itself happens either way.
                if (ServiceLocator.get().getInstance(SaveProfile.class).user.skEffect) {
                    ActorFactory.createNamedParticle(engine, size.width, size.height, "fx_redup");
                    Assets assets = ServiceLocator.get().getInstance(Assets.class);
                    GameHelper.spawnFloatText(engine, size.width, enemySize.height + 30, assets.getFont(),
                        "+" + GameHelper.formatCurrency(heal), Color.RED);
                }

                // getSafe lets an attacker without a Health component skip the heal instead of
                // failing.
                Health selfHealth = EventChannels.healthMapper.getSafe(entity);
                if (selfHealth != null) {
                    selfHealth.heal(heal);
                }
            }
        } else {
            // 處理盾牌邏輯
            dmg = (long) GameHelper.absorbByShieldScaled(engine, target, MathUtils.random(90 * 4), dmg);

            if (isCritical) {
                if (applyPushback) {
                    float pushStrength = 70;
                    // When the target has equipment, the push is capped by its gap to the nearest
                    // entity. A gap of 40 cuts a crit push from 70 to 40.
                    if (enemyTargetEquipped) {
                        float gap = GameHelper.calcGapToNearest(target);
                        if (gap < pushStrength) pushStrength = gap;
                    }
                    GameHelper.applyPush(engine, target, -pushStrength, 0.5f);
                }
                damageType = 7;
            } else {
                if (applyPushback) {
                    float pushStrength = 15;
                    if (enemyTargetEquipped) {
                        float gap = GameHelper.calcGapToNearest(target);
                        if (gap < pushStrength) pushStrength = gap;
                    }
                    GameHelper.applyPush(engine, target, -pushStrength, 0.1f);
                }
                damageType = 6;
            }
        }

        // Block sends a share of the damage back from target to attacker with type 1 and credits
        // the same share to the target's level. For example, 300 damage at 0.2 returns 60.
        float blockRate = enemy.bonusBlock;
        if (blockRate > 0) {
            long blocked = (long) (dmg * blockRate);
            GameHelper.applyAction(engine, entity,
                EffectFactory.createSpriteEffectAction(0.5f, "fire_point", 57, 56, 0, 0, false));
            GameHelper.addResourceByType(enemy.level, blocked);

            MessageEvent blockEvent = MessageEvent.obtain(4);
            blockEvent.setObjects(state.effects, entity, blocked, 1);
            engine.getSystem(EventDispatchSystem.class).dispatch(blockEvent);
        }

        ServiceLocator.get().getInstance(SkillEffects.class).castSkill(engine, entity, state.effects, state);
        // applyHit gets the attacker entity with the final damage, after any shield absorption or
        // backstab bonus.
        GameHelper.applyHit(entity, dmg);

        if (targetIsPlayer) {
            TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
            // endX acts as both the on/off switch and the chance for the slow, and endY as its
            // strength. The dropRateA drop happens only in endless mode, and the bingo sprite
            // carries half the damage.
            if (trackState.endX > 0 && MathUtils.randomBoolean(trackState.endX)) {
                GameHelper.applySlow(engine, target, trackState.endY, 0, targetSprite.alpha / 2);
            }

            BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
            if (battleState.isEndless && trackState.dropRateA > 0 && MathUtils.randomBoolean(trackState.dropRateA)) {
                SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
                ActorFactory.createDroppedItem(engine, enemySize.width, enemySize.height,
                    saveProfile.itemData.getById(1011), true);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_beat_coin.mp3");
            }

            if (trackState.dropRateB > 0 && MathUtils.randomBoolean(trackState.dropRateB)) {
                GameHelper.spawnBingoSprite(engine, enemySize.width, enemySize.height, dmg / 2);
            }
        }
        // The main damage event is sent last, after block, skill effects and drops, with the
        // damageType chosen above: 3, 5, 6 or 7.
        MessageEvent event = MessageEvent.obtain(4);
        event.setObjects(entity, target, dmg, damageType);
        engine.getSystem(EventDispatchSystem.class).dispatch(event);

        GameHelper.applyIfMarked(engine, target);
    }

    /**
     * Runs the same edge-to-edge range test as strikeTarget and dealDamageToTarget, with no side
     * effects; it returns false when there is no live target.
     */
    public static boolean hasTargetInRange(Entity player) {
        PlayerState state = CacheRegistry.heroCache.get(player);
		if (state.effects==null || state.effects.id == -1) {
            return false;
        }

        // Get size of heroPos and target
        Size assetPos = EventChannels.sizeMapper.get(player);
        Size noisePos = EventChannels.sizeMapper.get(state.effects);
        RenderState renderHero= CacheRegistry.keyCache.get(player);
        RenderState renderTarget = CacheRegistry.keyCache.get(state.effects);

        // Distance check
        float distance = Math.abs(assetPos.width - noisePos.width ) - renderHero.scale/2 - renderTarget.scale/2;
        if (distance < state.range){
			return true;
		}
		return false;
	}

    /**
     * Always returns false. Its work is the side effects: it stores the current game time in
     * buffFlags, and for typeId 3000 it raises the track speed multiplier when calls come close
     * together.
     */
    public static boolean updateAttackTimer(Engine engine, Entity player, AttackSkillInfo skill, PlayerState state) {
        // Update timer for attack cooldown
        if (state==null) {
            return false;
        }

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        double currentTime = profile.user.gameTime;
        float deltaTime = (float) (currentTime - state.buffFlags);
        state.buffFlags = (float) currentTime;

        if (state.typeId == 3000) {
            // Calls 0.1 apart give 0.5/0.1 = 5, which is capped to 4, while calls 0.25 apart give
            // exactly 2, which does not trigger. A zero delta gives infinity, which is also capped
            // to 4.
            float timeFactor = 0.5f / deltaTime;
            if (timeFactor > 2f) {
                TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
                trackState.setSpeedMultiplier(Math.min(4f, timeFactor));
            }
        }
        return false;
    }

	/**
	 * Returns true when it consumed the skill and false, with no side effects, for any other type.
	 * Types 9, 33 and 34 break out and post event 1021 with 0.3; types 10, 12, 13 and 14 return
	 * directly.
	 */
	public static boolean castAreaSkill(Engine engine, Entity entity, AttackSkillInfo skill, String actionTag, int lineIndex) {
	    switch (skill.type) {
            case 9: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                EntityBag<Entity> targets = CacheRegistry.defender;
                for (int i = 0, n = targets.size(); i < n; i++) {
                    Entity target = targets.get(i);
                    // Type 9 affects every defender within 300 of the caster horizontally, slowing
                    // by paramFloat1 and pushing by skill.damage negated.
                    if (Math.abs(EventChannels.sizeMapper.get(target).width - heroPos.width) < 300) {
                        RenderState renderTarget = CacheRegistry.keyCache.get(target);
                        GameHelper.applySlow(engine, target, skill.paramFloat1, 0, renderTarget.alpha / 2);
                        GameHelper.applyPush(engine, target, -skill.damage, 0.4f);
                    }
                }
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_scorpion_cri.mp3");
                break;
            }
            case 10: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                float w = heroPos.width - 125;
                float h = heroPos.height - 150;
                // Type 10 posts 1021 with 0.5 itself and returns true, so it skips the 0.3 post
                // after the switch. Its push and slow values are fixed rather than taken from the
                // skill.
                ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.5f);
                ActorFactory.createNamedParticle(engine, w, h, "fx_strike1");
                ActorFactory.createNamedParticle(engine, w, h, "fx_strike2");
                float w2 = w + 116;
                ActorFactory.createNamedParticle(engine, w2, h, "fx_strike1");
                ActorFactory.createNamedParticle(engine, w2, h, "fx_strike2");
                EntityBag<Entity> targets = CacheRegistry.defender;
                for (int i = 0, n = targets.size(); i < n; i++) {
                    Entity target = targets.get(i);
                    if (Math.abs(EventChannels.sizeMapper.get(target).width - heroPos.width) < 300) {
                        GameHelper.applySlow(engine, target, 2, 0, CacheRegistry.keyCache.get(target).alpha / 2);
                        GameHelper.applyPush(engine, target, -120, 0.4f);
                    }
                }
                return true;
            }
            case 33:
            case 34: {
                Size heroPos = EventChannels.sizeMapper.get(entity);
                EntityBag<Entity> targets = CacheRegistry.defender;
                RenderState renderHero = CacheRegistry.keyCache.get(entity);
                EventDispatchSystem eventSystem4 = engine.getSystem(EventDispatchSystem.class);
                long attack = (long) (CacheRegistry.heroCache.get(entity).rollDamage() * skill.param2 / 100f);
                for (int i = 0, n = targets.size(); i < n; i++) {
                    Entity target = targets.get(i);
                    Size sizeTarget = EventChannels.sizeMapper.get(target);
                    RenderState renderTarget = CacheRegistry.keyCache.get(target);
                    // Types 33 and 34 use an edge-to-edge gap below 200, and every defender hit
                    // shares one amount: param2 percent of a single roll.
                    if (Math.abs(sizeTarget.width - heroPos.width) - renderHero.scale / 2 - renderTarget.scale / 2 < 200) {
                        RenderState render = CacheRegistry.keyCache.get(target);
                        GameHelper.applySlow(engine, target, skill.paramFloat1, 0, render.alpha / 2);
                        GameHelper.applyPush(engine, target, -skill.damage, 0.2f);

                        MessageEvent event = MessageEvent.obtain(4);
                        event.setObjects(entity, target, attack, 4);
                        eventSystem4.enqueue(event);
                    }
                }
                break;
            }
            case 12: {
                PlayerState state = CacheRegistry.heroCache.get(entity);
                Size heroPos = EventChannels.sizeMapper.get(entity);
                long attack = (long) state.getAttack();
                // The storm starts 30 right of the caster with speed -1000 and getAttack as its
                // amount, aimed at the defender bag.
                ActorFactory.createBulletStorm(engine, 0, heroPos.width + 30, heroPos.height, attack, -1000, Color.WHITE, CacheRegistry.defender);
                ServiceLocator.get().getInstance(MusicManager.class).playSound("launch_bullet_storm.mp3");
                return true;
            }
            case 13: {
                GameHelper.playAnimLoop(entity, "attack_poison", false, true, 1f);
                EntityBag<Entity> enemies2 = CacheRegistry.defender;
                for (int i = 0, n = enemies2.size(); i < n; i++) {
                    Entity enemy2 = enemies2.get(i);
                    // Every defender gets a fixed poison of 3 with interval 0.5, placed half its
                    // alpha plus 10 above it.
                    GameHelper.applyAction(engine, enemy2,
                        EffectFactory.createTitleEffect(3, "buff_poison", 0, CacheRegistry.keyCache.get(enemy2).alpha / 2 + 10, 0.5f));
                }
                ServiceLocator.get().getInstance(EventBus.class).post(1026, Color.PURPLE);
                return true;
            }
            case 14: {
                GameHelper.playAnimLoop(entity, "attack_call", false, true, 2f);

                SaveProfile db = ServiceLocator.get().getInstance(SaveProfile.class);
                // Four fixed monster ids are spawned at x 1220, each with a random 70 to 80 third
                // argument and a random one-to-three last argument.
                ActorFactory.createMonsterAt(engine, 1220, db.monsterData.getById(28), MathUtils.random(70, 80), GameHelper.randomOneToThree());
                ActorFactory.createMonsterAt(engine, 1220, db.monsterData.getById(29), MathUtils.random(70, 80), GameHelper.randomOneToThree());
                ActorFactory.createMonsterAt(engine, 1220, db.monsterData.getById(26), MathUtils.random(70, 80), GameHelper.randomOneToThree());
                ActorFactory.createMonsterAt(engine, 1220, db.monsterData.getById(27), MathUtils.random(70, 80), GameHelper.randomOneToThree());
                return true;
            }
            default:
                return false;
        }

        ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.3f);
		return true;
	}

private static void fireProjectile(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag, int eventType) {
    // Needs a target but does not check its id, and it fires only for tags starting with attack. A
    // crit uses getFinalDamage, as dealDamageToTarget does.
    if (state.effects == null) return;

    if (actionTag.startsWith("attack")) {
        Size size = EventChannels.sizeMapper.get(entity);
        RenderState render = CacheRegistry.keyCache.get(entity);
        long finalDamage;
        boolean critical;

        // Roll for a critical hit
        if (MathUtils.randomBoolean(state.getDamage())) {
            finalDamage = (long) state.getFinalDamage();
            critical = true;
        } else {
            finalDamage = (long) state.getAttack();
            critical = false;
        }

        // The shot starts half the caster's scale plus 20 to its right, uses skill.damage as its
        // bullet setting, and aims at the target list for the caster's level.
        ActorFactory.createBulletShot(engine, size.width + (render.scale / 2) + 20, size.height,
            skill.damage, finalDamage,
            GameHelper.getTargetList(state.level),
            state.level, critical, true);
        ServiceLocator.get().getInstance(SkillEffects.class).castSkill(engine, entity, state.effects, state);
    }
}

private static void launchMissile(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag) {
    Size position = EventChannels.sizeMapper.get(entity);
    Entity target = state.effects;
    if (target != null && target.id != -1) {
        // promote ends true when the shot was retargeted to hero or when there are no
        // defenders at all; it is false whenever defenders exist and no retarget happened. It
        // decides which lane lookup is used below and is passed on to the projectile.
        boolean promote = true;
        if (target != GameState.hero) {
            Entity hero;
            // Half the time a shot aimed at anything other than hero is redirected to
            // hero, and state.effects is overwritten, so the hero's current target changes as
            // a side effect of firing.
            if (MathUtils.randomBoolean() && (hero = GameState.hero) != null && hero.id != -1) {
                // Retarget the shot at hero
                state.effects = hero;
                promote = true;
            } else if (CacheRegistry.defender.size() != 0) {
                promote = false;
            }
        } else if (CacheRegistry.defender.size() != 0) {
            promote = false;
        }

        // Reads the position of state.effects after the possible retarget, so the aim follows hero
        // whenever the redirect fired.
        Size targetPosition = EventChannels.sizeMapper.get(state.effects);
        float sX, w, h;
        PlayerState targetState;
        // The non-promote path needs a heroCache entry for the target; without one it falls back
        // to the lane from the target's coinCache entry.
        if (!promote && (targetState = CacheRegistry.heroCache.getSafe(state.effects)) != null) {
            h = GameHelper.getLineOffset(targetState.level) + CacheRegistry.keyCache.get(state.effects).alpha / 2;
            w = targetPosition.width;
            // Targets left of x 800 get ±20 of jitter on the aim x, and both branches launch from
            // the caster's x.
            if (w < 800) {
                sX = position.width;
                w += MathUtils.random(-20, 20);
            } else {
                sX = position.width;
            }
        } else {
            h = GameHelper.getLineOffset(CacheRegistry.coinCache.get(state.effects).lane) + CacheRegistry.keyCache.get(state.effects).alpha / 2;
            sX = position.width;
            w = targetPosition.width;
        }

        float speed = -700;
        float gravity = 1000f;
        // cx is the horizontal gap, at least 10. With speed -700 the asin input is negative, so
        // the negative-angle form is used. cx 500 gives asin(-0.35) ≈ -0.358, sent as (π + 0.358)
        // / 2 ≈ 1.75.
        float cx = Math.max(sX - w, 10);
        long damage = (long) state.getBaseDamage();
        float angle = (float) Math.asin(cx * speed / 1E06f);
        ActorFactory.createSnowFall(engine, position.width, position.height, damage, speed, h,
            angle < 0 ? (3.1415927f - angle) / 2 : angle, gravity, CacheRegistry.defender, promote);
    }
}

private static void performAttackEffect(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag, int eventType) {
    if (actionTag.startsWith("attack")) {
        Size counterValue = EventChannels.sizeMapper.get(entity);
        long damage = (long) state.getBaseDamage();
        RenderState render = CacheRegistry.keyCache.get(entity);
        boolean isBlock;

        // The crit flag is passed to createBulletEffect under the name isBlock. skill.damage
        // indexes bulletData, and the bullet starts half the caster's scale plus 10 to its left.
        if (MathUtils.randomBoolean(state.getDamage())) {
            // Same additive crit as applySkillEffect: base plus baseAttack times the crit
            // multiplier.
            damage = (long) (damage + state.baseAttack.getValue() * state.getCritMultiplier());
            isBlock = true;
        } else {
            isBlock = false;
        }

        ActorFactory.createBulletEffect(engine, counterValue.width - (render.scale / 2) - 10, counterValue.height,
            ServiceLocator.get().getInstance(SaveProfile.class).bulletData.get(skill.damage), damage, state.level, isBlock);

        ServiceLocator.get().getInstance(SkillEffects.class).castSkill(engine, entity, state.effects, state);
    }
}

private static void knockbackNearby(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag) {
        // Pushes a knockback only on a target within melee range that is not hero and is not
        // already in a JumpSkill state.
        if (!BattleSkills.hasTargetInRange(entity)) {
        	return;
        }

    	Entity target = state.effects;
    	if(target== GameState.hero) {
    		return;
    	}

    	StateStack stateStack = EventChannels.stateStackMapper.get(target);
        if(stateStack.contains(JumpSkill.typeId))
        	return;

        // getAttack is cast to long before multiplying, so 120.7 with skill.damage 3 gives 120 * 3
        // = 360.
        stateStack.push(EntityFactory.obtainJumpSkill((long) state.getAttack() * skill.damage, 1f, 300, 180));
}

private static void summonMonsters(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag) {
	SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
	ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_summon_monster.mp3");

    Size counterValue = EventChannels.sizeMapper.get(entity);
    ActorFactory.createMovingSprite(engine,counterValue.width, counterValue.height, "sprite_summon", 227, 223,34,0.15f,0.3f,0.15f,null);

    // The count is a random integer between the truncated paramFloat1 and paramFloat2, both ends
    // included.
    int roll = MathUtils.random((int) skill.paramFloat1, (int) skill.paramFloat2);

    // skill.damage is the monster id here. Aliens whose spawn has the same monsterId count toward
    // the cap below, and param1 is passed on to each spawn.
    MonsterTable.Monster info = profile.monsterData.getById(skill.damage);
    int idx = skill.param1;
    EntityBag<Entity> aliens = CacheRegistry.alien;
    int n = aliens.size(), exist = 0;
    for (int i = 0; i < n; i++) {
        Entity item = aliens.get(i);
        MonsterTable.Spawn action = CacheRegistry.heroCache.get(item).moveAction;
        if (action != null && action.monsterId == info.id) {
            ++exist;
        }
    }

    // At most 10 monsters of this kind on the field
    int amount = Math.min(roll, 10 - exist);

    // With 10 or more of this monster already present, amount is zero or negative and nothing
    // spawns. A roll of 5 with 7 existing spawns 3, each at x 1220 ±40.
    for (int i = 0; i < amount; i++) {
        ActorFactory.createMonsterAt(engine, MathUtils.random(-40, 40) + 1220f, info, idx, GameHelper.randomOneToThree());
    }
}

private static void castSealArea(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag, int eventType) {
    Size counterValue = EventChannels.sizeMapper.get(entity);
    // The aim x comes from findBestAimX over aliens with radius skill.damage, capped at the
    // caster's x so the seal never lands to its right.
    float finalX = Math.min(GameHelper.findBestAimX(CacheRegistry.alien, skill.damage, counterValue.width), counterValue.width);
    float finalY = GameHelper.getLineOffset(state.level) + 50;

    Entity doom = ActorFactory.createMovingSprite(engine, finalX, finalY, "seal_orange_bg", 280, 280, 34,0.1f,0.4f,0.3f,Interpolation.pow2Out);
    Triple delay = engine.obtain(Triple.class);
    delay.z = -30;
    doom.add(delay);

    EntityBag<Entity> aliens = CacheRegistry.alien;
    int distance = skill.damage;
    float distance2 = distance * distance;
    // The heal is param2 percent of one roll. Only aliens within skill.damage of the seal centre
    // are healed, compared by squares, so a radius of 200 uses 40000.
    long healValue = (long)(skill.param2*state.rollDamage()/100f);

    for (int i = 0, n = aliens.size(); i < n; i++) {
        Entity alien = aliens.get(i);
        Size monsterPos = EventChannels.sizeMapper.get(alien);
        if (Vector2.dst2(monsterPos.width, monsterPos.height, finalX, finalY) < distance2) {
            GameHelper.applyHeal(engine,alien,healValue);
        }
    }
}

private static void castSpellBurst(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag) {
    Size data2 = EventChannels.sizeMapper.get(entity);
    // Both values use integer division by 5, so a roll of 1234 gives 246. spinFrames is a random
    // value between skill.damage and param1.
    long basePower = (long)state.rollDamage() / 5;
    long windSpeed = state.sourceAttack.goldValue / 5;
    int spinFrames = MathUtils.random(skill.damage, skill.param1);

    ActionBase ap = EntityFactory.obtainTimedSpawnAction(0.8f, spinFrames, windSpeed, basePower, data2.width);
    Entity spell = UiUtils.spawn(engine, ap);
    CacheRegistry.atlas.link( spell, "gp_spell");
}

private static void fireTripleBeam(Engine engine, Entity entity, PlayerState state, AttackSkillInfo skill, String actionTag, int eventType) {
    Size counterValue = EventChannels.sizeMapper.get(entity);
    long  damage = (long) state.getBaseDamage();
    RenderState render = CacheRegistry.keyCache.get(entity);
    boolean isBlock;
    // Same additive crit as applySkillEffect. The flag is passed as isBlock, and skill.damage
    // selects the bullet.
    if (MathUtils.randomBoolean(state.getDamage())) {
        damage = (long) (damage + state.baseAttack.getValue() * state.getCritMultiplier());
        isBlock = true;
    } else {
        isBlock = false;
    }
    float x = counterValue.width - (render.scale / 2) + 20 , y = counterValue.height;
    Bullet your = ServiceLocator.get().getInstance(SaveProfile.class).bulletData.get(skill.damage);
    ActorFactory.createBulletEffect(engine, x, y, your, damage, 2, isBlock);

    if (MathUtils.randomBoolean()) {
        ActorFactory.createBulletEffect(engine, x, GameHelper.getLineOffset(1) + 66 - 20, your, damage, 1, isBlock);
    }

    if (MathUtils.randomBoolean()) {
        ActorFactory.createBulletEffect(engine, x, GameHelper.getLineOffset(3) + 66 - 20, your, damage, 3, isBlock);
    }
}

}
