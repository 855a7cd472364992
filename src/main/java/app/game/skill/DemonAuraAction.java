/*
 * Runs a timed demon aura around a center point. onStart replaces any earlier buff sprite with a
 * new one at the center. Each onRun drops random bar sprites above the center every spawnInterval.
 * It also drains the stats of each target hero standing inside a 700 by 1600 rectangle centered on
 * the point. The actor is destroyed once elapsed passes duration, and reset removes the buff
 * sprite.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.state.EmptyState;
import app.battle.state.PlayerState;
import app.component.Size;
import app.component.Triple;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;

public class DemonAuraAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();
   /**
    * The single buff sprite owned by this action. clearEffect destroys it and sets it to null, so
    * a restart or reset never leaves an old one behind.
    */
   private Entity buffEffect;

   public float centerX;
   public float centerY;
   public float powerDrain;
   public float lifeDrain;
   public float rateDrain;
   public float duration;

   private float elapsed;
   private float spawnTimer;
   public float spawnInterval;
   public EntityBag<Entity> targets;

   public DemonAuraAction()
   {
      id = typeId;
   }

   private void clearEffect()
   {
      if (buffEffect != null)
      {
         buffEffect.destroy();
         buffEffect = null;
      }
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity e, float dt)
   {
      elapsed = 0;
      spawnTimer = 0;
      // This assignment overrides any spawnInterval set before start, so bars always spawn every
      // 0.1 seconds.
      spawnInterval = .1f;
      clearEffect();
      Entity spark = ActorFactory.createSimpleSprite(engine, centerX, centerY, "fx_demon_buff", 412, 160, 18);
      spark.add(engine.obtain(EmptyState.class));
      CacheRegistry.atlas.link(spark, "gp_spell");
      buffEffect = spark;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
      elapsed += dt;
      spawnTimer += dt;

      // The rectangle is pooled and freed after the hero loop. After setCenter, its x is the left
      // edge; for example, centerX 360 gives x -10.
      Rectangle rectangle = Pools.obtain(Rectangle.class);
      rectangle.setSize(700, 1600);
      rectangle.setCenter(centerX, centerY);

      if (spawnTimer > spawnInterval)
      {
         spawnTimer -= spawnInterval;

         // Bars stay at least 40 units inside the left and right edges and start 80 to 160 units
         // above the center.
         float x = MathUtils.random(rectangle.x + 40, rectangle.x + rectangle.width - 40);
         float y = centerY + 80 + MathUtils.random(80);
         float scale = MathUtils.random(.3f, .8f);

         int w, h;
         Interpolation.PowOut f;
         String key;

         // A coin flip picks the tall 32 by 135 bar or the short 26 by 79 bar; both use pow2Out
         // easing.
         if (MathUtils.randomBoolean())
         {
            w = 32;
            h = 135;
            f = Interpolation.pow2Out;
            key = "demon_bar1";
         }
         else
         {
            w = 26;
            h = 79;
            f = Interpolation.pow2Out;
            key = "demon_bar2";
         }

         Entity bullet = ActorFactory.createMovingSprite(engine, x, y, key, w, h, 34, .1f, scale, .2f, f);
         Triple triple = engine.obtain(Triple.class);
         triple.y = MathUtils.random(200, 400);
         bullet.add(triple);
         bullet.add(engine.obtain(EmptyState.class));

         CacheRegistry.atlas.link(bullet, "gp_spell");
      }

      // do heroes effect
      for (int i = 0, len = targets.size(); i < len; ++i)
      {
         // targets must be set before the first run; its size is read once per frame.
         Entity hero = targets.get(i);
         Size position = EventChannels.sizeMapper.get(hero);

         // Containment is tested against the hero's Size width and height as x and y. The tall
         // rectangle mostly limits x to 350 units either side of centerX.
         if (rectangle.contains(position.width, position.height))
         {
            PlayerState state = CacheRegistry.heroCache.get(hero);
            // bonusAttack falls by the baseAttack value times powerDrain and bonusSpeed by lifeDrain
            // on every frame, not scaled by dt; only bonusDefense uses dt.
            state.bonusAttack -= state.baseAttack.getValue() * powerDrain;
            state.bonusSpeed -= lifeDrain;
            state.bonusDefense -= rateDrain * dt;
         }
      }

      Pools.free(rectangle);

      // Destroying the actor does not touch buffEffect; that sprite goes only through clearEffect,
      // from reset or the next onStart.
      if (elapsed > duration)
      {
         actor.destroy();
      }
   }

   @Override public void reset()
   {
      // The parent reset runs first, then the owned buff sprite is destroyed.
      super.reset();

      clearEffect();
   }
}
