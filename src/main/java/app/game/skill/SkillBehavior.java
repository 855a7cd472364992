/*
 * Drives one skill projectile frame by frame. onStart clears the per-launch hit set, caches the
 * BattleState and plays the launch sound. onRun then moves the projectile along x by
 * area.velocity, spins and grows its sprite, and calls the hit handler that area.type selects, if
 * any. Most handlers look through targets in order for the first entity that the projectile's
 * front edge (x plus half of area.width) has passed. They hit it with a type 4 MessageEvent, add
 * currency, destroy the projectile and return; hitAllAhead keeps flying and uses hitSet, while
 * areaSweep and protectArea act on same-team defenders. The Size component's width and height
 * serve as x and y throughout, and projectiles are destroyed once x leaves -100 to 1500.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle2.BattleState;
import app.battle2.EpicArtifactStateResolver;
import app.component.CameraController;
import app.component.Health;
import app.component.Size;
import app.component.SpriteConfig;
import app.component.StateStack;
import app.config.table.BulletTable;
import app.config.table.EffectTable3;
import app.config.table.ItemTable;
import app.config.table.PetTable2;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectSet;
import com.kusoman.game.core.EventChannels;

/**
 * Holds one projectile's skill settings. Whoever creates it fills area, targets, team, baseDamage
 * and upgraded before the action starts, because onStart reads area and every handler reads the
 * rest.
 */
public class SkillBehavior extends ActionBase {
    /**
     * Read only by chainDamage, which passes it to createStatusSprite together with baseDamage and
     * team.
     */
    public int effectName;
    /**
     * Scanned in index order by the forward-hitting handlers, so when several entities are in
     * reach the earliest in the bag is the one hit. hitAllAhead is the exception and hits every
     * reached entry.
     */
    public EntityBag<Entity> targets;
    /**
     * Bullet row that drives the behaviour. type picks the handler, width sets reach or sweep
     * width, and param1 is a per-type number (blast radius, heal factor, percent chance or share,
     * or duration). hitEffect, hitSfx and launchSfx choose the feedback.
     */
    public BulletTable.Bullet area;
    /**
     * Compared with PlayerState.level to pick allies and with playerState.stepIndex for the boss
     * bonus. It also indexes GameState.buttonStates, so it must be a valid index into that array.
     */
    public int team;
    /**
     * Raw value that each handler scales in its own way before sending it in the MessageEvent and
     * adding it as currency.
     */
    public long baseDamage;
    /**
     * Switches the event mode, 4 instead of 2 in most handlers and 4 instead of 5 in chainDamage
     * and pierceFirst.
     */
    public boolean upgraded;
    /**
     * Gates only the hit sounds. The launch sound in onStart plays regardless of this flag.
     */
    public boolean enabled = true;
    /**
     * One id shared by every instance, drawn once from IdGenerator when the class loads.
     */
    public static final int DEFAULT_TYPE = IdGenerator.next();
    /**
     * Entities already struck by hitAllAhead during this launch, so a passing projectile damages
     * each of them once. onStart clears it, which lets a reused instance start fresh.
     */
    private ObjectSet<Entity> hitSet = new ObjectSet<Entity>();
    /**
     * Reused rectangle for the two ally-area handlers; only its x span is tested, so height has no
     * effect on who is reached.
     */
    private Rectangle hitRect = new Rectangle();
    /**
     * Assigned in onStart and dereferenced by most damage handlers, so onRun must not run on an
     * instance whose onStart has not run.
     */
    BattleState playerState;

    public SkillBehavior() {
        id = DEFAULT_TYPE;
    }

    /**
     * Blast that hits every alien within radius param1 of (x, y), not just one target. The damage
     * skips applyMultiplier and is baseDamage times 1.5 times (1 + rockExplodeDmgAdded):
     * baseDamage 100 with a bonus of 0.2 gives 100 * 1.5 * 1.2 = 180 per enemy.
     */
    private void explodeAt(Engine engine, float x, float y) {
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        // The explosion effect plays unconditionally, even when premiumActive hides the per-enemy
        // hit effects.
        ActorFactory.createParticleEffect(engine, x, y, (save.frameAnimation).get("fx_explode1"), 1.5f);
        // Uses the shared alien bag, not the targets field, so the blast can reach enemies this
        // projectile was not aimed at.
        EntityBag<Entity> enemies = CacheRegistry.alien;
        // Resolved once before the loop, so each hit reuses the same effect info; a null hitEffect
        // leaves it null and no hit particles are made.
        EffectTable3.EffectInfo hitFx = area.hitEffect == null ? null :
                save.frameAnimation.get(area.hitEffect);
        int radius = area.param1;
        // The distance test uses squared lengths to avoid a square root: radius 50 gives 2500, so
        // an enemy 40 away (1600) is hit and one 60 away (3600) is not.
        float radiusSq = radius * radius;
        long blast = (long)((float)baseDamage * 1.5f * (1.0f + modifiers.rockExplodeDmgAdded));
        EventDispatchSystem dispatcher = engine.getSystem(EventDispatchSystem.class);
        int count = enemies.size();
        for (int i = 0; i < count; ++i) {
            Entity enemy = enemies.get(i);
            Size pos = EventChannels.sizeMapper.get(enemy);
            // Strict less-than, so an enemy exactly on the radius is missed.
            if (!(Vector2.dst2(x, y, pos.width, pos.height) < radiusSq)) continue;
            if (hitFx != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height, hitFx);
            }
            // Currency is added for each enemy caught: three enemies in range add 3 * 180 with the
            // numbers above.
            GameHelper.addCurrency(blast);
            MessageEvent msg = MessageEvent.obtain(4);
            // No source entity is given and the mode is 2 whatever upgraded is, unlike the
            // single-target handlers, which pass the projectile and choose the mode from upgraded.
            msg.setObjects(null, enemy, blast, 2);
            // Uses enqueue, where the other single-hit handlers besides pierceFirst call dispatch.
            dispatcher.enqueue(msg);
        }
        // The hit sound plays once per explosion, even when no enemy was in range.
        if (area.hitSfx != null && enabled) {
            ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
        }
        // Posted on every explosion with 0.5f, whether or not anything was hit.
        ServiceLocator.get().getInstance(EventBus.class).post(1021, 0.5f);
    }

    /**
     * Hits the first reached target with applyMultiplier on 15 times baseDamage (baseDamage 10
     * gives 150 before the multiplier). It then destroys the projectile and spawns a sprite at the
     * target that carries a chain-bounce action holding that reward and team.
     */
    private void castToNext(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        // Front edge of the projectile. area.width is halved in integer arithmetic before the
        // cast, so a width of 45 adds 22, not 22.5.
        float range = pos.width + (float)(area.width / 2);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity target = targets.get(i);
            Size targetPos = EventChannels.sizeMapper.get(target);
            // A target counts as reached once its x is strictly less than the front edge; written
            // as a negated greater-than, it also skips the target when either value is NaN.
            if (!(range > targetPos.width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            // The multiplier sees the target, team and battle state, so the same base can give
            // different rewards per target.
            long reward = GameHelper.applyMultiplier(target, baseDamage * 15L, team, playerState) ;
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, target, reward, this.upgraded ? 4 : 2);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            // The new sprite copies the projectile's name, blend source, frame count and priority,
            // so the bounce looks like the original projectile.
            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(item);
            Entity spell = ActorFactory.createSimpleSprite(engine, targetPos.width, targetPos.height,
                    sprite.name, sprite.blendSrc, sprite.frameCount, sprite.priority);
            // A fresh StateStack from the engine holds the bounce action and is attached to the
            // new sprite, not to the destroyed projectile.
            StateStack actions = engine.obtain(StateStack.class);
            actions.push(EntityFactory.obtainChainBounceAction(reward, 0.15f, 1400.0f, 5, team));
            spell.add(actions);
            spell.add((CameraController)engine.obtain(CameraController.class));
            // Links the bounce sprite under "gp_spell" in the atlas registry, as chainDamage does
            // for its status sprite.
            CacheRegistry.atlas.link(spell, "gp_spell");
            // Returning here limits the projectile to a single target per flight.
            return;
        }
    }

    /**
     * Single hit at baseDamage through applyMultiplier, with arg2 set to 1. It then drops items at
     * the projectile's position: item 1011 when the user is in foreignLand, otherwise 1003, then
     * item 1004, then a second copy of the first when goldenCoin1Added is above zero.
     */
    private void applyToNext(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity target = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(target).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = GameHelper.applyMultiplier(target, (long)this.baseDamage, this.team, this.playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, target, reward, this.upgraded ? 4 : 2);
            // arg2 is set after setObjects; empowerFirst also sets it to 1 before dispatching.
            evt.arg2 = 1;
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
            // Looked up once and reused for the optional extra drop, so both copies are the same
            // item.
            ItemTable.Item itemData = save.itemData.getById(save.user.foreignLand ? 1011 : 1003);
            // Drops land where the projectile was, not at the target's position.
            ActorFactory.createDroppedItem(engine, pos.width, pos.height, itemData, false);
            ActorFactory.createDroppedItem(engine, pos.width, pos.height,
                    save.itemData.getById(1004), false);
            // The only use of the modifiers in this handler: any positive value adds exactly one
            // extra drop, not one per point.
            if (modifiers.goldenCoin1Added > 0) {
                ActorFactory.createDroppedItem(engine, pos.width, pos.height, itemData, false);
            }
            // Entities other than GameState.boss go through applyIfMarked after the hit.
            if (target != GameState.boss) {
                GameHelper.applyIfMarked(engine, target);
            }
            // Returns after the first reached target, so at most one hit and one set of drops per
            // projectile.
            return;
        }
    }

    /**
     * A single-target hit without applyMultiplier. When the playerState's stepIndex equals this
     * team and the target is GameState.boss, the damage becomes baseDamage * playerState.mode
     * and the event mode becomes 9.
     */
    private void chainDamage(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity target = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(target).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = baseDamage;
            // Fetched for every reached target; the flag check below reads it, so each target in
            // the bag needs a PlayerState in heroCache.
            PlayerState state = CacheRegistry.heroCache.get(target);
            // Default modes here are 4 and 5, not the 4 and 2 used by most other handlers.
            int mode = upgraded ? 4 : 5;
            // The compare with boss comes before the null check; when boss is null the
            // target can't equal it, since targets hold entities.
            if (this.playerState.stepIndex == team &&
                    target == GameState.boss && GameState.boss != null) {
                mode = 9;
                // With baseDamage 40 and playerState.mode 3 the boss takes 120 instead of 40.
                reward = baseDamage * playerState.mode;
            }

            MessageEvent event = MessageEvent.obtain(4);
            // The possibly boosted reward and mode 9 go out in the same event.
            event.setObjects(item, target, reward, mode );
            engine.getSystem(EventDispatchSystem.class).dispatch(event);
            item.destroy();

            SpriteConfig sprite = EventChannels.spriteConfigMapper.get(item);
            // Placed at the projectile's position, not the target's, and told the effectName, raw
            // baseDamage and team.
            Entity indicator = ActorFactory.createStatusSprite(engine, pos.width, pos.height, sprite.name, sprite.blendSrc, effectName, baseDamage, team );
            CacheRegistry.atlas.link(indicator, "gp_spell");
            // Currency uses the same reward as the event, so the boss bonus counts here too.
            GameHelper.addCurrency(reward);
            // Flag 1 on the target skips applyIfMarked, whether or not the target is the boss.
            if (!state.hasFlag(1)) {
                GameHelper.applyIfMarked(engine, target);
            }
            return;
        }
    }

    /**
     * Heals every same-team defender whose x is strictly inside the rectangle's horizontal span.
     * It does not return after the first, so one frame can heal several allies, and item.destroy
     * is called once per ally healed.
     */
    private void areaSweep(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        // Size must be set before the centre, because Rectangle.setCenter places x at the centre
        // minus half the current width.
        hitRect.setSize(area.width, area.height);
        hitRect.setCenter(pos.width, pos.height);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        EntityBag<Entity> allies = CacheRegistry.defender;
        int count = allies.size();
        for (int i = 0; i < count; ++i) {
            Entity ally = allies.get(i);
            PlayerState state = CacheRegistry.heroCache.get(ally);
            Size allyPos = EventChannels.sizeMapper.get(ally);
            // Defenders are matched on PlayerState.level against team, so a defender of another
            // team is skipped even inside the area.
            if (state.level != team) continue;
            // Both bounds are strict: an ally exactly on the left or right edge is not healed.
            if (!(allyPos.width > hitRect.x) || !(allyPos.width < hitRect.x + hitRect.width)) continue;
            // Heal is baseDamage times param1 times (1 + linseyCureAdded): 100 with param1 2 and a
            // bonus of 0.5 gives 300.
            long healAmount = (long)(this.baseDamage * area.param1 * (1.0f + modifiers.linseyCureAdded));
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, allyPos.width, allyPos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            // The heal goes straight to applyHeal with no event and no currency, unlike the damage
            // handlers.
            GameHelper.applyHeal(engine, ally, healAmount);
            item.destroy();
        }
        if (pos.width < -100.0f && pos.width > 1400.0f) {
            item.destroy();
        }
    }

    /**
     * The slow's strength comes from the player's reward when hero exists, otherwise 0, scaled
     * by param1 plus powerBonus: reward 20 with param1 3 and powerBonus 2 gives 100.
     */
    private void slowNearby(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        // Without a hero the base is 0, so the slow value and the damage built from it below are
        // both 0 before the multiplier.
        long baseSlow = (GameState.hero != null ? playerState.getRewardB() : 0L);
        long slow = (long)(baseSlow * (area.param1 + playerState.trackState.powerBonus));
        GameHelper.randomDuration((float)slow);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            StateStack states = EventChannels.stateStackMapper.get(enemy);
            // Only one SlideAction at a time: a target already sliding keeps its current one and
            // gets no second push.
            if (!states.contains(SlideAction.typeId)) {
                // Distance 80 and time 0.3 with pow2Out, so the push starts fast and eases off.
                states.push(EntityFactory.obtainSlideAction(80.0f, 0.3f, Interpolation.pow2Out));
            }
            // The slow value doubles as the damage base, so the hit scales with the player's
            // reward instead of baseDamage.
            long dmg = GameHelper.applyMultiplier(enemy, slow, team, playerState);
            GameHelper.addCurrency(dmg);
            MessageEvent evt = MessageEvent.obtain(4);
            // Mode 4 is sent whatever upgraded is.
            evt.setObjects(item, enemy, dmg, 4);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            if (enemy != GameState.boss) {
                GameHelper.applyIfMarked(engine, enemy);
            }
            return;
        }
    }

    /**
     * Hits the first reached enemy through applyMultiplier, then, if it survives, applies a dual
     * fire tick action. That action gets param1 plus thunderDurationAdded, 0.3f and a strength of
     * half of baseDamage raised by stunDurationBonus.
     */
    private void stunNearby(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = GameHelper.applyMultiplier(enemy, this.baseDamage, this.team, this.playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, reward, this.upgraded ? 4 : 2);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            // baseDamage 100 with a bonus of 0.1 gives 100 * 0.6 = 60.
            long stunDur = (long)((float)this.baseDamage * (0.5f + modifiers.stunDurationBonus));
            Health hp = EventChannels.healthMapper.get(enemy);
            // Checked after the damage event, so the action is added only to enemies that survived
            // the hit.
            if (hp.isAlive()) {
                GameHelper.applyAction(engine, enemy, EffectFactory.createDualFireTickAction(area.param1 + modifiers.thunderDurationAdded, 0.3f, stunDur));
            }
            // Applies applyIfMarked to every target except the boss, whether or not it survived.
            if (enemy != GameState.boss) {
                GameHelper.applyIfMarked(engine, enemy);
            }
            return;
        }
    }

    /**
     * Gives each same-team defender inside the rectangle's x span a shield. The shield is the
     * Health of a "protective" skill-effect entity, found or added at 220 by 220, and a green plus
     * number shows the amount. Like areaSweep, it keeps looping and destroys the projectile once
     * per ally.
     */
    private void protectArea(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        EntityBag<Entity> allies = CacheRegistry.defender;
        hitRect.setSize(area.width, area.height);
        hitRect.setCenter(pos.width, pos.height);
        int n = allies.size();
        for (int i = 0; i < n; ++i) {
            Entity ally = allies.get(i);
            PlayerState state = CacheRegistry.heroCache.get(ally);
            Size allyPos = EventChannels.sizeMapper.get(ally);
            // Same team and strict x-span tests as areaSweep.
            if (state.level != team) continue;
            if (!(allyPos.width > hitRect.x) || !(allyPos.width < hitRect.x + hitRect.width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, allyPos.width, allyPos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
            long shieldAmount = (long)(this.baseDamage * (area.param1 / 100) * (1.0f + modifiers.iceShieldHpAdded));
            Entity shieldEntity = GameHelper.getOrAddSkillEffectDefault(engine, ally, ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName("protective"), 220, 220);
            // getSafe may give null when the effect entity has no Health yet, so one is taken from
            // the engine's pool and attached.
            Health hp = EventChannels.healthMapper.getSafe(shieldEntity);
            if (hp == null) {
                hp = engine.obtain(Health.class);
                shieldEntity.add(hp);
            }
            // The shield never shrinks: raise the cap first, then top up the current value.
            if ((float)shieldAmount > hp.max) {
                hp.max = (float)shieldAmount;
            }
            if (hp.current < (float)shieldAmount) {
                // Capped by max so current never exceeds the cap: with max 500 and a shield of
                // 300, a current of 100 becomes 300, while a current of 400 stays unchanged.
                hp.current = Math.min((float)shieldAmount, hp.max);
            }
            // Shows the computed amount even when the existing shield was already larger and
            // nothing changed.
            GameHelper.spawnPlusText(engine, allyPos.width, allyPos.height, shieldAmount, Color.GREEN);
            item.destroy();
        }
        if (pos.width < -100.0f && pos.width > 1500.0f) {
            item.destroy();
        }
    }

    /**
     * Hits the first reached unit through applyMultiplier. If this team has not yet spawned its
     * pink soul and the unit has a PlayerState, it spawns the soul 60 units left of the unit. The
     * attack animation comes from the unit's criAnim when the user owns pet 11's dragon, otherwise
     * from a random attack animation of pet 11.
     */
    private void spawnSoul(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity unit = targets.get(i);
            Size unitPos = EventChannels.sizeMapper.get(unit);
            if (!(range > unitPos.width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = GameHelper.applyMultiplier(unit, baseDamage, team, playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, unit, reward, this.upgraded ? 4 : 2);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            // Only one soul per team is spawned.
            if (!GameState.buttonStates[team]) {
                PlayerState state = CacheRegistry.heroCache.get(unit);
                if (state != null) {
                    SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
                    PetTable2.PetInfo petData = (save.petData).getPet(11);
                    EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
                    // Only x follows the unit; the soul's y of 146 and size 116 are fixed whatever
                    // the unit's height.
                    float soulX = unitPos.width - 60.0f;
                    String animName;
                    boolean lockedPet;
                    // When the dragon is owned, lockedPet is true and the unit's own critical
                    // animation is used.
                    if (save.user.hasDragon(petData.id)) {
                        animName = state.criAnim;
                        lockedPet = true;
                    } else {
                        animName = petData.attackAnims.random();
                        lockedPet = false;
                    }
                    ActorFactory.createDecorEffectText(engine, soulX,
                            146.0f, 116.0f, "pink_soul", animName, team,
                            8.0f, baseDamage, lockedPet, modifiers.skillSlowSpeedBase);
                    // Set only inside the state check, so a unit without a PlayerState leaves the
                    // flag clear and a later hit may still spawn the soul.
                    GameState.buttonStates[team] = true;
                }
            }
            // Unlike most other handlers, this one calls applyIfMarked for the boss too.
            GameHelper.applyIfMarked(engine, unit);
            return;
        }
    }

    /**
     * Piercing hit: the projectile is not destroyed and the loop does not stop. Each reached enemy
     * not yet in hitSet takes the boosted damage once, and the projectile flies on until onRun's
     * bounds check removes it.
     */
    private void hitAllAhead(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(this.area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        // The local baseDamage hides the field for the rest of this method: 100 * 1.5 * (1 + 0.2)
        // gives 180 before the multiplier.
        long baseDamage = (long)((float)this.baseDamage * 1.5f * (1.0f + modifiers.tigrexDmgAdded));
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            // The hitSet check comes first, so an enemy already struck is skipped without a
            // distance lookup.
            if (this.hitSet.contains(enemy) || !(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (this.area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(this.area.hitEffect));
            }
            if (this.area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(this.area.hitSfx);
            }
            long dmg = GameHelper.applyMultiplier(enemy, baseDamage, this.team, playerState);
            GameHelper.addCurrency(dmg);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, dmg, this.upgraded ? 4 : 2);
            // Events are queued with enqueue, so several hits in one frame all go out through the
            // dispatcher's queue.
            engine.getSystem(EventDispatchSystem.class).enqueue(evt);
            // Recorded after the event, so the next frames skip this enemy even though the
            // projectile keeps overlapping it.
            this.hitSet.add(enemy);
        }
    }

    /**
     * Hits the first reached enemy without applyMultiplier, with the same boss bonus rule as
     * chainDamage. If the enemy has flag 2, the hit becomes a reflex effect instead, and the enemy
     * takes no damage, no push and no currency.
     */
    private void pierceFirst(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            PlayerState state = CacheRegistry.heroCache.get(enemy);
            // The reflex effect is given the projectile's position, team, baseDamage and upgraded,
            // and the projectile is destroyed before any feedback plays.
            if (state.hasFlag(2)) {
                GameHelper.spawnReflexEffect(engine, area, enemy, pos.width,
                        pos.height, team, baseDamage, upgraded);
                item.destroy();
                return;
            }
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            // param1 is a percent chance: 25 gives randomBoolean(0.25). Targets with flag 1 are
            // never pushed, and the roll happens before the flag check, so it is spent even for
            // them.
            if (MathUtils.randomBoolean((float)area.param1 / 100.0f) && !state.hasFlag(1)) {
                StateStack states = EventChannels.stateStackMapper.get(enemy);
                if (!states.contains(SlideAction.typeId)) {
                    // Shorter push than slowNearby's (60 against 80), with the same time and
                    // easing, and again only when no SlideAction is running.
                    states.push(EntityFactory.obtainSlideAction(60.0f, 0.3f, Interpolation.pow2Out));
                }
            }
            int attackType = upgraded ? 4 : 5;
            long reward = baseDamage;
            if (this.playerState.stepIndex == team &&
                    enemy == GameState.boss && GameState.boss != null) {
                reward = baseDamage * playerState.mode;
                attackType = 9;
            }
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, reward, attackType);
            engine.getSystem(EventDispatchSystem.class).enqueue(evt);
            item.destroy();
            // Bullet id 4 calls applyToTargetsOfType with type 5 and the raw baseDamage instead of
            // adding currency, so the boss bonus does not reach that call.
            if (area.id == 4) {
                GameHelper.applyToTargetsOfType(5, baseDamage);
            } else {
                GameHelper.addCurrency(reward);
            }
            // Flag 1 skips applyIfMarked, with no separate boss check here.
            if (!state.hasFlag(1)) {
                GameHelper.applyIfMarked(engine, enemy);
            }
            return;
        }
    }

    /**
     * On the first reached enemy, explodes at that enemy's position, not the projectile's, and
     * destroys the projectile. The blast itself is done by explodeAt.
     */
    private void explodeFirst(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            Size enemyPos = EventChannels.sizeMapper.get(enemy);
            if (!(range > enemyPos.width)) continue;
            // The enemy that triggered the blast gets no separate hit; it is damaged only if it is
            // among the aliens within the radius.
            explodeAt(engine, enemyPos.width, enemyPos.height);
            item.destroy();
            return;
        }
    }

    /**
     * Hits the first reached enemy for param1 percent of baseDamage through applyMultiplier. If
     * the enemy survives, it adds a zoom effect with 2.0f and the same reward.
     */
    private void applyDotAhead(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            // Multiplication comes before the integer division, so 200 * 30 / 100 gives 60 and
            // small products are cut down, as in 3 * 30 / 100 = 0.
            long reward = baseDamage * area.param1 / 100L;
            reward = GameHelper.applyMultiplier(enemy, reward, team, playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, reward, this.upgraded ? 4 : 2);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            Health hp = EventChannels.healthMapper.get(enemy);
            if (hp.isAlive()) {
                // The effect gets the post-multiplier reward, the same amount that went out in the
                // hit event.
                GameHelper.applyAction(engine, enemy, EffectFactory.createZoomEffect(2.0f, reward));
            }
            return;
        }
    }

    /**
     * Hits the first reached enemy through applyMultiplier with arg2 set to 1. If the enemy
     * survives and lacks flag 1, it knocks the enemy back.
     */
    private void empowerFirst(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height,
                        ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = GameHelper.applyMultiplier(enemy, baseDamage, team, playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, reward, this.upgraded ? 4 : 2);
            evt.arg2 = 1;
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            Health hp = EventChannels.healthMapper.get(enemy);
            if (hp.isAlive() && !CacheRegistry.heroCache.get(enemy).hasFlag(1)) {
                StateStack states = EventChannels.stateStackMapper.get(enemy);
                // Restart a running knockback instead of stacking a new one.
                SlideMove existing = (SlideMove)states.findById(SlideMove.TYPE_ID);
                if (existing == null) {
                    // Distance 30, times 0.15 and 0.15 plus knockbackBonus, with pow2Out easing.
                    states.push(EntityFactory.obtainSlideMove(30.0f, 0.15f, 0.15f + modifiers.knockbackBonus, Interpolation.pow2Out));
                } else {
                    // begin restarts the existing move on this enemy, so repeated hits renew one
                    // knockback instead of stacking.
                    existing.begin(enemy);
                }
            }
            // The boss is hit and knocked back like any other enemy but skips applyIfMarked.
            if (enemy != GameState.boss) {
                GameHelper.applyIfMarked(engine, enemy);
            }
            return;
        }
    }

    /**
     * Hits the first reached enemy through applyMultiplier and, if it survives, adds a badge
     * effect labelled "buff_slowdown". The effect's duration is 2 plus watsonDurationAdded, and
     * its speed is taken from the enemy's own animSpeed.
     */
    private void debuffAhead(Engine engine, Entity item, float delta) {
        Size pos = EventChannels.sizeMapper.get(item);
        float range = pos.width + (float)(area.width / 2);
        EpicArtifactStateResolver modifiers = ServiceLocator.get().getInstance(EpicArtifactStateResolver.class);
        int n = targets.size();
        for (int i = 0; i < n; ++i) {
            Entity enemy = targets.get(i);
            if (!(range > EventChannels.sizeMapper.get(enemy).width)) continue;
            if (area.hitEffect != null && !GameState.premiumActive) {
                ActorFactory.createParticleEffect(engine, pos.width, pos.height, ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(area.hitEffect));
            }
            if (area.hitSfx != null && enabled) {
                ServiceLocator.get().getInstance(MusicManager.class).playSound(area.hitSfx);
            }
            long reward = GameHelper.applyMultiplier(enemy, baseDamage, team, playerState);
            GameHelper.addCurrency(reward);
            MessageEvent evt = MessageEvent.obtain(4);
            evt.setObjects(item, enemy, reward, this.upgraded ? 4 : 2);
            engine.getSystem(EventDispatchSystem.class).dispatch(evt);
            item.destroy();
            Health hp = EventChannels.healthMapper.get(enemy);
            if (hp.isAlive()) {
                PlayerState state = CacheRegistry.heroCache.get(enemy);
                // Float division keeps the percent exact: an animSpeed of 1.0 with param1 50 and
                // watsonSpeedAdded 0.1 gives 1.0 * (0.5 + 0.1) = 0.6.
                GameHelper.applyAction(engine, enemy, EffectFactory.createBadgeEffect(2.0f + modifiers.watsonDurationAdded,
                        state.animSpeed * ((float)area.param1 / 100.0f + modifiers.watsonSpeedAdded), "buff_slowdown"));
            }
            if (enemy != GameState.boss) {
                GameHelper.applyIfMarked(engine, enemy);
            }
            return;
        }
    }

    /**
     * Runs before any onRun of this launch. It resets per-launch state, refreshes the cached
     * BattleState from the service locator, and plays the launch sound when one is set, whether or
     * not enabled is set.
     */
    @Override
    protected void onStart(Engine engine, SkillContext ctx, Entity item, float dt) {
        // Without this, a pooled or reused instance would treat enemies hit on an earlier flight
        // as already struck.
        this.hitSet.clear();
        this.playerState = ServiceLocator.get().getInstance(BattleState.class);
        if (this.area.launchSfx != null) {
            ServiceLocator.get().getInstance(MusicManager.class).playSound(this.area.launchSfx);
        }
    }

    /**
     * Per-frame step. It moves and animates the projectile first, so every handler tests reach
     * against this frame's position, and then lets the selected handler resolve hits.
     */
    @Override
    public void onRun(Engine engine, SkillContext ctx, Entity item, float dt) {
        Size pos = EventChannels.sizeMapper.get(item);
        // Straight horizontal flight only; a negative velocity moves the projectile left, and y
        // never changes here.
        pos.width += this.area.velocity * dt;
        SpriteConfig sprite = EventChannels.spriteConfigMapper.get(item);
        if (this.area.rotVelocity != 0.0f) {
            // Spin scales with dt, so a rotVelocity of 90 turns the sprite 90 units per second of
            // play.
            sprite.rotation += this.area.rotVelocity * dt;
        }
        // Bullets that don't start at full size grow in over time.
        if (this.area.fromScale != 1.0f) {
            // Grows by dt each frame up to 1, and both axes take scaleX's value: starting at 0.5,
            // the sprite reaches full size after 0.5 seconds.
            sprite.scaleX = sprite.scaleY = Math.min(1.0f, sprite.scaleX + dt);
        }
        // Types 11 to 13 and any unlisted value match no case, so such projectiles just fly until
        // the bounds check removes them.
        switch (area.type) {
            case 1:
                pierceFirst(engine, item, dt);
                break;
            case 2:
                explodeFirst(engine, item, dt);
                break;
            case 3:
                hitAllAhead(engine, item, dt);
                break;
            case 4:
                areaSweep(engine, item, dt);
                break;
            case 5:
                stunNearby(engine, item, dt);
                break;
            case 6:
                debuffAhead(engine, item, dt);
                break;
            case 7:
                slowNearby(engine, item, dt);
                break;
            case 8:
                protectArea(engine, item, dt);
                break;
            case 9:
                empowerFirst(engine, item, dt);
                break;
            case 10:
                applyToNext(engine, item, dt);
                break;
            case 14:
                spawnSoul(engine, item, dt);
                break;
            case 15:
                chainDamage(engine, item, dt);
                break;
            case 16:
                applyDotAhead(engine, item, dt);
                break;
            case 17:
                castToNext(engine, item, dt);
        }
        // Strict bounds: x of exactly 1500 or -100 is kept for one more frame. This check runs
        // after the handler, which may already have destroyed the projectile this frame.
        if (pos.width > 1500.0f || pos.width < -100.0f) {
            item.destroy();
        }
    }
}
