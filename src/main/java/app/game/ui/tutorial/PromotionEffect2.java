/*
 * Plays the promotion animation over a 70% dimmed backdrop. The swordsman's current artifact
 * skeleton sits in the centre, with two pulsing sparkle images, six sparks that burst one after
 * another, and a full-screen flash layer on top. play loads the skeleton and schedules every step
 * as scene2d actions. The flash sequence runs PromotionFinishTask while fully bright, which
 * applies the rebirth and clears the effects, and then runs PopupBase once the flash has faded.
 * resetEffects is shared with that task to stop and hide the sparkles and sparks.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.ArtifactTable;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import com.kusoman.game.core.ScreenConfig;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;

public class PromotionEffect2 extends WidgetGroup {
   AnimatedActor spine;
   Image sparkleA;
   Image sparkleB;
   Image flash;
   /**
    * Stored by play; the same value is passed to PromotionFinishTask for the rebirth.
    */
   boolean succeeded;
   /**
    * Holds the six spark images created in buildEffects, in creation order; play staggers them by
    * this index.
    */
   Array<Image> sparks = new Array<>();
   ActorFactory2 screen;

   public PromotionEffect2(ActorFactory2 screen) {
      this.screen = screen;
      this.setSize(ScreenConfig.width, ScreenConfig.height);
      this.buildEffects();
   }

   /**
    * Stops and hides the sparkles and sparks. It is called from PromotionFinishTask at full flash,
    * so they disappear out of sight; the spine and the flash are left untouched.
    */
   final void resetEffects() {
      this.sparkleA.clearActions();
      this.sparkleB.clearActions();
      this.sparkleA.getColor().a = 0.0F;
      this.sparkleB.getColor().a = 0.0F;

      for(int i = 0; i < this.sparks.size; ++i) {
         Image spark = this.sparks.get(i);
         spark.clearActions();
         spark.getColor().a = 0.0F;
      }

   }

   private void buildEffects() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      Image backdrop = new Image(assets.getPixelTexture());
      backdrop.getColor().a = 0.7F;
      backdrop.setFillParent(true);
      this.addActor(backdrop);
      // The spine actor is created with no skeleton; play supplies one each time before showing
      // it.
      this.spine = new AnimatedActor(assets.renderer, null, new AnimationState());
      this.addActor(this.spine);
      this.sparkleA = new Image(skin.getDrawable("fx_promotion02"));
      this.sparkleA.pack();
      this.sparkleA.getColor().a = 0.0F;
      this.sparkleA.setOrigin(this.sparkleA.getWidth() / 2.0F, this.sparkleA.getHeight() / 2.0F);
      this.sparkleB = new Image(skin.getDrawable("fx_promotion02"));
      this.sparkleB.pack();
      this.sparkleB.getColor().a = 0.0F;
      this.sparkleB.setOrigin(this.sparkleB.getWidth() / 2.0F, this.sparkleB.getHeight() / 2.0F);
      // The second copy of the same drawable is turned 60 degrees so the two do not line up.
      this.sparkleB.setRotation(60.0F);
      this.sparkleA.setPosition((this.getWidth() - this.sparkleA.getWidth()) / 2.0F, (this.getHeight() - this.sparkleA.getHeight()) / 2.0F);
      this.sparkleB.setPosition((this.getWidth() - this.sparkleB.getWidth()) / 2.0F, (this.getHeight() - this.sparkleB.getHeight()) / 2.0F);
      this.addActor(this.sparkleA);
      this.addActor(this.sparkleB);

      Image spark;
      for(int i = 0; i < 6; ++i) {
         // Sparks 0 to 2 use one drawable and sparks 3 to 5 use the other.
         spark = new Image(skin.getDrawable(i < 3 ? "fx_promotion04" : "fx_promotion03"));
         spark.pack();
         spark.setPosition((this.getWidth() - spark.getWidth()) / 2.0F, (this.getHeight() - spark.getHeight()) / 2.0F);
         spark.setOrigin(spark.getWidth() / 2.0F, spark.getHeight() / 2.0F);
         spark.getColor().a = 0.0F;
         this.sparks.add(spark);
         this.addActor(spark);
      }

      // A 4×4 pixmap filled with one colour is stretched over the whole group to make the flash
      // layer.
      Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
      pixmap.setColor(Color.valueOf("fdcb69"));
      pixmap.fill();
      this.flash = new Image(new Texture(pixmap));
      this.flash.setFillParent(true);
      this.flash.getColor().a = 0.0F;
      this.addActor(this.flash);
   }

   public void play(boolean succeeded) {
      this.succeeded = succeeded;
      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      // The artifact is chosen from the swordsman model's current level, which the rebirth later
      // applied by PromotionFinishTask can change.
      ArtifactTable.ArtifactInfo artifact = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel());
      ResTable.ResInfo res = profile.res.getRes(artifact.rid);
      AnimationStateData stateData = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
      this.spine.setSkeleton(new Skeleton(stateData.getSkeletonData()));
      this.spine.getAnimState().setData(stateData);
      this.spine.getAnimState().setAnimation(0, "idle", true);
      // The offset and position centre the resource's width × height box in the group. For
      // example, a 300×400 resource on a 1280×720 screen sits at (490, 160).
      this.spine.setOffset(res.width / 2.0F, res.height / 2.0F);
      this.spine.setPosition((this.getWidth() - res.width) / 2.0F, (this.getHeight() - res.height) / 2.0F);
      this.spine.setVisible(true);
      GameHelper.refreshWeaponSkin(this.spine.getSkeleton());
      // The flash is reset to transparent in case an earlier run left it partly visible.
      this.flash.getColor().a = 0.0F;
      this.sparkleA.clearActions();
      this.sparkleB.clearActions();
      // sparkleA appears after 0.5 s, fading in over 0.2 s, then pulses between scale 1.2 and 1
      // every 0.2 s. sparkleB starts at 0.7 s and pulses every 0.16 s, so the two drift out of
      // step.
      this.sparkleA.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.delay(0.5F), Actions.fadeIn(0.2F), Actions.forever(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.1F, Interpolation.pow2Out), Actions.scaleTo(1.0F, 1.0F, 0.1F, Interpolation.pow2Out)))));
      this.sparkleB.addAction(Actions.sequence(Actions.alpha(0.0F), Actions.delay(0.7F), Actions.fadeIn(0.2F), Actions.forever(Actions.sequence(Actions.scaleTo(1.2F, 1.2F, 0.08F, Interpolation.pow2Out), Actions.scaleTo(1.0F, 1.0F, 0.08F, Interpolation.pow2Out)))));

      for(int i = 0; i < this.sparks.size; ++i) {
         Image spark = this.sparks.get(i);
         spark.clearActions();
         spark.getColor().a = 0.0F;
         float endScale = MathUtils.random(3.0F, 4.0F);
         // Spark i waits 1 + 0.2·i seconds, so the six start at 1.0 through 2.0 s. Each one jumps
         // to scale 3 at a random angle. In parallel, it fades to a random alpha between 0.5 and 1
         // over 0.2 s, shrinks to 1.4 over 0.3 s, and spins 180 to 360 degrees over 1 s. It then
         // grows to scale 3–4 and fades out, 0.5 s each. The last spark would end at 4.0 s, but
         // resetEffects cuts it off at about 3.1 s.
         spark.addAction(Actions.sequence(Actions.delay(1.0F + 0.2F * i), Actions.scaleTo(3.0F, 3.0F), Actions.rotateTo(MathUtils.random(360)), Actions.parallel(Actions.alpha(MathUtils.random(0.5F, 1.0F), 0.2F), Actions.scaleTo(1.4F, 1.4F, 0.3F, Interpolation.pow2Out), Actions.rotateBy(MathUtils.random(180, 360), 1.0F)), Actions.scaleTo(endScale, endScale, 0.5F), Actions.fadeOut(0.5F)));
      }

      // flash the screen, finish the promotion under the flash, then show the result tip
      this.flash.clearActions();
      // The flash starts at 2.5 s and is fully bright at 3.1 s, when PromotionFinishTask runs. It
      // has faded again by 3.5 s, when PopupBase runs.
      this.flash.addAction(Actions.sequence(Actions.delay(2.5F), Actions.fadeIn(0.6F, Interpolation.pow2In), Actions.run(new PromotionFinishTask(this, succeeded)), Actions.fadeOut(0.4F), Actions.run(new PopupBase(this))));
   }
}
