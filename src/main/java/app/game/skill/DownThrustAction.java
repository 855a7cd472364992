/*
 * Runs a swordman leap-and-smash. onStart pauses the SwordmanBehavior, lifts the owner's offset,
 * plays a somersault and plays a sound. Phase 1 raises the owner to height 1000 over 0.4 seconds,
 * then sets up phase 3 with a downthrust animation and a landing height on the hero's lane. Phase
 * 3 drops the owner onto that height over 0.3 seconds, then damages and slows aliens within
 * radius, spawns an explosion and posts event 1021. It then restores the owner's level and offset,
 * resumes the behavior and calls execute.
 */
package app.game.skill;

import com.esotericsoftware.spine.AnimationState;
import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

/** Summary action
 * 
 * <p>1, Show swordman perform up thrust
 * <p>2, Smash down to current player
 */
public class DownThrustAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();

   private float duration;
   private float elapsed;
   private float startY;
   private float targetY;
   /**
    * Phase 1 is the rise and phase 3 is the fall and impact; phase 2, when set, waits out duration
    * and then sets up a fall the same way.
    */
   private int phase;

   /**
    * The owner's Size, cached in onStart; its width and height are used as x and y and written in
    * place.
    */
   Size position;

   public long hitDamage;
   public float radius;
   /**
    * The lane chosen at the top of the rise; it is written into the owner's PlayerState on
    * landing.
    */
   private int level;
   public float impactForce;

   public DownThrustAction()
   {
      id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity owner, float dt)
   {
      // The offset of 5 holds for the whole leap and is set back to 0 on landing.
      CacheRegistry.heroCache.get(owner).setOffsetY(5);
      GameHelper.playAnimLoop(owner, "somersault", true, false, 1.5f);
      position = EventChannels.sizeMapper.get(owner);

      phase = 1;
      startY = position.height;

      duration = .4f;
      elapsed = 0;

      // A null result means there is no behavior to pause; the same lookup resumes it after
      // impact.
      SwordmanBehavior behavior = (SwordmanBehavior)GameHelper.getSkillTarget(owner, SwordmanBehavior.typeId);
      if (behavior != null)
      {
         behavior.setStopped(true);
      }

      ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_rescue.mp3");
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity owner, float dt)
   {
      elapsed += dt;
      float v;

      RenderState render;

      switch (phase)
      {
         case 1:
            v = elapsed / duration;

            if (v < 1)
            {
               // pow2In makes the rise start slowly; for example, startY 200 at v 0.5 gives 200 +
               // 800 × 0.25 = 400.
               position.height = startY + (1000 - startY) * Interpolation.pow2In.apply(v);
            }
            else
            {
               phase = 3;
               elapsed = 0;
               duration = .3f;

               // Set animation to downthrust
               render = CacheRegistry.keyCache.get(owner);
               render.play(1, "downthrust", true);
               AnimationState.TrackEntry contact = render.getSlot(1);
               if (contact != null)
               {
                  // The track ends 0.1 seconds after the fall's duration, so the downthrust
                  // animation covers the whole drop.
                  contact.setTrackEnd(duration + .1f);
               }

               // Without a live hero the owner lands on line 2; otherwise on hero's line.
               if (GameState.hero == null || GameState.hero.id == -1)
               {
                  // Without a live hero, the owner lands on lane 2; otherwise it lands on the
                  // hero's lane.
                  level = 2;
               }
               else
               {
                  level = CacheRegistry.coinCache.get(GameState.hero).lane;
               }

               // The landing y is the lane's line offset plus half of render.alpha.
               targetY = GameHelper.getLineOffset(level) + render.alpha / 2;
               // The fall is always at x 180, whatever x the owner rose at.
               position.width = 180;
               // The fall starts from 1000, the height where the rise ends.
               startY = 1000;
            }
            break;

         case 2:
            // Unlike the phase 1 hand-off, this path gives a 1.3 second fall and sets the track
            // end on slot 0 instead of slot 1.
            if (elapsed >= duration)
            {
               phase = 3;
               elapsed = 0;
               duration = 1.3f;

               // Set animation to downthrust
               render = CacheRegistry.keyCache.get(owner);
               render.play(1, "downthrust", true);
               AnimationState.TrackEntry contact = render.getSlot(0);
               if (contact != null)
               {
                  contact.setTrackEnd(duration + .1f);
               }

               // Find the target to use downthrust
               if (GameState.hero == null || GameState.hero.id == -1)
               {
                  level = 2;
               }
               else
               {
                  level = CacheRegistry.coinCache.get(GameState.hero).lane;
               }

               targetY = GameHelper.getLineOffset(level) + render.alpha / 2;
               position.width = 180;
               startY = 1000;
            }
            break;

         case 3:
            v = elapsed / duration;

            if (v < 1)
            {
               // The same ease-in, so the owner speeds up as it nears targetY.
               position.height = startY + (targetY - startY) * Interpolation.pow2In.apply(v);
            }
            else
            {
               // This snaps exactly to targetY because v may have passed 1 on the last frame.
               position.height = targetY;

               render = CacheRegistry.keyCache.get(owner);
               render.play(1, "idle", false);
               render.getSlot(1).setDelay(.1f);

               // Do impact
               EntityBag<Entity> aliens = CacheRegistry.alien;
               // Squared radius is compared with squared distance; for example, radius 100 hits
               // aliens whose squared distance is under 10000.
               final float R = radius * radius;
               float px = position.width;
               float py = position.height;

               EventDispatchSystem events = engine.getSystem(EventDispatchSystem.class);

               for (int i = 0, len = aliens.size(); i < len; ++i)
               {
                  Entity enemy = aliens.get(i);
                  Size pos = EventChannels.sizeMapper.get(enemy);

                  if (Vector2.dst2(px, py, pos.width, pos.height) < R)
                  {
                     RenderState enemyRender = CacheRegistry.keyCache.get(enemy);

                     MessageEvent event = MessageEvent.obtain(4);
                     // The message carries owner, enemy, hitDamage and 1; ChainBounceAction sends
                     // the same message type with 2 in the last slot.
                     event.setObjects(owner, enemy, hitDamage, 1);
                     events.enqueue(event);

                     // Each alien hit is also slowed by impactForce, with half of its render.alpha
                     // passed along.
                     GameHelper.applySlow(engine, enemy, impactForce, 0, enemyRender.alpha / 2);
                  }
               }

               // create sprite explode
               ActorFactory.createMovingSpriteSimple(engine, position.width + 30, position.height - render.alpha * 0.5f, "fx_explode2",
                  269, 240, 34, .1f, .2f, null);

               ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_explosion.mp3");
               ServiceLocator.get().getInstance(EventBus.class).post(1021, .5f);

               // reset
               PlayerState state = CacheRegistry.heroCache.get(owner);
               // The owner now belongs to the lane it landed on.
               state.level = level;
               state.setOffsetY(0);

               SwordmanBehavior behavior = (SwordmanBehavior)GameHelper.getSkillTarget(owner, SwordmanBehavior.typeId);
               if (behavior != null)
               {
                  // Resuming here pairs with the pause in onStart; pending skills are cancelled at
                  // the same time.
                  behavior.setStopped(false);
                  behavior.cancelSkills();
               }

               // run next action
               execute(engine, context, owner, dt);

            }
            break;
      }
   }

}
