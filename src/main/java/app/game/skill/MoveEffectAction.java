/*
 * Moves the actor from start to end over duration with pow2In easing. On arrival it spawns the
 * named particle unless premium is active, plays the sound if one is set, applies the payload
 * chosen by mode, then destroys the actor. Mode 1 damages an area, mode 2 freezes targets within
 * radius for 1.5 seconds, and mode 3 spawns a fire wall 280 units wide; any other mode applies no
 * payload.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.skill.EffectFactory;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.systems.SkillContext;
import app.util.UiUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;

public class MoveEffectAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();

   public float startX;
   public float startY;
   public float endX;
   public float endY;

   private float elapsed;
   /**
    * With a duration of 0, v becomes infinite or NaN; both fail the v < 1 test, so the payload
    * fires on the first run.
    */
   public float duration;

   public String effectName;
   public String soundName;
   public EntityBag<Entity> targets;
   public float radius;
   public long effectId;
   /**
    * This value selects the payload in the switch on arrival.
    */
   public int mode;

   public MoveEffectAction()
   {
      id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity actor, float dt)
   {
      // The actor snaps to the start point here, so the first frame never shows its old position.
      Size size = EventChannels.sizeMapper.get(actor);

      size.width = startX;
      size.height = startY;

      elapsed = 0;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
      float v;
      elapsed += dt;
      v = elapsed / duration;

      Size size = EventChannels.sizeMapper.get(actor);

      // On the arrival frame the actor is not moved to endX and endY; modes 1 and 2 use endX and
      // endY directly.
      if (v < 1)
      {
         v = Interpolation.pow2In.apply(v);
         size.width = startX + (endX - startX) * v;
         size.height = startY + (endY - startY) * v;
      }
      else
      {
         // Create particle if needed
         if (effectName != null && !GameState.premiumActive)
         {
            ActorFactory.createNamedParticle(engine, endX, endY, effectName);
         }

         // Play sound if needed
         if (soundName != null)
         {
            ServiceLocator.get().getInstance(MusicManager.class).playSound(soundName);
         }

         switch (mode)
         {
            // Deliver damage to affected targets
            case 1:
               GameHelper.damageArea(engine, endX, endY, radius, effectId, targets, 1);
               break;

            // Apply an effect action to targets in range
            case 2:
               {
                  // Squared radius against squared distance; only targets strictly inside the
                  // radius are frozen.
                  float R = radius * radius;

                  for (int i = 0, len = targets.size(); i < len; ++i)
                  {
                     Entity target = targets.get(i);
                     // size is reused for each target's position, since the actor's Size is no
                     // longer needed.
                     size = EventChannels.sizeMapper.get(target);

                     if (Vector2.dst2(endX, endY, size.width, size.height) < R)
                     {
                        GameHelper.applyAction(engine, target, EffectFactory.createFreezeAction(1.5f, effectId));
                     }
                  }
               }
               break;

            // Spread effect random
            case 3:
               {
                  // The wall centers on the actor's last x, which can lag endX slightly; for
                  // example, x 500 gives a wall from 360 to 640.
                  float x = size.width;
                  float left = x - 140;
                  float right = x + 140;

                  CacheRegistry.atlas.link(UiUtils.spawn(engine,
                     EntityFactory.obtainFireWallSkill(left, right, 4, effectId, targets, true)), "gp_spell");
               }
               break;

            default:
               break;
         }

         // The actor is destroyed on the arrival frame whatever the mode.
         actor.destroy();
      }
   }

}
