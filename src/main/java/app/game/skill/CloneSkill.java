/*
 * Runs a temporary clone through three phases driven by onRun. It stays hidden for 0.4 s, then
 * turns half-transparent while firing bullets of enemyTypeId every attackInterval, then fades out
 * and destroys itself at duration. elapsed counts from onStart across all phases, while
 * attackTimer keeps the shot cadence.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.config.table.BulletTable;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class CloneSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public float duration;
   public float attackInterval;
   public int enemyTypeId;
   public int hitCount;
   public long damage;
   int phase;
   float elapsed;
   float attackTimer;

   public CloneSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
      this.attackTimer = 0.0F;
      RenderState anim = CacheRegistry.keyCache.get(entity);
      // Alpha 0 hides the clone until phase 1 ends, while the particle marks where it appears.
      anim.animState.getColor().a = 0.0F;
      this.phase = 1;
      Size pos = EventChannels.sizeMapper.get(entity);
      ActorFactory.createNamedParticle(engine, pos.width + 10.0F, pos.height, "fx_clone");
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      this.attackTimer += dt;
      RenderState anim;
      switch(this.phase) {
      case 1:
         if (this.elapsed < 0.4F) {
            return;
         }

         anim = CacheRegistry.keyCache.get(entity);
         anim.animState.getColor().a = 0.5F;
         this.phase = 2;
         // Priming the timer to a full interval makes the first shot fire on the first phase 2
         // frame.
         this.attackTimer = this.attackInterval;
         break;
      case 2:
         float pulse;
         // Subtracting the interval instead of zeroing the timer keeps the remainder, so shots
         // hold an even cadence when frames overshoot. An interval of 0 fires on every frame.
         if (this.attackTimer >= this.attackInterval) {
            this.attackTimer -= this.attackInterval;
            Size pos = EventChannels.sizeMapper.get(entity);
            RenderState anim2 = CacheRegistry.keyCache.get(entity);
            GameHelper.playAnimLoop(entity, "attack_cri", false, false, 2.0F);
            // The muzzle x is placed left of the clone by half its render scale plus 10 units.
            float ex = pos.width - anim2.scale / 2.0F - 10.0F;
            pulse = pos.height;
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            BulletTable.Bullet bd = saveProfile.bulletData.get(this.enemyTypeId);
            ActorFactory.createBulletEffect(engine, ex, pulse, bd, this.damage, this.hitCount, false);
            if (bd.launchSfx != null) {
               ServiceLocator.get().getInstance(MusicManager.class).playSound(bd.launchSfx);
            }
         }

         // start fading half a second before the end
         if (this.elapsed > this.duration - 0.5F) {
            this.phase = 3;
         }
         break;
      case 3:
         anim = CacheRegistry.keyCache.get(entity);
         // Alpha equals the time left, so it falls from about 0.5 to 0 over the last half second,
         // which matches phase 2's opacity. For a duration of 5 and an elapsed of 4.7, alpha is
         // 0.3.
         pulse = Math.max(0.0F, this.duration - this.elapsed);
         anim.animState.getColor().a = pulse;
         if (this.elapsed >= this.duration) {
            entity.destroy();
         }
      }

   }
}
