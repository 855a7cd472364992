/*
 * Builds all its actors once in the constructor and reuses them on every visit. enter resets the
 * flags, hides the content and runs a half-second fade. The end of the fade first sets enabled and
 * then runs SendEventTask. exit clears both flags but leaves any running fade in place. The
 * listeners and ExitDialog receive this stage, and GameApp comes from the InputStage passed in.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.scene.SceneGroup;
import app.ui.intro.InputStage;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import game.main.GameApp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * Content of the title screen: backdrop, the launch button, the transfer-data entry and the
 * version label. The content fades in on enter; clicks and keys are only taken once it is shown.
 */
public class GameStage extends SceneGroup {
    GameApp game;
    /** True between enter and exit. */
    boolean active;
    /** True once the fade-in has finished; the panel buttons and the back key wait for it. */
    public boolean enabled;
    /** The actor the TV focus moves to when the content is shown (message 1033). */
    Actor payload;
    /** Takes the stage's keyboard focus, so the confirm key reaches the launch listener. */
    public Actor root;

    Table content;
    HitTextButton launchButton;
    HitTextButton transferButton;
    ExitDialog versionLabel;

    public GameStage(InputStage stage) {
        this.game = stage.getGame();
        buildLayout();
    }

    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        // Scaling.fill keeps the picture's aspect ratio and covers the whole group, cropping what
        // does not fit.
        Image backdrop = new Image(assets.getTexture("textures/game_top_bg.png"));
        backdrop.setScaling(Scaling.fill);
        backdrop.setFillParent(true);
        addActor(backdrop);

        // The two button styles share the font and differ only in their background drawable.
        TextButton.TextButtonStyle launchStyle = new TextButton.TextButtonStyle();
        Drawable bg = skin.newDrawable("btn_bg_green");
        UiUtils.prepareDrawable(bg);
        launchStyle.up = bg;
        launchStyle.font = assets.getFont();

        TextButton.TextButtonStyle brownStyle = new TextButton.TextButtonStyle();
        bg = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(bg);
        brownStyle.up = bg;
        brownStyle.font = assets.getFont();

        content = new Table();
        content.setFillParent(true);
        // The buttons stack at the bottom centre, 80 units above the edge.
        content.bottom().padBottom(80);

        launchButton = new HitTextButton(GameHelper.getTextSafe("text_start_game"), launchStyle);
        launchButton.addListener(new LaunchClickListener(this));
        content.add(launchButton).size(320, 90);
        content.row();

        transferButton = new HitTextButton(GameHelper.getTextSafe("text_transfer_data"), brownStyle);
        // Smaller text to suit the smaller secondary button.
        transferButton.getLabel().setFontScale(0.8f);
        transferButton.addListener(new OpenPanelClickListener(this));
        content.add(transferButton).size(240, 60).padTop(25);
        addActor(content);

        Label.LabelStyle style = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        versionLabel = new ExitDialog(this, String.valueOf(game.getPlatformService().getAppVersion()), style);
        versionLabel.setFontScale(0.6f);
        versionLabel.pack();
        // Right-aligned with a 20-unit margin, using the group's width at build time. pack must
        // run first so getWidth reports the label's own size.
        versionLabel.setPosition(getWidth() - versionLabel.getWidth() - 20, 15);
        addActor(versionLabel);

        // The launch button fills both roles.
        root = launchButton;
        payload = launchButton;
    }

    @Override
    public void enter() {
        super.enter();
        active = true;
        enabled = false;
        // Clearing first stops a fade left over from an earlier enter, so re-entering always
        // starts from hidden.
        content.clearActions();
        content.getColor().a = 0;
        // EnableTask runs before SendEventTask, so enabled is already true by the time
        // SendEventTask runs.
        content.addAction(Actions.sequence(
                Actions.fadeIn(0.5f, Interpolation.fade),
                Actions.run(new EnableTask(this)),
                Actions.run(new SendEventTask(this))));
    }

    @Override
    public void exit() {
        super.exit();
        active = false;
        // enabled is cleared too, so input is refused again until the next fade completes.
        enabled = false;
    }

    /**
     * A named Runnable holding the stage, so the fade sequence can set the flag when it reaches
     * this step.
     */
    static class EnableTask implements Runnable {
        final GameStage screen;

        EnableTask(GameStage screen) {
            this.screen = screen;
        }

        @Override
        public void run() {
            screen.enabled = true;
        }
    }
}
