/*
 * Base scene2d dialog that builds a confirm ("ok") and cancel ("no") button pair and a close
 * button at construction, keeps its preferred size at or above a minimum, and draws a dimming
 * full-screen sprite beneath its own nine-patch background. show() registers a back-key listener
 * on the stage when key listening is enabled, runs a fade and elastic scale-in, centres the dialog
 * and then runs a runnable; hide() removes that listener again. When the dialog loses its parent,
 * event 1033 is posted on the EventBus. Subclasses can override isDismissBlocked to keep the close
 * button from hiding the dialog.
 */
package app.ui.dialog;

import game.main.GameApp;
import app.battle.Assets;
import app.battle.Config;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.skill2.GameHelper;
import app.ui.ScalingButton;
import app.ui2.HitMarker;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.kusoman.game.core.ScreenConfig;

/**
 * Base dialog with confirm/cancel buttons, an optional close button and a
 * full-screen background sprite drawn behind it with its own SpriteBatch.
 */
public class GameDialog extends Dialog implements HitMarker {
    /** Drawables **/
    protected NinePatchDrawable background;
    /**
     * Opacity of the full-screen dimming sprite, multiplied by the dialog's own alpha in
     * drawBackground, so once fully faded in the sprite is drawn at 0.6.
     */
    protected float backgroundAlpha = 0.6f;

    /** Buttons **/
    protected Button closeButton;
    /**
     * Read only when the close button is first created, which happens inside buildUi during
     * construction.
     */
    protected String closeButtonImageName = "btn_close";
    protected TextButton confirmButton;
    protected TextButton cancelButton;

    /** Size restrictions */
    protected float minWidth = 400;
    /**
     * Lower bounds applied by getPrefWidth and getPrefHeight; setMinSize also pushes new values
     * onto the background drawable.
     */
    protected float minHeight = 300;

    protected Actor content;
    /**
     * Starts false, so the setCloseButtonVisible(true) call in buildUi gets past the no-change
     * early return and creates the button.
     */
    protected boolean closeButtonVisible;
    /**
     * Read by both show() and hide(); the key listener is added and removed only while this is
     * true.
     */
    protected boolean keyListenerEnabled = true;
    protected InputListener keyListener = new BackKeyListener(this);
    protected Label messageLabel;
    protected Skin skin;

    /**
     * Runs as the last step of the opening action sequence built in show().
     */
    private Runnable onShownAction = new RefreshRunnable2(this);
    /**
     * Taken from Assets.batch and used only for the dimming sprite.
     */
    private SpriteBatch backgroundBatch;
    private Sprite backgroundSprite;

    public GameDialog(Skin skin) {
        super("", skin);
        this.skin = skin;
        // Called from the constructor, so a subclass override of buildUi runs before that
        // subclass's own field initializers.
        buildUi();
    }

    /**
     * Needs background, which buildUi creates, so it is valid only after construction.
     */
    public void setMinSize(float width, float height) {
        minWidth = width;
        minHeight = height;
        background.setMinWidth(width);
        background.setMinHeight(height);
    }

    public void setContent(Actor content, float padTop, float padLeft, float padBottom, float padRight) {
        this.content = content;
        // Reset drops any earlier content and its cell settings, so the table holds exactly one
        // content actor.
        getContentTable().reset();
        getContentTable().add(content).expand()
                .fill().pad(padTop, padLeft, padBottom, padRight);
    }

    public void setMessage(String text) {
        // The label is created lazily with the shared label style and is never added as a child;
        // drawBackground draws it by hand and layout() positions it.
        if (messageLabel == null) {
            messageLabel = new Label(text, ServiceLocator.get().getInstance(Assets.class).getLabelStyle());
        }
        if (messageLabel != null) {
            messageLabel.setText(text);
            // invalidate layout
            invalidateHierarchy();
        }
    }

    public void setKeyListenerEnabled(boolean keyLisEnabled) {
        keyListenerEnabled = keyLisEnabled;
    }

    /**
     * Only detaches the buttons from the button table; the fields still reference them, so
     * getConfirmButton keeps returning the removed button.
     */
    public void removeButtons(boolean first, boolean cancel) {
        if (first) {
            getButtonTable().removeActor(confirmButton);
        }
        if (cancel) {
            getButtonTable().removeActor(cancelButton);
        }
    }

    /**
     * The close button is created once; later calls only toggle its visibility, and a call with
     * the current value does nothing.
     */
    public void setCloseButtonVisible(boolean visible) {
        if (closeButtonVisible == visible) {
            return;
        }
        closeButtonVisible = visible;
        if (closeButtonVisible) {
            if (closeButton == null) {
                Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
                closeButton = new ScalingButton(skin.getDrawable(closeButtonImageName));
                closeButton.addListener(new DismissClickListener(this));
                closeButton.pack();
                // Added directly to the dialog rather than into a table cell, so layout() has to
                // place it explicitly.
                addActor(closeButton);
            } else {
                closeButton.setVisible(true);
            }
        } else if (closeButton != null) {
            closeButton.setVisible(false);
        }
    }

    public TextButton getConfirmButton() {
        return confirmButton;
    }

    protected void buildUi() {
        Assets asset = ServiceLocator.get().getInstance(Assets.class);

        // Sprite sized to the full ScreenConfig screen dimensions, drawn as a backdrop behind the
        // dialog.
        backgroundSprite = new Sprite(asset.getPixelTexture());
        backgroundSprite.setSize(ScreenConfig.width, ScreenConfig.height);
        backgroundBatch = asset.batch;

        // Wrapping the skin drawable in a new NinePatchDrawable gives this dialog its own copy, so
        // setMinSize changes its min size without touching the skin's drawable.
        background = new NinePatchDrawable((NinePatchDrawable) skin.newDrawable("dialog_bg"));
        UiUtils.prepareDrawable(background);
        setBackground(background);

        Drawable subDrawable = skin.newDrawable("btn_lv_up");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(subDrawable, null, null, asset.getFont());
        style.disabled = skin.newDrawable("btn_bg_gray");
        Drawable subDrawable2 = skin.newDrawable("btn_bg_green");
        TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle(subDrawable2, null, null, asset.getFont());
        style2.disabled = skin.newDrawable("btn_bg_gray");

        confirmButton = new HitTextButton(GameHelper.getTextSafe("text_confirm"), style);
        // Dialog.button registers "ok" (and "no" below) as the result object passed to
        // result(Object) when that button is clicked.
        button(confirmButton, "ok");
        cancelButton = new HitTextButton(GameHelper.getTextSafe("text_no"), style2);
        button(cancelButton, "no");
        getButtonTable().padBottom(20);

        UiUtils.setButtonPadding(confirmButton, 30, 10, 30, 10);
        UiUtils.setButtonPadding(cancelButton, 30, 10, 30, 10);
        UiUtils.setButtonWidth(confirmButton, 190);
        UiUtils.setButtonWidth(cancelButton, 190);

        setCloseButtonVisible(true);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The stage batch must be ended before a second batch begins, and restarted before the
        // nine-patch background is drawn with it.
        batch.end();
        backgroundBatch.begin();
        backgroundBatch.setProjectionMatrix(batch.getProjectionMatrix());
        // Example: halfway through the fade-in, with dialog alpha 0.5, the sprite alpha is 0.5 ×
        // 0.6 = 0.3.
        backgroundSprite.setAlpha(getColor().a * backgroundAlpha);
        backgroundSprite.draw(backgroundBatch);
        backgroundBatch.end();
        batch.begin();

        super.drawBackground(batch, parentAlpha, x, y);
        // Drawn here, after the nine-patch background and before the dialog's children, so content
        // and buttons render above the message.
        if (messageLabel != null) {
            messageLabel.draw(batch, batch.getColor().a);
        }
    }

    public boolean isKeyListenerEnabled() {
        return keyListenerEnabled;
    }

    /**
     * Default never blocks; DismissClickListener checks this before hiding.
     */
    public boolean isDismissBlocked() {
        return false;
    }

    protected void playOpenAnimation() {
        // Only in debug mode: shows the HUD menu for GameState.rootActor with a 0.1 delay, then
        // clears rootActor so it is used once.
        if (Config.debug) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop != null) {
                GameApp screen = loop.screen;
                if (screen != null) {
                    screen.getHud().showMenu(this, GameState.rootActor, 0.1f);
                    GameState.rootActor = null;
                }
            }
        }
    }

    @Override
    public float getPrefHeight() {
        // Example: if the table prefers a height of 250 with the default minimum of 300, the
        // result is 300.
        return Math.max(minHeight, super.getPrefHeight());
    }

    @Override
    public float getPrefWidth() {
        return Math.max(minWidth, super.getPrefWidth());
    }

    public void clearButtons() {
        getButtonTable().reset();
    }

    @Override
    public void hide() {
        // The listener is removed before super.hide() starts the closing action; when the dialog
        // is not on a stage there is nothing to remove.
        if (getStage() != null && keyListenerEnabled) {
            getStage().removeListener(keyListener);
        }
        super.hide();
    }

    @Override
    public void layout() {
        super.layout();
        final float width = getWidth();
        final float height = getHeight();

        if (messageLabel != null) {
            messageLabel.pack();
            // Centres the label horizontally, 22 px below the top edge; for example, width 400 and
            // label width 100 give x = 150.
            messageLabel.setPosition((width - messageLabel.getWidth()) * .5f, height - messageLabel.getHeight() - 22);
        }
        if (closeButton != null) {
            // Works out to (width − 82, height − 81); a 400×300 dialog puts the button at (318,
            // 219), near the top-right corner.
            closeButton.setPosition(width - 120 + 38, height - 110 + 29);
        }
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent == null) {
            // A null parent means the dialog has just been removed from its group, for example
            // when hide's closing action finishes.
            ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
        }
    }

    @Override
    public Dialog show(Stage stage) {
        if (keyListenerEnabled) {
            stage.addListener(keyListener);
        }
        // The dialog starts invisible at 0.2 scale, then fades in and scales elastically to 1 over
        // 0.8 s in parallel, and finally runs onShownAction.
        show(stage,
                Actions.sequence(Actions.alpha(0), Actions.scaleTo(.2f, .2f),
                        Actions.parallel(Actions.fadeIn(.8f, Interpolation.fade),
                                Actions.scaleTo(1, 1, .8f, Interpolation.elasticOut)), Actions.run(onShownAction)));
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        // The origin is set to the centre so the scale-in grows outward from the middle rather
        // than from the bottom-left corner.
        setOrigin(getWidth() / 2, getHeight() / 2);
        return this;
    }
}
