/*
 * Drives a proximity charge. Each frame it scans its targets bag for one close enough on the x
 * axis. On contact it spawns an explosion, destroys itself and sends damage messages to every
 * qualifying target within a wider radius. When no target was touched, it may instead hit the hero
 * of the matching team. Only horizontal distance is compared and y is ignored, and targets, damage
 * and teamId must be assigned before onRun.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.battle.state.CharacterComponent;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class BarlongSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public long damage;
   public EntityBag<Entity> targets;
   public boolean hitsAllies;
   public int teamId;

   public BarlongSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      // The looping move animation is started here at three times speed and keeps playing for as
      // long as the charge lives.
      RenderState anim = CacheRegistry.keyCache.get(entity);
      anim.playWithSpeed(0, "move", true, 3.0F);
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      Size pos = EventChannels.sizeMapper.get(entity);
      boolean collided = false;

      Entity target;
      Size tp;
      PlayerState ps;
      int size = this.targets.size();
      for(int i = 0; i < size; ++i) {
         target = this.targets.get(i);
         tp = EventChannels.sizeMapper.get(target);
         ps = CacheRegistry.heroCache.get(target);
         // Trigger rule: within 40 units on x, and the target's level equals teamId or is 0. For
         // example, a charge at x 500 triggers on a target at x 530 because the distance is 30.
         if (Math.abs(pos.width - tp.width) < 40.0F && (ps.level == this.teamId || ps.level == 0)) {
            ActorFactory.createNamedParticle(engine, tp.width, tp.height, "barlong_explode");
            entity.destroy();
            collided = true;
            break;
         }
      }

      if (collided) {
         // the explosion damages everything within a wider range
         EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
         // The second pass reuses pos read before destroy, so the blast is centred where the
         // charge stood. With the 120 radius, a target at x 600 is caught and one at x 630 is not.
         int k = this.targets.size();

         for(int i = 0; i < k; ++i) {
            target = this.targets.get(i);
            tp = EventChannels.sizeMapper.get(target);
            ps = CacheRegistry.heroCache.get(target);
            if (Math.abs(pos.width - tp.width) < 120.0F && (ps.level == this.teamId || ps.hasSkill())) {
               // This is a reference comparison, so the extra call is skipped only when targets is
               // the very bag held in CacheRegistry.defender.
               if (this.targets != CacheRegistry.defender) {
                  GameHelper.applyToTargetsOfType(9, this.damage);
               }

               MessageEvent me = MessageEvent.obtain(4);
               me.setObjects(entity, target, this.damage, 2);
               dispatchSystem.enqueue(me);
            }
         }
      }

      // The hero check runs only when no target was hit this frame, so one entity never
      // explodes twice in a frame.
      if (!collided && this.hitsAllies && GameState.hero != null) {
         CharacterComponent hp = CacheRegistry.coinCache.get(GameState.hero);
         tp = EventChannels.sizeMapper.get(GameState.hero);
         if (hp.team == this.teamId && Math.abs(pos.width - tp.width) < 40.0F) {
            MessageEvent me2 = MessageEvent.obtain(4);
            me2.setObjects(entity, GameState.hero, this.damage, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(me2);
            ActorFactory.createNamedParticle(engine, tp.width, tp.height, "barlong_explode");
            entity.destroy();
         }
      }

   }
}
