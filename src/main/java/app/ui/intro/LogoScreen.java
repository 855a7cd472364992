/*
 * Shows the startup logo: a logo centered on a dark background, optional debug labels, and, when
 * textures/flash.png exists, a full-screen flash image on top that removes itself after seven
 * seconds. On enter it starts the logo music if enabled and schedules the logo animation, whose
 * timing depends on the platform and on whether the flash panel exists; the animation ends in a
 * fade task that posts event 1002. Each frame advances asset loading, and exit disposes the
 * textures and music the screen created.
 */
package app.ui.intro;

import app.battle.Assets;
import app.battle.Config;
import app.battle.Prefs;
import app.scene.SceneGroup;
import app.scene.SceneStage;
import app.util.UiUtils;

import app.director.ServiceLocator;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import com.kusoman.game.core.ScreenConfig;

import game.main.GameApp;

public class LogoScreen extends SceneStage {
    Image logoImage;
    Table root;
    Texture logoTexture;
    Texture spareTexture;
    Music bgm;
    BitmapFont font;
    FlashPanel flashPanel;
    Texture flashTexture;
    Assets assets;
    GameApp game;

    public LogoScreen(GameApp game) {
        this.game = game;
        buildUi();
        assets = ServiceLocator.get().getInstance(Assets.class);
    }

    private BitmapFont getFont() {
        if (font == null) {
            font = UiUtils.createFont(Gdx.files.internal(Assets.FONT_PATH), 20, null, new Color(0, 0, 0, 0.75f), 1, 1);
        }
        return font;
    }

    private void buildUi() {
        SceneGroup group = new SceneGroup();
        root = new LogoTable(this);
        // A 4x4 pixmap filled with one color serves as the solid background texture.
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.valueOf("1f1e1e"));
        pixmap.fill();
        root.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));

        logoTexture = new Texture(Gdx.files.internal("textures/logo.png"));

        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        logoImage = new Image(new TextureRegionDrawable(new TextureRegion(logoTexture)));
        logoImage.pack();
        logoImage.setOrigin(logoImage.getWidth() / 2, logoImage.getHeight() / 2);
        root.add(logoImage).expand().center();
        // Debug notice drawn near the top when saving is turned off in Config.
        if (!Config.saveDataEnabled) {
            Label label = new Label("SaveData: false", new Label.LabelStyle(getFont(), Color.WHITE));
            label.pack();
            label.setPosition((ScreenConfig.width - label.getWidth()) / 2.0f, ScreenConfig.height - label.getHeight() - 60);
            root.addActor(label);
        }

        // Any server URL containing the substring test gets a second notice, 100 pixels lower than
        // the first.
        if (Config.serverUrl.contains("test")) {
            Label label2 = new Label("use test URL", new Label.LabelStyle(getFont(), Color.WHITE));
            label2.pack();
            label2.setPosition((ScreenConfig.width - label2.getWidth()) / 2.0f, ScreenConfig.height - label2.getHeight() - 160);
            root.addActor(label2);
        }

        group.addActor(root);

        root.setSize(ScreenConfig.width, ScreenConfig.height);
        group.setSize(ScreenConfig.width, ScreenConfig.height);
        addScene(group);
        FileHandle h = Gdx.files.internal("textures/flash.png");
        if (h.exists()) {
            Pixmap pm = new Pixmap(h);
            int srcW = pm.getWidth();
            int srcH = pm.getHeight();
            // The flash image is copied into a power-of-two sized pixmap, e.g. 600x300 becomes
            // 1024x512, and the region below crops it back to the source size so only the real
            // pixels are drawn.
            int potW = MathUtils.nextPowerOfTwo(pm.getWidth());
            int potH = MathUtils.nextPowerOfTwo(pm.getHeight());
            Pixmap npot = new Pixmap(potW, potH, pm.getFormat());
            npot.drawPixmap(pm, 0, 0, 0, 0, pm.getWidth(), pm.getHeight());
            pm.dispose();

            flashTexture = new Texture(npot);
            TextureRegion region = new TextureRegion(flashTexture, 0, 0, srcW, srcH);

            flashPanel = new FlashPanel(region);
            addScene(flashPanel);
        }
    }

    @Override
    public void enter() {
        super.enter();
        if (Prefs.isMusicOn()) {
            bgm = Gdx.audio.newMusic(Gdx.files.internal(Config.useOgg ? "logo.ogg" : "logo.mp3"));
            bgm.setVolume(Prefs.getMusicVolume());
            bgm.play();
        }
        logoImage.clearActions();
        SequenceAction sequene;
        // iOS skips the fade-in and waits 1 second, or 3 with the flash panel, before
        // LogoFadeTask; other platforms fade in over 0.5 seconds and wait 2 or 6 seconds before
        // SplashFadeTask.
        if (Gdx.app.getType()==Application.ApplicationType.iOS) {

            // After the task runs, the outer sequence starts its own 0.5 second fadeOut, in
            // parallel with the fade the task adds.
            sequene = Actions.sequence(Actions.delay(flashPanel == null ? 1.0f : 3), Actions.run(new LogoFadeTask(this)), Actions.fadeOut(0.5f));
        } else {
            float splashTime=(flashPanel == null ? 2.0f : 6.0f);
            sequene = Actions.sequence(Actions.alpha(0.0f), (Actions.fadeIn(0.5f, Interpolation.pow4In)), Actions.delay(splashTime), Actions.run(new SplashFadeTask(this)), Actions.fadeOut(0.5f));
        }
        logoImage.addAction(sequene);
    }

    @Override
    public void act(float delta) {
        // Assets keep loading every frame while the logo shows; init is called on each frame in
        // which update returns true.
        if(assets.update()) {
            assets.init();
        }
        super.act(delta);
    }


    @Override
    public void exit() {
        // Releases the logo texture, music, flash texture and spare texture, nulling each so a
        // second exit does not dispose them again.
        super.exit();
        if (logoTexture != null) {
            logoTexture.dispose();
            logoTexture = null;
        }
        if (bgm != null) {
            bgm.dispose();
            bgm = null;
        }


        if (flashTexture != null) {
            flashTexture.dispose();
            flashTexture = null;
        }

        if (spareTexture != null) {
            spareTexture.dispose();
            spareTexture = null;
        }
    }

    /**
     * Full-screen flash image scaled to fill; after 7 seconds RemoveFlashTask clears the screen's
     * flashPanel reference and removes the image, leaving this group in place.
     */
    class FlashPanel extends SceneGroup {
        public FlashPanel(TextureRegion region) {
            setSize(ScreenConfig.width, ScreenConfig.height);
            Image image = new Image(region);
            image.setScaling(Scaling.fill);

            image.setSize(ScreenConfig.width, ScreenConfig.height);
            addActor(image);
            image.addAction(Actions.sequence(Actions.delay(7), Actions.run(new RemoveFlashTask(this,LogoScreen.this, image))));
        }
    }
}
