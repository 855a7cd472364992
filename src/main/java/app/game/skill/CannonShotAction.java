/*
 * Runs a timed cannon burst from the actor. onStart plays the looping "cannon" animation and sets
 * the hero's hasShield flag. onRun first waits out a half-second delay, then spawns a random
 * bullet near the actor each spawnInterval. When total elapsed time passes the extended duration,
 * it clears hasShield and calls execute.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

public class CannonShotAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();

   private float spawnTimer;
   private float delay;
   private float elapsed;

   public float spawnInterval;
   public float duration;
   public long effectId;

   public CannonShotAction()
   {
      id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt)
   {
      spawnTimer = elapsed = 0;

      delay = .5f;
      // elapsed also counts the delay, so the delay is added to duration; for example, a duration
      // of 3 becomes 3.5 and gives 3 seconds of firing.
      duration += delay;

      GameHelper.playAnimLoop(entity, "cannon", false, false, 1);
      PlayerState state = CacheRegistry.heroCache.get(entity);
      state.hasShield = true;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt)
   {
      elapsed += dt;

      if (delay > 0)
      {
         delay -= dt;
         return;
      }

      spawnTimer += dt;
      if (spawnTimer >= spawnInterval)
      {
         Size size = EventChannels.sizeMapper.get(entity);
         RenderState render = CacheRegistry.keyCache.get(entity);
         // Size width and height serve as the actor's x and y; bullets leave half of the render
         // scale short of the actor's x.
         float x = size.width - render.scale * .5f;
         float y;

         // The vertical spread is -30 to +30 around the actor when the defender bag is empty, and
         // -80 to +130 otherwise.
         if (CacheRegistry.defender.size() == 0)
         {
            y = size.height + MathUtils.random(-30, 30);
         }
         else
         {
            y = size.height + MathUtils.random(-80, 130);
         }

         // Subtracting the interval instead of zeroing keeps the leftover time, so the firing
         // rhythm does not drift; at most one bullet spawns per frame.
         spawnTimer -= spawnInterval;
         ActorFactory.createRandomBullet(engine, x, y, effectId);
      }

      if (elapsed > duration)
      {
         PlayerState state = CacheRegistry.heroCache.get(entity);
         state.hasShield = false;
         super.execute(engine, context, entity, dt);
      }
   }

}
