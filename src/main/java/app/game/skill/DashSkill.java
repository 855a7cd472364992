/*
 * Moves an entity through a dash-in, cast and dash-out sequence across three phases. It eases from
 * its start x to endX over one second, then plays its skill animation for 0.9 s. Next it casts a
 * gem attack skill on the boss and pushes nearby defenders. Finally it eases past the right edge
 * and destroys itself. elapsed is zeroed at each phase change, and phase 2 overwrites startX and
 * endX for the exit leg.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDispatcher;
import app.battle.state.RenderState;
import app.component.Size;
import app.config.table.AttackSkillTable;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class DashSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public int splashDamage;
   public int gemId;
   public boolean hasTarget;
   /**
    * This is the public x target for the dash-in. Phase 2 replaces it with the off-screen exit
    * point, so a reused instance needs it assigned again.
    */
   public float endX;
   private float startX;
   private float elapsed;
   private int phase;

   public DashSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
      this.phase = 1;
      Size pos = EventChannels.sizeMapper.get(entity);
      this.startX = pos.width;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      float t;
      Size pos;
      float progress;
      Entity target;
      Size tp;
      switch(this.phase) {
      case 1:
         // dash in, then play the skill animation
         t = this.elapsed / 1.0F;
         // pow2Out front-loads the motion, so at t 0.5 the entity has already covered 75% of the
         // distance.
         progress = Interpolation.pow2Out.apply(t);
         // The last frame of this leg switches phase without writing a position, so the entity
         // stays where the previous frame left it.
         if (!(t < 1.0F)) {
            this.elapsed = 0.0F;
            this.phase = 2;
            GameHelper.playAnimLoop(entity, "skill", false, false, 1.0F);
         } else {
            pos = EventChannels.sizeMapper.get(entity);
            pos.width = this.startX + (this.endX - this.startX) * progress;
         }
         break;
      case 2:
         if (this.elapsed > 0.9F) {
            this.elapsed = 0.0F;
            this.phase = 3;
            // 160 units past the right edge, so the exit ends off screen; startX is reset to the
            // current position, so the exit eases from where the entity stands.
            this.startX = EventChannels.sizeMapper.get(entity).width;
            this.endX = ScreenConfig.width + 160;
            RenderState anim = CacheRegistry.keyCache.get(entity);
            anim.animState.setFlipX(false);
            target = GameState.boss;
            // the skill is cast when the target is alive, or always when no target is required
            if (target != null && target.id != -1 || !this.hasTarget) {
               SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
               // A gem id missing from the table yields null, and then nothing is cast.
               AttackSkillTable.AttackSkillInfo gemData = saveProfile.attackSkill.getSkill(this.gemId);
               if (gemData != null) {
                  SkillDispatcher.castSkill(engine, GameState.boss, gemData);
               }
            }

            tp = EventChannels.sizeMapper.get(entity);
            EntityBag<Entity> enemies = CacheRegistry.defender;
            int i = 0;

            for(int k = enemies.size(); i < k; ++i) {
               Entity enemy = enemies.get(i);
               Size ep = EventChannels.sizeMapper.get(enemy);
               // Only x distance is checked. A defender within 300 units on either side is pushed
               // with splashDamage as the amount, over 0.4 instead of 0.25 when splashDamage
               // exceeds 600.
               if (Math.abs(tp.width - ep.width) < 300.0F) {
                  GameHelper.applyPush(engine, enemy, this.splashDamage, this.splashDamage > 600 ? 0.4F : 0.25F);
               }
            }
         }
         break;
      case 3:
         t = this.elapsed / 1.0F;
         // The exit leg uses the same one-second pow2Out ease. Once t reaches 1, the entity is
         // destroyed instead of moved.
         if (t < 1.0F) {
            pos = EventChannels.sizeMapper.get(entity);
            progress = Interpolation.pow2Out.apply(t);
            pos.width = this.startX + (this.endX - this.startX) * progress;
         } else {
            entity.destroy();
         }
      }

   }
}
