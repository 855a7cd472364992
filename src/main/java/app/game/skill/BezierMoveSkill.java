/*
 * Flies an entity along a quadratic Bezier curve toward the screen centre over one second, then
 * turns it into a live unit. At that point it runs execute, attaches a registry holding a glow
 * decoration, adds enabled bounds and, when configured, enqueues an arrival message. The curve and
 * the scratch vector are instance fields reused every frame, so onStart must run before onRun to
 * fill the path.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.ActorFactory;
import app.battle.Config;
import app.battle.SaveProfile;
import app.component.Bounds;
import app.component.EntityRegistry;
import app.component.Size;
import app.component.SpriteConfig;
import app.director.ServiceLocator;
import app.message.MessageTask;
import app.sprite.SpriteSet;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.ScreenConfig;
import ecs.Engine;
import ecs.Entity;
import app.timing.pool.BaseComponent;

public class BezierMoveSkill extends ActionBase {
   public static final int typeId = IdGenerator.next();
   private float elapsed;
   private Vector2 tmpPoint = new Vector2();
   private Bezier<Vector2> path = new Bezier<>();
   /**
    * Read once when the class initializes, so ScreenConfig.width must already be set by then.
    */
   static final float centerX;

   public BezierMoveSkill() {
      this.id = typeId;
   }

   @Override
   protected void onStart(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed = 0.0F;
      Size pos = EventChannels.sizeMapper.get(entity);
      // The control point sits halfway between the start and the centre on x, at height 350. For a
      // start x of 100 and a centerX of 360, the points are (100, y), (230, 350) and (360, 280).
      Vector2[] points = new Vector2[]{new Vector2(pos.width, pos.height), new Vector2((centerX + pos.width) / 2.0F, 350.0F), new Vector2(centerX, 280.0F)};
      this.path.set(points);
   }

   @Override
   public void onRun(Engine engine, SkillContext context, Entity entity, float dt) {
      this.elapsed += dt;
      float duration = 1.0F;
      // With a duration of 1, the clamped t equals elapsed. The frame where t reaches 1 takes the
      // else branch instead of placing the entity at the curve's end.
      float t = Math.min(1.0F, this.elapsed / duration);
      if (t < 1.0F) {
         // pow2Out makes the entity move fast at first and slow down into the end point.
         this.path.valueAt(this.tmpPoint, Interpolation.pow2Out.apply(t));
         Size pos = EventChannels.sizeMapper.get(entity);
         pos.width = this.tmpPoint.x;
         pos.height = this.tmpPoint.y;
      } else {
         SpriteConfig config = EventChannels.spriteConfigMapper.get(entity);
         SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
         this.execute(engine, context, entity, dt);
         EntityRegistry registry = engine.obtain(EntityRegistry.class);
         entity.add(registry);
         SpriteSet.SpriteFrame glow = saveProfile.decorator.findByName("light_bg");
         Entity decoBox = ActorFactory.createDecoBox(engine, glow, entity, 0.0F, -20.0F, 400, 400);
         registry.put(glow, decoBox);
         Bounds b = engine.obtain(Bounds.class);
         b.width = config.blendSrc;
         b.height = config.frameCount;
         b.disabled = false;
         b.type = 2;
         entity.add(b);
         entity.refresh();
         if (Config.notifyArrival) {
            MessageTask mt = BaseComponent.obtain(MessageTask.class);
            mt.target = entity;
            engine.getSystem(EventDispatchSystem.class).enqueue(mt);
         }
      }

   }

   static {
      centerX = ScreenConfig.width / 2;
   }
}
