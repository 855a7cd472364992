/*
 * Builds and updates the swordman panel: an animated hero skeleton, name and level, HP and damage
 * rows with current and next-level values, a level-up button, a rest toggle and a prestige button.
 * buildLayout creates the widgets once. refresh re-reads the save profile, progress tracker,
 * battle state and track state to update texts, visibility, button states and the skeleton. A
 * single PanelClickListener is registered on every interactive widget and calls back into
 * showLevelUp, hideLevelUpEffect, fadeOutTarget and refresh. The floating +10 button is created
 * lazily on the first showLevelUp.
 */
package app.ui.hero2;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.ProgressTracker;
import app.config.table.ArtifactTable;
import app.config.table.ResTable;
import app.ui.hero.LevelUpButton;
import app.ui.hero.ShopEntry;
import app.ui.hero.TalkLabel;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import game.track.TrackState;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Scaling;

public class SwordmanPanel extends Table
{
	IntArray selectedIds;
	StatRow dmgRow;
	HitTextButton prestigeButton;
	/**
	 * Off and empty drawables for the rest toggle's up state; refresh swaps between them depending
	 * on whether the rest timer is running.
	 */
	Drawable toggleOffDrawable;
	Drawable toggleEmptyDrawable;
	Label nameLabel;
	StatRow hpRow;
	ClickListener clickListener;
	ClickListener itemClickListener;
	DragonPanel screen;
	SwordmanLevelButton levelUpButton;
	TalkLabel fadeTarget;
	Label levelLabel;

	/**
	 * Holds the rid of the artifact whose skeleton is loaded, not a level, so refresh rebuilds the
	 * skeleton only when that rid changes.
	 */
	int displayedLevel;

	// Nút bật/tắt tham chiến, hiện thời gian nghỉ khi nhân vật đang nghỉ.
	HitTextButton restTimerButton;

	// texts
	Label tipLabel;
	// Nhân vật swordman hiển thị trong panel
	ShopEntry hero;

	// Nút nổi hiện ra sau khi lên cấp nếu vẫn còn đủ tiền.
	// Khi user touch vào sẽ lên cấp +10.
	LevelUpButton levelUpEffect;

	public SwordmanPanel(DragonPanel dragonPanel) {
        this.selectedIds = new IntArray();
		// The listeners must exist before buildLayout, because buildLayout registers clickListener
		// on the widgets it creates.
		this.clickListener = new PanelClickListener(this);
		this.itemClickListener = new ItemClickListener(this);
		this.screen = dragonPanel;

		this.buildLayout();
	}

	/**
	 * Shows the floating +10 button with the given cost and restarts its three-second life: fully
	 * opaque, held for 2 s, faded out over 1 s, hidden, then NotifyLevelUpRunnable. The button is
	 * built on the first call only, placed 250 units left of the level-up button's position at
	 * that moment. It shares clickListener, so PanelClickListener recognises it by identity.
	 */
	final void showLevelUp(long amount) {
		if (this.levelUpEffect == null) {
			Skin skin =  ServiceLocator.get().getInstance(Assets.class).getSkin();
			this.levelUpEffect = new LevelUpButton();
			this.levelUpEffect.setCoinIcon(skin.getDrawable("scoin"));
			this.levelUpEffect.setTitle(GameHelper.getTextSafe("text_levelup") + " +10");
			this.levelUpEffect.setSize(220f, 120f);
			this.levelUpEffect.showYellowBackground();
			this.levelUpEffect.setPosition(this.levelUpButton.getX()-250f, this.levelUpButton.getY());
			this.levelUpEffect.addListener(this.clickListener);
			addActor(this.levelUpEffect);
		}

		LevelUpButton levelUpEffect = this.levelUpEffect;
		// Clearing actions cancels any running fade and its pending notify, so a repeated level-up
		// restarts the timer instead of stacking sequences.
		levelUpEffect.clearActions();
		levelUpEffect.setVisible(true);
		this.levelUpEffect.addAction(Actions.sequence(Actions.alpha(1f), Actions.delay(2f), Actions.fadeOut(1f, Interpolation.pow2In), Actions.hide(), Actions.run(new NotifyLevelUpRunnable(this))));
		this.levelUpEffect.setCostText(GameHelper.formatCurrency(amount));
		// Event 1033 is posted now and posted again by NotifyLevelUpRunnable after the button
		// hides.
		ServiceLocator.get().getInstance(EventBus.class).post(1033, this.levelUpEffect);
	}

	/**
	 * Creates every child once. tipRow, prestigeButton and shadowImage are placed by absolute
	 * position with addActor, while hero, infoTable and levelUpButton go into table cells in that
	 * order.
	 */
	private void buildLayout() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();

		Drawable background = skin.getDrawable("hero_info_bg");
		UiUtils.prepareDrawable(background);
		setBackground(background);
		pad(10f);

		// Chuẩn bị sẵn cài này để đưa lên các button.
		toggleOffDrawable = skin.newDrawable("toggle_off");
		toggleEmptyDrawable = skin.newDrawable("toggle_empty");

		// swordman rest timer hoặc join battle
		HorizontalGroup tipRow = new HorizontalGroup();
		tipRow.addActor(tipLabel = new Label(GameHelper.getTextSafe("tip_swordman_join_battle"), assets.getLabelStyle()));
		tipLabel.setFontScale(0.8f);
		// toggle_on is the checked drawable, so the button looks on whenever refresh marks it
		// checked.
		restTimerButton = new HitTextButton("", new TextButton.TextButtonStyle(this.toggleOffDrawable, null, skin.newDrawable("toggle_on"), assets.getFont()));
		restTimerButton.getLabel().setFontScale(0.7f);
		restTimerButton.addListener(this.clickListener);
		tipRow.addActor(restTimerButton);
		tipRow.space(8f);
		tipRow.setPosition(620f, 172f+10f);

		addActor(tipRow);

		// Nút prestige
		Drawable btnBackground = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(btnBackground);
		prestigeButton = new HitTextButton(GameHelper.getTextSafe("text_prestige"), new TextButton.TextButtonStyle(btnBackground, null, null, assets.getFont()));
		prestigeButton.getLabel().setFontScale(0.8f);
		prestigeButton.setSize(120f, 40f);
		prestigeButton.addListener(this.clickListener);
		prestigeButton.setPosition(50, 2+10f);
		addActor(prestigeButton);

		Drawable shadowDrawable = skin.getDrawable("Alviss_shadow");
		Image shadowImage = new Image(shadowDrawable);
		shadowImage.pack();
		shadowImage.setPosition(64+12, 36+22);
		addActor(shadowImage);

		// Build skeleton của nhân vật swordman.
		SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
		SkeletonManager skMgr = ServiceLocator.get().getInstance(SkeletonManager.class);

		// The first skeleton comes from the artifact for the current swordman level, and that
		// artifact's rid seeds displayedLevel for later comparisons in refresh.
		ArtifactTable.ArtifactInfo artifact = saveProfile.getSwordman().getArtifact(saveProfile.user.swordsmanModel.getLevel());
		ResTable.ResInfo res = saveProfile.res.getRes(artifact.rid);
		displayedLevel = artifact.rid;
		AnimationStateData anim = skMgr.getAnimation(res.skeleton);
		hero = new ShopEntry(assets.renderer, new Skeleton(anim.getSkeletonData()), new AnimationState(anim));
		GameHelper.setCharacterPose(hero.getSkeleton(), saveProfile.user.isCourageWandVisible(), saveProfile.user.hasCourageWandCharge());
		hero.getAnimState().setAnimation(0, "idle", true);
		hero.setOffset(52f, 70f);
		hero.addListener(this.clickListener);
		GameHelper.refreshWeaponSkin(hero.getSkeleton());

		add(hero).size(110f, 150f).padLeft(40f+0f).center().padBottom(50f);

		// Bảng thông tin swordman
		Table infoTable = new Table();
		// Two columns: name and level on the first row, then the HP and damage rows spanning both;
		// refresh overwrites the row values.
		infoTable.add(nameLabel = new Label(GameHelper.getHeroName(), assets.getLabelStyle())).padLeft(68f-3f);
		nameLabel.setFontScale(0.9f);
		infoTable.add(levelLabel = new Label(GameHelper.getText("tip_lv", saveProfile.user.swordsmanModel.getLevel()), assets.getLabelStyle())).padLeft(8f).expandX().left();
		levelLabel.setFontScale(0.9f);
		infoTable.row();
		infoTable.add(hpRow = new StatRow(skin.getDrawable("hp"), "[#f63f4d]" + GameHelper.getTextSafe("text_hp") + "[]", "10000", "12000")).expandX().fillX().padTop(10f).colspan(2);
		infoTable.row();
		infoTable.add(dmgRow = new StatRow(skin.getDrawable("sword_icon"), "[#f5c505]" + GameHelper.getTextSafe("text_dmg") + "[]", "10000", "12000")).expandX().fillX().padTop(10f).colspan(2);

		add(infoTable).expandY().fillY().width(590f).padLeft(50f).padTop(5f);
		add(levelUpButton = new SwordmanLevelButton()).size(220f, 120f).center().expand();
		// Swaps in the scoin drawable, the same icon the floating button shows.
		levelUpButton.coinIcon.setDrawable(skin.getDrawable("scoin"));
		levelUpButton.addListener(this.clickListener);
	}

	/**
	 * Fades fadeTarget out over 0.5 s and then removes it from its parent. The field is cleared at
	 * once, so a second call does nothing.
	 */
	public void fadeOutTarget() {
		Actor fadeTarget = this.fadeTarget;
		if (fadeTarget != null) {
			fadeTarget.clearActions();
			this.fadeTarget.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
			this.fadeTarget = null;
		}
	}

	/**
	 * Hides the floating button at once. Clearing its actions also drops the pending
	 * NotifyLevelUpRunnable, so this path posts no closing event. Before the first showLevelUp
	 * there is nothing to hide.
	 */
	public void hideLevelUpEffect() {
		LevelUpButton levelUpEffect = this.levelUpEffect;
		if (levelUpEffect != null) {
			levelUpEffect.clearActions();
			this.levelUpEffect.setVisible(false);
		}
	}

	// Cập nhật thông số nhân vật lên panel.
	public void refresh() {
		SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);
		ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
		BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);

		// Stats are read for level and level+1; a null next reward means the top level, which the
		// rows and the button show with the max text.
		int level = playerData.user.swordsmanModel.getLevel();

		ArtifactTable.ArtifactInfo artifact = progressTracker.getReward(level);
		ArtifactTable.ArtifactInfo nextArtifact = progressTracker.getReward(level+1);

		nameLabel.setText(GameHelper.getHeroName());
		// Outside foreignLand the rest tip and toggle are shown and prestige is hidden; inside it,
		// the reverse.
		tipLabel.setVisible(!playerData.user.foreignLand);
		restTimerButton.setVisible(!playerData.user.foreignLand);
		prestigeButton.setVisible(playerData.user.foreignLand);

		// A new skeleton and animation state, reset to looping idle, are built only when the
		// artifact's rid differs from the loaded one.
		if (artifact.rid != displayedLevel) {
			displayedLevel = artifact.rid;
			ResTable.ResInfo res = playerData.res.getRes(displayedLevel);
			SkeletonManager skMgr = ServiceLocator.get().getInstance(SkeletonManager.class);
			AnimationStateData anim = skMgr.getAnimation(res.skeleton);
			hero.setSkeleton(new Skeleton(anim.getSkeletonData()));
			hero.setAnimState(new AnimationState(anim));
			hero.getAnimState().setAnimation(0, "idle", true);
		}

		GameHelper.refreshWeaponSkin(hero.getSkeleton());

		String maxLabel = GameHelper.getTextSafe("text_max");

		TrackState trackState = ServiceLocator.get().getInstance(TrackState.class);
		// Hp và damage của nhân vật
		long hp = (long) (artifact.hp * (1f + trackState.critChance + battleState.healthBonus));
		long damage = (long) (artifact.damage * (1f + trackState.attack));

		// Hiển thị trạng thái đang nghỉ ngơi của nhân vật
		int restTime = playerData.user.swordsmanModel.getRest();
		AnimationState.TrackEntry trackContact = hero.getAnimState().getCurrent(0);
		if (restTime > 0) {
			// Remaining seconds show as mm:ss: 125 gives 02:05, and 100 minutes or more widen the
			// minutes field, e.g. 6000 gives 100:00.
			int minutes = restTime / 60;
			int sec = restTime % 60;

			restTimerButton.setText(String.format("%02d:%02d", minutes, sec));
			// This changes the style object built for this button in buildLayout; the else branch
			// puts toggleOffDrawable back.
			restTimerButton.getStyle().up = toggleEmptyDrawable;
			restTimerButton.setDisabled(true); // disabled
			restTimerButton.setChecked(false);
			tipLabel.setText(GameHelper.getTextSafe("tip_swordman_resting"));

			// Khi đang nghỉ ngơi thì animation của nhân vật
			// không phải là idle mà là weak.
			if (trackContact != null && trackContact.getAnimation() != null) {
				String animIdle = trackContact.getAnimation().getName();
				if (!"weak".equals(animIdle)) {
					hero.getAnimState().setAnimation(0, "weak", true);
				}
			}
		} else {
			// Checked means the resting flag is off.
			restTimerButton.setChecked(!playerData.user.swordsmanModel.isResting());
			restTimerButton.setDisabled(false);

			restTimerButton.getStyle().up = toggleOffDrawable;
			restTimerButton.setText("");
			tipLabel.setText(GameHelper.getTextSafe("tip_swordman_join_battle"));
			if (trackContact != null && trackContact.getAnimation() != null) {
				String animIdle = trackContact.getAnimation().getName();
				if (!"idle".equals(animIdle)) {
					hero.getAnimState().setAnimation(0, "idle", true);
				}
			}
		}

		// format và hiển thị HP/DMG hiện tại và của cấp tiếp theo.
		this.hpRow.setValues(
				GameHelper.formatCurrency(hp),
				(nextArtifact == null) ? maxLabel : GameHelper.formatCurrency((long) (nextArtifact.hp * (1f + trackState.critChance)))
		);
		// Each row's right column shows the next level's value, or the max text when there is no
		// next level.
		this.dmgRow.setValues(
				GameHelper.formatCurrency(damage),
				(nextArtifact == null) ? maxLabel : GameHelper.formatCurrency((long) (nextArtifact.damage * (1f + trackState.attack)))
		);
		this.levelLabel.setText(GameHelper.getText("tip_lv", level));

		// At the top level, or outside foreignLand, the button is locked in state 1 and shows the
		// max text where the cost would be.
		if (nextArtifact == null || !playerData.user.foreignLand) {
			this.levelUpButton.setState(1);
			this.levelUpButton.setCostText(GameHelper.getTextSafe("text_max"));
			return;
		}

		long levelUpCost = artifact.levelupCost;
		this.levelUpButton.setCost(levelUpCost);
		// Coins equal to the cost are enough: with cost 800, 800 coins give state 0 and 799 give
		// state 1.
		this.levelUpButton.setState((playerData.user.getCoin() < levelUpCost) ? 1 : 0);
	}

	@Override
	public void layout() {
		super.layout();
	}

	// Nút Lên cấp cho nhân vật.
	class SwordmanLevelButton extends Table implements HitTarget {
		Label costLabel;
		boolean locked; // do nothing (gray background)
		Drawable normalBg;
		/**
		 * Starts at 0, which matches the normal background and hidden prestige label set in the
		 * constructor, so a first setState(0) needs no applyState.
		 */
		int state;
		Label prestigeLabel;
		Image coinIcon;
		Drawable goldenBg;
		Drawable grayBg;
		Label titleLabel;

		/*
		state = 0 (AVAILABLE):      Hiện nút "Lên Cấp" + giá tiền, nền btn_lv_up, KHÔNG locked
		state = 1 (DISABLED):       Hiện nút "Lên Cấp" + giá tiền, nền xám, locked = TRUE
		state = 2 (PRESTIGE):       Hiện nút "PRESTIGE", nền vàng, không locked
		 */
		public int getState() {
			return this.state;
		}

		public SwordmanLevelButton() {
			// Khởi tạo nút lên cấp cho nhân vật.
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();

			// All three backgrounds are prepared once up front, so applyState only swaps them.
			Drawable background = skin.newDrawable("btn_lv_up");
			UiUtils.prepareDrawable(background);
			this.normalBg = background;
			background = skin.newDrawable("btn_bg_gray");
			UiUtils.prepareDrawable(background);
			this.grayBg = background;
			background = skin.newDrawable("btn_bg_golden");
			UiUtils.prepareDrawable(background);
			this.goldenBg = background;

			// setup dữ liệu bên trong.
			setBackground(this.normalBg);
			pad(5f);

			// Title Lên cấp
			add(titleLabel = new Label(GameHelper.getTextSafe("text_levelup"), assets.getLabelStyle())).expandX().center().colspan(2);
			titleLabel.setFontScale(1.0f);
			// The label ignores touches, so presses land on the button table itself.
			titleLabel.setTouchable(Touchable.disabled);
			titleLabel.setColor(Color.valueOf("fbd93c"));

			row().padTop(10f);

			// Second row: coin icon and cost label; setCost or setCostText replaces the cost text.
			add(coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit)).size(27f).padLeft(10f);
			add(costLabel = new Label("1000000", new Label.LabelStyle(assets.getFont(), Color.WHITE))).left().width(140f);
			this.costLabel.setFontScale(0.8f);
			this.costLabel.setAlignment(Align.center);
			this.costLabel.setTouchable(Touchable.disabled);
			this.prestigeLabel = new Label(GameHelper.getTextSafe("text_prestige"), assets.getLabelStyle());
			this.prestigeLabel.setAlignment(Align.center);
			this.prestigeLabel.setVisible(false);
			// prestigeLabel sits outside the cell grid, so layout() positions it by hand.
			addActor(this.prestigeLabel);

			// Transform must be on for PressScaleListener's scale to be drawn; a Table without it
			// ignores scale.
			setTransform(true);
			UiUtils.prepare(this);
			addListener(new PressScaleListener(this, SwordmanPanel.this));
			// A table takes hits only on its children; the whole button takes the press.
			setTouchable(Touchable.enabled);
		}

		/**
		 * Sets the visibility of title, coin, cost and prestige labels, the background and the
		 * locked flag that PressScaleListener reads. A value outside 0 to 2 returns before
		 * anything changes.
		 */
		private void applyState() {
			Drawable bgToUse;
			switch (this.state) {
				case 0: // AVAILABLE
					this.locked = false;
					this.titleLabel.setVisible(true);
					this.coinIcon.setVisible(true);
					this.costLabel.setVisible(true);
					this.prestigeLabel.setVisible(false);
					bgToUse = this.normalBg;
					break;
				case 1: // DISABLED
					this.locked = true;
					this.titleLabel.setVisible(true);
					this.coinIcon.setVisible(true);
					this.costLabel.setVisible(true);
					this.prestigeLabel.setVisible(false);
					bgToUse = this.grayBg;
					break;
				case 2: // PRESTIGE
					this.locked = false;
					this.titleLabel.setVisible(false);
					this.coinIcon.setVisible(false);
					this.costLabel.setVisible(false);
					this.prestigeLabel.setVisible(true);
					bgToUse = this.goldenBg;
					break;
				default:
					return;
			}
			setBackground(bgToUse);
		}

		public void setCost(long value) {
			this.costLabel.setText(GameHelper.formatCurrency(value));
		}

		public void setCostText(String value) {
			this.costLabel.setText(value);
		}

		@Override
		public boolean consume(InputEvent event, int button) {
			return false;
		}

		@Override
		public Rectangle getHitBounds() {
			return UiUtils.getBounds((Actor) this);
		}

		// Đổi trạng thái của nút levelup
		// 0 = có thể lên cấp, 1 khi bị vô hiệu hóa, 2 là prestige.
		public void setState(int state) {
			// applyState runs only on a change, so refresh can call this each time without redoing
			// the visuals.
			if (this.state != state) {
				this.state = state;
				applyState();
			}
		}

		@Override
		public void layout() {
			// Recentres the prestige label after each layout, using its own current size.
			super.layout();
			// Canh giữa prestigeLabel trong nút.
			prestigeLabel.setPosition(
					(this.getWidth() - this.prestigeLabel.getWidth()) / 2,
					(this.getHeight() - this.prestigeLabel.getHeight()) / 2
			);
		}
	}

	// Dòng chỉ số (HP/DMG): giá trị hiện tại và của cấp tiếp theo.
	private class StatRow extends Table {
		Image icon;
		Label valueLabel;
		Label currentLabel;
		Label nextLabel;

		/**
		 * A 38-unit icon, then a backgrounded inner table: a 50-wide title, a 110-wide current
		 * value, the next-level arrow, a 110-wide next value and an empty expanding cell that
		 * keeps the content left-aligned.
		 */
		public StatRow(Drawable iconDrawable, String title, String currentValue, String nextValue) {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Skin skin = assets.getSkin();

			add(this.icon = new Image(iconDrawable, Scaling.fit)).size(38f).center();
			Table innerTable = new Table();
			innerTable.defaults().space(6f);

			Drawable bg = skin.newDrawable("hpdmg_bg");
			UiUtils.prepareDrawable(bg);
			innerTable.setBackground(bg);
			// HP/DMG text
			innerTable.add(this.valueLabel = new Label(title, assets.getLabelStyle())).padLeft(25f).center().padRight(10f).width(50f);
			this.valueLabel.setAlignment(Align.center);
			innerTable.add(this.currentLabel = new Label(currentValue, assets.getLabelStyle())).width(110f);
			this.currentLabel.setFontScale(0.8f);
			this.currentLabel.setAlignment(Align.center);
			innerTable.add(new Image(skin.getDrawable("icon_next_lv"))).pad(2f).padBottom(-2f);
			innerTable.add(this.nextLabel = new Label(nextValue, assets.getLabelStyle())).width(110f);
			this.nextLabel.setFontScale(0.8f);
			this.nextLabel.setAlignment(Align.center);
			innerTable.add().expandX();

			add(innerTable).padLeft(10f).expand().fill();
		}

		/**
		 * refresh calls this with both texts, and both are replaced on every call.
		 */
		public void setValues(String currentStr, String nextStr) {
			this.currentLabel.setText(currentStr);
			this.nextLabel.setText(nextStr);
		}
	}
}
