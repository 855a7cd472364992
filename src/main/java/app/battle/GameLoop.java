/*
 * Drives the ECS engine at a fixed step of 1/60 second. start() builds it once: it fetches the
 * Engine from ServiceLocator, adds the event dispatch system and the gameplay and drawing systems
 * in order, and initializes the engine. It then registers for server time and fills CacheRegistry.
 * After that, each update(delta) scales the frame time, adds it to an accumulator and runs as many
 * whole steps as fit, carrying the rest to the next frame. Server time received through TimeSync
 * is reposted on the EventBus.
 */
package app.battle;

import app.battle2.BattleState;
import app.battle3.CacheFlushSystem;
import app.battle3.CooldownDecaySystem;
import app.battle3.CreatureSystem;
import app.battle3.DisposeSystem;
import app.battle3.EffectSystem;
import app.battle3.EffectSystem2;
import app.battle3.EmptyTickSystem;
import app.battle3.EntityRenderSystem;
import app.battle3.ExpireSystem;
import app.battle3.FlashSystem;
import app.battle3.HealthBarRenderSystem;
import app.battle3.LaneController;
import app.battle3.OfflineRewardSystem;
import app.battle3.OrbLauncher;
import app.battle3.ProgressSystem;
import app.battle3.RotationSystem;
import app.battle3.ScaleAnimationSystem;
import app.battle3.ScaleSystem;
import app.battle3.SpriteRenderSystem;
import app.battle3.SpriteUpdateSystem;
import app.battle3.StageController;
import app.battle3.TextRenderSystem;
import app.battle3.TimeScaleSystem;
import app.battle3.TimedLifeSystem;
import app.battle3.TintFadeSystem;
import app.battle3.WaveController;
import app.director.EventBus;
import app.director.ServiceLocator;
import ecs.Engine;
import app.timing.pool.BaseComponent;
import app.index.TagIndex;
import app.index.KeyedRegistry;
import app.event.BattleScene;
import app.event.EventDispatcher;
import app.event.GameEventSystem;
import app.event.MessageEvent;
import app.event.ObjectEvent;
import app.event.PairEvent;
import app.event.SpellEffects;
import app.message.MessageTask;
import app.systems.ApplyEffectSystem;
import app.systems.BlinkSystem;
import app.systems.CameraSystem;
import app.systems.ChildCleanupSystem;
import app.systems.EventDispatchSystem;
import app.systems.FollowSystem;
import app.systems.HealthSystem;
import app.systems.HudSystem;
import app.systems.MovementSystem;
import app.systems.ParticleSystem;
import app.systems.ShakeSystem;
import app.systems.ShapeDebugSystem;
import app.systems.SkillContext;
import app.battle3.DragonListener;
import app.systems.StackLayoutSystem;
import app.systems.TimeSystem;
import app.systems.UpdateEffectSystem;
import app.util.TimeSync;
import game.main.GameApp;
import game.utils.Placeholder;

import com.badlogic.gdx.utils.TimeUtils;

public class GameLoop implements TimeSync.TimeListener {

   public GameApp screen;
   public Engine container;
   private boolean paused;
   /**
    * Scaled seconds not yet used by a step; after a running update it is below one step.
    */
   public float accumulator;
   private Placeholder updater;
   /**
    * Steps run by the latest update call; zero when paused or not started.
    */
   private int stepCount;
   private boolean started;
   /**
    * Multiplier on frame time, capped at 2.4 by setTimeScale.
    */
   private float timeScale = 1.0F;

   /**
    * Steps run since the last reset.
    */
   long frameCount;
   public EventDispatchSystem handlerRegistry;

   /**
    * The Engine must be fetched before initHandlers, which adds the dispatch system to it. Systems
    * are registered in the order written here.
    */
   private void initSystems() {
      this.container = ServiceLocator.get().getInstance(Engine.class);
      this.initHandlers();
      // TagIndex and KeyedRegistry are added here so that CacheRegistry can fetch them after
      // initialize.
      this.container.addSystem(new TagIndex());
      this.container.addSystem(new KeyedRegistry());
      this.container.addSystem(new DisposeSystem());
      this.container.addSystem(new ExpireSystem());
      this.container.addSystem(new UpdateEffectSystem());
      this.container.addSystem(new SkillContext());

      this.container.addSystem(new MovementSystem());
      this.container.addSystem(new DragonListener());
      this.container.addSystem(new FollowSystem());

      this.container.addSystem(new ChildCleanupSystem());
      this.container.addSystem(new HealthSystem());
      this.container.addSystem(new ParticleSystem());
      this.container.addSystem(new WaveController());
      this.container.addSystem(new LaneController());
      this.container.addSystem(new StageController());

      this.container.addSystem(new CacheFlushSystem());
      this.container.addSystem(new EmptyTickSystem());
      this.container.addSystem(new CooldownDecaySystem());
      this.container.addSystem(new CreatureSystem());
      this.container.addSystem(new BlinkSystem());
      this.container.addSystem(new FlashSystem());
      this.container.addSystem(new ShakeSystem());
      this.container.addSystem(new TintFadeSystem());
      this.container.addSystem(new TimeScaleSystem());
      this.container.addSystem(new OfflineRewardSystem());
      this.container.addSystem(new TimeSystem());
      this.container.addSystem(new ScaleAnimationSystem());
      this.container.addSystem(new OrbLauncher());

      this.container.addSystem(new StackLayoutSystem());
      this.container.addSystem(new ProgressSystem());
      this.container.addSystem(new RotationSystem());
      this.container.addSystem(new StackLayoutSystem());

      this.container.addSystem(new ScaleSystem());
      this.container.addSystem(new SpriteUpdateSystem());
      this.container.addSystem(new TimedLifeSystem());
      this.container.addSystem(new ApplyEffectSystem());

      this.container.addSystem(new EffectSystem2(), true);
      this.container.addSystem(new EntityRenderSystem(), true);
      this.container.addSystem(new SpriteRenderSystem(), true);

      this.container.addSystem(new EffectSystem(), true);

      this.container.addSystem(new CameraSystem(), true);

      this.container.addSystem(new TextRenderSystem(), true);
      this.container.addSystem(new ShapeDebugSystem(), true);
      this.container.addSystem(new HealthBarRenderSystem(),true);
      this.container.addSystem(new HudSystem(), true);
      // The engine is initialized only once all systems are added; the renderer, TimeSync listener
      // and CacheRegistry lookups follow.
      this.container.initialize();
      ServiceLocator.get().getInstance(SkeletonManager.class).initRenderer();
      ServiceLocator.get().getInstance(TimeSync.class).addListener(this);
      // Runs last, once TagIndex and KeyedRegistry are in the initialized engine.
      CacheRegistry.registerChannels(this.container);
   }

   /**
    * The registry acts both as a lookup from event class to handler and as a system in the engine.
    */
   private void initHandlers() {
      this.handlerRegistry = new EventDispatchSystem();
      this.handlerRegistry.register(MessageEvent.class, new BattleScene());
      this.handlerRegistry.register(MessageTask.class, new GameEventSystem());
      this.handlerRegistry.register(ObjectEvent.class, new SpellEffects());
      this.handlerRegistry.register(PairEvent.class, new EventDispatcher());
      this.container.addSystem(this.handlerRegistry);
   }

   /**
    * Pre-fills the accumulator with one whole step, so the next running update performs at least
    * one step even for a zero delta. frameCount restarts at zero.
    */
   public void reset() {
      this.accumulator = 0.016666668F;
      this.frameCount = 0L;
   }

   /**
    * Only the upper end is capped: 3.0 becomes 2.4, while 0.5 stays 0.5.
    */
   public void setTimeScale(float scale) {
      this.timeScale = Math.min(2.4F, scale);
   }


   @Override
   public void onTimeReceived(long timeMs) {
      GameState.pendingRestore = false;
      ServiceLocator.get().getInstance(EventBus.class).post(4, timeMs);
   }

   public void addHandler(BaseComponent component) {
      this.handlerRegistry.enqueue(component);
   }

   public void setScreen(GameApp screen) {
      this.screen = screen;
   }

   public void setPaused(boolean paused) {
      this.paused = true;
      ServiceLocator.get().getInstance(EventBus.class).post(5, paused);

   }

   /**
    * Config.useSystemTime selects the wall clock; otherwise the elapsed time comes from the
    * engine's TimeSystem.
    */
   public long getElapsedMillis() {
      return Config.useSystemTime ? TimeUtils.millis() : this.container.getSystem(TimeSystem.class).getElapsedTime();
   }

   /**
    * Nothing runs while paused or before start, and frame time is not stored then, so no steps are
    * made up later. Example at timeScale 2 with an empty accumulator and delta 0.02: 0.04 is
    * added, two steps of 0.016666668 run, about 0.0067 carries over, and spawnTimer gains 0.02.
    * There is no step limit, so a delta of 0.5 at scale 1 runs about 30 steps in one call.
    */
   public void update(float delta) {
      this.stepCount = 0;
      if (!this.paused && this.started) {

         float scaledDelta;
         // Above normal speed, BattleState.spawnTimer also gets the extra (timeScale - 1) * delta
         // at once, outside the fixed steps.
         if (this.timeScale > 1.0F) {
            ServiceLocator.get().getInstance(BattleState.class).spawnTimer += (this.timeScale - 1.0F) * delta;
         }

         scaledDelta = delta * this.timeScale;
         this.accumulator += scaledDelta;

         for(float fixedDelta = 0.016666668F; this.accumulator >= fixedDelta; ++this.stepCount) {
            ++this.frameCount;
            // Each step updates the engine, then processes it, then resets the Placeholder fetched
            // in start().
            this.container.update(fixedDelta);
            this.container.process();
            this.accumulator -= fixedDelta;
            this.updater.reset();
         }

      }
   }

   public void removeHandler(BaseComponent component) {
      this.handlerRegistry.dispatch(component);
   }

   public GameApp getScreen() {
      return this.screen;
   }

   public float getTimeScale() {
      return this.timeScale;
   }

   /**
    * Only the first call builds the systems; later calls do nothing. updater is set here, and
    * update runs steps only once started is true.
    */
   public void start() {
      if (!this.started) {
         this.initSystems();
         this.started = true;
         this.updater = ServiceLocator.get().getInstance(Placeholder.class);
      }
   }

   public boolean isPaused() {
      return this.paused;
   }

   public void clearPause() {
      this.setPaused(false);
   }

   /**
    * Clears the pause flag directly without posting any event.
    */
   public void unpause() {
      this.paused = false;
   }

   /**
    * True while the loop is held for the swipe hint (flag state 4 set by the boss swipe hint):
    * drags are then not sent to the battle.
    */
   public boolean isTransitioning() {
      return this.paused && Flags.isState(4);
   }

   /** Ends the hold for the swipe hint, so the battle runs again. */
   public void resetTransition() {
      this.paused = false;
   }




}
