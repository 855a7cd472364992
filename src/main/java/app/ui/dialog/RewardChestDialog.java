/*
 * Shows a reward chest offer: a dimmed full-screen backdrop and a framed panel with the reward's
 * icon, name and description, plus a title, a close button and one watch-or-claim button.
 * setRewardItem fills the panel from a boost entry and picks the button caption. Clicking the
 * button ends in result, which stores the boost in BattleState and posts one of two events
 * depending on profile.user.instantGain. show adds a capture listener and plays a fade and elastic
 * scale-in; the no-argument hide removes the listener.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle2.BattleState;
import app.config.table.BoostTable;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.ScalingButton;
import app.ui.ScalingTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.kusoman.game.core.ScreenConfig;

public class RewardChestDialog extends Dialog {
    protected NinePatchDrawable background;
    protected Actor contentActor;
    protected Label titleLabel;
    /**
     * Records whether the close button should be visible, so setCloseButtonVisible can ignore
     * repeated calls with the same value.
     */
    protected boolean closeShown;
    protected InputListener captureListener;
    /**
     * When true, show registers captureListener on the stage and hide removes it.
     */
    protected boolean captureInput = true;
    /**
     * Multiplied by the dialog's own alpha to give the backdrop's opacity.
     */
    protected float bgAlpha = 0.6f;
    /**
     * Minimum preferred size; a larger size requested by the content still wins.
     */
    protected float prefWidth = 400;
    protected float prefHeight = 300;

    protected TextButton watchButton;
    protected Button closeButton;

    protected Skin skin;
    DialogManager game;
    private SpriteBatch spriteBatch;
    private Sprite bgSprite;
    private Image itemIcon;

    private BoostTable.Boost boost;
    private Label itemName;
    private Label itemDesc;

    public RewardChestDialog(final DialogManager game) {
        super("", game.getSkin());
        this.captureListener = new BackKeyListener2(this);
        this.skin = game.getSkin();
        this.game = game;
        // buildFrame must run first, because it creates watchButton and the close button. It also
        // relies on skin having been assigned just above.
        buildFrame();
        buildContent();
    }

    private void buildContent() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table content = new Table();
        Label tip = new Label(GameHelper.getTextSafe("tip_magic_chest"), assets.getLabelStyle());
        content.add(tip).colspan(2).padBottom(8);
        tip.setFontScale(0.6f);
        tip.setColor(Color.valueOf("3e3e3e"));
        content.row();

        Table descTable = new Table();
        // The name label gets its own green style instead of the shared label style used
        // elsewhere.
        descTable.add(itemName = new Label("", new Label.LabelStyle(assets.getFont(), Color.valueOf("33b76e")))).expandX().left().padTop(10);
        itemName.setFontScale(0.8f);
        descTable.row();
        // The description is held to a fixed 370 by 90 box and wraps from its top-left, so long
        // text does not grow the dialog.
        descTable.add(itemDesc = new Label("", assets.getLabelStyle())).size(370, 90).left().top().padTop(5);
        itemDesc.setWrap(true);
        itemDesc.setFontScale(0.8f);
        itemDesc.setAlignment(Align.topLeft);
        descTable.left();

        // setRewardItem replaces this initial drawable with the boost's icon.
        itemIcon = new Image(skin.getDrawable("ic_artifact3"));
        content.add(itemIcon).size(100).padLeft(10);
        content.add(descTable).expandX().fillX().center().padLeft(10);

        content.row();
        Label watchAdvideo = new Label(GameHelper.getTextSafe("tip_watch_advideo"), assets.getLabelStyle());
        content.add(watchAdvideo).colspan(2).padBottom(5);
        watchAdvideo.setFontScale(0.6f);
        watchAdvideo.setColor(Color.valueOf("3e3e3e"));
        setTitle(GameHelper.getTextSafe("title_magic_chest"));

        setContent(content, 90, 10, 0, 10);
    }

    /**
     * Must be called before the button is clicked, because result stores this.boost as it was set
     * here. The caption is read from the profile only at this point, so a later change to
     * instantGain does not update the button text.
     */
    public void setRewardItem(BoostTable.Boost boost) {
        this.boost = boost;

        itemIcon.setDrawable(skin.getDrawable(boost.icon));
        itemName.setText(GameHelper.getTextSafe(boost.name));
        itemDesc.setText(SkillDescUtils.describe(boost));

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        watchButton.setText(GameHelper.getTextSafe(profile.user.instantGain ? "text_gain_immediately" : "text_watch_video"));
    }

    public void setContent(Actor actor, float padTop, float padLeft, float padBottom, float padRight) {
        contentActor = actor;
        Table contentTable = getContentTable();
        // Resetting clears the previous content and its cell settings, so only the latest actor is
        // shown.
        contentTable.reset();

        contentTable.add(actor).expand().fill().pad(padTop, padLeft, padBottom, padRight);
    }

    /**
     * The label is created on the first call but never added as a child; drawBackground draws it
     * and layout positions it.
     */
    public void setTitle(String title) {
        if (titleLabel == null) {
            titleLabel = new Label(title, ServiceLocator.get().getInstance(Assets.class).getLabelStyle());
            titleLabel.setColor(Color.valueOf("31c3ff"));
        }

        if (titleLabel != null) {
            titleLabel.setText(title);
            invalidateHierarchy();
        }
    }

    public void setCloseButtonVisible(boolean show) {
        // A call with the current state returns at once. The first call with true creates the
        // button, which is visible by default, and returns. A later false hides that button, and a
        // later true shows it again.
        if (closeShown == show) {
            return;
        }

        closeShown = show;
        if (show) {
            if (closeButton == null) {
                Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
                closeButton = new ScalingButton(skin.getDrawable("ic_close_blue"));
                closeButton.addListener(new CloseListener(this));
                closeButton.pack();
                addActor(closeButton);
                return;
            }
        } else if (closeButton == null) {
            return;
        }
        closeButton.setVisible(show);
    }

    protected void buildFrame() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // A pixel texture stretched to the full screen size serves as the dimming backdrop.
        bgSprite = new Sprite(assets.getPixelTexture());
        bgSprite.setSize(ScreenConfig.width, ScreenConfig.height);

        // Uses the shared batch from Assets rather than creating one.
        spriteBatch = assets.batch;

        // The nine-patch is copied so preparing it leaves the skin's shared drawable unchanged.
        background = new NinePatchDrawable((NinePatchDrawable) skin.getDrawable("dialog_reward_bg"));
        UiUtils.prepareDrawable(background);

        setBackground(background);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(skin.newDrawable("btn_lv_up"), null, null, assets.getFont());
        watchButton = new ScalingTextButton(GameHelper.getTextSafe("text_watch_video"), style);
        // Registering through button means the Dialog base class calls result with "ok" when it is
        // clicked and then hides the dialog.
        button(watchButton, "ok");
        getButtonTable().padBottom(20);

        UiUtils.setButtonPadding(watchButton, 30, 10, 30, 10);
        UiUtils.setButtonWidth(watchButton, 190);
        setCloseButtonVisible(true);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The stage batch is ended so the backdrop can be drawn with a separate batch. It is
        // restarted before the frame and title are drawn.
        batch.end();

        // dim the screen behind the dialog with its own batch
        spriteBatch.begin();
        // Copying the stage projection keeps the screen-sized sprite aligned with the stage's
        // coordinates.
        spriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        // Example: halfway through the fade-in, at alpha 0.5, the backdrop is drawn at 0.5 * 0.6 =
        // 0.3 opacity.
        bgSprite.setAlpha(getColor().a * bgAlpha);
        bgSprite.draw(spriteBatch);
        spriteBatch.end();

        batch.begin();

        super.drawBackground(batch, parentAlpha, x, y);
        // The title is drawn after the frame but before the children, so content actors draw over
        // it.
        if (titleLabel != null) {
            titleLabel.draw(batch, batch.getColor().a);
        }
    }

    @Override
    public float getPrefHeight() {
        // Example: content that prefers 350 by 280 still gets a dialog that asks for 400 by 300.
        return Math.max(prefHeight, super.getPrefHeight());
    }

    @Override
    public float getPrefWidth() {
        return Math.max(prefWidth, super.getPrefWidth());
    }

    @Override
    public void hide() {
        // Only this no-argument hide removes the capture listener; hide(Action) just delegates to
        // the base class.
        if (getStage() != null && captureInput) {
            getStage().removeCaptureListener(captureListener);
        }
        super.hide();
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
    }

    @Override
    public void layout() {
        super.layout();
        final float w = getWidth();
        final float h = getHeight();

        if (titleLabel != null) {
            // Packed here because the label is not a child and gets no layout from the table. It
            // is then centered and placed 16 px below the top edge.
            titleLabel.pack();
            titleLabel.setPosition((w - titleLabel.getWidth()) * 0.5f, h - titleLabel.getHeight() - 16);
        }
        if (closeButton != null) {
            // The close button sits 90 px left of the right edge and 78 px below the top.
            closeButton.setPosition(w - 90, h - 78);
        }
    }

    @Override
    protected void result(Object object) {
        super.result(object);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Stores the boost from the latest setRewardItem call for whatever reads BattleState next.
        battleState.lastTarget = this.boost;

        // instantGain selects event 1012 instead of 1007, the same flag that chose the caption in
        // setRewardItem.
        if (profile.user.instantGain) {
            ServiceLocator.get().getInstance(EventBus.class).post(1012, null);
        } else {
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }

    }

    @Override
    public Dialog show(Stage stage) {
        // Capture listeners receive input before the stage's actors do.
        if (captureInput) {
            stage.addCaptureListener(captureListener);
        }
        // The dialog starts fully transparent at 20% scale, then fades in and springs to full size
        // together over 0.8 s.
        show(stage, Actions.sequence(Actions.alpha(0), Actions.scaleTo(0.2f, 0.2f), Actions.parallel(Actions.fadeIn(0.8f, Interpolation.fade), Actions.scaleTo(1, 1, 0.8f, Interpolation.elasticOut))));
        // Centered after show and rounded to whole pixels. Example: a 1280 by 720 stage and a 500
        // by 340 dialog give (390, 190).
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        // The origin is set to the center so the scale actions grow from the middle. The actions
        // only start on the next act, after this line has run.
        setOrigin(getWidth() / 2, getHeight() / 2);
        return this;
    }
}
