/*
 * Spawns a pulsing bomb sprite at startX, startY that rises for 1.5 s. It then spins and spawns
 * damage-carrying sprites bound to random targets every shotInterval, and fades out after two
 * seconds of firing. The bomb is a separate entity held in a field. onStart creates it after
 * releasing any earlier one, onRun reads it every frame, and reset destroys it, so onStart must
 * come before onRun.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.component.AnimationState;
import app.component.Size;
import app.component.SpriteConfig;
import app.config.table.BulletTable;
import app.director.ServiceLocator;
import app.systems.SkillContext;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;

public class SnakeBombSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   public float startX;
   public float startY;
   public long damage;
   private Entity bomb;
   private float elapsed;
   private float shotTimer;
   private int phase;
   public float shotInterval = 0.2F;

   public SnakeBombSkill() {
      this.id = typeId;
   }

   private void spawnSplash(Engine engine, float x, float y) {
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      Entity target;
      // When defenders exist, each shot goes to a random defender or to hero with roughly even
      // odds; with no defenders, it always goes to hero.
      if (CacheRegistry.defender.size() > 0 && !MathUtils.randomBoolean()) {
         target = GameHelper.pickRandom(CacheRegistry.defender);
      } else {
         target = GameState.hero;
      }

      if (target != null) {
         // MathUtils.random(n) is inclusive, so size - 1 can pick any index of comboIdsB. The
         // chosen bullet's sprite is drawn at 1.5 times its table size.
         BulletTable.Bullet bd = profile.bulletData.get(UiConstants.comboIdsB.get(MathUtils.random(UiConstants.comboIdsB.size - 1)));
         // The random term plus 0.7 gives a value between 1.2 and 1.7.
         ActorFactory.createTimedSprite(engine, x, y, bd.spriteName, (int)(bd.width * 1.5F), (int)(bd.height * 1.5F), MathUtils.random(0.5F, 1.0F) + 0.7F, -180.0F, this.damage, target);
      }

   }

   private void releaseBomb() {
      if (this.bomb != null) {
         this.bomb.destroy();
         this.bomb = null;
      }

   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
      this.releaseBomb();
      this.bomb = ActorFactory.createSimpleSprite(engine, this.startX, this.startY, "snake_bomb", 130, 130, 34);
      AnimationState animComp = engine.obtain(AnimationState.class);
      // The animation is created paused and only starts when the rise ends.
      animComp.paused = true;
      animComp.stateTime = 0.0F;
      this.bomb.add(animComp);
      this.phase = 1;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      SpriteConfig cfg = EventChannels.spriteConfigMapper.get(this.bomb);
      Size pos = EventChannels.sizeMapper.get(this.bomb);
      // The sine period is 0.4 s, so the scale pulses between 0.9 and 1.1 in every phase. This
      // overwrites the reset to 1 made at the end of the rise.
      float pulse = 1.0F + MathUtils.sin(this.elapsed * 3.1415927F / 0.2F) * 0.1F;
      cfg.scaleX = cfg.scaleY = pulse;
      switch(this.phase) {
      case 1:
         // rise for 1.5 s, then start spinning and firing
         float t = this.elapsed / 1.5F;
         // The bomb rises 250 units linearly and is pinned to exactly startY + 250 on the frame
         // where t reaches 1.
         pos.height = this.startY + 250.0F * t;
         if (t >= 1.0F) {
            this.elapsed = 0.0F;
            this.shotTimer = 0.0F;
            this.phase = 2;
            pos.height = this.startY + 250.0F;
            cfg.scaleY = cfg.scaleX = 1.0F;
            EventChannels.animationStateMapper.get(this.bomb).paused = false;
         }
         break;
      case 2:
         this.shotTimer += dt;
         cfg.rotation += dt * 180.0F;
         // Subtracting the interval keeps the remainder. At the 0.2 default, about ten shots fire
         // in the two seconds before the fade, and more fire during it.
         if (this.shotTimer >= this.shotInterval) {
            this.shotTimer -= this.shotInterval;
            this.spawnSplash(engine, pos.width, pos.height);
         }

         // fade out after two seconds of firing
         if (this.elapsed > 2.0F) {
            // Alpha drops linearly to 0 over 0.2 s, so at an elapsed of 2.1 it is 0.5.
            cfg.alpha = Math.max(0.0F, 1.0F - (this.elapsed - 2.0F) / 0.2F);
            if (cfg.alpha == 0.0F) {
               entity.destroy();
            }
         }
         break;
      }

   }

   @Override
   public void reset() {
      super.reset();
      this.releaseBomb();
   }
}
