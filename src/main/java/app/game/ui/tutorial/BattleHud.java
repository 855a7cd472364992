/*
 * Builds the battle screen's heads-up overlay once in the constructor, then keeps it in step with
 * game state read from ServiceLocator singletons such as BattleState, SaveProfile, GameLoop and
 * RenderLoop. refresh() fills the stage and mission labels and refreshes each sub-panel when a
 * wave is set up. act() rewrites the clock every frame and, every half second, syncs the pause
 * button, the render loop's frame-rate settings and the spirit bonus labels. Short-lived effects
 * (screen flash, combo counter, floating summon panel) are driven by scene2d actions; the flash
 * cover and the floating panel are created on first use. Sub-panels receive this group in their
 * constructors and reach shared pieces through its getters.
 */
package app.game.ui.tutorial;

import app.ui2.HitButton;
import app.ui2.HitMarker;
import app.util.UiUtils;
import app.ui.ScalingButton;
import app.scene.SceneGroup;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.config.table.ChapterTable;
import app.battle.skill2.GameHelper;
import app.battle.skill2.WaveGenerator;
import app.ui.intro.GameplayScreen;
import app.battle2.BattleState;
import app.battle.Assets;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.ui.hero.BossPanel;
import app.ui.hero.SkillCooldownWidget;
import app.ui.hero.SummonPanel;
import app.ui.hero.TalentBar;
import app.ui.hero.WaveProgressPanel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.TimeUtils;
import com.kusoman.game.core.RenderLoop;

public class BattleHud extends SceneGroup implements HitMarker {
    GameplayScreen controller;
    Button pauseButton;
    Button actionButton;
    Label clockLabel;
    Label subtitleLabel;
    Label bonusLabel;
    Label timeLeftLabel;
    Label powerSavingLabel;
    Container<Label> comboContainer;
    Label stageLabel;
    /**
     * Null until the first flash call creates it.
     */
    Image coverImage;
    Image comboImage;
    TalentBar cornerPanel;
    WaveProgressPanel topPanel;
    /**
     * Fully qualified because it shares the simple name BattleHud with this class.
     */
    app.ui.hero.BattleHud leftPanel;
    BossPanel statusBar;
    /**
     * Null until the first showFloatingText call; after that it is only hidden and shown, never
     * replaced.
     */
    SummonPanel floatingText;
    HorizontalGroup slotGroup;
    /**
     * Seconds since the last half-second update in act(); it is reset to zero rather than reduced
     * by 0.5, so leftover time is dropped.
     */
    float elapsedTime;
    /**
     * Reused rectangle that showFloatingText copies the floating panel's bounds into; getBounds
     * hands out this same instance.
     */
    Rectangle bounds = new Rectangle();

    public BattleHud(GameplayScreen controller) {
        this.controller = controller;
        buildUi();
    }

    /**
     * Shows one skill widget per tracked entry. Slot i gets the orb skill whose id is
     * clearedIds[i] while i is below trackerMap.size; otherwise it is cleared and hidden. With
     * three tracked entries, slots 0 to 2 show skills and slot 3 hides.
     */
    private void refreshSlots() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        Array<Actor> headers = slotGroup.getChildren();
        for (int i = 0; i < headers.size; i++) {
            // The cast holds because buildUi fills slotGroup only with SkillCooldownWidget
            // instances.
            SkillCooldownWidget widget = (SkillCooldownWidget) headers.get(i);
            if (i < battleState.trackerMap.size) {
                widget.setSkill(profile.orbSkills.getSkill(battleState.clearedIds.get(i)));
                widget.setVisible(true);
            } else {
                widget.setSkill(null);
                widget.setVisible(false);
            }
        }
    }

    /**
     * Every position below is computed once from getWidth() and getHeight() as they are when this
     * runs. Widgets are anchored to the top edge by subtracting their height and a fixed offset.
     * Children draw in the order they are added, so later additions sit on top.
     */
    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable d = skin.newDrawable("bgbg");
        UiUtils.prepareDrawable(d);
        Image bg = new Image(d);
        bg.setSize(550.0f, 175.0f);
        bg.setPosition(0.0f, getHeight() - bg.getHeight());
        bg.setTouchable(Touchable.disabled);
        addActor(bg);

        topPanel = new WaveProgressPanel(this);
        topPanel.setSize(550.0f, 80.0f);
        // Right-aligned at the top edge; the minus zero leaves it flush with the top, while
        // statusBar below drops by 40 pixels.
        topPanel.setPosition(getWidth() - topPanel.getWidth(), (getHeight() - topPanel.getHeight()) - 0.0f);
        addActor(topPanel);

        leftPanel = new app.ui.hero.BattleHud(this);
        leftPanel.setSize(540.0f, 180.0f);
        leftPanel.setPosition(0.0f, getHeight() - leftPanel.getHeight());
        addActor(leftPanel);

        statusBar = new BossPanel(this);
        statusBar.setSize(620.0f, 100.0f);
        statusBar.setPosition(getWidth() - statusBar.getWidth(), (getHeight() - statusBar.getHeight()) - 40.0f);
        addActor(statusBar);

        // Config.useHitButton picks the button class. Both use the resume drawable as the checked
        // state, which act() sets while the game loop is paused.
        Button pauseBtn = Config.useHitButton ?
                new HitButton(skin.getDrawable("btn_pause"), null, skin.getDrawable("btn_resume")) :
                new ScalingButton(skin.getDrawable("btn_pause"), null, skin.getDrawable("btn_resume"));
        this.pauseButton = pauseBtn;
        pauseButton.pack();
        pauseButton.setPosition((getWidth() - pauseButton.getWidth()) / 2.0f, (getHeight() - pauseButton.getHeight()) - 105.0f);
        // pauseListener is already assigned here because Java runs field initializers before the
        // constructor body.
        pauseButton.addListener(this.pauseListener);
        addActor(pauseButton);

        Label.LabelStyle comboTextStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        Label comboTextLabel = new Label("150", comboTextStyle);
        comboTextLabel.setAlignment(Align.right);
        comboContainer = new Container<>(comboTextLabel);
        comboContainer.fill();
        comboContainer.setSize(120.0f, 64.0f);
        comboContainer.setOrigin(Align.center);
        // Transform is enabled and the origin centered so the scale pop in showCombo grows about
        // the middle; a non-transformed container would not render the scale.
        comboContainer.setTransform(true);
        // Placed 40 pixels below statusBar, so statusBar must be positioned before this line.
        comboContainer.setPosition(((getWidth() - comboContainer.getWidth()) - 150.0f), (statusBar.getY() - comboContainer.getHeight()) - 40.0f);
        comboContainer.setVisible(false);
        comboContainer.setTouchable(Touchable.disabled);

        comboImage = new Image(skin.getDrawable(GameHelper.getTextSafe("img_swipe_combo")));
        comboImage.pack();
        comboImage.setTouchable(Touchable.disabled);
        comboImage.setPosition((getWidth() - comboImage.getWidth()) - 60.0f, comboContainer.getY() + 2.0f);
        comboImage.setVisible(false);
        addActor(comboImage);
        // Added after comboImage so the number draws over the combo artwork.
        addActor(comboContainer);

        // Placeholder text that refresh() overwrites with the stage and mission numbers.
        Label stageHeaderLabel = new Label("1 - 1", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        stageLabel = stageHeaderLabel;
        stageHeaderLabel.setColor(Color.valueOf("e6ca77"));
        stageHeaderLabel.setSize(100.0f, 40.0f);
        stageHeaderLabel.setTouchable(Touchable.disabled);
        stageHeaderLabel.setAlignment(Align.center);
        stageHeaderLabel.setPosition((getWidth() - stageHeaderLabel.getWidth()) / 2.0f, (getHeight() - stageHeaderLabel.getHeight()) - 10.0f);
        addActor(stageHeaderLabel);

        Label subLabel = new Label("", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        subtitleLabel = subLabel;
        subtitleLabel.setColor(Color.valueOf("e6ca77"));
        subtitleLabel.setSize(100.0f, 40.0f);
        subtitleLabel.setTouchable(Touchable.disabled);
        subtitleLabel.setAlignment(Align.center);
        subtitleLabel.setPosition((getWidth() - subtitleLabel.getWidth()) / 2.0f, (getHeight() - subtitleLabel.getHeight()) - 45.0f);
        addActor(subtitleLabel);

        Label timerLabel = new Label("10:00", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        clockLabel = timerLabel;
        clockLabel.setTouchable(Touchable.disabled);
        // Packed before positioning so the centering uses the text's own width.
        clockLabel.pack();
        clockLabel.setAlignment(Align.center);
        clockLabel.setPosition((getWidth() - clockLabel.getWidth()) / 2.0f, (getHeight() - clockLabel.getHeight()) - 85.0f);
        addActor(clockLabel);

        // Hidden until act() finds spirit bonus seconds during wave 102.
        Label bonusLabelTemp = new Label("", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        bonusLabel = bonusLabelTemp;
        bonusLabel.setTouchable(Touchable.disabled);
        bonusLabel.setSize(100.0f, 30.0f);
        bonusLabel.setFontScale(0.7f);
        bonusLabel.setAlignment(Align.center);
        bonusLabel.setPosition((getWidth() - bonusLabel.getWidth()) / 2.0f, (getHeight() - bonusLabel.getHeight()) - 200.0f);
        bonusLabel.setVisible(false);
        bonusLabel.setColor(Color.GREEN);
        addActor(bonusLabel);
        // Made visible only by refresh() for wave 102; act() keeps its text current there.
        Label bonusLabel2 = new Label("", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        timeLeftLabel = bonusLabel2;
        timeLeftLabel.setTouchable(Touchable.disabled);
        timeLeftLabel.setSize(100.0f, 30.0f);
        timeLeftLabel.setFontScale(0.7f);
        timeLeftLabel.setAlignment(Align.center);
        timeLeftLabel.setPosition((getWidth() - timeLeftLabel.getWidth()) / 2.0f, (getHeight() - timeLeftLabel.getHeight()) - 170.0f);
        timeLeftLabel.setVisible(false);
        addActor(timeLeftLabel);

        cornerPanel = new TalentBar(this);
        cornerPanel.pack();
        cornerPanel.setPosition(10.0f, 10.0f);
        // Four skill slots share slotListener; refreshSlots later fills or hides them.
        HorizontalGroup slotGroup2 = new HorizontalGroup();
        slotGroup = slotGroup2;
        slotGroup2.space(25.0f);
        int i = 0;
        while (i < 4) {
            Actor slot = new SkillCooldownWidget();
            slotGroup.addActor(slot);
            slot.addListener(slotListener);
            i++;
        }
        slotGroup.fill();
        slotGroup.pack();
        // Sits directly under leftPanel, so leftPanel's position must be set first.
        slotGroup.setPosition(20.0f, leftPanel.getY() - slotGroup.getHeight());
        addActor(slotGroup);

        String text = GameHelper.getTextSafe("text_power_saving_model");
        Label.LabelStyle powerSavingStyle = assets.getLabelStyle();
        Label label = new Label(text, powerSavingStyle);
        powerSavingLabel = label;
        powerSavingLabel.setFontScale(0.6f);
        powerSavingLabel.pack();
        powerSavingLabel.setVisible(false);
        powerSavingLabel.setPosition((getWidth() - powerSavingLabel.getWidth()) - 10.0f, 2.0f);
        addActor(powerSavingLabel);
        // Added after the other widgets built here, so it draws above them.
        addActor(cornerPanel);
        // A capture listener sees touch events before any child does.
        addCaptureListener(new OutsideTouchListener(this));
    }

    /**
     * The panel is created only on the first call; later calls reuse it. Each call changes the
     * selected index, refreshes, shows and moves the panel, then copies its bounds into the shared
     * rectangle so getBounds reflects where it now sits.
     */
    public void showFloatingText(int index, float x, float y) {
        if (this.floatingText == null) {
            this.floatingText = new SummonPanel(this);
            addActor(this.floatingText);
            this.floatingText.pack();
            this.floatingText.setPosition(x, y);
        }
        this.floatingText.setSelectedIndex(index);
        this.floatingText.refresh();
        this.floatingText.setVisible(true);
        this.floatingText.setPosition(x, y);
        this.bounds.set(UiUtils.getBounds(this.floatingText));
    }

    /**
     * Creates the full-screen white cover on first use and optionally tints it. It then fades in,
     * runs (int) times pulses of one second each and fades out before hiding. For times 2.7 the
     * count truncates to 2, so the flash lasts 0.5 + 2 x 1.0 + 0.5 = 3 seconds.
     */
    public void flash(Color color, float times) {
        if (this.coverImage == null) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            this.coverImage = new Image(assets.getTexture("textures/cover_white.png"));
            this.coverImage.setSize(getWidth(), getHeight());
            this.coverImage.setTouchable(Touchable.disabled);
            addActor(this.coverImage);
        }
        if (color != null) {
            this.coverImage.setColor(color);
        }
        this.coverImage.setVisible(true);
        // Alpha is zeroed after the tint so the fade always starts from transparent, even if the
        // passed color is opaque; clearing actions drops any flash still running.
        this.coverImage.getColor().a = 0.0f;
        this.coverImage.clearActions();
        this.coverImage.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.repeat((int) times, Actions.sequence(Actions.alpha(0.6f, 0.5f), Actions.alpha(0.0f, 0.5f))), Actions.fadeOut(0.5f), Actions.hide()));
    }

    /**
     * The clock text updates every frame; the heavier checks run at most once per half-second
     * interval.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        this.elapsedTime += delta;
        if (this.elapsedTime > 0.5f) {
            this.elapsedTime = 0.0f;
            GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
            boolean isPaused = gameLoop.isPaused();
            // Checked state follows the pause flag, so the button shows the resume image while
            // paused.
            this.pauseButton.setChecked(isPaused);
            long now = TimeUtils.millis();
            RenderLoop rend = ServiceLocator.get().getInstance(RenderLoop.class);
            // switch to power saving mode after 30 seconds
            if (GameState.bestTime != 0 && now - GameState.bestTime > 30000L) {
                // GameState.bestTime is compared as a millisecond timestamp, with zero meaning
                // unset. Once more than 30000 ms have passed since it, the label shows and the
                // render loop runs continuously at 60 or 40 fps, depending on Config.useHitButton.
                // Otherwise the loop runs at 60 fps non-continuously.
                this.powerSavingLabel.setVisible(true);
                rend.setFps(Config.useHitButton ? 60.0f : 40.0f);
                rend.setContinuous(true);
            } else {
                this.powerSavingLabel.setVisible(false);
                rend.setFps(60.0f);
                rend.setContinuous(false);
            }
            // Spirit bonus text is only maintained on wave 102; on any other wave the bonus label
            // is hidden each interval.
            if (ServiceLocator.get().getInstance(BattleState.class).currentWave.id == 102) {
                SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
                int seconds = profile.user.getSpiritBonusSeconds();
                if (seconds > 0) {
                    // Splits seconds into mm:ss. For example, 95 gives 01:35, and 3725 gives 62:05
                    // because minutes are not capped.
                    int minutes = seconds / 60;
                    int seconds2 = seconds % 60;
                    int bonusCount = profile.user.getSpiritBonusCount();
                    this.bonusLabel.setVisible(true);
                    this.bonusLabel.setText(GameHelper.getText("tip_gem_spirit_bonus_x", Integer.valueOf(bonusCount), String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds2))));
                } else {
                    this.bonusLabel.setVisible(false);
                }
                // Rewritten each interval even while the label is hidden; refresh() controls its
                // visibility.
                int timeLeft = profile.user.getSpiritTimeLeft();
                int minutes = timeLeft / 60;
                int seconds2 = timeLeft % 60;
                this.timeLeftLabel.setText(GameHelper.getText("tip_time_left", String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds2))));
            } else {
                this.bonusLabel.setVisible(false);
            }
        }
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // Truncates fractional seconds: 125.9 becomes 125, shown as 02:05.
        int timeSum = (int) battleState.timeSinceStart;
        this.clockLabel.setText(String.format("%02d:%02d", Integer.valueOf(timeSum / 60), Integer.valueOf(timeSum % 60)));
    }

    /**
     * Restarts both combo actors. Clearing actions first discards any fade in progress, and the
     * instant scale and alpha resets undo a half-finished one.
     */
    public void showCombo(int combo) {
        this.comboImage.setVisible(true);
        this.comboImage.clearActions();
        this.comboImage.addAction(Actions.sequence(Actions.alpha(1.0f), Actions.delay(5.3f), Actions.fadeOut(1.0f), Actions.hide()));
        this.comboContainer.setVisible(true);
        this.comboContainer.clearActions();
        this.comboContainer.getActor().setText(String.valueOf(combo));
        // Pops to 1.3x over 0.2 s, settles over 0.1 s, holds 5 s and fades over 1 s, ending at 6.3
        // s. That is the same moment comboImage's 5.3 s hold plus 1 s fade ends.
        this.comboContainer.addAction(Actions.sequence(Actions.scaleTo(1.0f, 1.0f), Actions.alpha(1.0f), Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.swingOut), Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2Out), Actions.delay(5.0f), Actions.fadeOut(1.0f), Actions.hide()));
    }

    public BossPanel getStatusBar() {
        return this.statusBar;
    }

    /**
     * Uses the same text key as the wave-102 branch of refresh().
     */
    public void setWaveText(int id) {
        this.stageLabel.setText(GameHelper.getText("tip_unlimit_challenge_wave", Integer.valueOf(id)));
    }

    public WaveProgressPanel getTopPanel() {
        return this.topPanel;
    }

    public app.ui.hero.BattleHud getLeftPanel() {
        return this.leftPanel;
    }

    public GameplayScreen getController() {
        return this.controller;
    }

    /**
     * The same instance showFloatingText updates, so holders see later changes.
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    public TalentBar getCornerPanel() {
        return this.cornerPanel;
    }

    public void refreshStatusBar() {
        this.statusBar.refresh();
    }

    /**
     * Hides the panel and posts event 1033 with no payload whenever the panel exists, even if it
     * was already hidden; before the first show it does nothing.
     */
    public void dismissFloatingText() {
        if (this.floatingText != null) {
            this.floatingText.setVisible(false);
            ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
        }
    }

    /**
     * False until the panel has been created.
     */
    public boolean isFloatingTextShown() {
        return this.floatingText != null && this.floatingText.isVisible();
    }

    public void refreshTopPanel() {
        this.topPanel.pulseEffect();
    }

    public void updateFloatingText() {
        if (this.floatingText != null) {
            this.floatingText.refresh();
        }
    }

    /**
     * Sets the HUD up for the current wave, and does nothing when there is no wave or its id is 0.
     * Otherwise it cancels any flash and fills the stage and subtitle labels. It then refreshes
     * the sub-panels, hides the status bar and combo display, shows the group and reloads the
     * skill slots.
     */
    public void refresh() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        ChapterTable.Chapter wave = battleState.currentWave;
        if (wave == null || wave.id == 0) {
            return;
        }
        Actor actor = this.coverImage;
        if (actor != null) {
            actor.clearActions();
            this.coverImage.setVisible(false);
        }
        // wave 102 is the unlimited challenge
        if (battleState.currentWave.id != 102) {
            this.timeLeftLabel.setVisible(false);
            Label label = this.stageLabel;
            Object[] objArr = new Object[2];
            // Endless waves are numbered 23 below their id, so wave id 25 with stageIndex 2 reads
            // 2 - 2.
            objArr[0] = Integer.valueOf(battleState.isEndless()
                    ? battleState.currentWave.id - 23
                    : battleState.currentWave.id);
            objArr[1] = Integer.valueOf(battleState.stageIndex);
            label.setText(String.format("%d - %d", objArr));
            Label label2 = this.subtitleLabel;
            String[] strArr = battleState.currentWave.missions;
            // stageIndex counts from 1 and is clamped to the last mission; with three missions,
            // stageIndex 5 picks missions[2].
            label2.setText(GameHelper.getTextSafe(strArr[Math.min(strArr.length - 1, battleState.stageIndex - 1)]));
        } else {
            WaveGenerator waveGenerator = ServiceLocator.get().getInstance(WaveGenerator.class);
            // For wave 102, the stage label shows the WaveGenerator level instead of the wave id.
            this.stageLabel.setText(GameHelper.getText("tip_unlimit_challenge_wave", Integer.valueOf(waveGenerator.getLevel())));
            this.subtitleLabel.setText(GameHelper.getTextSafe(battleState.currentWave.name));
            this.timeLeftLabel.setVisible(true);
        }
        this.statusBar.hide();
        this.topPanel.refresh();
        this.leftPanel.refreshSlots();
        this.cornerPanel.refresh();
        setVisible(true);
        this.comboImage.setVisible(false);
        this.comboContainer.setVisible(false);
        refreshSlots();
    }

    /**
     * Built with this before the constructor body runs, so buildUi can attach it to the pause
     * button.
     */
    ClickListener pauseListener = new ToggleClickListener(this);

    ClickListener slotListener = new ItemClickListener(this);

    Pool<Image> imagePool = new ImagePool(this);
}
