/*
 * Builds the settings layout once in the constructor, in four blocks: two volume rows, a row of
 * two checkboxes with clickable captions, a grid of brown text buttons and a credits line. update
 * copies the live state from MusicManager and SaveProfile into the controls, then calls refresh,
 * which only rewrites the rate button's caption. Clicks on toggles, checkboxes, captions and
 * buttons go to the shared clickListener. Slider drags go to their own listeners instead. The rate
 * and restore buttons may be null, so every later use checks for that first.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui2.HitButton;
import app.ui2.HitLabel;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Home settings: music and sound toggles with volume sliders, hide-damage and skill-effect
 * switches, and buttons for language, rating, invite, security code, purchase restore and the
 * credits. Every control shares one MainButtonListener, which tells them apart by identity.
 */
public class SettingsDialog extends GameDialog {

    /**
     * Kept so the dialog can reach the DialogManager that created it; its skin is also the base
     * skin of this dialog.
     */
    DialogManager game;

    /**
     * Each volume row holds an on/off toggle, a 0-100 slider and a label showing the slider value
     * as a whole number.
     */
    HitButton musicToggle;
    Slider musicSlider;
    Label musicValueLabel;

    HitButton soundToggle;
    Slider soundSlider;
    Label soundValueLabel;

    /**
     * The captions are HitLabels that get the same click listener as their boxes, so tapping the
     * text can be handled like tapping the box.
     */
    Button hideDamageCheck;
    Label hideDamageLabel;
    Button skillEffectCheck;
    Label skillEffectLabel;

    /**
     * rateMeButton is set only when Config.ratingEnabled is true, and restoreButton only on iOS;
     * otherwise they stay null.
     */
    HitTextButton languageButton;
    HitTextButton rateMeButton;
    HitTextButton inviteButton;
    HitTextButton securityCodeButton;
    HitTextButton restoreButton;
    Label creditsLabel;

    /**
     * A single listener instance is added to every clickable control in buildLayout, so it must
     * compare the event's actor against these fields to decide what to do.
     */
    ClickListener clickListener = new MainButtonListener(this);

    /**
     * buildLayout runs here and needs getSkin and the Assets service to be ready; the controls
     * show Prefs values until update is called.
     */
    public SettingsDialog(DialogManager game) {
        super(game.getSkin());
        this.game = game;
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Table main = new Table();
        main.defaults().space(5).expandX().fillX();

        // A single slider style is shared by both sliders, so changing it restyles music and sound
        // together.
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = skin.getDrawable("bar_brown");
        sliderStyle.knob = skin.getDrawable("cursor_pb");
        sliderStyle.knobAfter = skin.getDrawable("bar_gray");

        // Sliders run 0-100 in steps of 1; stored volumes are 0-1.
        Table row = new Table();
        // Only the music toggle is a ProgressBarKeyListener; the sound toggle on the same kind of
        // row is a plain HitButton.
        musicToggle = new ProgressBarKeyListener(this, skin.getDrawable("icon_music_off"), null, skin.getDrawable("icon_music_on"));
        row.add(musicToggle);
        musicSlider = new Slider(0, 100, 1, false, sliderStyle);
        // Starts from the stored preference: a stored music volume of 0.5 places the knob at 50.
        // The value label stays empty until update runs.
        musicSlider.setValue(Prefs.getMusicVolume() * 100);
        // The music and sound sliders use different listener classes, VolumeChangeListener2 and
        // VolumeChangeListener, so each one presumably writes its own volume.
        musicSlider.addListener(new VolumeChangeListener2(this));
        row.add(musicSlider).expandX().fillX().center();
        // The fixed 50-pixel width keeps the slider's width the same whether the label shows one
        // digit or three.
        musicValueLabel = new Label("", assets.getLabelStyle());
        musicValueLabel.setFontScale(0.8f);
        musicValueLabel.setColor(Color.valueOf("907012"));
        row.add(musicValueLabel).padLeft(10).width(50);
        main.add(row).padTop(10);
        main.row();

        row = new Table();
        soundToggle = new HitButton(skin.getDrawable("icon_sound_off"), null, skin.getDrawable("icon_sound_on"));
        row.add(soundToggle);
        // Same 0-100 scale as the music slider, seeded from Prefs.getSoundVolume.
        soundSlider = new Slider(0, 100, 1, false, sliderStyle);
        soundSlider.setValue(Prefs.getSoundVolume() * 100);
        soundSlider.addListener(new VolumeChangeListener(this));
        row.add(soundSlider).expandX().fillX().center();
        soundValueLabel = new Label("", assets.getLabelStyle());
        soundValueLabel.setFontScale(0.8f);
        soundValueLabel.setColor(Color.valueOf("907012"));
        row.add(soundValueLabel).padLeft(10).width(50);
        main.add(row).padTop(15);
        main.row();

        // A single checkbox style is shared by both checkboxes; the checked drawable shows when
        // setChecked(true) is called in update.
        Button.ButtonStyle checkStyle = new Button.ButtonStyle();
        checkStyle.up = skin.getDrawable("checkbox2_uncheck");
        checkStyle.checked = skin.getDrawable("checkbox2_checked");

        row = new Table();
        hideDamageCheck = new HitButton(checkStyle);
        row.add(hideDamageCheck);
        // Caption text comes through getTextSafe, so it follows the language that is loaded when
        // the dialog is built.
        hideDamageLabel = new HitLabel(GameHelper.getTextSafe("text_hide_damage"), assets.getLabelStyle());
        hideDamageLabel.setColor(Color.valueOf("7f671e"));
        hideDamageLabel.setFontScale(0.8f);
        row.add(hideDamageLabel).padLeft(5).expandX().left();
        skillEffectCheck = new HitButton(checkStyle);
        row.add(skillEffectCheck);
        skillEffectLabel = new HitLabel(GameHelper.getTextSafe("text_skill_effect"), assets.getLabelStyle());
        skillEffectLabel.setColor(Color.valueOf("7f671e"));
        skillEffectLabel.setFontScale(0.8f);
        row.add(skillEffectLabel).padLeft(5).expandX().left();
        main.add(row).padTop(15);
        main.row();

        // btn_lv_up is copied with newDrawable before prepareDrawable changes it, so the skin's
        // shared drawable is left as it is.
        TextButton.TextButtonStyle brownStyle = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        brownStyle.up = bg;
        brownStyle.font = assets.getFont();

        Table buttons = new Table();
        buttons.defaults().space(10).height(50).expandX().fillX();
        languageButton = new HitTextButton(GameHelper.getTextSafe("text_language"), brownStyle);
        buttons.add(languageButton);
        // When rating is off, languageButton is the only cell in the first button row.
        if (Config.ratingEnabled) {
            rateMeButton = new KeyActivatedButton(this, GameHelper.getTextSafe("text_rateme"), brownStyle);
            buttons.add(rateMeButton);
        }
        // Layout: language and rate in the first row, invite and security code in the second, and
        // on iOS the restore button in a third row spanning both columns.
        buttons.row();
        inviteButton = new HitTextButton(GameHelper.getTextSafe("text_invite_friends"), brownStyle);
        buttons.add(inviteButton);
        securityCodeButton = new HitTextButton(GameHelper.getTextSafe("text_modify_security_code"), brownStyle);
        buttons.add(securityCodeButton);
        // Store purchases can only be restored by hand on iOS; other stores restore on their own.
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            buttons.row();
            restoreButton = new HitTextButton(GameHelper.getTextSafe("tip_restore_iap"), brownStyle);
            buttons.add(restoreButton).colspan(2);
        }
        main.add(buttons).padTop(20);
        main.row();

        creditsLabel = new HitLabel(GameHelper.getTextSafe("text_playit_studio"), assets.getLabelStyle());
        creditsLabel.setFontScale(0.7f);
        creditsLabel.setColor(Color.valueOf("7f671e"));
        // The label is filled across the row and its text is centred inside it, so a long credits
        // line still stays centred.
        main.add(creditsLabel).center().padTop(15).expandX().fillX().getActor().setAlignment(com.badlogic.gdx.utils.Align.center);
        main.row();
        // The empty cell takes up all leftover height, which keeps the content pinned to the top
        // of the dialog.
        main.add().expand();

        // Listeners are added only after every control exists, because the rate and restore
        // buttons may be missing and are checked for null below.
        musicToggle.addListener(clickListener);
        soundToggle.addListener(clickListener);
        hideDamageCheck.addListener(clickListener);
        hideDamageLabel.addListener(clickListener);
        skillEffectCheck.addListener(clickListener);
        skillEffectLabel.addListener(clickListener);
        languageButton.addListener(clickListener);
        // The null checks match the conditional creation of these buttons above.
        if (rateMeButton != null) {
            rateMeButton.addListener(clickListener);
        }
        inviteButton.addListener(clickListener);
        securityCodeButton.addListener(clickListener);
        if (restoreButton != null) {
            restoreButton.addListener(clickListener);
        }
        creditsLabel.addListener(clickListener);

        // After the content is set, the default dialog buttons are cleared, leaving the close
        // button as the only way out. The 560x640 minimum size fits the full button grid.
        setContent(main, 80, 40, 20, 40);
        clearButtons();
        setCloseButtonVisible(true);
        setMinSize(560, 640);
        setMessage(GameHelper.getTextSafe("text_menu"));
    }

    /**
     * Reads the current volumes, switches and save flags into the controls.
     */
    public void update() {
        // Reads from the live MusicManager rather than Prefs, so calling this after a volume
        // change elsewhere brings the sliders and labels up to date.
        MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        musicSlider.setValue(musicManager.getMusicVolume() * 100);
        soundSlider.setValue(musicManager.getSfxVolume() * 100);
        // The label shows the integer part of the scaled volume; a volume of 0.5 shows "50".
        musicValueLabel.setText(String.valueOf((int) (musicManager.getMusicVolume() * 100)));
        soundValueLabel.setText(String.valueOf((int) (musicManager.getSfxVolume() * 100)));
        // setChecked fires a ChangeEvent, not a click, so MainButtonListener does not run here.
        musicToggle.setChecked(musicManager.isMusicEnabled());
        soundToggle.setChecked(musicManager.isSoundEnabled());
        // hideDamageCheck mirrors the user field hideDmgLabel directly, while skillEffectCheck
        // goes through isSkEffect.
        hideDamageCheck.setChecked(profile.user.hideDmgLabel);
        skillEffectCheck.setChecked(profile.user.isSkEffect());
        // The security code can only be looked at once the hero has a name.
        securityCodeButton.setDisabled(profile.user.needsHeroName());
        // refresh runs last so the rate caption also follows the current rated5Star flag.
        refresh();
    }

    /**
     * Called after the diamond count changes (message 1015); a one-time rating reward may have
     * been taken, so the rate button loses its reward hint.
     */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Does nothing when rating is disabled. Otherwise rated5Star true shows the plain
        // text_rateme caption and false shows tip_rate_rewards.
        if (rateMeButton != null) {
            rateMeButton.getLabel().setText(GameHelper.getTextSafe(profile.user.rated5Star ? "text_rateme" : "tip_rate_rewards"));
        }
    }
}
