/*
 * Runs once per frame as a projectile. It advances x by speed times dt, then tests a pooled libGDX
 * rectangle centred on the new position against the defenders. It tests the hero only when no
 * defender was hit, and at the end it returns the rectangle to the pool. A target counts as
 * touched only when its position point lies inside the box.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pools;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

/**
 * Moves right at speed per second and hits the first defender inside a width by height box, or
 * else hero; either hit deletes it.
 */
public class ForwardSweepSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public float speed;
   public float width;
   public float height;
   public float knockback;
   public long damage;

   public ForwardSweepSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      Size pos = EventChannels.sizeMapper.get(entity);
      Rectangle bounds = Pools.obtain(Rectangle.class);
      // At a speed of 300 and a dt of 0.016, the sweep moves 4.8 units this frame. A negative
      // speed moves it left.
      pos.width += this.speed * dt;
      bounds.setSize(this.width, this.height);
      // The box is centred on the projectile, so a width of 100 covers x from pos.width - 50 to
      // pos.width + 50.
      bounds.setCenter(pos.width, pos.height);
      boolean hit = false;
      EntityBag<Entity> enemies = CacheRegistry.defender;
      int size = enemies.size();
      int hitIndex = 0;

      // only the first enemy inside the bounds is hit
      while(hitIndex < size) {
         Entity target = enemies.get(hitIndex);
         Size tp = EventChannels.sizeMapper.get(target);
         if (bounds.contains(tp.width, tp.height)) {
            hit = true;
            entity.destroy();
            // The knockback push is applied over 0.05 before the damage message is queued.
            GameHelper.applyPush(engine, target, this.knockback, 0.05F);
            EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
            MessageEvent me = MessageEvent.obtain(4);
            me.setObjects(entity, target, this.damage, 1);
            dispatchSystem.enqueue(me);
            break;
         }

         ++hitIndex;
      }

      Entity coin = GameState.hero;
      // An id of -1 marks a hero that is no longer live.
      if (!hit && coin != null && coin.id != -1) {
         Size tp = EventChannels.sizeMapper.get(GameState.hero);
         if (bounds.contains(tp.width, tp.height)) {
            entity.destroy();
            EventDispatchSystem dispatchSystem = engine.getSystem(EventDispatchSystem.class);
            MessageEvent me = MessageEvent.obtain(4);
            me.setObjects(entity, GameState.hero, this.damage, 1);
            dispatchSystem.enqueue(me);
            GameHelper.checkPainState();
         }
      }

      // Leaving past the left edge destroys the entity, and this check runs even after a hit in
      // the same frame.
      if (pos.width < 0.0F) {
         entity.destroy();
      }

      // Every path reaches this free, including hits, because the loop breaks instead of
      // returning.
      Pools.free(bounds);
   }
}
