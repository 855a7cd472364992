/*
 * Builds the in-game menu dialog. Its parts are an optional notice or version title, resume,
 * restart and exit buttons, music and sound rows (each with a toggle icon, a 0–100 slider and a
 * percent label), an optional rate button, and a pulsing share bonus image. Button clicks share
 * one SettingsMenuClickListener, while the sliders report to VolumeChangeListener3 and
 * MusicSliderListener. refreshState copies volumes and enabled flags from MusicManager into the
 * controls and enables restart only for certain wave ids. hide posts event 1012 after closing.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.Prefs;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.ui2.HitButton;
import app.ui2.HitTextButton;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import app.battle2.BattleState;
import app.util.UiUtils;

public class SettingsDialog2 extends GameDialog {

	HitButton soundToggle;
	Slider soundSlider;
	Label soundPercentLabel;

	HitButton musicToggle;
	Slider musicSlider;
	Label musicPercentLabel;
	
	HitTextButton resumeButton;
	HitTextButton restartButton;
	HitTextButton exitButton;
	HitTextButton rateButton;
	HitTextButton supportButton;
	
	Image shareBonusImage;

	DialogManager host;

	/**
	 * A single listener instance serves every button. Field initializers run before the
	 * constructor body, so it already exists when buildUi19 attaches it.
	 */
	ClickListener clickListener = new SettingsMenuClickListener(this);
	private Image shareBonusActor;
	public SettingsDialog2(DialogManager host){
		super(host.getSkin());
		this.host = host;
		buildUi19();
	}

	private void buildUi19(){
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		Table main2 = new Table();
		main2.defaults().space(5).expandX().fillX();

		Label noticeTitle = null;
		if(!Config.hideGroupNotice){
			// If the localized notice text contains "QQ", the title shows the game world's
			// versionName instead; otherwise it shows the notice text itself.
			String version = GameHelper.getText("text_qqqun");
			if(version.contains("QQ"))
				version = GameState.gameWorld.versionName;
			noticeTitle = new Label(version, assets.getLabelStyle());
			main2.add(noticeTitle).center().padTop(5);
			noticeTitle.setFontScale(0.7f);
			noticeTitle.setColor(Color.valueOf("7f671e"));
			noticeTitle.setAlignment(Align.center);
		}
		else 
			main2.add().padTop(5).height(20);
		
		main2.row();
		
		// brownStyle is the only style with a disabled drawable. The restart button uses it, so
		// the gray background appears when refreshState disables that button.
		TextButton.TextButtonStyle brownStyle = new TextButton.TextButtonStyle();
		Drawable bg = skin.newDrawable("btn_lv_up");
		UiUtils.prepareDrawable(bg);
		brownStyle.up = bg;
		brownStyle.font = assets.getFont();
		bg = skin.newDrawable("btn_bg_gray");
		UiUtils.prepareDrawable(bg);
		brownStyle.disabled = bg;
		
		TextButton.TextButtonStyle redStyle = new TextButton.TextButtonStyle();
		bg = skin.newDrawable("btn_bg_red");
		UiUtils.prepareDrawable(bg);
		redStyle.up = bg;
		redStyle.font = assets.getFont();
		
		TextButton.TextButtonStyle greenStyle = new TextButton.TextButtonStyle();
		bg = skin.newDrawable("btn_bg_green");
		UiUtils.prepareDrawable(bg);
		greenStyle.up = bg;
		greenStyle.font = assets.getFont();

		resumeButton = new HitTextButton(GameHelper.getText("text_resume"), brownStyle);
		main2.row();
		main2.add(resumeButton).padBottom(15).height(50);

		restartButton = new HitTextButton(GameHelper.getText("text_restart"), brownStyle);
		main2.row();
		main2.add(restartButton).padBottom(15).height(50);

		exitButton = new HitTextButton(GameHelper.getText("text_exit"), redStyle);
		main2.row();
		main2.add(exitButton).height(50);

		Table toggled;
		Slider.SliderStyle sliderStyle ;

		
		main2.row();

		sliderStyle = new Slider.SliderStyle();
		sliderStyle.background = skin.getDrawable("bar_brown");
		sliderStyle.knob = skin.getDrawable("cursor_pb");
		sliderStyle.knobAfter = skin.getDrawable("bar_gray");
		// Zeroing the side widths of the background and knobAfter drawables lets the bars start
		// and end exactly at the slider's edges. Both sliders share this one style.
		sliderStyle.background.setLeftWidth(0);
		sliderStyle.background.setRightWidth(0);
		sliderStyle.knobAfter.setLeftWidth(0);
		sliderStyle.knobAfter.setRightWidth(0);
		toggled = new Table();
		musicToggle = new HitButton(skin.getDrawable("icon_music_off"), null, skin.getDrawable("icon_music_on"));
		toggled.add(musicToggle);
		// Both sliders run from 0 to 100 in steps of 1, so stored volumes in the range 0..1 are
		// scaled by 100; for example, a sound volume of 0.35 becomes slider value 35.
		musicSlider = new Slider(0, 100, 1, false, sliderStyle);
		soundSlider = new Slider(0, 100, 1, false, sliderStyle);
		soundSlider.setValue(Prefs.getSoundVolume() * 100);
		musicSlider.setValue(Prefs.getMusicVolume() * 100);
		// The listeners are attached after the initial setValue calls, so those calls notify no
		// listener. refreshState later overwrites these Prefs-based values with MusicManager's
		// values.
		soundSlider.addListener(new VolumeChangeListener3(this));
		musicSlider.addListener(new MusicSliderListener(this));
		toggled.add(musicSlider).expandX().fillX().center();
		musicPercentLabel = new Label("", assets.getLabelStyle());
		toggled.add(musicPercentLabel).padLeft(10);
		musicPercentLabel.setFontScale(0.8f);
		musicPercentLabel.setColor(Color.valueOf("907012"));
		
		main2.add(toggled).expandX().fillX().padTop(30);
		
		main2.row();
		toggled = new Table();
		soundToggle = new HitButton(skin.getDrawable("icon_sound_off"), null, skin.getDrawable("icon_sound_on"));
		toggled.add(soundToggle);
		toggled.add(soundSlider).expandX().fillX().center();
		soundPercentLabel = new Label("", assets.getLabelStyle());
		toggled.add(soundPercentLabel).padLeft(10);
		soundPercentLabel.setFontScale(0.8f);
		soundPercentLabel.setColor(Color.valueOf("907012"));
		main2.add(toggled).expandX().fillX().padTop(25);

		main2.row();
		// With rating disabled, an empty cell with the same height and padding takes the rate
		// button's row.
		if(Config.ratingEnabled) {
			// In TV mode the button shows the gamepad operation tip instead of the rate prompt.
			rateButton = new HitTextButton(GameHelper.getText(Config.tvMode ? "tip_gamepad_op" : "text_rateme"), brownStyle);
			main2.add(rateButton).padBottom(15).height(50).padTop(30);
			rateButton.addListener(clickListener);
		}else
			main2.add().padBottom(15).height(50).padTop(30);

		
		main2.row();
		// This expanding empty cell takes any leftover height, keeping the rows above packed at
		// the top.
		main2.add().expand();
		
		// The share bonus image appears only if the user has not rated 5 stars, rating is enabled,
		// TV mode is off and the channel id is not in UiConstants.channels. It is added as a
		// direct actor at (400, 60), outside the table layout, and pulses between scale 0.8 and 1
		// forever, taking 0.5 seconds each way.
		if(!ServiceLocator.get().getInstance(SaveProfile.class).user.rated5Star && Config.ratingEnabled && !Config.tvMode && !UiConstants.channels.contains(Config.channelId)){
			shareBonusImage = new Image(skin.getDrawable("ic_share_bonus"));
			shareBonusImage.setPosition(400, 60);
			shareBonusImage.addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(0.8f, 0.8f, 0.5f),
					Actions.scaleTo(1, 1, 0.5f)
					)));
			addActor(shareBonusImage);
		}
		
		resumeButton.addListener(clickListener);
		restartButton.addListener(clickListener);
		exitButton.addListener(clickListener);
		musicToggle.addListener(clickListener);
		soundToggle.addListener(clickListener);
		
		
		setContent(main2, 80, 40, 0, 40);
		
		this.clearButtons();
		
		this.setMinSize(500, 600);
		setMessage(GameHelper.getText("text_menu"));
	}
	
	
	@Override
	public void hide() {
		// super.hide runs before event 1012 is posted, so the dialog has already begun closing
		// when subscribers react.
		super.hide();
		ServiceLocator.get().getInstance(EventBus.class).post(1012, null);
	}


	public void refreshState(){
		SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
		
		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
				
		// The int cast truncates, so a volume of 0.456 shows as "45".
		soundPercentLabel.setText(String.valueOf((int) (musicManager.getSfxVolume() * 100)));
		musicPercentLabel.setText(String.valueOf((int) (musicManager.getMusicVolume() * 100)));
		
		soundSlider.setValue(musicManager.getSfxVolume() * 100);
		musicSlider.setValue(musicManager.getMusicVolume() * 100);
		
		// The toggle buttons' checked state follows MusicManager's enabled flags rather than the
		// slider values.
		musicToggle.setChecked(musicManager.isMusicEnabled());
		soundToggle.setChecked(musicManager.isSoundEnabled());
		
		// Once the user has rated 5 stars, the tracked share bonus actor is removed and the field
		// cleared, so the removal happens only once.
		if(gameData.user.rated5Star && shareBonusActor != null){
			shareBonusActor.remove();
			shareBonusActor = null;
		}
		
		
		// currentWave must be set on the BattleState, because its id is read directly.
		int bossId = ServiceLocator.get().getInstance(BattleState.class).currentWave.id;
		// restart is only available in these battle modes
		switch(bossId){
			case 1:
			case 2:
			case 6:
			case 101:
			case 102:
			case 103:
				restartButton.setDisabled(false);
				break;
			// Any wave id not listed above disables restart.
			default:
				restartButton.setDisabled(true);
		}
		
		
	}
	
	
	
}
