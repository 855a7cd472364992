/*
 * Moves an entity from start to end along a straight line, eased with pow2In, over duration
 * seconds. On arrival it pushes and damages every entity in targets whose position lies in a 300
 * by 400 box centred on the impact point. It then spawns two strike particles and destroys itself.
 * targets, the four coordinates and duration must be set before the first onRun.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.skill2.GameHelper;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class StrikeSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public float startX;
   public float startY;
   public float endX;
   public float endY;
   public long damage;
   public EntityBag<Entity> targets;
   public float duration;
   private float elapsed;
   private Rectangle hitArea = new Rectangle();

   public StrikeSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
      // Only the size is set here, and the centre is placed at the landing point on arrival.
      this.hitArea.setSize(300.0F, 400.0F);
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      float progress = this.elapsed / this.duration;
      // With a duration of 0.5 and an elapsed of 0.25, progress is 0.5 and eased is 0.25, so the
      // entity is a quarter of the way along.
      float eased = Interpolation.pow2In.apply(progress);
      Size pos = EventChannels.sizeMapper.get(entity);
      pos.width = this.startX + (this.endX - this.startX) * eased;
      pos.height = this.startY + (this.endY - this.startY) * eased;
      if (progress >= 1.0F) {
         // on landing, hit every target inside the area around the impact point
         this.hitArea.setCenter(pos.width, pos.height);
         int size = this.targets.size();

         for(int i = 0; i < size; ++i) {
            Entity target = this.targets.get(i);
            Size tp = EventChannels.sizeMapper.get(target);
            if (this.hitArea.contains(tp.width, tp.height)) {
               // Each target inside the box is pushed by -400 over 0.3 before its damage message
               // is queued.
               GameHelper.applyPush(engine, target, -400.0F, 0.3F);
               MessageEvent me = MessageEvent.obtain(4);
               me.setObjects(entity, target, this.damage, 2);
               engine.getSystem(EventDispatchSystem.class).enqueue(me);
            }
         }

         float x = pos.width;
         float y = pos.height;
         ActorFactory.createNamedParticle(engine, x, y, "fx_strike1");
         ActorFactory.createNamedParticle(engine, x, y, "fx_strike2");
         entity.destroy();
      }

   }
}
