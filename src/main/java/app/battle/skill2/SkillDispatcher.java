/*
 * Runs a battle skill cast for one caster entity, picking the work from the numeric skill type:
 * animations and sounds, projectiles, summoned monsters, area buffs or debuffs, shields, and
 * actions pushed onto the caster's StateStack. castSkill is the public entry. It plays an optional
 * cast overlay and lets BattleSkills.updateAttackTimer end the cast early. It then sets the
 * caster's offset to 3 and switches on skill.type. Most cases return from inside the switch; the
 * few that break reset the offset to 0. Private helpers build the attack animations and projectile
 * arcs. They read caster stats from CacheRegistry.heroCache and positions from
 * EventChannels.sizeMapper, whose width and height are used as x and y throughout. State is shared
 * through static registries: CacheRegistry bags such as alien and defender, GameState.boss and
 * hero, and services fetched from ServiceLocator.
 */
package app.battle.skill2;

import app.action.ActionBase;
import app.action.Effect;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill.EffectFactory;
import app.battle.skill.BannerEffect;
import app.battle.state.EmptyState;
import app.battle.state.ListState;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.battle.state.ValueState;
import app.battle2.BattleState;
import app.component.CameraController;
import app.component.EffectManager;
import app.component.Size;
import app.component.StateStack;
import app.component.Triple;
import app.config.table.AlienTable.Alien;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.BulletTable.Bullet;
import app.config.table.EffectTable3.EffectInfo;
import app.config.table.MonsterTable.Monster;
import app.config.table.MonsterTable.Spawn;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.event.MessageEvent;
import app.game.skill.AttackQueueAction;
import app.game.skill.CallbackAction;
import app.game.skill.CannonFireAction;
import app.game.skill.CannonShotAction;
import app.game.skill.DiveSkill;
import app.game.skill.EntityFactory;
import app.game.skill.ImmuneTag;
import app.game.skill.SilenceTag;
import app.game.skill.SpellCastAction;
import app.game.skill.SpellCastEffect;
import app.game.skill.WhirlwindSkill;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.sprite.SpriteSet.SpriteFrame;
import app.systems.EventDispatchSystem;
import com.badlogic.gdx.math.MathUtils;
import app.util.UiUtils;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import game.track.TrackState;

/**
 * All members are static, so the dispatcher is used without an instance.
 */
public class SkillDispatcher {
   static Vector2 tempVector = new Vector2();

   /**
    * Plays an attack animation for a live caster. It skips the animation when the caster's current
    * target, player.effects, has a hero state with originX above zero. A null anim is resolved
    * here; a non-null anim such as attack_cri is played as given. The offset is set to 0.1 at the
    * end even when the entity is dead or the animation was skipped.
    */
   private static void applyAttackEffect(Engine engine, Entity entity, AttackSkillInfo skill, PlayerState player, String anim) {
      if (GameHelper.isAlive(entity)) {
         // getSafe may give null; a null target, or one whose originX is zero or less, lets the
         // attack animation play.
         PlayerState target = CacheRegistry.heroCache.getSafe(player.effects);
         if (target == null || target.originX <= 0.0F) {
            if (anim == null) {
               boolean critical;
               // A positive originX on the caster forces a critical animation. Otherwise
               // MathUtils.randomBoolean(chance) is true with that probability, so getDamage()
               // plus bonusCrit acts as a crit chance: 0.2 plus 0.05 gives 25 percent, and a sum
               // of 1 or more is always critical.
               if (player.originX > 0.0F) {
                  critical = true;
               } else {
                  critical = MathUtils.randomBoolean(player.getDamage() + player.bonusCrit);
               }

               if (critical) {
                  anim = player.criAnim;
               } else {
                  Array anims = player.actionAnims;
                  // MathUtils.random(int) returns a value from 0 to its argument inclusive, so
                  // size - 1 can pick any index of actionAnims.
                  anim = (String)anims.get(MathUtils.random(anims.size - 1));
               }
            }

            float speed = player.speed;
            // Animation speed defaults to 2. Below 0.5 it becomes 1 / speed capped at 8: speed 0.4
            // gives 2.5, speed 0.25 gives 4, and speed 0.1 gives 10, which is capped to 8.
            float animSpeed = 2.0F;
            if (speed < 0.5F) {
               animSpeed = Math.min(8.0F, 1.0F / speed);
            }

            // Casters of typeId 3000 send message 69 with the skill and the chosen animation
            // through the EventDispatchSystem. Their animation speed is then replaced by the
            // TrackState speed multiplier, discarding the value computed above.
            if (player.typeId == 3000) {
               MessageEvent event = MessageEvent.obtain(69);
               event.obj1 = skill;
               event.obj2 = anim;
               engine.getSystem(EventDispatchSystem.class).dispatch(event);
               animSpeed = ServiceLocator.get().getInstance(TrackState.class).getSpeedMultiplier();
            }

            GameHelper.playAnimLoop(entity, anim, false, true, animSpeed);
            // animName is handed to playSound, so for this caster it names a sound that plays with
            // the animation.
            if (player.animName != null) {
               ServiceLocator.get().getInstance(MusicManager.class).playSound(player.animName);
            }
         }
      }

      player.setOffsetY(0.1F);
   }

   /**
    * Entry point for a skill cast. The whole dispatch runs only while GameState.battleHeld is false.
    * player is null when entity is null, yet most branches read player or entity without a check,
    * so callers must pass a live caster.
    */
   public static void castSkill(Engine engine, Entity entity, AttackSkillInfo skill) {
      if (!GameState.battleHeld) {
         // The overlay is looked up by castAnim in the profile's frameAnimation table. A name
         // missing from the table only skips the overlay; the rest of the cast still proceeds.
         if (skill.castAnim != null) {
            EffectInfo effect = ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get(skill.castAnim);
            if (effect != null) {
               Effect overlay = EffectFactory.createProjectileEffect(effect.resName, effect.width, effect.height, skill.offsetX, skill.offsetY, effect.duration, effect.align, true, 0.15F);
               GameHelper.applyAction(engine, entity, overlay);
            }
         }

         PlayerState player = null;
         if (entity != null) {
            player = CacheRegistry.heroCache.getSafe(entity);
         }

         // The attack timer check comes first. A true result ends the cast before the offset
         // changes or any type branch runs. player is passed as null when entity is null.
         if (BattleSkills.updateAttackTimer(engine, entity, skill, player)) {
            return;
         }

         // The offset is set to 3 before dispatch. Type 46 changes it to 1, castBurst to 0, and
         // applyAttackEffect to 0.1. Every case that breaks gets 0 at the end, and unknown types
         // leave it at 3.
         if (player != null) {
            player.setOffsetY(3.0F);
         }

         switch(skill.type) {
         // Type 1 lets applyAttackEffect choose between the critical animation and a random action
         // animation.
         case 1:
            applyAttackEffect(engine, entity, skill, player, (String)null);
            return;
         // Types 3, 5, 6 and also 26 share triggerCallAttack, which plays a random or critical
         // animation only while the caster has a current target.
         case 3:
         case 5:
         case 6:
            triggerCallAttack(engine, entity, skill);
            return;
         case 8:
            playRandomAttack(engine, entity, skill);
            return;
         case 9:
            // Type 9 reuses the attack path but forces attack_cri, so no crit roll happens.
            applyAttackEffect(engine, entity, skill, player, "attack_cri");
            return;
         case 10:
            kingKongAttack(engine, entity, skill);
            return;
         case 11:
            castThunderStrike(engine, entity, skill);
            return;
         case 12:
            playGriffinAttack(engine, entity, skill);
            return;
         case 13:
            // Types 13 and 14 play a fixed animation with no alive check, unlike type 15 just
            // below.
            GameHelper.playAnimLoop(entity, "attack_poison", false, true, 2.0F);
            return;
         case 14:
            GameHelper.playAnimLoop(entity, "attack_call", false, true, 2.0F);
            return;
         case 15:
            // Type 15 plays jack-up at speed 3, and only for a live caster.
            if (GameHelper.isAlive(entity)) {
               GameHelper.playAnimLoop(entity, "jack-up", false, true, 3.0F);
            }

            return;
         case 16: {
            // Type 16 needs at least one defender; with none it falls back to a forced critical
            // attack. A SilenceTag already on the stack is not added twice.
            if (CacheRegistry.defender.size() > 0) {
               StateStack stack = EventChannels.stateStackMapper.get(entity);
               if (!stack.contains(SilenceTag.typeId)) {
                  // The tag gets skill.damage and the caster's attack times param2, truncated to
                  // long: attack 120 with param2 2 gives 240.
                  ActionBase action = EntityFactory.obtainSilenceTag(skill.damage, (long)(CacheRegistry.heroCache.get(entity).getAttack() * skill.param2));
                  stack.push(action);
               }

               return;
            }

            applyAttackEffect(engine, entity, skill, player, "attack_cri");
            return;
         }
         case 17: {
            // Type 17 pushes an ImmuneTag unless one is present. It passes a fixed 0.6, the
            // caster's attack times paramFloat2 truncated to long, and paramFloat1.
            StateStack stack = EventChannels.stateStackMapper.get(entity);
            if (!stack.contains(ImmuneTag.typeId)) {
               float factor = skill.paramFloat1;
               ActionBase action = EntityFactory.obtainImmuneTag(0.6F, (long)(CacheRegistry.heroCache.get(entity).getAttack() * skill.paramFloat2), factor);
               stack.push(action);
            }

            return;
         }
         case 18: {
            // Type 18 aims a buff sprite at the best x among aliens within param1. Math.min caps
            // that x at the caster's own x. y is the line offset for player.level plus 50.
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            float x = Math.min(GameHelper.findBestAimX(CacheRegistry.alien, skill.param1, position.width), position.width);
            float y = GameHelper.getLineOffset(player.level) + 50.0F;
            EffectInfo effect = ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get("fx_cast_buff");
            Entity sprite = ActorFactory.createMovingSprite(engine, x, y, effect.resName, effect.width, effect.height, effect.align, 0.1F, 0.4F, 0.3F, Interpolation.pow2Out);
            // The sprite is tagged with a pooled EmptyState component, as type 40 also does with
            // its cure sprite.
            EmptyState marker = engine.obtain(EmptyState.class);
            sprite.add(marker);
            return;
         }
         case 19: {
            // Type 19 aims like type 18, then gives a damage buff to each alien strictly inside a
            // circle of radius param1 around the aim point.
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            float x = Math.min(GameHelper.findBestAimX(CacheRegistry.alien, skill.param1, position.width), position.width);
            float y = GameHelper.getLineOffset(player.level) + 50.0F;
            EffectInfo effect = ServiceLocator.get().getInstance(SaveProfile.class).frameAnimation.get("fx_cast_buff2");
            ActorFactory.createMovingSprite(engine, x, y, effect.resName, effect.width, effect.height, effect.align, 0.1F, 0.4F, 0.3F, Interpolation.pow2Out);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_monster_buff_dmg.mp3");
            EntityBag<Entity> allies = CacheRegistry.alien;
            int range = skill.param1;
            // The squared radius avoids a square root. With param1 150 the limit is 22500. An ally
            // 90 across and 120 up has dst2 8100 + 14400 = 22500, which is not less, so it misses
            // the buff.
            float rangeSquared = range * range;
            // param2 is a whole percent: 30 becomes 0.3 for the label effect.
            float percent = skill.param2 / 100.0F;
            float factor = skill.paramFloat1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               Size allyPosition = EventChannels.sizeMapper.get(ally);
               if (Vector2.dst2(allyPosition.width, allyPosition.height, x, y) < rangeSquared) {
                  GameHelper.applyAction(engine, ally, EffectFactory.createLabelEffect(percent, factor, "buff_add_dmg"));
               }
            }

            return;
         }
         case 20: {
            // Type 20 follows type 19's pattern for a speed buff, but the radius comes from
            // paramFloat2 and the percent from skill.damage / 100. Its sprite is rotated by a
            // pooled Triple with z set to -60.
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            float x = Math.min(GameHelper.findBestAimX(CacheRegistry.alien, skill.paramFloat2, position.width), position.width);
            float y = GameHelper.getLineOffset(player.level) + 50.0F;
            Entity sprite = ActorFactory.createMovingSprite(engine, x, y, "sprite_buff_spdcd", 244, 244, 34, 0.1F, 0.4F, 0.3F, Interpolation.pow2Out);
            Triple rotation = engine.obtain(Triple.class);
            rotation.z = -60.0F;
            sprite.add(rotation);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_monster_buff_dmg.mp3");
            EntityBag<Entity> allies = CacheRegistry.alien;
            float range = skill.paramFloat2;
            float rangeSquared = range * range;
            float factor = skill.paramFloat1;
            float percent = skill.damage / 100.0F;
            float extra = skill.param1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               Size allyPosition = EventChannels.sizeMapper.get(ally);
               if (Vector2.dst2(allyPosition.width, allyPosition.height, x, y) < rangeSquared) {
                  GameHelper.applyAction(engine, ally, EffectFactory.createSpeedBuff(factor, percent));
               }
            }

            return;
         }
         case 21:
            // Type 21 only plays the skill animation and the cure sound.
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_monster_buff_cure.mp3");
            return;
         case 22:
            fireBombShell(engine, entity, skill);
            return;
         case 23:
            fireHomingArrow(engine, entity, skill);
            return;
         case 24:
            fireArrowShot(engine, entity, skill);
            return;
         case 25:
         case 27:
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            return;
         case 26:
            triggerCallAttack(engine, entity, skill);
            return;
         case 29: {
            // Type 29 makes the caster's RenderState visible and plays call on track 1. When that
            // call returns false, a random action animation is played on the same track instead.
            RenderState render = CacheRegistry.keyCache.get(entity);
            render.visible = true;
            if (!render.playWithSpeed(1, "call", false, 2.0F)) {
               Array anims = player.actionAnims;
               render.playWithSpeed(1, (String)anims.get(MathUtils.random(anims.size - 1)), false, 2.0F);
            }

            return;
         }
         case 30: {
            // Type 30 aims over defenders within skill.damage instead of aliens, and tints its
            // sprite red. Each defender strictly inside the radius gets a damage reduction splash
            // of param2 / 100.
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            float x = Math.min(GameHelper.findBestAimX(CacheRegistry.defender, skill.damage, position.width), position.width);
            float y = GameHelper.getLineOffset(player.level) + 50.0F;
            Entity sprite = ActorFactory.createMovingSprite(engine, x, y, "sprite_buff_spdcd", 244, 244, 34, 0.1F, 0.4F, 0.3F, Interpolation.pow2Out);
            EventChannels.spriteConfigMapper.get(sprite).setColor(Color.RED);
            Triple rotation = engine.obtain(Triple.class);
            rotation.z = -60.0F;
            sprite.add(rotation);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_monster_buff_dmg.mp3");
            EntityBag<Entity> defenders = CacheRegistry.defender;
            int range = skill.damage;
            float rangeSquared = range * range;
            float factor = skill.paramFloat1;
            float percent = skill.param2 / 100.0F;
            int count = defenders.size();

            for(int i = 0; i < count; ++i) {
               Entity defender = defenders.get(i);
               Size defenderPosition = EventChannels.sizeMapper.get(defender);
               if (Vector2.dst2(defenderPosition.width, defenderPosition.height, x, y) < rangeSquared) {
                  Effect reduction = EffectFactory.createSplashEffect(percent, factor, "buff_reduce_dmg");
                  GameHelper.applyAction(engine, defender, reduction);
               }
            }

            return;
         }
         case 31: {
            // Type 31 drops a large shield sprite at the aim point. It shields each alien inside
            // radius skill.damage, and the banner lasts param1.
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            float x = Math.min(GameHelper.findBestAimX(CacheRegistry.alien, skill.damage, position.width), position.width);
            float y = GameHelper.getLineOffset(player.level) + 50.0F;
            ActorFactory.createMovingSprite(engine, x, y, "sprite_shield_big", 244, 220, 34, 0.1F, 0.4F, 0.3F, Interpolation.pow2Out);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_monster_buff_dmg.mp3");
            EntityBag<Entity> allies = CacheRegistry.alien;
            int range = skill.damage;
            float rangeSquared = range * range;
            // rollDamage is called once, so every ally in range gets the same shield: a roll of
            // 400 with param2 25 gives 100.
            float shield = player.rollDamage() * skill.param2 / 100.0F;
            float duration = skill.param1;
            float factor = skill.paramFloat1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               Size allyPosition = EventChannels.sizeMapper.get(ally);
               if (Vector2.dst2(allyPosition.width, allyPosition.height, x, y) < rangeSquared) {
                  PlayerState allyState = CacheRegistry.heroCache.get(ally);
                  // lastTime holds the shield amount. An ally keeps whichever is larger, the
                  // ally's current value or the new shield, so a weaker cast never shrinks it.
                  allyState.lastTime = (long)Math.max(allyState.lastTime, shield);
                  // hitStun is set to paramFloat1 even when the ally keeps a larger shield from an
                  // earlier cast.
                  allyState.hitStun = factor;
                  GameHelper.applyAction(engine, ally, EffectFactory.createBannerEffect(duration, "buff_shield", 0.0F, 0.0F));
               }
            }

            return;
         }
         case 32:
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            return;
         case 33: {
            // Type 33 works like type 29 but tries bang before falling back to a random action
            // animation.
            RenderState render = CacheRegistry.keyCache.get(entity);
            render.visible = true;
            if (!render.playWithSpeed(1, "bang", false, 2.0F)) {
               Array anims = player.actionAnims;
               render.playWithSpeed(1, (String)anims.get(MathUtils.random(anims.size - 1)), false, 2.0F);
            }

            return;
         }
         case 34:
            castBangSkill(engine, entity, skill);
            return;
         case 35:
            healTarget(engine, entity, skill);
            return;
         case 36:
            drainTarget(engine, entity, skill);
            return;
         case 37: {
            // Type 37 summons monster 53 at x 1220. Its hp is at least 1, so paramFloat1 0.4
            // yields 1 and 1.7 truncates to 1. Its damage is paramFloat2 truncated.
            Monster monster = ServiceLocator.get().getInstance(SaveProfile.class).monsterData.getById(53);
            ParticleSpawner spawner = ServiceLocator.get().getInstance(ParticleSpawner.class);
            long hp = (long)Math.max(1.0F, skill.paramFloat1);
            long damage = (long)skill.paramFloat2;
            Spawn spawn = spawner.createUnitAt(monster.id, hp, damage);
            Entity summoned = ActorFactory.createFightlineMonsterAt(engine, 1220.0F, monster, spawn, 0, 0);
            Effect summonEffect = EffectFactory.createFadeEffect(0.5F);
            GameHelper.applyAction(engine, summoned, summonEffect);
            StateStack stack = EventChannels.stateStackMapper.get(entity);
            // Any CannonFireAction on the caster's stack is marked for removal, and a threshold
            // action with 200 is pushed after it.
            stack.markForRemoval(CannonFireAction.typeId);
            ActionBase wait = EntityFactory.obtainThresholdAction(200.0F);
            stack.push(wait);
            return;
         }
         case 38: {
            // Type 38 is centred on the caster, not on an aim point. It freezes each defender
            // strictly inside radius skill.damage.
            EntityBag<Entity> defenders = CacheRegistry.defender;
            Size position = EventChannels.sizeMapper.get(entity);
            int range = skill.damage;
            float rangeSquared = range * range;
            // Damage is rolled once for all defenders: a roll of 300 with param2 50 gives 150.
            long damage = (long)(CacheRegistry.heroCache.get(entity).rollDamage() * (skill.param2 / 100.0F));
            float factor = skill.paramFloat1;
            int count = defenders.size();

            for(int i = 0; i < count; ++i) {
               Entity defender = defenders.get(i);
               Size defenderPosition = EventChannels.sizeMapper.get(defender);
               if (Vector2.dst2(position.width, position.height, defenderPosition.width, defenderPosition.height) < rangeSquared) {
                  Effect freeze = EffectFactory.createFreezeAction(factor, damage);
                  GameHelper.applyAction(engine, defender, freeze);
               }
            }

            // The ice bomb sprite appears at the caster even when no defender was in range.
            ActorFactory.createMovingSpriteSimple(engine, position.width, position.height, "fx_ice_bomb", 280, 346, 34, 0.2F, 0.4F, null);
            return;
         }
         case 39: {
            // Type 39 spawns a standalone aura action at the caster's x and a fixed y of -20
            // against the defender bag. It links the spawned entity to gp_spell in
            // CacheRegistry.atlas, as types 61, 201, 605 and 606 also do.
            float duration = skill.damage;
            float factor = skill.paramFloat1;
            float ratio = skill.paramFloat2;
            Size position = EventChannels.sizeMapper.get(entity);
            ActionBase volley = EntityFactory.obtainDemonAuraAction(5.0F, position.width, -20.0F, 0.25F, duration, ratio, factor, CacheRegistry.defender);
            CacheRegistry.atlas.link(UiUtils.spawn(engine, volley), "gp_spell");
            return;
         }
         case 40: {
            // Type 40 shields the boss, not the caster. The cure sprite is drawn at the boss's
            // position.
            float duration = skill.damage;
            float factor = skill.paramFloat1;
            float ratio = skill.paramFloat2;
            Entity ally = GameState.boss;
            // An id of -1 marks a removed entity. Types 40 to 43, 701 and 806 all bail out or skip
            // when there is no boss.
            if (ally != null && ally.id != -1) {
               Size allyPosition = EventChannels.sizeMapper.get(GameState.boss);
               Entity sprite = ActorFactory.createMovingSprite(engine, allyPosition.width, allyPosition.height, "magic_cure", 211, 266, 34, 0.1F, 0.4F, 0.4F, Interpolation.pow2Out);
               sprite.add(engine.obtain(EmptyState.class));
               // The shield is the caster's skillInfo.hp times paramFloat1: hp 2000 with 0.5 gives
               // 1000. Unlike type 31, hitStun here comes from paramFloat2.
               long shield = (long)(player.skillInfo.hp * factor);
               PlayerState allyState = CacheRegistry.heroCache.get(GameState.boss);
               allyState.lastTime = Math.max(allyState.lastTime, shield);
               allyState.hitStun = ratio;
               // The banner's last offset is half the boss's RenderState alpha plus 10. The boss
               // then gets a pushback of 0.3.
               Effect shieldBuff = EffectFactory.createBannerEffect(duration, "buff_shield", 0.0F, CacheRegistry.keyCache.get(GameState.boss).alpha / 2.0f + 10.0F);
               GameHelper.applyAction(engine, GameState.boss, shieldBuff);
               GameHelper.applyPushback(GameState.boss, 0.3F);
            }

            return;
         }
         case 41: {
            // Type 41 spawns monsters from the battle's pendingRewards queue. It does nothing
            // without a live boss or without pending rewards.
            Entity ally = GameState.boss;
            if (ally == null || ally.id == -1) {
               return;
            }

            BattleState battle = ServiceLocator.get().getInstance(BattleState.class);
            int count = skill.damage;
            if (battle.pendingRewards.size() <= 0) {
               return;
            }

            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            ParticleSpawner spawner = ServiceLocator.get().getInstance(ParticleSpawner.class);

            for(int i = 0; i < count && battle.pendingRewards.size() > 0; ++i) {
               // pop runs at most count times and stops once no rewards are pending.
               int monsterId = battle.pendingRewards.pop();
               Monster monster = profile.monsterData.getById(monsterId);
               float factor = skill.paramFloat1;
               Alien stats = player.skillInfo;
               // Spawn stats scale with the caster's Alien stats and the monster's scales:
               // paramFloat1 0.5 with hp 2000 and hpScale 1.2 gives hp 1200. Damage uses
               // paramFloat2, dmg and dmgScale the same way.
               Spawn spawn = spawner.createUnitAt(monsterId, (long)(factor * stats.hp * monster.hpScale), (long)(skill.paramFloat2 * stats.dmg * monster.dmgScale));
               // Each monster starts off screen to the right, 20 to 120 past ScreenConfig.width,
               // on a random line from randomOneToThree.
               ActorFactory.createFightlineMonsterFor(engine, ScreenConfig.width + MathUtils.random(20, 120), profile.monsterData.getById(spawn.monsterId), spawn, GameHelper.randomOneToThree());
            }

            return;
         }
         case 42: {
            // Type 42 gives the boss a blink effect built from paramFloat2, a boost, and
            // skill.damage.
            Entity ally = GameState.boss;
            if (ally == null || ally.id == -1) {
               return;
            }

            float ratio = skill.paramFloat2;
            float duration = skill.damage;
            // The boost scales with the boss's own attack: paramFloat1 0.2 with attack 500 gives
            // 100.
            float boost = skill.paramFloat1 * CacheRegistry.heroCache.get(GameState.boss).getAttack();
            Effect boostEffect = EffectFactory.createBlinkEffect(ratio, boost, duration);
            GameHelper.applyAction(engine, GameState.boss, boostEffect);
            return;
         }
         case 43: {
            // Type 43 launches skill.damage heal bombs from the caster toward the boss. The launch
            // sound plays once after the loop, not per bomb.
            Entity ally = GameState.boss;
            if (ally == null || ally.id == -1) {
               return;
            }

            int count = skill.damage;
            // heal is paramFloat1 times the caster's skillInfo.hp and is truncated to long per
            // bomb: 0.1 with hp 2500 gives 250.
            float heal = skill.paramFloat1 * player.skillInfo.hp;

            for(int i = 0; i < count; ++i) {
               Size position = EventChannels.sizeMapper.get(entity);
               Entity bomb = ActorFactory.createSimpleSprite(engine, position.width, position.height, "sprite_heal_bomb", 139, 88, 34);
               // Each bomb gets its own pooled CameraController whose target is the boss, plus its
               // own StateStack for the bomb's motion.
               CameraController follow = engine.obtain(CameraController.class);
               follow.target = GameState.boss;
               bomb.add(follow);
               StateStack stack = engine.obtain(StateStack.class);
               // Each heal bomb follows the boss with a random delay and offset. Every bomb
               // carries the full heal, so count bombs heal count times.
               ActionBase pop = EntityFactory.obtainInterpolateAction(MathUtils.random(0.4F, 1.3F), (float)MathUtils.random(-100, 100), (float)MathUtils.random(-200, 200), 0.0F, 7, (long)heal, (Interpolation)null);
               stack.push(pop);
               bomb.add(stack);
            }

            MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
            music.playSound("launch_missile_stanley2.mp3");
            return;
         }
         case 44: {
            // Type 44 only plays the skill animation and the copy sound.
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            MusicManager music = ServiceLocator.get().getInstance(MusicManager.class);
            music.playSound("sfx_copy_defender.mp3");
            return;
         }
         case 45: {
            // Type 45 needs at least one alien and no pending CallbackAction. minDamage is zeroed
            // only when the callback is actually pushed.
            if (GameHelper.pickRandom(CacheRegistry.alien) == null) {
               return;
            }

            StateStack stack = EventChannels.stateStackMapper.get(entity);
            if (stack.contains(CallbackAction.typeId)) {
               return;
            }

            ActionBase cast = EntityFactory.obtainCallbackAction(0.8F, "skill", 1.0F, null);
            stack.push(cast);
            player.minDamage = 0;
            return;
         }
         case 46:
            // Type 46 leaves the offset at 1 instead of 3 and plays the skill animation.
            player.setOffsetY(1.0F);
            GameHelper.playAnimLoop(entity, "skill", false, true, 1.0F);
            return;
         case 47:
            // Type 47 fires a bullet through castBurst, which sets the offset to 0 first.
            castBurst(engine, entity, skill);
            return;
         case 48: {
            // Prefers the side target for this line. It falls back to hero and quits if the
            // chosen target has no gadgets or a SpellCastAction is already pending.
            Entity target = GameHelper.getSideTarget(player.level);
            ListState gadgets;
            StateStack stack;
            if (target != null && target.id != -1) {
               gadgets = CacheRegistry.gadgetCache.getSafe(target);
               if (gadgets.items.size <= 0) {
                  return;
               }

               stack = EventChannels.stateStackMapper.get(entity);
               if (stack.contains(SpellCastAction.typeId)) {
                  return;
               }
            } else {
               target = GameState.hero;
               if (target == null || target.id == -1) {
                  return;
               }

               gadgets = CacheRegistry.gadgetCache.getSafe(target);
               if (gadgets.items.size <= 0) {
                  return;
               }

               stack = EventChannels.stateStackMapper.get(entity);
               if (stack.contains(SpellCastAction.typeId)) {
                  return;
               }
            }

            // The SpellCastAction gets the chosen target, one random gadget item, and 2.0. It is
            // pushed onto the caster's stack, not the target's.
            stack.push(EntityFactory.obtainSpellCastAction(target, gadgets.items.random(), 2.0F));
            return;
         }
         case 50:
            // Type 50 plays the critical animation and sound only for a live caster. A dead caster
            // breaks out and gets offset 0.
            if (GameHelper.isAlive(entity)) {
               GameHelper.playAnimLoop(entity, "attack_cri", false, true, 2.0F);
               ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_scorpion_cri.mp3");
               return;
            }

            break;
         case 51: {
            // Type 51 posts event 1026 with purple on the EventBus along with its animation and
            // sound.
            GameHelper.playAnimLoop(entity, "attack_poison", false, true, 2.0F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_gold_wicked_strike.mp3");
            EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventBus.post(1026, Color.PURPLE);
            return;
         }
         case 52:
            GameHelper.playAnimLoop(entity, "attack_call", false, true, 2.0F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_gold_wick_shout.mp3");
            return;
         case 53: {
            // Type 53 starts a WhirlwindSkill if none is running; a running one breaks out and
            // resets the offset to 0.
            StateStack stack = EventChannels.stateStackMapper.get(entity);
            if (!stack.contains(WhirlwindSkill.typeId)) {
               // Damage is base damage times param2 percent: base 200 with param2 150 gives 300.
               ActionBase chained = EntityFactory.obtainWhirlwindSkill(skill.paramFloat1, skill.paramFloat2, skill.damage, (long)(player.getBaseDamage() * skill.param2 / 100.0F));
               stack.push(chained);
               return;
            }

            break;
         }
         case 54: {
            Entity enemy = GameState.hero;
            if (enemy != null && enemy.id != -1) {
               // With hero present, type 54 returns even when it has no gadgets, so only a
               // missing enemy reaches the break.
               if (CacheRegistry.gadgetCache.get(GameState.hero).items.size > 0) {
                  GameHelper.playAnimLoop(entity, "absorb", false, true, 2.0F);
                  ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_gold_wick_shout.mp3");
               }

               return;
            }

            break;
         }
         case 55:
            // Type 55 only plays attack1.
            GameHelper.playAnimLoop(entity, "attack1", false, true, 2.0F);
            return;
         case 56: {
            // Unlike type 54, type 56 also breaks when the hero has no gadgets, so an empty list
            // resets the offset to 0.
            Entity enemy = GameState.hero;
            if (enemy != null && enemy.id != -1 && CacheRegistry.gadgetCache.get(GameState.hero).items.size > 0) {
               GameHelper.playAnimLoop(entity, "absorb", false, true, 2.0F);
               return;
            }

            break;
         }
         case 57: {
            // Type 57 chooses its animation by the nearest defender.
            EntityBag<Entity> defenders = CacheRegistry.defender;
            Size position = EventChannels.sizeMapper.get(entity);
            int count = defenders.size();
            float nearest = Float.MAX_VALUE;

            for(int i = 0; i < count; ++i) {
               Entity defender = defenders.get(i);
               Size defenderPosition = EventChannels.sizeMapper.get(defender);
               // The distance is the signed caster x minus defender x, so a defender to the
               // caster's right gives a negative value and counts as near.
               float distance = position.width - defenderPosition.width;
               if (distance < nearest) {
                  nearest = distance;
               }
            }

            // With a caster at 900 and defenders at 700 and 600, the differences are 200 and 300,
            // so 200 is below 350 and the skill plays. With no defenders, nearest stays at
            // MAX_VALUE and attack1 plays with lastFrame 55.
            if (nearest < 350.0F) {
               GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            } else {
               player.lastFrame = 55;
               GameHelper.playAnimLoop(entity, "attack1", false, true, 2.0F);
            }

            return;
         }
         case 58:
         // Types 58 and 59 only play the skill animation.
         case 59:
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            return;
         case 60: {
            // Type 60 pushes a SpellCastEffect if none is present. Its damage is attack times
            // param2 percent: 300 with param2 40 gives 120.
            StateStack stack = EventChannels.stateStackMapper.get(entity);
            if (!stack.contains(SpellCastEffect.typeId)) {
               ActionBase hit = EntityFactory.obtainSpellCastEffect(1.0F, skill.paramFloat1, (long)(player.getAttack() * skill.param2 / 100.0F));
               stack.push(hit);
            }

            return;
         }
         case 61: {
            if (CacheRegistry.audioBank.get("tg_slow") == null) {
               float factor = skill.paramFloat1;
               Entity mage = ActorFactory.createSkeletonMage(engine, 1150.0F, GameHelper.getLineOffset(1) + 50.0F, factor);
               CacheRegistry.atlas.link(mage, "gp_spell");
               return;
            }

            break;
         }
         case 201:
            castMagicBarrage(engine, entity, skill);
            return;
         case 301: {
            // Type 301 needs at least one alien. It pushes a callback playing attack that carries
            // a DelayedTask for this engine, caster and skill. There is no contains check, so
            // repeated casts each push a new callback.
            if (CacheRegistry.alien.size() <= 0) {
               return;
            }

            StateStack stack = EventChannels.stateStackMapper.get(entity);
            ActionBase attack = EntityFactory.obtainCallbackAction(0.5F, "attack", 1.0F, new DelayedTask(engine, entity, skill));
            stack.push(attack);
            return;
         }
         case 302:
            fireAreaBlast(engine, entity, skill);
            return;
         case 601:
         // Types 601 to 604 only play the skill animation.
         case 602:
         case 603:
         case 604:
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            return;
         case 605: {
            // Type 605 drops missiles at the caster's position against defenders. Damage is attack
            // times param2 percent: 250 with param2 80 gives 200.
            long damage = (long)(CacheRegistry.heroCache.get(entity).getAttack() * skill.param2 / 100.0F);
            Size position = EventChannels.sizeMapper.get(entity);
            ActionBase areaSpell = EntityFactory.obtainMissileDropAction(position.width, position.height, damage, CacheRegistry.defender);
            CacheRegistry.atlas.link(UiUtils.spawn(engine, areaSpell), "gp_spell");
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_park_skill.mp3");
            return;
         }
         case 606: {
            // Type 606 spawns a fireball spawner with paramFloat1, paramFloat2 and damage computed
            // like type 605.
            GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_park_skill.mp3");
            long damage = (long)(CacheRegistry.heroCache.get(entity).getAttack() * skill.param2 / 100.0F);
            float factor = skill.paramFloat1;
            float ratio = skill.paramFloat2;
            ActionBase wave = EntityFactory.obtainFireBallSpawner(factor, ratio, damage);
            CacheRegistry.atlas.link(UiUtils.spawn(engine, wave), "gp_spell");
            return;
         }
         case 701: {
            // Type 701 puts a golden bubble on the boss only, with param1 and param2 as a
            // fraction.
            Entity ally = GameState.boss;
            if (ally == null || ally.id == -1) {
               return;
            }

            Effect guard = EffectFactory.createGoldenBubbleAction(skill.param1, skill.param2 / 100.0F);
            GameHelper.applyAction(engine, ally, guard);
            return;
         }
         case 702: {
            // Type 702 summons param1 copies of monster skill.damage. Their hp is paramFloat1
            // times hpScale and their damage paramFloat2 times dmgScale, both truncated.
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            Size position = EventChannels.sizeMapper.get(entity);
            int monsterId = skill.damage;
            Monster monster = profile.monsterData.getById(monsterId);
            int count = skill.param1;
            long hp = (long)(skill.paramFloat1 * monster.hpScale);
            long damage = (long)(skill.paramFloat2 * monster.dmgScale);
            ActorFactory.createMovingSprite(engine, position.width, position.height, "sprite_summon", 227, 223, 34, 0.15F, 0.3F, 0.15F, null);
            ParticleSpawner spawner = ServiceLocator.get().getInstance(ParticleSpawner.class);
            // A multiple of three spawns one monster on each of the three lines per round.
            if (count % 3 == 0) {
               int rounds = count / 3;

               for(int i = 0; i < rounds; ++i) {
                  Spawn spawn = spawner.createUnitAt(monsterId, hp, damage);
                  ActorFactory.createFightlineMonsterAt(engine, MathUtils.random(-40, 40) + 1220.0F, profile.monsterData.getById(monsterId), spawn, 0, 1);
                  ActorFactory.createFightlineMonsterAt(engine, MathUtils.random(-40, 40) + 1220.0F, profile.monsterData.getById(monsterId), spawn, 0, 2);
                  ActorFactory.createFightlineMonsterAt(engine, MathUtils.random(-40, 40) + 1220.0F, profile.monsterData.getById(monsterId), spawn, 0, 3);
               }

               return;
            }

            // Other counts put each monster on a random line. A count of 6 runs 2 rounds of 3, 4
            // makes 4 monsters on random lines, and 0 passes the modulo test and spawns nothing.
            for(int i = 0; i < count; ++i) {
               Spawn spawn = spawner.createUnitAt(monsterId, hp, damage);
               ActorFactory.createFightlineMonsterAt(engine, MathUtils.random(-40, 40) + 1220.0F, profile.monsterData.getById(monsterId), spawn, 0, GameHelper.randomOneToThree());
            }

            return;
         }
         case 805:
            // Type 805 clears the hole and clone bags and does nothing else.
            UiUtils.clearEntities(CacheRegistry.hole);
            UiUtils.clearEntities(CacheRegistry.clone);
            return;
         case 806: {
            // Type 806 gives the boss a cooldown effect of skill.damage, and does nothing without
            // a live boss.
            Entity ally = GameState.boss;
            if (ally == null || ally.id == -1) {
               return;
            }

            Effect cooldown = EffectFactory.createEffectSkill(skill.damage, "buff_reduce_cd");
            GameHelper.applyAction(engine, ally, cooldown);
            return;
         }
         case 807: {
            // Type 807 sets the protective frame on every defender. Any BannerEffect found on a
            // defender has its time reset to 0. getSafe lets defenders without an EffectManager
            // skip the reset but still get the frame.
            EntityBag<Entity> defenders = CacheRegistry.defender;
            SpriteFrame frame = ServiceLocator.get().getInstance(SaveProfile.class).decorator.findByName("protective");
            int count = defenders.size();

            for(int i = 0; i < count; ++i) {
               Entity defender = defenders.get(i);
               EffectManager effects = EventChannels.effectManagerMapper.getSafe(defender);
               Effect shield = effects == null ? null : effects.find(BannerEffect.typeId);
               if (shield != null) {
                  shield.time = 0.0F;
               }

               GameHelper.setSpriteFrame(defender, frame);
            }

            return;
         }
         case 808: {
            // Type 808 heals each alien by its own attack times paramFloat1, so allies with higher
            // attack heal more. It then clears the hole bag.
            EntityBag<Entity> allies = CacheRegistry.alien;
            float factor = skill.paramFloat1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               GameHelper.applyHeal(engine, ally, (long)(CacheRegistry.heroCache.get(ally).getAttack() * factor));
            }

            UiUtils.clearEntities(CacheRegistry.hole);
            return;
         }
         case 809: {
            // Type 809 gives every alien the same rage buff from skill.damage and paramFloat1,
            // then clears the hole bag.
            EntityBag<Entity> allies = CacheRegistry.alien;
            float value = skill.damage;
            float factor = skill.paramFloat1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               Effect buff = EffectFactory.createRageBuff(value, factor);
               GameHelper.applyAction(engine, ally, buff);
            }

            UiUtils.clearEntities(CacheRegistry.hole);
            return;
         }
         case 810: {
            // Type 810 puts a golden bubble on every alien, unlike type 701 which covers only the
            // boss. It then clears the hole bag.
            EntityBag<Entity> allies = CacheRegistry.alien;
            float value = skill.damage;
            float factor = skill.paramFloat1;
            int count = allies.size();

            for(int i = 0; i < count; ++i) {
               Entity ally = allies.get(i);
               Effect buff = EffectFactory.createGoldenBubbleAction(value, factor);
               GameHelper.applyAction(engine, ally, buff);
            }

            UiUtils.clearEntities(CacheRegistry.hole);
            return;
         }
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
            // Types 2101 to 2113 are handed to SkillAttacks.performAttack together with the
            // looked-up player state.
            SkillAttacks.performAttack(engine, entity, skill, player);
            return;
         default:
            // Unknown types return with the offset still at 3.
            return;
         }

         // Reached only when a conditional skill could not be used.
         player.setOffsetY(0.0F);
      }
   }

   /**
    * Pushes an attack queue cycling attack1, attack2 and attack_cri with 1, 0.8 and 250. The push
    * is skipped while one is already on the stack.
    */
   private static void playRandomAttack(Engine engine, Entity entity, AttackSkillInfo skill) {
      StateStack stack = EventChannels.stateStackMapper.get(entity);
      if (!stack.contains(AttackQueueAction.typeId)) {
         String[] anims = new String[]{"attack1", "attack2", "attack_cri"};
         ActionBase sequence = EntityFactory.obtainAttackQueueAction(1, 0.8F, 250.0F, anims);
         stack.push(sequence);
      }
   }

   /**
    * Pushes a DiveSkill unless one is present. Its damage is attack times param2 percent: 180 with
    * param2 50 gives 90.
    */
   private static void healTarget(Engine engine, Entity entity, AttackSkillInfo skill) {
      StateStack stack = EventChannels.stateStackMapper.get(entity);
      if (!stack.contains(DiveSkill.typeId)) {
         ActionBase damage = EntityFactory.obtainDiveSkill((long)(CacheRegistry.heroCache.get(entity).getAttack() * skill.param2 / 100.0F));
         stack.push(damage);
      }
   }

   /**
    * rollDamage runs before the stack check, so a roll happens even when nothing is pushed. The
    * DownThrustAction push is skipped whenever the stack holds a CannonShotAction.
    */
   private static void drainTarget(Engine engine, Entity entity, AttackSkillInfo skill) {
      long damage = (long)(CacheRegistry.heroCache.get(entity).rollDamage() * skill.param2 / 100.0F);
      float factor = skill.paramFloat1;
      float ratio = skill.paramFloat2;
      StateStack stack = EventChannels.stateStackMapper.get(entity);
      if (!stack.contains(CannonShotAction.typeId)) {
         ActionBase wave = EntityFactory.obtainDownThrustAction(damage, factor, ratio);
         stack.push(wave);
      }
   }

   private static void fireAreaBlast(Engine engine, Entity entity, AttackSkillInfo skill) {
      float value = skill.damage;
      float factor = skill.paramFloat1;
      float extra = skill.param1;
      // The interval is rewardA times 3 / 2 in long arithmetic, so odd values truncate: 101 gives
      // 303 / 2 = 151.
      long interval = ServiceLocator.get().getInstance(BattleState.class).getRewardA() * 3L / 2L;
      StateStack stack = EventChannels.stateStackMapper.get(entity);
      // The action is pushed on every call with no contains check, with the alien bag as its
      // target set.
      ActionBase blast = EntityFactory.obtainGoddessMissileSkill(value, factor, extra, interval, CacheRegistry.alien);
      stack.push(blast);
   }

   static void launchFirebomb(Engine engine, Entity entity, AttackSkillInfo skill) {
      // Needs both a last target among aliens and a bullet entry for skill.damage; either missing
      // means nothing is launched.
      Entity target = GameHelper.findLastTarget(CacheRegistry.alien);
      if (target != null) {
         Bullet bullet = ServiceLocator.get().getInstance(SaveProfile.class).bulletData.get(skill.damage);
         if (bullet != null) {
            Size targetPosition = EventChannels.sizeMapper.get(target);
            Size position = EventChannels.sizeMapper.get(entity);
            long interval = ServiceLocator.get().getInstance(BattleState.class).getRewardFinal() * 2L;
            // Damage is param2 times twice rewardFinal: param2 3 with rewardFinal 50 gives 300.
            long damage = skill.param2 * interval;
            Entity missile = ActorFactory.createMissile(engine, bullet, position.width, position.height, damage, target, 3);
            // The missile is steered to the target's position as it is when fired, not to a moving
            // entity.
            EventChannels.cameraControllerMapper.get(missile).setTarget(targetPosition.width, targetPosition.height, 0.1F);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_launch_goddess_firebomb.mp3");
            CacheRegistry.atlas.link(missile, "gp_bullet");
            // The extra voice sound plays on a fair coin flip.
            if (MathUtils.randomBoolean()) {
               ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_goddess_attack.mp3");
            }

         }
      }
   }

   /**
    * Plays the critical animation and griffin sound with no alive check.
    */
   private static void playGriffinAttack(Engine engine, Entity entity, AttackSkillInfo skill) {
      GameHelper.playAnimLoop(entity, "attack_cri", false, true, 2.0F);
      ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_griffin_attack.mp3");
   }

   private static void kingKongAttack(Engine engine, Entity entity, AttackSkillInfo skill) {
      // The caster's alive state is checked before the sound, and applyAttackEffect checks it
      // again before the animation.
      if (GameHelper.isAlive(entity)) {
         PlayerState player = CacheRegistry.heroCache.get(entity);
         ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_kingkong_a1.mp3");
         applyAttackEffect(engine, entity, skill, player, "attack_cri");
      }
   }

   private static void triggerCallAttack(Engine engine, Entity entity, AttackSkillInfo skill) {
      PlayerState player = CacheRegistry.heroCache.get(entity);
      // Nothing plays unless the caster has a current target in effects. The crit roll here has no
      // originX override, unlike applyAttackEffect, and the offset is not touched.
      if (player.effects != null) {
         String anim;
         if (MathUtils.randomBoolean(player.getDamage() + player.bonusCrit)) {
            anim = player.criAnim;
         } else {
            Array anims = player.actionAnims;
            anim = (String)anims.get(MathUtils.random(anims.size - 1));
         }

         GameHelper.playAnimLoop(entity, anim, false, true, 2.0F);
      }

   }

   private static void castBurst(Engine engine, Entity entity, AttackSkillInfo skill) {
      PlayerState player = CacheRegistry.heroCache.get(entity);
      // The offset drops to 0 before the target check, so it is reset even when no bullet is
      // fired.
      player.setOffsetY(0.0F);
      if (player.effects != null) {
         Array anims = player.actionAnims;
         GameHelper.playAnimLoop(entity, (String)anims.get(MathUtils.random(anims.size - 1)), false, false, 2.0F);
         Size position = EventChannels.sizeMapper.get(entity);
         // Base damage is attack. A crit, rolled on getDamage() without bonusCrit, adds baseAttack
         // times the crit multiplier: attack 100, baseAttack 80 and multiplier 1.5 give 220.
         long damage = (long)player.getAttack();
         RenderState render = CacheRegistry.keyCache.get(entity);
         boolean critical = false;
         if (MathUtils.randomBoolean(player.getDamage())) {
            damage = (long)(damage + player.baseAttack.getValue() * player.getCritMultiplier());
            critical = true;
         }

         // The bullet starts half the render scale plus 10 left of the caster, on the caster's
         // level line, carrying the crit flag.
         ActorFactory.createBulletEffect(engine, position.width - render.scale / 2.0F - 10.0F, position.height, ServiceLocator.get().getInstance(SaveProfile.class).bulletData.get(skill.damage), damage, player.level, critical);
      }
   }

   private static void castMagicBarrage(Engine engine, Entity entity, AttackSkillInfo skill) {
      if (GameHelper.isAlive(entity)) {
         Size position = EventChannels.sizeMapper.get(entity);
         // The fire rain starts 100 left of and 100 below the caster against the defender bag. Its
         // damage stays a float: attack 200 with param2 75 gives 150.
         float x = position.width - 100.0F;
         float y = position.height - 100.0F;
         PlayerState player = CacheRegistry.heroCache.get(entity);
         float damage = CacheRegistry.heroCache.get(entity).getAttack() * skill.param2 / 100.0F;
         Entity barrage = UiUtils.spawn(engine, EntityFactory.obtainFireRainEffect(x, y, skill.damage, skill.paramFloat1, damage, CacheRegistry.defender));
         CacheRegistry.atlas.link(barrage, "gp_spell");
         // After spawning the rain, the caster plays a forced critical attack through
         // applyAttackEffect, which also sets the offset to 0.1.
         applyAttackEffect(engine, entity, skill, player, "attack_cri");
      }
   }

   private static void fireHomingArrow(Engine engine, Entity entity, AttackSkillInfo skill) {
      PlayerState player = CacheRegistry.heroCache.get(entity);
      // The crit roll chooses both the animation and the damage multiplier used below.
      boolean critical = MathUtils.randomBoolean(player.getDamage() + player.bonusCrit);
      String anim;
      if (critical) {
         anim = player.criAnim;
      } else {
         Array anims = player.actionAnims;
         anim = (String)anims.get(MathUtils.random(anims.size - 1));
      }

      GameHelper.playAnimLoop(entity, anim, false, true, 1.0F);
      Size position = EventChannels.sizeMapper.get(entity);
      // The arrow is fired only when the caster has a live current target; otherwise only the
      // animation plays.
      Entity target = player.effects;
      if (target != null && target.id != -1) {
         Entity enemy = GameState.hero;
         // When hero differs from the caster's target, it aims at either one on a coin flip.
         // Both targets get the id check.
         Entity aim = target != enemy && enemy != null && enemy.id != -1 && MathUtils.randomBoolean() ? GameState.hero : target;
         Size aimPosition = EventChannels.sizeMapper.get(aim);
         // The horizontal gap is at least 10, so a target level with or right of the caster still
         // gets a short arc.
         float distance = Math.max(10.0F, position.width - aimPosition.width);
         float targetY = aimPosition.height;
         int baseDamage = (int)player.getBaseDamage();
         // A crit multiplies base damage by crit multiplier plus 1 plus bonusCritDamage: base 100,
         // multiplier 0.5 and bonus 0.2 give 170.
         int damage = critical ? (int)(baseDamage * (player.getCritMultiplier() + 1.0F + player.bonusCritDamage)) : baseDamage;
         float startX = position.width;
         float startY = position.height;
         // Because distance is at least 10, the sine argument is negative and launchAngle is (pi -
         // angle) / 2. For distance 500, asin(-0.35) is about -0.358, giving about 1.75 radians.
         float angle = (float)Math.asin(distance * -700.0F / 1E06F);
         float launchAngle = angle < 0.0F ? (3.1415927F - angle) / 2.0F : angle;
         Entity arrow = ActorFactory.createSimpleSprite(engine, startX, startY, "normal_arrow", 68, 19, 34);
         arrow.add((Triple)engine.obtain(Triple.class));
         ValueState rotation = engine.obtain(ValueState.class);
         // The arrow gets a pooled Triple and a ValueState set to 180 before its flight action.
         rotation.value = 180.0F;
         arrow.add(rotation);
         StateStack stack = engine.obtain(StateStack.class);
         // The flight is told whether it is aimed at the hero by comparing GameState.hero with the
         // chosen aim.
         ActionBase flight = EntityFactory.obtainMeteorSkill(1000.0F, launchAngle, damage, -700.0F, targetY, CacheRegistry.defender, GameState.hero == aim, "fx_explode1", "sfx_hit_bomb.mp3");
         stack.push(flight);
         arrow.add(stack);
         CacheRegistry.atlas.link(arrow, "gp_bullet");
      }
   }

   private static void fireArrowShot(Engine engine, Entity entity, AttackSkillInfo skill) {
      GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
      PlayerState player = CacheRegistry.heroCache.get(entity);
      Size position = EventChannels.sizeMapper.get(entity);
      Entity arrow = ActorFactory.createSimpleSprite(engine, position.width, position.height, "arrow_fire", 126, 45, 34);
      StateStack stack = engine.obtain(StateStack.class);
      float startX = position.width;
      // The shot runs from the caster to 400 left and 100 above the screen height with the
      // caster's attack as damage. MathUtils.random(3, 5) is inclusive, so the last argument is 3,
      // 4 or 5.
      ActionBase shot = EntityFactory.obtainHomingArrowBehavior(startX, position.height, startX - 400.0F, ScreenConfig.height + 100, (long)player.getAttack(), MathUtils.random(3, 5));
      stack.push(shot);
      arrow.add(stack);
      CacheRegistry.atlas.link(arrow, "gp_spell");
      ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_shoot_sky.mp3");
   }

   private static void castThunderStrike(Engine engine, Entity entity, AttackSkillInfo skill) {
      PlayerState player = CacheRegistry.heroCache.get(entity);
      EntityBag<Entity> defenders = CacheRegistry.defender;
      Size position = EventChannels.sizeMapper.get(entity);
      // Uses the same signed nearest-defender scan as type 57, with the same 350 threshold.
      int count = defenders.size();
      float nearest = Float.MAX_VALUE;

      for(int i = 0; i < count; ++i) {
         Entity defender = defenders.get(i);
         Size defenderPosition = EventChannels.sizeMapper.get(defender);
         float distance = position.width - defenderPosition.width;
         if (distance < nearest) {
            nearest = distance;
         }
      }

      if (nearest < 350.0F) {
         // Base damage is truncated before scaling: 99.9 becomes 99, and times 1.5 gives 148.5,
         // stored as 148.
         int damage = (int)((int)player.getBaseDamage() * (player.getCritMultiplier() + 1.0F));
         // The big snowball appears 100 above the caster.
         ActorFactory.createSnowballBig(engine, position.width, position.height + 100.0F, (long)damage);
         GameHelper.playAnimLoop(entity, "attack_cri", false, true, 2.0F);
      } else {
         // When no defender is near, lastFrame is set to 6 and the call attack path plays instead.
         player.lastFrame = 6;
         triggerCallAttack(engine, entity, skill);
      }

   }

   private static void fireBombShell(Engine engine, Entity entity, AttackSkillInfo skill) {
      GameHelper.playAnimLoop(entity, "skill", false, true, 2.0F);
      PlayerState player = CacheRegistry.heroCache.get(entity);
      Size position = EventChannels.sizeMapper.get(entity);
      // The bomb is thrown only when the caster has a live current target. Unlike the arrow, there
      // is no crit and damage is plain base damage.
      Entity target = player.effects;
      if (target != null && target.id != -1) {
         Entity enemy = GameState.hero;
         // Like the arrow, the bomb also checks hero's id before picking it.
         Entity aim = target != enemy && enemy != null && enemy.id != -1 && MathUtils.randomBoolean() ? GameState.hero : target;
         Size aimPosition = EventChannels.sizeMapper.get(aim);
         float distance = Math.max(10.0F, position.width - aimPosition.width);
         float targetY = aimPosition.height;
         int damage = (int)player.getBaseDamage();
         // The bomb starts 20 left of and 30 below the caster. It uses the same launch-angle rule
         // as fireHomingArrow: a 300 gap gives asin(-0.21), about -0.212, and a launch angle near
         // 1.68 radians.
         float startX = position.width - 20.0F;
         float startY = position.height - 30.0F;
         float angle = (float)Math.asin(distance * -700.0F / 1E06F);
         float launchAngle = angle < 0.0F ? (3.1415927F - angle) / 2.0F : angle;
         Entity bomb = ActorFactory.createSimpleSprite(engine, startX, startY, "sprite_bomb", 100, 100, 34);
         Triple rotation = engine.obtain(Triple.class);
         // The bomb sprite is rotated by a Triple with z set to 270 before its flight stack is
         // attached.
         rotation.z = 270.0F;
         bomb.add(rotation);
         StateStack stack = engine.obtain(StateStack.class);
         ActionBase flight = EntityFactory.obtainMeteorSkill(1000.0F, launchAngle, damage, -700.0F, targetY, CacheRegistry.defender, GameState.hero == aim, "fx_explode1", "sfx_hit_bomb.mp3");
         stack.push(flight);
         bomb.add(stack);
         CacheRegistry.atlas.link(bomb, "gp_bullet");
      }
   }

   private static void castBangSkill(Engine engine, Entity entity, AttackSkillInfo skill) {
      // Uses the same signed nearest-defender scan as type 57, but with a 300 threshold.
      EntityBag<Entity> defenders = CacheRegistry.defender;
      Size position = EventChannels.sizeMapper.get(entity);
      int count = defenders.size();
      float nearest = Float.MAX_VALUE;

      for(int i = 0; i < count; ++i) {
         Entity defender = defenders.get(i);
         Size defenderPosition = EventChannels.sizeMapper.get(defender);
         float distance = position.width - defenderPosition.width;
         if (distance < nearest) {
            nearest = distance;
         }
      }

      // There is no fallback here: with no defender closer than 300, nothing plays and the offset
      // stays at 3.
      if (nearest < 300.0F) {
         GameHelper.playAnimLoop(entity, "bang", false, true, 2.0F);
      }

   }
}
