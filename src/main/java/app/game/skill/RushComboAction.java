/*
 * Runs a swordman rush. onStart places the actor at x -120 and enters phase 2, a 0.6 second pow2In
 * run to x 1000 that keeps every alien pushed ahead of the actor. At the end of the run it spawns
 * a critical-hit sprite 1000 units above, carrying a downward sword slash, and plays the jump
 * animation and a sound. Phase 3 waits 0.3 seconds, then either destroys an upgraded actor or
 * clears the offset and calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.state.RenderState;
import app.component.Size;
import app.component.StateStack;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;

public class RushComboAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();
   private int phase;
   private float elapsed;
   private float duration;
   private Size position;
   private RenderState animation;

   public long effectId;
   public float startX;
   /**
    * When upgraded, the rush leaves the vertical offset alone, plays at 0.6 time scale and
    * destroys the actor at the end instead of calling execute.
    */
   public boolean upgraded;
   private float targetX;

   public RushComboAction()
   {
      id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity actor, float dt)
   {
      elapsed = 0;
      phase = 2;
      duration = 0.6f;
      // These fixed values override any startX given before start.
      startX = -120;
      targetX = 1000;
      animation = CacheRegistry.keyCache.get(actor);
      position = EventChannels.sizeMapper.get(actor);
      position.width = startX;

      // prepare animation
      animation.play(1, "attack_rush", false);
      // A track end of 5 keeps the rush animation running well past the 0.6 second move.
      animation.getSlot(1).setTrackEnd(5);
      animation.flipX = false;

      if (!upgraded)
      {
         CacheRegistry.heroCache.get(actor).setOffsetY(5);
      }
      else
      {
         animation.getSlot(1).setTimeScale(.6f);
      }
   }

   @Override public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
      elapsed += dt;
      float v;
      Size pos;

      switch (phase)
      {
         case 1:
            v = elapsed / duration;

            if (v < 1)
            {
               // Phase 1 eases out to targetX, then switches to phase 2 for a second leg from
               // there to 1000.
               position.width = startX + (targetX - startX) * Interpolation.pow2Out.apply(v);
            }
            else
            {
               elapsed = 0;
               position.width = targetX;
               phase = 2;

               animation.flipX = false;
               startX = targetX;
               targetX = 1000;
            }
            break;
         case 2:
            v = elapsed / duration;

            if (v < 1)
            {
               // For example, at v 0.5: -120 + 1120 × 0.25 = 160.
               position.width = startX + (targetX - startX) * Interpolation.pow2In.apply(v);
            }
            else
            {
               elapsed = 0;
               position.width = targetX;
               phase = 3;

               Entity spark = ActorFactory.createSimpleSprite(engine, position.width, position.height + 1000,
                  "combine_critical_hit", 300, 403, 18);

               StateStack stack = engine.obtain(StateStack.class);

               // The slash runs straight down from 150 units right of and 1000 units above the
               // actor to 100 units below its height.
               float tx = position.width + 150;
               float ty = position.height + 1000;

               stack.push(EntityFactory.obtainSwordSlashAction(.4f, tx, ty, tx, position.height -100, effectId,
                  500, 2, 1));

               spark.add(stack);

               animation.play(0, "attack_jump2", false);

               ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_swordman_pre_jump.mp3");
            }

            // keep enemies in front of the actor
            EntityBag<Entity> aliens = CacheRegistry.alien;
            // The actor's front edge is its x plus half its scale. For example, x 400 with scale
            // 100 gives 450, and an alien of scale 60 at x 470 (left edge 440) is moved to 480.
            // This push also runs on the frame the run ends.
            float playerX = position.width + animation.scale / 2;

            for (int i = 0, s = aliens.size(); i < s; ++i)
            {
               Entity enemy = aliens.get(i);
               pos = EventChannels.sizeMapper.get(enemy);
               RenderState render = CacheRegistry.keyCache.get(enemy);

               if (pos.width - render.scale / 2 < playerX)
               {
                  pos.width = playerX + render.scale / 2;
               }
            }
            break;

         case 3:
            // The actor holds for 0.3 seconds after the slash is spawned.
            if (elapsed > .3f)
            {
               if (upgraded)
               {
                  actor.destroy();
                  // break leaves the switch, so execute is never called for an upgraded rush.
                  break;
               }

               // Clears the offset that onStart set for a non-upgraded rush before the next action
               // runs.
               CacheRegistry.heroCache.get(actor).setOffsetY(0);
               execute(engine, context, actor, dt);
            }
            break;
      }
   }

}
