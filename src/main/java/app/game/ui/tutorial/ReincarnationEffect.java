/*
 * Plays a timed full-screen promotion animation around the hero's current skeleton. buildEffects
 * creates the backdrop, skeleton actor, glow, ray, six sparks and a colour overlay once.
 * playEffects loads the skeleton for the hero level and schedules actions on each layer, ending
 * with an overlay flash that runs CloseDialogTask and then PrestigeSuccessTask. resetEffects stops
 * and hides the glow, ray and sparks, leaving the overlay and skeleton alone.
 */
package app.game.ui.tutorial;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.ScreenConfig;

public class ReincarnationEffect extends WidgetGroup {
	Image rayImage;
	Image glowImage;
	Image overlay;
	ActorFactory2 screen;
	AnimatedActor skeletonActor;
	Array<Image> sparks = new Array<Image>();

	public ReincarnationEffect(ActorFactory2 screen) {
		this.screen = screen;
		setSize(ScreenConfig.width, ScreenConfig.height);
		buildEffects();
	}
	
	/**
	 * Clearing actions is needed because the glow and ray pulse forever; without it, their scale
	 * actions keep running after they are hidden.
	 */
	final void resetEffects() {
		glowImage.clearActions();
		rayImage.clearActions();
		glowImage.getColor().a = 0f;
		rayImage.getColor().a = 0f;
		for(int i=0;i<sparks.size;++i) {
			Image spark = sparks.get(i);
			spark.clearActions();
			spark.getColor().a = 0f;
		}
	}

	private void buildEffects() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		Image back = new Image(assets.getPixelTexture());
		back.getColor().a = 0.7f;
		back.setFillParent(true);
		addActor(back);
		skeletonActor = new AnimatedActor(assets.renderer, null, new AnimationState());
		addActor(skeletonActor);
		glowImage = new Image(skin.getDrawable("fx_promotion02"));
		glowImage.pack();
		glowImage.getColor().a = 0;
		glowImage.setOrigin(glowImage.getWidth()/2f, glowImage.getHeight()/2f);
		// The ray uses the same drawable as the glow, rotated 60 degrees around its centred
		// origin.
		rayImage = new Image(skin.getDrawable("fx_promotion02"));
		rayImage.pack();
		rayImage.getColor().a = 0;
		rayImage.setOrigin(rayImage.getWidth()/2f, rayImage.getHeight()/2f);
		rayImage.setRotation(60f);
		glowImage.setPosition((getWidth()-glowImage.getWidth())/2, (getHeight()-glowImage.getHeight())/2);
		rayImage.setPosition((getWidth()-rayImage.getWidth())/2, (getHeight()-rayImage.getHeight())/2);
		addActor(glowImage);
		addActor(rayImage);
		for(int i=0;i<6;++i) {
			Image spark = new Image(skin.getDrawable(i<3?"fx_promotion04":"fx_promotion03"));
			spark.pack();
			spark.setPosition((getWidth()-spark.getWidth())/2, (getHeight()-spark.getHeight())/2);
			spark.setOrigin(spark.getWidth()/2, spark.getHeight()/2);
			spark.getColor().a = 0f;
			sparks.add(spark);
			addActor(spark);
		}
		// A tiny solid-colour texture is stretched over the whole group; it is added last, so it
		// draws above every other layer.
		Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
		pixmap.setColor(Color.valueOf("fdcb69"));
		pixmap.fill();
		overlay = new Image(new Texture(pixmap));
		overlay.setFillParent(true);
		overlay.getColor().a = 0f;
		addActor(overlay);
	}
	
	public void playEffects() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// The hero level picks the pet level, whose resId gives the skeleton name and the size
		// used for centring.
		PetTable.PetLevel level = profile.heroData.getByLevel(profile.user.getHeroLevel());
		ResTable.ResInfo ri = profile.res.getRes(level.resId);
		AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(ri.skeleton);
		skeletonActor.setSkeleton(new Skeleton(animation.getSkeletonData()));
		skeletonActor.getAnimState().setData(animation);
		skeletonActor.getAnimState().setAnimation(0, "idle", true);
		// Offset is half the resource size and the position subtracts the size from the group's
		// size, so a 200x300 resource on a 1280x720 group sits at (540, 210).
		skeletonActor.setOffset(ri.width/2f, ri.height/2f);
		skeletonActor.setPosition((getWidth()-ri.width)/2f, (getHeight()-ri.height)/2f);
		skeletonActor.setVisible(true);
		GameHelper.setCharacterPose(skeletonActor.getSkeleton(), profile.user.isCourageWandVisible(), profile.user.hasCourageWandCharge());
		overlay.getColor().a = 0;
		
		glowImage.clearActions();
		rayImage.clearActions();
		// The glow appears at 0.5 s, is fully visible by 0.7 s, then pulses from 1 to 1.2 and back
		// every 0.2 s. The ray starts at 0.7 s and pulses every 0.16 s.
		glowImage.addAction(sequence(alpha(0), delay(0.5f), fadeIn(0.2f),
                forever(sequence(scaleTo(1.2f, 1.2f, 0.1f, Interpolation.pow2Out), scaleTo(1f, 1f, 0.1f, Interpolation.pow2Out)))
           ));
		rayImage.addAction(sequence(alpha(0), delay(0.7f), fadeIn(0.2f),
                forever(sequence(scaleTo(1.2f, 1.2f, 0.08f, Interpolation.pow2Out), scaleTo(1f, 1f, 0.08f, Interpolation.pow2Out)))
           ));
		// Spark i starts at 1 + 0.2i s. It jumps to scale 3 at a random angle, then over 1 s fades
		// to a random alpha of 0.5-1, shrinks to 1.4 and spins 180-360 degrees. It then grows to a
		// random 3-4 over 0.5 s and fades out over 0.5 s, so spark 5 ends at 4.0 s.
		for(int i=0;i<sparks.size;++i) {
			Image spark = sparks.get(i);
			spark.clearActions();
			spark.getColor().a = 0f;
			float scale = MathUtils.random(3f, 4f);
			spark.addAction(sequence(
					delay(1f+i*0.2f), scaleTo(3f, 3f), rotateTo(MathUtils.random(360)),
					parallel(alpha(MathUtils.random(0.5f, 1f), 0.2f), scaleTo(1.4f, 1.4f, 0.3f, Interpolation.pow2Out), com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(MathUtils.random(180, 360), 1.0f)),
					scaleTo(scale, scale, 0.5f), fadeOut(0.5f)
			));
		}
		overlay.clearActions();
		// The overlay fades in from 2.5 s to 3.1 s, and CloseDialogTask runs while it is fully
		// opaque. It then fades out by 3.5 s, before PrestigeSuccessTask runs.
		overlay.addAction(sequence(
				delay(2.5f), fadeIn(0.6f, Interpolation.pow2In),
				run(new CloseDialogTask(this)), fadeOut(0.4f), run(new PrestigeSuccessTask(this))
		));
	}		
}
