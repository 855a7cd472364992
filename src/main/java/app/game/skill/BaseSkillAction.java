/*
 * An action that gets a type id but cannot be started: onStart always throws AbstractMethodError,
 * and onRun does nothing.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

/** Action whose start step is not implemented. */
public class BaseSkillAction extends ActionBase
{
   public static final int typeId = IdGenerator.next();

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity actor, float dt)
   {
      // Throws on every start, so a subclass has to override onStart before the action can run.
      throw new AbstractMethodError();
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity actor, float dt)
   {
   }
}
