/*
 * A projectile that bounces between defender targets. onStart picks a first target and makes the
 * entity's camera controller follow it, or destroys the entity if there is none. Each onRun spins
 * the sprite and steps it toward the followed target. On contact it sends a damage message, lowers
 * bounceCount, grows the multiplier and picks a target of another type. The projectile ends when
 * bounces run out, when damage becomes zero, or when it loses its target.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.CameraController;
import app.component.Size;
import app.component.SpriteConfig;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class ChainBounceAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();
   /**
    * Reset to 1 on start. damageGrowth is added before each hit's damage is computed, so the first
    * hit already deals baseDamage times (1 + damageGrowth).
    */
   private float damageMultiplier = 1;

   public long baseDamage;
   public float damageGrowth;
   public float speed;
   /**
    * The type skipped when choosing the next target. After each hit it becomes the level of the
    * hero that was hit.
    */
   public int excludedType;
   public int bounceCount;

   public ChainBounceAction()
   {
      id = typeId;
   }

   /**
    * Tries types 1, 3 and 2, minus excludedType, in shuffled order. It returns findLastTarget from
    * the first type whose bag is not empty, or null if every bag is empty. The pooled IntArray is
    * cleared first because it may hold old values.
    */
   private Entity pickNextTarget(Engine engine, Entity owner)
   {
      IntArray types = Pools.obtain(IntArray.class);
      EntityBag<Entity> targets;
      types.clear();

      // Build all types
      types.addAll(1, 3, 2);
      // If excludedType is not 1, 2 or 3, nothing is removed and all three types stay eligible.
      types.removeValue(excludedType);
      types.shuffle();

      for (int i = 0, len = types.size; i < len; ++i)
      {
         targets = GameHelper.getDenfederTargets(types.get(i));
         if (targets.size() > 0)
         {
            return GameHelper.findLastTarget(targets);
         }
      }

      return null;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity actor, float dt)
   {
      damageMultiplier = 1;

      Entity target = pickNextTarget(engine, actor);
      // An id of -1 is treated as a dead entity. The follow target is cleared before the
      // projectile is destroyed.
      if (target == null || target.id == -1)
      {
         EventChannels.cameraControllerMapper.get(actor).follow((Entity) null);
         actor.destroy();
      }
      else
      {
         EventChannels.cameraControllerMapper.get(actor).follow(target);
      }
   }

   @Override public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
      CameraController missile = EventChannels.cameraControllerMapper.get(actor);
      Entity target = missile.target;
      Size pos;
      Size pos2;
      SpriteConfig render;

      if (target == null || target.id == -1)
      {
         actor.destroy();
         return;
      }

      // move
      render = EventChannels.spriteConfigMapper.get(actor);
      pos = EventChannels.sizeMapper.get(actor);
      pos2 = EventChannels.sizeMapper.get(missile.target);

      // The sprite turns 1440 degrees per second, which is four full turns.
      render.rotation += 360 * 4 * dt;

      Vector2 v = Pools.obtain(Vector2.class);
      // This is the unit direction to the target scaled to one frame's step; for example, speed
      // 500 at dt 0.02 moves 10 units.
      v.set(pos2.width, pos2.height).sub(pos.width, pos.height).nor().scl(speed * dt);
      pos.width += v.x;
      pos.height += v.y;
      Pools.free(v);

      // A hit counts when the squared distance is under 600, which is roughly 24.5 units.
      if (Vector2.dst2(pos.width, pos.height, pos2.width, pos2.height) < 600)
      {
         PlayerState state = CacheRegistry.heroCache.get(missile.target);
         if (state == null)
         {
            // Without hero state the projectile stays on the target and tries again next frame;
            // bounceCount and the multiplier are left as they are.
            return;
         }

         // delivery damage
         --bounceCount;
         damageMultiplier += damageGrowth;
         // Negative products clamp to 0 and the cast drops any fraction; for example, baseDamage
         // 100 with multiplier 1.25 gives 125.
         long damage = (long)Math.max(0, baseDamage * damageMultiplier);

         excludedType = state.level;

         if (damage != 0)
         {
            MessageEvent event = MessageEvent.obtain(4);
            event.setObjects(actor, missile.target, damage, 2);
            engine.getSystem(EventDispatchSystem.class).enqueue(event);
         }

         // pick next target
         if (bounceCount == 0 || damage == 0)
         {
            actor.destroy();
         }
         else
         {
            // The new target may be null; the next onRun then destroys the projectile.
            target = pickNextTarget(engine, actor);
            EventChannels.cameraControllerMapper.get(actor).follow(target);
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_gear_bounce.mp3");
         }
      }
   }
}
