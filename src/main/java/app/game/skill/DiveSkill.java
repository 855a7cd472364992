/*
 * Takes an entity through a shielded three-phase dive. First it moves vertically toward groundY
 * over two seconds while pulsing light damage at every defender. Then it pauses, jumps to an
 * off-screen point and dives in a line back to its original height at landingX. The landing slows,
 * pulls and fully damages every defender, posts event 1021, drops the shield and calls execute.
 * The hero state's hasShield flag is forced true on every frame until then.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.RenderState;
import app.component.Size;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class DiveSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   /**
    * These four positions are derived from ScreenConfig once, when the class initializes, so the
    * screen size must be known before the class loads.
    */
   static final float groundY;
   static final float diveTargetX;
   static final float diveStartY;
   static final float landingX;
   public long damage;
   private float elapsed;
   private float timer;
   private float startX;
   private float startY;
   private int phase;

   public DiveSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      Size pos = EventChannels.sizeMapper.get(entity);
      this.elapsed = 0.0F;
      this.timer = 0.0F;
      this.phase = 1;
      GameHelper.playAnim(entity, "fly", 0, true);
      this.startX = pos.width;
      // The start height is kept because the dive ends back at it.
      this.startY = pos.height;
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      CacheRegistry.heroCache.get(entity).hasShield = true;
      float t;
      Size pos;
      float progress;
      switch(this.phase) {
      case 1:
         // fly up, hitting all enemies lightly every 0.3 s
         this.timer += dt;
         t = this.elapsed / 2.0F;
         pos = EventChannels.sizeMapper.get(entity);
         // Subtracting 0.3 keeps the leftover time, so about six pulses fire during the two-second
         // phase.
         if (this.timer > 0.3F) {
            this.timer -= 0.3F;
            Entity selectFx = ActorFactory.createInterpolatedSprite(engine, pos.width, this.startY - 100.0F, "sprite_gem_levelup", 143, 46, 5.0F, 0.5F, null);
            CacheRegistry.atlas.link(selectFx, "gp_spell");
            EntityBag<Entity> targets = CacheRegistry.defender;
            EventDispatchSystem dispatcher = engine.getSystem(EventDispatchSystem.class);
            int i = 0;

            for(int k = targets.size(); i < k; ++i) {
               Entity target = targets.get(i);
               GameHelper.applyPush(engine, target, -50.0F, 0.3F);
               MessageEvent me = MessageEvent.obtain(4);
               // Long division truncates, so a damage of 100 deals 33 per pulse.
               me.setObjects(entity, target, this.damage / 3L, 1);
               dispatcher.enqueue(me);
            }
         }

         if (t < 1.0F) {
            // pow2In starts slowly and then accelerates. At t 0.5 the entity has covered a quarter
            // of the distance to groundY.
            pos.height = this.startY + Interpolation.pow2In.apply(t) * (groundY - this.startY);
         } else {
            pos.height = groundY;
            this.phase = 2;
            this.elapsed = 0.0F;
         }
         break;
      case 2:
         // elapsed is reset at the end of phase 1, so this pause lasts half a second.
         if (this.elapsed > 0.5F) {
            this.phase = 3;
            pos = EventChannels.sizeMapper.get(entity);
            pos.width = diveTargetX;
            pos.height = diveStartY;
            this.elapsed = 0.0F;
            GameHelper.playAnim(entity, "dive", 0, true);
         }
         break;
      case 3:
         t = this.elapsed / 1.0F;
         pos = EventChannels.sizeMapper.get(entity);
         if (t < 1.0F) {
            progress = Interpolation.pow2In.apply(t);
            // Both axes share one eased progress, so the dive follows a straight line from
            // (diveTargetX, diveStartY) to (landingX, startY).
            pos.width = diveTargetX + (landingX - diveTargetX) * progress;
            pos.height = diveStartY + (this.startY - diveStartY) * progress;
         } else {
            // landing: slow, push and damage every enemy
            pos.width = landingX;
            pos.height = this.startY;
            EntityBag<Entity> targets = CacheRegistry.defender;
            EventDispatchSystem dispatcher = engine.getSystem(EventDispatchSystem.class);
            int i = 0;

            for(int numTargets = targets.size(); i < numTargets; ++i) {
               Entity target = targets.get(i);
               Size tp = EventChannels.sizeMapper.get(target);
               RenderState anim = CacheRegistry.keyCache.get(target);
               GameHelper.applySlow(engine, target, 2.5F, 0.0F, anim.alpha / 2.0F);
               // The push amount is 180 minus the target's x, which draws each defender toward x
               // 180. A defender at x 500 gets -320.
               GameHelper.applyPush(engine, target, 180.0F - tp.width, 0.2F);
               MessageEvent me = MessageEvent.obtain(4);
               me.setObjects(entity, target, this.damage, 1);
               dispatcher.enqueue(me);
            }

            Entity boomFx = ActorFactory.createInterpolatedSprite(engine, pos.width, 50.0F, "sprite_gem_levelup", 143, 46, 8.0F, 0.7F, null);
            CacheRegistry.atlas.link(boomFx, "gp_spell");
            GameHelper.playAnim(entity, "move", 0, true);
            ServiceLocator.get().getInstance(EventBus.class).post(1021, null);
            CacheRegistry.heroCache.get(entity).hasShield = false;
            // execute is reached only after the full sequence, about 3.5 s after start plus any
            // frame overshoot.
            this.execute(engine, context, entity, dt);
         }
      }

   }

   static {
      groundY = ScreenConfig.height + 250;
      diveTargetX = ScreenConfig.width + 250;
      diveStartY = ScreenConfig.height + 200;
      landingX = ScreenConfig.width / 2;
   }
}
