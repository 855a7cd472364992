/*
 * Waits delay seconds, then plays an optional sound, posts bonusValue on the event bus under code
 * 1021 when it is non-zero, and destroys its entity.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.MusicManager;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import ecs.Engine;
import ecs.Entity;

public class DelayedEffectSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public String sfxName;
   public float bonusValue;
   public float delay;
   private float elapsed;

   public DelayedEffectSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      // A delay of zero or less fires on the first onRun. A null sfxName or a zero bonusValue only
      // skips that step.
      if (this.elapsed >= this.delay) {
         if (this.sfxName != null) {
            ServiceLocator.get().getInstance(MusicManager.class).playSound(this.sfxName);
         }

         if (this.bonusValue != 0.0F) {
            ServiceLocator.get().getInstance(EventBus.class).post(1021, this.bonusValue);
         }

         entity.destroy();
      }

   }
}
