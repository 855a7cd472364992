/*
 * A dialog where the player picks a starting wave for endless mode, previews its chapter, and asks
 * the server to start the challenge. The wave slider runs from 1 up to the highest wave reached,
 * and its changes go to SliderChangeListener. refresh re-reads the save profile, updates the
 * labels and slider range, and redraws the chapter preview through syncChapterFromSlider,
 * chapterForLevel and updateChapterImages. The start button runs onStartClicked. That either
 * defers to a server-time check or calls startEndless, which sends the request with
 * ChallengeStartCallback. layout places the overlay labels and avatar by hand on each pass.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.ChallengeConfigs;
import app.battle.skill2.GameHelper;
import app.battle.skill2.ServerManager;
import app.battle2.ActionRequest;
import app.config.table.SpawnRule;
import app.director.ServiceLocator;
import app.ui.dialog.GameDialog;
import app.ui2.HitTextButton;
import app.ui2.PressScaleWidget;
import app.util.UiUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.Scaling;

public class EndlessDialog extends GameDialog {
    private Image prevChapterImage;
    private Image currentChapterImage;
    private Image nextChapterImage;
    private Image avatarImage;
    private Label tipLabel1;
    private Label tipLabel2;
    private Label tipLabel3;
    private Label tipLabel4;

    private Label rankLabel;
    private Label waveLabel;
    private Label timeLabel;
    /**
     * Chapter whose images are on screen. It stays -1 until the first sync, so the first positive
     * chapter always triggers a redraw.
     */
    private int currentChapter = -1;

    Slider slider;
    Label countLabel;
    PressScaleWidget reduceButton;
    PressScaleWidget increaseButton;
    HitTextButton startButton;
    DialogManager game;
    private ScrollPane chapterScroll;

    static {
        // This runs before chapterNames is initialised. The declaration of chapterIndexByLevel
        // further down has no initialiser, so this assignment stands.
        chapterIndexByLevel = new ChapterIndexMap();
    }

    public EndlessDialog(DialogManager game) {
        super(game.getSkin());
        this.game = game;
        buildContent();
    }

    private void updateChapterImages(int chapter) {
        currentChapter = chapter;
        // Converts the chapter to a zero-based index into chapterNames. A chapter missing from the
        // map falls back to 1, which is index 0. Values looked up must lie between 1 and
        // chapterNames.length.
        int tempIndex = chapterIndexByLevel.get(chapter, 1) - 1;
        String[] names = chapterNames;
        // Neighbours wrap around. Adding names.length keeps the sum non-negative before the %, so
        // with eight names index 0 gives prev 7 and next 1.
        int prev = (names.length + tempIndex - 1) % names.length;
        int next = (names.length + tempIndex + 1) % names.length;

        prevChapterImage.setDrawable(skin.getDrawable(names[prev]));
        currentChapterImage.setDrawable(skin.getDrawable(chapterNames[tempIndex]));
        nextChapterImage.setDrawable(skin.getDrawable(chapterNames[next]));
    }

    private int chapterForLevel(int level) {
        ChallengeConfigs challengeConfigs = ServiceLocator.get().getInstance(ChallengeConfigs.class);
        // A level with a config uses its scene id directly; the arithmetic below applies only when
        // no config exists.
        SpawnRule config = challengeConfigs.getConfig(level);
        if (config != null) return config.sceneId;
        int mod;
        // Levels fall into bands whose cycles repeat every 60, 70 or 80 levels, and each block of
        // ten levels in a cycle is one chapter. Example: level 200 gives (200-181)%70 = 19, then
        // 19/10 = 1, so chapter 2; level 1 gives chapter 1.
        if (level <= 180) {
            mod = (level-1) % 60;
        } else if (level <= 390) {
            mod = (level-181) % 70;
        } else if (level <= 950) {
            mod = (level-391) % 80;
        } else if (level <= 1000) {
            mod = (level-951) % 80;
        } else {
            mod = (level-1001) % 80;
        }
        // For levels of 1 or more the result is 1 + mod/10, so a 60-level cycle yields chapters 1
        // to 6 and an 80-level cycle yields 1 to 8.
        int chapter = mod / 10;
        chapter++;
        return chapter;
    }

    static String[] chapterNames = {
        "chapter_forest",
        "chapter_pyramid",
        "chapter_lava",
        "chapter_snow",
        "chapter_sky",
        "chapter_castle",
        "chapter_sea",
        "chapter_magic",
    };

    static IntIntMap chapterIndexByLevel;

    final void onStartClicked() {
        // While battles are locked, this asks for server time and hands the answer to
        // InternetTimeCallback instead of starting here.
        if (GameHelper.isBattleLocked()) {
            GameHelper.requestServerTime(
                    new InternetTimeCallback(this), true);
            return;
        }
        startEndless();
    }

    final void startEndless() {
        // Without valid currency this returns with no request sent.
        if (!GameHelper.hasValidCurrency()) return;
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        int wave = (int) slider.getValue();
        // A wave above the highest wave reached is refused silently.
        if (wave <= saveProfile.user.getMaxEndlessWave()) {
            ServerManager serverManager = ServiceLocator.get().getInstance(ServerManager.class);
            // Request type 2 carries the chosen wave and the current ticket count.
            // ChallengeStartCallback gets this dialog, the wave and the profile to act on the
            // server reply.
            ActionRequest request = new ActionRequest(2);
            request.param1 = wave;
            request.param2 = saveProfile.user.getTicketCount();
            serverManager.connectServer(request, true, new ChallengeStartCallback(this, wave, saveProfile));
        }
    }

    final void syncChapterFromSlider() {
        int chapter = chapterForLevel((int) slider.getValue());
        // Skips the image swap while the slider stays inside the same chapter.
        if (currentChapter != chapter) {
            updateChapterImages(chapter);
        }
    }

    @Override
    protected void buildUi() {
        // Set before the base build runs. The skin's nine-patch background is then wrapped in a
        // new drawable, so prepareDrawable works on this dialog's own copy.
        this.closeButtonImageName = "ic_close_white";
        super.buildUi();
        NinePatchDrawable dialogBackground = ((NinePatchDrawable)skin.getDrawable("endless_dialog_bg"));
        background = new NinePatchDrawable(dialogBackground);
        UiUtils.prepareDrawable(background);
        setBackground(background);
    }

    private void buildContent() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        Table content = new Table();
        content.defaults().space(3);

        // Wave selection
        Table sliderTable = new Table();
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = skin.getDrawable("bar_brown");
        sliderStyle.knob = skin.getDrawable("cursor_pb");
        sliderStyle.knobAfter = skin.getDrawable("bar_gray");
        // Zeroes the horizontal insets the bar drawables would otherwise add around the knob's
        // travel.
        sliderStyle.background.setLeftWidth(0);
        sliderStyle.background.setRightWidth(0);
        sliderStyle.knobAfter.setLeftWidth(0);
        sliderStyle.knobAfter.setRightWidth(0);
        // At least 1, so the slider's minimum never exceeds its maximum for a profile with no
        // waves. The slider starts on the highest wave.
        int maxLevel = Math.max(1, saveProfile.user.getMaxEndlessWave());
        slider = new Slider(1, maxLevel, 1, false, sliderStyle);
        slider.setValue(maxLevel);
        slider.addListener(new SliderChangeListener(this));

        countLabel = new Label("", assets.getLabelStyle());
        countLabel.setFontScale(0.8f);
        countLabel.setAlignment(Align.left);
        sliderTable.add(countLabel).center().colspan(3).bottom().padBottom(-8f);
        sliderTable.row();
        sliderTable.add(reduceButton = new PressScaleWidget(skin.getDrawable("ic_reduce"))).size(30).padLeft(20);
        sliderTable.add(slider).expandX().fillX().pad(0, 6, 0, 6).height(20);
        sliderTable.add(increaseButton = new PressScaleWidget(skin.getDrawable("ic_increase"))).size(30).padRight(20);

        // Both step buttons and the start button share one ForgeClickListener. Field initialisers
        // run before the constructor body, so the field is already set here.
        reduceButton.addListener(clickListener);
        increaseButton.addListener(clickListener);

        content.add(sliderTable).expand().fill().height(30).padBottom(5).padTop(5);
        content.row();

        Table selectedChapterTable = new Table();
        // These images show until syncChapterFromSlider first picks drawables for the selected
        // chapter.
        selectedChapterTable.add(prevChapterImage = new Image(skin.getDrawable("chapter_forest"), Scaling.fit)).size(400, 200).center();
        selectedChapterTable.add(currentChapterImage = new Image(skin.getDrawable("chapter_lava"), Scaling.fit)).size(480, 240).pad(0, 30, 0, 30);
        selectedChapterTable.add(nextChapterImage = new Image(skin.getDrawable("chapter_magic"), Scaling.fit)).size(400, 200).center();

        chapterScroll = new ScrollPane(selectedChapterTable);
        // Both axes are disabled so the user cannot drag the row; layout sets the horizontal
        // offset instead.
        chapterScroll.setScrollingDisabled(true, true);
        content.add(chapterScroll).size(800, 240).padBottom(5);
        content.row();

        // Tips
        Color tipColor = Color.valueOf("c2c9cf");
        // All four tip rows share one look: 0.7 font scale, a grey tint, and text wrapping inside
        // an 800-wide cell.
        content.add(tipLabel1 = new Label(GameHelper.getTextSafe("tip_unlimit1"), assets.getLabelStyle())).left().padLeft(20).padTop(10).width(800);
        tipLabel1.setFontScale(0.7f);
        tipLabel1.setColor(tipColor);
        tipLabel1.setWrap(true);
        content.row();
        content.add(tipLabel2 = new Label(GameHelper.getTextSafe("tip_unlimit2"), assets.getLabelStyle())).left().padLeft(20).width(800);
        tipLabel2.setFontScale(0.7f);
        tipLabel2.setColor(tipColor);
        tipLabel2.setWrap(true);
        content.row();
        content.add(tipLabel3 = new Label(GameHelper.getTextSafe("tip_unlimit3"), assets.getLabelStyle())).left().padLeft(20).width(800);
        tipLabel3.setFontScale(0.7f);
        tipLabel3.setColor(tipColor);
        tipLabel3.setWrap(true);
        content.row();
        content.add(tipLabel4 = new Label(GameHelper.getTextSafe("tip_unlimit4"), assets.getLabelStyle())).left().padLeft(20).padBottom(10).width(800);
        tipLabel4.setFontScale(0.7f);
        tipLabel4.setColor(tipColor);
        tipLabel4.setWrap(true);
        content.row();

        // Start button
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        // newDrawable makes a separate drawable, so prepareDrawable does not alter the skin's own
        // instance. The grey drawable shows while the button is disabled.
        Drawable up = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(up);
        textButtonStyle.up = up;
        Drawable disabled = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(disabled);
        textButtonStyle.disabled = disabled;
        textButtonStyle.font = assets.getFont();
        content.add(startButton = new SliderKeyButton(GameHelper.getTextSafe("text_start_fight"), textButtonStyle)).center().pad(14, 0, 10, 0).size(260, 50);
        startButton.addListener(clickListener);

        // Avatar image
        avatarImage = new Image(skin.getDrawable("endless_avatar"));
        avatarImage.pack();
        // The avatar and the labels below are added straight to the dialog, outside the content
        // table, and layout positions them by hand. The avatar ignores touches so input reaches
        // the widgets under it.
        avatarImage.setTouchable(Touchable.disabled);
        addActor(avatarImage);

        // Labels
        Color endlessColor = Color.valueOf("fed559");
        waveLabel = new Label("", assets.getLabelStyle());
        waveLabel.setColor(endlessColor);
        waveLabel.pack();
        addActor(waveLabel);

        rankLabel = new Label(GameHelper.getTextSafe("tip_current_endless_rank"), assets.getLabelStyle());
        rankLabel.setFontScale(0.8f);
        rankLabel.setColor(endlessColor);
        rankLabel.setSize(190, 30);
        rankLabel.setAlignment(Align.right);
        addActor(rankLabel);

        setContent(content, 150f, 5f, 0f, 5f);
        clearButtons();
        setMinSize(800, 530);

        timeLabel = new Label("", assets.getLabelStyle());
        timeLabel.setFontScale(0.8f);
        timeLabel.setSize(140, 40);
        timeLabel.setAlignment(Align.right);
        addActor(timeLabel);
    }

    /** Puts the wave slider on the given wave; refresh clamps it to the waves reached. */
    public void setIndex(int index) {
        slider.setValue(index);
    }

    public void refresh() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Resets the range because the highest wave may have grown since the dialog was built.
        slider.setRange(1, Math.max(1, saveProfile.user.getMaxEndlessWave()));
        countLabel.setText(String.valueOf((int)slider.getValue()));
        syncChapterFromSlider();
        int totalSeconds = saveProfile.user.getEndlessTime();

        // Splits the seconds into mm:ss; for example, 125 gives 02:05. A value of 100 minutes or
        // more prints with three digits.
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        timeLabel.setText(GameHelper.getText("tip_time_left", new Object[]{String.format("%02d:%02d", minutes, seconds)}));

        waveLabel.setText(GameHelper.getText("tip_current_endless_wave", new Object[]{saveProfile.user.getMaxEndlessWave()}));

    }

    /** Start button that also lets the arrow keys move the wave slider. */
    private class SliderKeyButton extends HitTextButton {
        public SliderKeyButton(String text, TextButton.TextButtonStyle style) {
            super(text, style);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // act runs every frame, so holding an arrow key moves the slider one wave per frame.
            // LEFT wins if both keys are held.
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                slider.setValue(slider.getValue() - 1);
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                slider.setValue(slider.getValue() + 1);
            }
        }
    }

    ClickListener clickListener = new ForgeClickListener(this);

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        // Re-applied on every layout because the user cannot scroll the pane.
        chapterScroll.setScrollX(260f);
        // Overlay positions are measured from the dialog's edges, so they follow size changes. The
        // close button may be absent, hence the null check.
        if (closeButton != null) closeButton.setPosition(width - 90f, height - 158f);
        waveLabel.setPosition(30, height - 128);
        rankLabel.setPosition(width - rankLabel.getWidth() - 85, height - 126);
        timeLabel.setPosition(getWidth() - timeLabel.getWidth() - 25, 15);
        // Centres the avatar horizontally with its top flush against the dialog's top edge.
        avatarImage.setPosition((width - avatarImage.getWidth()) / 2, height - avatarImage.getHeight());
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // Recomputes the vertical position after the base show: centred, rounded to a whole unit,
        // then raised 40. Example: a 720 stage and a 530 dialog give 95, so y is 135.
        float y = Math.round((stage.getHeight() - getHeight()) / 2);
        setY(y + 40);
        return this;
    }
}
