/*
 * Keeps the actor at the target's position plus an offset each frame and pulses its scale between
 * 1 and 1.2. With no live target, or a target without Size, the actor is parked at (-300, -300)
 * and its scale is left alone.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.component.Size;
import app.component.SpriteConfig;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class FollowTargetAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();
   private float time;

   public Entity target;
   public float offsetX;
   public float offsetY;

   public FollowTargetAction()
   {
      id = typeId;
   }

   public void setTarget(Entity entity)
   {
      target = entity;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity actor, float dt)
   {
      time = 0;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
      Size position = EventChannels.sizeMapper.get(actor);

      if (target == null || target.id == -1)
      {
         position.width = -300;
         position.height = -300;
         return;
      }

      // A null from getSafe is handled the same way as a dead target.
      Size targetPosition = EventChannels.sizeMapper.getSafe(target);
      if (targetPosition == null)
      {
         position.width = -300;
         position.height = -300;
         return;
      }

      // time advances only while following, so the pulse pauses while the actor is parked.
      time += dt;

      position.width = targetPosition.width + offsetX;
      position.height = targetPosition.height + offsetY;

      SpriteConfig sprite = EventChannels.spriteConfigMapper.get(actor);
      // The absolute sine gives two pulses per second; for example, time 0.25 gives sin(π/2) = 1
      // and a scale of 1.2.
      sprite.scaleX = sprite.scaleY = 1 + Math.abs(MathUtils.sin(time * MathUtils.PI2) * .2f);
   }

}
