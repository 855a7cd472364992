/*
 * Shows an ending text typed out character by character over a dark full-screen background while a
 * looping track plays. Entering the screen posts event 1033 and stops both regular and boss music
 * through the shared MusicManager. Each frame, the text group derives the number of visible
 * characters from elapsed time. Once the whole text is shown, it sets its finished flag and stops
 * and disposes the track; the background's click listener reads that flag.
 */
package app.ui.intro;

import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.Config;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.scene.SceneStage;
import app.ui2.HitMarker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.kusoman.game.core.ScreenConfig;

public class CreditsScreen extends SceneStage {
	CreditsTextGroup textGroup;

	public CreditsScreen() {
		addActor(textGroup = new CreditsTextGroup());
	}

	@Override
	public void enter() {
		super.enter();
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
		MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
		musicManager.stopMusic();
		musicManager.stopBossMusic();
	}

	class CreditsTextGroup extends WidgetGroup implements HitMarker {
		Image background;
		Label label;
		StringBuffer text;
		int charIndex;
		float elapsed;
		int charsPerSecond = 30;
		boolean finished;
		Music bgm;

		public CreditsTextGroup() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			setFillParent(true);

			background = new Image(assets.getPixelTexture());
			background.setColor(Color.valueOf("292828"));
			background.setFillParent(true);
			background.addListener(new StartClickListener2(this, CreditsScreen.this));
			addActor(background);

			label = new Label("", assets.getLabelStyle());
			label.setSize(800, 200);
			label.setWrap(true);
			label.setAlignment(Align.topLeft);
			label.setColor(Color.valueOf("d7d5d7"));
			label.setPosition((ScreenConfig.width - label.getWidth()) / 2, (ScreenConfig.height - label.getHeight()) / 2);
			label.setTouchable(Touchable.disabled);
			addActor(label);

			// The ending text is formatted with the hero's name as its only argument.
			text = new StringBuffer(GameHelper.getText("tip_ending_text",
				new Object[]{GameHelper.getHeroName()}));
			// Web builds load the ogg file and other builds the mp3 of the same track.
			bgm = Gdx.audio.newMusic(Gdx.files.internal(Config.isWebBuild ? "sounds/scissors3.ogg" : "sounds/scissors3.mp3"));
			bgm.setLooping(true);
			bgm.play();
		}

		@Override
		public void act(float delta) {
			elapsed += delta;
			// Visible characters grow linearly with time: at 30 per second, 0.5 s elapsed gives
			// charIndex 15, so the first 15 characters are shown.
			charIndex = (int)(elapsed * charsPerSecond);
			if (charIndex < text.length()) {
				label.setText(text.subSequence(0, charIndex));
			} else {
				label.setText(text);
				finished = true;
				// The isPlaying check makes stop and dispose run only once, because later frames
				// find the track already stopped.
				if (bgm.isPlaying()) {
					bgm.stop();
					bgm.dispose();
				}
			}
			super.act(delta);
		}
	}
}
