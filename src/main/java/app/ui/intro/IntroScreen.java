/*
 * Shows an introduction screen whose text appears one character at a time over a dark full-screen
 * background while looping music plays. IntroPanel builds the widgets and advances the reveal in
 * act; once the whole text is shown it stops the music and relabels the skip button. Clicks on the
 * background go to StartClickListener and clicks on the skip button to SkipClickListener, and both
 * post events on the event bus.
 */
package app.ui.intro;

import app.battle.Assets;
import app.battle.Config;
import app.battle.Flags;
import app.battle.skill2.GameHelper;
import app.scene.SceneStage;
import app.ui2.HitLabel;
import app.ui2.HitMarker;

import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import com.kusoman.game.core.ScreenConfig;

public class IntroScreen extends SceneStage {
    IntroPanel introPanel;

    public IntroScreen() {
        introPanel = new IntroPanel();
        addActor(introPanel);

    }

    @Override
    public void enter() {
        super.enter();
        Flags.addFlags(64);
        ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
    }

    class IntroPanel extends WidgetGroup implements HitMarker {
        Image background;
        Label textLabel;
        Label skipButton;
        StringBuffer fullText;
        int visibleChars;
        float elapsed;
        boolean finished;
        Music music;

        /**
         * Reveal rate used by act; at 30, after 0.5 seconds 15 characters are visible.
         */
        int charsPerSecond = 30;

        public IntroPanel() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            setFillParent(true);

            background = new Image(assets.getPixelTexture());
            background.setColor(Color.valueOf("292828"));
            background.setFillParent(true);
            background.addListener(new StartClickListener(this, IntroScreen.this));
            addActor(background);


            // textLabel
            textLabel = new Label("", assets.getLabelStyle());
            textLabel.setSize(800, 200);
            textLabel.setWrap(true);
            textLabel.setAlignment(Align.topLeft);
            textLabel.setColor(Color.valueOf("d7d5d7"));
            // Centers the 800x200 label on the screen.
            textLabel.setPosition((ScreenConfig.width - textLabel.getWidth()) / 2.0f, (ScreenConfig.height - textLabel.getHeight()) / 2.0f);
            textLabel.setTouchable(Touchable.disabled);
            addActor(textLabel);

            float textY = textLabel.getY();
            Label.LabelStyle labelStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
            labelStyle.background = assets.getSkin().newDrawable("text_deco");
            labelStyle.background.setBottomHeight(10);

            Label title = new Label(GameHelper.getTextSafe("text_game_introduce"), labelStyle);
            title.setSize(420, 60);
            title.setAlignment(Align.center);
            // Centers the title vertically in the gap above the text label: with textY 200, label
            // height 200 and title height 60, y = 200 + 200 + 70 = 470.
            title.setPosition((ScreenConfig.width - title.getWidth()) / 2.0f, textY + textLabel.getHeight() + (textY - title.getHeight()) / 2.0f);
            addActor(title);


            skipButton = new HitLabel(GameHelper.getTextSafe("text_skip"), assets.getLabelStyle());
            skipButton.setSize(120, 40);

            skipButton.setAlignment(Align.center);
            // pack resizes the label to fit its text, overriding the 120x40 size set above, so the
            // right-edge position below uses the packed width.
            skipButton.pack();
            skipButton.setPosition(ScreenConfig.width - skipButton.getWidth() - 20, 20);
            skipButton.setColor(Color.valueOf("d7d5d7"));
            skipButton.addListener(new SkipClickListener(this, IntroScreen.this));
            addActor(skipButton);
            fullText = new StringBuffer(GameHelper.getText("tip_introduction", GameHelper.getTextSafe("text_hero_name")));
            music = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "sounds/scissors3.ogg" : "sounds/scissors3.mp3"));
            music.setLooping(true);
            music.play();

        }

        @Override
        public void act(float delta) {
            elapsed += delta;
            // The visible count is derived from total elapsed time rather than accumulated per
            // frame, so a long frame jumps ahead instead of lagging.
            visibleChars = (int) (elapsed * charsPerSecond);

            if (visibleChars < fullText.length()) {
                textLabel.setText(fullText.subSequence(0, visibleChars));
            } else {
                textLabel.setText(fullText);
                // finished is what StartClickListener checks before a background click does
                // anything.
                finished = true;

                // isPlaying keeps the stop, dispose and relabel from repeating on later frames
                // once the text is complete.
                if (music.isPlaying()) {
                    music.stop();
                    music.dispose();
                    skipButton.setText(GameHelper.getTextSafe("text_start_game"));
                }
            }
            super.act(delta);
        }
    }
}
