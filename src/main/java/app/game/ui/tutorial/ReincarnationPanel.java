/*
 * Full-screen panel that previews reincarnation rewards and plays the reincarnation animation.
 * buildUi lays out the title, phoenix, button and the tips and rewards panels once; refreshValues
 * recomputes every reward figure from the save profile and shared services and writes them into
 * the rows, and show calls it before fading the panel in. startReincarnation checks currency and
 * hero level, flies the scenery away and moves the hero to the center; the nested effect group's
 * playEffect then runs glows, sparks and a flash, and its closing task hides the panel. The
 * transitioning and reincarnating flags keep show, hide and startReincarnation from overlapping.
 */
package app.game.ui.tutorial;

import static app.battle.skill2.GameHelper.getText;
import static app.battle.skill2.GameHelper.getTextSafe;
import static app.battle.skill2.GameHelper.hasValidCurrency;
import static app.battle.skill2.GameHelper.setCharacterPose;
import static app.util.UiUtils.prepareDrawable;
import static com.badlogic.gdx.math.MathUtils.random;
import static com.kusoman.game.core.ScreenConfig.height;
import static com.kusoman.game.core.ScreenConfig.width;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.Formatter;
import app.battle2.ProgressTracker;
import app.battle2.StarProgress;
import app.config.table.ChapterTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import app.ui2.HitImage;
import app.ui2.HitMarker;
import app.ui2.HitTextButton;
import app.util.ObfuscatedInt;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class ReincarnationPanel extends WidgetGroup implements HitMarker {
	/**
	 * Parallel to artifactNameKeys: entry n belongs to the next epic artifact once n have been
	 * collected; refreshValues only indexes them while n is below 5, the length of both arrays.
	 */
	static int[] artifactTypes = { 1, 2, 3, 4, 5 };
	static String[] artifactNameKeys = { "epic_artifact_wand_name", "epic_artifact_hat_name",
			"epic_artifact_contract_name", "epic_artifact_skill_name", "epic_artifact_soul_name" };
	Table rootTable;
	AnimatedActor phoenixActor;
	AnimatedActor heroActor;
	HitTextButton reincarnateButton;
	Label tip1Label;
	Label tip2Label;
	Label tip3Label;
	Label tip4Label;
	Label tip5Label;
	Label tip6Label;
	PrestigeRow artifactRow;
	PrestigeRow heroPrestigeRow;
	PrestigeRow dragonPrestigeRow;
	PrestigeRow chapterPrestigeRow;
	PrestigeRow baseRewardRow;
	PrestigeRow totalRewardRow;
	PromotionEffectGroup promotionEffect;
	ActorFactory2 screen;
	Image titleImage;
	/**
	 * Resource id of the skeleton now in heroActor; it starts at 0, so the first refreshValues
	 * with any nonzero resId swaps in the current hero.
	 */
	int shownHeroId;
	/**
	 * Set at the start of a fade by show or hide; while set, show skips its animation and hide
	 * returns at once.
	 */
	boolean transitioning;
	/**
	 * Set from the start of reincarnation until FinishRevealTask clears it; it blocks hide and a
	 * second startReincarnation, and show resets it to false.
	 */
	boolean reincarnating;
	HitImage backButton;
	/**
	 * A field initializer runs before the constructor body, so buildUi can attach this listener;
	 * the reincarnate button and the back button share this one instance.
	 */
	ClickListener clickListener = new ReincarnateButtonListener(this);

	public ReincarnationPanel(ActorFactory2 screen) {
		this.screen = screen;
		// Size must be set before buildUi, which places the back button using getHeight().
		setSize(width, height);
		buildUi();
	}

	// one golden dragon fragment per 160 reward points, never fewer than one
	public static int fragmentCount(int total) {
		// Integer division rounds down: 500 gives 3, while 100 gives 0 and is raised to 1, as is
		// any negative total.
		int n = Math.max(1, total / 160);
		return n;
	}

	/**
	 * Builds the layout once: a black full-screen table holds the title, a flexible gap, the
	 * flying phoenix, another gap, the reincarnate button and a bottom row with the tips panel and
	 * the rewards panel; the back button, effect group and hero sit over it as free actors.
	 */
	private void buildUi() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		ProgressTracker tuning = ServiceLocator.get().getInstance(ProgressTracker.class);
		TextureAtlas atlas = assets.getAtlas("pack/stuff.atlas");
		rootTable = new Table();
		rootTable.setFillParent(true);
		rootTable.setBackground(skin.newDrawable("color_black"));
		rootTable.add(titleImage = new Image(new TextureRegionDrawable(atlas.findRegion(getTextSafe("img_rein_text"))),
				Scaling.fit))
				.padTop(10).padBottom(20).size(382, 93);
		rootTable.row();
		rootTable.add().expandY();
		rootTable.row();
		SkeletonManager assetManager = ServiceLocator.get().getInstance(SkeletonManager.class);
		AnimationStateData phoenix = assetManager.getAnimation("phoenix");
		SkeletonData phoenixSkeletonData = phoenix.getSkeletonData();
		AnimationState phoenixAnimState = new AnimationState(phoenix);
		phoenixAnimState.setAnimation(0, "fly", true);
		phoenixActor = new AnimatedActor(assets.renderer, new Skeleton(phoenixSkeletonData), phoenixAnimState);
		// The offset is half of the 464×284 cell, which puts the skeleton's origin at the center
		// of the cell.
		phoenixActor.setOffset(232f, 142f);
		rootTable.add(phoenixActor).size(464, 284).center().padBottom(20);
		rootTable.row();
		rootTable.add().expandY();
		rootTable.row();
		TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
		Drawable buttonUp = skin.newDrawable("btn_bg_golden");
		prepareDrawable(buttonUp);
		bs.up = buttonUp;
		bs.font = assets.getFont();
		reincarnateButton = new HitTextButton(getTextSafe("text_reincarnation_now"), bs);
		reincarnateButton.addListener(clickListener);
		rootTable.add(reincarnateButton).size(260, 58).center();
		rootTable.row();
		Table table = new Table();
		Drawable epic_artifact_bg = skin.newDrawable("epic_artifact_bg");
		prepareDrawable(epic_artifact_bg);
		table.setBackground(epic_artifact_bg);
		table.defaults().space(6).left();
		Actor label = new Label(getTextSafe("text_reincarnation_intro"), assets.getLabelStyle());
		table.add(label).center().height(50).padTop(5).padBottom(15);
		label.setColor(Color.valueOf("e1b448"));
		table.row();
		table.add(tip1Label = new Label(getTextSafe("tip_reincarnation1"), assets.getLabelStyle())).padLeft(20);
		tip1Label.setFontScale(0.7f);
		table.row();
		table.add(tip2Label = new Label(getTextSafe("tip_reincarnation2"), assets.getLabelStyle())).padLeft(20);
		tip2Label.setFontScale(0.7f);
		table.row();
		table.add(tip3Label = new Label(getTextSafe("tip_reincarnation3"), assets.getLabelStyle())).padLeft(20);
		tip3Label.setFontScale(0.7f);
		table.row();
		table.add(tip4Label = new Label(getTextSafe("tip_reincarnation4"), assets.getLabelStyle())).padLeft(20);
		tip4Label.setFontScale(0.7f);
		table.row();
		// Tips 5 and 6 take arguments and are rewritten on every refreshValues; 300 is only the
		// first argument and is later replaced by the reincarnation coin cost.
		table.add(tip5Label = new Label(getText("tip_reincarnation5", tuning.computeHpCap()),
				assets.getLabelStyle()))
				.padLeft(20);
		tip5Label.setFontScale(0.7f);
		table.row();
		table.add(tip6Label = new Label(getText("tip_reincarnation6", 300),
				assets.getLabelStyle()))
				.padLeft(20);
		tip6Label.setFontScale(0.7f);
		table.row();
		// An empty expanding cell takes up the leftover height, so the tips stay at the top of the
		// panel.
		table.add().expand();
		Table epicTable = new Table();
		// A second drawable from newDrawable, so each panel gets its own instance.
		epic_artifact_bg = skin.newDrawable("epic_artifact_bg");
		prepareDrawable(epic_artifact_bg);
		epicTable.setBackground(epic_artifact_bg);
		epicTable.defaults().space(6).left();
		label = new Label(getTextSafe("text_reincarnation_reward"), assets.getLabelStyle());
		epicTable.add(label).center().height(50).padTop(5).padBottom(15);
		label.setColor(Color.valueOf("e1b448"));
		epicTable.row();
		Table rewardTable = new Table();
		rewardTable.defaults().expandX().fillX();
		// These first values last until refreshValues, which overwrites the artifact, hero,
		// dragon, chapter and total rows; the base row keeps 1000, the same constant added to the
		// total.
		rewardTable.add(artifactRow = new PrestigeRow(
				getTextSafe("text_epic_artifact"),
				getTextSafe("epic_artifact_wand_name"),
				Color.valueOf("c823f7"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add(heroPrestigeRow = new PrestigeRow(
				getTextSafe("text_hero_prestige"),
				"90",
				Color.valueOf("20a605"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add(dragonPrestigeRow = new PrestigeRow(
				getTextSafe("text_dragon_prestige"),
				"90",
				Color.valueOf("0294ae"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add(chapterPrestigeRow = new PrestigeRow(
				getTextSafe("text_chapter_prestige"),
				"90",
				Color.valueOf("de4a02"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add(baseRewardRow = new PrestigeRow(
				getTextSafe("text_base_rewards"),
				"1000",
				Color.valueOf("937830"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add(new Image(skin.newDrawable("line2"))).height(2).padTop(3).padBottom(3);
		rewardTable.row();
		rewardTable.add(totalRewardRow = new PrestigeRow(
				getTextSafe("text_reincarnation_total_rewards"),
				"90",
				Color.valueOf("232222"),
				skin.newDrawable("longzu")));
		rewardTable.row();
		rewardTable.add().expandY();
		// The 140 pixel left pad leaves the left part of the rewards panel free of rows.
		epicTable.add(rewardTable).expand().fill().right().padRight(20).padLeft(140);
		Table descDragonRows = new Table();
		descDragonRows.add(table).size(600, 260).padRight(15);
		descDragonRows.add(epicTable).size(600, 260).padLeft(15);
		rootTable.add(descDragonRows).expandX().fillX().bottom().pad(20);
		addActor(rootTable);
		// The back arrow sits 20 pixels from the top-left corner; pack first gives it its
		// drawable's size, so getHeight is correct.
		backButton = new HitImage(skin.getDrawable("ic_left_arrow"));
		backButton.pack();
		backButton.setPosition(20, getHeight() - backButton.getHeight() - 20);
		backButton.addListener(clickListener);
		addActor(backButton);
		// Added after rootTable and the back button, so the effect group draws above them; it
		// starts hidden.
		promotionEffect = new PromotionEffectGroup();
		promotionEffect.setVisible(false);
		addActor(promotionEffect);
		shownHeroId = 0;
		// Default hero skeleton until refreshValues finds a different resId; heroActor is added
		// last, so it draws above the effect group and its flash.
		AnimationStateData heroAnimationData = assetManager.getAnimation("hero_Alvis_gold");
		SkeletonData skeletonData = heroAnimationData.getSkeletonData();
		AnimationState animationState = new AnimationState(heroAnimationData);
		animationState.setAnimation(0, "idle", true);
		heroActor = new AnimatedActor(assets.renderer, new Skeleton(skeletonData),
				animationState);
		heroActor.setOffset(49f, 66f);
		heroActor.setPosition(680, 50);
		addActor(heroActor);
	}

	/**
	 * Recomputes every reward and writes it to the rows, tips and battle state. Each prestige part
	 * is raw points × (1 + prestigeBonus) × 0.06 × (1 + cash + prestigeLongzhu), rounded; e.g.
	 * 1000 raw points with prestigeBonus 0.5, cash 0.1 and prestigeLongzhu 0 give 1000 × 1.5 ×
	 * 0.06 × 1.1 ≈ 99.
	 */
	public void refreshValues() {
		SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);
		ProgressTracker tuning = ServiceLocator.get().getInstance(ProgressTracker.class);
		PetTable.PetLevel data = user.heroData.getByLevel(user.user.getHeroLevel());
		ArtifactStateResolver artifactStateResolver = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
		Formatter formatter = ServiceLocator.get().getInstance(Formatter.class);
		BattleState battleStateHud = ServiceLocator.get().getInstance(BattleState.class);
		Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
		// cash adds 0.1 to the last factor of the multiplier when isCourageWand is true.
		float cash = 0f;
		if (user.user.isCourageWand()) {
			cash = 0.1f;
		}
		ObfuscatedInt totalPetDragonBalls = new ObfuscatedInt();
		// Dragon part: sums rebirth from each unlocked pet's current level; locked pets add
		// nothing.
		for (PetTable2.PetInfo pet : user.petData.getPets().values()) {
			if (!pet.isUnlocked()) {
				continue;
			}
			totalPetDragonBalls.add(pet.getCurrentLevel().rebirth);
		}
		float dbValue = totalPetDragonBalls.getValue();
		dbValue *= 1 + artifactStateResolver.prestigeBonus;
		dbValue = 0.06f * dbValue;
		dbValue *= cash + 1 + battleStateHud.bonusState.prestigeLongzhu;

		totalPetDragonBalls.setValue(Math.round(dbValue));

		ObfuscatedInt starsDragonBalls = new ObfuscatedInt();
		// Chapter part: each star count is weighted by the chapter's dragonBall entry at the same
		// index, e.g. counts [2, 1] with dragonBall [10, 30] give 20 + 30 = 50; chapters missing
		// from the table are skipped.
		for (StarProgress sp : user.user.results.values()) {
			ChapterTable.Chapter chapter = user.chapter.get(sp.chapterId);
			if (chapter == null)
				continue;
			for (int i = 0; i < sp.starCounts.size; i++) {
				int count = sp.starCounts.get(i);
				int balls = chapter.dragonBall[i] * count;
				starsDragonBalls.add(balls);
			}
			// A chapter with exactly 20 stars also earns its allStarDb bonus.
			if (sp.getTotalStars() == 20) {
				starsDragonBalls.add(chapter.allStarDb);
			}
		}
		dbValue = starsDragonBalls.getValue();
		dbValue *= 1 + artifactStateResolver.prestigeBonus;
		dbValue = 0.06f * dbValue;
		dbValue *= cash + 1 + battleStateHud.bonusState.prestigeLongzhu;
		starsDragonBalls.setValue(Math.round(dbValue));

		// Hero part uses dragonBall from the level row of the hero's current level, with the same
		// multiplier as the other parts.
		ObfuscatedInt heroPrestige = new ObfuscatedInt((int) Math.round(
				(float) data.dragonBall * (1 + artifactStateResolver.prestigeBonus) * 0.06f *
						(cash + 1 + battleStateHud.bonusState.prestigeLongzhu)));

		// The total adds the fixed base reward of 1000 to the three parts, e.g. parts of 99, 99
		// and 50 give 1248.
		ObfuscatedInt total = new ObfuscatedInt(heroPrestige.getValue() +
				totalPetDragonBalls.getValue() +
				starsDragonBalls.getValue() + 1000);

		heroPrestigeRow.setValue(String.valueOf(heroPrestige));
		dragonPrestigeRow.setValue(String.valueOf(totalPetDragonBalls));
		chapterPrestigeRow.setValue(String.valueOf(starsDragonBalls));
		totalRewardRow.setValue(String.valueOf(total));

		artifactRow.setIcon(skin.getDrawable("ic_epic_artifact"));
		// The total is also stored in the shared battle state's progressMap.
		battleStateHud.progressMap.setValue(total.getValue());

		int id = user.user.getReincarnationCount();
		// The cost comes from the entry after the current reincarnation count, clamped to the last
		// entry: with 4 entries and a count of 5, min(6, 3) picks index 3.
		int cost = user.gameConfig.maxReincarnationCoinBonus[Math.min(id + 1, user.gameConfig.maxReincarnationCoinBonus.length - 1)];

		tip5Label.setText(getText("tip_reincarnation5", tuning.computeHpCap()));
		tip6Label.setText(getText("tip_reincarnation6", cost));

		// With fewer than 5 epic artifacts the row names the next artifact and comboCount takes
		// its type from artifactTypes; with 5 or more it shows golden dragon fragments and
		// comboCount is 0, e.g. a total of 1248 gives 1248 / 160 = 7 fragments.
		int n = user.user.epicArtifacts.size;
		if (n < 5) {
			artifactRow.setIcon(skin.getDrawable("ic_epic_artifact"));
			artifactRow.setValue(getTextSafe(artifactNameKeys[n]));
			battleStateHud.comboCount = artifactTypes[n];
		} else {
			int fragments = fragmentCount(total.getValue());
			artifactRow.setIcon(skin.getDrawable("avatar_golden"));
			artifactRow.setValue(getText("tip_golden_dragon_fragment", fragments));
			battleStateHud.comboCount = 0;
		}

		int resId = data.resId;
		// The skeleton and animation state are rebuilt only when the hero's resource changes, then
		// set to loop idle.
		if (resId != shownHeroId) {
			shownHeroId = resId;
			ResTable.ResInfo res1 = user.res.getRes(resId);
			AnimationStateData heroAnimation = ServiceLocator.get().getInstance(SkeletonManager.class)
					.getAnimation(res1.skeleton);
			heroActor.setSkeleton(new Skeleton(heroAnimation.getSkeletonData()));
			heroActor.setAnimState(new AnimationState(heroAnimation));
			heroActor.getAnimState().setAnimation(0, "idle", true);
		}
		// The pose is applied on every refresh, including right after a rebuild, since the courage
		// wand flags can change between calls.
		setCharacterPose(heroActor.getSkeleton(), user.user.isCourageWandVisible(), user.user.hasCourageWandCharge());
	}

	/**
	 * Always refreshes the values, even mid-fade, but starts the fade-in only when no fade is
	 * running. It resets reincarnating, returns the hero to its resting spot at (680, 50) and
	 * shows the button that startReincarnation hid; alpha jumps to 0 and fades in over 0.25
	 * seconds before the chained runnable runs.
	 */
	public void show() {
		refreshValues();
		if (transitioning)
			return;
		transitioning = true;
		reincarnating = false;
		heroActor.setPosition(680, 50);
		heroActor.setVisible(true);
		// A new layout puts the table's children back in their cells, undoing the moveBy actions
		// startReincarnation gave the title and phoenix.
		rootTable.invalidateHierarchy();
		reincarnateButton.setVisible(true);
		clearActions();
		addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.25f), Actions.run(new ResetFlagRunnable(this))));
	}

	/**
	 * Starts reincarnation only when it is not already running, hasValidCurrency passes and the
	 * hero level has reached tuning.getMaxPage(); a failed check returns with nothing changed.
	 */
	public void startReincarnation() {
		if (reincarnating) {
			return;
		}
		if (!hasValidCurrency()) {
			return;
		}
		SaveProfile user = ServiceLocator.get().getInstance(SaveProfile.class);
		ProgressTracker tuning = ServiceLocator.get().getInstance(ProgressTracker.class);
		int data = user.user.getHeroLevel();
		int maxStage = tuning.getMaxPage();
		if (data < maxStage) {
			return;
		}
		reincarnating = true;
		ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_reincarnation_start.mp3");
		// The target centers a 98×133 box and lifts it 100 pixels, matching the effect group's
		// yOffset; e.g. on a 1280×720 screen x = 591 and y = 293.5 + 100 = 393.5.
		float x = (getWidth() - 98.0f) / 2.0f;
		float y = (getHeight() - 133.0f) / 2.0f + 100;

		phoenixActor.clearActions();
		// Phoenix and title slide up 600 pixels over 0.5 seconds, easing in.
		phoenixActor.addAction(Actions.moveBy(0, 600, 0.5f, Interpolation.pow2In));
		titleImage.clearActions();
		titleImage.addAction(Actions.moveBy(0, 600, 0.5f, Interpolation.pow2In));
		reincarnateButton.setVisible(false);
		heroActor.clearActions();
		// The hero's move to the center also takes 0.5 seconds, and the chained runnable runs once
		// the hero arrives.
		heroActor.addAction(Actions.sequence(
				Actions.moveTo(x, y, 0.5f, Interpolation.pow2Out),
				Actions.run(new PlayEffectRunnable(this))));
	}

	/**
	 * Ignored while a fade or reincarnation is running, which is why FinishRevealTask clears
	 * reincarnating before calling it; otherwise fades out over 0.25 seconds and then runs the
	 * chained close runnable.
	 */
	public void hide() {
		if (transitioning || reincarnating) {
			return;
		}
		transitioning = true;
		clearActions();
		addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new CloseDialogRunnable(this)))
				);
	}

	/**
	 * Full-screen layer for the reincarnation effect: two glows and six sparks centered 100 pixels
	 * above the middle of the screen, and a flash image covering the whole group, all starting
	 * transparent.
	 */
	class PromotionEffectGroup extends WidgetGroup {
		Image glowTop;
		Image glowBottom;
		Array<Image> sparks = new Array<Image>();
		Image flashImage;
		float yOffset = 100;
		/**
		 * Lets runnables given this group reach the enclosing panel.
		 */
		final ReincarnationPanel owner = ReincarnationPanel.this;

		public PromotionEffectGroup() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();
			setSize(width, height);

			glowTop = new Image(skin.getDrawable("fx_promotion02"));
			glowTop.pack();
			glowTop.getColor().a = 0;
			glowTop.setOrigin(glowTop.getWidth() / 2, glowTop.getHeight() / 2);

			glowBottom = new Image(skin.getDrawable("fx_promotion02"));
			glowBottom.pack();
			glowBottom.getColor().a = 0;
			glowBottom.setOrigin(glowBottom.getWidth() / 2, glowBottom.getHeight() / 2);

			// The second glow is turned 60 degrees, so the two copies of the same image overlap at
			// different angles.
			glowBottom.setRotation(60);

			glowTop.setPosition((getWidth() - glowTop.getWidth()) / 2,
					(getHeight() - glowTop.getHeight()) / 2 + yOffset);
			glowBottom.setPosition((getWidth() - glowBottom.getWidth()) / 2,
					(getHeight() - glowBottom.getHeight()) / 2 + yOffset);

			addActor(glowTop);
			addActor(glowBottom);

			for (int i = 0; i < 6; i++) {
				// Sparks 0 to 2 use fx_promotion04, and sparks 3 to 5 use fx_promotion03.
				Image p = new Image(skin.getDrawable(i < 3 ? "fx_promotion04" : "fx_promotion03"));
				p.pack();
				p.setPosition((getWidth() - p.getWidth()) / 2, (getHeight() - p.getHeight()) / 2 + yOffset);
				p.setOrigin(p.getWidth() / 2, p.getHeight() / 2);
				p.getColor().a = 0;

				sparks.add(p);
				addActor(p);
			}

			// A 4×4 texture filled with one color, stretched over the whole group by
			// setFillParent.
			Pixmap colorPixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
			colorPixmap.setColor(Color.valueOf("fdcb69"));
			colorPixmap.fill();
			flashImage = new Image(new Texture(colorPixmap));
			flashImage.setFillParent(true);
			flashImage.getColor().a = 0f;
			addActor(flashImage);
		}

		/**
		 * Returns the glows and sparks to transparent with no running actions; the flash image is
		 * left as it is.
		 */
		final void resetEffects() {
			glowTop.clearActions();
			glowBottom.clearActions();
			glowTop.getColor().a = 0f;
			glowBottom.getColor().a = 0f;
			for (int i = 0; i < sparks.size; i++) {
				Image p = sparks.get(i);
				p.clearActions();
				p.getColor().a = 0;
			}
		}

		/**
		 * Timeline in seconds from the call: the top glow fades in from 0.5 to 0.7 and then pulses
		 * every 0.2, the bottom one from 0.7 to 0.9 and then every 0.16, both forever; spark i
		 * starts at 1.0 + 0.2i and lasts 2; the flash peaks at 3.1, when the unlock runnable runs,
		 * and is gone by 3.5, when FinishRevealTask runs.
		 */
		public void playEffect() {
			float DELAY = 0.5f;
			// Reset here, as an earlier run that was cut short could leave the flash partly
			// visible.
			flashImage.getColor().a = 0;

			glowTop.clearActions();
			glowBottom.clearActions();

			setVisible(true);
			ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_prestige.mp3");
			glowTop.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.delay(DELAY),
					Actions.fadeIn(0.2f),
					Actions.forever(Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.1f, Interpolation.pow2Out),
							Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2Out)))
					));

			glowBottom.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.delay(DELAY + 0.2f),
					Actions.fadeIn(0.2f),
					Actions.forever(Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.08f, Interpolation.pow2Out),
							Actions.scaleTo(1.0f, 1.0f, 0.08f, Interpolation.pow2Out)))
					));

			for (int i = 0; i < sparks.size; i++) {
				Image p = sparks.get(i);
				p.clearActions();
				p.getColor().a = 0;
				float scalez = random(3.f, 4.f);
				// Each spark snaps to scale 3 at a random angle, then over 1 second spins 180 to
				// 360 degrees while shrinking to 1.4 and fading to a random alpha of 0.5 to 1,
				// then grows to a random scale of 3 to 4 and fades out, 0.5 seconds each.
				p.addAction(Actions.sequence(
						Actions.delay(i * 0.2f + 1.0f),
						Actions.scaleTo(3f, 3f),
						Actions.rotateTo(random(360)),
						Actions.parallel(
								Actions.alpha(random(0.5f, 1.0f), 0.2f),
								Actions.scaleTo(1.4f, 1.4f, 0.3f, Interpolation.pow2Out),
								Actions.rotateBy(random(180, 360), 1)),
						Actions.scaleTo(scalez, scalez, 0.5f),
						Actions.fadeOut(0.5f)
						));
			}
			flashImage.clearActions();
			flashImage.addAction(Actions.sequence(
					Actions.delay(DELAY + 2f),
					Actions.fadeIn(0.6f, Interpolation.pow2In),
					Actions.run(new UnlockRunnable(this)),
					Actions.fadeOut(0.4f),
					Actions.run(new FinishRevealTask(this))));
		}
	}

	/**
	 * One reward line: a right-aligned name label in a fixed 180×28 cell, the value label pushed
	 * right by expandX, and a 20 pixel icon; both labels use the row's color at 0.7 font scale.
	 */
	private class PrestigeRow extends Table {

		Label nameLabel;
		Label valueLabel;
		Image iconImage;

		public PrestigeRow(String label, String value, Color color, Drawable icon) {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			defaults().padLeft(6).padRight(6);
			add(nameLabel = new Label(label, assets.getLabelStyle())).size(180, 28).right();
			nameLabel.setAlignment(Align.right);
			nameLabel.setColor(color);
			nameLabel.setFontScale(0.7f);
			add(valueLabel = new Label(value, assets.getLabelStyle())).expandX().right();
			valueLabel.setFontScale(0.7f);
			valueLabel.setColor(color);
			add(iconImage = new Image(icon, Scaling.fit)).size(20);
		}

		public void setIcon(Drawable icon) {
			iconImage.setDrawable(icon);
		}

		public void setValue(String value) {
			valueLabel.setText(value);
		}
	}
}
