/*
 * Shows the vestige challenge: a banner, three intro lines, a row of hero slots, and a start
 * button whose text and background follow a cooldown of half a day. The golden flag, set through
 * setGolden, picks the avatar image, which of two level triggers each portrait's shader follows,
 * and whether chapter 106 or 105 starts. checkChallengeTime either records the day and hour and
 * starts the chapter, or offers an immediate challenge through the spend-diamond dialog. act
 * refreshes the countdown about once a second.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.SaveData;
import app.battle2.TriggerTracker;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.SkeletonRegistry;
import app.config.table.StoreTable;
import app.config.table.WaveTable2;
import app.config.table.ResTable;
import app.event.MessageEvent;
import app.layout.GridLayout;
import app.loader.LevelLoader;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.ShadedImage;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import app.director.EventBus;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.Calendar;
import java.util.Locale;

import static app.director.ServiceLocator.get;

public class VestigeDialog2 extends GameDialog {
	DialogManager screen;
	
	Label introLabel1;
	Label introLabel2;
	Label introLabel3;
	HitTextButton startButton;
	GridLayout heroGroup;

	Image avatarImage;

	AnimatedImage effectActor;
	/**
	 * Seconds since the last countdown refresh; act resets it once it passes 1.
	 */
	float elapsed;

	/**
	 * Prepared copies of btn_lv_up and btn_bg_gray that refreshCountdown swaps into the start
	 * button's style to change its look.
	 */
	Drawable enabledBg;
	Drawable disabledBg;

	public VestigeDialog2(DialogManager screen) {
		super(screen.getSkin());
		this.screen = screen;
		buildLayout();
	}
	private void buildLayout() {
		Assets assets = get().getInstance(Assets.class);

		Table table = new Table();

		table.defaults().space(6);

		table.add(new Image(skin.getDrawable("thumb_vestige"), Scaling.fit)).size(747, 231);
		table.row();

		Color color = Color.valueOf("292f34");

		introLabel1 = new Label(GameHelper.getTextSafe("tip_vestige_intro1"), assets.getLabelStyle());
		table.add(introLabel1).left();
		introLabel1.setFontScale(0.7f);
		introLabel1.setColor(color);
		table.row();

		introLabel2 = new Label(GameHelper.getTextSafe("tip_vestige_intro2"), assets.getLabelStyle());
		table.add(introLabel2).left();
		introLabel2.setFontScale(0.7f);
		introLabel2.setColor(color);
		table.row();

		introLabel3 = new Label(GameHelper.getTextSafe("tip_vestige_intro3"), assets.getLabelStyle());
		table.add(introLabel3).left();
		introLabel3.setFontScale(0.7f);
		introLabel3.setColor(color);
		table.row();

		Drawable b1 = skin.newDrawable("btn_lv_up");
		UiUtils.prepareDrawable(b1);
		enabledBg = b1;

		Drawable b2 = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(b2);
		disabledBg = b2;

		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle();
		btnStyle.up = enabledBg;
		btnStyle.font = assets.getFont();

		startButton = new HitTextButton(GameHelper.getTextSafe("text_start_fight"), btnStyle);
		startButton.addListener(new SyncClickListener(this));

		table.add(startButton).size(400, 60).padBottom(8).padTop(20);

		avatarImage = new Image(skin.getDrawable("vestige_avatar"));
		avatarImage.pack();

		// With touch turned off, the avatar drawn over the dialog does not block clicks on what
		// lies beneath it.
		avatarImage.setTouchable(Touchable.disabled);
		this.addActor(avatarImage);

		TextureAtlas uiAtlas = assets.getAtlas("pack/ui.atlas");
		Animation<TextureRegion> ani = new Animation<>(0.1f, uiAtlas.findRegions("dragon_eye_fire"));
		ani.setPlayMode(Animation.PlayMode.LOOP);

		effectActor = new AnimatedImage(new AnimatedDrawable(ani));
		effectActor.pack();
		
		this.addActor(effectActor);

		heroGroup = new GridLayout(1, 12);
		
		SaveProfile profile = get().getInstance(SaveProfile.class);
		Array<StoreTable.StoreItem> items = profile.store.getItems();
		for (int i = 0; i < items.size; i++) {
			StoreTable.StoreItem item = items.get(i);
			// Each category 3 store item adds one HeroSlot for the pet in parami1, except pet 12;
			// refreshHeroes relies on every child here being a HeroSlot.
			if (item.category == 3) {
				int petId = item.parami1;
				if (petId != 12) {
					heroGroup.addActor(new HeroSlot(petId));
				}
			}
		}
		heroGroup.setSize(750, 100);
		heroGroup.setPosition(10, 200);
		// Added as a free child rather than as a cell, so it keeps the fixed 750 by 100 area at
		// (10, 200) whatever rows the table holds.
		table.addActor(heroGroup);

		setContent(table, 155, 10, 0, 10);
		clearButtons();
		setMinSize(780, 400);
	}
	
	final void startChapter() {
		Assets assets = get().getInstance(Assets.class);
		SaveProfile profile = get().getInstance(SaveProfile.class);
		int chapterId = 105;
		if (golden) {
			chapterId = 106;
		}
		ChapterTable.Chapter chapter = profile.chapter.get(chapterId);

		String bgm = chapter.bgm;

		Flags.addFlags(1024);
		// When the music is already loaded, the wave file is queued and finishLoading blocks until
		// queued assets are ready, so the stage starts right away.
		if (assets.isLoaded(bgm, Music.class)) {
			LevelLoader.LevelParameters param = new LevelLoader.LevelParameters();
			param.levelId = chapter.id;
			// The level id travels in the loader parameters, and the wave path holds the same id:
			// chapter 105, for example, loads data/chapter_wave105.json.
			assets.load(String.format("data/chapter_wave%d.json", chapter.id), WaveTable2.class, param);
			
			assets.finishLoading();
			get().getInstance(MusicManager.class).playMusic(assets.get(bgm, Music.class));

			MessageEvent msg = MessageEvent.obtain(3);
			msg.arg1 = chapter.id;
			msg.arg2 = 1;

			get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);

			get().getInstance(EventBus.class).post(1008, null);
			get().getInstance(MusicManager.class).playClickSound();
		} else {
			// Otherwise the music and the wave file are both queued without blocking, and the
			// start steps are handed to StageStartTask through event 1001.
			assets.load(bgm, Music.class);

			LevelLoader.LevelParameters param = new LevelLoader.LevelParameters();
			param.levelId = chapter.id;
			assets.load(String.format("data/chapter_wave%d.json", chapter.id), WaveTable2.class, param);

			// the music is still loading, so the stage starts once loading is done
			get().getInstance(EventBus.class).post(1001, new StageStartTask(this, assets, bgm, chapter));
		}

		GameHelper.recordActionTime();
	}
	/**
	 * Starts the challenge if not already done since the last noon or day reset; otherwise offers the immediate-challenge
	 * dialog. Active battles or invalid currency skip it.
	 */
	protected void checkChallengeTime(long nowTime) {
		SaveProfile profile = get().getInstance(SaveProfile.class);

		BattleState bs = get().getInstance(BattleState.class);
		// No challenge starts while a battle is active or without valid currency, and no message
		// is shown in either case.
		if (bs.active) {
			return;
		}
		if (!GameHelper.hasValidCurrency()) {
			return;
		}

		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(nowTime);
		int today = SaveData.vestigeDay(c);
		int hour = c.get(Calendar.HOUR_OF_DAY);

		// The check below allows a run when the day differs, or when the last run was before noon
		// and it is now noon or later: a run at 9 opens again at 12, while a run at 14 stays
		// closed until the day changes.
		SaveData data = profile.user;
		// The day is stored with its year, so only the same calendar day counts as already played.
		if (today != data.vestigeDate
			|| (data.vestigeHour < 12 && hour >= 12)) {
			int once = today;
			
			data.vestigeDate = once;
			data.vestigeDate = once;
			data.vestigeHour = hour;
			
			this.hide();
			startChapter();
			get().getInstance(EventBus.class).post(1007, null);
		} else {
			String msg = GameHelper.getTextSafe("tip_challenge_vestige_immediately");
			// Already played in this window: the offer goes through the spend-diamond dialog, with
			// 100 and a ChanceRewardTask bound to this dialog and the profile.
			screen.showSpendDiamondDialog(msg, 100, new ChanceRewardTask(this, profile));
		}
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		elapsed += delta;
		// Refreshes about once a second; any time past 1 is dropped when elapsed is reset to 0.
		if (elapsed > 1) {
			elapsed = 0f;
			refreshCountdown();
		}
	}
	@Override
	public Dialog show(Stage stage) {
		super.show(stage);

		// Centres the dialog vertically on the stage and then lifts it 40 units: a stage 720 high
		// and a dialog 400 high give 160 + 40 = 200.
		setY(Math.round((stage.getHeight() - getHeight()) / 2) + 40);

		return this;
	}
	@Override
	protected void buildUi() {
		closeButtonImageName = "ic_close_white";
		super.buildUi();
        final NinePatchDrawable drawable = (NinePatchDrawable) skin.getDrawable("vestige_dialog_bg");
        // The skin's nine-patch is wrapped in a new NinePatchDrawable, so the preparation below
        // acts on this dialog's own instance.
        background = new NinePatchDrawable(drawable);
		UiUtils.prepareDrawable(background);
		this.setBackground(background);
	}
	boolean golden;
	public void setGolden(boolean golden) {
		this.golden = golden;
		// Only the avatar changes here; call refreshHeroes afterwards so the portraits and the
		// countdown match the new flag.
		avatarImage.setDrawable(skin.getDrawable(golden ? "vestige_golden_avatar" : "vestige_avatar"));
	}
	public void refreshHeroes() {
		SaveProfile profile = get().getInstance(SaveProfile.class);

		Array<Actor> children = heroGroup.getChildren();
		TriggerTracker triggerTracker = get().getInstance(TriggerTracker.class);
		for (int i = 0; i < children.size; i++) {
			HeroSlot hero = (HeroSlot) children.get(i);
			PetTable2.PetInfo petInfo = profile.petData.getPet(hero.heroId);

			// A fired trigger turns the portrait's shader off and an unfired one turns it on;
			// golden checks levelTrigger180, otherwise levelTrigger120.
			hero.setGrayed(triggerTracker.isTriggered(
					golden ? petInfo.levelTrigger180 : petInfo.levelTrigger120));
		}

		refreshCountdown();
	}
	public void refreshCountdown () {
		SaveProfile profile = get().getInstance(SaveProfile.class);
		
		long nowTime = get().getInstance(GameLoop.class).getElapsedMillis();
		// A time of 0 is taken to mean no time is available yet, so the button gets the grey
		// background and a text saying so.
		if (nowTime == 0) {
			startButton.getStyle().up = disabledBg;
			startButton.setText(GameHelper.getTextSafe("tip_cannot_get_vestige_time"));
		} else {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			c.setTimeInMillis(nowTime);

			int day = SaveData.vestigeDay(c);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			int sec = c.get(Calendar.SECOND);

			// Uses the same rule as checkChallengeTime, so the button's look matches what a click
			// would do.
			SaveData data = profile.user;
			if (day != data.vestigeDate
				|| (data.vestigeHour < 12 && hour >= 12)) {
				startButton.getStyle().up = enabledBg;
				startButton.setText(GameHelper.getTextSafe("text_start_fight"));
			} else {
				startButton.getStyle().up = disabledBg;

				// The countdown runs to noon if the last run was before noon, otherwise to
				// midnight, and shows 00:00:00 in the last second. At 10:45:20 after a morning run
				// it gives 12-10-1=1, 60-45-1=14 and 60-20-1=39, which shows as 01:14:39.
				int h;
				if (profile.user.vestigeHour < 12) {
					h = 12 - hour - 1;
				} else {
					h = 24 - hour - 1;
				}
				int m = 60 - min - 1;
				int s = 60 - sec - 1;

				String hStr = String.format("%02d:%02d:%02d", h, m, s);

				startButton.setText(GameHelper.getText("tip_vestige_challenge_cd", hStr));
			}
		}
	}
	@Override
	public void layout() {
		super.layout();
		float dialogWidth = getWidth();
		float dialogHeight = getHeight();
		
		// The close button may be absent; when it is present it sits 90 units from the right edge
		// and 158 below the top.
		if (closeButton != null) {
			closeButton.setPosition(dialogWidth - 90, dialogHeight - 158);
		}
		
		// The avatar is centred horizontally with its top on the dialog's top edge, and the eye
		// effect is centred 60 units above the avatar's bottom.
		avatarImage.setPosition((dialogWidth - avatarImage.getWidth())/2, dialogHeight - avatarImage.getHeight());

		effectActor.setPosition((dialogWidth - effectActor.getWidth())/2, avatarImage.getY() + 60);
	}

	/**
	 * One hero in the row: the pet's badge icon as a 40 by 40 portrait, shown over a looping idle
	 * Spine skeleton inside a slot with a fixed 75 by 100 preferred size.
	 */
	private class HeroSlot extends WidgetGroup {
		int heroId;
		ShadedImage portrait;
		AnimatedActor spine;
		public HeroSlot(int heroId) {
			this.heroId = heroId;
			
			SaveProfile profile = get().getInstance(SaveProfile.class);
			Assets assets = get().getInstance(Assets.class);
			PetConfig.PetEntry badgeData = profile.badgeData.getPetByPetId(heroId);

			portrait = new ShadedImage(skin.getDrawable(badgeData.icon), Scaling.fit);
			portrait.setSize(40, 40);
			
			PetTable2.PetInfo petInfo = profile.petData.getPet(heroId);
			
			// The skeleton comes from the resource of the pet's levels entry 50, which also gives
			// the width and height used for scaling.
			ResTable.ResInfo heroAnimRes = profile.res.getRes(petInfo.levels.get(50).resId);
			
			SkeletonRegistry.SkeletonEntry entry = profile.skeletonRes.getEntry(heroAnimRes.skeleton);

			TextureAtlas atlas = assets.getAtlas(entry.atlasFile);

			// Scaled so the skeleton fits a 75 by 75 box; h, the scaled height, is used by the
			// offset to centre it vertically.
			float scale = GameHelper.fitScale(75, 75, heroAnimRes.width, heroAnimRes.height);
			SkeletonJson loader = new SkeletonJson(atlas);
			loader.setScale(scale);
			SkeletonData skeletonData = loader.readSkeletonData(Gdx.files.internal(entry.skeletonFile));

			AnimationStateData animations = new AnimationStateData(skeletonData);

			animations.setDefaultMix(0.2f);

			AnimationState driver = new AnimationState(animations);
			driver.setAnimation(0, "idle", true);

			float h = heroAnimRes.height * scale;

			spine = new AnimatedActor(assets.renderer, new Skeleton(skeletonData), driver);
			spine.getSkeleton().setFlip(true, false);
			
			// 37 is about half of the slot's 75 width, so the skeleton is placed by its horizontal
			// middle and by half its height.
			spine.setOffset(37, h/2);

			GameHelper.setExclusiveVisible(spine.getSkeleton(), true);

			addActor(spine);

			addActor(portrait);
		}
		public void setGrayed(boolean b) {
			portrait.setShaderEnabled(!b);
		}
		public float getPrefHeight() {
			return 100;
		}
		public float getPrefWidth() {
			return 75;
		}
		@Override
		public void layout() {
			super.layout();
			float width = getWidth();
			float height = getHeight();
			
			// The portrait is centred at the top of the slot; the skeleton stays at the origin and
			// relies on its offset for placement.
			portrait.setPosition((width - portrait.getWidth())/2, height-portrait.getHeight());

			spine.setPosition(0, 0);
		}
	}
}
