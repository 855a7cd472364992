/*
 * Full-screen promotion effect over a 70% dimmed background. It shows the hero's spine skeleton in
 * the center, two pulsing glows, six sparkles and a full-screen flash. buildEffects creates these
 * actors once. play looks up the hero's current level resource in the save profile, loads that
 * skeleton's looping idle animation and starts timed action sequences. Near the end, the flash
 * runs ResumeGameTask at full brightness, fades out and then runs PromotionFinisher. resetEffects
 * returns the glows and sparkles to transparent with no actions.
 */
package app.game.ui.tutorial;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.config.table.PetTable.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.director.ServiceLocator;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.ui.hero.AnimatedActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.ScreenConfig;

public class PromotionEffect extends WidgetGroup {
	/**
	 * Kept in a list so play and resetEffects can restart every sparkle.
	 */
	Array<Image> sparkles = new Array<Image>();
	AnimatedActor spine;
	Image glowA;
	Image glowB;
	Image flash;
	ActorFactory2 owner;

	public PromotionEffect(ActorFactory2 owner) {
		this.owner = owner;
		setSize(ScreenConfig.width, ScreenConfig.height);

		buildEffects();
	}

	/**
	 * Stops running actions and hides the glows and sparkles; the spine actor and the flash are
	 * left as they are.
	 */
	final void resetEffects() {
		glowA.clearActions();
		glowB.clearActions();
		glowA.getColor().a = 0;
		glowB.getColor().a = 0;

		for (int i = 0; i < sparkles.size; ++i) {
			Image sparkle = (Image) sparkles.get(i);
			sparkle.clearActions();
			sparkle.getColor().a = 0;
		}
	}

	private void buildEffects() {
		final Assets assets = ServiceLocator.get().getInstance(Assets.class);
		final Skin skin = assets.getSkin();
		
		// A pixel texture stretched to full screen at alpha 0.7 serves as the dim layer behind
		// everything else.
		Image bgd = new Image(assets.getPixelTexture());
		bgd.getColor().a = 0.7f;
		bgd.setFillParent(true);
		addActor(bgd);

		// 스파인 액터를 추가한다
		spine = new AnimatedActor(assets.renderer, null, new AnimationState());
		addActor(spine);

		// 연출 이미지
		glowA = new Image(skin.getDrawable("fx_promotion02"));
		glowA.pack();
		glowA.getColor().a = 0;
		// Origins are centered so scaling pulses around the middle. glowB is turned 60 degrees so
		// it sits offset from glowA.
		glowA.setOrigin(glowA.getWidth() / 2, glowA.getHeight() / 2);

		glowB = new Image(skin.getDrawable("fx_promotion02"));
		glowB.pack();
		glowB.getColor().a = 0;
		glowB.setOrigin(glowB.getWidth() / 2, glowB.getHeight() / 2);
		glowB.setRotation(60);

		glowA.setPosition((getWidth() - glowA.getWidth()) / 2, (getHeight() - glowA.getHeight()) / 2);
		glowB.setPosition((getWidth() - glowB.getWidth()) / 2, (getHeight() - glowB.getHeight()) / 2);
		addActor(glowA);
		addActor(glowB);

		// The first three sparkles use fx_promotion04 and the last three fx_promotion03. All are
		// centered and transparent until play.
		for (int i = 0; i < 6; ++i) {
			Image sparkle = new Image(skin.getDrawable(i < 3 ? "fx_promotion04" : "fx_promotion03"));
			sparkle.pack();
			sparkle.setPosition((getWidth() - sparkle.getWidth()) / 2, (getHeight() - sparkle.getHeight()) / 2);
			sparkle.setOrigin(sparkle.getWidth() / 2, sparkle.getHeight() / 2);
			sparkle.getColor().a = 0;
			sparkles.add(sparkle);

			addActor(sparkle);
		}

		// 반짝이는 플래시를 추가한다
		Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
		pixmap.setColor(Color.valueOf("fdcb69"));
		pixmap.fill();
		flash = new Image(new Texture(pixmap));
		flash.setFillParent(true);
		flash.getColor().a = 0;
		addActor(flash);
	}

	/**
	 * 레벨업 연출(전직) 효과를 재생한다
	 */
	public void play() {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		// Chain of lookups: the hero's current level selects a level entry, whose resId gives the
		// resource with the skeleton name and size.
		PetLevel heroLevel = profile.heroData.getByLevel(profile.user.getHeroLevel());
		ResInfo res = profile.res.getRes(heroLevel.resId);

		SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
		AnimationStateData animation = skeletonManager.getAnimation(res.skeleton);
		// Every play builds a fresh Skeleton from the shared animation data and loops "idle" on
		// track 0.
		spine.setSkeleton(new Skeleton(animation.getSkeletonData()));
		spine.getAnimState().setData(animation);
		spine.getAnimState().setAnimation(0, "idle", true);

		// 스파인 액터 초기화
		spine.setOffset(res.width / 2.0f, res.height / 2.0f);
		spine.setPosition((this.getWidth() - res.width) / 2, (this.getHeight() - res.height) / 2);
		spine.setVisible(true);
		flash.getColor().a = 0;

		// 연출 동작 적용
		glowA.clearActions();
		glowB.clearActions();

		// glowA fades in at 0.5 s over 0.2 s, then pulses 1.0→1.2→1.0 every 0.2 s forever. glowB
		// starts 0.2 s later and pulses on a 0.16 s cycle. The leading alpha(0) makes a replay
		// start from transparent.
		glowA.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.5f), Actions.fadeIn(0.2f),
				Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.pow2Out),
						Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2Out)))));
		glowB.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(0.7f), Actions.fadeIn(0.2f),
				Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.08f, Interpolation.pow2Out),
						Actions.scaleTo(1.0f, 1.0f, 0.08f, Interpolation.pow2Out)))));

		// 반짝이 액션 적용
		for (int i = 0; i < sparkles.size; ++i) {
			Actor entry = (Actor) sparkles.get(i);
			entry.clearActions();
			entry.getColor().a = 0;
			// Sparkle i waits 1 + 0.2i seconds (1.0 to 2.0 s). It then jumps to scale 3 at a
			// random angle. In parallel it reaches a random alpha of 0.5 to 1 in 0.2 s, shrinks to
			// 1.4 in 0.3 s and spins 180 to 360 degrees over 1 s. Finally it grows to 3 to 4 and
			// fades out, 0.5 s each, so the last sparkle ends at 4.0 s.
			float targetScale = MathUtils.random(3.0f, 4.0f);

			entry.addAction(Actions.sequence(Actions.delay(1 + 0.2f * i), Actions.scaleTo(3.0f, 3.0f),
					Actions.rotateTo(MathUtils.random(360)),
					Actions.parallel(Actions.alpha(MathUtils.random(0.5f, 1.0f), 0.2f),
							Actions.scaleTo(1.4f, 1.4f, 0.3f, Interpolation.pow2Out),
							Actions.rotateBy(MathUtils.random(180, 360), 1.0f)),
					Actions.scaleTo(targetScale, targetScale, 0.5f), Actions.fadeOut(0.5f)));
		}

		// 플래시 로직 재생
		flash.clearActions();
		// The flash waits 2.5 s and brightens until 3.1 s, then runs ResumeGameTask. It fades out
		// by 3.5 s and then runs PromotionFinisher. The glows' forever actions keep running until
		// resetEffects or the next play clears them.
		flash.addAction(Actions.sequence(Actions.delay(2.5f), Actions.fadeIn(0.6f, Interpolation.pow2In),
				Actions.run(new ResumeGameTask(this)), Actions.fadeOut(0.4f),
				Actions.run(new PromotionFinisher(this))));
	}
}
