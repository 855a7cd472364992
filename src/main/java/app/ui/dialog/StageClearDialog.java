package app.ui.dialog;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.ProgressTracker;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.layout.GridLayout;
import app.ui.AnimatedDrawable;
import app.ui.ScalingTextButton;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;

/**
 * Result dialog shown after a battle ends. updateView fills it and either applies the result at
 * once or first waits for the server time, then the buttons, countdown or auto-advance call
 * settle, which moves to the next stage or chapter.
 */
public class StageClearDialog extends GameDialog {
	/**
	 * Header of the dialog: the stage info.
	 */
	private Table infoTable;
	/**
	 * The widget to show stars.
	 */
	private GridLayout stars;
	/**
	 * The time label.
	 */
	private Label timeLabel;
	/**
	 * The coin income label.
	 */
	private Label coinLabel;
	/**
	 * The diamond income label.
	 */
	private Label diamondLabel;
	/**
	 * The longzu income label.
	 */
	private Label longziLabel;
	/**
	 * The spirit income label.
	 */
	private Label extraLabel;
	/**
	 * The decorative image.
	 */
	Image decoImage;
	/**
	 * Displays the combo point if applicable.
	 */
	private ComboWidget comboWidget;
	/**
	 * Track the settle state, used to make sure the result is only settled
	 * once until the view is updated again.
	 */
	private boolean settled;
	/**
	 * Panel which shows the pets that took part in the fight.
	 */
	Table itemTable;
	/**
	 * The coin icon which changes in endless mode.
	 */
	private Image coinIcon;
	/**
	 * The diamond icon which may change to pink in endless mode.
	 */
	private Image diamondIcon;
	/**
	 * Animation states cached per resource id.
	 */
	IntMap<AnimationState> animations = new IntMap<AnimationState>();
	/**
	 * Skeletons cached per resource id.
	 */
	IntMap<Skeleton> engines = new IntMap<Skeleton>();
	/**
	 * This pool stores the actors shown in the item table.
	 */
	Pool<AnimatedActor> itemPool = new AnimatedActorPool(this);
	/**
	 * The button to restart a stage.
	 */
	ScalingTextButton restartButton;
	/**
	 * The button to jump to the next stage.
	 */
	public ScalingTextButton nextButton;

	/**
	 * The button to return home.
	 */
	public ScalingTextButton homeButton;
	/**
	 * The stage label which shows the current stage name.
	 */
	private Label stageLabel;
	/**
	 * The panel with a spinner, shown while waiting for the server time.
	 */
	LoadingPanel loadingPanel;
	/**
	 * True if the next stage button sets to countdown.
	 */
	private boolean countingDown;
	/**
	 * The time left before switching to the next stage.
	 */
	private float countdown;
	/**
	 * Handles clicks on the dialog's buttons.
	 */
	ClickListener clickListener = new MenuButtonClickListener(this);
	/**
	 * Capture listener added to the stage while the dialog is shown.
	 */
	InputListener captureListener = new ResetTouchListener(this);
	/**
	 * Remember the time when the result was last settled.
	 */
	private long startTime;
	/**
	 * The manager class for screen navigation.
	 */
	DialogManager screen;
	/**
	 * True if the QR code panel is drawn behind the dialog.
	 */
	private boolean showBonus;
	/**
	 * True if this dialog is waiting for the server time.
	 */
	boolean waitingForTime;
	/**
	 * The QR code panel, only created when the feature is enabled.
	 */
	private QrCodePanel qrPanel;

	private class QrCodePanel extends Table {
		/**
		 * Lays out the QR code and its hint labels.
		 */
		public QrCodePanel() {
			final Assets assets = ServiceLocator.get().getInstance(Assets.class);
			defaults().space(4).right();
			TextureAtlas uiAtlas = assets.getAtlas("pack/stuff.atlas");
			add(new Image(uiAtlas.findRegion("qrcode"))).size(200).padBottom(6);
			row();
			Label label = new Label("手机扫一扫", assets.getLabelStyle());
			add(label);
			label.setFontScale(0.7f);
			row();
			Label label1 = new Label("下载安卓&iOS版", assets.getLabelStyle());
			add(label1);
			label1.setFontScale(0.7f);
			row();
			Label label2 = new Label("安全码登录可转移当前存档到手机版", assets.getLabelStyle());
			add(label2);
			label2.setFontScale(0.7f);
		}
	}
	/**
	 * Class to show the combo points. The combo points need to be counted up over
	 * time.
	 */
	static class ComboWidget extends WidgetGroup {
		private Label comboLabel;
		private int comboCount;
		/**
		 * Displays the icon used for combo points.
		 */
		private Image comboIcon;
		/**
		 * True while the combo point is counting up.
		 */
		private boolean animating;
		/**
		 * Duration of the combo point counting.
		 */
		private float duration = 1;
		/**
		 * The time passed from the start of the counting.
		 */
		private float elapsed;
		/**
		 * Displays the level that the user reached because of the combo.
		 */
		private Image levelIcon;
		/**
		 * Make a new combo point label.
		 */
		public ComboWidget() {
			final Assets assets = ServiceLocator.get().getInstance(Assets.class);
			final Skin skin = assets.getSkin();
			comboIcon = new Image(skin.getDrawable(
					GameHelper.getTextSafe("img_swipe_combo")));
			comboLabel = new Label("155", new Label.LabelStyle(assets.getFont(),
					Color.WHITE));
			comboLabel.setFontScale(0.8f);
			comboLabel.setSize(120, 64);
			comboLabel.setAlignment(Align.bottomRight);
			levelIcon = new Image(skin.getDrawable("lv4_cn"));
			levelIcon.setSize(87, 36);
			levelIcon.setOrigin(Align.center);
			addActor(comboIcon);
			addActor(comboLabel);
			addActor(levelIcon);
		}
		/**
		 * Start the counting up of the combo point.
		 * @param delay time to wait before showing the level icon.
		 * @param swipeRate the number of combo now reached.
		 */
		public void showCombo(float delay, int swipeRate) {
			// All state is reset so the widget can be reused across results.
			elapsed = 0;
			animating = true;
			comboCount = swipeRate;
			comboLabel.setText("");
			levelIcon.clearActions();
			levelIcon.setVisible(false);
			String imageName = GameHelper.getSwipeRateImage(swipeRate);
			// A rate without an image leaves the level icon hidden.
			if (imageName != null) {
				levelIcon.setDrawable(ServiceLocator.get().getInstance(Assets.class)
						.getSkin().getDrawable(imageName));
				levelIcon.addAction(Actions.sequence(Actions.delay(delay),
						Actions.show(), Actions.run(new CorrectSoundTask(this)),
						Actions.scaleTo(3, 3), Actions.scaleTo(1, 1, 0.5f,
								Interpolation.swingOut)));
			}
		}
		@Override
		public void act(float delta) {
			super.act(delta);
			if (animating) {
				elapsed += delta;
				float factor = elapsed / duration;
				// Counts up with an ease-out over the duration. For example, at half the duration
				// pow2Out gives 0.75, so a combo of 40 shows 30. The exact total is set once the
				// factor reaches 1.
				if (factor < 1) {
					// Factor from 0 to 1 increment.
					factor = Interpolation.pow2Out.apply(factor);
					int value = (int)(factor * comboCount);
					comboLabel.setText(String.valueOf(value));
				}
				else {
					comboLabel.setText(String.valueOf(comboCount));
					animating = false;
				}
			}
		}
		@Override
		public float getPrefWidth() {
			return 220;
		}
		@Override
		public float getPrefHeight() {
			return 80;
		}
		@Override
		public void layout() {
			super.layout();
			comboIcon.setPosition(56, 0);
			comboLabel.setPosition(0, 4);
			levelIcon.setPosition(130, 31);
		}
	}
	/**
	 * Shows a star in which may be empty or full.
	 */
	static class StarWidget extends Stack {
		/**
		 * The empty star icon.
		 */
		Image emptyStar;
		/**
		 * The full star.
		 */
		Image fullStar;
		/**
		 * Call to make a new widget showing a normal star.
		 */
		public StarWidget() {
			final Assets assets = ServiceLocator.get().getInstance(Assets.class);
			final Skin skin = assets.getSkin();
			add(emptyStar = new Image(skin.getDrawable("star_empty")));
			add(fullStar = new Image(skin.getDrawable("star_full")));
		}
		@Override
		protected void sizeChanged() {
			super.sizeChanged();
			// The size can change during the superclass constructor, before fullStar is assigned,
			// hence the null check.
			if (fullStar != null) {
				fullStar.setOrigin(getWidth() / 2, getHeight() / 2);
			}
		}
		public void playStarIn(float delay) {
			fullStar.clearActions();
			fullStar.setVisible(true);
			// The star is collapsed to scale 0 at once, so it stays invisible during the delay
			// before it pops in.
			SequenceAction action = Actions.sequence(Actions.scaleTo(0, 0),
					Actions.delay(delay),
					Actions.run(new AnswerSoundTask(this)),
					Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut));
			fullStar.addAction(action);
		}
		public void hideFullStar() {
			fullStar.setVisible(false);
		}
	}
	/**
	 * This panel is shown when the wait cursor is needed to be shown.
	 */
	class LoadingPanel extends Table {
		/**
		 * The background behind the spinner.
		 */
		Image background;
		/**
		 * The image used to show the loading state.
		 */
		Image spinner;
		/**
		 * The label telling the user cannot get internet time.
		 */
		Label tipLabel;
		/**
		 * Stack used to put the background for the spinner in the stack.
		 */
		Stack spinnerStack;
		public LoadingPanel() {
			final Assets assets = ServiceLocator.get().getInstance(Assets.class);
			background = new Image(skin.getDrawable("pic_loading_bg"), Scaling.fit);
			spinner = new Image(skin.getDrawable("pic_loading"), Scaling.fit);
			spinner.pack();
			spinner.setOrigin(Align.center);
			spinner.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
			spinnerStack = new Stack();
			spinnerStack.add(background);
			spinnerStack.add(spinner);
			tipLabel = new Label(GameHelper.getTextSafe("tip_cannot_get" +
					"_internet_time"), assets.getLabelStyle());
			tipLabel.setFontScale(0.8f);
			add(spinnerStack).size(90).padTop(30);
			row();
			add(tipLabel).expandY().bottom().padBottom(6);
			Drawable d = skin.newDrawable("jiesuanbg");
			UiUtils.prepareDrawable(d);
			setBackground(d);
			UiUtils.prepare(this);
		}
	}

	/**
	 * Create the stage clear dialog. It has a background and other widgets for
	 * prompt messages and buttons.
	 * @param screen the screen instance used to execute certain actions, like
	 *      enter to the next stage
	 */
	public StageClearDialog(DialogManager screen) {
		super(screen.getSkin());
		this.screen = screen;
		buildUi14();
		// The QR panel is created only when the feature is enabled. drawBackground skips it when
		// the panel is null.
		if (GameState.featureConfig.showQRCodeBattle) {
			if (qrPanel == null) {
				qrPanel = new QrCodePanel();
				qrPanel.pack();
				qrPanel.setPosition(865 - 170, -35);
			}
		}
	}

	/**
	 * Build the UI of the stage clear dialog.
	 */
	private void buildUi14() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		final Skin skin = assets.getSkin();
		Table content = new Table();
		infoTable = new Table();
		infoTable.defaults().space(5);
		Drawable d = skin.newDrawable("jiesuanbg");
		UiUtils.prepareDrawable(d);
		infoTable.setBackground(d);
		HorizontalGroup group = new HorizontalGroup();
		group.space(10);
		group.addActor(new Image(skin.getDrawable("pleft")));
		group.addActor(stageLabel = new Label("", assets.getLabelStyle()));
		group.addActor(new Image(skin.getDrawable("pright")));
		infoTable.add(group).expandX().center().padTop(10);
		infoTable.row();
		stars = new GridLayout(1, 5);
		stars.setSpacing(20, 0);
		for (int i = 0; i < 5; i++) {
			stars.addActor(new StarWidget());
		}
		infoTable.add(stars).expand().center();
		infoTable.row();
		group = new HorizontalGroup();
		group.space(50);
		group.addActor(new Label(GameHelper.getTextSafe("text_time"),
				assets.getLabelStyle()));
		group.addActor(timeLabel = new Label("", assets.getLabelStyle()));
		infoTable.add(group).expandX().center();
		infoTable.row();
		Table incomeTable = new Table();
		TextureAtlas uiAtlas = assets.getAtlas("pack/ui.atlas");
		Array<AtlasRegion> regions = uiAtlas.findRegions("gem_spirit1");
		Label lb = new Label(GameHelper.getTextSafe("text_income"), assets.getLabelStyle());
		incomeTable.add(lb).padLeft(20);
		lb.setFontScale(0.8f);
		incomeTable.add().expandX();// put in the space.
		Image icon = new Image(skin.getDrawable("coin"), Scaling.fit);
		incomeTable.add(coinIcon = icon).padRight(20).size(24).center();
		incomeTable.add(coinLabel = new Label("100", assets.getLabelStyle())).width(120);
		coinLabel.setFontScale(0.8f);
		icon = new Image(skin.getDrawable("longzu"), Scaling.fit);
		incomeTable.add(icon).padRight(20).size(24).center();
		incomeTable.add(longziLabel = new Label("", assets.getLabelStyle())).width(70);
		longziLabel.setFontScale(0.8f);
		// put a diamond here.
		icon = new Image(skin.getDrawable("diamond"), Scaling.fit);
		incomeTable.add(diamondIcon = icon).padLeft(10).padRight(20).size(24).center();
		incomeTable.add(diamondLabel = new Label("10", assets.getLabelStyle())).width(70).padRight(20);
		diamondLabel.setFontScale(0.8f);
		// Animated spirit icon.
		Animation animation = new Animation<AtlasRegion>(0.1f, regions);
		AnimatedDrawable spiritDrawable = new AnimatedDrawable(animation);
		icon = new Image(spiritDrawable, Scaling.fit);
		incomeTable.add(icon).padRight(20).size(30).center();
		incomeTable.add(extraLabel = new Label("", assets.getLabelStyle())).width(80);
		extraLabel.setFontScale(0.8f);
		infoTable.add(incomeTable).expandX().fillX().height(42);
		infoTable.addActor(comboWidget = new ComboWidget());
		comboWidget.pack();
		comboWidget.setPosition(500, 95);
		// The loading panel is stacked over the info table, and exactly one of the two is visible
		// at a time.
		content.stack(infoTable, loadingPanel = new LoadingPanel()).expandX().fillX().height(200);
		content.row();
		loadingPanel.setVisible(false);
		Table rewardTable = new Table();
		d = skin.newDrawable("jiesuanbg");
		UiUtils.prepareDrawable(d);
		rewardTable.setBackground(d);
		group = new HorizontalGroup();
		group.space(10);
		group.addActor(new Image(skin.getDrawable("pleft")));
		group.addActor(new Label(GameHelper.getTextSafe("text_dragons_infight"), assets.getLabelStyle()));
		group.addActor(new Image(skin.getDrawable("pright")));
		rewardTable.add(group).expandX().center().padTop(10);
		rewardTable.row();
		rewardTable.add(itemTable = new Table()).expand().fill().pad(28, 30, 0, 30);
		itemTable.defaults().expandX().bottom().expandY().fillY();
		rewardTable.row();
		Label statusLabel = new Label(GameHelper.getTextSafe("tip_win_5_star"), assets.getLabelStyle());
		rewardTable.add(statusLabel).expandX().left().padLeft(20).padBottom(6);
		statusLabel.setFontScale(0.8f);
		rewardTable.row();
		content.add(rewardTable).expandX().fillX().height(240).padTop(10);
		content.row();
		Table actionPanel = new Table();
		actionPanel.defaults().space(10).expandY().fillY();
		Drawable btnBgDrawable = skin.newDrawable("btn_bg_purple");
		UiUtils.prepareDrawable(btnBgDrawable);
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(btnBgDrawable,
				null, null, assets.getFont());
		btnBgDrawable = skin.newDrawable("btn_lv_up");
		UiUtils.prepareDrawable(btnBgDrawable);
		TextButton.TextButtonStyle nextStyle = new TextButton.TextButtonStyle(btnBgDrawable,
				null, null, assets.getFont());
		btnBgDrawable = skin.newDrawable("btn_bg_green");
		UiUtils.prepareDrawable(btnBgDrawable);
		TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle(btnBgDrawable,
				null, null, assets.getFont());
		Drawable grayDrawable = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(grayDrawable);
		style.disabled = grayDrawable;
		grayDrawable = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(grayDrawable);
		nextStyle.disabled = grayDrawable;
		grayDrawable = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(grayDrawable);
		style2.disabled = grayDrawable;
		actionPanel.add(restartButton = new HitTextButton(
				GameHelper.getTextSafe("text_restart"), style)).width(160);
		actionPanel.add(nextButton = new HitTextButton(
				GameHelper.getTextSafe("text_next_stage"), nextStyle))
				.expandX().fillX().padLeft(20).padRight(20);
		actionPanel.add(homeButton = new HitTextButton(
				GameHelper.getTextSafe("text_return_home"), style2)).width(160);
		restartButton.addListener(clickListener);
		nextButton.addListener(clickListener);
		homeButton.addListener(clickListener);
		content.add(actionPanel).expandX().fillX().height(60).padTop(20).padBottom(10);
		setCloseButtonVisible(false);
		setKeyListenerEnabled(false);
		// All built-in dialog buttons are removed. The three action buttons share a single click
		// listener.
		this.clearButtons();
		setMinSize(800, 620);
		setContent(content, 80, 40, 0, 40);
		setMessage(GameHelper.getTextSafe("title_stage_clear"));
	}

	/**
	 * Call to apply the stage result: buttons, stars, combo and decoration.
	 */
	final void applyStageResult() {
		BattleState state;
		state = ServiceLocator.get().getInstance(BattleState.class);
		loadingPanel.setVisible(false);
		infoTable.setVisible(true);
		// A result counts as won only once the battle has ended, so the next button stays disabled
		// for an unfinished battle.
		boolean isWon = state.finished && state.won;
		if (isWon) {
			comboWidget.setVisible(true);
			// need to determine if the next stage should be shown.
			if (state.stageIndex >= 4) {// Last stage of the chapter.
				SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
				// Chapter 23 stage 4 unlocks the first stage of chapter 24 but leaves the next
				// button disabled.
				if (state.currentWave.id == 23 && state.stageIndex == 4) {
					nextButton.setDisabled(true);
					sp.user.unlockResult(24, 1, 0);
				}
				else if (sp.user.isResultPartial(state.currentWave.id + 1, 1)
						&& sp.chapter.get(state.currentWave.id + 1) != null) {
					nextButton.setDisabled(false);
				}
				else {
					nextButton.setDisabled(true);
				}
			}
			else {
				nextButton.setDisabled(false);
			}
			// Refreshed only for chapters of type 6.
			if (state.currentWave.type == 6) {
				ServiceLocator.get().getInstance(ProgressTracker.class).refresh();
			}
		}
		else {
			comboWidget.setVisible(false);
			nextButton.setDisabled(true);
		}
		// animate the stars!
		float delay = 1.4f;// delay before showing the combo point.
		Array<Actor> actors = stars.getChildren();
		final int NUM_STARS = actors.size;
		for (int i = 0; i < NUM_STARS; i++) {
			StarWidget widget;
			widget = (StarWidget)actors.get(i);
			widget.hideFullStar();
			// The star widgets are reused, so every full star is hidden first and only the first
			// state.stars are replayed. A count above 5 simply fills all of them.
			if (i < state.stars) {// animate this star.
				widget.playStarIn(1 + i * 0.25f);
				delay += 0.25f;
			}
		}
		// This tests only won, not ended, unlike the button logic above.
		if (state.won) {
			comboWidget.showCombo(delay, state.comboCount);
			ServiceLocator.get().getInstance(EventBus.class)
					.post(1052, state.comboCount);
			// Auto-advance starts only if flag 32 is set. It needs the next button to be enabled
			// already, so the button state above must be decided first.
			if (Flags.hasFlag(32)) {
				startNextCountdown();
			}
		}
		showDeco(state.mvpId);
	}
	/**
	 * Start counting down so that it can auto-jump to the next stage.
	 */
	private void startNextCountdown() {
		// Cannot start timer when the next button is disabled.
		if (!nextButton.isDisabled()) {
			countingDown = true;
			countdown = 10;
		}
	}

	/**
	 * Re-enables all buttons after a server-time wait and recomputes the next button. Unlike
	 * applyStageResult, it has no special case for chapter 23.
	 */
	final void updateNextButton() {
		BattleState state = ServiceLocator.get().getInstance(BattleState.class);
		homeButton.setDisabled(false);
		restartButton.setDisabled(false);
		boolean isWon = state.finished && state.won;
		if (isWon) {
			if (state.stageIndex < 4) {
				nextButton.setDisabled(false);
			}
			else {// Need to check the next chapter unlocked and available.
				SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
				if (sp.user.isResultPartial(state.currentWave.id + 1, 1)
						&& sp.chapter.get(state.currentWave.id + 1) != null) {
					nextButton.setDisabled(false);
					startNextCountdown();
				}
				else {
					nextButton.setDisabled(true);
				}
			}
		}
		else {
			nextButton.setDisabled(true);
		}
	}

	/**
	 * Use this to count down so that the imminent switching to the next stage is
	 * obvious.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (countingDown) {
			// The label shows the truncated value, so the last second reads 0 before the switch
			// happens.
			countdown -= delta;
			if (countdown > 0) {
				String msg = GameHelper.getText("tip_next_stage",
						(int)countdown);
				nextButton.setText(msg);
			}
			else {
				// The countdown is stopped before finishing so that act cannot call tryFinish
				// again on the next frame.
				resetCountdown();
				// might switch to the next stage.
				tryFinish();
			}
		}
	}
	/**
	 * Draw the QR code panel if it is necessary.
	 */
	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		super.drawBackground(batch, parentAlpha, x, y);
		if (qrPanel != null) {
			if (showBonus) {
				qrPanel.draw(batch, batch.getColor().a);
			}
		}
	}
	@Override
	public void hide() {
		if (getStage() != null) {
			getStage().removeCaptureListener(captureListener);
		}
		super.hide();
	}
	/**
	 * Settle the result, either directly or after the server time is fetched.
	 */
	protected void tryFinish() {
		// Throttle: a second finish request less than 2000 ms after the last settle returns here
		// without settling or asking for the time.
		if (TimeUtils.millis() - startTime
				< 2000) {
			// Ignore requests arriving too soon after the last settle.
			return;
		}
		else if (!GameHelper.isBattleLocked()
				|| ServiceLocator.get().getInstance(BattleState.class).lateCount
						<= 1) {
			settle();
		}
		else {
			GameHelper.requestServerTime(new InternetTimeCallback(this), false);
		}
	}

	/**
	 * Animate the decorative image.
	 */
	private void showDeco(int decoIndex) {
		// An MVP id of 0 hides any image left over from a previous result.
		if (decoIndex == 0) {
			if (decoImage != null) {
				decoImage.clearActions();
				decoImage.setVisible(false);
			}
			return;
		}
		if (decoImage == null) {
			decoImage = new Image(skin.getDrawable("deco_mvp"), Scaling.fit);
			decoImage.pack();
			decoImage.setOrigin(Align.center);
		}
		// If existed, do not add again.
		if (!decoImage.hasParent()) {
			itemTable.addActor(decoImage);
		}
		// Starts transparent. Its visibility is presumably restored by the highlight task after 3
		// seconds.
		decoImage.getColor().a = 0;
		decoImage.clearActions();
		decoImage.setVisible(true);
		SequenceAction action = Actions.sequence(Actions.delay(3,
				Actions.run(new HighlightRunnable(this, decoIndex))),
				Actions.scaleTo(3, 3),
				Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
		decoImage.addAction(action);
	}
	/**
	 * Call when ready to fill up the contents.
	 */
	public void updateView() {
		// Clearing settled here allows exactly one settle per filled view.
		BattleState state = ServiceLocator.get().getInstance(BattleState.class);
		settled = false;
		int time = (int)state.totalTime;
		// Minutes are capped at 99 so that the "%02d" field stays two digits. For example, 6100 s
		// gives min(99, 101) = 99 and 6100 % 60 = 40, shown as "99:40".
		int minute = Math.min(99, time / 60);
		int second = time % 60;
		boolean isEp = state.isEndless();
		// Endless chapter ids are displayed shifted down by 23. For example, chapter 25 is shown
		// as "2-…".
		int chapterId = isEp ? state.currentWave.id - 23 : state.currentWave.id;
		final String diamondName = isEp ? "diamond_pink" : "diamond";
		final String coinName = isEp ? "scoin" : "coin";
		diamondIcon.setDrawable(skin.getDrawable(diamondName));
		coinIcon.setDrawable(skin.getDrawable(coinName));
		comboWidget.levelIcon.setVisible(false);
		timeLabel.setText(String.format("%02d:%02d", minute, second));
		// get money from battle
		int money = isEp ? state.epCoins : state.coins;
		int diamond = isEp ? state.epDiamonds : state.diamonds;
		int mercuryCount = state.dragonCount;
		int spiritCount = state.spiritCount;
		coinLabel.setText(GameHelper.formatCurrency(money));
		diamondLabel.setText(GameHelper.formatCurrency(diamond));
		longziLabel.setText(GameHelper.formatCurrency(mercuryCount));
		extraLabel.setText(GameHelper.formatCurrency(spiritCount));
		stageLabel.setText(String.format("%d-%d. ", chapterId, state.stageIndex)
				+ GameHelper.getTextSafe(state.currentWave.missions[state.stageIndex - 1]));
		setMessage(GameHelper.getTextSafe(state.won ? "title_stage_clear"
				: "text_mission_fail"));
		// Return the previous actors to the pool.
		int itemCount = itemTable.getCells().size;
		for (int i = 0; i < itemCount; i++) {
			AnimatedActor actor = (AnimatedActor)itemTable
					.getCells().get(i).getActor();
			itemPool.free(actor);
		}
		itemTable.clear();
		int[] assemblies = {state.primaryTarget, state.secondaryTarget, state.tertiaryTarget};
		// There are only 3 pets to show.
		SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
		SkeletonManager sm = ServiceLocator.get().getInstance(SkeletonManager.class);
		for (int i = 0; i < assemblies.length; i++) {
			int petId = assemblies[i];
			// A pet id of 0 marks an empty slot, so fewer than three actors may be shown.
			if (petId != 0) {
				PetTable2.PetInfo pet = sp.petData.getPet(petId);
				PetTable2.PetLevel petLevel = pet.getCurrentLevel();
				AnimatedActor animActor = itemPool.obtain();
				ResTable.ResInfo effect = sp.res.getRes(petLevel.resId);
				// Find or create the animation for it.
				AnimationState anim = animations.get(effect.id);
				Skeleton engine;
				if (anim == null) {
					anim = new AnimationState(sm.getAnimation(effect.skeleton));
					anim.setAnimation(0, "idle", true);
					animations.put(effect.id, anim);
				}
				engine = engines.get(effect.id);
				if (engine == null) {
					// Limit the displayed size so that it fits in the UI.
					float scale = effect.height > 130 ? 130 / effect.height : 1;
					engine = new Skeleton(anim.getData().getSkeletonData());
					engine.getRootBone().setScale(scale);
					engines.put(effect.id, engine);
					if (pet.type == 12) {
						GameHelper.setSceneSlots(engine, false);
					}
				}
				// Applied on every update because the skeleton is cached and shared, so the
				// previous pet's setting would otherwise remain.
				final boolean colorChanged = petLevel.level > 120;
				GameHelper.setExclusiveVisible(engine, colorChanged);
				animActor.setAnimState(anim);
				animActor.setSkeleton(engine);
				// The offset uses the same 130 cap. For example, a height of 200 gives 130 / 2 +
				// 20 = 85.
				animActor.setOffset(0, Math.min(130, effect.height) / 2f + 20f);
				animActor.setUserObject(petId);
				animActor.setGrayscale(GameHelper.findTargetByLine(petId) == null);
				itemTable.add(animActor);
			}
		}
		// Wait for the server time before showing the result if required.
		if (GameHelper.isBattleLocked() && state.lateCount > 1) {
			homeButton.setDisabled(true);
			nextButton.setDisabled(true);
			restartButton.setDisabled(true);
			infoTable.setVisible(false);
			loadingPanel.setVisible(true);
			resetCountdown();
			waitingForTime = true;
			SecondaryDateHandler httpResponse = new SecondaryDateHandler(this, state, sp);
			GameHelper.requestServerTime(httpResponse, false);
		}
		else {
			applyStageResult();
		}
		// && binds tighter than ||, so a positive prestige count alone shows the QR panel. The
		// partial-result check additionally needs the feature flag and language 2. The panel is
		// drawn only when qrPanel was created in the constructor.
		showBonus = sp.user.prestigeCount > 0
				|| sp.user.isResultPartial(1, 3)
				&& GameState.featureConfig.showQRCodeBattle
				&& GameHelper.getLanguageId() == 2;
	}
	/**
	 * Call to wait for the server time. If the server time comes, proceed to the
	 * next action.
	 */
	protected void waitForNetworkTime() {
		BattleState state = ServiceLocator.get().getInstance(BattleState.class);
		// Start waiting. It can continue after the server time is fetched.
		waitingForTime = true;
		DatePickHandler httpResponse = new DatePickHandler(this, state);
		GameHelper.requestServerTime(httpResponse, false);
	}
	/**
	 * Call to restore the next button to the original content and stop the
	 * counting down. If countdown stops, switch to the next stage should be
	 * cancelled.
	 */
	public void resetCountdown() {
		countingDown = false;
		nextButton.setText(GameHelper.getTextSafe("text_next_stage"));
	}
	@Override
	public Dialog show(Stage stage) {
		stage.addCaptureListener(captureListener);
		super.show(stage);
		return this;
	}
	/**
	 * Finish this level and move on to the next stage or chapter.
	 */
	final void settle() {
		// Guard against double settling: the countdown, the next button and a server-time callback
		// can all end here, and without it the stage would be incremented twice or the next
		// chapter started twice. updateView clears the flag.
		if (settled) {// do not settle again.
			return;
		}
		settled = true;
		MusicManager mm;
		// Recorded before advancing so that tryFinish can drop any further request arriving within
		// the next 2000 ms.
		startTime = TimeUtils.millis();
		BattleState state;
		state = ServiceLocator.get().getInstance(BattleState.class);
		mm = ServiceLocator.get().getInstance(MusicManager.class);
		mm.playClickSound();
		// Stages run 1 to 4 within a chapter, so only stages 1 to 3 advance in place. Stage 4
		// moves on to chapter id + 1 at stage 1, which assumes that chapter exists, as
		// updateNextButton checks before the button is enabled.
		if (state.stageIndex < 4) {
			// Keep same chapter, go to next stage
			state.stageIndex++;
			MessageEvent event = MessageEvent.obtain(19);
			ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(event);
		}
		else {
			ServiceLocator.get().getInstance(EventBus.class).post(1076,
					state.currentWave.id);
			ServiceLocator.get().getInstance(EventBus.class).post(1077,
					null);
			SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
			GameHelper.startChapter(sp.chapter.get(state.currentWave.id + 1), 1);
		}
		// Hiding also removes the capture listener added in show.
		hide();
	}
}
