/*
 * Shows an egg hatching: a dimmed backdrop, a spinning light, the egg image with a crack animation
 * laid over it, and a hidden spine dragon that replaces both after three seconds. setEgg has to be
 * called before each showing; it resets the timers, loads the egg's sprite and the skeleton of its
 * first level, and restarts the light's intro. act advances the wobble, the cracking sounds and
 * the swap to the dragon every frame. Every clickable layer shares one EggClickListener, which
 * calls hide; hide fades the group out and then runs EggHideTask to remove it.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.AnimationCache;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.MusicManager;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui.AnimatedImage;
import app.ui.AnimatedDrawable;
import app.ui.hero.AnimatedActor;
import app.ui2.HitImage;
import app.ui2.HitMarker;
import com.kusoman.game.core.ScreenConfig;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;

public class GameplayScreen extends WidgetGroup implements HitMarker {
   /**
    * EggHideTask reads this egg's id to decide which tutorial step comes next.
    */
   PetTable2.PetInfo egg;
   Image eggImage;
   Table crackTable;
   AnimatedImage crackImage;
   Image lightImage;
   AnimatedActor dragon;
   /**
    * Seconds since setEgg. act hatches the dragon once this passes 3, and EggClickListener allows
    * closing once it passes 4.
    */
   float time;
   /**
    * An extra phase added to the wobble's sine argument; it grows by 4 every second.
    */
   float wobblePhase;
   /**
    * Counts up to one second between cracking sounds; setEgg does not reset it.
    */
   float crackTimer;
   /**
    * True while the fade-out runs, so that repeated clicks do not restart it; EggHideTask clears
    * it.
    */
   boolean hiding;
   /**
    * A single listener instance is shared by every layer, so a click anywhere on the panel is
    * handled the same way.
    */
   ClickListener clickListener = new EggClickListener(this);
   ActorFactory2 screen;

   public GameplayScreen(ActorFactory2 screen) {
      this.screen = screen;
      this.setSize(ScreenConfig.width, ScreenConfig.height);
      this.buildPanel();
   }

   private void buildPanel() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      AnimationCache animationCache = ServiceLocator.get().getInstance(AnimationCache.class);
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      float width = this.getWidth();
      float height = this.getHeight();
      Image backdrop = new Image(assets.getPixelTexture());
      // The backdrop is 80% opaque, so the scene behind it stays faintly visible.
      backdrop.getColor().a = 0.8F;
      backdrop.setFillParent(true);
      backdrop.addListener(this.clickListener);
      this.addActor(backdrop);
      this.lightImage = new Image(assets.getTexture("textures/light_bg.png"));
      this.lightImage.pack();
      // The origin is set to the centre so that the endless rotateBy started in setEgg spins the
      // light in place.
      this.lightImage.setOrigin(this.lightImage.getWidth() / 2.0F, this.lightImage.getHeight() / 2.0F);
      this.lightImage.addListener(this.clickListener);
      this.lightImage.setPosition((width - this.lightImage.getWidth()) / 2.0F, (height - this.lightImage.getHeight()) / 2.0F);
      this.lightImage.addListener(this.clickListener);
      this.addActor(this.lightImage);
      // A hit area matching the light's bounds, which sends clicks to the shared listener.
      Actor hitArea = new HitImage();
      hitArea.setSize(this.lightImage.getWidth(), this.lightImage.getHeight());
      hitArea.setPosition(this.lightImage.getX(), this.lightImage.getY());
      hitArea.addListener(this.clickListener);
      this.addActor(hitArea);
      this.eggImage = new Image(skin.getDrawable("egg_billy"), Scaling.fit);
      this.eggImage.setSize(256.0F, 256.0F);
      this.eggImage.addListener(this.clickListener);
      // The origin sits at the bottom centre, so the wobble rocks the egg on its base.
      this.eggImage.setOrigin(this.eggImage.getWidth() / 2.0F, 0.0F);
      // The egg is centred horizontally and raised 20 units above the vertical centre.
      this.eggImage.setPosition((width - this.eggImage.getWidth()) / 2.0F, 20.0F + (height - this.eggImage.getHeight()) / 2.0F);
      this.addActor(this.eggImage);
      this.crackTable = new Table();
      this.crackTable.add(this.crackImage = new AnimatedImage(new AnimatedDrawable(animationCache.buildAnimation(profile.spriteRes.findByName("egg_crack"))), Scaling.fit)).size(256.0F);
      this.crackTable.setSize(256.0F, 256.0F);
      // A Table ignores rotation unless transform is on; act needs it on to rotate the crack
      // overlay along with the egg.
      this.crackTable.setTransform(true);
      this.crackTable.setOrigin(this.crackTable.getWidth() / 2.0F, 0.0F);
      this.crackTable.addListener(this.clickListener);
      // The crack table is placed exactly over the egg so the animation lines up with the egg
      // image.
      this.crackTable.setPosition(this.eggImage.getX(), this.eggImage.getY());
      this.addActor(this.crackTable);
      AnimationStateData dragonData = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("red_fire_dragon");
      this.dragon = new AnimatedActor(assets.renderer, new Skeleton(dragonData.getSkeletonData()), new AnimationState(dragonData));
      // The dragon stays hidden until act hatches it.
      this.dragon.setVisible(false);
      this.dragon.setSize(256.0F, 256.0F);
      this.dragon.setPosition((width - this.dragon.getWidth()) / 2.0F, 50.0F + (height - this.dragon.getHeight()) / 2.0F);
      this.addActor(this.dragon);
   }

   public void setEgg(PetTable2.PetInfo egg) {
      // Both timers go back to zero so the three- and four-second thresholds count from this call.
      this.time = 0.0F;
      this.wobblePhase = 0.0F;
      this.egg = egg;
      Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
      // Full alpha is restored because the previous hide faded the group to zero.
      this.getColor().a = 1.0F;
      this.eggImage.setDrawable(skin.getDrawable(egg.eggSprite));
      this.eggImage.setRotation(0.0F);
      this.eggImage.setVisible(true);
      this.crackTable.setRotation(0.0F);
      this.crackTable.setVisible(true);
      this.crackImage.getDrawable().resetTime();
      this.lightImage.clearActions();
      // The light grows from nothing to full size in 0.5 s with a swing overshoot, then turns 60
      // degrees per second for as long as it is shown.
      this.lightImage.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F), Actions.scaleTo(1.0F, 1.0F, 0.5F, Interpolation.swing), Actions.forever(Actions.rotateBy(-60.0F, 1.0F))));
      // The dragon comes from the skeleton of the resource named by the egg's first level, so
      // egg.levels must not be empty.
      ResTable.ResInfo res = ServiceLocator.get().getInstance(SaveProfile.class).res.getRes(egg.levels.get(0).resId);
      AnimationStateData stateData = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
      AnimationState state = new AnimationState(stateData);
      state.setAnimation(0, "move", true);
      Skeleton skeleton = new Skeleton(stateData.getSkeletonData());
      skeleton.getRootBone().setScale(2.0F);
      this.dragon.setAnimState(state);
      this.dragon.setSkeleton(skeleton);
      // The 128, 128 offset is half of the 256-unit actor size that buildPanel set.
      this.dragon.setOffset(128.0F, 128.0F);
      // The dragon is hidden again because act reveals it only once three seconds have passed.
      this.dragon.setVisible(false);
      ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_egg_cracking.mp3");
   }

   @Override
   public void act(float delta) {
      // super.act runs first, so the actions (the light spin and the fade) advance before this
      // frame's wobble and timers.
      super.act(delta);
      this.time += delta;
      this.wobblePhase += 4.0F * delta;
      this.crackTimer += delta;
      // Because wobblePhase equals 4·time, the angle is 10·sin((3π+4)·time), a swing of ±10
      // degrees. For example, at time 0.1 the argument is 0.942 + 0.4 = 1.342, sin is 0.974, and
      // the angle is about 9.7 degrees.
      float angle = MathUtils.sin(3.1415927F * this.time * 3.0F + this.wobblePhase) * 10.0F;
      this.eggImage.setRotation(angle);
      this.crackTable.setRotation(angle);
      MusicManager music;
      String sound;
      // after three seconds the egg is replaced by the hatched dragon
      if (this.time > 3.0F) {
         // After the dragon is visible, act returns early, so the incubate sound plays only once.
         if (this.dragon.isVisible()) {
            return;
         }

         this.dragon.setVisible(true);
         this.eggImage.setVisible(false);
         this.crackTable.setVisible(false);
         music = ServiceLocator.get().getInstance(MusicManager.class);
         sound = "sfx_egg_incubate.mp3";
      } else {
         // Until the hatch, a cracking sound plays each time crackTimer passes one second, and
         // then the timer restarts. At 60 fps this happens on about every 61st frame.
         if (!(this.crackTimer > 1.0F)) {
            return;
         }

         this.crackTimer = 0.0F;
         music = ServiceLocator.get().getInstance(MusicManager.class);
         sound = "sfx_egg_cracking.mp3";
      }

      music.playSound(sound);
   }

   public void hide() {
      if (!this.hiding) {
         this.hiding = true;
         // Any action still running on the group is dropped, so only the fade-out runs.
         this.clearActions();
         // The group fades out over 0.5 s with a pow2In curve. EggHideTask then removes the group
         // and moves the tutorial on.
         this.addAction(Actions.sequence(Actions.fadeOut(0.5F, Interpolation.pow2In), Actions.run(new EggHideTask(this))));
      }
   }
}
