/*
 * Full-screen overlay that plays a skill cut-in between the hero skeleton (skeletonA) and the
 * artifact skeleton (skeletonB). The constructor builds a dimmed background, two looping connector
 * lines and both skeletons. play() loads the skill, rebuilds a skeleton whose resource changed,
 * lays out the lines and the bolt image by skill type, and pauses the scene manager. act() counts
 * time; once elapsed passes duration, clearEffects unpauses the scene, detaches the overlay and
 * queues message 70 carrying the skill.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import com.kusoman.game.core.ScreenConfig;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.AnimatedLine;
import app.ui.hero.AnimatedActor;
import app.ui.intro.GameplayScreen;
import app.battle.AnimationCache;
import app.battle.Assets;
import app.battle.PlatformService;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.config.table.AttackSkillTable.AttackSkillInfo;
import app.config.table.PetTable.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.event.MessageEvent;

import app.battle.GameLoop;
public class SkillEffectActor extends WidgetGroup {
	/**
	 * Seconds since the last play(), compared against duration in act.
	 */
	float elapsed;
	/**
	 * Effect length in seconds: 1.0 for types 3001 and 3002, 0.5 for 3003 and 3004; any other type
	 * keeps the previous value, which starts at 0.
	 */
	float duration;
	/**
	 * act clears effects only while this is false; play sets it false for types 3001 to 3004.
	 */
	boolean done;
	/**
	 * Hero skeleton, placed at the start point; play rebuilds it only when its resource id
	 * changes.
	 */
	AnimatedActor skeletonA;
	AnimatedActor skeletonB;
	/**
	 * effectA runs from the start point and effectB from the end point, either to the bolt's
	 * meeting point or, for effectA alone, straight across.
	 */
	AnimatedLine effectA;
	AnimatedLine effectB;
	/**
	 * Created lazily by the first type 3001, 3002 or 3003 play and reused after that, so its size
	 * and scaling come from whichever type created it until a later type resets them.
	 */
	AnimatedImage bolt;
	Image overlay;
	/**
	 * Resource ids of the loaded skeletons, compared in play so a skeleton is rebuilt only on
	 * change.
	 */
	int characterId;
	int targetId;
	/**
	 * Skill currently shown. While it is non-null an effect is active, and clearEffects uses it as
	 * a guard so the unpause and message 70 happen once per play.
	 */
	AttackSkillInfo skill;
	/**
	 * Added to skeletonB's animation state in setUp.
	 */
	AnimationState.AnimationStateListener listener = new BodyContactHandler(this);
	GameplayScreen gameContext;

	public SkillEffectActor(GameplayScreen gameContext) {
		this.gameContext = gameContext;
		// Sized to the screen so the filled background covers it and the bolt positions in play
		// are computed against the full width and height.
		setSize(ScreenConfig.width, ScreenConfig.height);
		this.setUp();
	}

	/**
	 * The first call after a play unpauses the scene, detaches this actor and queues message 70;
	 * setting skill to null makes later calls skip that block and only detach the bolt.
	 */
	private void clearEffects() {
		if (skill != null) {
			gameContext.getGame().getSceneManager().unpause();

			// Once detached, this actor no longer receives act calls from the stage until it is
			// added back.
			remove();

			MessageEvent event = MessageEvent.obtain(70);
			event.obj1 = skill;
			ServiceLocator.get().getInstance(GameLoop.class).addHandler(event);
			skill = null;
		}

		// Detaching the bolt lets the next play re-add it through its hasParent check.
		if (bolt != null) bolt.remove();
		if (overlay != null) overlay.remove();
	}

	/**
	 * Finishes the effect at once, with the same result as the timer running out.
	 */
	final void end() {
		clearEffects();
	}

	private void setUp() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);

		SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);

		// The hero level picks the PetLevel whose resId drives skeletonA; the swordsman model
		// level picks the artifact whose rid drives skeletonB.
		PetLevel petLevel = user.heroData.getByLevel(user.user.getHeroLevel());
		ArtifactInfo artifactInfo = user.getSwordman().getArtifact(user.user.swordsmanModel.getLevel());

		SkeletonManager manager = ServiceLocator.get().getInstance(SkeletonManager.class);

		TextureAtlas atlas = assets.getAtlas("pack/fxv4.atlas");

		// Stored so play can tell whether the skeletons need rebuilding; dress is not considered
		// here.
		characterId = petLevel.resId;
		targetId = artifactInfo.rid;

		AnimationStateData animationA = manager.getAnimation(user.res.getRes(characterId).skeleton);
		AnimationStateData animationB = manager.getAnimation(user.res.getRes(artifactInfo.rid).skeleton);

		skeletonA = new AnimatedActor(assets.renderer, new Skeleton(animationA.getSkeletonData()), new AnimationState(animationA));
		skeletonB = new AnimatedActor(assets.renderer, new Skeleton(animationB.getSkeletonData()), new AnimationState(animationB));

		skeletonB.getAnimState().addListener(listener);

		skeletonA.getAnimState().setAnimation(0, "prepare", true);

		GameHelper.refreshMarker(skeletonA.getSkeleton());
		GameHelper.refreshWeaponSkin(skeletonB.getSkeleton());

		Image background = new Image(assets.getSkin().getDrawable("color_black"));
		background.setFillParent(true);
		// An alpha of 0.9 leaves the game faintly visible behind the cut-in.
		background.getColor().a = 0.9f;
		addActor(background);

		// One looping Animation with 0.1-second frames is shared by both connector lines.
		com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> animation = new Animation<TextureRegion>(0.1f,
		atlas.findRegions("two_punch_connect"), Animation.PlayMode.LOOP);
		effectA = new AnimatedLine(new AnimatedDrawable(animation), 90.0f);
		effectB = new AnimatedLine(new AnimatedDrawable(animation), 90.0f);

		// The order of addActor sets the draw order: background, then lines, then skeletons; a
		// bolt added later in play draws above all of them.
		addActor(effectA);
		addActor(effectB);

		addActor(skeletonA);
		addActor(skeletonB);
	}

	public void play(float startX, float startY, float endX, float endY, int skillId) {
		SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);
		PetLevel petLevel = user.heroData.getByLevel(user.user.getHeroLevel());
		ArtifactInfo artifactInfo = user.getSwordman().getArtifact(user.user.swordsmanModel.getLevel());

		skill = user.attackSkill.getSkill(skillId);

		// An unknown skill id leaves skill null and returns before any layout or pause, so act
		// will neither unpause nor send message 70 for it.
		if (skill == null) return;

		// Starts as a straight start-to-end line; types 3001 to 3003 then redirect or hide it.
		effectA.setVisible(true);
		effectA.setEndpoints(startX, startY, endX, endY);

		// A dress overrides the pet's resource id. Because setUp ignores dress, the first play
		// with a dress on always rebuilds skeletonA.
		int characterId = petLevel.resId;

		if (user.user.dressId != 0) {
			characterId = user.dress.getItem(user.user.dressId).resId;
		}

		if (this.characterId != characterId) {
			ResInfo resInfo = user.res.getRes(characterId);

			AnimationStateData animationB = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);

			skeletonA.setSkeleton(new Skeleton(animationB.getSkeletonData()));
			skeletonA.setAnimState(new AnimationState(animationB));

			this.characterId = characterId;

			GameHelper.refreshMarker(skeletonA.getSkeleton());
		}

		if (targetId != artifactInfo.rid) {
			ResInfo resInfo = user.res.getRes(artifactInfo.rid);

			AnimationStateData animationB = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);

			skeletonB.setSkeleton(new Skeleton(animationB.getSkeletonData()));
			skeletonB.setAnimState(new AnimationState(animationB));

			targetId = artifactInfo.rid;

			GameHelper.refreshWeaponSkin(skeletonB.getSkeleton());
		}

		// An unknown type leaves the line layout, bolt and duration from the previous play; only
		// positions and the timer are reset below.
		switch (skill.type) {
		case 3001: {
			skeletonB.getAnimState().setAnimation(0, "skill", false);
			AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);

			if (bolt == null) {
				Assets assets = ServiceLocator.get().getInstance(Assets.class);
				bolt = new AnimatedImage(new AnimatedDrawable(cache.getAnimation("bolt_yellow")));
				// This size is set only when the bolt is created by a 3001 play; a bolt first
				// created by 3002 or 3003 keeps its own size here.
				bolt.setSize(200.0f, 252.0f);
				bolt.setOrigin(Align.center);
				addActor(bolt);
			}

			if (!bolt.hasParent()) {
				addActor(bolt);
			}

			bolt.getDrawable().setAnimation(cache.getAnimation("bolt_yellow"));
			// The bolt is top-aligned and centred. For example, on a 1280×720 screen a 200×252
			// bolt sits at (540, 468), and the lines below meet at (640, 618), 150 above its
			// bottom.
			bolt.setPosition((getWidth() - bolt.getWidth()) / 2.0f, getHeight() - bolt.getHeight() - 0.0f);

			float cx = bolt.getX() + bolt.getWidth() / 2.0f;
			float cy = bolt.getY() + 150.0f;

			effectA.setVisible(true);
			effectB.setVisible(true);
			effectA.setEndpoints(startX, startY, cx, cy);
			effectB.setEndpoints(endX, endY, cx, cy);

			done = false;
			duration = 1.0f;
			break;
		}
		case 3002: {
			AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);

			done = false;
			duration = 1.0f;

			skeletonB.getAnimState().setAnimation(0, "prepare", true);

			if (bolt == null) {
				bolt = new AnimatedImage(new AnimatedDrawable(cache.getAnimation("bolt_yellow")), Scaling.fill);
			}
			// pack resets the size to the drawable's preferred size, undoing any size left by
			// another skill type.
			bolt.pack();

			bolt.getDrawable().setAnimation(cache.getAnimation("bolt_yellow"));
			// The bolt is bottom-centred. The lines meet at 0.65 of its width above the bottom,
			// for example 130 for a 200-wide bolt.
			bolt.setPosition((getWidth() - bolt.getWidth()) / 2.0f, 0.0f);

			if (!bolt.hasParent()) {
				addActor(bolt);
			}

			float cx = bolt.getX() + bolt.getWidth() / 2.0f;
			float cy = bolt.getY() + bolt.getWidth() * 0.65f;

			effectA.setVisible(true);
			effectB.setVisible(true);
			effectA.setEndpoints(startX, startY, cx, cy);
			effectB.setEndpoints(endX, endY, cx, cy);

			// skeletonB is flipped only when the end point lies to the right of the meeting point.
			skeletonB.getSkeleton().setFlipX(endX > cx);
			break;
		}
		case 3003: {
			// Logs a platform analytics event before the storm effect starts.
			gameContext.getGame().getPlatformService().logEvent("tg_swordman");

			AnimationCache cache = ServiceLocator.get().getInstance(AnimationCache.class);

			done = false;
			duration = 0.5f;

			skeletonB.getAnimState().setAnimation(0, "attack_rush", false);
			skeletonB.getSkeleton().setFlipX(false);

			if (bolt == null) {
				com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> animation = cache.getAnimation("bullet_storm");
				bolt = new AnimatedImage(new AnimatedDrawable(animation), Scaling.fit);
			}

			bolt.getDrawable().setAnimation(cache.getAnimation("bullet_storm"));

			if (!bolt.hasParent()) {
				addActor(bolt);
			}

			effectA.setVisible(false);
			effectB.setVisible(false);
			bolt.setSize(220.0f, 214.0f);
			// Drops any unfinished move from an earlier 3003 play before the new move is queued.
			bolt.clearActions();
			bolt.setPosition(startX, startY - bolt.getHeight() / 2.0f);
			// The bolt slides to x 1200 and skeletonB to x -100 over 0.5 seconds with pow2Out,
			// matching the duration so both moves end as act clears the effect. Actions run in
			// act, so skeletonB's move starts from the end point set after the switch.
			bolt.addAction(Actions.moveTo(1200.0f, bolt.getY(), 0.5f, Interpolation.pow2Out));
			skeletonB.getSkeleton().setFlipX(true);
			skeletonB.addAction(Actions.moveTo(-100.0f, endY, 0.5f, Interpolation.pow2Out));
			ServiceLocator.get().getInstance(MusicManager.class).playSound("swordman_twopunch_storm.mp3");
			break;
		}
		case 3004: {
			done = false;
			duration = 0.5f;
			skeletonB.getAnimState().setAnimation(0, "skill", true);
			skeletonA.getAnimState().setAnimation(0, "prepare", true);
			effectA.setVisible(true);
			effectB.setVisible(false);
			effectA.setEndpoints(startX, startY, endX, endY);
			break;
		}
		default:
			break;
		}

		// Both skeletons are placed after the switch, so every type, unknown ones included, gets
		// fresh positions.
		skeletonA.setPosition(startX, startY);
		skeletonB.setPosition(endX, endY);
		elapsed = 0.0f;

		// The scene stays paused for the whole effect; in this class only clearEffects unpauses
		// it, and only while skill is non-null.
		gameContext.getGame().getSceneManager().setPaused(true);
	}

	@Override
	public void act(float delta) {
		// Children's actions and animations advance first; after that the expiry check runs on
		// every frame the actor is still attached.
		super.act(delta);
		elapsed += delta;

		if (elapsed > duration) {
			if (!done) {
				clearEffects();
			}
		}
	}
}
